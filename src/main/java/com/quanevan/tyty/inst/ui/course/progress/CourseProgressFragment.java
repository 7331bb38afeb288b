/*
 * Shows a paged, pull-to-refresh list of the signed-in institution's arranged courses, filtered by
 * lecture type, an optional search keyword and an optional status. A PullListController drives the
 * paging and calls onRequesterData with an offset and size. That method queries the social
 * activity service with the current searchKeyword, lectureType and statusFilter fields. Each
 * change to those fields is followed by refreshFromStart, so the list restarts from the first
 * page. Rows are built by CourseProgressCell and filled in bindItemView, and selectMode switches a
 * row click from opening course details to a delete confirmation.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.message.MessageListener;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.eCourseStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter.SheetMenuBuilder;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderStyler;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.tyty.inst.customView.SpinnerPopupWindow;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.DeleteCourseDialog;
import com.quanevan.tyty.inst.ui.course.StatusTexts;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseProgressFragment extends RightBaseView implements ListCellCallback {

    /**
     * Created in initViews and set to null in release, which is why the message listeners,
     * clearData and setSelectMode check it for null first.
     */
    private PullListController<SArrangedCourse, ListView> listLoader;

    private SpinnerPopupWindow sortPopup;

    // 状态筛选
    private String[] statusLabels = {SkinFacade.getSkinString(R.string.description_q_bu), SkinFacade.getSkinString(R.string.description_wks), SkinFacade.getSkinString(R.string.description_jxz), SkinFacade.getSkinString(R.string.description_ywj)};
    /**
     * Parallel to statusLabels by index: the label at position i selects the status at position i,
     * and the null at index 0 means no status filter.
     */
    private eCourseStatus[] statusValues = {null, eCourseStatus.not_start, eCourseStatus.doing, eCourseStatus.done};

    /**
     * Passed unchanged to the arrangement query; null or empty means no search, as
     * hasSearchKeyword reports.
     */
    private String searchKeyword;
    private eLectureType lectureType = eLectureType.offline;
    /**
     * Holds an eCourseStatus name such as "doing", or null for all statuses, and is sent to the
     * service as that string.
     */
    private String statusFilter = null;

    /**
     * When true, rows show their delete icon and a click asks to remove the course instead of
     * opening it.
     */
    private boolean selectMode = false;

    public CourseProgressFragment(BaseActivity activity, eLectureType lectureType) {
        super(activity);
        this.lectureType = lectureType;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Header columns take their weights from the same CourseProgressCell array as the rows,
        // indices 0 to 5, so each header lines up with its cell column.
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_k_cheng), CourseProgressCell.getColumnWeights()[0]);
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_b_ji_ban), CourseProgressCell.getColumnWeights()[1]);
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_jdj), CourseProgressCell.getColumnWeights()[2]);
        addMarginedHeaderText(SkinFacade.getSkinString(R.string.description_xys), CourseProgressCell.getColumnWeights()[3]);
        // The status header is a button: it marks the header expanded and then opens the status
        // sheet, whose dismiss listener collapses it again.
        addMarginedHeaderButton(SkinFacade.getSkinString(R.string.description_z_tai), CourseProgressCell.getColumnWeights()[4],
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        ListHeaderStyler.setListHeaderExpanded(true, view);
                        showStatusMenu(view);
                    }
                });
        // The sixth column gets a blank header so that the header weights still match all six cell
        // columns.
        addMarginedHeaderText("", CourseProgressCell.getColumnWeights()[5]);
        applyHeaderPadding();

        PullToRefreshListView plv = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        applyDefaultPadding();

        // This fragment is passed in both listener slots; it supplies pages through
        // onRequesterData and rows through createView2, bindView and onClickItem.
        listLoader = new PullListController<SArrangedCourse, ListView>(getActivity(), this, this, plv, 20);
        listLoader.setAdapter(this);
        // Starts the first load as soon as the views exist.
        listLoader.loadNextPage();

        // Messages 40 and 41 both reload the list from the first page; the null check covers
        // messages that arrive after release.
        addSubscription(40, new MessageListener() {
            @Override
            public void onNotifyMessage(int arg1, Object arg2) {
                if (listLoader != null) {
                    listLoader.refreshFromStart();
                }
            }
        });

        addSubscription(41, new MessageListener() {
            @Override
            public void onNotifyMessage(int arg1, Object arg2) {
                if (listLoader != null) {
                    listLoader.refreshFromStart();
                }
            }
        });

        initSortPopup();

        listLoader.showState(R.drawable.ls_default_teaching_material_icon, R.string.nodata_message_header_no_course_process_infomation_yet, R.string.nodata_message_content_no_course_process_infomation_yet);
    }

    /**
     * Builds one sheet item per status label; a clicked label is mapped back to a status through
     * statusFromLabel, stored by name, and the list is reloaded.
     */
    private void showStatusMenu(final View statusMenuButton) {
        SheetMenuBuilder sheet = new SheetMenuBuilder();
        for (int i = 0; i < statusLabels.length; i++) {
            final int idx = i;
            sheet.addItem(statusLabels[i], new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // statusFromLabel returns null for the "all" label, so that choice clears the
                    // filter rather than storing a name.
                    statusFilter = (statusFromLabel(statusLabels[idx]) == null) ? null : statusFromLabel(statusLabels[idx]).name();
                    listLoader.refreshFromStart();

                    ListHeaderStyler.setListHeaderExpanded(false, view);
                }
            });
        }

        sheet.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ListHeaderStyler.setListHeaderExpanded(false, statusMenuButton);
            }
        });
        sheet.setStyle(LSSheetMenu.Style.itemStyle);
        sheet.setWidthById(180);
        sheet.setAnchor(getActivity(), statusMenuButton);
        // The menu opens at the current filter's item; a null filter opens it at "all", item 0.
        int selected = 0;
        // Example: with statusFilter "doing", the match is at index 2, so the sheet opens at its
        // third item; an unmatched or null filter keeps 0.
        for (int i = 0; i < statusValues.length; i++) {
            if (statusValues[i] != null && statusValues[i].name().equals(statusFilter)) {
                selected = i;
            }
        }
        sheet.showAtOffset(selected);
    }

    /**
     * Compares the label against each skin string in turn and returns the matching status; a label
     * that matches none returns null, which has the same effect as choosing "all".
     */
    private eCourseStatus statusFromLabel(String label) {
        if (label.equals(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_q_bu))) {
            return null;
        } else if (label.equals(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_wks))) {
            return eCourseStatus.not_start;
        } else if (label.equals(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_jxz))) {
            return eCourseStatus.doing;
        } else if (label.equals(SkinFacade.getSkinString(com.quanevan.tyty.common.R.string.description_ywj))) {
            return eCourseStatus.done;
        }
        return null;
    }

    /**
     * A spinner popup over the same status labels, 120 scaled units wide; a picked row goes to
     * selectStatus by its position, which indexes statusValues.
     */
    private void initSortPopup() {
        sortPopup = new SpinnerPopupWindow(getActivity(), AppGlobals.runtimeConfig.screenLayout.scaleX(120), 0, statusLabels);
        sortPopup.setAnimationStyle(0);
        sortPopup.setTextSize(R.dimen.font_text_t5);
        sortPopup.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectStatus(position);
            }
        });
    }

    /**
     * Reloads through the controller while keeping its item count; does nothing before initViews
     * or after release.
     */
    public void clearData() {
        if (listLoader != null) {
            listLoader.reloadKeepingCount();
        }
    }

    public boolean hasSearchKeyword() {
        return !TextUtils.isEmpty(searchKeyword);
    }

    /**
     * Calls refresh rather than refreshFromStart, so the rows are only re-bound and the delete
     * icons show or hide without a new query.
     */
    public void setSelectMode(boolean selectModeOn) {
        selectMode = selectModeOn;
        if (listLoader != null) {
            listLoader.refresh();
        }
    }

    public boolean getSelectMode() {
        return selectMode;
    }

    /**
     * Pull-to-refresh is turned off while a keyword is active; clearSearch turns it back on before
     * reloading the unfiltered list.
     */
    public void setSearchKeyword(String words) {
        searchKeyword = words;
        listLoader.refreshFromStart();
        listLoader.setPullEnabled(false);
    }

    public void clearSearch() {
        searchKeyword = null;
        listLoader.setPullEnabled(true);
        listLoader.refreshFromStart();
    }

    /**
     * Example: position 3 gives statusValues[3] = done, so statusFilter becomes "done"; position 0
     * gives null and clears the filter.
     */
    private void selectStatus(final int position) {
        if (statusValues[position] != null) {
            statusFilter = statusValues[position].name();
        } else {
            statusFilter = null;
        }
        sortPopup.setSelectedIndex(position);
        listLoader.refreshFromStart();
    }

    /**
     * Queries with the institution id from the user session and the current filter fields. On
     * success it hands response.courses to the receiver; otherwise it hands over null with a
     * ServiceResult that wraps the exception.
     */
    @Override
    public void onRequesterData(int pageOffset, int pageSize, final ArrayReceiver callback) {
        Services.socialActivityService.getInstArrangements(AppGlobals.userSession.profile.instId, searchKeyword, lectureType, statusFilter, pageOffset, pageSize,
                new ResponseCallback<ArrangedCourseResponse>() {
                    @Override
                    public void onFinish(ArrangedCourseResponse response, Exception e) {
                        if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
                            callback.receiveArray(response.courses, null);
                        } else {
                            callback.receiveArray(null, new ServiceResult(e));
                        }
                    }
                });
    }

    @Override
    public View createView2(ViewGroup parent) {
        return CourseProgressCell.createView(LayoutInflater.from(getActivity()), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return CourseProgressCell.class;
    }

    @Override
    public void bindView(int position, View cell, Object data) {
        bindItemView(position, cell, (SArrangedCourse) data);
    }

    /**
     * Fills the row only when its tag is a CourseProgressCell; any other view is left as it is.
     * The progress text joins doneNumber and number, so 3 and 10 show as "3/10". The teacher view
     * gets the group title, or "" when the group or its title is null, and the dateRange view gets
     * studentNumber.
     */
    public void bindItemView(int position, View candidateView, final SArrangedCourse courseProgress2) {
        Object tag = candidateView.getTag();
        if (tag instanceof CourseProgressCell) {
            CourseProgressCell cell = (CourseProgressCell) tag;

            cell.title.setText(courseProgress2.title);
            cell.progress.setText(String.valueOf(courseProgress2.doneNumber + "/" + courseProgress2.number));
            cell.teacher.setText((courseProgress2.group == null || courseProgress2.group.title == null) ? "" : courseProgress2.group.title);  // 班级
            cell.dateRange.setText(String.valueOf(courseProgress2.studentNumber));
            cell.status.setText(StatusTexts.getCourseStatusText(courseProgress2.status)); // status
            // INVISIBLE rather than GONE keeps the icon's space, so the columns do not shift when
            // select mode toggles.
            cell.deleteIcon.setVisibility(selectMode ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * When the dialog is confirmed with countOnly set, finishArrangement is called. Otherwise
     * getArrangementWithOptionalAll is called with true. Either path reloads the list from the
     * first page only when handleResult reports success.
     */
    private void confirmRemoveCourse(final SArrangedCourse course) {
        DeleteCourseDialog.showDialog(getActivity(), course.title, new DeleteCourseDialog.DeleteCourseConfirmListener() {
            @Override
            public void onConfirm(boolean countOnly) {
                if (countOnly) {
                    Services.socialActivityService.finishArrangement(String.valueOf(course.id), new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response, Exception e) {
                            // 提及删除完成
                            if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_sckc), true, true)) {

                                // 更新列表
                                if (listLoader != null) {
                                    listLoader.refreshFromStart();
                                }
                            }
                        }
                    });

                } else {

                    Services.socialActivityService.getArrangementWithOptionalAll(String.valueOf(course.id), true, new ResponseCallback<ArrangedCourseResponse>() {
                        @Override
                        public void onFinish(ArrangedCourseResponse response, Exception e) {
                            // 提及删除完成
                            if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_sckc), true, true)) {

                                // 更新列表
                                if (listLoader != null) {
                                    // The course is dropped from the loaded items before the
                                    // reload from the first page.
                                    listLoader.getItems().remove(course);
                                    listLoader.refreshFromStart();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onClickItem(int position, Object data) {
        return handleItemClick(position, (SArrangedCourse) data);
    }

    /**
     * Always returns false. In select mode it opens the delete confirmation. Otherwise a course
     * whose number is the string "0" is ignored, and other courses are fetched from the service
     * first. The detail screen opens only when that fetch succeeds, and it is given the tapped
     * course rather than the response; public courses use the two-argument start, and all others
     * pass true.
     */
    public boolean handleItemClick(int position, final SArrangedCourse course) {
        if (selectMode) {
            confirmRemoveCourse(course);
        } else {

            // 0次课程不允许操作
            if ("0".equals(course.number)) return false;

            Services.socialActivityService.getArrangement(String.valueOf(course.id), new ResponseCallback<ArrangedCourseResponse>() {
                @Override
                public void onFinish(ArrangedCourseResponse response, Exception e) {
                    if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_get_arranged_lectured_info))) {

                        if (course.lectureType == eLectureType.public_course) {
                            CourseDetailActivity.start(getActivity(), course);
                        } else {
                            CourseDetailActivity.start(getActivity(), course, true);
                        }
                    }
                }
            });
        }
        return false;
    }

    @Override
    public void updateSelection(View cell, boolean selected) {

    }


    /**
     * After release, listLoader is null, so the message listeners, clearData and setSelectMode do
     * nothing; sortPopup is dropped as well.
     */
    @Override
    public void release() {
        super.release();
        if (listLoader != null) {
            listLoader.onReady();
            listLoader = null;
        }
        sortPopup = null;
    }
}
