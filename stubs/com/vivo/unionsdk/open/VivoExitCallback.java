/*
 * Stand-in for the union SDK's exit dialog callback.
 */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
