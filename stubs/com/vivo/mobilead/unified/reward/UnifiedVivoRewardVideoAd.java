/*
 * Stand-in for the ad SDK's reward video, with no ad service behind it: a load answers onAdReady
 * on the UI thread a moment later, and a show plays the video through on the UI thread right after
 * the call, as a viewer who watches to the end and closes it.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams adParams, UnifiedVivoRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(listener::onAdReady, 100);
    }

    public void showAd(Activity activity) {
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
