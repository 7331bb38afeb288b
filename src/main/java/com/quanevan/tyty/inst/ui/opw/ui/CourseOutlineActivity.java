/*
 * Shows the outline of one course. The header holds the cover snapshot, title, age range, lecture
 * count and description, and below it sits a tree of units and their lessons, plus an arrange
 * button that schedules the course. The screen is started through start with a CourseParam, or
 * with separate extras; if no course book came with the intent, it is fetched by course id.
 * bindOutline derives the two theme colors into the colors field and then posts fillHeader to the
 * UI thread, which paints the header and calls buildUnitTree to fill treeAdapter. Arranging routes
 * by whether a group was passed and by the user's role to a group schedule, a class picker, a user
 * picker or a sheet menu of these choices.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.quanevan.treerecyclerview.adpater.TreeRecyclerType;
import com.quanevan.treerecyclerview.item.TreeItem;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseActivity;
import com.quanevan.tyty.inst.ui.course.SelectGroupScheduleCourse;
import com.quanevan.tyty.inst.ui.opw.beans.CourseParam;
import com.quanevan.tyty.inst.ui.opw.items.CourseUnitItemBinder;
import com.quanevan.tyty.inst.ui.prize.teacher.AwarderSelector;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectedUsers;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class CourseOutlineActivity extends BaseActivity {

    private String courseId;
    private SGroupInfo groupInfo;
    private String backgroundPhotoUrl;
    private CourseBookListResponse courseBookList;

    /**
     * Two hex color strings: index 0 themes the header and index 1 is given to every unit and
     * lesson. bindOutline sets it before fillHeader reads it.
     */
    private String[] colors;

    /**
     * Holds the selector most recently created by selectUsers.
     */
    private AwarderSelector teacherSelector;
    //列表数据树
    private final TreeRecyclerAdapter treeAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND);
    /**
     * Set in onCreate to the newest outline activity and cleared in onDestroy; getInstance returns
     * null before any is created or after it is cleared.
     */
    private static BaseActivity instance;

    /**
     * 开始
     */
    public static void start(CourseParam courseParam, BaseActivity parent) {
        Intent intent = new Intent(parent, CourseOutlineActivity.class);
        // This key must match the one loadParams reads first.
        intent.putExtra("courseParam", courseParam);
        parent.startActivity(intent);
    }

    /**
     * Activity onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // load layout content
        setContentView(R.layout.activity_course_outline);
        // Assigned before the views load, so getInstance already returns this activity while its
        // course book is still loading.
        instance = self;
        // load params from intent
        loadParams(getIntent());
        //set content
        initViews();
    }

    public static BaseActivity getInstance() {
        return instance;
    }

    /**
     * 载入参数
     */
    private void loadParams(Intent intent) {
        // A CourseParam takes precedence; the separate extras are read only when it is absent, and
        // any of them may be null.
        CourseParam param = (CourseParam) intent.getSerializableExtra("courseParam");
        if (param != null) {
            groupInfo = param.getClassId();
            courseId = param.getCourseId();
            backgroundPhotoUrl = param.getBackgroundPhotoUrl();
            courseBookList = param.getResponse();
        } else {
            groupInfo = (SGroupInfo) intent.getSerializableExtra("groupinfo");
            courseId = intent.getStringExtra("courseid");
            backgroundPhotoUrl = intent.getStringExtra("photoUrl");
            courseBookList = (CourseBookListResponse) intent.getSerializableExtra("courseBookList");
        }
    }

    private void loadCourseBook(FinishListener finishListener) {
        // A course book handed over by the caller, as CourseListActivity does after its own fetch,
        // is reused without a new request.
        if (courseBookList == null) {
            Services.socialActivityService.getCourseBookList(courseId, 0, 0,
                    (CourseBookListResponse coursebook, Exception error) -> onCourseBookLoaded(finishListener, coursebook, error));
        } else {
            finishListener.onFinish(courseBookList);
        }
    }

    private void onCourseBookLoaded(FinishListener finishListener, CourseBookListResponse coursebook, Exception error) {
        // On failure the prompt is shown and the listener never runs, so the header and the unit
        // list stay unfilled.
        if (ErrorToaster.handleResultWithPrompt(self, coursebook, error)) {
            finishListener.onFinish(coursebook);
        }
    }

    /**
     * 初始化显示内容
     */
    private void initViews() {
        //加载 右侧背景
        findView(R.id.iv_course_outline_back).setOnClickListener(this::onBackClick);
        ImageView iv_course_outline_bg = (ImageView) findView(R.id.iv_course_outline_bg);
        AppGlobals.contentObserver.displayImage(backgroundPhotoUrl, iv_course_outline_bg, R.drawable.default_transparent_bg);
        //加载封面 标题 对象 页数 课程简介
        ImageView iv_course_outline_cover = (ImageView) findView(R.id.iv_course_outline_cover);
        TextView tv_course_title = (TextView) findView(R.id.tv_course_title);
        TextView iv_right_age = (TextView) findView(R.id.iv_right_age);
        TextView iv_book_page_total = (TextView) findView(R.id.iv_book_page_total);
        TextView iv_synopsis = (TextView) findView(R.id.iv_synopsis);

        //加载单元标题
        TextView tv_course_outline_title = (TextView) findView(R.id.tv_course_outline_title);
        ImageView iv_icon_book = (ImageView) findView(R.id.iv_icon_book);
        ImageView iv_arrange = (ImageView) findView(R.id.iv_arrange);

        RecyclerView rv_course_outline = (RecyclerView) findView(R.id.rv_course_outline);
        // The adapter is attached before the course book loads, so the list starts empty and is
        // filled later by buildUnitTree.
        rv_course_outline.setLayoutManager(new LinearLayoutManager(this));
        rv_course_outline.setAdapter(treeAdapter);

        // The views are looked up here and captured by the callback, which may run later once the
        // course book arrives.
        loadCourseBook(coursebook -> bindOutline(iv_arrange, iv_course_outline_cover, tv_course_title, iv_right_age, iv_book_page_total, iv_synopsis, iv_icon_book, tv_course_outline_title, coursebook));
    }

    private void onBackClick(View v) {
        finish();
    }


    private void bindOutline(ImageView iv_arrange, ImageView iv_course_outline_cover, TextView tv_course_title, TextView iv_right_age, TextView iv_book_page_total, TextView iv_synopsis, ImageView iv_icon_book, TextView tv_course_outline_title, Object arg) {
        // The listener delivers a plain Object, hence the cast; both paths of loadCourseBook pass
        // a CourseBookListResponse.
        CourseBookListResponse response = (CourseBookListResponse) arg;

        // The arrange button is wired only once a course book is bound, because the menu needs the
        // book's title and lecture count.
        iv_arrange.setOnClickListener(v -> showArrangeMenu(response, v));


        String courseTitle = response.getCourseTitle();
        String rightAge = response.getRightAge();

        // With no server color, the two fallback colors come from resources. The alpha byte is
        // masked off before formatting, so a resource color of 0xFFFF8800 becomes "#ff8800".
        if (TextUtils.isEmpty(response.getColor())) {
            colors = new String[2];
            colors[0] = "#" + Integer.toHexString(ContextCompat.getColor(getSelf(), R.color.ls_color_back_orange) & 0x00ffffff);
            colors[1] = "#" + Integer.toHexString(ContextCompat.getColor(getSelf(), R.color.ls_color_orange) & 0x00ffffff);
        } else {
            // A server value is expected as comma-separated colors, at least two, each in a form
            // Color.parseColor accepts, since fillHeader reads indices 0 and 1.
            colors = response.getColor().split(",");
        }
        // The lecture count is formatted into a skin string, so its wording follows the active
        // skin.
        String pageTotal = String.format(SkinFacade.getSkinString(R.string.title_course_count), response.getLectureNumber());
        String desc = response.getDesc();

        String snapshotUrl = response.getSnapshotUrl();
        // Posted with runOnUiThread so the view updates happen on the UI thread, whichever thread
        // delivered the course book; colors is already set at this point.
        runOnUiThread(() -> fillHeader(snapshotUrl, iv_course_outline_cover, tv_course_title, courseTitle, iv_right_age, rightAge, iv_book_page_total, pageTotal, iv_synopsis, desc, iv_icon_book, tv_course_outline_title, response));
    }

    private void showArrangeMenu(CourseBookListResponse response, View v) {
        // Passes offline as the lecture type, along with the book's title and lecture count.
        arrangeCourse(v, courseId, eLectureType.offline, response.getCourseTitle(), response.getLectureNumber());

    }

    void fillHeader(String snapshotUrl, ImageView imageView, TextView courseTitle, String tv_course_title, TextView rightAge, String iv_right_age, TextView bookPageTotal, String iv_book_page_total, TextView synopsis, String iv_synopsis, ImageView bookIcon, TextView outlineTitle, CourseBookListResponse response) {
        AppGlobals.contentObserver.displayImage(snapshotUrl, imageView, R.drawable.default_transparent_bg);
        courseTitle.setText(tv_course_title);
        rightAge.setText(iv_right_age);
        bookPageTotal.setText(iv_book_page_total);
        synopsis.setText(iv_synopsis);

        // colors[0] is used three ways: as the plain icon background, as a pill behind the outline
        // title with radius 25, and as a smaller rounded box behind the age text with radius 5;
        // the radii are in pixels.
        int color = Color.parseColor(colors[0]);
        bookIcon.setBackgroundColor(color);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(25.0f);
        outlineTitle.setBackground(drawable);

        // The age text gets its own drawable because it needs a different corner radius from the
        // title.
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setShape(GradientDrawable.RECTANGLE);
        colorDrawable.setColor(color);
        colorDrawable.setCornerRadius(5.0f);
        rightAge.setBackground(colorDrawable);

        int color2 = Color.parseColor(colors[1]);
        buildUnitTree(response.getUnits(), color2);
    }

    private void buildUnitTree(List<CourseBookListResponse.UnitsBean> units, int color2) {
        // A book with no units leaves the tree as it was.
        if (units == null) return;

        List<TreeItem> lists = new ArrayList<>();
        int index = 0;
        int count = units.size();
        for (int i = 0; i < count; i++) {
            CourseUnitItemBinder unitItemBinder = new CourseUnitItemBinder();
            CourseBookListResponse.UnitsBean unitsBean = units.get(i);
            // Only the first unit starts expanded.
            if (i == 0) {
                unitItemBinder.setExpand(true);
            }
            unitsBean.setTargetColor(color2);
            // index carries the running lesson count across units, so numbering continues: units
            // of 3 and 2 lessons give lessons 1 to 3, then 4 to 5. Each unit's lesson list must be
            // non-null, as its size is read.
            unitsBean.setCourseLessons(assignLessonIndex(unitsBean.getCourseLessons(), color2, index));
            index += unitsBean.getCourseLessons().size();
            unitItemBinder.setData(unitsBean);
            lists.add(unitItemBinder);
        }
        // Replaces every item, so a rebuild does not append to an older tree.
        treeAdapter.getItemManager().replaceAllItem(lists);
    }

    /**
     * Changes the given lessons in place and returns the same list. Lesson j gets number index + j
     * + 1, so an index of 3 numbers the lessons 4, 5 and onward.
     */
    private List<CourseBookListResponse.UnitsBean.CourseLessonsBean> assignLessonIndex(List<CourseBookListResponse.UnitsBean.CourseLessonsBean> courseLessons, int color2, int index) {
        int count = courseLessons.size();
        for (int j = 0; j < count; j++) {
            CourseBookListResponse.UnitsBean.CourseLessonsBean bean = courseLessons.get(j);
            bean.setTargetColor(color2);
            bean.setLessonIndex(index + j + 1);
        }

        return courseLessons;
    }

    private void arrangeCourse(View v, String id, eLectureType lectureType, String title, int number) {
        SCourseArgu argu = new SCourseArgu();
        argu.id = id;

        argu.lectureType = lectureType;
        argu.title = title;
        argu.number = number;

        // Batch selection of classes is allowed only for the public course and live types.
        boolean canBatchSelect = (argu.lectureType == eLectureType.public_course || argu.lectureType == eLectureType.live);

        // A group from the caller skips all choices and goes straight to that group's schedule.
        if (groupInfo != null) {
            arrangeToGroup(groupInfo, argu);
        } else {
            // Teachers go to the class picker. Other users get the user picker for one-to-one live
            // lessons and a sheet menu otherwise.
            if (AppGlobals.userSession.isTeacher()) {
                selectClass(argu, canBatchSelect);
            } else {
                if (argu.lectureType == eLectureType.one_to_one_live) {
                    selectUsers(argu.id, argu.title, argu.lectureType, argu.number, false);
                } else {
                    // The menu offers an existing class or a new class; selectUsers gets
                    // isNewClass true here but false in the one-to-one branch above.
                    SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
                    builder.addItem(SkinFacade.getSkinString(R.string.button_arrange_created_class), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectClass(argu, canBatchSelect);
                                }
                            });
                    builder.addItem(SkinFacade.getSkinString(R.string.button_arrange_new_class), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selectUsers(argu.id, argu.title, argu.lectureType, argu.number, true);
                                }
                            });

                    // A third item, scheduling for the institution, appears only for admins or
                    // managers, and only for the public course or live types.
                    if ((AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) && (argu.lectureType == eLectureType.public_course || argu.lectureType == eLectureType.live)) {
                        builder.addItem(SkinFacade.getSkinString(R.string.button_arrange_to_inst), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                scheduleCourse(argu);
                            }
                        });
                    }

                    // The menu is anchored to the tapped view, with a percentage-based width and a
                    // scaled horizontal offset.
                    builder.setAnchor(getSelf(), v)
                            .setWidth(AutoUtils.getPercentWidthSize(180))
                            .setOffset(AppGlobals.runtimeConfig.screenLayout.scaleX(-10))
                            .setStyle(LSSheetMenu.Style.opw)
                            .showAnchored();
                }
            }
        }
    }

    private void scheduleCourse(SCourseArgu argu) {
        ScheduleToCourseActivity.startWithGroupsSmart(getSelf(),
                null,
                argu.id,
                argu.title,
                argu.number,
                true,
                argu.lectureType, false
        );
    }

    private void selectClass(SCourseArgu argu, boolean canBatchSelect) {
        // SelectMyClassActivity receives, as extras, the scheduling creator from
        // SelectGroupScheduleCourse.create2 and the batch-select flag.
        Intent kActivityLisstenerCreator = new Intent(getSelf(), SelectMyClassActivity.class);
        kActivityLisstenerCreator.putExtra("kActivityLisstenerCreator", SelectGroupScheduleCourse.create2(
                argu.id,
                argu.title,
                argu.lectureType,
                argu.number,
                true
        ));
        kActivityLisstenerCreator.putExtra("kCanBatchSelect", canBatchSelect);
        startActivity(kActivityLisstenerCreator);
    }

    private void selectUsers(final String id, final String courseName, final eLectureType lectureType, final int lessonCount, final boolean isNewClass) {
        SelectUserParameter parameter = new SelectUserParameter(SelectUserParameter.eSelectorType.eSchduleCourseDelegate);
        parameter.setCourseParam(courseName, id, lectureType, lessonCount);
        // The scheduling details travel in the parameter object built above; the selector is kept
        // in teacherSelector.
        teacherSelector = new AwarderSelector(getSelf(), parameter, new AwarderSelector.OnAwarderSelectedListener() {

            @Override
            public void onAwarderSelected(SelectedUsers awarders) {
            }
        });
        teacherSelector.selectClassmate(isNewClass, true);
    }

    public void arrangeToGroup(final SGroupInfo group, final SCourseArgu argu) {
        // The schedule response is only checked for success and its content is not read; on
        // success the schedule screen opens with the group and course details.
        Services.socialActivityService.getTeachingSchedule(group.id, argu.lectureType,
                new ResponseCallback() {
                    @Override
                    public void onFinish(Object t, Exception e) {
                        handleLectures((UserLecturesDateResponse) t, e);
                    }

                    public void handleLectures(UserLecturesDateResponse lecturesResponse, Exception e) {
                        if (ErrorToaster.handleResult(getSelf(), lecturesResponse, e, "", false, true)) {
                            ScheduleToCourseActivity.start(getSelf(),
                                    group.id,
                                    argu.id,
                                    group.title,
                                    argu.title,
                                    argu.number,
                                    false, argu.lectureType, true
                            );
                            // The outline closes after handing off to the schedule screen.
                            getSelf().finish();
                        }
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when this activity is still the current instance, so a newer one stays.
        if (instance == this) {
            instance = null;
        }
    }
}
