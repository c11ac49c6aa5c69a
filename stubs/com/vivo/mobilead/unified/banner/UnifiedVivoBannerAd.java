/*
 * Stand-in for the ad SDK's banner, with no ad service behind it: a load answers onAdReady on the
 * UI thread a moment later with a plain solid-colour view standing for the creative.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;

public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final UnifiedVivoBannerAdListener listener;
    private boolean destroyed;

    public UnifiedVivoBannerAd(Activity activity, AdParams adParams, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!destroyed) {
                View creative = new View(activity);
                creative.setBackgroundColor(Color.rgb(46, 125, 50));
                listener.onAdReady(creative);
            }
        }, 100);
    }

    public void destroy() {
        destroyed = true;
    }
}
