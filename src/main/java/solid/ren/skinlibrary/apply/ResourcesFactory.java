/*
 * Builds a Resources object from an asset manager, display metrics and configuration, printing the
 * stack trace and returning null if construction throws, so callers must check for null.
 */
package solid.ren.skinlibrary.apply;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public  class ResourcesFactory {
	public static Resources createResources(AssetManager assetManager, DisplayMetrics displayMetrics, Configuration configuration) {
		Resources resources;
		try {
			resources = new Resources(assetManager, displayMetrics, configuration);
		}catch(Exception e) {
			e.printStackTrace();
			resources = null;
		}
		return resources;
	}
}
