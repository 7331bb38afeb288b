/*
 * FragmentActivity base that routes layout inflation through a SkinInflaterFactory, observes
 * SkinManager from resume to destroy, and re-applies skin attributes and the status bar colour on
 * theme updates. The factory exists only from onCreate on, so settings made earlier are kept in
 * fields and handed to its constructor.
 */
package solid.ren.skinlibrary.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.FragmentActivity;

import solid.ren.skinlibrary.SkinThemeObserver;
import solid.ren.skinlibrary.SkinViewListener;
import solid.ren.skinlibrary.loader.SkinInflaterFactory;

public class SkinBaseFragmentActivity  extends FragmentActivity implements SkinViewListener,
		SkinThemeObserver, SkinViewBinder {
	private solid.ren.skinlibrary.loader.SkinInflaterFactory inflaterFactory;
	private SkinCallback skinCallback;
	/**
	 * This is read only when the factory is built in onCreate; later changes go to the factory
	 * directly.
	 */
	private boolean skinInflateEnabled = true; //default enabled
	private boolean skinFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The factory is installed before super.onCreate so that views inflated from then on pass
		// through it.
		inflaterFactory = new solid.ren.skinlibrary.loader.SkinInflaterFactory(skinInflateEnabled, skinCallback);
		// No AppCompatActivity is passed, since this class extends FragmentActivity.
		inflaterFactory.setAppCompatActivity((AppCompatActivity) null);
		LayoutInflaterCompat.setFactory(getLayoutInflater(), inflaterFactory);
		super.onCreate(savedInstanceState);
		updateStatusBarColor();
	}

	public void setSkinCallback(SkinCallback callback) {
		if (inflaterFactory == null) {
			// maybe invoked before onCreate
			this.skinCallback = callback;
		} else {
			// After onCreate the callback goes straight to the factory, and the skinCallback field
			// is left unchanged.
			inflaterFactory.setSkinCallback(callback);
		}
	}

	/**
	 * use {@link #setInflateEnabled(boolean)} instead.
	 * should invoked before super.onCreate<br>
	 * @param inflateEnabled
	 */
	@Deprecated
	public void setInflateEnabledLegacy(boolean inflateEnabled) {
		// This takes effect only if called before onCreate, because the field is read only when
		// the factory is created.
		this.skinInflateEnabled = inflateEnabled;
	}

	public void setInflateEnabled(boolean inflateEnabled) {
		if (inflaterFactory != null) {
			inflaterFactory.setInflateEnabled(inflateEnabled);
		} else {
			// set before onCreate maybe.
			this.skinInflateEnabled = inflateEnabled;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The activity is attached on each resume but detached only in onDestroy, so a paused or
		// stopped activity still receives theme updates.
		solid.ren.skinlibrary.loader.SkinManager.getInstance().attach((SkinThemeObserver) this);
	}

	@Override
	protected void onDestroy() {
		solid.ren.skinlibrary.loader.SkinManager.getInstance().detach(this);
		// This assumes onCreate has run; otherwise inflaterFactory is null.
		inflaterFactory.clean();
		super.onDestroy();
	}

	@Override
	public void onThemeUpdate() {
		solid.ren.skinlibrary.apply.SkinLog.log("SkinBaseFragmentActivity", "onThemeUpdate");
		// Skin attributes are re-applied before the status bar is recoloured.
		inflaterFactory.applySkin();
		updateStatusBarColor();
	}

	public void updateStatusBarColor() {
		if (!solid.ren.skinlibrary.SkinConfig.isStatusBarColorEnabled()) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& solid.ren.skinlibrary.loader.SkinManager.getInstance().getStatusBarColor() != -1) {
			Window window = getWindow();
			// This flag lets the window draw the status bar background, which setStatusBarColor
			// relies on.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(solid.ren.skinlibrary.loader.SkinManager.getInstance().getStatusBarColor());
		}
	}

	@Override
	public void applySkinAttr(View view, String attrKey, int attrValueResId) {
	    // Registers the view with an attribute key such as background, text or src, so the factory
	    // tracks that attribute for skinning.
	    inflaterFactory.addSkinAttr(this, view, attrKey, attrValueResId);
	}

	@Override
	public void applyBackgroundSkin(View view, int drawableResId) {
		applySkinAttr(view, "background", drawableResId);
	}

	public void setBackgroundSkinById(int viewId, int drawableResId) {
		applyBackgroundSkin(findViewById(viewId), drawableResId);
	}

	@Override
	public void applyTextSkin(TextView textView, int textResId) {
		applySkinAttr(textView, "text", textResId);
	}

	public void setImageSkinById(int viewId, int drawableResId) {
		applyImageSkin((ImageView)findViewById(viewId), drawableResId);
	}

	private void applyImageSkin(ImageView imageView, int drawableResId) {
		applySrcSkin(imageView, drawableResId);
	}

	@Override
	public void applySrcSkin(ImageView imageView, int drawableResId) {
		applySkinAttr(imageView, "src", drawableResId);
	}

	@Override
	public void applyHintSkin(TextView textView, int hintResId) {
		applySkinAttr(textView, solid.ren.skinlibrary.attr.common.SkinAttrNames.HINT, hintResId);
	}

	/**
	 * when dynamic add views, should call this method to remove views
	 * @param view
	 */
	public final void removeSkinView(View view) {
		inflaterFactory.removeSkinView(view);
	}
}
