// Stand-in for the drawing library's slate: an ImageView whose picture is the background, with a layer of pen strokes (pressure-sized, undoable, colour 0 erases) drawn over it.
package com.google.android.apps.brushes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Slate extends ImageView {
    /** Whether the background comes from an image file (set by setBackgroundImgFilePath and saveBackground). */
    public boolean hasBackgroundImage;

    private final List<float[]> strokes = new ArrayList<>();
    private final List<Integer> strokeColors = new ArrayList<>();
    private float[] currentStroke;
    private int currentLength;
    private Bitmap baseLayer;
    private Bitmap layer;
    private int penColor = 0xFF000000;
    private float penSizeMin = 2;
    private float penSizeMax = 8;
    private boolean changed;
    private String mBackgroundImgFilePath;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Slate(Context context) {
        super(context);
    }

    public Slate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public int getPenColor() {
        return penColor;
    }

    /** Stroke width at the lightest and the hardest touch. */
    public void setPenSize(float min, float max) {
        penSizeMin = min;
        penSizeMax = max;
    }

    /** Whether there is nothing drawn: no loaded layer and no stroke. */
    public boolean isEmpty() {
        return baseLayer == null && strokes.isEmpty();
    }

    /** Whether anything changed since the last save. */
    public boolean isChange() {
        return changed;
    }

    public void setIsChange(boolean changed) {
        this.changed = changed;
    }

    /** Takes an image file as the background; the caller shows its picture. */
    public void setBackgroundImgFilePath(String backgroundPath) {
        mBackgroundImgFilePath = backgroundPath;
        hasBackgroundImage = !TextUtils.isEmpty(backgroundPath);
    }

    public String getmBackgroundImgFilePath() {
        return mBackgroundImgFilePath;
    }

    /** A plain background of the given resource, in place of any background image. */
    public void setBackground(int resId) {
        setImageDrawable(null);
        setBackgroundImgFilePath(null);
        setBackgroundResource(resId);
        changed = true;
    }

    /** Saves the background as it shows (resource or picture) into a width x height PNG and takes that file as the background. */
    public void saveBackground(String path, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawScaled(getBackground(), canvas, width, height);
        drawScaled(getDrawable(), canvas, width, height);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            setBackgroundImgFilePath(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }

    private static void drawScaled(Drawable drawable, Canvas canvas, int width, int height) {
        if (drawable != null) {
            Rect bounds = drawable.copyBounds();
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            drawable.setBounds(bounds);
        }
    }

    /** A width x height bitmap of one colour. */
    public Bitmap createColorBitmap(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A copy of the background picture at this view's size. */
    public Bitmap getBackgroundBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Drawable picture = getDrawable();
        Bitmap decoded = picture == null && hasBackgroundImage ? BitmapFactory.decodeFile(mBackgroundImgFilePath) : null;
        if (decoded != null) {
            new Canvas(bitmap).drawBitmap(decoded, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            decoded.recycle();
        } else {
            drawScaled(picture, new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
        }
        return bitmap;
    }

    /** A copy of the stroke layer. */
    public Bitmap getLayerBitmap() {
        return ensureLayer().copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Starts the stroke layer from an image file (nothing for an empty path). */
    public void setLayerToDraw(String path, boolean isChange) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path);
        if (decoded != null) {
            baseLayer = decoded.copy(Bitmap.Config.ARGB_8888, true);
            decoded.recycle();
            strokes.clear();
            strokeColors.clear();
            redrawLayer();
            changed = isChange;
        }
    }

    /** Clears every stroke and the loaded layer. */
    public void clear() {
        baseLayer = null;
        strokes.clear();
        strokeColors.clear();
        redrawLayer();
        changed = true;
    }

    /** Takes back the last stroke. */
    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            strokeColors.remove(strokeColors.size() - 1);
            redrawLayer();
            changed = true;
        }
    }

    /** Frees the bitmaps. */
    public void recycle() {
        if (layer != null) {
            layer.recycle();
            layer = null;
        }
        baseLayer = null;
    }

    private Bitmap ensureLayer() {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        if (layer == null || layer.getWidth() != width || layer.getHeight() != height) {
            layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            redrawLayer();
        }
        return layer;
    }

    private void redrawLayer() {
        if (layer == null) {
            ensureLayer();
            return;
        }
        layer.eraseColor(0);
        Canvas canvas = new Canvas(layer);
        if (baseLayer != null) {
            canvas.drawBitmap(baseLayer, null, new Rect(0, 0, layer.getWidth(), layer.getHeight()), null);
        }
        for (int i = 0; i < strokes.size(); i++) {
            drawStroke(canvas, strokes.get(i), 0, strokes.get(i).length, strokeColors.get(i));
        }
        invalidate();
    }

    /** A stroke is x, y, width triples, drawn here from the point at index from; colour 0 clears what lies under it. */
    private void drawStroke(Canvas canvas, float[] stroke, int from, int length, int color) {
        paint.setColor(color);
        paint.setXfermode(color == 0 ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = from; i + 5 < length; i += 3) {
            paint.setStrokeWidth(stroke[i + 5]);
            canvas.drawLine(stroke[i], stroke[i + 1], stroke[i + 3], stroke[i + 4], paint);
        }
        if (length == 3) {
            paint.setStrokeWidth(stroke[2]);
            canvas.drawPoint(stroke[0], stroke[1], paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            currentStroke = new float[48];
            currentLength = 0;
        }
        if (currentStroke == null) {
            return false;
        }
        int from = Math.max(0, currentLength - 3);
        for (int h = 0; h < event.getHistorySize(); h++) {
            addPoint(event.getHistoricalX(h), event.getHistoricalY(h), event.getHistoricalPressure(h));
        }
        addPoint(event.getX(), event.getY(), event.getPressure());
        Canvas canvas = new Canvas(ensureLayer());
        drawStroke(canvas, currentStroke, from, currentLength, penColor);
        invalidate();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            float[] stroke = new float[currentLength];
            System.arraycopy(currentStroke, 0, stroke, 0, currentLength);
            strokes.add(stroke);
            strokeColors.add(penColor);
            currentStroke = null;
            changed = true;
        }
        return true;
    }

    private void addPoint(float x, float y, float pressure) {
        if (currentLength + 3 > currentStroke.length) {
            float[] grown = new float[currentStroke.length * 2];
            System.arraycopy(currentStroke, 0, grown, 0, currentLength);
            currentStroke = grown;
        }
        currentStroke[currentLength++] = x;
        currentStroke[currentLength++] = y;
        currentStroke[currentLength++] = penSizeMin + (penSizeMax - penSizeMin) * Math.min(1f, pressure);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }
}
