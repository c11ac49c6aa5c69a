/*
 * Stand-in for the Cocos2d-x engine's activity. No engine runs here: the game's GL surface is a
 * plain view, and work for the engine's thread runs at once on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout;
    protected Cocos2dxEditBox mEditBox;
    protected Cocos2dxOrientationHelper mCocos2dxOrientationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
        addSurfaceView();
    }

    /** Puts the view that stands for the game's GL surface into mFrameLayout. */
    public View addSurfaceView() {
        View surfaceView = new View(this);
        mFrameLayout.addView(surfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return surfaceView;
    }

    /** The engine shows no debug information here. */
    public void addDebugInfo(View view) {
    }

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
