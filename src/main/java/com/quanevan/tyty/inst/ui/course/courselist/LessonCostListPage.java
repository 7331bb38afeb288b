/*
 * Shows a paged list of users' lesson balances under a header aligned to LessonCostCell's columns.
 * The page serves as both data requester and cell factory for a PullListController. Each page
 * request reads the current userFilter and periodFilter, so the remaining-count menu and the name
 * search in toggleFilter change those fields and then restart the list from the start. Tapping a
 * row opens the user's info screen and reloads the list on return, keeping the loaded count. With
 * manage permission, each row's edit icon opens a dialog that adjusts the user's lessons through
 * the social activity service and reloads on success.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.SUserPeriod;
import com.quanevan.service.social.model.course.UserPeriodsResponse;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderStyler;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.group.EditCourseTimeDialog;
import com.quanevan.tyty.inst.ui.manage.ManageRoleCheck;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 课时消费列表
 */
public class LessonCostListPage extends RightBaseView implements DataRequester<SUserPeriod>, CellFactory<SUserPeriod> {

    /**
     * 分页列表及控制器
     */
    PullListController<SUserPeriod, ListView> pageList;
    /**
     * 课时筛选菜单对应的名字
     */
    private String[] menuItems;
    /**
     * 课时筛选条件
     */
    private String periodFilter;

    /**
     * 用户名名字筛选
     */
    private String userFilter;

    public LessonCostListPage(BaseActivity activity) {
        super(activity);
        // Order matters: index 0 means no filter and index 1 the filtered view, which
        // getFilterIndex and mapFilterToValue rely on.
        menuItems = new String[]{
                SkinFacade.getSkinString(R.string.button_q_bu),
                SkinFacade.getSkinString(R.string.button_xys)
        };
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Header weights come from the cell so the headers line up with the row columns.
        addMarginedHeaderTextRes(R.string.description_x_yuan, LessonCostCell.getColumnWeights()[0]);
        if (ManageRoleCheck.hasManagePermission()) {
            addMarginedHeaderTextRes(R.string.descritpion_total_lesson, LessonCostCell.getColumnWeights()[2]);
        } else {
            addMarginedHeaderTextRes(R.string.descritpion_total_lesson, LessonCostCell.getColumnWeights()[1]);
        }
        addMarginedHeaderTextRes(R.string.descritpion_deucted_lesson, LessonCostCell.getColumnWeights()[2]);
        // The remaining-count header is a button that marks itself expanded and drops down the
        // filter menu; the menu's dismiss listener collapses it again.
        addMarginedHeaderButton(SkinFacade.getSkinString(R.string.descritpion_surplus_lesson), LessonCostCell.getColumnWeights()[3], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListHeaderStyler.setListHeaderExpanded(true, v);
                showPeriodMenu(v);
            }
        });
        applyHeaderPadding();

        PullToRefreshListView plvGroups = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        applyDefaultPadding();

        // Page size is 20, and this object supplies both the data and the row views.
        pageList = new PullListController<>(getActivity(), this, this, plvGroups, 20);
        pageList.setLoadMore(false);
        pageList.loadNextPage();
        pageList.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object data) {
                SUserPeriod userPeriod = (SUserPeriod) data;


                // On return from the info screen the list is reloaded, keeping the number of rows
                // already loaded.
                ShowUserInfoActivity.startForCourse(getActivity(), String.valueOf(userPeriod.userId), new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int requestCode, Intent data) {
                        if (pageList != null)
                            pageList.reloadKeepingCount();
                    }
                });
                return false;
            }
        });

        pageList.showState(
                R.drawable.ls_default_teaching_material_icon,
                R.string.nodata_message_header_has_no_stu_lesson_cost_info,
                R.string.nodata_message_content_has_no_stu_lesson_cost_info);
    }


    @Override
    public void bindView(int position, View rowView, SUserPeriod data) {
        final SUserPeriod userPeriod = data;
        // The holder was stored as the row tag by LessonCostCell.inflate.
        LessonCostCell cell = (LessonCostCell) rowView.getTag();
        cell.bind(position, userPeriod, false);
        // Must agree with the permission check in LessonCostCell.inflate, since editView exists
        // only when that check passed.
        if (ManageRoleCheck.hasManagePermission()) {
            // The listener is set again on every bind so a recycled row edits the user it
            // currently shows; userPeriod is final so the callbacks capture it.
            cell.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditCourseTimeDialog dialog = new EditCourseTimeDialog(getActivity(), SkinFacade.getSkinString(R.string.title_add_lesson));
                    // The dialog hands over the operation, amount, reason and a listener that must
                    // be told whether the change succeeded.
                    dialog.setOkListener((oper, cost, reason, finishListener) -> addLesson(userPeriod, oper, cost, reason, finishListener));
                    dialog.show();
                }

                private void addLesson(SUserPeriod userPeriod, eDataOper oper, BigDecimal cost, String reason, BooleanFinishListener finishListener) {
                    ArrayList<Integer> users = new ArrayList<>();
                    // The service takes a list of int ids, so the single user's id is narrowed to
                    // int.
                    users.add((int) userPeriod.userId);
                    Services.socialActivityService.updateUserPeriods(users, oper, cost, reason, (r, e) -> onAddLessonFinished(finishListener, r, e));
                }

                private void onAddLessonFinished(BooleanFinishListener finishListener, UserPeriodsResponse response, Exception exception) {
                    hideLoadingDialog();
                    // Success reports true to the dialog and reloads the loaded rows; any failure
                    // reports false.
                    if (ErrorToaster.handleResult(getActivity(), response, exception, SkinFacade.getSkinString(R.string.title_add_lesson))) {
                        finishListener.onFinish(true);
                        pageList.reloadKeepingCount();
                    } else {
                        finishListener.onFinish(false);
                    }
                }
            });
        }
    }


    @Override
    public View createView2(ViewGroup contentView) {
        // Each row gets its own LessonCostCell holder, which inflate stores as the row's tag.
        LessonCostCell cell = new LessonCostCell();
        return cell.inflate(getInflater(), contentView);
    }

    @Override
    public Class<?> getCellClass() {
        return LessonCostCell.class;
    }

    @Override
    public void updateSelection(View rowView, boolean isSelected) {

    }

    /**
     * 显示隐藏课时下拉菜单
     */
    private void showPeriodMenu(View anchor) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();

        for (int i = 0; i < menuItems.length; i++) {
            // Copy of the loop index for the click listener to capture.
            final int position = i;
            String item = menuItems[i];
            builder.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The filter follows the item's text, e.g. choosing the second item sets
                    // periodFilter to "10", and the list restarts from the first page.
                    periodFilter = mapFilterToValue(menuItems[position]);
                    pageList.refreshFromStart();
                    ListHeaderStyler.setListHeaderExpanded(false, v);
                }
            });
        }
        builder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ListHeaderStyler.setListHeaderExpanded(false, anchor);
            }
        });
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidthById(180);
        builder.setAnchor(getActivity(), anchor);

        // Offsets the menu to the item for the active filter.
        int index = getFilterIndex(periodFilter);
        builder.showAtOffset(index);
    }


    /**
     * Only two states exist: a null or empty filter gives index 0, and any other value gives index
     * 1.
     */
    private int getFilterIndex(String periodFilter) {
        if (TextUtils.isEmpty(periodFilter))
            return 0;
        return 1;
    }

    /**
     * 课时数过滤词
     */
    private String mapFilterToValue(String filterByName) {
        // Matches by the displayed skin strings; the all item gives null, the second item gives
        // "10", and any unmatched text also gives null, which sends no period filter.
        if (filterByName.equals(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_q_bu))) {
            return null;
        } else if (filterByName.equals(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.button_xys))) {
            return "10";
        }
        return null;
    }

    /**
     * Each request sends the current userFilter and periodFilter with the controller's offset and
     * count, so a filter change takes effect on the next request.
     */
    @Override
    public void onRequesterData(int offset, int count, final ArrayReceiver<SUserPeriod> receiver) {
        //拉取分页数据
        Services.socialActivityService.getUserPeriodRecords(userFilter, null, periodFilter, offset, count, new ResponseCallback() {
            @Override
            public void onFinish(Object response, Exception exception) {
                handleResponse((UserPeriodsResponse) response, exception);
            }

            public void handleResponse(UserPeriodsResponse response, Exception exception) {
                // On success the array goes to the receiver; on failure the receiver gets null
                // plus a ServiceResult wrapping the exception.
                if (ErrorToaster.handleResult(getActivity(), response, exception, "", false, false)) {
                    receiver.receiveArray(response.userPeriods, null);
                } else {
                    receiver.receiveArray(null, new ServiceResult(exception));
                }
            }
        });
    }

    /**
     * 切换过滤名字
     */
    public void toggleFilter(final ColorFiltButton button) {
        // A null button is ignored.
        if (null == button) return;
        // A selected button means a name search is active, so a tap clears it: userFilter becomes
        // empty, the full list reloads and pull-to-refresh is enabled again.
        if (button.isSelected()) {
            button.setSelected(false);
            SkinFacade.setTextViewText(button, R.string.button_s_suo);
            userFilter = "";
            pageList.refreshFromStart();
            pageList.setPullEnabled(true);
        } else {

            InputDialog input = new InputDialog(getActivity(), "",
                    SkinFacade.getSkinString(R.string.description_qsrxynnjxss), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String name) {
                    // Empty input leaves the button, the filter and the list unchanged.
                    if (!TextUtils.isEmpty(name)) {
                        button.setSelected(true);
                        SkinFacade.setTextViewText(button, R.string.button_q_xiao);
                        userFilter = name;
                        pageList.refreshFromStart();
                        // Pull-to-refresh stays disabled while the name search is active.
                        pageList.setPullEnabled(false);
                    }
                }
            });
            input.show();
        }
    }
}
