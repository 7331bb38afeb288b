// Stand-in of ShareSDK's entry point for this build: keeps the platforms' settings and gives platform objects (which can reach no service here).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, HashMap<String, Object>> devInfos = new LinkedHashMap<>();

    static {
        // The platforms that the app asks for, set up as the SDK's bundled configuration would set them.
        for (String name : new String[]{"Wechat", "WechatMoments", "WechatFavorite", "QQ", "QZone"}) {
            devInfos.put(name, new HashMap<String, Object>());
        }
    }

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(context, name);
    }

    public static synchronized void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
        devInfos.put(name, devInfo);
    }

    /** The platforms given settings and not disabled, in the order set. */
    public static synchronized List<String> getEnabledPlatformNames() {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, HashMap<String, Object>> e : devInfos.entrySet()) {
            if (!"false".equals(String.valueOf(e.getValue().get("Enable")))) {
                names.add(e.getKey());
            }
        }
        return names;
    }
}
