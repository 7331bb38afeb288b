/*
 * Adds its own paging rule for screens whose physical diagonal is at least 4 inches. The
 * constructors measure the diagonal. In that mode the x where the finger lifts is compared with
 * the x saved at touch down, and travel beyond a tenth of the screen width moves one page through
 * a reflective call to the support ViewPager's internal page setter. onInterceptTouchEvent and
 * onTouchEvent share the down x, so the start is known even when a child received the down.
 * Smaller screens keep the inherited behavior.
 */
package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CompatibleBigDeviceHackyViewPager extends HackyViewPager {

    private float touchDownX;
    /**
     * Pixel travel needed to change page; the value 10 remains only on small screens, where it is
     * never read.
     */
    private int swipeThreshold = 10;
    private boolean bigDeviceMode = false;
    /**
     * When false, every event is refused before it reaches the pager or its children.
     */
    private boolean dispatchEnabled = true;
    /**
     * When true, a down is not intercepted and its x is not recorded.
     */
    private boolean interceptBlocked = false;

    public CompatibleBigDeviceHackyViewPager(Context context) {
        super(context);
        configureForDevice(context);
    }

    public CompatibleBigDeviceHackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureForDevice(context);
    }

    private void configureForDevice(Context context) {
        float size = getScreenDiagonalInches(context);

        if (size < 4) {
            bigDeviceMode = false;
        } else {
            bigDeviceMode = true; // 大于4inch的设备单独处理， 否则默认操作
            // A tenth of the screen width, rounded: 1080 px gives (int)(108 + 0.5) = 108.
            swipeThreshold = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.1 + 0.5);
        }
    }

    /**
     * Converts the pixel counts to inches with each axis's physical dpi and returns the
     * hypotenuse. A 1080x1920 screen at 480 dpi gives 2.25 and 4.0 inches, so sqrt(21.0625) ≈
     * 4.59. Only xdpi, ydpi and the pixel counts affect the result.
     */
    public static float getScreenDiagonalInches(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        float density = context.getResources().getDisplayMetrics().density;
        float xdpi = context.getResources().getDisplayMetrics().xdpi;
        float ydpi = context.getResources().getDisplayMetrics().ydpi;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        float width = widthPixels / xdpi;
        float height = heightPixels / ydpi;
        double pingmusize = width * width + height * height;
        Log.e("dzt_pager", "getPingMuSize:width " + width + "height" + height + "尺寸" + Math.sqrt(pingmusize));
        return (float) Math.sqrt(pingmusize);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!dispatchEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (bigDeviceMode) {
            // getAction is compared unmasked, so down and up events of a second finger match no
            // case.
            int action = event.getAction();
            float x = event.getX();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    Log.d("dzt_pager", "[BTViewPager->]onTouchEvent ACTION_MOVE");
                    break;
                case MotionEvent.ACTION_DOWN:
                    touchDownX = x;
                    break;
                case MotionEvent.ACTION_UP:
                    Log.d("dzt_pager", "Item = " + getCurrentItem() + " count = " + getChildCount());
                    // Moving right past the threshold goes back one page: a down at 500 and an up
                    // at 650 give +150 > 108, and the item drops by one unless it is already 0.
                    if (x - touchDownX > swipeThreshold) {
                        if (getCurrentItem() > 0) {
                            scrollToItem(getCurrentItem() - 1);
                            // Returning here skips the inherited up handling for this gesture.
                            return true;
                        }
                    } else if (x - touchDownX < -swipeThreshold) {
                        // Moving left pages forward only while an adapter is set and the current
                        // item is not the last one.
                        if (getAdapter() != null && getCurrentItem() < getAdapter().getCount() - 1) {
                            scrollToItem(getCurrentItem() + 1);
                            return true;
                        }
                    }
                    break;
            }
        }
        Log.d("dzt_pager", "[BTViewPager->]onTouchEvent--end");
        // Reached on small screens, for down and move, and for an up whose travel is short or that
        // is already on the first or last page.
        return super.onTouchEvent(event);
    }

    private void scrollToItem(int item) {
        try {
            // Lookup and invocation failures are caught and printed, so the page stays where it
            // was while onTouchEvent still reports the event as handled.
            Class<?> viewpagerClass = Class.forName("android.support.v4.view.ViewPager");
            Method[] DeclaredMethods = viewpagerClass.getDeclaredMethods();
            for (Method method : DeclaredMethods) {
                method.setAccessible(true);
                Log.e("dzt_pager", "snapToScreen: " + method.getName());
            }
            // Invoked with the smooth-scroll and always flags set and a velocity of 10.
            Method settItem = viewpagerClass.getDeclaredMethod("setCurrentItemInternal", int.class, boolean.class, boolean.class, int.class);
            settItem.setAccessible(true);
            settItem.invoke(this, item, true, true, 10);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("dzt_pager","[BTViewPager->]onInterceptTouchEvent");
        int action = ev.getAction();
        float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.d("dzt_pager","onInterceptTouchEvent---ACTION_DOWN ");
                if (interceptBlocked) {
                    return false;
                }
                // The start is saved here because, when a child takes the down, onTouchEvent only
                // sees this gesture after interception.
                touchDownX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("dzt_pager","onInterceptTouchEvent---ACTION_MOVE ");
                break;
            case MotionEvent.ACTION_UP:
                Log.d("dzt_pager","onInterceptTouchEvent---ACTION_UP ");
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
