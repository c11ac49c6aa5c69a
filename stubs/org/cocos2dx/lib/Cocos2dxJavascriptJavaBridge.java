/*
 * Stand-in for the Cocos2d-x script engine's bridge. It evaluates nothing: it logs each script it
 * is handed, so that the events sent to the game can be read.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
    }
}
