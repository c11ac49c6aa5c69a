/*
 * Stand-in for the ad SDK's video interstitial, with no ad service behind it: a load answers
 * onAdReady on the UI thread a moment later, and a show plays the video through on the UI thread
 * right after the call, as a viewer who watches to the end and closes it.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoInterstitialAd(Activity activity, UnifiedVivoInterstitialAdListener listener, AdParams adParams) {
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadVideoAd() {
        new Handler(Looper.getMainLooper()).postDelayed(listener::onAdReady, 100);
    }

    public void showVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            if (mediaListener != null) {
                mediaListener.onVideoStart();
                mediaListener.onVideoCompletion();
            }
            listener.onAdClose();
        });
    }
}
