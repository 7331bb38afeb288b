// Stand-in of the Aliyun VOD common ToastUtil for this build: shows a short toast.
package com.aliyun.vod.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String message) {
        makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static Toast makeText(Context context, CharSequence message, int duration) {
        return Toast.makeText(context.getApplicationContext(), message, duration);
    }
}
