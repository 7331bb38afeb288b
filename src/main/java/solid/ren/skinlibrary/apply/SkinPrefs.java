/*
 * Reads and writes string settings in one private SharedPreferences file named by PREF_NAME.
 */
package solid.ren.skinlibrary.apply;

import android.content.Context;
import android.content.SharedPreferences;

public class SkinPrefs {

    /**
     * This is public and non-final, so reassigning it redirects both reads and writes to another
     * file.
     */
    public static String PREF_NAME = "cn_sample_skin_pref";

    public static boolean savePreference(Context context,String key,String value){
        SharedPreferences.Editor editor =
                context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously and reports whether the write succeeded.
        return editor.commit();
    }

    public  static String getPreference(Context context,String key){
        return getPreferenceOrDefault(context,key,null);
    }
    
    public  static String getPreferenceOrDefault(Context context,String key,String defValue){
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
