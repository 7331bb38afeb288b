/*
 * Shows a four-column pull-to-refresh grid of shares. Its pages come from a DataRequester and its
 * cells from a CellFactory, both supplied from outside, usually through the nested Builder.
 * initViews reads the data source, media type and teacher flag when it builds the
 * PullListController, so they must be set before it runs; later setter calls do not reach a
 * controller that already exists. Taps go to the optional click listener, and the empty-list text
 * depends on the teacher flag and media type. release hands the controller back and clears it.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 做为Tab下的分享页。
 */
public class ShareGridFragment extends RightBaseView {
    /**
     * Chooses which set of empty-list messages getEmptyMessage returns.
     */
    private boolean teacherView;
    private DataRequester<SShare> dataRequester;
    private CellFactory<SShare> itemLoader;
    private ItemClickListener<SShare> clickListener;
    private eQueryMeidaType mediaType;
    private PullListController<SShare, GridView> listView;
    /**
     * Cleared by onCreateContent and read through isSelecting; nothing else here acts on it.
     */
    public boolean selecting;

    public ShareGridFragment(BaseActivity activity) {
        super(activity);
    }


    /**
     * Only stores the references; they take effect when initViews passes them to the list
     * controller.
     */
    public void setDataSource(DataRequester<SShare> dataRequester, CellFactory<SShare> itemLoader, ItemClickListener<SShare> clickListener) {
        this.dataRequester = dataRequester;
        this.itemLoader = itemLoader;
        this.clickListener = clickListener;
    }

    /**
     * Requires that initViews has run and release has not, since listView is null outside that
     * span; loadMore has the same requirement.
     */
    public void refresh() {
        this.listView.refresh();
    }
    public void loadMore() {
        this.listView.reloadKeepingCount();
    }
    public void setTeacherView(boolean value){
        this.teacherView = value;
    }

    @Override
    protected void initViews() {
        super.initViews();

        PullToRefreshGridView headerGridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        headerGridView.getRefreshableView().setNumColumns(4);

        this.listView = new PullListController<>(getActivity(), this.dataRequester, this.itemLoader, headerGridView, 20);
        // Starts the first page request right away, before the click wrapper below is attached.
        this.listView.loadNextPage();
        // The wrapper reads clickListener at tap time, so a null listener just makes taps do
        // nothing, and the wrapper always returns false.
        this.listView.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int index, Object obj) {
                return handleItemClick(index, (SShare) obj);
            }

            public boolean handleItemClick(int selectIndex, SShare share) {
                if (ShareGridFragment.this.clickListener != null) {
                    ShareGridFragment.this.clickListener.onClickItem(selectIndex, share);
                }
                return false;
            }
        });

        // Without a media type no empty-list placeholder is installed at all.
        if (this.mediaType != null) {
            this.listView.showMessage(R.drawable.ls_default_works_icon, getEmptyMessage(), "");
        }
    }

    public void setMediaType(eQueryMeidaType mediaType) {
        this.mediaType = mediaType;
    }

    void setSelecting(boolean selecting) {
        this.selecting = selecting;
    }


    @Override
    public void onCreateContent() {
        this.selecting = false;
    }

    boolean isSelecting() {
        return this.selecting;
    }

    @Override
    public void release() {
        super.release();

        // The null check lets release run before initViews or twice; clearing the field makes
        // refresh and loadMore unusable afterwards.
        if (this.listView != null) {
            this.listView.onReady();
            this.listView = null;
        }

    }

    /**
     * In teacher view the media type picks the text: show, dubbing and solvent have their own, and
     * every other type, null included, falls back to the creation message. Outside teacher view
     * the media type is ignored. For example teacherView true with dubbing gives the dubbing text,
     * and with story the creation text.
     */
    private String getEmptyMessage() {
        if (teacherView) {
            if (this.mediaType == eQueryMeidaType.show) {
                return SkinFacade.getSkinString(R.string.nodata_message_header_no_teacher_sharing_explanation_work_to_show_in_your_school_yet);
            } else if (this.mediaType == eQueryMeidaType.dubbing) {
                return SkinFacade.getSkinString(R.string.nodata_message_header_no_teacher_sharing_dubbing_work_to_show_in_your_school_yet);
            } else if (this.mediaType == eQueryMeidaType.solvent) {
                return SkinFacade.getSkinString(R.string.nodata_message_header_no_solve_product);
            }

            return SkinFacade.getSkinString(R.string.nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet);
        } else {
            return SkinFacade.getSkinString(R.string.nodata_message_header_no_work_yet);
        }
    }

    /**
     * Creates the fragment at once, and each with method calls its setter on that same instance,
     * so build returns the same object every time it is called.
     */
    public static final class Builder {
        private ShareGridFragment target;

        public Builder(BaseActivity activity) {
            this.target = new ShareGridFragment(activity);
        }

        public Builder withDataSource(DataRequester<SShare> dataRequester, CellFactory<SShare> itemLoader, ItemClickListener<SShare> clickListener) {
            this.target.setDataSource(dataRequester, itemLoader, clickListener);
            return this;
        }

        public ShareGridFragment build() {
            return this.target;
        }

        public Builder withMediaType(eQueryMeidaType mediaType) {
            this.target.setMediaType(mediaType);
            return this;
        }
        public Builder withTeacherView(boolean value){
            this.target.setTeacherView(value);
            return this;
        }
    }
}
