/*
 * Freehand drawing surface: single-finger moves build a smoothed Path that is painted straight
 * into an offscreen bitmap, and on finger up a copy of the path and paint is stored as a DrawItem.
 * onDraw only shows that bitmap; undo, redrawItems and rebuildBitmap clear it and replay the
 * stored items in order. Eraser mode paints with a CLEAR transfer mode so strokes cut transparent
 * holes, and it only acts while canErase is set, which needs at least one committed item.
 * saveImage draws the reference PhotoView's bitmap under the doodle and writes the result as a
 * PNG.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.zhy.autolayout.AutoRelativeLayout;

import github.chrisbanes.photoview.OnMatrixChangedListener;
import github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import com.zhy.autolayout.utils.AutoUtils;

public class DoodleView extends View implements View.OnTouchListener {

	public enum Mode {
		DRAW,
		ERASER
	}

	private Paint paint;
	private float scale = 1f;
	private boolean layoutApplied;
	private float lastX, lastY;
	private Path path;
	private boolean drawing;

	/**
	 * Committed strokes, eraser strokes included, in drawing order; they are the source for every
	 * replay.
	 */
	private List<DrawItem> items;
	private List<DrawItem> undoneItems;

	private Bitmap bitmap;

	/**
	 * Goes false when a stroke is committed and true again after each saveImage.
	 */
	private boolean untouched = true;

	private Mode mode = Mode.DRAW;

	/**
	 * These widths only reach the paint in setMode, which returns early for the current mode, so
	 * setPenRawSize or setEraserSize while already in that mode takes effect only after switching
	 * away and back; setPaintSize writes the paint directly and is lost on the next switch.
	 */
	private float penSize, eraserSize;
	private Xfermode eraserXfermode;
	private Canvas canvas;

	private PhotoView referView;
	private boolean canErase;
	private boolean enabled;
	private boolean reloadEnabled;
	private RectF matrixRect;

	public DoodleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDrawingCacheEnabled(false);
		initPaint();
	}

	public DoodleView(Context context) {
		this(context, null);
	}

	/**
	 * Factory that turns on touch drawing and bitmap rebuilds on resize, and sets the colour and
	 * the eraser width in pixels.
	 */
	public static DoodleView create(Context context, int penColor, int eraserSize) {

		DoodleView doodleView = new DoodleView(context);
		doodleView.setEnable(true);
		doodleView.setReloadEnable(true);
		doodleView.setPaintColor(penColor);
		doodleView.setEraserSize(eraserSize);
		return doodleView;
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFilterBitmap( true );
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		penSize = AutoUtils.getPercentHeightSize(5);
		eraserSize = AutoUtils.getPercentHeightSize(5);
		paint.setStrokeWidth( penSize );
		paint.setColor(Color.RED);
		setOnTouchListener(this);
		eraserXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	}

	public void setEnable(boolean enable){
		enabled = enable;
	}

	public boolean isEmpty(){
		return items == null || items.size() == 0;
	}

	public boolean isUntouched(){
		return untouched;
	}

	public void setNeedScale(float scale){
		this.scale = scale;
	}

	public void setReferView(PhotoView photoView){
		this.referView = photoView;
	}

	/**
	 * Fits the view to the photo's aspect ratio inside the scaled activity area, centered in a
	 * RelativeLayout parent; e.g. a 1000x500 bitmap (ratio 2) in a 1080x1920 area with scale and
	 * scaleTo 1: 2 > 0.5625, so the view is 1080x540. layoutApplied makes this run once, but only
	 * after a drawable exists, so calls before then retry later; the drawable must be a
	 * BitmapDrawable.
	 */
	public void sizeToPhoto(View activityView, PhotoView photoView, float scaleTo){
		if (layoutApplied){
			return;
		}

		if (photoView.getDrawable() != null) {
			Bitmap bm = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
			float sizeRatio = bm.getWidth() * 1f / bm.getHeight();
			layoutApplied = true;
			int activityWidth = (int) (activityView.getWidth() * scale / scaleTo);
			int activityHeight = (int) (activityView.getHeight() * scale / scaleTo);
			RelativeLayout.LayoutParams lp;
			if (sizeRatio > (activityWidth * 1f) / activityHeight) {
				lp = new RelativeLayout.LayoutParams(activityWidth, (int) (activityWidth / sizeRatio));
			} else {
				lp = new RelativeLayout.LayoutParams((int) (activityHeight * sizeRatio), activityHeight );
			}
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			setLayoutParams(lp);
		}
	}

	/**
	 * The parent must use RelativeLayout params; the new bitmap starts empty and stored items are
	 * not replayed here.
	 */
	public void setViewHeight(int height){
		RelativeLayout.LayoutParams pvLp = (RelativeLayout.LayoutParams) getLayoutParams();
		pvLp.height = height;
		setLayoutParams(pvLp);
		initBitmapHeight(height);
	}

	@Deprecated
	public void setBackgroundView(final PhotoView photoView){
		referView = photoView;
		photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
			@Override
			public void onMatrixChanged(RectF rectF) {
				if (matrixRect == null){
					matrixRect = new RectF();
					matrixRect.set(rectF);
				}
				float tX = rectF.left - matrixRect.left;
				float tY = rectF.top - matrixRect.top;
				DoodleView.this.setTranslationX(tX);
				DoodleView.this.setTranslationY(tY);
				Log.d("DoodleView", "onMatrixChanged: " + tX + ", " + tY);
				float scaleFactor = photoView.getAttacher().getScale();
				DoodleView.this.setScaleX(scaleFactor);
				DoodleView.this.setScaleY(scaleFactor);
			}
		});
	}

	/**
	 * Returns null without a reference drawable; otherwise both bitmaps are stretched to this
	 * view's size, so the photo is distorted if the view's aspect differs.
	 */
	public String saveImage(String prefix) {
		if (referView != null && referView.getDrawable() != null) {
			Bitmap backgroundBitmap = ((BitmapDrawable) referView.getDrawable()).getBitmap();

			if (bitmap == null){
				initBitmap();
			}

			// This local shadows the field, which here still holds the doodle layer and lends its
			// config.
			Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), this.bitmap.getConfig());
			Canvas canvas = new Canvas(bitmap);

			RectF rect = new RectF(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(backgroundBitmap, null, rect, paint);
			canvas.drawBitmap(this.bitmap, null, rect, paint);

            // The name is cameraPath + prefix + a random UUID + ".png", e.g. prefix "doodle_"
            // gives cameraPath + "doodle_" + uuid + ".png".
            File sourceUrl = new File(String.format("%s%s%s.%s", AppGlobals.runtimeConfig.cameraPath, prefix, UUID.randomUUID()
                    .toString(), String.valueOf(Bitmap.CompressFormat.PNG).toLowerCase()));

			String path = sourceUrl.getAbsolutePath();

			if (sourceUrl.exists()) {
				sourceUrl.delete();
			}

			ImageUtils.saveBitmap(sourceUrl, bitmap, Bitmap.CompressFormat.PNG);

			untouched = true;

			return path;
		}
		return null;
	}

	public void setPaintSize(int size) {
		paint.setStrokeWidth(size);
	}

	public void setPaintColor(int color) {
		paint.setColor(color);
	}

	public int getPaintColor(){
		return paint.getColor();
	}

	private void initBitmap(){
		bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	private void initBitmapHeight(int height){
		bitmap = Bitmap.createBitmap(getWidth(), height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	public Mode getMode() {
		return mode;
	}

	/**
	 * DRAW clears the transfer mode; ERASER sets CLEAR, so its strokes make pixels transparent
	 * instead of coloured.
	 */
	public void setMode(Mode mode) {
		if (mode == this.mode){
			return;
		}
		this.mode = mode;
		if (mode == Mode.DRAW){
			paint.setXfermode(null);
			paint.setStrokeWidth(penSize);
		}else{
			paint.setXfermode(eraserXfermode);
			paint.setStrokeWidth(eraserSize);
		}
	}

	public void setEraserSize(float size){
		this.eraserSize = size;
	}

	public void setPenRawSize(float size) {
		this.penSize = size;
	}

	public void setPenColor(int color) {
		paint.setColor(color);
	}

	public void setPenAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	/**
	 * Needs the bitmap to exist once items do; eraser items replay with their CLEAR paint, so
	 * erased areas come back erased.
	 */
	public void redrawItems(){
		if (items != null){
			bitmap.eraseColor(Color.TRANSPARENT);
			for (DrawItem item : items){
				item.draw(canvas);
			}
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Bitmap.createBitmap throws for zero sizes, so a collapsed view keeps its old bitmap.
		if (reloadEnabled && w > 0 && h > 0){
			rebuildBitmap();
		}
	}

	public void setReloadEnable(boolean reload){
		reloadEnabled = reload;
	}

	/**
	 * Items replay at their original coordinates; they are not rescaled to the new size.
	 */
	public void rebuildBitmap(){

		if (bitmap != null){
			bitmap.recycle();
		}

		initBitmap();

		if (items != null){
			bitmap.eraseColor(Color.TRANSPARENT);
			for (DrawItem item : items){
				item.draw(canvas);
			}
			invalidate();
		}
	}

	public boolean hasItems(){
		return items != null && items.size() > 0;
	}

	public void undo(){
		int size = items == null  ? 0 : items.size();
		if (size > 0){
			DrawItem item = items.remove(size - 1);
			if (undoneItems == null){
				undoneItems = new ArrayList<>();
			}
			// Removing the only item leaves nothing to erase, so eraser strokes are blocked again.
			if (size == 1){
				canErase = false;
			}
			undoneItems.add(item);
			redrawItems();
		}
	}

	public void clearAll(){
		// Does nothing before the first bitmap is created, leaving items untouched.
		if (bitmap != null){
			if (items != null){
				items.clear();
			}
			if (undoneItems != null){
				undoneItems.clear();
			}
			canErase = false;
			bitmap.eraseColor(Color.TRANSPARENT);
			invalidate();
		}
	}

	private void addPathItem(){

		untouched = false;

		if (items == null){
			items = new ArrayList<>();
		}
		// Copies the path and paint so the later path.reset() and any paint change do not alter
		// the stored item.
		Path p = new Path(path);
		Paint pp = new Paint(paint);
		PathDrawItem pathItem = new PathDrawItem();
		pathItem.path = p;
		pathItem.paint = pp;

		items.add(pathItem);

		canErase = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0f, 0f, null);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		// A second finger sends control to the else branch, which commits the current stroke and
		// lets the parent intercept touches again.
		if (enabled && motionEvent.getPointerCount() <= 1) {

			// Stops the parent from taking the moves, e.g. for scrolling or zooming, while
			// drawing.
			getParent().requestDisallowInterceptTouchEvent(true);

			int actionMasked = motionEvent.getAction() & MotionEvent.ACTION_MASK;

			float x = motionEvent.getX();
			float y = motionEvent.getY();

			switch (actionMasked) {
				case MotionEvent.ACTION_DOWN:
					// A stroke starts at the first move, so a tap with no movement draws nothing.
					break;
				case MotionEvent.ACTION_MOVE:
					if (!drawing) {
						lastX = x;
						lastY = y;
						if (path == null) {
							path = new Path();
						}
						path.moveTo(x, y);
					}
					drawing = true;
					// smooth the stroke by curving through the midpoint of the last two points
					path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
					// Starts the next segment at the midpoint; e.g. last (0,0) and current (10,4)
					// curve to (5,2), and the next curve begins at (5,2).
					path.moveTo((lastX + x) / 2, (lastY + y) / 2);

					if (bitmap == null) {
						initBitmap();
					}

					// An eraser move with nothing to erase paints nothing and does not advance
					// lastX and lastY.
					if (mode != Mode.ERASER || canErase) {
						canvas.drawPath(path, paint);
						invalidate();
						lastX = x;
						lastY = y;
					}


					break;
				case MotionEvent.ACTION_UP:
					if (drawing) {
						// Eraser strokes are stored only while canErase, matching what the move
						// step painted.
						if (mode == Mode.DRAW || canErase) {
							addPathItem();
						}
						path.reset();
						drawing = false;
					}
					break;
			}
		}else{
			if (drawing) {
				if (mode == Mode.DRAW || canErase) {
					addPathItem();
				}
				path.reset();
			}
			drawing = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			return false;
		}

		return true;
	}


	/**
	 * Each item owns its own Paint copy, keeping the colour, width and transfer mode in use when
	 * it was drawn.
	 */
	private static abstract class DrawItem{
		Paint paint;
		abstract void draw(Canvas canvas);
	}

	private static class PathDrawItem extends DrawItem{
		Path path;
		@Override
		void draw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}
	}
}
