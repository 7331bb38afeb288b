// Stand-in for the skin library's debug log.
package solid.ren.skinlibrary.apply;

import android.util.Log;

public class SkinLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
