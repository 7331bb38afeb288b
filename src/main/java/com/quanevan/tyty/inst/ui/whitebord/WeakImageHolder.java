/*
 * Keeps an ImageView only through a weak reference, so a late image load can set a bitmap or
 * resource without keeping the view alive. Once the view has been collected or clear() has run,
 * both setters do nothing.
 */
package com.quanevan.tyty.inst.ui.whitebord;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class WeakImageHolder {
	private WeakReference<ImageView> viewRef;

	public WeakImageHolder(ImageView view) {
		viewRef = new WeakReference<>(view);
	}

	public void clear() {

		synchronized (this) {
			viewRef.clear();
		}
	}

	public void setBitmap(Bitmap bitmap) {
		ImageView cardImage = viewRef.get();

		if (cardImage != null)
			cardImage.setImageBitmap(bitmap);
	}

	public void setImageResource(int resId) {
		ImageView cardImage = viewRef.get();

		if (cardImage != null)
			cardImage.setImageResource(resId);
	}
}
