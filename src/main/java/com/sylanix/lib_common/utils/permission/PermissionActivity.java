/*
 * Runs one runtime permission request on behalf of any Context and reports back through a
 * callback. start() stores the callback in a static field and launches this activity in a new
 * task, with the permission name as an extra. onCreate requests that single permission, and the
 * first result delivered calls the callback, then finishes. finish() and back press both clear the
 * static field, so the callback fires at most once per start().
 */
package com.sylanix.lib_common.utils.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Static so the callback survives the Intent hop. Only one request can be pending at a time: a
     * second start() before the first finishes overwrites the earlier callback.
     */
    private static PermissionResultCallback callback;

    public interface PermissionResultCallback {
        void onResult();
    }

    public static void start(Context context, String permission, PermissionResultCallback c) {
        callback = c;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("permission", permission);
        // Required because the caller's Context need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permission = getIntent().getStringExtra("permission");
        // Nothing to request, or the callback was already cleared, so the screen closes without
        // reporting.
        if (TextUtils.isEmpty(permission) || callback == null) {
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, 10010);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        // The granted/denied arrays are not inspected. The callback itself decides what the
        // outcome means.
        if (callback != null) {
            callback.onResult();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback != null) {
            callback.onResult();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Backing out clears the callback first, so no result is reported for this request.
        callback = null;
        super.onBackPressed();
    }

    @Override
    public void finish() {
        callback = null;
        super.finish();
    }
}
