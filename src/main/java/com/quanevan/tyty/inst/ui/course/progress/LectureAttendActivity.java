/*
 * Shows an attendance grid for one arranged course, with one row per student and nine lecture
 * columns per page. The total lecture count comes from arrangedCourse.number. HeaderDaysBar pages
 * pick which inclusive lecture window, pageStart to pageEnd, the server returns.
 * PullListController pulls student rows through onRequesterData and binds each one via
 * bindAttendance, which also relabels the column titles. Selecting a header page recomputes the
 * window and reloads the list from the start. Unless isModeCode11 holds, a header button downloads
 * the attendance sheet, renames it with an .xlsx suffix and shares it.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.social.model.course.AttendanceResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.SAttendance;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ServiceResult;
import com.quanevan.tyty.common.tools.share.ShareHelper;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.HeaderDaysBar;
import com.quanevan.tyty.inst.ui.course.StatusTexts;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LectureAttendActivity extends ViewBaseActivity implements ListCellCallback {

    /**
     * Intent key under which start stores the serialized course.
     */
    static String EXTRA_COURSE = "SArrangedCourse";

    private PullListController<SAttendance, ListView> attendList;
    private TextView listTitleView;
    private LinearLayout attendContainer;
    private TextView noDataView2;

    /**
     * Must equal the nine entries of titleViews, because updateTitles indexes titleViews from 0 to
     * PAGE_SIZE - 1.
     */
    private final int PAGE_SIZE = 9;
    private SArrangedCourse arrangedCourse;

    /**
     * pageStart and pageEnd are zero-based, inclusive lecture indexes sent with every attendance
     * request; pageCount is the number of header pages.
     */
    private int pageCount, pageStart, pageEnd;
    private int totalCount;
    private HeaderDaysBar headerBar;
    /**
     * Index of the selected header page; it multiplies PAGE_SIZE to find the first lecture in the
     * window.
     */
    private int currentPage = 0;
    private TextView[] titleViews = new TextView[9];

    @Override
    public void bindView(int position, View view, Object object) {
        bindAttendance(position, view, (SAttendance) object);
    }

    @Override
    public void updateSelection(View view, boolean selected) {

    }

    @Override
    public boolean onClickItem(int position, Object object) {
        return handleItemClick(position, (SAttendance) object);
    }

    public static void start(Context context, SArrangedCourse arrangedCourse) {
        Intent i = new Intent(context, LectureAttendActivity.class);
        i.putExtra(EXTRA_COURSE, arrangedCourse);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        arrangedCourse = (SArrangedCourse) getIntent().getSerializableExtra(EXTRA_COURSE);
        if (null == arrangedCourse) {
            finish();
            return;
        }

        // initPageRange must run first because initView builds the header from pageCount.
        initPageRange();
        initView();
    }

    /**
     * arrangedCourse.number must be a decimal integer string, or parseInt throws. pageCount rounds
     * up: 20 lectures give 2 + 1 = 3 pages, and 18 give 2. With currentPage 0, pageEnd is 8,
     * clamped to totalCount - 1, so 5 lectures give 4. Zero lectures give 0 pages and a pageEnd of
     * -1.
     */
    private void initPageRange() {
        totalCount = Integer.parseInt(arrangedCourse.number);
        pageCount = totalCount / PAGE_SIZE + ((totalCount % PAGE_SIZE) > 0 ? 1 : 0);

        pageStart = 0;
        pageEnd = currentPage * PAGE_SIZE + PAGE_SIZE - 1;
        if (pageEnd >= totalCount) {
            pageEnd = totalCount - 1;
        }
    }

    private void initView() {
        headerBar = new HeaderDaysBar(pageCount, SkinFacade.getSkinString(R.string.description_d_ye_enq_s));
        setHeader(headerBar);
        if (!AppGlobals.isModeCode11()) {
            headerBar.addDefaultTextButton(SkinFacade.getSkinString(R.string.button_d_chu_dao), R.dimen.spinner_2_length_w).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareAttendance();
                }
            });
        }
        // For example, position 2 with 20 lectures gives pageStart 18 and pageEnd 26, which is
        // clamped to 19.
        headerBar.setItemClickListener(new RecyclerAdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder2, int position, Object object) {
                currentPage = position;
                pageStart = currentPage * PAGE_SIZE;
                pageEnd = currentPage * PAGE_SIZE + PAGE_SIZE - 1;
                if (pageEnd >= totalCount) {
                    pageEnd = totalCount - 1;
                }
                // Reloads from offset 0 so that every student row is fetched again for the new
                // lecture window.
                attendList.refreshFromStart();
            }
        });

        showContainer(R.layout.activity_attend_contain);
        // Title views must be bound before any row is bound, because bindAttendance calls
        // updateTitles.
        bindTitleViews();
        attendContainer = findView(R.id.attend_contain);
        // Kept hidden until a response with a non-null attendances list arrives.
        attendContainer.setVisibility(View.GONE);
        noDataView2 = findView(R.id.base_view_nodata_tv);
        PullToRefreshListView listView = findView(R.id.listview_fbr);
        listView.getRefreshableView().setPadding(0, 10, 0, 0);
        attendList = new PullListController<>(this, this, this, listView, 20);
        // Triggers the first onRequesterData call.
        attendList.loadNextPage();
    }

    /**
     * Labels the columns with absolute lecture numbers. The first clause holds only on the last
     * page. For example, with currentPage 2 and 20 lectures, column 0 shows 19, column 1 shows 20,
     * and column 2 is blank because 18 + 2 + 1 = 21 > 20.
     */
    private void updateTitles() {
        listTitleView.setVisibility(View.VISIBLE);
        for (int i = 0; i < PAGE_SIZE; i++) {
            if ((currentPage + 1) * PAGE_SIZE >= totalCount && currentPage * PAGE_SIZE + i + 1 > totalCount) {
                titleViews[i].setText("");
            } else {
                titleViews[i].setText(String.format(SkinFacade.getSkinString(R.string.description_d_jie_enq_d), currentPage * PAGE_SIZE + 1 + i));
            }
        }
    }

    private void bindTitleViews() {
        listTitleView = findView(R.id.attend_list_title_name);
        SkinFacade.setTextViewText(listTitleView, R.string.description_x_yuan);
        titleViews[0] = findView(R.id.lecture_title_0);
        titleViews[1] = findView(R.id.lecture_title_1);
        titleViews[2] = findView(R.id.lecture_title_2);
        titleViews[3] = findView(R.id.lecture_title_3);
        titleViews[4] = findView(R.id.lecture_title_4);
        titleViews[5] = findView(R.id.lecture_title_5);
        titleViews[6] = findView(R.id.lecture_title_6);
        titleViews[7] = findView(R.id.lecture_title_7);
        titleViews[8] = findView(R.id.lecture_title_8);

    }

    /**
     * The offset and pageCount parameters here page the student rows and shadow the field of the
     * same name; the lecture window comes from the fields pageStart and pageEnd. Each branch calls
     * receiveArray exactly once, so the controller always gets an answer, with null on failure or
     * no data.
     */
    @Override
    public void onRequesterData(int offset, int pageCount, final ArrayReceiver arrayReceiver) {
        showLoadingImmediately();

        Services.socialActivityService.getAttendanceMeta(arrangedCourse.id, offset, pageCount, pageStart, pageEnd, new ResponseCallback<AttendanceResponse>() {
            @Override
            public void onFinish(AttendanceResponse attendanceResponse, Exception e) {
                // The loading indicator is dismissed before the result is inspected, so it closes
                // on success and on error alike.
                dismissLoading();

                if (ErrorToaster.handleResultInActivity(attendanceResponse, e, SkinFacade.getSkinString(R.string.description_hqsj))) {
                    if (null == attendanceResponse.attendances) {

                        // Only an empty first page switches to the no-data state; an empty later
                        // page just ends the list.
                        if (offset == 0) {
                            attendContainer.setVisibility(View.GONE);
                            noDataView2.setText(SkinFacade.getSkinString(R.string.message_tst_has_no_data));
                            arrayReceiver.receiveArray(null, new ServiceResult(attendanceResponse, e));
                        } else {
                            arrayReceiver.receiveArray(null, new ServiceResult(attendanceResponse, e));
                        }
                    } else {
                        attendContainer.setVisibility(View.VISIBLE);
                        arrayReceiver.receiveArray(attendanceResponse.attendances, new ServiceResult(attendanceResponse, e));
                    }
                } else {
                    arrayReceiver.receiveArray(null, new ServiceResult(attendanceResponse, e));
                }
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return AttendItemCell.class;
    }

    /**
     * bindAttendance fills a row only when its view tag is an AttendItemCell.
     */
    @Override
    public View createView2(ViewGroup viewGroup) {
        return new AttendItemCell().inflate(getLayoutInflater(), viewGroup);
    }

    /**
     * Writes statuses left to right into itemViews in list order, using decimal as the column
     * index. A done status shows a check mark in the larger theme-colored font. not_start shows
     * blank in gray. leave, absent and their extra_done variants show status text in the stress
     * color, and any other status shows its text in gray. The list is expected to have no more
     * entries than itemViews.
     */
    public void bindAttendance(int position, View view, SAttendance sAttendance) {
        updateTitles();
        int decimal = 0;
        if (view.getTag() instanceof AttendItemCell) {

            AttendItemCell tag = (AttendItemCell) view.getTag();
            // Recycled rows are cleared first, because only the columns present in the status list
            // are rewritten.
            tag.clearItems();
            tag.nameView.setText(UserNameHelper.getDisplayName(sAttendance.user));

            if (sAttendance.attendanceStatus == null || sAttendance.attendanceStatus.size() < 0) {
                tag.itemViews[0].setText("");
            } else {
                for (eLectureStatus obj : sAttendance.attendanceStatus) {

                    if (obj == eLectureStatus.done) {
                        tag.itemViews[decimal].setText("√");
                        tag.itemViews[decimal].setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this, R.dimen.font_text_t1));
                        tag.itemViews[decimal].setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_theme));
                    } else if (obj == eLectureStatus.not_start) {
                        tag.itemViews[decimal].setText("");
                        tag.itemViews[decimal].setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this, R.dimen.text_content_normal_font));
                        tag.itemViews[decimal].setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));

                    } else if (obj == eLectureStatus.leave_extra_done || obj == eLectureStatus.absent_extra_done || obj == eLectureStatus.absent || obj == eLectureStatus.leave) {
                        tag.itemViews[decimal].setText(StatusTexts.getLectureStatusText(obj));
                        tag.itemViews[decimal].setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this, R.dimen.text_content_normal_font));
                        tag.itemViews[decimal].setTextColor(SkinFacade.getSkinColorId(R.color.text_stress_color));

                    } else {
                        tag.itemViews[decimal].setText(StatusTexts.getLectureStatusText(obj));
                        tag.itemViews[decimal].setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(this, R.dimen.text_content_normal_font));
                        tag.itemViews[decimal].setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_gray));

                    }
                    decimal++;
                }
            }
        }
    }

    /**
     * onClickItem delegates here; returning false leaves the click unhandled.
     */
    public boolean handleItemClick(int position, SAttendance sAttendance) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both null checks are needed because onCreate can finish before initView when no course
        // was passed.
        if (null != headerBar) {
            headerBar.releaseAdapter();
            headerBar = null;
        }
        if (null != attendList) {
            attendList.onReady();
            attendList = null;
        }
    }

    /**
     * Builds the sheet URL from startUpBaseUrl and the course id, then downloads it to the cache.
     * If the download or the rename fails, nothing is shared and no message is shown.
     */
    private void shareAttendance() {
        String url = String.format("%ssocial/services/rest/course/Arrangement/Attendance/%s",
                ServiceLocator.urls.startUpBaseUrl, arrangedCourse.id);
        AppGlobals.loaderManager.downloadToCache(url, eDownloadQuene.normal, null, new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object obj) {
                if (success) {
                    CachedFile cachedFile = (CachedFile) obj;
                    // Appends the suffix to the cached path, so "/c/abc" becomes "/c/abc.xlsx".
                    String tempFilePath = String.format(cachedFile.path + "%s", ".xlsx");
                    if (FileUtils.moveFile(cachedFile.path, tempFilePath)) {
                        String who = String.format(SkinFacade.getSkinString(R.string.description_share_attend_title), arrangedCourse.title, SkinFacade.getSkinString(R.string.button_cqb));
                        // When the course belongs to a group, the share title uses the class
                        // format with the group title.
                        if (null != arrangedCourse.group) {
                            who = String.format(SkinFacade.getSkinString(R.string.description_share_class_attend_title), arrangedCourse.group.title, arrangedCourse.title, SkinFacade.getSkinString(R.string.button_cqb));
                        }
                        ShareHelper.shareMoment(LectureAttendActivity.this, String.valueOf(arrangedCourse.id), who, tempFilePath);
                    }
                }
            }
        });
    }
}
