/*
 * Smaller static front over its own SkinResolver, with the same lookups and text, image and
 * background setters as SkinFacade but without the layered, theme or enum helpers.
 */
package solid.ren.skinlibrary.apply;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SkinHelper {
	/**
	 * The skin name is set only through setSkinName here, because SkinFacade's resolver is a
	 * different instance.
	 */
	private static SkinResolver resolver = new SkinResolver();
	
	public static void setSkinName(String skinName) {
		resolver.setSkinName(skinName);
	}
	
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

	public static void setViewGradientBackground(View view, int resId, int cornerRadius) {
		// Despite the name, this draws a solid rounded fill: resId is resolved as a colour, so a
		// colour id with radius 8 gives one colour with 8-pixel corners.
		resolver.applyRoundedBackground(view, resId, cornerRadius);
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
}
