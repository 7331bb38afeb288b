/*
 * Lists shows of content type EduShow in a pull-to-refresh grid, loaded 20 per page by a
 * PullListController that uses this class as its cell factory. A three-state mode (normal, share,
 * remove) decides both what a tap on an item does and which buttons each cell shows. Changing the
 * mode calls refresh on the list so visible cells are rebound with the new mode. In normal mode a
 * tap opens a review screen for AgcShow items or a record screen for others. In remove mode a tap
 * asks for confirmation, sends a server call and removes the item on success. initViews must run
 * before toggleRemoveMode, toggleShareMode and refreshList, which use contentList without a null
 * check; release sets it back to null.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.UmengEventLogger;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.listmodel.ShowListModel;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.tools.UiStrings;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateText;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.ProductCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import solid.ren.skinlibrary.apply.SkinFacade;

public class MyCourseWareFragment extends RightBaseView implements CellFactory<SShow>{
    public MyCourseWareFragment(BaseActivity activity) {
        super(activity);
    }

    private PullListController<SShow, GridView> contentList;
    /**
     * Read by the tap handler and by bindView, so a change shows on cells only after the list is
     * refreshed.
     */
    private eShowType showType = eShowType.eNormal;
    private UmengEventLogger soundPlayer;

    @Override
    public void initViews() {
        super.initViews();
        // The null guard means the logger is created, and the myCourseware event logged, only on
        // the first initViews call for this instance.
        if (soundPlayer == null) {
            soundPlayer = UmengEventLogger.create(getActivity());
            soundPlayer.logEvent(UiStrings.myCourseware);
        }
        ShowListModel listModel = new ShowListModel(getActivity(), SkinFacade.getSkinString(R.string.description_hqwdkj), eContentType.EduShow);
        PullToRefreshGridView gridView = (PullToRefreshGridView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // Passing this makes createView2, bindView and updateSelection build every grid cell; 20
        // is the page size.
        contentList = new PullListController<>(getActivity(), listModel, this, gridView, 20);

        contentList.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int iCurrentItem, Object obj) {
                // The cast assumes the list model only yields SShow items.
                return handleClick(iCurrentItem, (SShow) obj);
            }

            public boolean handleClick(final int iCurrentItem, final SShow show) {
                if (showType == eShowType.eNormal) {
                    if (show.contentType == eContentType.AgcShow) {
                        CustomeHomeworkReviewActivity.launchForShow(getActivity(), show, AppGlobals.userSession.profile.toSUser());
                    } else {
                        UserRecordActivity.startWithShowShare(getActivity(), null, show, true, false, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onActivityForResult(int resultCode, Intent data) {
                                // Only result code 2578 triggers a reload; the null check covers a
                                // result that arrives after release has cleared contentList.
                                if (resultCode == 2578) {
                                    if (contentList != null) {
                                        contentList.reloadKeepingCount();
                                    }
                                }
                            }
                        });
                    }
                } else if (showType == eShowType.eRemove) {
                    deleteShow(show, iCurrentItem);
                } else if (showType == eShowType.eShare) {
                    shareShow(show);
                }
                // Every branch returns false.
                return false;
            }
        });

        String s1 = EmptyStateText.getEmptyWorkHeader();
        String s2 = EmptyStateText.getEmptyWorkContent();
        // The empty-state message is set before the first page is requested, so it is in place if
        // that page comes back empty.
        contentList.showMessage(R.drawable.ls_default_works_icon, s1, s2, EmptyStateText.getContentManageHint());
        contentList.loadNextPage();
    }

    void deleteShow(final SShow show, final int iCurrentItem) {
        final CommonDialog2 dialog = new CommonDialog2(getActivity());
        dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi));
        dialog.setMessageText(SkinFacade.getSkinString(R.string.message_dia_deleta_explained_work_tip));
        dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        // Only the confirm button starts the server call; the cancel button added above does
        // nothing but close the dialog.
        dialog.addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
            @Override
            public void onClick(View button) {
                Services.mediaPlayerCore.getContent(show.id, show.contentType, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse response, Exception e) {
                        // The item is removed only when handleResult returns true; the position is
                        // the one captured when the dialog was opened.
                        if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_delete_courseware), true)) {
                            if (contentList != null) {
                                contentList.removeItem(iCurrentItem);
                            }
                        }
                    }
                });
            }
        });
        if (!dialog.isShowing())
            dialog.show();
        // Logged when the dialog opens, whether or not the user confirms.
        soundPlayer.logEvent(UiStrings.removeRecording);
    }

    void shareShow(final SShow show) {
        ShareHelper.shareShow(getActivity(), show);
    }

    private enum eShowType {eNormal, eShare, eRemove;}

    public void toggleRemoveMode() {
        // Pressing the same toggle twice returns to normal; toggling remove while in share mode
        // switches straight to remove.
        showType = showType == eShowType.eRemove ? eShowType.eNormal : eShowType.eRemove;
        contentList.refresh();
    }

    public void toggleShareMode() {
        showType = showType == eShowType.eShare ? eShowType.eNormal : eShowType.eShare;
        contentList.refresh();
    }

    /**
     * cell factory
     */
    @Override
    public View createView2(ViewGroup parent) {
        // bindView reads the cell back from the view's tag and casts it to ProductCell, so the
        // view built here must carry one.
        return ProductCell.create(getActivity().getLayoutInflater(),parent);
    }

    @Override
    public Class<?> getCellClass() {
        return ProductCell.class;
    }

    @Override
    public void bindView(final int position, View convertView, final SShow show) {
        ProductCell cell = (ProductCell) convertView.getTag();

        cell.bind(position, show,false);

        // The content flag is hidden for every cell in this list.
        cell.contentFlag.setVisibility(View.GONE);

        AppGlobals.contentObserver.displayImage(show.snapshotUrl, cell.imageView, false);

        cell.bottomTitle.setText(show.title);
        cell.timeText.setText(DateTimeUtils.dateTimeFormatter.formatShortDateTimeDefault(show.date));

        // The share button shows only in share mode and the delete button only in remove mode.
        cell.collectBtn.setVisibility(showType == eShowType.eShare ? View.VISIBLE : View.GONE);
        SkinFacade.setImageViewSrc(cell.collectBtn, R.drawable.ls_share_btn);

        cell.deleteBtn.setVisibility(showType == eShowType.eRemove ? View.VISIBLE : View.GONE);

        // Listeners are set again on every bind so a recycled view acts on its current show and
        // position.
        cell.collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareShow(show);
            }
        });

        cell.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteShow(show, position);
            }
        });

    }

    @Override
    public void updateSelection(View convertView, boolean b) {
        // Views whose tag is not an AdapterCell are left unchanged.
        if (convertView.getTag() instanceof AdapterCell) {
            ((AdapterCell)convertView.getTag()).setSelected(b);
        }
    }

    /**
     * Does nothing before initViews or after release, because contentList is null then.
     */
    public void exitEditMode() {
        if (contentList != null) {
            showType = eShowType.eNormal;
            contentList.refresh();
        }
    }

    public void refreshList() {
        contentList.reloadKeepingCount();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    @Override
    public void release() {
        super.release();
        if (contentList != null) {
            // onReady is called before the controller is dropped; later callbacks see null and
            // skip their work.
            contentList.onReady();
            contentList = null;
        }
    }
}
