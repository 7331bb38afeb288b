/*
 * Presents the course list of one group as a column of side tabs: three online-lecture tabs for
 * live courses, or an offline tab plus an optional series tab for everything else. onCreate reads
 * the group and lecture type from the Intent, decides whether the user may arrange live courses,
 * and hands both to setupButtons. For the offline case with series courses enabled, the series
 * request is asynchronous. Its callback onSeriesLoaded appends the extra tab and makes the
 * setButtonsMode(0) call that the synchronous paths make directly.
 */
package com.quanevan.tyty.inst.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SurplusCourseLessonResponse;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courselist.CourseListPage;
import com.quanevan.tyty.inst.ui.course.progress.SeriesCellList;
import com.quanevan.tyty.inst.ui.course.timetable.CourseChargeActivity;

import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseTypeActivity extends SubviewSplitActivity {
    /**
     * Group and lecture type come from the Intent; lectureType decides whether the online or
     * offline tab set is built.
     */
    private SGroupInfo groupInfo = null;
    private eLectureType lectureType;

    /**
     * These views exist only when setupButtons inflates the bottom layout for users who may
     * arrange live courses; otherwise they stay null.
     */
    private ViewStub bottomViewStub;
    private TextView surplusLiveTimeText;
    private ColorFiltButton chargeNoteButton;

    /**
     * Only the pages for the chosen tab set are created; the rest stay null.
     */
    private CourseListPage offlineListView;
    private CourseListPage oneToManyListView;
    private CourseListPage oneToOneListView;
    private CourseListPage publicListView;

    public static void start(BaseActivity container, SGroupInfo groupInfo, eLectureType lectureType) {
        Intent intent = new Intent(container, CourseTypeActivity.class);
        // The lecture type travels under the kIsOnlineCourse key and is read back with the same
        // key in onCreate.
        intent.putExtra("groupInfo", groupInfo);
        intent.putExtra("kIsOnlineCourse", lectureType);
        container.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupInfo = (SGroupInfo) getIntent().getSerializableExtra("groupInfo");
        lectureType = (eLectureType) getIntent().getSerializableExtra("kIsOnlineCourse");
        inflateLeftLayout(R.layout.view_left_button_list);

        ScrollButtonsView scrollButtonsView = (ScrollButtonsView) findViewById(R.id.scrollview);

        // When the institution lets teachers arrange courses, teachers qualify; otherwise only
        // admins do.
        boolean canSetLive = AppGlobals.userSession.institution.canTeacherArrangeCourse ? AppGlobals.userSession.isTeacher() :
                AppGlobals.userSession.isAdmin();

        setupButtons(scrollButtonsView, canSetLive);
    }

    private void setupButtons(ScrollButtonsView sliderSelectorView, boolean canSetLive) {
        TabViewHolder button;

        // Only the live type counts as online; any other value, including null, takes the offline
        // branch.
        boolean isOnlineCourse = lectureType == eLectureType.live;

        // 如果是在线课程而且具备执行权限，显示设置按钮
        if (canSetLive && isOnlineCourse) {
            // The charge area is inflated from the stub only for users who may arrange live
            // courses and only on the online tab set.
            bottomViewStub = (ViewStub) findView(R.id.bottom_layout);
            bottomViewStub.setLayoutResource(R.layout.layout_leftview_container);
            bottomViewStub.inflate();
            chargeNoteButton = (ColorFiltButton) findView(R.id.charege_note_btn);
            ImageView course_wh = (ImageView) findView(R.id.course_wh);
            course_wh.setVisibility(View.VISIBLE);
            applyTextSkin(chargeNoteButton,R.string.description_ls_live_charge_help_no);

            // The charge help button and the remaining-time text both open CourseChargeActivity.
            chargeNoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(CourseTypeActivity.this, CourseChargeActivity.class));
                }
            });
            surplusLiveTimeText = (TextView) findView(R.id.surplus_live_time_long_tv);
            surplusLiveTimeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(CourseTypeActivity.this, CourseChargeActivity.class));
                }
            });

            setViewVisible(chargeNoteButton,true);
            setViewVisible(surplusLiveTimeText,true);
            // The remaining-time request runs after the text view is found, since its callback
            // writes into surplusLiveTimeText.
            loadSurplusLiveTime();

            // After inflation, ViewStub.setVisibility applies to the inflated layout, so this call
            // hides the bottom area built above.
            bottomViewStub.setVisibility(View.GONE);
        }

        // Each tab is a plain button paired with its page through setButtonLabel, in the order the
        // buttons are added.
        if (isOnlineCourse) {
            button = (TabViewHolder) sliderSelectorView.addPlainButton(this);
            oneToOneListView = new CourseListPage(getSelf(), groupInfo, eLectureType.one_to_one_live, SkinFacade.getSkinString(R.string.title_online_one_to_one_template));
            setButtonLabel(button, SkinFacade.getSkinString(R.string.button_online_one_to_one), oneToOneListView);

            button = (TabViewHolder) sliderSelectorView.addPlainButton(this);
            oneToManyListView = new CourseListPage(getSelf(), groupInfo, eLectureType.one_to_many_live, SkinFacade.getSkinString(R.string.title_online_one_to_many_template));
            setButtonLabel(button, SkinFacade.getSkinString(R.string.button_online_one_to_many), oneToManyListView);

            button = (TabViewHolder) sliderSelectorView.addPlainButton(this);
            publicListView = new CourseListPage(getSelf(), groupInfo, eLectureType.public_course, SkinFacade.getSkinString(R.string.title_zbk_template));
            setButtonLabel(button, SkinFacade.getSkinString(R.string.button_big_class_live), publicListView);

            // Called only after all three online tabs exist.
            setButtonsMode(0);
        } else {
            button = (TabViewHolder) sliderSelectorView.addPlainButton(this);
            offlineListView = new CourseListPage(getSelf(), groupInfo, eLectureType.offline, SkinFacade.getSkinString(R.string.title_xxk_template));
            setButtonLabel(button, SkinFacade.getSkinString(R.string.button_offline), offlineListView);

            // With series courses enabled, the offline branch defers setButtonsMode(0) to
            // onSeriesLoaded; otherwise it calls it at once with the single offline tab.
            if (AppGlobals.subjectConfig.hasSeriesCourses()) {
                // The series tab is appended later, and setButtonsMode(0) runs only once the
                // series reply arrives.
                Services.socialActivityService.getSeries(0, 0, (resp, error) -> onSeriesLoaded(sliderSelectorView, resp, error));
            } else {
                setButtonsMode(0);
            }
        }
    }

    /**
     * A series tab is added only on a successful reply. setButtonsMode(0) runs either way, so a
     * failed request still leaves the offline tab usable.
     */
    private void onSeriesLoaded(ScrollButtonsView sliderSelectorView, SeriesResponse resp, Exception error) {
        if (ErrorToaster.handleResultWithPrompt(getSelf(), resp, error)) {
            List<SeriesResponse.Series> seriesList = resp.getSeriesList();

            TabViewHolder button = (TabViewHolder) sliderSelectorView.addPlainButton(this);
            SeriesCellList seriesCellList = new SeriesCellList(getSelf(), seriesList, groupInfo);
            setButtonLabel(button, SkinFacade.getSkinString(R.string.title_series_zhkt), seriesCellList);
        }

        setButtonsMode(0);
    }

    /**
     * Fills the remaining-time text from the server. Failures go to ErrorToaster and leave the
     * text unchanged.
     */
    private void loadSurplusLiveTime() {
        Services.socialActivityService.getSurplusCourseLessons(new ResponseCallback<SurplusCourseLessonResponse>() {
            @Override
            public void onFinish(SurplusCourseLessonResponse resp, Exception e) {
                if (ErrorToaster.handleResult(getSelf(), resp, e, SkinFacade.getSkinString(R.string.message_tst_get_live_time_long), false, true)) {
                    String surplusText;
                    String hourStr = "";
                    // available is split by 60: 135 gives an hour string for 2 and a minute string
                    // for 15, while 45 omits the hour part and shows only 45. The minute part is
                    // always present, so 120 ends with a minute string for 0.
                    if (resp.available / 60 > 0) {
                        hourStr = String.format(SkinFacade.getSkinString(R.string.description_surplus_live_hour), resp.available / 60);
                    }
                    String minStr = String.format(SkinFacade.getSkinString(R.string.description_surplus_live_minute), resp.available % 60);
                    surplusText = hourStr + minStr;
                    surplusLiveTimeText.setText(surplusText);
                }
            }
        });
    }
}
