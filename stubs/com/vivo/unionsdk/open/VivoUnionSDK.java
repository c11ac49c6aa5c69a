/*
 * Stand-in for the union SDK, with no account service behind it: exit shows a plain exit dialog
 * whose buttons answer the callback.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;

public class VivoUnionSDK {
    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onExitCancel())
                .show();
    }
}
