/*
 * Stand-in for the ad SDK's older interstitial type; the app only declares a field of it.
 */
package com.vivo.mobilead.interstitial;

public class VivoInterstitialAd {
}
