/*
 * Requests a permission and reports granted or denied to a PermissionCallback, and can send the
 * user to the app's system settings page. requestPermission skips the dialog when the permission
 * is already held. Otherwise it hands off to PermissionActivity and waits for its callback. In
 * both paths the reported outcome comes from canRecordAudio. That method opens the microphone with
 * AudioRecord and checks whether recording actually started, rather than reading the permission
 * state.
 */
package com.sylanix.lib_common.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;

public class PermissionHelper {

    public static void requestPermission(final Activity activity, String permission, final PermissionCallback callback) {
        if (hasPermission(activity, permission)) {
            // The outcome is decided by the live microphone probe, not by the permission check
            // above.
            if (canRecordAudio()) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
            return;
        }

        // The outcome is reported only when PermissionActivity receives a result. If the user
        // backs out of it, the callback is cleared and neither onGranted nor onDenied is called.
        PermissionActivity.start(activity, permission, new PermissionActivity.PermissionResultCallback() {
            @Override
            public void onResult() {
                if (canRecordAudio()) {
                    callback.onGranted();
                } else {
                    callback.onDenied();
                }
            }
        });
    }

    private static boolean hasPermission(Activity activity, String permission) {
        // Below Android M, permissions are granted at install time, so this always counts as held
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void showSettingsDialog(final Activity activity, String permissionName) {
        //没有权限，则弹窗，跳转到设置页面
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(permissionName);
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent goSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A fresh task flag lets the settings screen start as its own task.
                goSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The "package:" URI points the details screen at this app.
                goSettings.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(goSettings);
            }
        });

        alertDialog.create().show();
    }

    /**
     * 用于检测是否具有录音权限
     */
    public static boolean canRecordAudio() {
        //没有录音权限时，返回false
        int sampleRateInHz = 16000;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // Smallest buffer AudioRecord accepts for 16 kHz, mono, 16-bit PCM.
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        try {
            // startRecording throws IllegalStateException when the recorder failed to initialize.
            // It is caught here so the recording-state check below gives the answer instead.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        int recordingState = audioRecord.getRecordingState();
        // Not recording means the microphone could not be opened. The recorder is released before
        // returning false.
        if (recordingState != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        }
        // Stop and release on success too, so the microphone is free for the real recording.
        audioRecord.stop();
        audioRecord.release();
        return true;
    }
}
