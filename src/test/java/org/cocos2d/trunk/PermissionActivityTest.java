/*
 * Checks the launch gate that sits in front of the game. When READ_PHONE_STATE is already held, it
 * starts MainActivity and finishes itself. Otherwise it requests the permission with code 1, and
 * only a grant answered under that code starts the game. Any other answer opens the app's settings
 * page, shows a toast and finishes. The first test also follows the started intent into
 * MainActivity, to check its layout and that each ad type loads once.
 */
package org.cocos2d.trunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    private static long logged(String message) {
        return ShadowLog.getLogs().stream().filter(log -> message.equals(log.msg)).count();
    }

    @Test
    public void permissionHeldStartsTheGameWhoseScreenLoadsAds() {
        // Granting before creation takes the branch that never asks, so the next started activity
        // is the game itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STATE);
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();

        Intent started = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(gate.isFinishing());

        MainActivity game = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        FrameLayout container = game.findViewById(R.id.container);
        // The container is expected to hold exactly one child after setup.
        assertEquals(1, container.getChildCount());
        assertNotNull(game.findViewById(R.id.ad_frame));
        // Idling 500 ms lets each stub's 100 ms delayed ready callback run, so each ready message
        // is logged exactly once.
        Launch.idle();
        assertEquals(1, logged("插屏广告加载成功"));
        assertEquals(1, logged("激励广告加载成功"));
        assertEquals(1, logged("banner广告准备好了"));
    }

    @Test
    public void grantedRequestStartsTheGame() {
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Robolectric records the permission prompt as a started activity with this action, and
        // reading it here removes it from the queue, so the check below sees that nothing else was
        // started before the answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gate).getNextStartedActivity().getAction());
        assertNull(shadowOf(gate).getNextStartedActivity());

        gate.onRequestPermissionsResult(1, PHONE_STATE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(),
                shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedOrForeignAnswerOpensSettingsOnly() {
        // Each pair is a request code and a result: the right code denied, and a foreign code
        // granted. Both must lead to settings.
        int[][] answers = {{1, PackageManager.PERMISSION_DENIED}, {2, PackageManager.PERMISSION_GRANTED}};
        for (int[] answer : answers) {
            ShadowToast.reset();
            PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
            // Removes the recorded permission prompt so that the next started activity is the one
            // caused by the answer.
            shadowOf(gate).getNextStartedActivity();
            gate.onRequestPermissionsResult(answer[0], PHONE_STATE, new int[]{answer[1]});

            Intent settings = shadowOf(gate).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            // The settings intent points at this app through a "package:" URI built from its
            // package name.
            assertEquals("package:org.cocos2d.trunk", settings.getDataString());
            assertNull(shadowOf(gate).getNextStartedActivity());
            assertNotNull(ShadowToast.getTextOfLatestToast());
            assertTrue(gate.isFinishing());
        }
    }
}
