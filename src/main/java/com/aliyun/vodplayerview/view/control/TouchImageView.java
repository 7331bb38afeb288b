/*
 * Draws a single handle bitmap at the position held in matrixA and lets the user drag it
 * horizontally along a seek bar whose width and range come from setSeekBar. setSeekBar turns a
 * progress in ms into a start x, setImageBitmap scales or places the bitmap there, and
 * onTouchEvent moves matrixA only when matrixCheck accepts the candidate position. Two instances
 * tagged "A" and "B" read each other's edges through the ControlView's getmBtnA/getmBtnB and
 * getPoint, so setSeekBar must run before touches begin. lsImageViewMove is told each time a drag
 * ends.
 */
package com.aliyun.vodplayerview.view.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.aliyun.vodplayerview.view.interfaces.LSImageViewMove;

public class TouchImageView extends ImageView {
    Bitmap bitmap;
    float x_down = 0;
    float y_down = 0;
    /**
     * Current placement drawn by onDraw; matrixB holds the candidate during a drag, and
     * savedMatrix holds the placement captured at ACTION_DOWN.
     */
    public Matrix matrixA = new Matrix();
    Matrix matrixB = new Matrix();
    Matrix savedMatrix = new Matrix();
    private static final int NONE = 0;
    private static final int DRAG = 1;
    int mode = NONE;
    boolean matrixCheck = false;
    private ControlView controlView;
    float mBaseX;
    private boolean isClick;
    private String tag;
    private boolean isChangeLocation;
    private LSImageViewMove lsImageViewMove;

    public Matrix getMatrixA() {
        return matrixA;
    }

    public TouchImageView(Context context) {
        this(context, null);
        setScaleType(ScaleType.CENTER);
    }

    private boolean location = false;


    public boolean isMove() {
        return move;
    }

    public void setMove(boolean move) {
        this.move = move;
    }

    private boolean move = true;
    private int mSeekBarWeight;

    //LSImageViewMove ImageView view移动监听
    //seekBarMax seekBar最大值
    //seekBarWeightrightProgress 进度条的长度
    //rightProgress 进度条的进度ms
    //tag A或者B
    public void setSeekBar(int seekBarMax, int seekBarWeightrightProgress, int seekBarHeigh, int rightProgress, ControlView controlView, String tag, LSImageViewMove lsImageViewMove, int moveDistanceMs) {
        mSeekBarWeight = seekBarWeightrightProgress;
        // Maps progress to x with 20 kept free at each end: max 100000, width 1040 and progress
        // 50000 give 50000 * 1000 / 100000 + 20 = 520.
        mBaseX = ((float) rightProgress * (seekBarWeightrightProgress - 40)) / seekBarMax + 20;
        mSeekBarheigh = seekBarHeigh;
        this.controlView = controlView;
        this.tag = tag;
        this.lsImageViewMove = lsImageViewMove;
    }

    private int mSeekBarheigh;

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 图片位置属性
    Matrix oldMatrix = new Matrix();
    float[] dst = new float[2];

    public TouchImageView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        if (bm != null) {
            matrixA = new Matrix();
            float x = mBaseX;
            // Relative room left beside the bitmap's height: a view 100 high with a 100-high
            // bitmap gives 0, which is below 0.2 and triggers scaling.
            float y = (getHeight() - bitmap.getHeight()) / (float) bitmap.getHeight();
            if (y < 0.2 && getHeight() > 0) {
                // Scales to 80% of the view height and calls setImageBitmap again with the result;
                // continuing the example, the 80-high bitmap gives (100 - 80) / 80 = 0.25, so the
                // second call takes the translate branch.
                matrixA.postScale((float) (getHeight()  * 0.8) / bitmap.getHeight(), (float) (getHeight()  * 0.8) / bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrixA, true);
                setImageBitmap(bitmap);
            } else {
                // Puts the left edge at mBaseX and centres the bitmap vertically, for example y =
                // 50 - 40 = 10 in the example above; before layout getHeight() is 0, so this
                // branch runs with a negative y.
                matrixA.postTranslate(x, (getHeight() / (float) 2) - (bitmap.getHeight() / (float) 2));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.save();
            canvas.drawBitmap(bitmap, matrixA, null);
            canvas.restore();
        }
    }

    /**
     * 是否可以拖动;
     */
    private boolean isTouchOnBitmap(MotionEvent event) {
        // Maps the touch back into bitmap coordinates through the inverse of matrixA; only x is
        // tested, with a margin of 30 on both sides, and there is no hit when no bitmap is set or
        // setMove(false) was called.
        matrixA.invert(oldMatrix);
        oldMatrix.mapPoints(dst, new float[]{event.getX(), event.getY()});
        if (bitmap != null && isMove()) {
            if (dst[0] > -30 && dst[0] < bitmap.getWidth() + 30) {
                return true;
            }
        }
        return false;
    }

    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down outside the handle is not consumed, so this view receives no further events for
        // that gesture; other actions fall through to the switch.
        if (isTouchOnBitmap(event)) {
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    isClick = false;
                    mode = DRAG;
                    x_down = event.getX();
                    y_down = event.getY();
                    savedMatrix.set(matrixA);
                    break;
                case MotionEvent.ACTION_MOVE:
                    setScaleType(ScaleType.MATRIX);
                    if (mode == DRAG) {
                        matrixB.set(savedMatrix);
                        // Only the horizontal distance from the down point is applied, always
                        // starting from the saved placement, so the handle never drifts
                        // vertically.
                        matrixB.postTranslate(event.getX() - x_down, 0);
                        // matrixCheck returns true when the candidate must be rejected, and in
                        // that case matrixA keeps its last accepted placement.
                        matrixCheck = matrixCheck();
                        if (matrixCheck == false) {
                            matrixA.set(matrixB);
                            invalidate();
                        }
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    // The listener comes from setSeekBar and is called on every up, whether or not
                    // the handle moved.
                    lsImageViewMove.mViewMoveCompleteListner();
                    break;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns the handle's left and right x in view coordinates, assuming no skew: translate x,
     * and translate x plus the scaled bitmap width.
     */
    public float[] getPoint() {
        float[] values = new float[9];
        matrixA.getValues(values);
        return new float[]{values[Matrix.MSCALE_X] * 0 + values[Matrix.MSKEW_X] * 0
                + values[Matrix.MTRANS_X], values[Matrix.MSCALE_X] * bitmap.getWidth()
                + values[Matrix.MSKEW_X] * 0 + values[Matrix.MTRANS_X]

        };
    }

    // 检查图片位置信息
    private boolean matrixCheck() {
        float f[] = new float[9];
        matrixB.getValues(f);
        // The decision below uses only the x values of the four transformed corners.
        float x1 = f[Matrix.MSCALE_X] * 0 + f[Matrix.MSKEW_X] * 0 + f[Matrix.MTRANS_X];
        float y1 = f[Matrix.MSKEW_Y] * 0 + f[Matrix.MSCALE_Y] * 0 + f[Matrix.MTRANS_Y];
        float x2 = f[Matrix.MSCALE_X] * bitmap.getWidth() + f[Matrix.MSKEW_X] * 0
                + f[Matrix.MTRANS_X];
        float y2 = f[Matrix.MSKEW_Y] * bitmap.getWidth() + f[Matrix.MSCALE_Y] * 0
                + f[Matrix.MTRANS_Y];
        float x3 = f[Matrix.MSCALE_X] * 0 + f[Matrix.MSKEW_X] * bitmap.getHeight()
                + f[Matrix.MTRANS_X];
        float y3 = f[Matrix.MSKEW_Y] * 0 + f[Matrix.MSCALE_Y] * bitmap.getHeight()
                + f[Matrix.MTRANS_Y];
        float x4 = f[Matrix.MSCALE_X] * bitmap.getWidth() + f[Matrix.MSKEW_X]
                * bitmap.getHeight() + f[Matrix.MTRANS_X];
        float y4 = f[Matrix.MSKEW_Y] * bitmap.getWidth() + f[Matrix.MSCALE_Y]
                * bitmap.getHeight() + f[Matrix.MTRANS_Y];
        float dis = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));

        // Handle A is limited only while B is visible. With bitmap width 40 and seek bar width
        // 1000, it is rejected when every corner is left of 40 or right of 960, which at scale 1
        // means its left edge below 0 or above 960. It is also rejected when its right edge x2
        // reaches B's left edge.
        if (tag.equals("A") &&controlView.getmBtnB().getVisibility() ==VISIBLE ) {
            float[] point = controlView.getmBtnB().getPoint();
            if ((x1 < bitmap.getWidth()) && (x2 < bitmap.getWidth())
                    && (x3 < bitmap.getWidth()) && (x4 < bitmap.getWidth()) || ((x1 > (mSeekBarWeight - bitmap.getWidth())) && (x2 > (mSeekBarWeight - bitmap.getWidth()))
                    && (x3 > (mSeekBarWeight - bitmap.getWidth())) && (x4 > (mSeekBarWeight - bitmap.getWidth())))) {
                return true;
            }else if(point[0]<=x2){
                return true;
            }
        }else if(tag.equals("B")){
            // For B the partner is A, whatever A's visibility: the same bounds apply, and B is
            // rejected once A's right edge point[1] reaches B's left edge x1, so the handles
            // cannot cross.
            float[] point = controlView.getmBtnA().getPoint();
            if ((x1 < bitmap.getWidth()) && (x2 < bitmap.getWidth())
                    && (x3 < bitmap.getWidth()) && (x4 < bitmap.getWidth()) || ((x1 > (mSeekBarWeight - bitmap.getWidth())) && (x2 > (mSeekBarWeight - bitmap.getWidth()))
                    && (x3 > (mSeekBarWeight - bitmap.getWidth())) && (x4 > (mSeekBarWeight - bitmap.getWidth())))) {
                return true;
            }else if(point[1]>=x1){
                return true;
            }
        }

        return false;
    }




}
