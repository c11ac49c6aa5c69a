/*
 * Drives MainActivity under Robolectric through the same static entry points the game script
 * calls, and checks the results only through what the app leaves behind. That means ShadowLog
 * message counts, scripts logged by the stub bridge, views and dialogs. Calls made from the game
 * go through Launch.callFromGlThread, which runs them on a separate thread while the main looper
 * idles, then advances the clock 500 ms so the stub ads' delayed onAdReady callbacks fire. Each
 * test starts from a freshly created activity in setUp.
 */
package org.cocos2d.trunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.callback.MediaListener;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These must equal, character for character, the messages the app logs, because logged counts
     * only exact matches.
     */
    private static final String REWARD_READY = "激励广告加载成功";
    private static final String INTERSTITIAL_READY = "插屏广告加载成功";
    private static final String BANNER_LOAD = "获取banner广告";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Counts matching messages across every tag, so a count of 2 means two separate log calls with
     * that text.
     */
    private static long logged(String message) {
        return ShadowLog.getLogs().stream().filter(log -> message.equals(log.msg)).count();
    }

    /**
     * The stub bridge logs each evalString argument under this tag, so this list is every script
     * sent to the game, in order.
     */
    private static List<String> scripts() {
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream()
                .map(log -> log.msg).collect(Collectors.toList());
    }

    /** The media listener that the app handed to the ad held in the named field. */
    private MediaListener mediaListener(String adField) throws Exception {
        // The field names must match the app's private fields, and "mediaListener" must match the
        // stub ad classes' private field; renaming either breaks this lookup.
        Field field = MainActivity.class.getDeclaredField(adField);
        field.setAccessible(true);
        Object ad = field.get(activity);
        Field listener = ad.getClass().getDeclaredField("mediaListener");
        listener.setAccessible(true);
        return (MediaListener) listener.get(ad);
    }

    @Test
    public void rewardVideoLoadsWhenNotReadyAndPlaysWhenReady() throws Exception {
        // Count 2 is the load from activity creation plus the load the test expects ShowAd to
        // start when no reward ad is ready; no script is sent.
        assertEquals(false, Launch.callFromGlThread(() -> MainActivity.ShowAd("1")));
        assertEquals(2, logged(REWARD_READY));
        assertTrue(scripts().isEmpty());

        // The second request comes after the close, while the next ad is still loading.
        assertEquals(List.of(true, false),
                Launch.callFromGlThread(() -> List.of(MainActivity.ShowAd("1"), MainActivity.ShowAd("1"))));
        // One full play from the stub's show gives exactly these three events, with an empty
        // reward argument.
        assertEquals(List.of("cc.director.emit('onAdDisplayed')", "cc.director.emit('onAdReward', '')",
                "cc.director.emit('onAdClosed')"), scripts());
        // Rising from 2 to 4 means two more loads reached ready within the idle that follows the
        // calls.
        assertEquals(4, logged(REWARD_READY));
    }

    @Test
    public void bannerShowsInAdFrameAndHideLoadsAnother() throws Exception {
        FrameLayout adFrame = activity.findViewById(R.id.ad_frame);
        Launch.callFromGlThread(() -> MainActivity.ShowAd("2"));
        // As with the reward ad, 2 is the startup load plus the load started by a request that
        // found no banner ready; nothing is added to the frame.
        assertEquals(2, logged(BANNER_LOAD));
        assertEquals(0, adFrame.getChildCount());

        Launch.callFromGlThread(() -> MainActivity.ShowAd("2"));
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        assertEquals(1, adFrame.getChildCount());
        // The frame is sized from the display; for a 1080x1920 screen this expects 540 by (int)
        // 225.88 = 225.
        assertEquals(metrics.widthPixels / 2, adFrame.getLayoutParams().width);
        assertEquals((int) (metrics.heightPixels / 8.5), adFrame.getLayoutParams().height);

        // Shown again before the next banner is ready: the hidden one's view stays out.
        Launch.callFromGlThread(() -> {
            MainActivity.HideAd("2");
            return MainActivity.ShowAd("2");
        });
        // After the hide, the view is expected to leave the frame, and the following show is
        // expected to start a fresh load rather than re-add the old view.
        assertEquals(0, adFrame.getChildCount());
        assertEquals(4, logged(BANNER_LOAD));
    }

    @Test
    public void interstitialLoadsWhenNotReadyAndReloadsAfterClose() throws Exception {
        assertEquals(true, Launch.callFromGlThread(() -> MainActivity.ShowAd("3")));
        // ShowAd("3") returns true even when nothing was ready to show.
        assertEquals(0, logged("插屏广告展示成功"));
        assertEquals(2, logged(INTERSTITIAL_READY));

        // Asked again right after the close, while the next ad is still loading.
        MainActivity.ShowAd("3");
        // Called on the main thread here, so this idle runs the stub's posted show and close, and
        // the second call finds the reloaded ad still pending.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity.ShowAd("3");
        Launch.idle();
        assertEquals(1, logged("插屏广告展示成功"));
        assertEquals(1, logged("插屏广告被关闭"));
        // 2 plus the reload after the close and the load started by the call that found nothing
        // ready.
        assertEquals(4, logged(INTERSTITIAL_READY));
    }

    @Test
    public void resumeAfterPausedVideoReloadsThatAdOnly() throws Exception {
        Launch.idle();
        // A paused video marks only that ad, so the resume is expected to reload the reward ad (2)
        // and leave the interstitial at its startup count (1).
        mediaListener("vivoRewardVideoAd").onVideoPause();
        controller.pause().resume();
        Launch.idle();
        assertEquals(2, logged(REWARD_READY));
        assertEquals(1, logged(INTERSTITIAL_READY));

        mediaListener("vivoInterstitialAd").onVideoPause();
        controller.pause().resume();
        Launch.idle();
        assertEquals(2, logged(REWARD_READY));
        assertEquals(2, logged(INTERSTITIAL_READY));
    }

    @Test
    public void backKeyOpensExitDialogThatCancelsOrFinishes() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // True means the back key was consumed rather than finishing the activity directly.
        assertTrue(activity.dispatchKeyEvent(back));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button must leave the activity running; only the positive button may finish
        // it.
        assertFalse(activity.isFinishing());

        assertTrue(activity.dispatchKeyEvent(back));
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkIsAvailableOnlyWhenOneIsConnected() throws Exception {
        // Robolectric's default network state counts as connected.
        assertEquals(true, Launch.callFromGlThread(MainActivity::IsNetworkAvailable));

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the mobile network reported as disconnected, or the default network inactive, the
        // check must report no network.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertEquals(false, Launch.callFromGlThread(MainActivity::IsNetworkAvailable));

        shadowOf(manager).setDefaultNetworkActive(false);
        assertEquals(false, Launch.callFromGlThread(MainActivity::IsNetworkAvailable));
    }

    @Test
    public void eventsReachTheScriptEscaped() {
        activity.send("it's", "a\\b\nc");
        activity.sendFinishPay("{\"id\":'1'}");
        // Worked escape: ' becomes \', a backslash is doubled, and a newline becomes \n; every
        // argument is wrapped in single quotes.
        assertEquals(List.of("cc.director.emit('it\\'s', 'a\\\\b\\nc')",
                "cc.director.emit('onFinishPay', '{\"id\":\\'1\\'}')"), scripts());
    }

    @Test
    public void unknownAdTypeAndMalformedJsonDoNothing() {
        // An unknown ad type still returns true and posts nothing to the main looper.
        assertTrue(MainActivity.ShowAd("9"));
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // Malformed JSON must be swallowed; an exception here would fail the test.
        MainActivity.LogClearRoom("{not json");
    }
}
