/*
 * Main course screen built on a split activity. For users allowed to arrange courses, the left
 * column gets charge-record, today's-course and remaining live-time controls. The top scroll bar
 * gets tabs, each tied to a subview, chosen by whether a group was passed in, the user's role, the
 * main mode setting and the app language. onCreate ends with setButtonsMode(0) once every tab has
 * been added. The remaining live time is fetched asynchronously and shown as hours and minutes
 * with a sign. Leaving the screen, by back or close, first sends message 42 through the HTTP
 * client.
 */
package com.quanevan.tyty.inst.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SurplusCourseLessonResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courselist.CourseTypeSubview;
import com.quanevan.tyty.inst.ui.course.manage.CourseManagePage;
import com.quanevan.tyty.inst.ui.course.progress.CourseProgressTabPage;
import com.quanevan.tyty.inst.ui.course.timetable.AdminTimetableSubview;
import com.quanevan.tyty.inst.ui.course.timetable.CourseChargeActivity;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.quanevan.tyty.inst.ui.course.timetable.StuTimetableFragment;
import com.quanevan.tyty.inst.ui.course.timetable.TimetablePage;
import com.quanevan.tyty.inst.ui.mine.CourseProgressListPage;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CourseActivity extends SubviewSplitActivity {

    //此数据为进入页面获取的参数,只读.
    private SGroupInfo groupInfo = null;

    private ViewStub layoutStub;
    private ColorFiltButton todayCourseButton;
    //充值和消费记录
    private ColorFiltButton chargeNoteButton;

    private TextView surplusLiveTimeView;
    /**
     * Defaults to true when the extra is absent, so the "my courses" tab can appear unless the
     * caller turns it off.
     */
    private boolean showMyCourse;

    private TimetablePage managerTimetableView;
    private StuTimetableFragment myTimetableView;

    public static void start(BaseActivity context, final SGroupInfo groupInfo, boolean showMyCourse) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra("groupInfo", groupInfo);
        intent.putExtra("showMyCourse", showMyCourse);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupInfo = (SGroupInfo) getIntent().getSerializableExtra("groupInfo");
        showMyCourse = getIntent().getBooleanExtra("showMyCourse", true);
        inflateLeftLayout(R.layout.view_left_button_list);

        //如果权限允许,显示课程包，充值记录
        if (AppGlobals.userSession.institution.canTeacherArrangeCourse ? AppGlobals.userSession.hasTeacherRole() : AppGlobals.userSession.isManager()) {
            //增加左侧view
            layoutStub = (ViewStub) findView(R.id.bottom_layout);
            layoutStub.setLayoutResource(R.layout.layout_leftview_container);
            layoutStub.inflate();

            chargeNoteButton = (ColorFiltButton) findView(R.id.charege_note_btn);
            ImageView courseWH = (ImageView) findView(R.id.course_wh);
            applyTextSkin(chargeNoteButton, R.string.description_ls_live_charge_help_no);
            //有直播收费说明时显示课程费用帮助图标
            if (!AppGlobals.userSession.isLimitedUser() && AppGlobals.subjectConfig.hasLiveChargeInstruction()) {
                courseWH.setVisibility(View.VISIBLE);
            } else {
                courseWH.setVisibility(View.GONE);
            }

            todayCourseButton = (ColorFiltButton) findView(R.id.course_today_tea);
            applyTextSkin(todayCourseButton, R.string.button_today_course);

            //左侧button创建
            setViewVisible(todayCourseButton, false);
            todayCourseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        MyTimetableActivity.start(getSelf());
                }
            });

            setViewVisible(chargeNoteButton, true);
            chargeNoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CourseActivity.this, CourseChargeActivity.class);
                    startActivity(intent);
                }
            });
            // The charge button and the time label stay visible in both cases, but they accept
            // clicks only when a live-charge instruction exists.
            chargeNoteButton.setCanClickableWithoutAlpha(AppGlobals.subjectConfig.hasLiveChargeInstruction());

            surplusLiveTimeView = (TextView) findView(R.id.surplus_live_time_long_tv);
            setViewVisible(surplusLiveTimeView, true);
            surplusLiveTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CourseActivity.this, CourseChargeActivity.class);
                    startActivity(intent);
                }
            });
            surplusLiveTimeView.setClickable(AppGlobals.subjectConfig.hasLiveChargeInstruction());

            // The fetch happens only in this branch because surplusLiveTimeView is found only
            // here, and the callback writes into it.
            loadSurplusLiveTime();

        }

        //view初始化
        ScrollButtonsView scrollButtonsView = findViewById(R.id.scrollview);
        //创建顶部按钮
        //课程列表课程类型
        setButtonLabel((TabViewHolder) scrollButtonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.button_course_type), new CourseTypeSubview(self, groupInfo));

        if (groupInfo == null) {
            // Without a group, non-teachers get an institution or personal timetable tab, group
            // teachers get their own timetable, and both then get a progress tab.
            if (AppGlobals.userSession.profile.role != eGroupRole.groupTeacher) {
                TabViewHolder manageTimeTableTabHolder;
                // Managers with mode switching enabled get a tab chosen by the last main mode:
                // manage mode gives the institution timetable, any other mode the personal
                // timetable. That personal tab is created with the wdkb string, but setButton is
                // given the kcb string.
                if (AppGlobals.userSession.isManager() && AppGlobals.kidsSetting.isWebViewMainModeEnable) {  //管理者,切换状态
                    if (AppGlobals.kidsSetting.lastMainMode == eMainMode.manage) {
                        manageTimeTableTabHolder = (TabViewHolder) scrollButtonsView.addSimpleTabButton(this, SkinFacade.getSkinString(R.string.button_jgkb));    // 机构课表
                        managerTimetableView = new TimetablePage(getSelf());
                        setButton(manageTimeTableTabHolder, SkinFacade.getSkinString(R.string.button_jgkb), managerTimetableView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setButtonsMode(1);
                                // Tapping the tab reselects today's date on the timetable.
                                managerTimetableView.setDate(DateTimeUtils.dayFormatter.formatNow());
                            }
                        });
                    } else {
                        manageTimeTableTabHolder = (TabViewHolder) scrollButtonsView.addSimpleTabButton(this, SkinFacade.getSkinString(R.string.button_wdkb));    // 我的课表
                        myTimetableView = new StuTimetableFragment(getSelf());
                        setButton(manageTimeTableTabHolder, SkinFacade.getSkinString(R.string.button_kcb), myTimetableView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setButtonsMode(1);
                                myTimetableView.changeDate(DateTimeUtils.dayFormatter.formatNow());// 也需要重新加载数据
                            }
                        });
                    }
                } else {
                    //机构课表
                    manageTimeTableTabHolder = (TabViewHolder) scrollButtonsView.addSimpleTabButton(this, SkinFacade.getSkinString(R.string.button_jgkb));
                    setButtonStringRes(manageTimeTableTabHolder, R.string.button_kcb, new AdminTimetableSubview(getSelf()));
                }
                // The red-dot flag is bound to whichever timetable tab was created in the branches
                // above.
                AppGlobals.runtimeConfig.imageLoader.lectures.bindWithFlag(manageTimeTableTabHolder.onlyRedDot, true);
            } else {
                //自己的课程表
                TabViewHolder tab3 = (TabViewHolder) scrollButtonsView.addSimpleTabButton(this, SkinFacade.getSkinString(R.string.button_wdkb));    // 我的课表
                myTimetableView = new StuTimetableFragment(getSelf());
                setButton(tab3, SkinFacade.getSkinString(R.string.button_kcb), myTimetableView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setButtonsMode(1);
                        myTimetableView.changeDate(DateTimeUtils.dayFormatter.formatNow());// 也需要重新加载数据
                    }
                });
            }

            setButtonLabel((TabViewHolder) scrollButtonsView.addPlainButton(this), SkinFacade.getSkinString(R.string.button_skjd), new CourseProgressTabPage(getSelf()));
        }

        if (groupInfo == null) {
            // 课程
            TabViewHolder stuTab = null;
            // Chinese uses the standard tab button; every other language uses the small-text tab
            // button for the same label.
            if (AppGlobals.kidsSetting.language == eLan.ch) {
                stuTab = (TabViewHolder) scrollButtonsView.addSimpleTabButton(this, SkinFacade.getSkinString(R.string.button_stu_course_lesson));
            } else {
                stuTab = (TabViewHolder) scrollButtonsView.addSmallTextTabButton(this, SkinFacade.getSkinString(R.string.button_stu_course_lesson));
            }
            setButtonStringRes(stuTab, R.string.button_stu_course_lesson, new CourseManagePage(getSelf()));
        }

        // 我的课程
        if (AppGlobals.userSession.hasTeacherRole()) {
            // "My courses" is added for teachers unless all three hold together: the user is a
            // manager, mode switching is enabled, and the last mode was manage. showMyCourse must
            // also be true.
            if (!AppGlobals.userSession.isManager() //不是管理者
                    || !AppGlobals.kidsSetting.isWebViewMainModeEnable   //关闭了头部切换
                    || AppGlobals.kidsSetting.lastMainMode != eMainMode.manage //上次登录不在管理界面
                    ) {
                if (showMyCourse) {
                    TabViewHolder newTabHolder = (TabViewHolder) scrollButtonsView.addPlainButton(this);
                    setButtonStringRes(newTabHolder, R.string.button_wdkc, new CourseProgressListPage(getSelf(), AppGlobals.userSession.profile.userId, SkinFacade.getSkinString(R.string.button_wdkc)));
                }
            }
        }

        setButtonsMode(0);
    }

    private void loadSurplusLiveTime() {

        Services.socialActivityService.getSurplusCourseLessons(new ResponseCallback<SurplusCourseLessonResponse>() {
            @Override
            public void onFinish(SurplusCourseLessonResponse object, Exception exception) {
                // Shows the time only when handleResult accepts the response and error.
                if (ErrorToaster.handleResult(getSelf(), object, exception, SkinFacade.getSkinString(R.string.message_tst_get_live_time_long), false, true)) {
                    showSurplusLiveTime(object, exception);
                }
            }

            // The value is treated as minutes. Example: available -135 is negated to 135 and
            // written back, then gives the hour text for 2 and the minute text for 15, prefixed
            // with "-".
            public void showSurplusLiveTime(SurplusCourseLessonResponse result, Exception exception) {
                boolean isNegative = false;
                if (result.available < 0) {
                    isNegative = true;
                    result.available = -result.available;
                }


                String hourStr = String.format(SkinFacade.getSkinString(R.string.description_surplus_live_hour), result.available / 60);
                String minStr = String.format(SkinFacade.getSkinString(R.string.description_surplus_live_minute), result.available % 60);

                surplusLiveTimeView.setText(isNegative ? "-" + hourStr + minStr : hourStr + minStr);

            }
        });
    }

    @Override
    public void onCloseClicked() {
        // Close goes through onBackPressed so that message 42 is also sent on this path.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Message 42 is sent before super.onBackPressed() finishes the activity.
        AppGlobals.runtimeConfig.httpClient.send(42, true);
        super.onBackPressed();
    }
}
