/*
 * A circular color picker: it scales a color-wheel drawable to a square of side 2*radius, draws a
 * selector marker over it and reports the pixel color under the marker to a listener while the
 * user drags. Each constructor runs initAttributes, which reads radius and center color from the
 * color_picker styleable and creates the bitmap, center point and paints that onMeasure, onDraw
 * and onTouchEvent then use. Drags that stay within radius minus a quarter of selectorSize place
 * the marker directly. Drags farther out are projected back onto that circle through pointOnCircle
 * and angleBetween.
 */
package com.google.android.apps.brushes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quanevan.brushes.R;

public class ColorPickView extends View {

    public interface  OnColorChangedListener
    {
        void onColorChanged(int color);
    }
     //中心点到拖动选择的距离
    private int distance;
     //选择器的图标大小
    private Context context;
    /**
     * Used only as selectorSize/4, which is 16 in integer math: it is both the marker's draw
     * offset and the margin kept inside the radius.
     */
    private int selectorSize = 65;
    private Bitmap colorBitmap;
    private Bitmap selectorBitmap;
    private Point selectedPoint;
   //圆的中心点
    private Point center;
    private OnColorChangedListener listener;
    //半径，中心点颜色，圆的画笔
    private int radius,centerColor;
    private Paint bitmapPaint;
     //中心点的画笔
    private Paint centerPaint;
    public ColorPickView(Context context) {
        super(context);
        this.context=context;
        initAttributes(null);
    }
    public ColorPickView(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        initAttributes(attrs);
    }

    public ColorPickView(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        this.context=context;
        initAttributes(attrs);
    }
   //监听颜色变化
    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }
     //初始化属性、图片和画笔
    private void initAttributes(AttributeSet attrs) {
        TypedArray a= context.obtainStyledAttributes(attrs,R.styleable.color_picker);
        try {
            // With the default of 100 px, the wheel and the view are 200x200 and the center is
            // (100,100).
            radius = a.getDimensionPixelOffset(R.styleable.color_picker_circle_radius,100);
            centerColor=a.getColor(R.styleable.color_picker_center_color,Color.WHITE);
        }finally {
            a.recycle();
        }
//       获取图片
       colorBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.piccolor);
       // Scaling to a 2*radius square makes bitmap pixels match view coordinates, so getPixel at
       // selectedPoint reads the color under the marker.
       colorBitmap=Bitmap.createScaledBitmap(colorBitmap,
                                            radius *2,
                                            radius *2,
                                             false);
//       初始化圆心，画笔，中心点画笔
        center=new Point(radius,radius);
        // The marker starts at the wheel's center.
        selectedPoint=new Point(center);
        bitmapPaint=new Paint();
        bitmapPaint.setAntiAlias(true);
        centerPaint=new Paint();
        centerPaint.setColor(centerColor);

    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        canvas.drawBitmap(colorBitmap,0,0,bitmapPaint);
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = 2;
        // inSampleSize 2 decodes the marker at half width and height, and it is decoded again on
        // every draw.
        selectorBitmap=  BitmapFactory.decodeResource(getResources(), R.drawable.ls_select_colour_circle,option);
        canvas.drawBitmap(selectorBitmap,selectedPoint.x-selectorSize/4,selectedPoint.y-selectorSize /4,centerPaint);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                distance = distance(event.getX(), event.getY(), center
                        .x, center.y);
//                如果选中点删去中心点distance在半径和半径减去图标大小之间，跳出函数
                if(distance>radius-selectorSize /4){
                    return true;
                }
//  小于或等于半径-图标大小
                break;

            case MotionEvent.ACTION_MOVE:
                distance = distance(event.getX(), event.getY(), center
                        .x, center.y);
//                有触屏事件的点到中心距离在半径减去图标之间
               if(distance<=radius-selectorSize /4){
//                    选中的点设为touch事件的点，图片中心
                    selectedPoint.set((int) event.getX(),(int) event.getY());
               }else {
//                   否则选择点距离中心的公式

                selectedPoint= pointOnCircle(center, new Point((int) event.getX(), (int) event.getY()),
                                            radius - selectorSize / 4);

               }
                // The color is read after clamping, so the point lies within the scaled bitmap.
                listener.onColorChanged(colorBitmap.getPixel(selectedPoint.x,selectedPoint.y));
                break;


        }
        invalidate();
        return true;
    }
       @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored, so the view is always a 2*radius square.
        setMeasuredDimension(radius*2,radius*2);
    }

//    返回两点距离的函数
    public static int distance(float x1, float y1, float x2,
                               float y2) {
        // The cast truncates toward zero, so 3.9 becomes 3.
        return (int) Math.sqrt(Math.pow(x1 - x2, 2)
                + Math.pow(y1 - y2, 2));
    }

//    返回中心点指向另一点方向上、距离中心为radius的点
    public static Point pointOnCircle(Point center, Point other,
                                      int radius) {
        float angle = angleBetween(center, other);
        return new Point(center.x
                + (int) (radius * Math.cos(angle)), center.y
                + (int) (radius * Math.sin(angle)));
    }

//    返回中心点到另一点连线与x轴的夹角（弧度）
    public static float angleBetween(Point center,
                                     Point other) {
        float dX = other.x - center.x;
        float dY = other.y - center.y;
        // acos gives 0 to pi, and the sign is flipped when other is above center because y grows
        // downward, giving -pi to pi. If other equals center, the division yields NaN, and
        // pointOnCircle then returns center because NaN casts to 0.
        return (float) (Math
                .acos(dX
                        / (float) Math.sqrt(dX * dX + dY
                        * dY)) * (other.y < center.y ? -1
                : 1));
    }
}
