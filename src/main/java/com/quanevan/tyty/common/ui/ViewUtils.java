/*
 * Static helpers for Android views: applying one shared Typeface across view trees, sizing dialogs
 * and reading screen metrics, converting dimension resources between px and dp, and switching
 * views between enabled and disabled looks through SkinFacade skin resources. Static state is
 * shared by all callers. The typeface helpers apply whatever the typeface field currently holds.
 * screenHeight caches the last measured height. A lazily created cache keeps the tab title text
 * size. Conversions that take no context read AppGlobals.appContext, so it must be set first.
 */
package com.quanevan.tyty.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.sylanix.lib_common.utils.display.DensityUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public class ViewUtils {

    /**
     * Shared font used by every typeface helper here; nothing in this class assigns it, so it must
     * be set before those helpers run.
     */
    public static Typeface typeface;

    private static float textScale = 1.0f;

    /**
     * Last screen height in pixels measured by getScreenSize; 0 means not yet measured, which is
     * how getScreenHeight decides to measure.
     */
    public static int screenHeight = 0;

    /**
     * 查找控件
     */
    public static <T> T findView(View view, int viewId) {
        // Unchecked cast to whatever type the caller assigns to; a wrong type fails with
        // ClassCastException at that assignment, and an unknown id gives null.
        return (T) view.findViewById(viewId);
    }

    /**
     * Returns the shared field; the context is not read.
     */
    public static Typeface getTypeface(Context context) {
        return typeface;
    }

    /**
     * Null entries are skipped; any TextView, subclasses included, gets the shared typeface, and
     * other views are left as they are.
     */
    public static void applyTypeface(Context context, View... views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            } else if (view instanceof EditText) {
                ((EditText) view).setTypeface(typeface);
            } else if (view instanceof Button) {
                ((Button) view).setTypeface(typeface);
            } else if (view instanceof RadioButton) {
                ((RadioButton) view).setTypeface(typeface);
            }
        }

    }

    /**
     * Starts at the decor view so the whole window is covered; views added after this call are not
     * updated.
     */
    public static void applyTypefaceToActivity(Activity activity) {
        applyTypefaceRecursive(activity, activity.getWindow().getDecorView());

    }

    /**
     * Same walk for a dialog, using the dialog's own context and its window's decor view as the
     * root.
     */
    public static void applyTypefaceToActivity(Dialog dialog) {
        applyTypefaceRecursive(dialog.getContext(), dialog.getWindow().getDecorView());
    }

    public static void applyTypefaceToViews(Context context, View... views) {
        for (View view : views) {
            applyTypefaceRecursive(context, view);
        }
    }

    /**
     * Depth-first: groups recurse into their children, and leaves go to applyTypeface, which skips
     * null, so a null root does nothing.
     */
    public static void applyTypefaceRecursive(Context context, View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i) instanceof ViewGroup) {
                    applyTypefaceRecursive(context, ((ViewGroup) view).getChildAt(i));
                } else {
                    applyTypeface(context, ((ViewGroup) view).getChildAt(i));
                }
            }
        } else {
            applyTypeface(context, view);
        }
    }

    /**
     * Sizes the dialog window to the default display's pixel size from getMetrics, a fixed size
     * that does not follow later rotation, unlike setDialogMatchParent.
     */
    @Deprecated
    public static void setDialogScreenSize(Activity paramActivity, Dialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = paramActivity.getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;

        dialog.getWindow().setAttributes(lp);
    }

    /**
     * MATCH_PARENT makes the window fill its parent and follow size changes instead of using fixed
     * pixels.
     */
    public static void setDialogMatchParent(Dialog dialog) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Returns {width, height} in pixels and, as a side effect, refreshes the screenHeight cache.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = activity.getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * getRealMetrics reports the full display without subtracting system decoration such as the
     * navigation bar, so values can exceed getScreenSize; screenHeight is not touched.
     */
    public static int[] getRealScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = activity.getWindowManager();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * Measures only while the cache is 0; after that it returns the stored value until
     * getScreenSize runs again.
     */
    public static int getScreenHeight(Activity activity) {
        if (screenHeight == 0) {
            getScreenSize(activity);
        }
        return screenHeight;
    }

    public static <VIEW_TYPE> VIEW_TYPE findView2(View view, int viewId) {
        return (VIEW_TYPE) view.findViewById(viewId);
    }

    /**
     * Searches the dialog's content with the same unchecked cast as findView.
     */
    public static <VIEW_TYPE> VIEW_TYPE findDialogView(Dialog dlg, int viewId) {
        return (VIEW_TYPE) dlg.findViewById(viewId);
    }

    /**
     * Tab title size in pixels; 0 means not loaded yet.
     */
    public static final class TextSizeCache {
        int textSize;
    }

    private static TextSizeCache cache;

    /**
     * Loads the dimension once, truncating its float pixel value to int, then scales by language:
     * full size for eLan.ch, otherwise 85% truncated, e.g. 40 px gives 34 px.
     * AppGlobals.kidsSetting must be set.
     */
    public static int getTextTabTitleSize(Context context) {
        ensureCache();
        if (cache.textSize == 0) {
            cache.textSize = (int) context.getResources().getDimension(R.dimen.text_tab_left_title_font);
        }
        if (AppGlobals.kidsSetting.language == eLan.ch) {
            return cache.textSize;
        } else {
            return (int) (cache.textSize * 0.85);
        }
    }

    private static void ensureCache() {
        if (cache == null) {
            cache = new TextSizeCache();
        }
    }

    /**
     * A null context yields 0 rather than throwing; getDimensionPixelOffset truncates the pixel
     * size to int.
     */
    @Deprecated
    public static int getResourcePixelOffset(Context context, int dimResource) {
        if (context != null) {
            return context.getResources().getDimensionPixelOffset(dimResource);
        } else {
            return 0;
        }
    }

    /**
     * Converts the resource's pixels back to dp at the app density, e.g. 45 px at density 3.0
     * gives 15.
     */
    public static int getResourceDp(Context context, int dimResource) {
        return pxToDp(context.getResources().getDimensionPixelOffset(dimResource));
    }

    /**
     * Uses the AppGlobals.appContext density, not a caller's context, and rounds the float
     * quotient, e.g. 50 px / 3.0 = 16.67 gives 17.
     */
    public static int pxToDp(int pixel) {
        return Math.round(pixel / AppGlobals.appContext.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return DensityUtils.dp2px(AppGlobals.appContext, dp);
    }

    /**
     * Gives the same result as getResourceDp.
     */
    public static int getResourceDpCompat(Context context, int dimResource) {
        return pxToDp(context.getResources().getDimensionPixelOffset(dimResource));
    }

    public static int getResourceSizePxCompat(Context context, int dimResource) {
        return context.getResources().getDimensionPixelOffset(dimResource);
    }

    public static int getResourceSizePx(Context context, int dimResource) {
        return context.getResources().getDimensionPixelOffset(dimResource);
    }

    /**
     * COMPLEX_UNIT_PX applies the value as raw pixels, so density and font scale are not applied a
     * second time.
     */
    public static void setTextSizeFromResource(Context context, TextView textView, int dimResource) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResourceSizePx(context, dimResource));
    }

    public static View initTextView(TextView tv) {
        return initTextView(tv, null);
    }

    /**
     * Applies the shared font, skin color, centered gravity, zero padding and the tab title size;
     * null text keeps the view's current text. Returns the same view.
     */
    public static View initTextView(TextView textView, String text) {

        textView.setTypeface(getTypeface(textView.getContext()));
        textView.setTextColor(SkinFacade.getSkinColorId(R.color.tab_left_title_color_normal));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 0, 0, 0);
        if (text != null) {
            textView.setText(text);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextTabTitleSize(textView.getContext()));

        return textView;
    }

    /**
     * Enabled and clickable follow the flag, while the background and, for TextViews, the text
     * color come from skin resources; the disabled look is the same as in setThemeStrokeState.
     */
    public static void setQingButtonState(View view, boolean isQing) {
        view.setEnabled(isQing);
        view.setClickable(isQing);

        if (isQing) {
            SkinFacade.setViewBackground(view, R.drawable.background_qing_short);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
            }
        } else {
            SkinFacade.setViewBackground(view, R.drawable.background_hui_short);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(SkinFacade.getSkinColorId(R.color.text_button_disable_color));
            }
        }
    }

    /**
     * Same enable and disable pattern as setQingButtonState, with a stroke background in the
     * enabled state.
     */
    public static void setThemeStrokeState(View view, boolean isThemeStroke) {
        view.setEnabled(isThemeStroke);
        view.setClickable(isThemeStroke);

        if (isThemeStroke) {
            SkinFacade.setViewBackground(view, R.drawable.background_theme_stroke_short);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
            }
        } else {
            SkinFacade.setViewBackground(view, R.drawable.background_hui_short);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(SkinFacade.getSkinColorId(R.color.text_button_disable_color));
            }
        }
    }

    /**
     * Null is ignored; disabled views are dimmed to 0.7 alpha and enabled ones are fully opaque.
     */
    public static void setEnabledWithAlpha(View view, boolean isEnable) {
        if (null == view)
            return;
        view.setEnabled(isEnable);
        view.setClickable(isEnable);
        if (isEnable) {
            view.setAlpha(1);
        } else {
            view.setAlpha(0.7f);// 0.7 设置透明度（1.0完全不透明，0.0完全透明）
        }

    }

    /**
     * Behaves the same as setEnabledWithAlpha.
     */
    public static void setEnabledAlpha(View view, boolean isEnable) {
        if (null == view)
            return;
        view.setEnabled(isEnable);
        view.setClickable(isEnable);
        if (isEnable) {
            view.setAlpha(1);
        } else {
            view.setAlpha(0.7f);
        }
    }

    /**
     * Changes only alpha; enabled and clickable state stay as they are.
     */
    public static void setAlphaOnly(View view, boolean isEnable) {
        if (isEnable) {
            view.setAlpha(1);
        } else {
            view.setAlpha(0.7f);
        }
    }

    /**
     * false maps to INVISIBLE, which keeps the view's layout space, unlike GONE; null is ignored.
     */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Resolves through the skin; the context is not read.
     */
    public static int getColor(Context context, int colorId) {
        return SkinFacade.getSkinColorId(colorId);
    }

    /**
     * Masks out the size bits; since the size constants rise from small to xlarge, both LARGE and
     * XLARGE count as large.
     */
    public static boolean isLargeScreen(Activity activity) {
        Configuration c = activity.getResources().getConfiguration();
        int screenLayout = c.screenLayout;
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        return (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public static boolean isPortrait(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Each click flips the selected state, swaps the label between two skin strings and passes the
     * new state to the listener: true after selecting, false after deselecting. The initial label
     * is the unselected one, but the selected state itself is not reset here.
     */
    public static void setupConfirmButton(final ColorFiltButton button, final BooleanFinishListener listener) {
        button.setText(SkinFacade.getSkinString(R.string.button_s_chu));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.isSelected()) {
                    button.setSelected(false);
                    button.setText(SkinFacade.getSkinString(R.string.button_s_chu));
                    listener.onFinish(false);
                } else {
                    button.setSelected(true);
                    button.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
                    listener.onFinish(true);
                }
            }
        });
    }
}
