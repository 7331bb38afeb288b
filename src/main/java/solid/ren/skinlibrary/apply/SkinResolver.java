/*
 * Resolves colours, drawables, colour state lists and strings through SkinManager and applies them
 * to views. When a skin name is set, each lookup passes both the base id and a prefixed name,
 * skinName_resName, to SkinManager; otherwise only the plain id is used. Failed lookups fall back
 * to fixed values instead of throwing.
 */
package solid.ren.skinlibrary.apply;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.R;

class SkinResolver {
	/**
	 * This is null until setSkinName runs. TextUtils.isEmpty treats null and empty alike, so both
	 * mean no skin.
	 */
	private String skinName;
	
	public void setSkinName(String skinName) {
		// Empty input and the literal text null both clear the skin to an empty string.
		if (TextUtils.isEmpty(skinName) || skinName.equals("null")) {
			this.skinName = "";
		}else {
			this.skinName = skinName;
		}
	}
	
	public String getSkinName() {
		return skinName;
	}
	
	private String buildResourceName(final int resId) {
		// Example: skin night and a resource named bg_main give night_bg_main. This is only called
		// when a skin name is set, so no null prefix appears.
		String resName =  solid.ren.skinlibrary.loader.SkinManager.getInstance().getResName(resId);
		return String.format("%s_%s", getSkinName(), resName);
	}
	
	public int resolveColorId(final int colorId) {
		try {
			if(TextUtils.isEmpty(getSkinName())) {
				return solid.ren.skinlibrary.loader.SkinManager.getInstance().getColor(colorId);
			}else {
				String skinResName = buildResourceName(colorId);
				return solid.ren.skinlibrary.loader.SkinManager.getInstance().getColor(colorId, skinResName);
			}
		}catch(Exception e) {
			// Returns -1 on any exception; callers pass it on as a colour value without checking
			// it.
			return -1;
		}
	}
	
	public Drawable resolveDrawable(final int drawableId) {
		try {
			if (TextUtils.isEmpty(getSkinName())) {
				return solid.ren.skinlibrary.loader.SkinManager.getInstance().getDrawable(drawableId);
			}else {
				String skinResName = buildResourceName(drawableId);
				return solid.ren.skinlibrary.loader.SkinManager.getInstance().getDrawable(drawableId, skinResName);
			}
		}catch(Exception e) {
			// On failure a transparent drawable is returned, so a view given it shows nothing
			// instead of receiving null.
			return new ColorDrawable(Color.TRANSPARENT);
		}
	}
	
	public ColorStateList resolveColorStateList(final int colorId) {
		try {
			if(TextUtils.isEmpty(getSkinName())) {
				return solid.ren.skinlibrary.loader.SkinManager.getInstance().getColorStateList(colorId);
			}else {
				String skinResName = buildResourceName(colorId);
				return solid.ren.skinlibrary.loader.SkinManager.getInstance().getColorStateList(colorId, skinResName);
			}
		}catch(Exception e) {
			// The fallback lists white for the focused and pressed states.
			return new ColorStateList(new int[][]{
	    			new int[]{android.R.attr.state_focused},
	    			new int[]{android.R.attr.state_pressed}},
	    			new int[]{Color.WHITE,Color.WHITE});
		}
	}
	
	public String resolveString(int stringId) {
		try {
			if (TextUtils.isEmpty(getSkinName())) {
				return solid.ren.skinlibrary.loader.SkinManager.getInstance().getString(stringId);
			}else {
				String skinResName = buildResourceName(stringId);
				return solid.ren.skinlibrary.loader.SkinManager.getInstance().getString(stringId, skinResName);
			}
		}catch(Exception e) {
			// An empty string, not null, comes back on failure.
			return "";
		}
	}
	
	public void applyBackgroundResource(View view, final int resId) {
		// This matches the guard in applyBackground, so ids of zero or below leave the background
		// unchanged.
		if (resId <= 0) {
			return;
		}
		
		applyBackground(view, resId);
	}
	
	public void applyBackground(View view, final int backgroundDrawableId) {
		if (view == null || backgroundDrawableId <= 0) {
			return;
		}
		view.setBackgroundDrawable(resolveDrawable(backgroundDrawableId));
	}
	
	public void applyThemeRoundedBackground(View view, int cornerRadius) {
		if (view == null) {
			return;
		}
		GradientDrawable gradientDrawable = new GradientDrawable();
		// The theme colour is resolved through the current skin, so the fill follows the skin in
		// force each time this is called.
		gradientDrawable.setColor(resolveColorId(R.color.ls_color_theme));
		gradientDrawable.setCornerRadius(cornerRadius);
		
		view.setBackgroundDrawable(gradientDrawable);
	}
	
	public void applyLayeredBackground(View view, int cornerRadius, int offset) {
		if (view == null) {
			return;
		}

		// Index order matters: LayerDrawable draws later layers on top, so the theme layer at
		// index 1 covers the dark layer except where their insets differ.
		GradientDrawable[] layers = {new GradientDrawable(), new GradientDrawable()};
		layers[0].setColor(resolveColorId(R.color.ls_color_1_alpha_black));
		layers[0].setCornerRadius(cornerRadius);
		layers[1].setColor(resolveColorId(R.color.ls_color_theme));
		layers[1].setCornerRadius(cornerRadius);
		
		// the back layer is pushed down by offset, the theme layer leaves offset free at the bottom
		LayerDrawable layerList = new LayerDrawable(layers);
		layerList.setLayerInset(0, 0, offset, 0, 0);
		// Example: offset 4 moves the back layer down 4 px and lifts the theme layer's bottom by 4
		// px, so a 4 px strip of the dark layer shows below the theme fill.
		layerList.setLayerInset(1, 0, 0, 0, offset);
		view.setBackgroundDrawable(layerList);
	}
	
	public void applyRoundedBackground(View view, int resId, int cornerRadius) {
		if (view == null) {
			return;
		}
		GradientDrawable gradientDrawable = new GradientDrawable();
		// resId is a colour resource resolved through the skin, so a failed lookup makes -1 the
		// fill colour.
		gradientDrawable.setColor(resolveColorId(resId));
		gradientDrawable.setCornerRadius(cornerRadius);
		
		view.setBackgroundDrawable(gradientDrawable);
	}
	
	public void applyImageDrawable(ImageView imageView, int drawableId) {
		if (imageView == null || drawableId <= 0) {
			return;
		}
		imageView.setImageDrawable(resolveDrawable(drawableId));
	}
	
	public void applyText(TextView textView, int textId) {
		if (textView == null || textId <= 0) {
			return;
		}
		
		textView.setText(resolveString(textId));
	}
	
	public void applyTextColor(TextView textView, int colorId) {
		if (textView == null || colorId <= 0) {
			return;
		}
		textView.setTextColor(resolveColorId(colorId));
	}
	

	public void applyTextColorList(TextView loginText, int colorId) {
		if (loginText == null || colorId <= 0) {
			return;
		}
		// This uses the state list, so pressed and focused states can show their own colours,
		// unlike applyTextColor.
		loginText.setTextColor(resolveColorStateList(colorId));
	}
	
	public void applyHint(TextView textView, int resId) {
		if (textView == null || resId <= 0) {
			return;
		}
		
		textView.setHint(resolveString(resId));
	}
	
	public String resolveEnumString(Enum value) {
		if(value == null) {
			return null;
		}
		try {
			// Example: constant ACTIVE of an enum named State builds enum_state_active, whose id
			// comes from SkinManager.getStringId.
			String enumStringId = String.format("enum_%s_%s",
					value.getClass().getSimpleName().toLowerCase(), value.name().toLowerCase());
			int resId = solid.ren.skinlibrary.loader.SkinManager.getInstance().getStringId(enumStringId);
			if(TextUtils.isEmpty(getSkinName())) { //not use skin
	        	return solid.ren.skinlibrary.loader.SkinManager.getInstance().getString(resId);
	        }
			
			// With skin night the skinned name is night_enum_state_active. It is used only if
			// SkinManager reports that resource; otherwise the default string below is returned.
			String skinValueNameId = String.format("%s_enum_%s_%s", getSkinName(), value.getClass().getSimpleName().toLowerCase(), value.name().toLowerCase());
	        if(solid.ren.skinlibrary.loader.SkinManager.getInstance().hasResource(skinValueNameId)) {
	        	return solid.ren.skinlibrary.loader.SkinManager.getInstance().getString(resId, skinValueNameId);
	        }
	        
	        return solid.ren.skinlibrary.loader.SkinManager.getInstance().getString(resId);
		}catch(Exception e) {}
		// Null here means either a null enum or a lookup that threw.
		return null;
	}
	
}
