/*
 * The game project's own activity, in its shortest form: the engine's activity does the work.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
}
