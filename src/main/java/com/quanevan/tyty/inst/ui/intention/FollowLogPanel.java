/*
 * Shows a student's follow-up log as a pull-to-refresh list that loads one page at a time.
 * initViews builds the list and hands paging to a PullCellListController. The controller calls
 * onRequesterData with the number of items it already holds, and that method turns the count into
 * a 1-based page number for the user account service. onLogLoaded then passes either the log data
 * or the error back to the controller's receiver. The student id is fixed at construction and used
 * for every request.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.IntendLogResponse;
import com.quanevan.service.social.model.SIntendLog;
import com.quanevan.service.social.model.SIntendUser;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.common.ui.base.PullCellListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.IntendLogCell;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class FollowLogPanel extends RightBaseView implements DataRequester<SIntendLog> {
    /**
     * The controller and the page-number math in onRequesterData both use this value, so they stay
     * in step only while they share it.
     */
    private static final int INTENTION_LOG_PAGE_SIZE = 20;

    private String studentId;
    private PullCellListController<SIntendLog, ListView, IntendLogCell> logList;

    public FollowLogPanel(BaseActivity activity, SIntendUser intendUser) {
        super(activity);
        if (intendUser != null) {
            // A non-empty formastudentId wins over the record's own id. If intendUser is null,
            // studentId stays null and later requests are sent with a null id.
            if (TextUtil.isEmpty(intendUser.formastudentId)) {
                this.studentId = intendUser.id;
            } else {
                this.studentId = intendUser.formastudentId;
            }
        }
    }
    public FollowLogPanel(BaseActivity activity, String studentId) {
        super(activity);
            this.studentId = studentId;
    }

    @Override
    protected void initViews() {
        super.initViews();
        PullToRefreshListView list = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        ListView lv = list.getRefreshableView();
        lv.setDivider(SkinFacade.getSkinDrawable(R.drawable.bg_user_info_qing));
        // The divider height is 5 units scaled by AutoUtils to the screen width, so its pixel size
        // varies by device.
        list.getRefreshableView().setDividerHeight(AutoUtils.getPercentWidthSize(5));
        lv.setVerticalScrollBarEnabled(false);
        logList = new PullCellListController<>(activity, this, IntendLogCell.getFactory(), list, INTENTION_LOG_PAGE_SIZE);
        // Sets the icon and text passed to the controller's state view before any data has
        // arrived.
        logList.showState(R.drawable.ls_default_comments_icon, R.string.description_zwczrz,0);
        setDefaultBackground(getListContainer());
        // The first page is requested only after logList exists, because onRequesterData's
        // callback feeds the controller's receiver.
        logList.loadNextPage();
    }

    @Override
    public void onRequesterData(int currentSize, int pageSize, ArrayReceiver<SIntendLog> receiver) {
        // The page number comes from the item count, and the pageSize argument is not used. With
        // currentSize 0 the page is 0/20+1 = 1, with 20 it is 2, and with 45 it is 45/20+1 = 3.
        int page = (currentSize / INTENTION_LOG_PAGE_SIZE) + 1;
        Services.userAccountService.getIntendLog(studentId, page, INTENTION_LOG_PAGE_SIZE, (result, e) -> onLogLoaded(receiver, result, e));
    }

    private void onLogLoaded(ArrayReceiver receiver, IntendLogResponse result, Exception e) {
        // On an error or null data the receiver gets no data together with the error. The loading
        // dialog is hidden in either case.
        if (result != null && result.data != null) {
            receiver.receiveArray(result.data, null);
        } else {
            receiver.receiveArray(null, new ServiceResult(result, e));
        }
        hideLoadingDialog();
    }

    public void refresh() {
        // logList is created in initViews, so a refresh before then does nothing.
        if(logList!=null){
            logList.refreshFromStart();
        }
    }

    @Override
    public void release() {
        super.release();
    }

}
