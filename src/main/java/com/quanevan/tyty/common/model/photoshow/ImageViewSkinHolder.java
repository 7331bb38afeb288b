/*
 * Shows one of two skin image resources in an ImageView, picked by a boolean selection state that
 * arrives through onResult. Each redraw sets the image with SkinFacade and, when alpha is nonzero,
 * reapplies a corner radius through CornerRadiusUtils using factor. Redraws run at once on the
 * main thread and are posted to the main handler otherwise. updateSkinIds swaps both resources and
 * redraws with the last selection.
 */
package com.quanevan.tyty.common.model.photoshow;

import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.Utils.tagged.BooleanCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.CornerRadiusUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

public class ImageViewSkinHolder implements BooleanCallback {

    private int selectedSkinId;
    private int normalSkinId;

    private ImageView view;

    private boolean selected;

    /**
     * A nonzero value turns on the corner radius at each redraw. Only the four-argument
     * constructor sets it.
     */
    int alpha=0;

    /**
     * Read only when a redraw runs, so a new value from setFactor shows at the next onResult or
     * updateSkinIds.
     */
    float factor = 1;

    public ImageViewSkinHolder (ImageView view, int selectedSkinId, int normalSkinId) {
        this.view = view;
        this.selectedSkinId = selectedSkinId;
        this.normalSkinId = normalSkinId;
        this.selected = false;
        // The holder starts unselected, so the normal resource is shown first.
        SkinFacade.setImageViewSrc(view, normalSkinId);
        if(alpha!=0){

            CornerRadiusUtils.setImageCornerRadius(view,factor,alpha);

        }
    }

    public ImageViewSkinHolder (ImageView view, int selectedSkinId, int normalSkinId,int alpha) {
        // The delegated constructor runs while alpha is still 0 and skips the radius, so it is
        // applied here after alpha is assigned.
        this(view,selectedSkinId,normalSkinId);
        this.alpha=alpha;
        if(alpha!=0){
            CornerRadiusUtils.setImageCornerRadius(view,factor,alpha);
        }
    }

    public ImageView getView() {
        return view;
    }

    protected void updateSkinIds (int selectedSkinId, int normalSkinId) {
        this.selectedSkinId = selectedSkinId;
        this.normalSkinId = normalSkinId;
        // Redraws with the stored selection so the new ids show right away.
        onResult(selected);
    }

    @Override
    public void onResult(boolean selected) {
        // The runnable reads this field when it runs, not when it is posted, so a posted redraw
        // uses the latest selection.
        this.selected = selected;
        // 进行UI的处理前，保证在UIThread下运行。
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (ImageViewSkinHolder.this.selected) {
                    SkinFacade.setImageViewSrc(view, selectedSkinId);
                } else {
                    SkinFacade.setImageViewSrc(view, normalSkinId);
                }

                if(alpha!=0){

                    CornerRadiusUtils.setImageCornerRadius(view,factor,alpha);

                }
            }
        };
        if (AppHelper.isMainThread()) {
            runnable.run();
        } else {
            AppGlobals.runtimeConfig.mainHandler.post(runnable);
        }
    }

    public void setEnabled(boolean enabled) {
        view.setEnabled(enabled);
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFactor(float factor){
        // No redraw happens here.
        this.factor=factor;
    }

    public int getAlpha() {
        return alpha;
    }
}
