/*
 * Shows one lecture's details and lets the user edit its title, brief, teacher, assistant, time,
 * class colour and layout, recording flag and student book-upload setting. The constructor only
 * stores the lecture and flags. initViews copies the lecture into the SLectureArgu working copy
 * and then binds the views. Dialog callbacks write their picks into that copy and into the teacher
 * and assistant fields. saveEdit settles the assistant, checks that teacher and assistant differ,
 * reads both text fields and submits through saveLectureV2; on success it sends messages 41 and
 * 42. Until initViews runs, editedArgu is null and saveEdit does nothing.
 */
package com.quanevan.tyty.inst.ui.course.timetable;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.LectureResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureArgu;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2.ButtonClickListener;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.common.customView.SimpleConfirmDialog;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.common.tools.CornerRadiusUtils;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureHelper;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.dialog.EditScheduleCourseTimeDialog;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

import java.util.List;
import com.zhy.autolayout.utils.AutoUtils;

public class LessonDetailPanel extends LayoutSubview {

    /**
     * Loaded lecture. pickClassColor and pickClassLayout write their picks back into it, and
     * saveEdit reads its assistant field to decide between setting and deleting the assistant.
     */
    private SLecture lecture;
    /**
     * Working copy that is sent to the server. copyLectureToArgu builds it, dialog and radio
     * callbacks change it, and saveEdit fills in the title, brief and assistant just before
     * submitting.
     */
    private SLectureArgu editedArgu;
    private EditText lessonTitleEdit;
    private EditText lessonBriefEdit;
    private TextView teacherInfoText;
    private TextView classTimeText;
    private TextView assistantTeacherInfoText;
    private View resetTeacherInfoParent;

    private AutoLinearLayout assistantTeacherContainer;
    /**
     * Delete-or-modify assistant dialog. It is kept in a field so the selection callbacks and
     * dismissOperationDialog can close it later.
     */
    private SimpleConfirmDialog operationDialog;
    /**
     * Current teacher and assistant picks, seeded from the lecture. A null assistant means none,
     * and saveEdit turns that into deleteAssistant. submitArgu copies both into the course it
     * broadcasts.
     */
    private SUser teacher;
    private SUser assistant;
    /**
     * Gates the teacher, time, assistant, colour and layout pickers and their edit icons. The
     * title and brief fields are gated separately by the read-only user check.
     */
    private boolean editable;
    private View teacherInfoContainer;
    private View resetClassTimeParent;
    /**
     * True when the last teacher or assistant pick moved that role onto or off the current user.
     * submitArgu ORs the two flags into message 42.
     */
    private boolean teacherChanged;
    private boolean assistantChanged;

    /**
     * When the user is an admin and this list is non-null, the books button opens the course-level
     * editor with these ids and listType instead of the lecture-level one.
     */
    private List<String> bookIds;
    private int listType;

    /**
     * Passes the layout resource to LayoutSubview and only stores arguments. No view is touched
     * here.
     */
    public LessonDetailPanel(BaseActivity activity, int listType, List<String> mCourseIds, SLecture lecture, boolean editable) {
        super(activity, R.layout.activity_course_lesson_detail);

        this.lecture = lecture;
        this.editable = editable;
        this.bookIds = mCourseIds;
        this.listType = listType;
    }

    /**
     * Dereferences srcLecture.teacher, so the lecture must have a teacher. Start and end times go
     * through toTimeString. lectureDate is derived by parsing startTime with dateTimeFormatter and
     * reformatting it with dayFormatter, so startTime must be in that format.
     */
    private void copyLectureToArgu(SLecture srcLecture) {
        editedArgu = new SLectureArgu();
        editedArgu.id = srcLecture.id;
        editedArgu.title = srcLecture.title;
        editedArgu.description = srcLecture.description;
        editedArgu.startTime = DateTimeUtils.toTimeString(srcLecture.startTime);
        editedArgu.duration = srcLecture.duration;
        editedArgu.endTime = DateTimeUtils.toTimeString(srcLecture.endTime);
        editedArgu.teacherId = srcLecture.teacher.userId;
        editedArgu.lectureDate = DateTimeUtils.dayFormatter.formatDate(DateTimeUtils.dateTimeFormatter.parseDate(srcLecture.startTime));
        this.assistant = srcLecture.assistant;
        this.teacher = srcLecture.teacher;
        // With no assistant, assistantId stays unset here and saveEdit decides it later.
        if (srcLecture.assistant != null) {
            editedArgu.assistantId = srcLecture.assistant.userId;
        }
        editedArgu.needRecord = srcLecture.needRecord;
        // Offline lectures leave classColorType and classLayoutType unset. The layout is copied
        // only for one-to-many live lectures, which are the only ones that show a layout picker.
        if (srcLecture.isOnline()) {
            editedArgu.classColorType = srcLecture.classColorType;

            if (lecture.lectureType == eLectureType.one_to_many_live) {
                editedArgu.classLayoutType = srcLecture.classLayoutType;

            }
        }
    }

    @Override
    protected void initViews() {
        lessonTitleEdit = (EditText) findView(R.id.course_lesson_title);
        lessonBriefEdit = (EditText) findView(R.id.course_lesson_brief);
        teacherInfoText = (TextView) findView(R.id.course_lesson_teacehr_info);
        classTimeText = (TextView) findView(R.id.course_lesson_classing_time);
        assistantTeacherInfoText = (TextView) findView(R.id.course_lesson_ass_teacher_info);
        resetTeacherInfoParent = (View) findView(R.id.course_lesson_reset_teacher_info_parent);
        assistantTeacherContainer = (AutoLinearLayout) findView(R.id.course_lesson_ass_teacher_container);
        resetClassTimeParent = (View) findView(R.id.course_lesson_reset_class_time_parent);
        teacherInfoContainer = (View) findView(R.id.teacher_info_container);

        this.copyLectureToArgu(lecture);

        bindViews();

        // Posting defers this until after layout, when teacherInfoContainer has a real width. Both
        // name labels are capped at that width less 50 AutoUtils-scaled units.
        teacherInfoText.post(new Runnable() {
            @Override
            public void run() {
                int width2 = teacherInfoContainer.getWidth() - AutoUtils.getPercentWidthSize(50);
                teacherInfoText.setMaxWidth(width2);

                assistantTeacherInfoText.setMaxWidth(width2);
            }
        });
    }

    /**
     * Fills every field from the loaded lecture and registers the picker listeners. It also sets
     * which controls are visible or clickable from editable, the user's role, the lecture type and
     * the open type, and sizes the labels by language.
     */
    private void bindViews() {
        TextLengthLimiter limiter1 = TextLengthLimiter.newInstance(lessonTitleEdit).setLimitMessage(SkinFacade.getSkinString(R.string.descrip_zscgxz));
        // Caps the title at 30 characters. The hint on the next line quotes the same 30, so the
        // two values must change together. The length callback is left empty.
        limiter1.applyMaxLength(30, new TextLengthLimiter.OnLengthChangedListener() {
            @Override
            public void onLengthChanged(int oldLength, int newLength) {
            }
        });

        lessonTitleEdit.setHint(String.format(SkinFacade.getSkinString(R.string.description_qsrzyn_enq_s), 30));
        lessonTitleEdit.setText(lecture.title);
        // An empty description shows only a hint. saveEdit then reads "" from the field, so the
        // saved description becomes an empty string.
        if (TextUtils.isEmpty(lecture.description))
            lessonBriefEdit.setHint(SkinFacade.getSkinString(R.string.description_zwjj));
        else
            lessonBriefEdit.setText(lecture.description);
        teacherInfoText.setText(lecture.teacher.nickname);

        // formatDateRange is split on its newline, and the first two parts are joined with a
        // space. Its output must therefore contain at least one newline, or tts[1] throws.
        String[] tts = DateTimeUtils.formatDateRange(lecture.startTime, lecture.endTime, true).split("\n");
        classTimeText.setText(tts[0] + " " + tts[1]);

        lessonBriefEdit.setOnTouchListener((v, event) -> onBriefTouch(v, event));


        teacherInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseTeacherSelectDialog.showSelectDialog(getActivity(), false, teacher, false, lecture.groupId, lecture.lectureType, new CourseTeacherSelectDialog.TeacherSelectCallback() {
                    @Override
                    public void onSelected(SUser selectedUser, boolean revCourseTeacher) {
                        // This is true when exactly one of the previous teacher and the new pick
                        // is the current user. Example: the current user was the teacher and picks
                        // B, so the flag is true; picking themselves again gives false. It is
                        // compared with the previous pick, not the loaded teacher: picking B and
                        // then the current user back leaves the flag true.
                        teacherChanged = (AppGlobals.userSession.isCurrentUserId(editedArgu.teacherId) && !AppGlobals.userSession.isCurrentUser(selectedUser)) || (!AppGlobals.userSession.isCurrentUserId(editedArgu.teacherId) && AppGlobals.userSession.isCurrentUser(selectedUser));

                        editedArgu.teacherId = selectedUser.userId;
                        teacherInfoText.setText(selectedUser.nickname);
                        editedArgu.revCourseTeacher = revCourseTeacher;

                        // Kept so submitArgu can put the chosen teacher into the course it
                        // broadcasts.
                        teacher = selectedUser;
                    }
                }, null);
            }
        });
        resetClassTimeParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog(lecture);
            }
        });

        // When not editable the row ignores clicks and its edit icon is hidden. The same pattern
        // is repeated for the time and assistant rows.
        teacherInfoContainer.setClickable(editable);
        ((View) findView(R.id.course_lesson_reset_teacher_info)).setVisibility(editable ? View.VISIBLE : View.GONE);
        resetClassTimeParent.setClickable(editable);
        ((View) findView(R.id.course_lesson_reset_class_time)).setVisibility(editable ? View.VISIBLE : View.GONE);

        refreshAssistantText();
        assistantTeacherInfoText.setHint(SkinFacade.getSkinString(R.string.description_wu));
        // The assistant row is hidden for one-to-one live lectures. Read-only users see it only
        // when the lecture already has an assistant.
        assistantTeacherContainer.setVisibility(lecture.lectureType != eLectureType.one_to_one_live
                && (!AppGlobals.userSession.isReadOnlyUser()
                || lecture.assistant != null) ? View.VISIBLE : View.GONE);
        resetTeacherInfoParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssistantOperations();
            }
        });
        resetTeacherInfoParent.setClickable(editable);
        ((View) findView(R.id.course_lesson_reset_ass_teacher_info)).setVisibility(editable ? View.VISIBLE : View.GONE);

        View resetTitle = findView(R.id.course_lesson_reset_title);
        // Removing the KeyListener stops keyboard input for read-only users but keeps the text
        // visible. saveEdit still reads both fields.
        if (AppGlobals.userSession.isReadOnlyUser()) {
            lessonTitleEdit.setKeyListener(null);
            lessonBriefEdit.setKeyListener(null);
            resetTitle.setVisibility(View.GONE);
        } else {
            lessonTitleEdit.requestFocus();
            resetTitle.setVisibility(View.VISIBLE);
        }

        ColorFiltButton editBooksButton = (ColorFiltButton) findView(R.id.course_lesson_detail_edit_books);
        // isEdit is true for admins or when the lecture allows edited content, and false for every
        // series course. Example: a non-admin on a non-series lecture with hasEditContent true
        // gets isEdit true. The label code then picks the admin label only for non-series admins,
        // otherwise one of two labels chosen by isEdit.
        final boolean isEdit = (AppGlobals.userSession.isAdminUser() || lecture.hasEditContent) && lecture.openType != eCourseOpenType.seriesCourses;

        if (AppGlobals.userSession.isAdminUser() && lecture.openType != eCourseOpenType.seriesCourses) {
            editBooksButton.setText(SkinFacade.getSkinString(R.string.button_x_gai));
        } else {
            editBooksButton.setText(SkinFacade.getSkinString(isEdit ? R.string.button_t_jia : R.string.button_c_kan));
        }
        editBooksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Admins with a course id list open the course-level editor keyed by courseId and
                // listType. Everyone else opens the lecture-level editor, told whether groupId is
                // non-blank and whether editing is allowed.
                if (AppGlobals.userSession.isAdminUser() && bookIds != null)
                    ShowBooksParameter.edit(getActivity(), String.valueOf(lecture.courseId), listType, bookIds);
                else
                    ShowBooksParameter.edit(getActivity(), lecture, !TextUtil.isBlank(lecture.groupId), isEdit);
            }
        });

        View allow_stu_add_container = findView(R.id.course_lesson_detail_add_btn_container);
        // Series courses hide the add-button container.
        if (lecture.openType == eCourseOpenType.seriesCourses) {
            allow_stu_add_container.setVisibility(View.GONE);
        }

        View stu_addbooks_allow_container = findView(R.id.course_lesson_detail_books_container);
        // The student book-upload choice appears only when the subject config enables that control
        // and the user is not read-only.
        stu_addbooks_allow_container.setVisibility(AppGlobals.subjectConfig.hasStuUpMaterialControl && !AppGlobals.userSession.isReadOnlyUser() ? View.VISIBLE : View.GONE);
        RadioButton not_allow_stu_addbooks = (RadioButton) findView(R.id.course_lesson_detail_not_allow_stu_addbooks);
        RadioButton allow_stu_addbooks = (RadioButton) findView(R.id.course_lesson_detail_allow_stu_addbooks);

        // Maps each radio button to a Boolean tag and starts on the lecture's hasEditContent. A
        // change writes only to editedArgu, so nothing is saved until saveEdit.
        TagRadioGroup<Boolean> addBooksGroup = new TagRadioGroup<>();

        addBooksGroup.addButton(not_allow_stu_addbooks, Boolean.FALSE);
        addBooksGroup.addButton(allow_stu_addbooks, Boolean.TRUE);
        addBooksGroup.select(lecture.hasEditContent);
        addBooksGroup.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener<Boolean>() {
            @Override
            public void onCheckedChanged(Boolean tag) {
                applyHasEditContent(tag);

            }

            public void applyHasEditContent(Boolean hasEditContent) {
                editedArgu.hasEditContent = hasEditContent;
            }
        });


        View allow_video_container = findView(R.id.course_lesson_detail_video_container);
        // The recording choice is shown only to admins on online lectures. needRecord is still
        // copied for every lecture, so a hidden control submits the loaded value unchanged.
        allow_video_container.setVisibility(lecture.isOnline() && AppGlobals.userSession.isAdminUser() ? View.VISIBLE : View.GONE);
        RadioButton allow_video = (RadioButton) findView(R.id.course_lesson_detail_allow_video);
        RadioButton no_allow_video = (RadioButton) findView(R.id.course_lesson_detail_no_allow_video);
        CornerRadiusUtils.setRadioButtonDrawables(allow_video, R.drawable.ls_alone_select_n, R.drawable.ls_alone_select_p);
        CornerRadiusUtils.setRadioButtonDrawables(no_allow_video, R.drawable.ls_alone_select_n, R.drawable.ls_alone_select_p);

        TagRadioGroup<Boolean> videoGroup = new TagRadioGroup<>();

        videoGroup.addButton(allow_video, Boolean.TRUE);
        videoGroup.addButton(no_allow_video, Boolean.FALSE);
        videoGroup.select(lecture.needRecord);
        videoGroup.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener<Boolean>() {
            @Override
            public void onCheckedChanged(Boolean tag) {
                applyNeedRecord(tag);

            }

            public void applyNeedRecord(Boolean needRecord) {
                editedArgu.needRecord = needRecord;
            }
        });

        AutoLinearLayout scheduler_course_class_color_container = (AutoLinearLayout) findView(R.id.schedule_course_class_color_container);

        AutoLinearLayout scheduler_course_room_layout = (AutoLinearLayout) findView(R.id.schedule_room_style_layout);
        AutoLinearLayout scheduler_course_room_layout_container = (AutoLinearLayout) findView(R.id.schedule_course_room_layout_container);

        // Online lectures seen by an admin get pickers. One-to-many live lectures show colour and
        // layout in the room-layout block, while other online types show only the colour
        // container. Every other case hides all of them.
        if (lecture.isOnline() && AppGlobals.userSession.isAdminUser()) {
            if (lecture.lectureType == eLectureType.one_to_many_live) {
                scheduler_course_class_color_container.setVisibility(View.GONE);

                scheduler_course_room_layout.setVisibility(View.VISIBLE);
                scheduler_course_room_layout_container.setVisibility(View.VISIBLE);

                TextView tv = (TextView) findView(R.id.schedule_lesson_room_color_tv_o2m);
                tv.setText(SkinFacade.getSkinString(LectureHelper.getColorTypeNameRes(lecture.classColorType)));

                View color_iv = findView(R.id.schedule_lesson_room_model_iv);

                // The icon only reflects editable. The row itself stays clickable, so each click
                // handler checks editable again before opening a picker.
                color_iv.setVisibility(editable ? View.VISIBLE : View.GONE);

                AutoRelativeLayout parent = (AutoRelativeLayout) findView(R.id.schedule_class_color_parent2);
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editable) {
                            pickClassColor(tv);
                        }
                    }
                });

                TextView tv2 = (TextView) findView(R.id.schedule_lesson_room_model);
                tv2.setText(SkinFacade.getSkinString(LectureHelper.getLayoutTypeNameRes(lecture.classLayoutType)));

                View color_iv2 = findView(R.id.schedule_lesson_room_color_iv_o2m);

                color_iv2.setVisibility(editable ? View.VISIBLE : View.GONE);

                AutoRelativeLayout parent2 = (AutoRelativeLayout) findView(R.id.schedule_class_layout_parent);
                parent2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editable) {
                            pickClassLayout(tv2);
                        }
                    }
                });

                TextView desc1 = (TextView) findView(R.id.schedule_lesson_room_color_desc_o2m);
                // Uses the text_content_title_font dimen when the app language is eLan.ch and a
                // different dimen otherwise. The same choice is repeated for every label below.
                desc1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch
                        ? R.dimen.text_content_title_font : R.dimen.text_additional_desc_font_small));


                TextView desc2 = (TextView) findView(R.id.schedule_lesson_room_layout_desc);
                desc2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch
                        ? R.dimen.text_content_title_font : R.dimen.text_additional_desc_font_small));

            } else {
                scheduler_course_class_color_container.setVisibility(View.VISIBLE);

                scheduler_course_room_layout.setVisibility(View.GONE);
                scheduler_course_room_layout_container.setVisibility(View.INVISIBLE);

                TextView tv = (TextView) findView(R.id.schedule_lesson_room_color_tv);
                tv.setText(SkinFacade.getSkinString(LectureHelper.getColorTypeNameRes(lecture.classColorType)));

                View color_iv = findView(R.id.schedule_lesson_room_color_iv);

                color_iv.setVisibility(editable ? View.VISIBLE : View.GONE);

                AutoRelativeLayout parent = (AutoRelativeLayout) findView(R.id.schedule_class_color_parent);
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editable) {
                            pickClassColor(tv);
                        }
                    }
                });

                TextView desc1 = (TextView) findView(R.id.schedule_lesson_room_color_desc);
                desc1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch
                        ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

            }

        } else {
            scheduler_course_room_layout.setVisibility(View.GONE);
            scheduler_course_room_layout_container.setVisibility(View.INVISIBLE);

            scheduler_course_class_color_container.setVisibility(View.GONE);
        }


        // Section labels are sized by language and then given their skinned strings.
        TextView tv = (TextView) findView(R.id.course_lesson_detail_title_desc);
        TextView tv2 = (TextView) findView(R.id.course_lesson_detail_tea_info);
        TextView tv3 = (TextView) findView(R.id.course_lesson_detail_class_time);
        TextView tv4 = (TextView) findView(R.id.course_lesson_detail_books);
        TextView tv5 = (TextView) findView(R.id.course_lesson_detail_brief);
        TextView tv6 = (TextView) findView(R.id.course_lesson_detail_ass_tea_info);
        TextView tv7 = (TextView) findView(R.id.course_lesson_detail_video_desc);


        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch
                ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch
                ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch
                ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        tv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch
                ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        tv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch
                ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        tv6.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch
                ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        tv7.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.getResourceSizePx(getActivity(), AppGlobals.kidsSetting.language == eLan.ch
                ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));


        applyTextSkin(tv, R.string.description_kjbt_sub);
        applyTextSkin(tv2, R.string.description_zjls_sub);
        applyTextSkin(tv3, R.string.description_sksj_sub);
        applyTextSkin(tv4, R.string.title_show_lecturebooks_skjc_sub);
        applyTextSkin(tv5, R.string.description_kjjj_sub);
        applyTextSkin(tv6, R.string.description_assistteacher_sub);
        applyTextSkin(tv7, R.string.description_lzhf_sub);
    }

    /**
     * When the brief can scroll, the parent is told not to intercept the touch, so the drag
     * scrolls the brief rather than the page. Interception is released on ACTION_UP. Returning
     * false lets the EditText still handle the event for focus and the cursor.
     */
    private boolean onBriefTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.course_lesson_brief) {
            if (this.isBriefScrollable(lessonBriefEdit)) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Allow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        return false;
    }

    private void pickClassColor(TextView tv) {
        SelectLayoutDialog.show12(getActivity(), null, lecture.classColorType, new SelectLayoutDialog.ConfirmListener() {
            @Override
            public void onConfirm(eClassColorType colorType, eClassLayoutType layoutType, boolean revCourseColor) {
                lecture.classColorType = colorType;
                editedArgu.classColorType = colorType;
                editedArgu.revCourseColor = revCourseColor;
                applyTextSkin(tv, LectureHelper.getColorTypeNameRes(colorType));
            }
        }, null);
    }

    private void pickClassLayout(TextView tv) {
        SelectLayoutDialog.show12(getActivity(), lecture.classLayoutType, null, new SelectLayoutDialog.ConfirmListener() {
            @Override
            public void onConfirm(eClassColorType colorType, eClassLayoutType layoutType, boolean revCourseLayout) {
                lecture.classLayoutType = layoutType;
                editedArgu.classLayoutType = layoutType;
                editedArgu.revCourseLayout = revCourseLayout;
                applyTextSkin(tv, LectureHelper.getLayoutTypeNameRes(layoutType));
            }
        }, null);

    }

    /**
     * Overflow is the text layout's height minus the view's inner height. Example: layout 600 px
     * and view 400 px with 20 px padding top and bottom gives inner 360 and overflow 240.
     */
    private boolean isBriefScrollable(EditText briefEdit) {
        final int scroll_y = briefEdit.getScrollY();
        final int count = briefEdit.getLayout().getHeight();
        final int text_height_out_of_bounds = count - (briefEdit.getHeight() - briefEdit.getCompoundPaddingTop() - briefEdit.getCompoundPaddingBottom());
        if (text_height_out_of_bounds == 0)
            return false;

        // True when scrolled down at all or not yet at the bottom. In the example above, scroll 0
        // gives 0 < 239, which is true. With a negative overflow (the text fits) and scroll 0,
        // both tests fail and the result is false.
        if ((scroll_y > 0) || (scroll_y < text_height_out_of_bounds - 1)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * An empty string marks "no assistant". showAssistantOperations reads this text to choose its
     * path.
     */
    private void refreshAssistantText() {
        assistantTeacherInfoText.setText(assistant == null ? "" : UserNameHelper.getDisplayName(assistant));
    }

    /**
     * With no assistant shown it goes straight to picking one. Otherwise it offers delete on the
     * left and modify on the right. Each button hides the dialog's content and leaves the final
     * dismiss to chooseAssistant's callbacks.
     */
    private void showAssistantOperations() {

        if (TextUtils.isEmpty(assistantTeacherInfoText.getText())) {
            chooseAssistant(false);
        } else {

            operationDialog = new SimpleConfirmDialog(getActivity());
            operationDialog.setMessage(SkinFacade.getSkinString(R.string.message_please_select_operation));
            operationDialog.setLeftTextResId(R.string.button_delete_assistant);
            operationDialog.setRightTextResId(R.string.button_modify_assistant);
            operationDialog.setTextSizeRes(ViewUtils.getResourceSizePx(getActivity(), com.quanevan.tyty.common.R.dimen.font_text_t5));
            operationDialog.setLeftClickListener(new ButtonClickListener() {
                @Override
                public void onClick(View v) {
                    chooseAssistant(true);
                    operationDialog.hideContent();
                }
            });
            operationDialog.setRightClickListener(new ButtonClickListener() {
                @Override
                public void onClick(View v) {
                    chooseAssistant(false);
                    operationDialog.hideContent();
                }
            });
            operationDialog.show();
        }

    }

    /**
     * isDelete is passed through to the selection dialog. The second listener only closes the
     * operation dialog, and the assistant is left unchanged.
     */
    private void chooseAssistant(final boolean isDelete) {
        CourseTeacherSelectDialog.showSelectDialog(getActivity(), true, assistant, isDelete, lecture.groupId, lecture.lectureType, new CourseTeacherSelectDialog.TeacherSelectCallback() {
            @Override
            public void onSelected(SUser selectedUser, boolean revCourseAssistant) {
                // Same rule as for the teacher, but checked against editedArgu.assistantId. That
                // field still holds the loaded assistant until saveEdit resolves it. It is kept
                // apart from a teacher pick's teacherChanged.
                assistantChanged = (AppGlobals.userSession.isCurrentUserId(editedArgu.assistantId) && !AppGlobals.userSession.isCurrentUser(selectedUser)) || (!AppGlobals.userSession.isCurrentUserId(editedArgu.assistantId) &&
                        AppGlobals.userSession.isCurrentUser(selectedUser));

                editedArgu.revCourseAssistant = revCourseAssistant;
                // In delete mode the assistant becomes null whatever was selected, but
                // selectedUser still feeds assistantChanged above.
                assistant = isDelete ? null : selectedUser;
                refreshAssistantText();
                if (operationDialog != null)
                    operationDialog.dismiss();
            }
        }, new ButtonClickListener() {
            @Override
            public void onClick(View v) {
                if (operationDialog != null)
                    operationDialog.dismiss();
            }
        });
    }

    /**
     * Assistant resolution: when the loaded and current assistants are both null, deleteAssistant
     * is still set. A pick on a lecture with no assistant sets its id, removing a loaded assistant
     * sets deleteAssistant, and a new or kept assistant sets the id. In short, deleteAssistant is
     * set whenever assistant is null.
     */
    public void saveEdit() {
        if (editedArgu != null) {
            if (lecture.assistant == null) {
                if (assistant != null) {
                    editedArgu.assistantId = assistant.userId;
                } else {
                    editedArgu.assistantId = null;
                    editedArgu.deleteAssistant = true;
                }
            } else if (assistant == null) {
                editedArgu.assistantId = null;
                editedArgu.deleteAssistant = true;
            } else {
                editedArgu.assistantId = assistant.userId;
            }
            // teacherId comes from the loaded teacher or a pick, so equals is called on a non-null
            // value. A match aborts with a toast before the loading indicator is shown.
            if (!TextUtils.isEmpty(editedArgu.assistantId) && editedArgu.teacherId.equals(editedArgu.assistantId)) {
                Toast.makeText(getActivity(), R.string.message_teacher_assistant_can_not_be_one, Toast.LENGTH_SHORT).show();
                return;
            }
            // Text fields are read only here rather than on each keystroke, so typed edits reach
            // editedArgu only when saving.
            editedArgu.title = lessonTitleEdit.getText().toString();
            editedArgu.description = lessonBriefEdit.getText().toString();
            // The indicator shown here is hidden in submitArgu's callback.
            AppGlobals.appState.loadingIndicator.onShow();
            submitArgu(editedArgu);
        }
    }

    /**
     * The dialog is always seeded with the loaded lecture, whose times are never updated here.
     * Reopening it therefore starts from the original times, not earlier picks. On confirm the
     * date, start, end and duration go into editedArgu and the label shows the dialog's own date
     * and time text. Null data only closes the dialog.
     */
    private void showTimeDialog(SLecture lecture) {
        final EditScheduleCourseTimeDialog dialog = new EditScheduleCourseTimeDialog(activity, SkinFacade.getSkinString(R.string.title_xgsj));
        dialog.setCallback(new FinishListener() {
            @Override
            public void onFinish(Object data) {
                applyArgu((SLectureArgu) data);

            }

            public void applyArgu(SLectureArgu argu) {
                if (argu != null) {
                    editedArgu.lectureDate = argu.lectureDate;
                    editedArgu.startTime = argu.startTime;
                    editedArgu.endTime = argu.endTime;
                    editedArgu.duration = argu.duration;
                    classTimeText.setText(dialog.getDateText() + " " + dialog.getTimeText());
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
        // The callback is set before show, so a confirm is never missed.
        dialog.setLecture(lecture);
        dialog.show();
    }

    /**
     * The indicator is hidden before the result is checked, so it clears on errors too. On
     * success, event 41 carries a course holding the new teacher and assistant only when either
     * change applies to the whole course; otherwise it carries null. Event 42 then carries
     * whether the teacher or the assistant pick changed the current user's role.
     */
    private void submitArgu(final SLectureArgu argu) {
        Services.socialActivityService.saveLectureV2(argu, new ResponseCallback<LectureResponse>() {
            @Override
            public void onFinish(LectureResponse response, Exception e) {
                AppGlobals.appState.loadingIndicator.onHide();
                if (ErrorToaster.handleResult(getActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_modify), true, true)) {
                    SArrangedCourse course = null;
                    // Only teacher and assistant are filled on the new course, from the current
                    // picks, so a removed assistant is sent as null.
                    if (argu.revCourseTeacher || argu.revCourseAssistant) {
                        course = new SArrangedCourse();
                        course.assistant = assistant;
                        course.teacher = teacher;

                    }
                    AppGlobals.appState.messageDispatcher.send(41, course);
                    AppGlobals.appState.messageDispatcher.send(42, teacherChanged || assistantChanged);

                }
            }
        });
    }

    /**
     * Closes the assistant operation dialog if one was ever created. Otherwise it does nothing.
     */
    public void dismissOperationDialog() {
        if (operationDialog != null) {
            operationDialog.dismiss();
        }
    }
}
