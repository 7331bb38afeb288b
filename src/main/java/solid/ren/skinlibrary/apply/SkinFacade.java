/*
 * Static entry point that forwards skin lookups and view updates to one private SkinResolver, so
 * the skin name set here governs every later call made through this class. Setters that take an id
 * ignore ids of zero or below, except setViewRoundedBackground.
 */
package solid.ren.skinlibrary.apply;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SkinFacade {
	/**
	 * This is a separate instance from the resolver in SkinHelper, so a skin name set through one
	 * class does not change lookups made through the other.
	 */
	private static SkinResolver resolver = new SkinResolver();
	
	public static void setSkinName(String skinName) {
		resolver.setSkinName(skinName);
	}
	
	/**
	 * The result is used as a colour value by the resolver's setters, and is -1 if the lookup
	 * throws.
	 */
	public static int getSkinColorId(int colorId) {
		return resolver.resolveColorId(colorId);
	}

	public static Drawable getSkinDrawable(int drawableId) {
		return resolver.resolveDrawable(drawableId);
	}

	public static String getSkinString(int stringId){
		return resolver.resolveString(stringId);
	}
	
	public static void setViewBackground(View view, int resId) {
		resolver.applyBackgroundResource(view, resId);
	}
	
	public static void setViewBackgroundDrawable(View view, int drawableId) {
		resolver.applyBackground(view, drawableId);
	}

	public static void setViewThemeRoundedBackground(View view, int cornerRadius) {
		resolver.applyThemeRoundedBackground(view, cornerRadius);
	}

	public static void setViewLayeredBackground(View view, int radius, int lineSize) {
		resolver.applyLayeredBackground(view, radius, lineSize);
	}
	
	public static void setViewRoundedBackground(View view, int backgroundColor, int cornerRadius) {
		resolver.applyRoundedBackground(view, backgroundColor, cornerRadius);
	}

	public static void setImageViewSrc(ImageView view, int drawableId) {
		resolver.applyImageDrawable(view, drawableId);
	}

	public static void setTextViewText(TextView view, int strId) {
		resolver.applyText(view, strId);
	}

	public static void setTextViewColor(TextView view, int colorId) {
		resolver.applyTextColor(view, colorId);
	}
	
	public static void setTextViewColorList(TextView view, int colorId) {
		resolver.applyTextColorList(view, colorId);
	}

	public static void setTextViewHint(TextView view, int strId) {
		resolver.applyHint(view, strId);
	}

	/** A string id sets the text; a drawable or colour id (a button's state picture) sets the background. */
	public static void setTextViewTextOrBackground(TextView view, int resId) {
		// Ids of zero or below take the text branch, where applyText ignores them, so no type
		// lookup is made; for example, resId 0 leaves the view unchanged.
		if (resId <= 0 || "string".equals(view.getResources().getResourceTypeName(resId))) {
			setTextViewText(view, resId);
		} else {
			setViewBackground(view, resId);
		}
	}
	
	public static String getEnumString(Enum value) {
		return resolver.resolveEnumString(value);
	}
}
