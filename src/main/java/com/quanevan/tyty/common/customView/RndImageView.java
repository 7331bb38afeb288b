/*
 * An image view that clips its drawable to a circle or a rounded rectangle and can draw a border
 * around that shape. When a shape is requested, onDraw computes two rectangles and paints an
 * opaque mask into an offscreen layer. It then composites the scaled drawable over the mask with
 * SRC_IN, so only masked pixels survive, and strokes the border on top. Otherwise it uses the
 * parent's drawing. The notRound flag selects the circle and the radius fields select the rounded
 * rectangle. Every setter rebuilds the paints and radii arrays and then invalidates.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quanevan.tyty.common.R;

import java.util.Arrays;

/**
 * 默认使用circle，设置cornerRadius等属性时使用圆角
 */

public class RndImageView extends ColorFiltImageView {

    /**
     * -1 marks the shared radius as unset. Any value of 0 or more overrides all four per-corner
     * radii.
     */
    private float cornerRadius = -1.0F;
    private float topLeftRadius = 0.0F;
    private float topRightRadius = 0.0F;
    private float bottomLeftRadius = 0.0F;
    private float bottomRightRadius = 0.0F;
    /**
     * Eight values, an x and a y radius per corner, in the order Path.addRoundRect expects:
     * top-left, top-right, bottom-right, bottom-left. strokeRadii holds the border's radii and
     * cornerRadii holds the mask's.
     */
    private float[] strokeRadii = new float[8];
    private float[] cornerRadii = new float[8];
    private int strokeWidth = 0;
    /**
     * -1 is the int value of opaque white, the same colour readAttributes uses as its default.
     */
    private int strokeColor = -1;
    private Paint maskPaint;
    private Paint strokePaint;

    //circle 相关
    private boolean notRound = false;


    public RndImageView(Context context) {
        this(context, null);
    }

    public RndImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RndImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }


    public void setBorderWidth(final int strokeWidth) {
        this.strokeWidth = strokeWidth;

        refreshPaints();
        invalidate();
    }

    public void setBorderColor(final int strokeColor) {
        this.strokeColor = strokeColor;

        refreshPaints();
        invalidate();
    }

    /**
     * Clears the circle flag so the rounded-rectangle mask is used. A radius of 0 with no
     * per-corner radii makes onDraw fall back to plain drawing.
     */
    public void setCornerRadius(final float cornerRadius) {
        this.cornerRadius = cornerRadius;
        this.notRound = false;

        refreshPaints();
        invalidate();
    }

    /**
     * True selects the circle mask, whatever the radii are.
     */
    public void setCircle(final boolean circle) {
        this.notRound = circle;

        refreshPaints();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Plain drawing happens only when no shape is requested: circle off, shared radius at most
        // 0, and all four corner radii 0.
        if(notRound || (cornerRadius>0) || topLeftRadius !=0 || topRightRadius !=0 || bottomRightRadius !=0 || bottomLeftRadius !=0) {
            updateHitRect();
            // The rectangles are recomputed on every draw, so a size change is picked up.
            computeRects();
            drawMasked(canvas);
            drawBorder(canvas);
        }else{
            super.onDraw(canvas);
        }
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, every default stays in place. The
        // paints stay null until a setter runs refreshPaints, and onDraw falls back to plain
        // drawing.
        if (context != null && attrs != null) {
            final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RndImageView);

            cornerRadius = (float)attributes.getDimensionPixelSize(R.styleable.RndImageView_cornerRadius_ALL, -1);
            topLeftRadius = (float)attributes.getDimensionPixelSize(R.styleable.RndImageView_cornerRadius_TL, 0);
            topRightRadius = (float)attributes.getDimensionPixelSize(R.styleable.RndImageView_cornerRadius_TR, 0);
            bottomLeftRadius = (float)attributes.getDimensionPixelSize(R.styleable.RndImageView_cornerRadius_BL, 0);
            bottomRightRadius = (float)attributes.getDimensionPixelSize(R.styleable.RndImageView_cornerRadius_BR, 0);

            // Any radius attribute, including an explicit shared radius of 0, turns the circle
            // off. Otherwise the notRound attribute decides, and it defaults to true, so an XML
            // use with no radius draws a circle.
            if((cornerRadius >= 0) || (topLeftRadius >0) || (topRightRadius >0) || (bottomLeftRadius >0) || (bottomRightRadius >0)){
                notRound = false;
            }else{
                notRound = attributes.getBoolean(R.styleable.RndImageView_notRound, true);
            }

            strokeWidth = attributes.getDimensionPixelSize(R.styleable.RndImageView_rndStrokeWidth, 0);
            strokeColor = attributes.getColor(R.styleable.RndImageView_rndStrokeColor, Color.WHITE);
            attributes.recycle();
            refreshPaints();
        }
    }

    /**
     * Rebuilds both radii arrays from the current fields and creates the two paints on first use;
     * later calls reuse them.
     */
    private void refreshPaints() {
        updateStrokeRadii();
        updateCornerRadii();

        if (!(notRound || (cornerRadius > 0) || topLeftRadius != 0 || topRightRadius != 0 || bottomRightRadius != 0)) {

        }
        if(strokePaint == null) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }

        strokePaint.setStyle(Paint.Style.STROKE);
        if(maskPaint == null) {
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
    }

    private void updateCornerRadii() {
        // Example: a shared radius of 10 fills all eight entries with 10. A shared radius of -1
        // with top-left 8 and bottom-right 4 gives 8,8,0,0,4,4,0,0.
        if(cornerRadius>=0){
            Arrays.fill(cornerRadii,cornerRadius);
        }else if(cornerRadius<0){
            cornerRadii[0] = cornerRadii[1] = topLeftRadius;
            cornerRadii[2] = cornerRadii[3] = topRightRadius;
            cornerRadii[4] = cornerRadii[5] = bottomRightRadius;
            cornerRadii[6] = cornerRadii[7] = bottomLeftRadius;
        }
    }

    private void updateStrokeRadii() {
        if(cornerRadius>=0){
            // Non-zero radii grow by the stroke width so the border's corners stay concentric with
            // the mask's. A zero radius stays zero, so square corners stay square. Example: radius
            // 10 with stroke 2 gives 12 in every entry.
            Arrays.fill(strokeRadii, (cornerRadius!=0) ? (cornerRadius + strokeWidth) : cornerRadius);
        }else if(cornerRadius<0){
            strokeRadii[0] = (topLeftRadius != 0) ? topLeftRadius + strokeWidth : topLeftRadius;
            strokeRadii[1] = (topLeftRadius != 0) ? topLeftRadius + strokeWidth : topLeftRadius;

            strokeRadii[2] = (topRightRadius != 0) ? topRightRadius + strokeWidth : topRightRadius;
            strokeRadii[3] = (topRightRadius != 0) ? topRightRadius + strokeWidth : topRightRadius;

            strokeRadii[4] = (bottomRightRadius != 0) ? bottomRightRadius + strokeWidth : bottomRightRadius;
            strokeRadii[5] = (bottomRightRadius != 0) ? bottomRightRadius + strokeWidth : bottomRightRadius;

            strokeRadii[6] = (bottomLeftRadius != 0) ? bottomLeftRadius + strokeWidth : bottomLeftRadius;
            strokeRadii[7] = (bottomLeftRadius != 0) ? bottomLeftRadius + strokeWidth : bottomLeftRadius;
        }
    }

    private void drawMasked(final Canvas canvas) {
        // Nothing is drawn when there is no drawable or the view has no size yet.
        if (getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
            // Drawing into an offscreen layer makes SRC_IN composite against the mask alone, not
            // against whatever lies behind the view.
            final int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint, 31);

            final Drawable drawable = getDrawable();
            final int intrinsicWidth = drawable.getIntrinsicWidth();
            final int intrinsicHeight = drawable.getIntrinsicHeight();

            final Matrix drawableMatrix;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Copies the view's image matrix, so the scale-type edits below do not change the
                // view's own matrix.
                drawableMatrix = new Matrix(getImageMatrix());
            } else {
                drawableMatrix = new Matrix();
                drawableMatrix.set(getImageMatrix());
            }
            final ImageView.ScaleType scaleType = getScaleType();

            // The mask goes down first with no transfer mode. SRC_IN then keeps the drawable only
            // where the mask is opaque. The mode is cleared afterwards so the next draw's mask is
            // painted normally.
            canvas.drawBitmap(createMask(getWidth(), getHeight()), 0, 0, maskPaint);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            drawScaledDrawable(canvas, drawable, drawableMatrix, scaleType, intrinsicWidth, intrinsicHeight, getWidth(), getHeight());

            maskPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }
    }


    /**
     * Allocates a new view-sized bitmap on every draw and refreshes the radii and rectangles it
     * depends on.
     */
    private Bitmap createMask(final int width, final int height) {
        updateCornerRadii();
        computeRects();

        if(notRound){
            return createCircleMask(width, height, innerRect);
        }else {
            return createRoundRectMask(width, height, innerRect, cornerRadii);

        }
    }


    private final RectF innerRect = new RectF();
    private final RectF outerRect = new RectF();

    /**
     * For a circle, outer is the whole view and inner is inset by the full stroke. For a rounded
     * rectangle, outer is inset by half the stroke, where the border's centre line runs, and inner
     * by another half. Example: 100 by 100 with stroke 4 gives a rounded outer of 2,2,98,98 and an
     * inner of 4,4,96,96. Half the stroke uses integer division, so stroke 3 insets by 1 at each
     * step.
     */
    private void computeRects() {
        final float halfStrokeWidth = strokeWidth / 2;
        if (notRound) {
            outerRect.set(0, 0, getWidth(), getHeight());

            innerRect.set(strokeWidth, strokeWidth, outerRect.width() - strokeWidth, outerRect.height() - strokeWidth
            );
        } else {
            outerRect.set(halfStrokeWidth, halfStrokeWidth, getWidth() - halfStrokeWidth, getHeight() - halfStrokeWidth);

            innerRect.set(outerRect.left + halfStrokeWidth, outerRect.top + halfStrokeWidth, outerRect.right - halfStrokeWidth,
                    outerRect.bottom - halfStrokeWidth);
        }
    }

    private Bitmap createCircleMask(final int width, final int height, final RectF rapFrame) {
        final Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(mask);
        final Paint roundedPain = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The circle is centred on the view, and its radius is the smaller half-side of the inner
        // rectangle; 100 by 80 with stroke 4 gives 36. The paint's default opaque black is enough,
        // since only the mask's alpha matters.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.min(rapFrame.width()/2,rapFrame.height()/2), roundedPain);

        return mask;
    }


    private Bitmap createRoundRectMask(final int width, final int height, final RectF rapFrame,final float[] radius) {
        final Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(mask);
        final Paint roundedPain = new Paint(Paint.ANTI_ALIAS_FLAG);

        Path path = new Path();
        // 根据参数建立圆角矩形
        path.addRoundRect(rapFrame, radius, Path.Direction.CW);

        canvas.drawPath(path, roundedPain);
        return mask;
    }

    private void drawScaledDrawable(
            Canvas canvas,
            Drawable drawable,
            Matrix drawableMatrix,
            ImageView.ScaleType scaleType,
            int intrinsicWidth,
            int intrinsicHeight,int canvasWidth,int canvasHeight) {

        // Padding plus stroke on each side shrinks the drawing area. Example: width 100, no
        // padding and stroke 4 give scaleWidth 0.92, so after the translate by 4 the full 100
        // width lands between 4 and 96.
        int offsetLeft = getPaddingLeft()+strokeWidth;
        int offsetTop = getPaddingTop()+strokeWidth;
        int offsetRight = getPaddingRight()+strokeWidth;
        int offsetBottom = getPaddingBottom()+strokeWidth;
        float scaleWidth = (canvasWidth-offsetLeft-offsetRight)/(float)canvasWidth;
        float scaleHeight = (canvasHeight-offsetTop-offsetBottom)/(float)canvasHeight;

        float dx = 0.0F;
        float dy = 0.0F;
        // ARGB_8888 keeps areas the drawable does not cover transparent, and keeps any alpha it
        // has.
        Bitmap.Config drawableBitmapConfig = Bitmap.Config.ARGB_8888;
        Bitmap drawableBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, drawableBitmapConfig);

        Canvas drawableBitmapCanvas = new Canvas(drawableBitmap);

        // 移动位置，否则是绘制在左上角
        drawableBitmapCanvas.translate(offsetLeft, offsetTop);

        drawableBitmapCanvas.scale(scaleWidth, scaleHeight);

        // The scale-type matrix is computed against the full canvas size. The translate and scale
        // above then squeeze that result into the area inside the padding and stroke.
        switch (scaleType) {
            case CENTER:
                dx = Math.round((canvasWidth - intrinsicWidth) * 0.5f);
                dy = Math.round((canvasHeight - intrinsicHeight) * 0.5f);
                drawableMatrix.setTranslate(dx, dy);
                break;
            case CENTER_CROP:
                // Compares aspect ratios without dividing. Example: a 200 by 100 image in a 100 by
                // 100 canvas takes this branch with scale 1 and dx -50, cropping 50 from each
                // side. The scale locals are reassigned only for the matrix, because the canvas
                // scale was already applied.
                if (intrinsicWidth * canvasHeight > intrinsicHeight * canvasWidth) {
                    float scale = canvasHeight / (float) intrinsicHeight;
                    dx = (canvasWidth - intrinsicWidth * scale) * 0.5f;
                    scaleHeight = scale;
                    scaleWidth = scale;
                } else {
                    float scale = canvasWidth / (float) intrinsicWidth;
                    dy = (canvasHeight - intrinsicHeight * scale) * 0.5f;
                    scaleHeight = scale;
                    scaleWidth = scale;
                }

                drawableMatrix.setScale(scaleWidth, scaleHeight);
                drawableMatrix.postTranslate(Math.round(dx), Math.round(dy));
                break;
            case CENTER_INSIDE:
                float scale;
                // This case never enlarges. A 50 by 50 image in a 100 by 100 canvas keeps scale 1
                // and is offset by 25 each way.
                if ((intrinsicWidth <= canvasWidth) && (intrinsicHeight <= canvasHeight)) {
                    scale = 1.0F;
                }else {
                    scale = Math.min(canvasWidth / (float) intrinsicWidth,canvasHeight / (float) intrinsicHeight);
                }
                dx = Math.round((canvasWidth - intrinsicWidth * scale) * 0.5F);
                dy = Math.round((canvasHeight - intrinsicHeight * scale) * 0.5F);

                drawableMatrix.setScale(scale, scale);
                drawableMatrix.postTranslate(dx, dy);
                break;
            // Stretches through the drawable's bounds instead of through a matrix.
            case FIT_XY:
                if(drawable!=null) {
                    drawable.setBounds(0, 0, canvasWidth, canvasHeight);
                }
                drawableMatrix = null;
                break;
            case MATRIX:
                if (drawableMatrix.isIdentity()) {
                    drawableMatrix = null;
                }
                break;
            case FIT_CENTER:
            case FIT_START:
                drawableMatrix.setRectToRect(
                        new RectF(0.0F, 0.0F, intrinsicWidth, intrinsicHeight),
                        new RectF(0.0F, 0.0F, canvasWidth, canvasHeight),
                        toScaleToFit(scaleType));
                break;

            case FIT_END:
                drawableMatrix.setRectToRect(
                        new RectF(0.0F, 0.0F, intrinsicWidth, intrinsicHeight),
                        new RectF(0.0F, 0.0F, canvasWidth, canvasHeight),
                        toScaleToFit(scaleType));
                break;
        }

        drawableBitmapCanvas.concat(drawableMatrix);
        if (drawable != null) {
            drawable.draw(drawableBitmapCanvas);
        }

        // Drawn with maskPaint while its SRC_IN mode is set; this is what clips the image to the
        // mask.
        canvas.drawBitmap(drawableBitmap, 0F, 0F, maskPaint);
    }

    private static Matrix.ScaleToFit toScaleToFit(ImageView.ScaleType scaleType) {
        switch (scaleType) {
            case FIT_START:
                return Matrix.ScaleToFit.START;
            case FIT_END:
                return Matrix.ScaleToFit.END;
            case FIT_XY:
                return Matrix.ScaleToFit.FILL;
            // FIT_CENTER reaches this default branch and maps to CENTER.
            default:
                return Matrix.ScaleToFit.CENTER;
        }
    }

    /**
     * Uses the outerRect computed earlier in the same onDraw.
     */
    private void drawBorder(final Canvas canvas) {
        // No border is drawn when the stroke width is 0 or less.
        if (strokeWidth > 0) {
            strokePaint.setColor(strokeColor);
            strokePaint.setStrokeWidth(strokeWidth);
            if (notRound) {
                // The stroke is centred on the circle, so subtracting the stroke puts its outer
                // edge on the outer rectangle. Example: 100 by 100 with stroke 4 gives radius 48,
                // painting from 46 to 50 out from the centre.
                final float radius = Math.min((outerRect.width() - strokeWidth) / 2, (outerRect.height() - strokeWidth) / 2);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, strokePaint);
            } else {
                final Path path = new Path();
                // The enlarged stroke radii keep the border's corners concentric with the mask's
                // corners drawn just before.
                updateStrokeRadii();
                path.addRoundRect(outerRect, strokeRadii, Path.Direction.CW);
                canvas.drawPath(path, strokePaint);
            }
        }
    }
}
