/*
 * Shows a paged pull-to-refresh list of courses in one of two modes, chosen by the constructor. In
 * lecture-type mode it pages through getCourses for one lectureType, shows create and search
 * buttons and five columns. In series mode (seriesId non-empty) it pages through getCourseList for
 * the series, with four columns and no buttons. PullListController calls back into this page for
 * data (onRequesterData) and for row views (createView2, bindView), and the page answers through
 * an ArrayReceiver. Row buttons lead to book editing or the series outline, to scheduling flows,
 * and to an edit or delete menu; each successful change reloads the list.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.social.model.course.CourseListResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.RightBaseView;
import com.quanevan.tyty.inst.ui.common.TitleHeaderBar;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseActivity;
import com.quanevan.tyty.inst.ui.course.SelectGroupScheduleCourse;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.EditBooksParameter;
import com.quanevan.tyty.inst.ui.prize.teacher.AwarderSelector;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectedUsers;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseListPage extends RightBaseView implements DataRequester<SCourseArgu>, CellFactory<SCourseArgu> {

    /**
     * Null means the page has no class context. showCourseMenu then lets the user pick classes,
     * instead of scheduling straight into this group.
     */
    private SGroupInfo group = null;
    /**
     * The series constructor never assigns this field, so in series mode it stays offline. In that
     * mode it is only used if the create button exists, and that button is never created.
     */
    private eLectureType lectureType = eLectureType.offline;
    private PullListController<SCourseArgu, ListView> courseListPager;
    /**
     * Null or empty means no search. onRequesterData passes it unchanged to whichever service
     * request the mode uses.
     */
    private String searchKey;
    /**
     * Assigned only when seriesId is empty, because initLabels builds the header bar and its
     * buttons only in lecture-type mode.
     */
    private ColorFiltButton searchButton;
    /**
     * Holds the most recent selector built by openLiveSelector until release clears it.
     */
    private AwarderSelector scheduleSelector;
    private String title;
    private String seriesId;  //如果是系列课时，非空值，否则为null
    /**
     * Set only by the series constructor. It supplies the background photo URL when the outline
     * screen is opened.
     */
    private SeriesResponse.Series series;

    public CourseListPage(BaseActivity activity, SGroupInfo group, eLectureType lectureType,String title) {
        super(activity);
        this.group = group;
        this.lectureType = lectureType;
        this.title=title;
    }

    /**
     * series must be non-null, because its id and title are read here. This non-empty seriesId is
     * what switches every later branch into series mode.
     */
    public CourseListPage(BaseActivity activity, SGroupInfo group, SeriesResponse.Series series) {
        super(activity);
        this.group = group;
        this.series=series;
        seriesId=series.getSeriesId();
        title=series.getSeriesTitle();
    }

    @Override
    protected void initViews() {
        super.initViews();

        initLabels();

        PullToRefreshListView listView = (PullToRefreshListView) inflateContent(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        setBackgroundRes(getListContainer(), R.drawable.bottom_rec_half_circle_white);
        applyDefaultPadding();

        // Page size is 20. The page itself is passed as both the data requester and the cell
        // factory, so the controller drives onRequesterData, createView2 and bindView.
        courseListPager = new PullListController<>(getActivity(), this, this, listView, 20);
        courseListPager.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object item) {
                return onClickCourse(position, (SCourseArgu) item);
            }

            public boolean onClickCourse(int position, SCourseArgu item) {
                com.quanevan.tyty.inst.ui.course.courselist.CourseListPage.this.showCourseDetail(item);
                return false;
            }
        });
        // The first page is requested as soon as the adapter is in place, so data starts loading
        // during view setup.
        courseListPager.loadNextPage();


        //设置空页面友善提示
        courseListPager.showState(R.drawable.ls_default_teaching_material_icon, R.string.nodata_message_header_no_course_infomation_yet, R.string.nodata_message_content_no_course_infomation_yet, new int[]{R.string.nodata_message_content_create_stx});
    }

    private void initLabels() {


        // In series mode no header bar is built. There are therefore no create or search buttons,
        // and searchButton stays unassigned.
        if (TextUtils.isEmpty(seriesId)) {
            TitleHeaderBar titleHeaderBar = new TitleHeaderBar(title);
            setHeaderLayout(titleHeaderBar);
            ColorFiltButton addButton = titleHeaderBar.addButton(SkinFacade.getSkinString(R.string.button_c_jian));
            searchButton = titleHeaderBar.addButton(SkinFacade.getSkinString(R.string.button_s_suo));

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseListPage.this.openEditCourseType();
                }
            });

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hasSearchKey decides the direction. An active key clears the search;
                    // otherwise the input dialog opens.
                    CourseListPage.this.toggleSearch(hasSearchKey());
                }
            });
        }

        // The column titles take their widths from the arrays that the row layouts use. Main mode
        // has five columns, the last for actions. Series mode uses the review widths and stops at
        // four, matching the row that createReviewView builds.
        if (TextUtils.isEmpty(seriesId)) {
            addMarginedHeaderTextRes(R.string.description_kcmc, CourseCell.getMainWidths()[0]);
            addMarginedHeaderTextRes(R.string.description_b_zhu, CourseCell.getMainWidths()[1]);
            addMarginedHeaderTextRes(R.string.description_add_lecturebooks_desc, CourseCell.getMainWidths()[2]);
            addMarginedHeaderTextRes(R.string.description_p_ke, CourseCell.getMainWidths()[3]);
            addMarginedHeaderTextRes(R.string.description_c_zuo_cao, CourseCell.getMainWidths()[4]);
        } else {
            addMarginedHeaderTextRes(R.string.description_kcmc, CourseCell.getReviewWidths()[0]);
            addMarginedHeaderTextRes(R.string.description_b_zhu, CourseCell.getReviewWidths()[1]);
            addMarginedHeaderTextRes(R.string.description_add_lecturebooks_desc, CourseCell.getReviewWidths()[2]);
            addMarginedHeaderTextRes(R.string.description_p_ke, CourseCell.getReviewWidths()[3]);
        }
        applyHeaderPadding();
    }

    public void toggleSearch(boolean finded) {
        setSearching(finded, null);
    }

    /**
     * With finded true, the search is cleared, the button label returns to "search" and the
     * listener receives false. With finded false, the input dialog opens. Empty input is ignored:
     * the label, the list and the listener stay untouched. Only non-empty text sets the label to
     * "cancel", reports true and runs the search.
     */
    public void setSearching(boolean finded, BooleanFinishListener listener) {
        if (finded) {
            SkinFacade.setTextViewText(searchButton, R.string.button_s_suo);
            clearSearch();
            if (listener != null)
                listener.onFinish(false);
        } else {
            final InputDialog dlg = new InputDialog(getActivity(), "", SkinFacade.getSkinString(R.string.description_qsrkcmcjxss), new InputDialog.InputAcceptListener() {
                @Override
                public void OnAcceptClick(String desc) {
                    if (!TextUtils.isEmpty(desc)) {
                        if (listener != null)
                            listener.onFinish(true);
                        SkinFacade.setTextViewText(searchButton, R.string.button_q_xiao);
                        CourseListPage.this.search(desc);
                    }
                }
            });
            dlg.setCheckLength(false);
            dlg.show();
        }
    }

    @Override
    public void onRequesterData(int from, int count, ArrayReceiver<SCourseArgu> receiver) {
        // The branch must match createView2 and bindView, which test the same seriesId. In series
        // mode the response is converted in receiveCourses. In lecture-type mode response.courses
        // is handed to the receiver as is. On failure both paths hand over null data with a
        // ServiceResult wrapping the exception.
        if (!TextUtils.isEmpty(seriesId)) {
            Services.socialActivityService.getCourseList(seriesId, from, count, searchKey, (CourseResponse response, Exception ex) -> {
                receiveCourses(receiver, response, ex);
            });
        } else {
            Services.socialActivityService.getCourses(lectureType, from, count, searchKey, new ResponseCallback<CourseListResponse>() {
                @Override
                public void onFinish(CourseListResponse response, Exception error) {
                    handleCourses(response, error);
                }

                public void handleCourses(CourseListResponse response, Exception error) {
                    if (ErrorToaster.handleResult(getActivity(), response, error, SkinFacade.getSkinString(R.string.description_hqkc))) {
                        receiver.receiveArray(response.courses, null);
                    } else {
                        receiver.receiveArray(null, new ServiceResult(error));
                    }
                }
            });
        }
    }
//================================系列课时
private void receiveCourses(ArrayReceiver receiver, CourseResponse response, Exception error) {
    // After the success check, a null course list is treated as success with an empty list rather
    // than as an error. For example, a list of three series courses becomes three SCourseArgu
    // items, in the same order, through SCourseArgu.Create.
    if (ErrorToaster.handleResultWithPrompt(getActivity(), response, error)) {
        List<CourseResponse.Course> courseList = response.getCourseList();

        // The list is left untyped because the receiver parameter is a raw ArrayReceiver.
        List list = new ArrayList();
        if (courseList == null) {
            receiver.receiveArray(list, null);
            return;
        }
        int listSize = courseList.size();
        for (int i = 0; i < listSize; i++) {
            list.add(SCourseArgu.Create(courseList.get(i)));
        }
        receiver.receiveArray(list, null);
    } else {
        receiver.receiveArray(null, new ServiceResult(error));
    }
}

    @Override
    public View createView2(ViewGroup parent) {
            // The row layout chosen here decides which CourseCell fields bindView can use, so both
            // methods must branch on seriesId the same way.
            if (!TextUtils.isEmpty(seriesId)) {
            return CourseCell.createReviewView(LayoutInflater.from(getActivity()), parent);
        } else {
            return CourseCell.createMainView(LayoutInflater.from(getActivity()), parent);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return CourseCell.class;
    }

    @Override
    public void updateSelection(View view, boolean selected) {

    }

    @Override
    public void bindView(final int position, final View view, final SCourseArgu item) {

        // Binding happens only when the view's tag is a CourseCell. A row without that tag is left
        // as it is.
        if (!TextUtils.isEmpty(seriesId)) {
            if (view.getTag() instanceof CourseCell) {
                final CourseCell cell = (CourseCell) view.getTag();
                cell.bind(position, item, false);

                // Series rows show a fixed remark string in the info column instead of the course
                // description.
                cell.titleView.setText(item.title);
                cell.infoView.setText(SkinFacade.getSkinString(R.string.description_series_remark));
                cell.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fetches the course's book list with 0 and 0 as the paging arguments.
                        // After a successful response it downloads the snapshot URL that the
                        // response returns, and the outline screen is opened from the download
                        // callback.
                        Services.socialActivityService.getCourseBookList(item.id, 0, 0, (CourseBookListResponse response, Exception error) -> {
                            if (ErrorToaster.handleResultWithPrompt(getActivity(), response, error)) {
                                //课程书列表
                                downloadCourse(response.getSnapshotUrl(), finished -> openOutline(response, item, finished));
                            }
                        });
                    }

                    private void openOutline(CourseBookListResponse response, SCourseArgu item, boolean finished) {
                        // The outline route receives the book list response, the current group
                        // (possibly null), the series background photo URL and the course id.
                        // withTransition(0, 0) passes no enter or exit animation.
                        ARouter.getInstance()
                                .build("/course/outline")
                                .withSerializable("courseBookList", response)
                                .withSerializable("groupinfo", group)
                                .withString("photoUrl", series.getAppBackPhotoUrl())
                                .withString("courseid", item.id)
                                .withTransition(0, 0)
                                .navigation(getActivity());
                    }
                });
                cell.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.quanevan.tyty.inst.ui.course.courselist.CourseListPage.this.showCourseMenu(v, item);
                    }
                });
            }
        } else {
            bindCourseItem(position, view, item);
        }
    }

    /**
     * Binds a lecture-type row. Edit opens book editing, the first action button opens the
     * scheduling flow and the second opens the edit or delete menu.
     */
    private void bindCourseItem(int position, View view, final SCourseArgu item) {
        if (view.getTag() instanceof CourseCell) {
            final CourseCell cell = (CourseCell) view.getTag();
            cell.bind(position, item, false);

            cell.titleView.setText(item.title);
            // A null or empty description shows a placeholder string instead of a blank cell.
            cell.infoView.setText(TextUtils.isEmpty(item.desc) ? SkinFacade.getSkinString(R.string.description_wu) : item.desc);

            if (item.number != 0) //课本为0时候,禁止编辑课本
                ViewUtils.setEnabledWithAlpha(cell.editButton, true);
            else
                ViewUtils.setEnabledWithAlpha(cell.editButton, false);

            cell.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Book editing receives the course id and its current book count.
                    EditBooksParameter.edit(getActivity(), item.id, item.number);
                }
            });

            cell.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.quanevan.tyty.inst.ui.course.courselist.CourseListPage.this.showCourseMenu(v, item);
                }
            });
            cell.secondActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.quanevan.tyty.inst.ui.course.courselist.CourseListPage.this.showItemMenu(v, item);
                }
            });
        }
    }

    /**
     * Three paths exist. With no group and a logged-in user, the class picker opens with a
     * scheduling creator. With no group and no login, one-to-one live courses go straight to the
     * user selector for an existing group; other types get a sheet menu. When a group exists, the
     * teaching schedule is fetched first and scheduling opens only if that request succeeds.
     */
    private void showCourseMenu(View v, final SCourseArgu course) {
        //课程能批量授课
        final boolean canBatch = course.lectureType == eLectureType.public_course || course.lectureType == eLectureType.live;//允许多选班级
        final boolean isSeries = course.openType == eCourseOpenType.seriesCourses;

        if (group == null) {
            if (AppGlobals.userSession.isUserLoggedIn()) {
                Intent intent = new Intent(getActivity(), SelectMyClassActivity.class);
                intent.putExtra("kActivityLisstenerCreator", SelectGroupScheduleCourse.create2(course.id, course.title, course.lectureType, course.number, isSeries));
                intent.putExtra("kCanBatchSelect", canBatch);//允许多选班级
                startActivity4(intent);
            } else {
                //一对一推送
                if (course.lectureType == eLectureType.one_to_one_live) {
                    openLiveSelector(course.id, course.title, course.lectureType, course.number, false, isSeries);
                } else {
                    SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
                    builder.addItem(SkinFacade.getSkinString(R.string.button_arrange_created_class), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), SelectMyClassActivity.class);
                            intent.putExtra("kActivityLisstenerCreator", SelectGroupScheduleCourse.create2(course.id, course.title, course.lectureType, course.number, isSeries));
                            intent.putExtra("kCanBatchSelect", canBatch);//允许多选班级
                            startActivity4(intent);
                        }
                    });
                    builder.addItem(SkinFacade.getSkinString(R.string.button_arrange_new_class), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openLiveSelector(course.id, course.title, course.lectureType, course.number, true, isSeries);
                        }
                    });
                    // The third menu entry appears only for batch-capable courses, and only when
                    // the session's mode check or test-account check passes.
                    if ((AppGlobals.userSession.isModeCode11() || AppGlobals.userSession.isTestAccount()) && canBatch) {
                        builder.addItem(SkinFacade.getSkinString(R.string.button_arrange_to_inst),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ScheduleToCourseActivity.startWithGroupsSmart(getActivity(), null, course.id, course.title, course.number, true, course.lectureType, isSeries);
                                    }
                                });
                    }
                    builder.setAnchor(getActivity(), v)
                            .setWidthById(230)
                            .setOffset(ViewUtils.dpToPx(5))
                            .setStyle(LSSheetMenu.Style.itemStyle)
                            .showAnchored();
                }
            }
        } else {
            //查看班级选课状态
            Services.socialActivityService.getTeachingSchedule(group.id, course.lectureType, new ResponseCallback<UserLecturesDateResponse>() {
                @Override
                public void onFinish(UserLecturesDateResponse response, Exception error) {
                    handleSchedule(response, error);
                }

                public void handleSchedule(UserLecturesDateResponse response, Exception error) {
                    // Only the success of this request gates navigation; no response fields are
                    // read here.
                    if (ErrorToaster.handleResult(getActivity(), response, error, "", false, true)) {
                        // Live and public courses go through the group-list entry point with a
                        // one-element list holding this group. Other types use the single-group
                        // entry point with the group's id and title.
                        if (eLectureType.live == course.lectureType || eLectureType.public_course == course.lectureType) {
                            List<SGroupInfo> groups = new ArrayList<>();
                            groups.add(group);
                            ScheduleToCourseActivity.startWithGroupsSmart(getActivity(), groups, course.id, course.title, course.number, false, course.lectureType, isSeries);
                        } else {
                            ScheduleToCourseActivity.start(getActivity(), group.id, course.id, group.title, course.title, course.number, false, course.lectureType, isSeries);
                        }
                    }
                }
            });
        }
    }

    /**
     * isNewGroup picks between scheduling into a new group (true, from the menu) and an existing
     * one (false, from the one-to-one path). The selector is stored in scheduleSelector before it
     * starts.
     */
    private void openLiveSelector(String courseId, String courseTitle, eLectureType lectureType, int bookCount, boolean isNewGroup, boolean isSeries) {
        SelectUserParameter parameter = new SelectUserParameter(SelectUserParameter.eSelectorType.eSchduleCourseDelegate);
        parameter.setCourseParam(courseTitle, courseId, lectureType, bookCount);
        scheduleSelector = new AwarderSelector(activity, parameter, new AwarderSelector.OnAwarderSelectedListener() {
            @Override
            public void onAwarderSelected(SelectedUsers selections) {
            }
        });
        scheduleSelector.selectClassmate(isNewGroup, isSeries);
    }

    public void openEditCourseType() {
        // The create screen opens for the page's current lectureType. Only a reported success
        // reloads the list; a cancel or failure leaves the loaded pages as they are.
        EditCourseTypeActivity.launchCreate(getActivity(), lectureType, new BooleanFinishListener() {

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    courseListPager.reloadKeepingCount();
                }
            }
        });
    }

    public boolean hasSearchKey() {
        return !TextUtils.isEmpty(searchKey);
    }

    /**
     * The key must be stored before the refresh, because the refresh calls back into
     * onRequesterData, which reads searchKey. Pull-to-refresh stays off while a search is active,
     * and clearSearch turns it back on.
     */
    public void search(String searchKey) {
        this.searchKey = searchKey;
        courseListPager.setPullEnabled(false);
        courseListPager.refreshFromStart();
    }

    public void clearSearch() {
        searchKey = null;
        courseListPager.setPullEnabled(true);
        courseListPager.refreshFromStart();
    }

    private void showCourseDetail(SCourseArgu course) {
        // Series mode is passed as the dialog's isOpw flag, which selects the masked cover layout.
        CourseDetailDialog dlg = new CourseDetailDialog(getActivity(), course, !TextUtils.isEmpty(seriesId));
        dlg.show();
    }

    /**
     * Anchored menu with two entries, edit and delete. Delete always goes through a confirmation
     * dialog first.
     */
    private void showItemMenu(View v, final SCourseArgu course) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();

        builder.setAnchor(getActivity(), v).setWidthById(180);
        builder.addItemById(R.string.button_xgkc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editCourse(course);
            }
        }).addItemById(R.string.button_sckc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRemoveCourse(course);
            }
        });
        builder.showAnchored();
    }

    private void editCourse(final SCourseArgu course) {
        if (course.lectureType == eLectureType.live) {
            course.lectureType = eLectureType.public_course;//如果是直播，则改成公开课进行编辑
        }
        // The edit screen receives the same item object the row holds. A successful edit reloads
        // the list.
        EditCourseTypeActivity.launchEdit(getActivity(), course, new BooleanFinishListener() {

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    courseListPager.reloadKeepingCount();
                }
            }
        });
    }

    private void confirmRemoveCourse(final SCourseArgu course) {
        CommonDialog2 dlg = new CommonDialog2(getActivity());
        // The message reads as the delete label, a full-width colon, the course title and a
        // full-width question mark. Cancel closes the dialog without doing anything, and only the
        // confirm button calls removeCourse.
        dlg.setMessageText(String.format("%s：%s？", SkinFacade.getSkinString(R.string.button_s_chu), course.title));
        dlg.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
        dlg.addButtonRes(R.string.button_q_ding, new CommonDialog2.ButtonClickListener() {

            @Override
            public void onClick(View v) {
                removeCourse(course);
            }
        });
        dlg.show();
    }

    private void removeCourse(SCourseArgu course) {
        // Sends updateCourse with only the course id. The list reloads only when the result check
        // passes.
        Services.socialActivityService.updateCourse(course.id, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception error) {
                handleRemove(response, error);
            }

            public void handleRemove(BaseResponse response, Exception error) {
                if (ErrorToaster.handleResult(getActivity(), response, error, "")) {
                    //刷新页面
                    courseListPager.reloadKeepingCount();
                }
            }
        });
    }

    @Override
    public void release() {
        super.release();
        // courseListPager exists only after initViews, hence the null check. It is handed onReady
        // and then dropped.
        if (courseListPager != null) {
            courseListPager.onReady();
            courseListPager = null;
        }
        scheduleSelector = null;
    }

    private void downloadCourse(String url, final BooleanFinishListener listener) {
        // Queues the download at priority with refresh enabled. The completion callback forwards
        // only the success flag to the listener.
        AppGlobals.loaderManager.downloadWithRefresh(url, false, eDownloadQuene.priority, null, null,
                (success, cachedFile) -> notifyDownloadFinish(listener, success, cachedFile));
    }

    private static void notifyDownloadFinish(BooleanFinishListener listener, boolean success, CachedFile cachedFile) {
        // listener must be non-null; the cached file argument is not passed on.
        listener.onFinish(success);
    }
}
