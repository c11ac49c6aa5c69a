/*
 * Stand-in for the Cocos2d-x engine's orientation helper; the host here does not rotate.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxOrientationHelper {
    public Cocos2dxOrientationHelper(Activity activity) {
    }
}
