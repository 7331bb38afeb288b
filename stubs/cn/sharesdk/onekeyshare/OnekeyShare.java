// Stand-in of ShareSDK's one-key share dialog for this build: lists the app's own share buttons and the set-up platforms not hidden; a platform share reaches no service here and ends in the callback's onError.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private final HashMap<String, Object> fields = new HashMap<>();
    private HashMap<String, Object> shareParams = new HashMap<>();
    private final List<String> hiddenPlatforms = new ArrayList<>();
    private final List<Object[]> customerLogos = new ArrayList<>();
    private ShareContentCustomizeCallback customizeCallback;
    private iPlatformClickListener platformCallback;
    private PlatformActionListener callback;

    public void setImagePath(String imagePath) { fields.put("imagePath", imagePath); }
    public void setImageUrl(String imageUrl) { fields.put("imageUrl", imageUrl); }
    public void setTitle(String title) { fields.put("title", title); }
    public void setTitleUrl(String titleUrl) { fields.put("titleUrl", titleUrl); }
    public void setText(String text) { fields.put("text", text); }
    public void setComment(String comment) { fields.put("comment", comment); }
    public void setUrl(String url) { fields.put("url", url); }
    public void setSite(String site) { fields.put("site", site); }
    public void setSiteUrl(String siteUrl) { fields.put("siteUrl", siteUrl); }
    public void setFilePath(String filePath) { fields.put("filePath", filePath); }

    /** The fields set so far become what the next platform share sends. */
    public void resetShareParamMap() {
        shareParams = new HashMap<>(fields);
    }

    /** There is no platform app to sign in through. */
    public void disableSSOWhenAuthorize() {
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customerLogos.add(new Object[]{logo, label, listener});
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setPlatformCallback(iPlatformClickListener platformCallback) {
        this.platformCallback = platformCallback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(final Context context) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(list).create();
        for (final Object[] logo : customerLogos) {
            addItem(context, list, (Bitmap) logo[0], (String) logo[1], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ((View.OnClickListener) logo[2]).onClick(v);
                }
            });
        }
        for (final String name : ShareSDK.getEnabledPlatformNames()) {
            if (hiddenPlatforms.contains(name)) continue;
            // Each set-up platform gets a text-only row with no icon, unlike ShareSDK's dialog,
            // which shows every platform with its logo.
            addItem(context, list, null, label(name), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    onPlatformClick(ShareSDK.getPlatform(context, name));
                }
            });
        }
        dialog.show();
    }

    /** The platform's name as the SDK's dialog shows it to a Chinese user. */
    private static String label(String platform) {
        // Only these four names get a Chinese label and any other platform shows its raw name,
        // whereas ShareSDK takes each platform's label from its localized string resources.
        switch (platform) {
            case "Wechat": return "微信";
            case "WechatMoments": return "微信朋友圈";
            case "WechatFavorite": return "微信收藏";
            case "QZone": return "QQ空间";
            default: return platform;
        }
    }

    private static void addItem(Context context, LinearLayout list, Bitmap logo, String label, View.OnClickListener onClick) {
        TextView item = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setText(label);
        if (logo != null) {
            item.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), logo), null, null, null);
            item.setCompoundDrawablePadding(pad);
        }
        item.setOnClickListener(onClick);
        list.addView(item);
    }

    private void onPlatformClick(final Platform platform) {
        if (platformCallback == null) {
            share(platform);
            return;
        }
        platformCallback.onClickPlatform(platform.getName(), new iShareEnable() {
            @Override
            public void onFinish(boolean enable) {
                if (enable) share(platform);
            }
        });
    }

    private void share(Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams(shareParams);
        if (customizeCallback != null) customizeCallback.onShare(platform, params);
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }
}
