/*
 * Lists notice posts of one moment type and target type, institution notices or class notices,
 * from the community service. The moment type decides the title, who sees the create button, the
 * empty-state text and which dot type is cleared after a successful load. Rows are
 * SchoolNoticeCell views bound here. Each row has a delete action behind a confirmation dialog and
 * a share action that opens a menu dialog. Returning from the publish or detail screens calls
 * reloadKeepingCount so the list shows the changes.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.community.model.Moment;
import com.quanevan.service.community.model.MomentResponse;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.ImageTextContainer;
import com.quanevan.tyty.inst.customView.TxtMoreView;
import com.quanevan.tyty.inst.ui.adapter.cell.SchoolNoticeCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.DynamicDetailActivity;
import com.quanevan.tyty.inst.ui.group.PublishContentActivity;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import solid.ren.skinlibrary.apply.SkinFacade;

public class NoticeListFragment extends RightBaseView implements DataRequester<Moment>, CellFactory<Moment> {

    private PullToRefreshListView listView;
    private PullListController pagedList;
    /**
     * Any value other than inst_notice gets the class-notice title and button rule.
     */
    private eMomentType momentType;
    /**
     * Passed unchanged to the fetch and to the publish screen.
     */
    private eTargetType targetType;

    public NoticeListFragment(BaseActivity activity, eMomentType type, eTargetType target) {
        super(activity);
        momentType = type;
        targetType = target;
    }

    @Override
    protected void initViews() {
        super.initViews();

        TitleHeaderBar titleBar = new TitleHeaderBar();
        titleBar.setTitle(SkinFacade.getSkinString((momentType == eMomentType.inst_notice) ? R.string.title_xxtz : R.string.title_class_notice));
        setHeaderLayout(titleBar);

        // The create button opens the institution publish screen for this target and moment type,
        // and the list reloads when that screen returns.
        ColorFiltButton addButton = titleBar.addButton(SkinFacade.getSkinString(R.string.button_c_jian));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishContentActivity.startForInst(getActivity().getResultDispatcher(), new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int requestCode, Intent data) {
                        pagedList.reloadKeepingCount();
                    }
                }, targetType, momentType);
            }
        });
        // For institution notices the button is shown to institution admins and test users; for
        // every other type, only class admins see it.
        setViewVisible(addButton, (momentType == eMomentType.inst_notice) ? (AppGlobals.userSession.isInstAdmin() || AppGlobals.userSession.isTestUser()) : AppGlobals.userSession.isClassAdmin());
        listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        setDefaultBackground(getListContainer());
        pagedList = new PullListController<>(getActivity(), this, this, listView, 20);
        listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentWidthSize(10));

        pagedList.loadNextPage();

        // Tapping a row opens its detail screen. The item is cast to Moment because the controller
        // is declared without type arguments.
        pagedList.setAdapter(new ItemClickListener<Object>() {
            @Override
            public boolean onClickItem(int position, Object item) {
                openDetail((Moment) item);
                return false;
            }
        });

        // For institution notices, admins and test users get the admin wording and other users get
        // the plain school wording. For class notices, class admins get the admin wording. Other
        // types get no empty message here.
        if (eMomentType.inst_notice == momentType) {
            pagedList.showMessage(R.drawable.ls_default_notice_icon,SkinFacade.getSkinString(R.string.nodata_message_header_no_class_notice_work_yet),
                    !AppGlobals.userSession.isInstAdmin() && !AppGlobals.userSession.isTestUser() ? SkinFacade.getSkinString(R.string.nodata_message_content_no_school_notification_recently) :SkinFacade.getSkinString(R.string.nodata_message_content_no_school_notification_recently_admin),
                    SkinFacade.getSkinString(R.string.button_c_jian));
        }
        else if (eMomentType.class_notice == momentType) {
            pagedList.showMessage(R.drawable.ls_default_notice_icon,SkinFacade.getSkinString(R.string.nodata_message_header_no_class_notice_work_yet),
                    AppGlobals.userSession.isClassAdmin() ? SkinFacade.getSkinString(R.string.nodata_message_content_no_school_notification_recently_admin)
                            :SkinFacade.getSkinString(R.string.nodata_message_content_no_class_notification_recently), SkinFacade.getSkinString(R.string.button_c_jian));
        }
    }

    @Override
    public void onRequesterData(int start, int count, final ArrayReceiver<Moment> receiver) {
        // On success the page goes to the receiver and the dot of the matching type is cleared;
        // other moment types clear none. On failure only the exception goes into ServiceResult.
        Services.communityService.getMoments(momentType, targetType, start, count, new ResponseCallback<MomentResponse>() {
            @Override
            public void onFinish(MomentResponse data, Exception e) {
                if (ErrorToaster.handleResultSilently(getActivity(), data, e)) {
                    receiver.receiveArray(data.moments, null);
                    if (momentType == eMomentType.inst_notice) {
                        AppGlobals.runtimeConfig.imageLoader.messages.resetType(eDotType.inst_notice);
                    } else if (momentType == eMomentType.class_notice) {
                        AppGlobals.runtimeConfig.imageLoader.messages.resetType(eDotType.class_notice);
                    }
                } else {
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    public void refresh() {
        // Reloads while keeping the current item count. pagedList is not null-checked, so
        // initViews must have run first.
        pagedList.reloadKeepingCount();
    }

    @Override
    public void bindView(final int position, final View contentView, final Moment item) {
        // Views whose tag is not a SchoolNoticeCell are left unbound.
        if (contentView.getTag() instanceof SchoolNoticeCell) {
            SchoolNoticeCell holder = (SchoolNoticeCell) contentView.getTag();
            //time
            holder.bindDate(item, holder.timeText);
            applySkinTextColor(holder.timeText, R.color.ls_color_light_gray);
            holder.bindMoment(getActivity(), item);
            //message
            setViewVisible(holder.contentView, !TextUtils.isEmpty(item.description));
            holder.contentView.setText(item.description);
            // The description is cut to four lines, and its more link opens the same detail screen
            // as tapping the row.
            holder.contentView.setMaxLines(4);
            holder.contentView.setTextAttrs(R.color.ls_color_black, R.dimen.font_text_t7);
            holder.contentView.setUnderlined(false);
            holder.contentView.setmListener(new TxtMoreView.OnMoreClickListener() {
                @Override
                public void onMoreClick() {
                    openDetail(item);
                }
            });
            // The title view is hidden when the title is empty, and the text is set only when a
            // title exists.
            setViewVisible(holder.titleText, !TextUtils.isEmpty(item.title));
            if (!TextUtils.isEmpty(item.title)) {
                holder.titleText.setText(item.title);
            }

            //menu
            setViewVisible(holder.bottomContainer, (momentType == eMomentType.inst_notice) ? (AppGlobals.userSession.isInstAdmin() || AppGlobals.userSession.isTestUser()) : true);
            // INVISIBLE rather than GONE keeps the space of the class-name slot when there is no
            // group name.
            holder.classNamesText.setVisibility(TextUtils.isEmpty(item.groupName) ? View.INVISIBLE : View.VISIBLE);
            holder.classNamesText.setText(item.groupName);
            // Share is shown only to class admins, and delete only when the item's
            // hasDeletePermission is set. Both callbacks are replaced on every bind so they act on
            // the current item.
            setViewVisible(holder.shareContainer, AppGlobals.userSession.isClassAdmin());
            setViewVisible(holder.deleteContainer, item.hasDeletePermission);
            holder.deleteContainer.setmOnclick(new ImageTextContainer.ClickCallback() {
                @Override
                public void onClick(View v) {
                    confirmDelete(item);
                }
            });
            holder.shareContainer.setmOnclick(new ImageTextContainer.ClickCallback() {
                @Override
                public void onClick(View v) {
                    showMenu(item);
                }
            });
        }
    }

    private void openDetail(Moment item) {
        // The title follows the header's rule and the detail URL is built from the item id.
        // Picture URLs are passed only when hasImgs is true, otherwise null. The list reloads when
        // the detail screen returns.
        String title = SkinFacade.getSkinString((momentType == eMomentType.inst_notice) ? R.string.title_xxtz : R.string.title_class_notice);
        DynamicDetailActivity.DynamicDetailParamter paramter = new DynamicDetailActivity.DynamicDetailParamter(title, item.content, DynamicDetailActivity.buildDetailUrl(item.id), item.hasImgs() ? (ArrayList) item.pictureUrls : null, item);
        DynamicDetailActivity.launch(getActivity().getResultDispatcher(), paramter, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int requestCode, Intent data) {
                pagedList.reloadKeepingCount();
            }
        });
    }

    private void showMenu(final Moment item) {
        // Share opens a MomentDialog built for this item.
        MomentDialog dialog = new MomentDialog(getActivity(), item);
        dialog.show();
    }

    public void confirmDelete(final Moment item) {

        // The cancel button does nothing; only the confirm button sends the request.
        CommonDialog2.showDialogWithTwoButtons(getActivity(), SkinFacade.getSkinString(R.string.title_qxdj), SkinFacade.getSkinString(R.string.message_tst_confirm_del_and_nolonger_display),
                SkinFacade.getSkinString(R.string.button_q_xiao), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View btn) {
                    }
                },SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View btn) {
                        // Calls getMoment with the item id and the moment type. Only on success is
                        // the item removed from the controller's list and the view refreshed. If
                        // that leaves the list empty, for example after deleting the last loaded
                        // item, refreshFromStart fetches the first page again.
                        Services.communityService.getMoment(item.id, momentType, new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onFinish(BaseResponse data, Exception e) {
                                if (ErrorToaster.handleResultSilently(getActivity(), data, e)) {
                                    pagedList.getItems().remove(item);
                                    pagedList.refresh();
                                    if (pagedList.getItems().size() <= 0) {
                                        pagedList.refreshFromStart();
                                    }
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void updateSelection(View contentView, boolean multipleChoice) {
    }

    @Override
    public View createView2(ViewGroup parent) {
        // Returns the same cell type as getCellClass, which is what bindView's instanceof check
        // expects.
        return SchoolNoticeCell.create(getInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return SchoolNoticeCell.class;
    }

    @Override
    public void release() {
        // Adds nothing beyond the base release.
        super.release();
    }
}
