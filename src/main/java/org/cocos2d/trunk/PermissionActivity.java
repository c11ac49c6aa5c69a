/*
 * Gates the game launch on the phone-state permission. On Android 6.0 and later it requests the
 * permission when missing and starts MainActivity once it is granted. Older versions, and cases
 * where the permission is already held, start the game immediately. A denied request sends the
 * user to the app's settings page.
 */
package org.cocos2d.trunk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

public class PermissionActivity extends Activity {
    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permission checks exist only from API level 23; earlier versions grant at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasPhoneStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (!hasPhoneStatePermission) {
                // Request code 1 is what onRequestPermissionsResult checks to recognize this
                // request.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            } else {
                startGame();
            }
        } else {
            startGame();
        }
    }



    public void startGame(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing this activity means back navigation from the game does not return here.
        finish();
    }

    /**
     * An empty array contains no DENIED entry and is treated as all granted.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限内容回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("Permissions","Permissions result:"+permissions.length+";"+grantResults.length);
        // A foreign request code or any denied entry opens this app's details screen in system
        // settings with a long toast explaining what is needed.
        if (requestCode != 1 || !hasAllPermissionsGranted(grantResults)) {
            //应用缺少必要的权限！请点击"权限"，打开所需要的权限。
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();

            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
            return;
        }
        startGame();
    }
}
