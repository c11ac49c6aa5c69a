/*
 * Starts the app the way Android starts it, with Robolectric as the host: launches
 * PermissionActivity, answers its permission request (denied with -Ddeny=true), follows the
 * started intent into MainActivity and makes the game's calls listed in -Dcalls, each from a
 * thread of its own as the engine's GL thread does. Surefire's default run leaves it out:
 *   mvn -B test -Dtest=Launch -Dcalls="ShowAd 1;ShowAd 2;HideAd 2;IsNetworkAvailable"
 */
package org.cocos2d.trunk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        PermissionActivity gate = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity shadowGate = shadowOf(gate);
        ShadowActivity.PermissionsRequest request = shadowGate.getLastRequestedPermission();
        if (request != null) {
            boolean granted = !Boolean.getBoolean("deny");
            if (granted) {
                shadowOf(gate.getApplication()).grantPermissions(request.requestedPermissions);
            }
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        Intent started = shadowGate.getNextStartedActivity();
        System.out.println("Started: " + started);
        if (started == null || started.getComponent() == null
                || !MainActivity.class.getName().equals(started.getComponent().getClassName())) {
            return;
        }
        Robolectric.buildActivity(MainActivity.class, started).setup();
        idle();
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isBlank()) {
                continue;
            }
            String[] words = call.trim().split("\\s+");
            Object[] args = Arrays.copyOfRange(words, 1, words.length);
            Method method = Arrays.stream(MainActivity.class.getMethods())
                    .filter(m -> Modifier.isStatic(m.getModifiers()) && m.getName().equals(words[0])
                            && m.getParameterCount() == args.length)
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("No game call: " + call));
            Object result = callFromGlThread(() -> method.invoke(null, args));
            System.out.println(call.trim() + (method.getReturnType() == void.class ? " done" : " returned " + result));
        }
    }

    /** Runs the call on a thread of its own while the main looper runs, then lets the ads' load delay pass. */
    static Object callFromGlThread(Callable<Object> call) throws Exception {
        FutureTask<Object> task = new FutureTask<>(call);
        new Thread(task, "GLThread").start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle();
        return task.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
