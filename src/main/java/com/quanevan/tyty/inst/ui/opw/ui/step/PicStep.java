/*
 * Shows a page's picture under the inherited doodle layer, with an AutoScaleLayout overlay of
 * point-read spots that follows the picture's zoom. The owning PhotoShowStep is held through a
 * WeakReference, so this step does not keep it alive, and once it is gone bindView stops right
 * after loading the picture. Whether the overlay shows, is active and accepts input all follow
 * pageCallback.isDone().
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ScaleLayout.AutoScaleLayout;
import com.quanevan.tyty.common.customView.ScaleLayout.PhotoShowPageModel;
import com.quanevan.tyty.common.ui.base.ViewCache;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.OpwPage;
import com.quanevan.tyty.inst.ui.opw.whiteboard.WhiteboardSessionManager;

import github.chrisbanes.photoview.PhotoView;

import java.lang.ref.WeakReference;

public class PicStep extends DoodleStep {
    private WeakReference<PhotoShowStep> pageRef;
    private PhotoView photoView;
    private AutoScaleLayout scaleLayout;
    private Judgeable pageCallback;

    public PicStep(PhotoShowStep page, Judgeable pageCallback, StepCallback stepCallback) {
        super(stepCallback);
        this.pageRef = new WeakReference<>(page);
        this.pageCallback = pageCallback;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup group) {
        return inflater.inflate(R.layout.course_show_pics, group, false);
    }

    @Override
    public void bindView(View view, int position, OpwPage data, WhiteboardSessionManager params) {
        // The doodle layer is bound first, then the picture and its overlay are set up on the same
        // view.
        super.bindView(view, position, data, params);
        PhotoView picView = (PhotoView) ViewCache.findCachedView(view, R.id.pic_imgv);
        picView.setScaleEnable(false);
        AppGlobals.contentObserver
                .loadPhoto(data.getAudioUrl(), picView, false);

        scaleLayout = (AutoScaleLayout) ViewCache.findCachedView(view, R.id.pic_scaleLayout);
        scaleLayout.setCanReset(true);

        // Matrix changes on the picture are passed to the overlay so its spots move with the
        // image.
        picView.setOnMatrixChangeListener(scaleLayout.attachPhotoView(picView));
        PhotoShowStep photo = pageRef.get();
        if (photo == null) {
            return;
        }

        scaleLayout.setVisibility(pageCallback.isDone() ? View.VISIBLE : View.GONE);
        scaleLayout.setActive(pageCallback.isDone(), false);
        PhotoShowPageModel pageModel = new PhotoShowPageModel();
        // The overlay gets this page's point-read data and pager index, with hasPoints starting
        // false.
        pageModel.pagePointRead = data.getPointRead();
        pageModel.pageIndex = position;

        pageModel.hasPoints = false;
        scaleLayout.setPhotoShowPageModel(pageModel);
        // Spot views come from the owning page's view pool.
        scaleLayout.refreshPoints(pageRef.get().getViewPool());
        scaleLayout.setInteractive(pageCallback.isDone());
        // Taps on spots are handed to the owning PhotoShowStep.
        scaleLayout.setPointBtnClick(photo);

        // Every bind ends with no spot selected.
        resetScale();
    }

    /**
     * Index -1 selects no spot; does nothing before the first bind.
     */
    public void resetScale() {
        if (scaleLayout != null)
            scaleLayout.selectPoint(-1);
    }

    /**
     * Resets the overlay and, when a photo view with an attacher is held, returns it to its
     * minimum scale.
     */
    public void resetZoom() {
        if (scaleLayout != null)
            scaleLayout.reset();

        if (null != photoView) {
            if (photoView.getAttacher() != null) {
                photoView.setScale(photoView.getMinimumScale());
            }
        }

    }

    public PhotoShowStep getPage() {
        return pageRef.get();
    }

}
