package com.quanevan.tyty.common.customView.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ShapeDrawables {

    public static int skinColor(int colorId) {
        return SkinFacade.getSkinColorId(colorId);
    }

    public static Drawable halfBlackBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(skinColor(R.color.ls_color_half_alpha_black));
        drawable.setCornerRadii(
                new float[]{
                        ZERO, ZERO, ZERO, ZERO,
                        AppGlobals.runtimeConfig.screenLayout.scaleX(10),
                        AppGlobals.runtimeConfig.screenLayout.scaleY(10),
                        AppGlobals.runtimeConfig.screenLayout.scaleX(10),
                        AppGlobals.runtimeConfig.screenLayout.scaleY(10),
                });
        return drawable;
    }

    //纯色GradientDrawable
    public static GradientDrawable skinSolidDrawable(int skinId) {
        return solidDrawable(skinColor(skinId));
    }

    //纯色GradientDrawable
    public static GradientDrawable solidDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable createCornerSkinShape(int bgColorId, int leftTop, int rightTop, int rightBottom, int leftBottom) {
        return createSkinShape(bgColorId, -1, -1, 0, 0, leftTop, rightTop, leftBottom, rightBottom);
    }

    public static Drawable createUniformSkinShape(int bgColorId, int width, int height, int cornerRadius) {
        return createSkinShape(bgColorId, width, height, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius);
    }

    //创建指定宽高与四个圆角的纯色背景形状（使用皮肤颜色）
    public static Drawable createSkinShapeWithCorners(int bgColorId, int width, int height, int leftTop, int rightTop, int rightBottom, int leftBottom) {
        return createSkinShape(bgColorId, width, height, 0, 0, leftTop, rightTop, leftBottom, rightBottom);
    }

    /**
     * 创建Shape(不使用皮肤)
     *
     * @param bgColor     背景色
     * @param width       宽度，-1:填充父窗口
     * @param height      高度,-1:填充父窗口
     * @param borderWidth 边框线宽度
     * @param borderColor 边框线颜色
     * @param leftTop     左上
     * @param rightTop    右上
     * @param leftBottom  左下
     * @param rightBottom 右下
     */
    public static Drawable createShape(int bgColor, int width, int height, int borderWidth, int borderColor, int leftTop,
                                       int rightTop,
                                       int leftBottom, int rightBottom) {
        GradientDrawable drawable = solidDrawable(bgColor);
        drawable.setCornerRadii(
                new float[]{
                        AppGlobals.runtimeConfig.screenLayout.scaleX(leftTop), AppGlobals.runtimeConfig.screenLayout.scaleX(leftTop),
                        AppGlobals.runtimeConfig.screenLayout.scaleX(rightTop), AppGlobals.runtimeConfig.screenLayout.scaleX(rightTop),
                        AppGlobals.runtimeConfig.screenLayout.scaleX(rightBottom), AppGlobals.runtimeConfig.screenLayout.scaleX(rightBottom),
                        AppGlobals.runtimeConfig.screenLayout.scaleX(leftBottom), AppGlobals.runtimeConfig.screenLayout.scaleX(leftBottom)
                });// 矩形圆角

        if (borderWidth > 0) {
            drawable.setStroke(AppGlobals.runtimeConfig.screenLayout.scaleX(borderWidth), skinColor(borderColor));// 矩形内部线条
        }
        drawable.setSize(width <= 0 ? -1 : width, height <= 0 ? -1 : height);
        return drawable;
    }

    //创建Shape
    public static Drawable createSkinShape(int bgColorId, int width, int height, int borderWidth, int borderColor, int leftTop,
                                           int rightTop,
                                           int leftBottom, int rightBottom) {
        GradientDrawable drawable = skinSolidDrawable(bgColorId);
        drawable.setCornerRadii(
                new float[]{
                        AppGlobals.runtimeConfig.screenLayout.scaleY(leftTop), AppGlobals.runtimeConfig.screenLayout.scaleY(leftTop),
                        AppGlobals.runtimeConfig.screenLayout.scaleY(rightTop), AppGlobals.runtimeConfig.screenLayout.scaleY(rightTop),
                        AppGlobals.runtimeConfig.screenLayout.scaleY(rightBottom), AppGlobals.runtimeConfig.screenLayout.scaleY(rightBottom),
                        AppGlobals.runtimeConfig.screenLayout.scaleY(leftBottom), AppGlobals.runtimeConfig.screenLayout.scaleY(leftBottom)
                });// 矩形圆角

        if (borderWidth > 0) {
            drawable.setStroke(AppGlobals.runtimeConfig.screenLayout.scaleY(borderWidth), skinColor(borderColor));// 矩形内部线条
        }
        drawable.setSize(width <= 0 ? -1 : width, height <= 0 ? -1 : height);
        return drawable;
    }




    static private final int ZERO = 0;

    //Spinner下拉列表项统一背景颜色，无圆角、无边框
    public static Drawable spinnerSkinBackground() {
         return PressStateDrawable.createPressSelector(solidUnselected(), solidSelected());
    }

    //Spinner下拉列表项统一背景颜色，有圆角
    public static Drawable spinnerUniformBackground() {
        return PressStateDrawable.createPressSelector(createCornerSkinShape(R.color.spinner_item_unselect_bgColor, 10, 10, 10, 10),
                createCornerSkinShape(R.color.spinner_item_selected_bgColor, 10, 10, 10, 10));
    }

    //Spinner下拉列表顶部项背景颜色，圆角
    public static Drawable spinnerTopBackground() {
        return PressStateDrawable.createPressSelector(topUnselected(), topSelected());
    }

    //Spinner下拉列表底部项背景颜色，圆角
    public static Drawable spinnerBottomBackground() {
        return PressStateDrawable.createPressSelector(bottomUnselected(), bottomSelected());
    }

    public static Drawable spinnerSkinSolidBackground() {
        return PressStateDrawable.createPressSelector(solidUnselectedAlt(), solidSelectedAlt());
    }
    public static Drawable spinnerTopCornersBackground() {
        return PressStateDrawable.createPressSelector(topUnselectedAlt(), topSelectedAlt());
    }
    public static Drawable spinnerUniformCornersBackground() {
        return PressStateDrawable.createPressSelector(createCornerSkinShape(R.color.spinner_item_unselect_bgColor, 10, 10, 10, 10),
                createCornerSkinShape(R.color.spinner_item_selected_bgColor, 10, 10, 10, 10));
    }
    public static Drawable spinnerBottomCornersBackground() {
        return PressStateDrawable.createPressSelector(bottomUnselectedAlt(), bottomSelectedAlt());
    }




    private static Drawable solidUnselected() {
        int skinId = R.color.spinner_item_unselect_bgColor;
        return skinSolidDrawable(skinId);
    }
    private static Drawable solidSelected() {
        int skinId = R.color.spinner_item_selected_bgColor;
        return skinSolidDrawable(skinId);
    }

    private static Drawable topUnselected() {
        int skinId = R.color.spinner_item_unselect_bgColor;
        return createCornerSkinShape(skinId, 10, 10, ZERO, ZERO);
    }

    private static Drawable topSelected() {
        int skinId = R.color.spinner_item_selected_bgColor;
        return createCornerSkinShape(skinId, 10, 10, ZERO, ZERO);
    }

    private static Drawable bottomUnselected() {
        int skinId = R.color.spinner_item_unselect_bgColor;
        return createCornerSkinShape(skinId, ZERO, ZERO, 10, 10);
    }

    private static Drawable bottomSelected() {
        int skinId = R.color.spinner_item_selected_bgColor;
        return createCornerSkinShape(skinId, ZERO, ZERO, 10, 10);
    }


    private static Drawable topUnselectedAlt() {
        int skinId = R.color.spinner_item_unselect_bgColor;
        return createCornerSkinShape(skinId, 10, 10, ZERO, ZERO);
    }

    private static Drawable topSelectedAlt() {
        int skinId = R.color.spinner_item_selected_bgColor;
        return createCornerSkinShape(skinId, 10, 10, ZERO, ZERO);
    }

    private static Drawable bottomUnselectedAlt() {
        int skinId = R.color.spinner_item_unselect_bgColor;
        return createCornerSkinShape(skinId, ZERO, ZERO, 10, 10);
    }

    private static Drawable bottomSelectedAlt() {
        int skinId = R.color.spinner_item_selected_bgColor;
        return createCornerSkinShape(skinId, ZERO, ZERO, 10, 10);
    }
    private static Drawable solidUnselectedAlt() {
        int skinId = R.color.spinner_item_unselect_bgColor;
        return skinSolidDrawable(skinId);
    }
    private static Drawable solidSelectedAlt() {
        int skinId = R.color.spinner_item_selected_bgColor;
        return skinSolidDrawable(skinId);
    }

}
