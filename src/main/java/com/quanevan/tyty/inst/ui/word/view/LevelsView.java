/*
 * Places level gates along a horizontal sine wave, joins them with a dotted white line and tiles a
 * background picture behind them, making the content wider than the screen so it can scroll.
 * setAdapter adds one child per gate and then an avatar child. onMeasure sizes the width from the
 * gate count, onSizeChanged builds the background tiles and reusable paths, and onLayout sets
 * gates a quarter wave period apart at the wave's height. onDraw paints the tiles and two screen
 * widths of wave, starting from the page that onScrollChanged derives from the forwarded scroll
 * offset.
 */
package com.quanevan.tyty.inst.ui.word.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LevelsView extends ViewGroup {

   private static final String TAG = LevelsView.class.getSimpleName();

   /**
    * Holds one reusable path per wave period of the drawing window; onDraw refills them by their
    * position from the window start, not by absolute period.
    */
   private LinkedList<Path> paths = new LinkedList<>();
   private SparseArray<View> childViews = new SparseArray<>();
   /**
    * Holds the vertical offset for each x within one wave period, filled once by computeWaves and
    * read with an index taken modulo WAVE_PERIOD.
    */
   private SparseIntArray waveOffsets = new SparseIntArray();

   private static final int STROKE_WIDTH = scaleWidth(12);
   private static final int WAVE_PERIOD = scaleWidth(482);
   private static final int WAVE_AMPLITUDE = scaleHeight(95);
   private static final int START_X = scaleWidth(148);
   private static final int END_PADDING = scaleWidth(200);
   private static final int AVATAR_OFFSET_Y = scaleHeight(155);

   private UserAvatar avatarView;
   private List<RectF> rects = new ArrayList<>();

   private int screenWidth;
   private int screenHeight;
   private int pageIndex;
   private int currentPage;
   private int highestGateIndex;
   private int viewHeight;
   private Bitmap leftBitmap, rightBitmap;
   private int itemWidth;
   private int itemHeight;
   private LevelAdapter adapter;
   private Paint paint;

   public LevelsView(Context context) {
       this(context, null);
   }

   public LevelsView(Context context, AttributeSet attrs) {
       this(context, attrs, 0);
   }

   public LevelsView(Context context, AttributeSet attrs, int defStyleAttr) {
       super(context, attrs, defStyleAttr);

       // The context is cast to Activity, so the view must be created with an Activity context.
       // The screen width read here sets the page size for scroll paging and the minimum content
       // width.
       int[] screenSize = ViewUtils.getScreenSize((Activity) context);
       screenWidth = screenSize[0];
       screenHeight = screenSize[1];

       paint = new Paint();
       paint.setAntiAlias(true);
       paint.setStyle(Paint.Style.STROKE);
       paint.setColor(Color.WHITE);
       paint.setStrokeWidth(STROKE_WIDTH);
       paint.setStrokeCap(Paint.Cap.ROUND);
       // A 0.1 dash with a round cap and a 20-unit gap gives a row of round dots about
       // STROKE_WIDTH across instead of a solid line.
       paint.setPathEffect(new DashPathEffect(new float[]{0.1f, scaleWidth(20)}, 0));
       setWillNotDraw(false);

       loadBitmaps();
   }

   private void loadBitmaps() {
       leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_path_1_fairyland_phone);
       rightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_path_2_fairyland_phone);
   }

   /**
    * Rebuilds every child: one per adapter item in order, then the avatar, so child n is gate n
    * and the avatar is added last. The avatar exists only after this call, and setGateIndex needs
    * it.
    */
   public void setAdapter(LevelAdapter adapter) {
       this.adapter = adapter;
       removeAllViews();
       childViews.clear();
       for (int i = 0; i < adapter.getCount(); i++) {
           View childView = adapter.getView(getContext(), i);
           addView(childView);

           childViews.put(i, childView);
       }
       addView(avatarView = new UserAvatar(getContext()));
   }

   public View getChildView(int index) {
       return childViews.get(index);
   }


   boolean wavesComputed;

   private void computeWaves() {
       if (wavesComputed)
           return;
       for (int i = 0; i < WAVE_PERIOD; i++) {
           // A frequency of 2π/WAVE_PERIOD maps the table's pixels onto exactly one period. The
           // sign is flipped because screen y grows downward, so a positive sine value ends up
           // above the centre line.
           int offset = -(int) waveY(i, WAVE_AMPLITUDE, (float) (Math.PI / WAVE_PERIOD * 2), 0f, 0f);
           waveOffsets.put(i, offset);
       }
       wavesComputed = true;
   }


   @Override
   protected void onScrollChanged(int l, int t, int oldl, int oldt) {
       super.onScrollChanged(l, t, oldl, oldt);
       // The page is the scroll offset in whole screen widths, and a redraw is requested only when
       // it changes; with a 1080-pixel screen, offset 1079 is page 0 and 1080 is page 1.
       pageIndex = l / screenWidth;
       if (currentPage != pageIndex) {
           postInvalidate();
           currentPage = pageIndex;
       }
   }

   @Override
   protected void onDraw(Canvas canvas) {
       super.onDraw(canvas);
       computeWaves();

       Path path = null;
       for (RectF boudnaryRect : rects) {
           // The first test implies the second, so a tile is drawn whenever its left edge is at or
           // before currentPage + 2 screen widths; on page 0 with a 1080-pixel screen, tiles
           // starting up to 2160 are drawn.
           if ((currentPage * screenWidth >= boudnaryRect.left) || ((currentPage + 2) * screenWidth >= boudnaryRect.left)) {
               if (boudnaryRect.left == 0) {
                   canvas.drawBitmap(leftBitmap, null, boudnaryRect, paint);
               } else {
                   canvas.drawBitmap(rightBitmap, null, boudnaryRect, paint);
               }
           }
       }
       if (adapter == null) return;
       int right = WAVE_PERIOD * (adapter.getCount() - 1) / 4;
       // The window covers two screen widths from the current page, snapped down to whole wave
       // periods so each path starts at the same phase; the end is capped at the last gate's x.
       int itemIndexStart = currentPage * screenWidth / WAVE_PERIOD * WAVE_PERIOD;
       int itemIndexEnd = (int) ((currentPage + 2f) * screenWidth) / WAVE_PERIOD * WAVE_PERIOD;
       if (itemIndexEnd > right) itemIndexEnd = right;
       for (int x = itemIndexStart; x < itemIndexEnd; x++) {
           int i = x;
           int pathIndex = (i - itemIndexStart) / WAVE_PERIOD;
           int offsetIndex = (i + getWaveStartOffset()) % WAVE_PERIOD;
           int offset = waveOffsets.get(offsetIndex);
           int y = getMeasuredHeight() / 2 + offset;

           // Stops once the window needs more periods than onSizeChanged created paths for.
           if (paths.size() < pathIndex + 1) break;

           // Entering a new period resets that path and starts it at this point; later points in
           // the same period extend it.
           if (paths.get(pathIndex) != path) {
               path = paths.get(pathIndex);
               path.reset();
               path.moveTo(i + START_X, y);
           } else {
               if (path != null) path.lineTo(i + START_X, y);
           }
       }

       int lastIndex = paths.size() - 1;
       // Draws the paths in list order and stops after the last one filled in this frame, so paths
       // further down the list are not drawn.
       for (int j = 0; path != null && j <= lastIndex; j++) {
           canvas.drawPath(paths.get(j), paint);
           if (paths.get(j) == path) break;
       }
   }


   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
       if (getChildCount() == 0)
           return;
       computeWaves();
       if (adapter == null)
           return;

       if (this.itemHeight == 0) this.itemHeight = getChildAt(0).getMeasuredHeight();
       if (this.itemWidth == 0) this.itemWidth = getChildAt(0).getMeasuredWidth();

       int right = WAVE_PERIOD / 4;
       for (int i = 0; i < getChildCount(); i++) {
           // Gate i sits a quarter period after gate i-1. With the 3/4-period start offset, the
           // heights cycle through bottom, centre, top, centre: gate 0 reads slot 3P/4, where the
           // sine is -1, giving y = centre + WAVE_AMPLITUDE, and gate 2 reads slot P/4, giving
           // centre - WAVE_AMPLITUDE.
           int measuredPositionX = START_X + WAVE_PERIOD * i / 4;
           int measuredPositionY = getMeasuredHeight() / 2 + waveOffsets.get((measuredPositionX - START_X + getWaveStartOffset()) % WAVE_PERIOD);
           View childView = getChildAt(i);

           // Any child that is not a LevelItem is placed as the avatar, centred over the adapter's
           // current gate and raised by AVATAR_OFFSET_Y.
           if (!(childView instanceof LevelItem)) {
               int left2 = START_X + WAVE_PERIOD * adapter.getCurIndex() / 4 - childView.getMeasuredWidth() / 2;

               int top = getMeasuredHeight() / 2 + waveOffsets.get(((WAVE_PERIOD * adapter.getCurIndex() / 4) + getWaveStartOffset()) % WAVE_PERIOD) - AVATAR_OFFSET_Y;
               childView.layout(left2,
                       top,
                       left2 + childView.getMeasuredWidth(),
                       top + childView.getMeasuredHeight()
               );
           } else {
               int left = measuredPositionX - itemWidth / 2;
               int top = measuredPositionY - itemHeight / 2;

               Log.d(TAG, "onLayout: " + i);
               childView.layout(left,
                       top,
                       left + itemWidth,
                       top + itemHeight);
           }
       }
   }

   private int getWaveStartOffset() {
       return WAVE_PERIOD * 3 / 4;
   }

   // 移动头像到某一小册的位置
   public void setGateIndex(int index) {
       // Uses the same position onLayout gives the avatar, but applies it through setX and setY,
       // which set the translation so the avatar lands on these coordinates without a new layout;
       // the avatar must already be measured.
       int left = START_X + WAVE_PERIOD * index / 4 - avatarView.getMeasuredWidth() / 2;
       int top = getMeasuredHeight() / 2 + waveOffsets.get(((WAVE_PERIOD * index / 4) + getWaveStartOffset()) % WAVE_PERIOD) - AVATAR_OFFSET_Y;

       avatarView.setX(left);
       avatarView.setY(top);
   }

   public void setHighestGateIndex(int highestGateIndex) {
       this.highestGateIndex = highestGateIndex;
   }

   public int getCurHighestLevelIndex() {
       return highestGateIndex;
   }

   public int getLevelsCount() {
       return adapter.getCount();
   }

   public int getGateX(int index) {
       return START_X + (index * WAVE_PERIOD / 4);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       if (getChildCount() != 0) {
           for (int i = 0; i < getChildCount(); i++) {
               measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
           }
       }


       int w = measureContentWidth();
       w = w < screenWidth ? screenWidth : w;
       int h = measureSize(heightMeasureSpec);
       setMeasuredDimension(w, h);
   }

   private int measureContentWidth() {
       if (adapter == null) return screenWidth;
       // This is the last gate's x plus the end padding; with 9 gates it is START_X + 2 *
       // WAVE_PERIOD + END_PADDING.
       return START_X + (adapter.getCount() - 1) * WAVE_PERIOD / 4 + END_PADDING;
   }

   private int measureSize(int measureSpec) {
       int result = 0;
       int mode = MeasureSpec.getMode(measureSpec);
       int specSize = MeasureSpec.getSize(measureSpec);

       if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
           result = specSize;
       } else
           result = 500;

       return result;
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
       super.onSizeChanged(w, h, oldw, oldh);
       viewHeight = h;
       rects.clear();
       int width = leftBitmap.getWidth();
       int height = leftBitmap.getHeight();
       // Each tile keeps its picture's aspect ratio at the view's height: a 400x800 picture in a
       // 1600-high view becomes a tile 800 wide.
       int left1 = (int) Math.floor((1f * getMeasuredHeight() / height) * width);

       int width2 = rightBitmap.getWidth();
       int height2 = rightBitmap.getHeight();
       int left2 = (int) Math.floor((1f * getMeasuredHeight() / height2) * width2);

       rects.add(new RectF(0, 0, left1, getMeasuredHeight()));
       // Example: a width of 3000 with left1 at 800 and left2 at 1000 gives 2 full tiles plus 1
       // for the 200 left over, placed at x 800, 1800 and 2800.
       int repeatCount = (getMeasuredWidth() - left1) / left2;
       int remainder = (getMeasuredWidth() - left1) % left2;
       // One more tile when the width after the first tile is not a multiple of the tile width,
       // covering the last partial span.
       repeatCount += remainder == 0 ? 0 : 1;

       for (int i = 0; i < repeatCount; i++) {
           rects.add(new RectF(i * left2 + left1, 0, i * left2 + left1 + left2, getMeasuredHeight()));
       }

       // Counts the wave periods spanned between START_X and END_PADDING, rounded to the nearest
       // whole number; one path is added for each.
       float rate = 1.0f * (getMeasuredWidth() - START_X - END_PADDING) / WAVE_PERIOD;
       int roundUp = Math.round(rate);

       for (int i = 0; i < roundUp; i++) {
           paths.add(new Path());
       }
   }


   private double waveY(int x, float waveA, float waveF, float waveRad, float waveH) {
       return waveA * Math.sin(waveF * x + waveRad) + waveH;
   }


   private static int scaleHeight(int size) {
       return AutoUtils.getPercentHeightSize(size);
   }

   private static int scaleWidth(int size) {
       return AutoUtils.getPercentWidthSize(size);
   }
}
