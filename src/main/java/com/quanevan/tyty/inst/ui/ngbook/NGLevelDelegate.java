/*
 * Supplies the level strip's data and cells and reports which level (a Paper) the user picks. When
 * RecyclerListController asks for a page, onRequesterData fetches National Geographic paid books
 * and marks the entry whose mediaId matches currentMediaId as selected. It then scrolls to that
 * entry and passes it to InitPaperListener before handing the list to the controller. A click
 * updates selectedIndex and redraws. If the cell is already centered, PaperSelectListener is told
 * at once; otherwise it is told once the smooth scroll settles. setCurrentMediaId must be called
 * before the response arrives, or no entry matches.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvanex.core.Logger2;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.StrokeTextViewStyle;

import solid.ren.skinlibrary.apply.SkinFacade;

public class NGLevelDelegate implements DataRequester<Paper>, RecyclerCellFactory {
    /**
     * Position of the highlighted cell, shared by bindCell, onRequesterData and the scroll
     * listeners; it starts at 0, so the first level is highlighted when nothing matches
     * currentMediaId.
     */
    private int selectedIndex;
    private PaperSelectListener selectListener;
    private RecyclerListController listHelper;
    private String currentMediaId;
    private InitPaperListener initListener;
    private RecyclerView recyclerView;
    private BaseActivity activity;
    /**
     * False while a click's selection waits for its scroll to settle; set back to true once that
     * selection is delivered or when a click needs no scroll.
     */
    boolean scrollIdleNotify = true;

    interface InitPaperListener {
        void onInitPaper(Paper paper);
    }

    public NGLevelDelegate(BaseActivity activity, RecyclerView recyclerView, PaperSelectListener selectListener) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.selectListener = selectListener;
        listHelper = new RecyclerListController(activity, recyclerView, null, 3, 1);
        // This object serves as both the data requester and the cell factory, so the controller
        // calls back into onRequesterData, onCreateViewHolder2 and onBindViewHolder2.
        listHelper.bindAdapter(this, this, -1);
    }

    public void setCurrentMediaId(String currentMediaId) {
        this.currentMediaId = currentMediaId;
    }

    public void setInitListener(InitPaperListener initListener) {
        this.initListener = initListener;
    }

    public void refresh() {
        if (listHelper != null) {
            // The controller turns this into an onRequesterData call with its own page number and
            // size.
            listHelper.loadNextPage();
        }
    }

    @Override
    public void onRequesterData(int pageNo, int pageSize, ArrayReceiver receiver) {
        Services.shareService.getPaidBooks(ePaidBookType.NationalGeographic, pageNo, pageSize, new ResponseCallback<PapersResponse>() {
            @Override
            public void onFinish(PapersResponse response, Exception e) {
                // Only a successful response reaches the loop; on failure the receiver gets the
                // error instead.
                if (ErrorToaster.handleResult(activity, response, e, SkinFacade.getSkinString(R.string.message_tst_hqkwxx), false, true)) {
                    // With duplicate mediaIds the last match wins; a null currentMediaId matches
                    // nothing and selectedIndex keeps its value.
                    for (int i = 0; i < response.papers.size(); i++) {
                        if (response.papers.get(i).mediaId.equals(currentMediaId)) {
                            selectedIndex = i;
                        }
                    }
                    listHelper.notifyDataChanged();
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, new RecyclerView.State(), selectedIndex);
                    if (initListener != null) {
                        // An empty page gives the listener null rather than indexing into an empty
                        // list.
                        initListener.onInitPaper(response.papers.size() > 0 ? response.papers.get(selectedIndex) : null);
                    }
                    receiver.receiveArray(response.papers, null);
                } else {
                    // Wraps the exception so the controller can report the failed page.
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return createCell(parent, viewType);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position, Object o) {
        bindCell((NGLevelDelegateCell) viewHolder, position, (Paper) o);
    }

    public NGLevelDelegateCell createCell(ViewGroup parent, int viewType) {
        return new NGLevelDelegateCell(parent, viewType);
    }

    public void bindCell(NGLevelDelegateCell cell, final int position, final Paper model) {
        // Labels are 1-based, so position 0 shows "1".
        cell.titleView.setText(String.valueOf(position+ 1));
        // The selected cell gets a white stroke on the selected color, and the others get the
        // border color on white.
        if (selectedIndex == position) {
            cell.titleView.setStrokeColor(SkinFacade.getSkinColorId(R.color.white), SkinFacade.getSkinColorId(R.color.ls_natgo_tapitem_selected));
        } else {
            cell.titleView.setStrokeColor(SkinFacade.getSkinColorId(R.color.ls_natgo_tapitem_lable_border), SkinFacade.getSkinColorId(R.color.white));
        }
        cell.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    // Marks this click's selection as pending until the scroll listener delivers
                    // it.
                    scrollIdleNotify = false;
                    selectedIndex = position;
                    listHelper.notifyDataChanged();
                    // A return of 0 means the tapped cell is already centered, so no scroll and no
                    // idle event will follow.
                    int offset = computeCenterOffset(recyclerView.getLayoutManager().findViewByPosition(position), recyclerView.getLayoutManager());
                    if (offset != 0) {
                        // This listener detaches itself once scrolling settles. The scrollIdleNotify
                        // flag and the selected index limit delivery to the latest click.
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                Logger2.debugObject((Object) ("滑动监听onScrollStateChanged"+newState));
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    recyclerView.removeOnScrollListener(this);
                                    // If a newer click already delivered its selection,
                                    // scrollIdleNotify is true again and this listener stays
                                    // silent.
                                    if (!scrollIdleNotify && selectedIndex == position) {
                                        selectListener.onPaperSelected(model);
                                        scrollIdleNotify = true;
                                    }
                                }
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int x, int y) {
                                Logger2.debugObject((Object) ("滑动监听onScrolled"+x+"_____"+x));
                            }
                        });
                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
                    } else {
                        // No scroll is needed, so the selection is delivered right away and
                        // nothing is left pending.
                        scrollIdleNotify = true;
                        selectListener.onPaperSelected(model);
                    }
                }
            }
        });
    }

    /**
     * Returns the horizontal pixel distance from the child's center to the container's center,
     * including margins and padding. For example, with a container from 0 to 1000 (center 500) and
     * a child from 100 to 300 (center 200), it returns 300. A child that is not laid out returns
     * 1, so the caller scrolls.
     */
    public int computeCenterOffset(View child, RecyclerView.LayoutManager lm) {
        if (child == null) {
            return 1;
        }
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int childLeft = lm.getDecoratedLeft(child) - lp.leftMargin;
        final int childRight = lm.getDecoratedRight(child) + lp.rightMargin;
        final int childWidth = childRight - childLeft;

        final int containerLeft = lm.getPaddingLeft();
        final int containerRight = lm.getWidth() - lm.getPaddingRight();
        final int containerWidth = containerRight - containerLeft;

        final int childCenter = childLeft + childWidth / 2;
        final int containerCenter = containerLeft + containerWidth / 2;
        return containerCenter - childCenter;
    }

    public interface PaperSelectListener {
        void onPaperSelected(Paper paper);
    }

    /**
     * Holds one level label; the layout is inflated by ViewHolderBase and the label is looked up
     * once here.
     */
    public static final class NGLevelDelegateCell extends ViewHolderBase {
        public StrokeTextViewStyle titleView;

        public NGLevelDelegateCell(ViewGroup parent, int viewType) {
            super(R.layout.layout_nglevel_cell, parent, viewType);
            this.titleView = (StrokeTextViewStyle) findView(R.id.nglevel_title);
        }
    }
}
