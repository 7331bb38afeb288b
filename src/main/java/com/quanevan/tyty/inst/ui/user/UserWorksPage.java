/*
 * Shows one user's shared works of a single media type as a paged pull-to-refresh list. The page
 * is its own data source and its own cell factory. PullListController calls onRequesterData for
 * each page, which asks the share service for the target user's latest shares and wraps each
 * SShare in a UserShareObj. The controller then calls createView2 and bindView to draw
 * UserShareCell rows. Tapping a row opens a screen chosen by the share's kind, and the review and
 * record screens trigger reloadKeepingCount when they return request code 2576.
 */
package com.quanevan.tyty.inst.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eUserShareRankType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.recordshow.ShareTypeChecker;
import com.quanevan.tyty.inst.ui.user.cell.UserShareCell;
import com.quanevan.tyty.inst.ui.user.cell.UserShareObj;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class UserWorksPage extends RightBaseView implements DataRequester<UserShareObj>, CellFactory<UserShareObj> {

    /**
     * Created in initViews; the click callbacks use it to reload the list after a screen returns.
     */
    private PullListController<UserShareObj, ListView> listController;
    private SUser targetUser;
    private eQueryMeidaType mediaType;

    public UserWorksPage(BaseActivity activity, SUser targetUser, eQueryMeidaType mediaType) {
        super(activity);
        this.targetUser = targetUser;
        this.mediaType = mediaType;
    }

    @Override
    protected void initViews() {
        super.initViews();

        addDescriptionTabs();

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        applyDefaultPadding();
        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);

        // this is passed twice, once as the data requester and once as the cell factory, and 20 is
        // passed as the page size.
        listController = new PullListController<UserShareObj, ListView>(getActivity(), this, this, pullToRefreshListView, 20);

        // The empty-state icon and header are set before the first page is requested, with an
        // empty string as the second text.
        listController.showMessage(R.drawable.ls_default_works_icon, SkinFacade.getSkinString(R.string.nodata_message_header_no_work_yet), "");
        listController.loadNextPage();
        listController.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object data) {
                return handleItemClick(position, (UserShareObj) data);
            }

            public boolean handleItemClick(int position, UserShareObj data) {
                final SShare share = data.share;

                // The branches are checked in order, so a homework share opens the review screen
                // even if its content type is Dubbing.
                if (ShareTypeChecker.isHomeworkShare(share)) {
                    CustomeHomeworkReviewActivity.launchForShare(activity, share, false, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int requestCode, Intent data) {
                            if (requestCode == 2576) {
                                listController.reloadKeepingCount();
                            }
                        }
                    });
                } else if (share.contentType == eContentType.Dubbing) {
                    // A score may be shown only when the share belongs to someone other than the
                    // logged-in user.
                    boolean canShowScore = !AppGlobals.userSession.isSelf(share.user);
                    ExamTaskActivity.startShare(getActivity(), share, canShowScore, false, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onActivityForResult(int requestCode, Intent data) {

                        }
                    });
                } else {
                    openShare(share);
                }

                return false;
            }
        });
    }

    private void openShare(SShare share) {
        Intent intent = new Intent(getActivity(), UserRecordActivity.class);
        Bundle bundle = new Bundle();
        // UserRecordActivity receives the works' owner under SUser and the tapped share under
        // SShare, with CanAddFlower set to true.
        bundle.putBoolean("CanAddFlower", true);
        bundle.putSerializable("SUser", targetUser);
        bundle.putSerializable("SShare", share);
        intent.putExtras(bundle);
        startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int requestCode, Intent data) {
                if (requestCode == 2576) {
                    // should reload page data
                    listController.reloadKeepingCount();
                }
            }
        });
    }

    private void addDescriptionTabs() {
        // Adds three header labels in order; the first is passed 6.7f and the other two are passed
        // 3.
        addHeaderText(SkinFacade.getSkinString(R.string.description_z_pin), 6.7f);
        addHeaderText(SkinFacade.getSkinString(R.string.description_s_jian), 3);
        addHeaderText(SkinFacade.getSkinString(R.string.description_d_ping), 3);
    }

    // data requester (UserShareObj)
    @Override
    public void onRequesterData(int pageIndex, int pageSize, final ArrayReceiver<UserShareObj> receiver) {
        // pageIndex and pageSize come from the controller. Shares are always requested in latest
        // order and filtered by this page's mediaType.
        Services.shareService.getUserShares(targetUser.userId, eUserShareRankType.latest, mediaType, pageIndex, pageSize, new ResponseCallback<SharesResponse>() {
            @Override
            public void onFinish(SharesResponse sharesResponse, Exception e) {

                // A true result is the success path; any other outcome reaches the receiver as a
                // null list with an error result.
                if (ErrorToaster.handleResult(getActivity(), sharesResponse, e, SkinFacade.getSkinString(R.string.message_tst_get_product))) {
                    List<UserShareObj> arrayList = new ArrayList<>();
                    // A null shares array is treated as an empty page, so the receiver gets an
                    // empty list instead of null.
                    if (sharesResponse.shares != null) {
                        for (SShare share : sharesResponse.shares) {
                            UserShareObj item = new UserShareObj();
                            item.bindShare(share);
                            arrayList.add(item);
                        }
                    }
                    receiver.receiveArray(arrayList, null);

                } else {
                    // The server response is preferred as the error source; the exception is used
                    // only when no response arrived.
                    if (sharesResponse != null) {
                        receiver.receiveArray(null, new ServiceResult(sharesResponse));
                    } else {
                        receiver.receiveArray(null, new ServiceResult(e));
                    }
                }
            }
        });
    }

    // custom cell
    @Override
    public Class<?> getCellClass() {
        return UserShareCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return UserShareCell.createView(getActivity().getLayoutInflater(), parent);
    }

    @Override
    public void bindView(int position, View view, UserShareObj data) {
        UserShareCell cell = (UserShareCell) view.getTag();
        // Each row is drawn by the cell itself from the wrapped share, and every bind passes false
        // as the third argument.
        cell.bind(position, data, false);
    }

    @Override
    public void updateSelection(View view, boolean isSelected) {
    }

}
