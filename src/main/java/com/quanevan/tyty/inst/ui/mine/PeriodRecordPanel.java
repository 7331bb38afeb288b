/*
 * Lists the period records of the user given by userId, with a bottom bar of two decimal values.
 * isNotSelf decides the layout. For another user the columns use the full widths, and admin,
 * manager or operator sessions get two extra columns and a per-row edit button. For one's own
 * records the columns use the plain widths. The panel is both DataRequester and CellFactory for
 * its PullListController, and every page request first reports to finishCallback whether it starts
 * at the first page. Edits run from ChangePeriodDialog through saveClassPeriodRecord and end in a
 * list reload.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.SUserPeriodRecord;
import com.quanevan.service.social.model.course.UserPeriodRecordsResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.BuyClassInfoDialog;
import com.quanevan.tyty.inst.ui.course.ChangePeriodDialog;

import java.math.BigDecimal;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 时长记录面板
 */
public class PeriodRecordPanel extends RightBaseView implements DataRequester<SUserPeriodRecord>, CellFactory<SUserPeriodRecord> {

    /**
     * May be null. It receives true when a page request starts at index 0, and false for later
     * pages.
     */
    private BooleanFinishListener finishCallback;
    private PullListController<SUserPeriodRecord, ListView> listController;
    private String userId;
    private TextView zkssTitleView;
    private TextView sykTitleView;
    private TextView leftValueView;
    private TextView rightValueView;
    /**
     * The bottom values are cached so setupDescHeader can show them even when setDescValues ran
     * before the views existed.
     */
    private String leftValue = "0";
    private String rightValue = "0";

    public PeriodRecordPanel(BaseActivity activity, String userId, BooleanFinishListener finishCallback) {
        super(activity);
        this.userId = userId;
        this.finishCallback = finishCallback;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The role test here matches the one in bindView, so the two extra header columns appear
        // exactly when rows get the edit button.
        if (isNotSelf()) {
            addHeaderTextRes(R.string.description_ksbh, PeriodRecordHolder.getFullWidths()[0]);
            addHeaderTextRes(R.string.description_s_jian, PeriodRecordHolder.getFullWidths()[1]);
            addHeaderTextRes(R.string.description_t_jing, PeriodRecordHolder.getFullWidths()[2]);

            if (AppGlobals.userSession.isAdminRole()
                    || AppGlobals.userSession.isManagerRole() || AppGlobals.userSession.isOperatorRole()) {

                addHeaderTextRes(R.string.description_b_zhu, PeriodRecordHolder.getFullWidths()[3]);
                addHeaderTextRes(R.string.description_c_zuo_cao, PeriodRecordHolder.getFullWidths()[4]);
            }
        } else {
            addHeaderTextRes(R.string.description_ksbh, PeriodRecordHolder.getPlainWidths()[0]);
            addHeaderTextRes(R.string.description_s_jian, PeriodRecordHolder.getPlainWidths()[1]);
            addHeaderTextRes(R.string.description_t_jing, PeriodRecordHolder.getPlainWidths()[2]);
        }

        applyHeaderPadding();

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        getListContainer().setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_color_white));

        // This panel is passed as both the data requester and the cell factory.
        listController = new PullListController<SUserPeriodRecord, ListView>(getActivity(), this, this, pullToRefreshListView, -1);
        listController.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object object) {
                SUserPeriodRecord da = (SUserPeriodRecord) object;

                // Tapping a row opens BuyClassInfoDialog only when viewing another user; either
                // way the click returns false.
                if (isNotSelf()) {
                    new BuyClassInfoDialog(getActivity(), da).show();
                }
                return false;
            }
        });
        listController.loadNextPage();

        listController.showMessage(R.drawable.ls_default_teaching_material_icon,
                SkinFacade.getSkinString(R.string.nodata_message_header_no_course_bought_infomation_yet),
                "");

        // 底部显示课时参数
        setupDescHeader();
    }

    private void setupDescHeader() {
        inflateBottomStub(R.layout.layout_bottom_2_desc);

        zkssTitleView = (TextView) findView(R.id.desc_2_left_title);
        applyTextSkin(zkssTitleView, R.string.title_zkss_sub);

        sykTitleView = (TextView) findView(R.id.desc_2_right_title);
        applyTextSkin(sykTitleView, R.string.title_syks_sub);

        leftValueView = (TextView) findView(R.id.desc_2_left_tv);
        rightValueView = (TextView) findView(R.id.desc_2_right_tv);

        // Both value views get the decimal input filters before their text is set.
        leftValueView.setFilters(NumberInputUtils.createDecimalFilters());
        rightValueView.setFilters(NumberInputUtils.createDecimalFilters());

        leftValueView.setText(leftValue);
        rightValueView.setText(rightValue);
    }

    public void refreshList() {
        if (listController != null) {
            listController.reloadKeepingCount();
        }
    }

    /**
     * The values are stored first, so setupDescHeader uses them if it runs later; the null checks
     * cover calls made before initViews.
     */
    public void setDescValues(String leftValue, String rightValue) {
        this.leftValue = leftValue;
        this.rightValue = rightValue;

        if (leftValueView != null) {
            leftValueView.setText(leftValue);
        }
        if (rightValueView != null) {
            rightValueView.setText(rightValue);
        }
    }

    @Override
    public void onRequesterData(int dataIndex, int dataCount, ArrayReceiver<SUserPeriodRecord> receiver) {
        if (finishCallback != null) {
            // Example: the first page has dataIndex 0 and reports true, and the next page,
            // starting at 20, reports false.
            finishCallback.onFinish(dataIndex == 0);
        }

        Services.socialActivityService.getPeriodRecords(userId, dataIndex, dataCount, new ResponseCallback<UserPeriodRecordsResponse>() {
            @Override
            public void onFinish(UserPeriodRecordsResponse response, Exception e) {
                handleResponse(response, e);
            }

            public void handleResponse(UserPeriodRecordsResponse response, Exception e) {
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_hqsj))) {   // 获取时间
                    receiver.receiveArray(response.userPeriodRecords, null);
                } else {
                    // Any failure passes a ServiceResult built from e.
                    receiver.receiveArray(null, new ServiceResult(e));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return PeriodRecordHolder.class;
    }

    @Override
    public View createView2(ViewGroup viewGroup) {
        // The holder is built with isNotSelf so its cells match the header widths; bindView then
        // reads it back from the view tag.
        return new PeriodRecordHolder(isNotSelf()).inflate(getInflater(), viewGroup);
    }

    @Override
    public void bindView(int iindex, View convertView, SUserPeriodRecord data) {
        PeriodRecordHolder holder = (PeriodRecordHolder) convertView.getTag();
        holder.bind(iindex, data, false);

        // The edit listener is attached only for another user's records and a privileged role;
        // otherwise no listener is set here.
        if (isNotSelf() && (AppGlobals.userSession.isAdminRole()
                || AppGlobals.userSession.isManagerRole() || AppGlobals.userSession.isOperatorRole())) {

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog(data);
                }
            });
        }
    }

    @Override
    public void updateSelection(View view, boolean selected) {
    }

    /**
     * The id comes from the dialog's edited record, while groupId comes from the original record.
     */
    private void showEditDialog(final SUserPeriodRecord periodRecord) {
        ChangePeriodDialog dialog = new ChangePeriodDialog(getActivity(), periodRecord);
        dialog.setListener(new ChangePeriodDialog.PeriodChangeCallback() {
            @Override
            public void onConfirm(SUserPeriodRecord newRecord, BigDecimal changeValue, String remark, final BooleanFinishListener finish) {
                showLoadingDialog();
                Services.socialActivityService.saveClassPeriodRecord(String.valueOf(newRecord.id), userId, String.valueOf(periodRecord.groupId),
                        changeValue, remark, new ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFinish(BaseResponse response, Exception exception) {
                        handleResponse(response, exception);
                    }

                    public void handleResponse(BaseResponse recordResponse, Exception e) {
                        // The loading dialog is hidden first; the dialog's finish callback then
                        // learns the outcome, and only success reloads the list.
                        hideLoadingDialog();

                        if (ErrorToaster.handleResult(getActivity(), recordResponse, e, SkinFacade.getSkinString(R.string.description_x_gai))) {   // 修改
                            finish.onFinish(true);
                            refreshList();

                        } else {
                            finish.onFinish(false);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    public void release() {
        // The controller is released and cleared before the base release runs.
        if (listController != null) {
            listController.onReady();
            listController = null;
        }

        super.release();
    }

    private boolean isNotSelf() {
        // The session id is the receiver of equals, so a null userId counts as another user.
        return !AppGlobals.userSession.profile.userId.equals(userId);
    }
}
