/*
 * Shows a dialog for starting a live session at once: the user picks a course type, an audience
 * and a lesson count. The code then creates a course on the server, schedules one lesson that
 * starts now, and opens the matching live room. The right button leads to createCourseAndArrange,
 * or for one-to-one first to checkAndBegin and perhaps createGroup. createCourseAndArrange builds
 * an SCourseArrangeArgu through buildArrangeArgu and calls getCourseMeta, then arrangeCourse, then
 * enterLive on the first returned lecture. The selection fields hold the picker results until the
 * begin click, and onCourseTypeChanged clears them whenever the type changes.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.Campuses;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.CourseDetailResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SCourseArrangeArgu;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eArrangeTimeType;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LayoutRadioButton.TagRadioGroup;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.ui.course.SelectGroupScheduleCourse;
import com.quanevan.tyty.inst.ui.live_v2.publick.PublicRTCActivity;
import com.quanevan.tyty.inst.ui.live_v2.tutorial.LiteRTCActivity;
import com.quanevan.tyty.inst.ui.prize.teacher.AwarderSelector;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Each call to open builds a new instance, so selection state never carries over from an earlier
 * dialog.
 */
public class LiveNowDialog extends CommonDialog {

    /**
     * The chosen type decides the lecture type sent to the server: school and sclass both become
     * public_course, one2one becomes one_to_one_live and one2many becomes one_to_many_live.
     */
    public enum eCourseType {
        school,
        sclass,
        one2one,
        one2many
    }

    /**
     * Starts as the constructor argument, which pre-fills the title field. It is later overwritten
     * with the field's current text in createCourseAndArrange and before the one-to-one user
     * picker opens.
     */
    private String title;
    private EditText courseTitleEdit;
    private com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton schoolRadio;
    private com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton classRadio;
    private com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton oneToOneHeaderRadio;
    private com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton oneToOneRadio;
    private com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton oneToManyRadio;

    private TextView studentNamesText;
    private ColorFiltImageView editStudentImage;
    private EditText lessonNumberEdit;
    /**
     * Java runs this initializer after super(activity) returns. The same spinner is shown before
     * the course and group requests and dismissed when each request chain ends.
     */
    SpinnerLoadingDialog loadingDialog = new SpinnerLoadingDialog(getBaseActivity());

    /**
     * Stays null until initViews sets a role-based default. After that it changes only through
     * onCourseTypeChanged.
     */
    private eCourseType courseType = null;
    /**
     * Kept as a field so the getCourseMeta callback can write the new courseId into it before
     * passing it to arrangeCourse.
     */
    private SCourseArrangeArgu arrangeArgu = null;

    /**
     * The single target group used by one2one and one2many. It is filled by a picker callback, or
     * in createGroup after a new class is made for a single student.
     */
    private String selectedGroupId;
    /**
     * The possibly multiple classes picked for the sclass type; buildArrangeArgu turns them into
     * groupIds.
     */
    private List<SGroupInfo> selectedGroups;

    /**
     * Together with selectedUser, this is set only when the one-to-one user picker returns no
     * groups. checkAndBegin needs both to be present before it calls createGroup.
     */
    private String className;
    private SUser selectedUser;

    public LiveNowDialog(BaseActivity activity, String title) {
        super(activity);
        this.title = title;
    }


    public static void open(BaseActivity activity, String title) {
        new LiveNowDialog(activity, title).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(true);
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because every findView call there looks up
        // views in this content.
        inflateContent(R.layout.dialog_live_now_course);
        ViewUtils.setDialogMatchParent(this);
        setTitle(SkinFacade.getSkinString(R.string.title_live_info));
        setCloseVisible(false);
        initViews();
    }

    private void initViews() {
        // Institution managers and owners default to a school-wide live session; everyone else
        // defaults to a class session.
        courseType = AppGlobals.userSession.isInstManager() || AppGlobals.userSession.isInstOwner() ? eCourseType.school : eCourseType.sclass;

        courseTitleEdit = (EditText) findView(R.id.live_now_create_course_title);
        courseTitleEdit.setText(title);

        schoolRadio = (com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton) findView(R.id.live_now_live_school);
        classRadio = (com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton) findView(R.id.live_now_course_class);
        oneToOneHeaderRadio = (com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton) findView(R.id.live_now_course_one_2_one_header);
        oneToOneRadio = (com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton) findView(R.id.live_now_course_one_2_one);
        oneToManyRadio = (com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton) findView(R.id.live_now_course_one_by_many);

        studentNamesText = (TextView) findView(R.id.live_now_stu_names_tv);
        editStudentImage = (ColorFiltImageView) findView(R.id.live_now_edit_stu_iv);


        // Managers and owners see the school radio and the plain one-to-one radio. Other users see
        // the header one-to-one radio and the edit icon instead, so only one of the two one-to-one
        // buttons is ever visible.
        schoolRadio.setVisibility(AppGlobals.userSession.isInstManager() || AppGlobals.userSession.isInstOwner() ? View.VISIBLE : View.GONE);
        oneToOneHeaderRadio.setVisibility(AppGlobals.userSession.isInstManager() || AppGlobals.userSession.isInstOwner() ? View.GONE : View.VISIBLE);
        oneToOneRadio.setVisibility(AppGlobals.userSession.isInstManager() || AppGlobals.userSession.isInstOwner() ? View.VISIBLE : View.GONE);
        editStudentImage.setVisibility(AppGlobals.userSession.isInstManager() || AppGlobals.userSession.isInstOwner() ? View.GONE : View.VISIBLE);
        // The default button is checked here, before the selection listener is set below, and the
        // placeholder text matches the default courseType. The school default reads as filled in,
        // shown in black; the class default is a light prompt to pick a class.
        if (AppGlobals.userSession.isInstManager() || AppGlobals.userSession.isInstOwner()) {
            schoolRadio.setChecked(true);
            studentNamesText.setText(SkinFacade.getSkinString(R.string.description_all_school));
            studentNamesText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_black));

        } else {
            classRadio.setChecked(true);
            studentNamesText.setText(SkinFacade.getSkinString(R.string.message_tst_pls_select_class));
            studentNamesText.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_light));

        }

        lessonNumberEdit = (EditText) findView(R.id.live_now_course_lesson_number);
        // An empty field is allowed here; buildArrangeArgu sends it as "0".
        lessonNumberEdit.setFilters(NumberInputUtils.createDefaultDecimalFilters(getContext()));

        SkinFacade.setTextViewText((TextView) findView(R.id.live_now_create_course_name_desc), R.string.description_kcmc_sub);
        SkinFacade.setTextViewText((TextView) findView(R.id.live_now_create_course_type), R.string.description_l_xing_sub);
        SkinFacade.setTextViewText((TextView) findView(R.id.live_now_stu_desc), R.string.description_on_class_member_sub);
        SkinFacade.setTextViewText((TextView) findView(R.id.live_now_course_lesson_desc), R.string.description_h_ke_sub);
        SkinFacade.setTextViewText((TextView) findView(R.id.live_now_course_lesson_desc_desc), R.string.description_k_shi);
        // Each button is tagged with its eCourseType. Both one-to-one buttons carry one2one, so
        // either one leads to the same path in selectTarget and in the begin click.
        TagRadioGroup<eCourseType> tagRadioGroup = new TagRadioGroup<>();
        tagRadioGroup.addButtonWithText(schoolRadio, SkinFacade.getSkinString(R.string.button_live_school), eCourseType.school);
        tagRadioGroup.addButtonWithText(classRadio, SkinFacade.getSkinString(R.string.button_live_class), eCourseType.sclass);
        tagRadioGroup.addButtonWithText(oneToOneRadio, SkinFacade.getSkinString(R.string.description_online_one_to_one), eCourseType.one2one);
        tagRadioGroup.addButtonWithText(oneToOneHeaderRadio, SkinFacade.getSkinString(R.string.description_online_one_to_one), eCourseType.one2one);
        tagRadioGroup.addButtonWithText(oneToManyRadio, SkinFacade.getSkinString(R.string.description_online_one_to_many), eCourseType.one2many);
        tagRadioGroup.setSelectionListener(new TagRadioGroup.OnSelectionChangedListener<eCourseType>() {
            @Override
            public void onCheckedChanged(eCourseType eCourseType) {
                onCourseTypeChanged(eCourseType);
            }
        });

        schoolRadio.setText(SkinFacade.getSkinString(R.string.button_live_school));
        classRadio.setText(SkinFacade.getSkinString(R.string.button_live_class));
        oneToOneRadio.setText(SkinFacade.getSkinString(R.string.description_online_one_to_one));
        oneToOneHeaderRadio.setText(SkinFacade.getSkinString(R.string.description_online_one_to_one));
        oneToManyRadio.setText(SkinFacade.getSkinString(R.string.description_online_one_to_many));

        // Tapping either the names text or the edit icon opens selectTarget. For the school type
        // that method matches no branch and does nothing.
        studentNamesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTarget();
            }
        });

        editStudentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTarget();
            }
        });

        ((ColorFiltImageView) findView(R.id.live_now_create_course_type_help)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog2 dialog = new CommonDialog2(getBaseActivity());
                // The help text is filled with the institution's liveStudentUpperLimit, turned
                // into a string for the format placeholder.
                dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi)).setMessageText(String.format(SkinFacade.getSkinString(R.string.message_dig_online_course_type_help_note_enq_s), String.valueOf(AppGlobals.userSession.institution.liveStudentUpperLimit)))
                        .setMessageTextSize(R.dimen.text_content_small_font)
                        .addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        }).setMessageGravity(Gravity.LEFT);
                dialog.show();
            }
        });

        ((ColorFiltImageView) findView(R.id.live_now_create_course_lesson_help)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button listener is empty; the styled dialog is expected to close itself when
                // tapped.
                CommonDialog2.showStyledDialog(getBaseActivity(), SkinFacade.getSkinString(R.string.title_t_shi), SkinFacade.getSkinString(R.string.message_dig_course_lesson_desc),
                        SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }, Gravity.LEFT, R.dimen.font_text_t4);
            }
        });

        setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // One-to-one goes through checkAndBegin, because a class may first have to be created for
        // a single picked student. Every other type goes straight to createCourseAndArrange, where
        // buildArrangeArgu checks the selection.
        setRightButton(SkinFacade.getSkinString(R.string.button_live_begin), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (courseType == eCourseType.one2one) {
                    checkAndBegin();
                } else {
                    createCourseAndArrange();
                }
            }
        });
    }

    /**
     * Opens the picker that fits the current type and stores its result in the selection fields.
     * sclass opens the class picker with batch selection and public_course. one2many opens it for
     * a single choice with one_to_many_live. one2one opens either the class picker or a student
     * picker, depending on the session setting. school matches no branch and opens nothing.
     */
    private void selectTarget() {
        boolean oneToManyFlag = (courseType == eCourseType.one2many);
        if (courseType == eCourseType.sclass || oneToManyFlag) {
            eLectureType lectureType = oneToManyFlag ? eLectureType.one_to_many_live : eLectureType.public_course;
            openGroupSelector(lectureType, !oneToManyFlag, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int requestCode, Intent intent) {
                    // Only a result with request code 12 and a non-null intent is used. Any other
                    // result, or an empty group list, leaves the earlier selection and text
                    // unchanged.
                    if (requestCode == 12 && intent != null) {
                        SelectGroupScheduleCourse.Groups groups = AppHelper.getExtraObject(intent, SelectGroupScheduleCourse.Groups.class);
                        if (groups != null && groups.groupInfos != null && groups.groupInfos.size() > 0) {
                            String text;
                            // one2many keeps only the first group's id and title. sclass keeps the
                            // whole list; for example, three picked classes show the first title
                            // together with the count 3 in the formatted text.
                            if (oneToManyFlag) {
                                text = groups.groupInfos.get(0).title;
                                selectedGroupId = groups.groupInfos.get(0).id;
                            } else {
                                selectedGroups = groups.groupInfos;
                                if (selectedGroups.size() == 1) {
                                    text = selectedGroups.get(0).title;
                                } else {
                                    text = String.format(SkinFacade.getSkinString(R.string.button_has_classes_learn_course_enq_s), selectedGroups.get(0).title, selectedGroups.size());
                                }
                            }
                            studentNamesText.setText(text);
                            SkinFacade.setTextViewColor(studentNamesText, R.color.ls_color_black);
                        }
                    }
                }
            });
        } else if (courseType == eCourseType.one2one) {
            // This session setting decides whether one-to-one targets an existing class or a
            // student chosen through AwarderSelector.
            if (AppGlobals.userSession.isOneToOneByClass()) {
                openGroupSelector(eLectureType.one_to_one_live, false, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int requestCode, Intent intent) {
                        if (requestCode == 12 && intent != null) {
                            SelectGroupScheduleCourse.Groups groups = AppHelper.getExtraObject(intent, SelectGroupScheduleCourse.Groups.class);
                            if (groups != null && groups.groupInfos != null && groups.groupInfos.size() > 0) {
                                selectedGroupId = groups.groupInfos.get(0).id;
                                studentNamesText.setText(groups.groupInfos.get(0).title);
                                SkinFacade.setTextViewColor(studentNamesText, R.color.ls_color_black);
                            }
                        }
                    }
                });
            } else {
                // The current title field text is read first, so the student picker receives it as
                // the class parameter together with one_to_one_live and a count of 1.
                title = courseTitleEdit.getText().toString();
                SelectUserParameter parameter = new SelectUserParameter(SelectUserParameter.eSelectorType.eSchduleCourseDelegate);
                parameter.setSelectClassParam(title, eLectureType.one_to_one_live, 1, true);
                new AwarderSelector(getBaseActivity(), parameter, null).selectClassmateWithCallback(new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int requestCode, Intent intent) {
                        if (requestCode == 12 && intent != null) {
                            SelectGroupScheduleCourse.Groups groups = AppHelper.getExtraObject(intent, SelectGroupScheduleCourse.Groups.class);

                            // If groups came back, the group id is used and selectedUser is left
                            // as it was. checkAndBegin tests selectedGroupId first, so the group
                            // wins.
                            if (groups != null && groups.groupInfos != null && groups.groupInfos.size() > 0) {
                                selectedGroupId = groups.groupInfos.get(0).id;
                                studentNamesText.setText(groups.groupInfos.get(0).title);
                            } else {
                                // A single student was picked; a class for them is created on begin
                                selectedUser = AppHelper.getExtraObject(intent, SUser.class);
                                // The name under the "kLiveNowDialogClassName" extra becomes the
                                // name of the class that createGroup will make.
                                className = intent.getStringExtra("kLiveNowDialogClassName");
                                studentNamesText.setText(className);
                            }

                            SkinFacade.setTextViewColor(studentNamesText, R.color.ls_color_black);
                        }
                    }
                });
            }
        }
    }

    /**
     * Launches SelectMyClassActivity with a live-now listener creator for the given lecture type
     * and the batch flag. The result is forwarded to the callback only when one was passed, so a
     * null callback simply drops the result.
     */
    public void openGroupSelector(eLectureType lectureType, boolean canBatchSelect, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(getBaseActivity(), SelectMyClassActivity.class);
        intent.putExtra("kActivityLisstenerCreator", SelectGroupScheduleCourse.createNowLive(lectureType, 1));
        intent.putExtra("kCanBatchSelect", canBatchSelect);
        getBaseActivity().startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int requestCode, Intent resultIntent) {
                if (callback != null) {
                    callback.onActivityForResult(requestCode, resultIntent);
                }
            }
        });
    }

    /**
     * An existing group id takes priority and starts the course directly. Otherwise a picked
     * student with a class name leads to creating that class with no campus. If neither is set,
     * the user is asked to pick a class and nothing is sent.
     */
    private void checkAndBegin() {
        if (!TextUtils.isEmpty(selectedGroupId)) {
            createCourseAndArrange();
        } else if (selectedUser != null && !TextUtils.isEmpty(className)) {
            createGroup(null);
        } else {
            ToastUtil.showToast(getBaseActivity(), SkinFacade.getSkinString(R.string.message_tst_pls_select_class));
        }
    }

    /**
     * Creates a class named className (sent for both name arguments) under the institution code
     * and the given campuses, which may be null. It then calls getUserGroupStatus for the selected
     * student in the new group. Only when both calls succeed is the new group id stored and the
     * course started. The spinner is dismissed on every path here, and createCourseAndArrange
     * shows it again.
     */
    public void createGroup(Campuses campuses) {
        loadingDialog.show();
        Services.socialMemberService.createGroupWithCampus(className, className, AppGlobals.userSession.institution.code, campuses, new com.quanevan.service.common.ResponseCallback<GetGroupResponse>() {
            @Override
            public void onFinish(GetGroupResponse response, Exception e) {
                if (ErrorToaster.handleResult(getBaseActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_create_class))) {
                    // Passes selectedUser.userId and so depends on checkAndBegin having confirmed
                    // selectedUser is not null.
                    Services.socialMemberService.getUserGroupStatus(response.groupId, selectedUser.userId, new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response2, Exception e2) {
                            loadingDialog.dismiss();

                            if (ErrorToaster.handleResult(getBaseActivity(), response2, e2, "", false, true)) {
                                // The id comes from the outer create response, captured by this
                                // inner callback, not from response2.
                                selectedGroupId = response.groupId;
                                createCourseAndArrange();
                            }
                        }
                    });
                } else {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * All selections are cleared so that a target picked for the previous type is never sent with
     * the new one. For example, a one2many group stored before a switch to sclass would otherwise
     * still be in selectedGroupId. The text and icon are reset the same way initViews sets them
     * for each role.
     */
    private void onCourseTypeChanged(eCourseType courseType) {
        this.courseType = courseType;
        selectedGroupId = null;
        selectedGroups = null;

        className = null;
        selectedUser = null;

        editStudentImage.setVisibility(courseType == eCourseType.school ? View.GONE : View.VISIBLE);
        studentNamesText.setText(SkinFacade.getSkinString((courseType == eCourseType.school) ? R.string.description_all_school : R.string.message_tst_pls_select_class));
        studentNamesText.setTextColor(SkinFacade.getSkinColorId((courseType == eCourseType.school) ? R.color.ls_color_black : R.color.ls_color_light));
    }

    /**
     * Checks the title first, then builds both request arguments. buildArrangeArgu may show its
     * own toast and return null, and then nothing is sent. A course is created through
     * getCourseMeta, and its id is written into the scheduling request before arrangeCourse runs.
     */
    private void createCourseAndArrange() {
        title = courseTitleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShortToast(getBaseActivity(), SkinFacade.getSkinString(R.string.message_tst_please_input_course_name));
            return;
        }


        SCourseArgu courseArgu = new SCourseArgu();
        courseArgu.title = title;

        // courseType is set in initViews before any click, so one of these branches always sets
        // lectureType.
        if (courseType == eCourseType.school || courseType == eCourseType.sclass) {
            courseArgu.lectureType = eLectureType.public_course;
        } else if (courseType == eCourseType.one2one) {
            courseArgu.lectureType = eLectureType.one_to_one_live;
        } else if (courseType == eCourseType.one2many) {
            courseArgu.lectureType = eLectureType.one_to_many_live;
        }

        arrangeArgu = buildArrangeArgu(courseType, selectedGroupId, selectedGroups);
        if (null == arrangeArgu) {
            return;
        }

        // The spinner appears only after every check has passed, so the early returns above never
        // leave it showing.
        loadingDialog.show();
        Services.socialActivityService.getCourseMeta(courseArgu, new ResponseCallback<CourseDetailResponse>() {
            @Override
            public void onFinish(CourseDetailResponse response, Exception e) {
                if (ErrorToaster.handleResult(getBaseActivity(), response, e, SkinFacade.getSkinString(R.string.tst_c_jian))) {
                    arrangeArgu.courseId = response.courseDetail.id;
                    arrangeCourse(arrangeArgu);
                } else {
                    loadingDialog.dismiss();
                }
            }
        });
    }


    /**
     * The parameters shadow the fields of the same names. For school, groupIds and destId both
     * stay null and assignType becomes inst, so the server is given no group for a school-wide
     * session.
     */
    private SCourseArrangeArgu buildArrangeArgu(eCourseType courseType, String selectedGroupId, List<SGroupInfo> selectedGroups) {
        SCourseArrangeArgu arrangeArgu = new SCourseArrangeArgu();

        arrangeArgu.groupIds = null;
        arrangeArgu.destId = null;

        if (courseType == eCourseType.sclass) {
            if (selectedGroups == null || selectedGroups.size() == 0) {
                ToastUtils.showShortToast(getBaseActivity(), SkinFacade.getSkinString(R.string.message_tst_pls_select_class));
                return null;
            }
            // Each picked class adds its id in list order; for example, two classes give a
            // two-element groupIds array.
            List<String> groupIds = new ArrayList<>();
            for (SGroupInfo groupInfo : selectedGroups) {
                groupIds.add(groupInfo.id);
            }
            arrangeArgu.groupIds = new String[groupIds.size()];
            groupIds.toArray(arrangeArgu.groupIds);
        } else if (courseType == eCourseType.one2one || eCourseType.one2many == courseType) {
            if (TextUtils.isEmpty(selectedGroupId)) {
                ToastUtils.showShortToast(getBaseActivity(), SkinFacade.getSkinString(R.string.message_tst_pls_select_class));
                return null;
            }
            arrangeArgu.destId = selectedGroupId;
        }

        // Only one2many gets a classLayoutType. It is top when the subject config opens the
        // whiteboard by default, and video otherwise.
        if (eCourseType.one2many == courseType) {
            if (AppGlobals.subjectConfig.isLiveOpenWhiteboardByDefault()) {
                arrangeArgu.classLayoutType = eClassLayoutType.top;
            } else {
                arrangeArgu.classLayoutType = eClassLayoutType.video;
            }
        }

        arrangeArgu.startDate = DateTimeUtils.nowDate();

        // If parsing the current date-time throws, the stack trace is printed and the index stays
        // 0, so scheduling still goes ahead.
        int dayOfWeek = 0;
        try {
            Calendar calendar = DateTimeUtils.dateTimeFormatter.parseCalendar(DateTimeUtils.nowDateTime());
            dayOfWeek = DateTimeUtils.dateTimeFormatter.toMondayBasedIndex(calendar, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A single weekly slot on today's weekday, from the current time to the value from
        // buildStartTime, with "60" passed as the last argument. With number "1", it schedules one
        // lesson starting now.
        arrangeArgu.arrangeTimes = new ArrangeTime[]{new ArrangeTime(dayOfWeek, DateTimeUtils.nowTime(), buildStartTime(), "60")};
        arrangeArgu.arrangeTimeType = eArrangeTimeType.cycle_week;
        arrangeArgu.number = "1";
        arrangeArgu.assignType = (courseType == eCourseType.school) ? eAssignType.inst : eAssignType.group;
        arrangeArgu.teacherId = AppGlobals.userSession.profile.userId;

        // The lesson count is sent as the raw text of the field, with empty text replaced by "0".
        String lessonNumber = lessonNumberEdit.getText().toString();
        if (TextUtils.isEmpty(lessonNumber)) {
            lessonNumber = "0";
        }
        arrangeArgu.classPeriod = lessonNumber;
        return arrangeArgu;
    }

    /**
     * The spinner is dismissed before the response is checked. The live room opens only when the
     * arranged course has at least one lecture; otherwise the dialog stays open with nothing more
     * happening.
     */
    public void arrangeCourse(SCourseArrangeArgu arrangeArgu) {
        Services.socialActivityService.arrangeCourse(arrangeArgu, new ResponseCallback<ArrangedCourseResponse>() {
            @Override
            public void onFinish(ArrangedCourseResponse response, Exception e) {
                loadingDialog.dismiss();
                if (ErrorToaster.handleResult(getBaseActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_schedule_course), false, true)) {
                    if (null != response.course && null != response.course.lectures && response.course.lectures.size() > 0) {
                        enterLive(response.course.lectures.get(0));
                    }
                }
            }
        });
    }


    /**
     * One-to-one and one-to-many lectures open LiteRTCActivity. All others open PublicRTCActivity,
     * with the flag set when the lecture is public_course. Both result callbacks are empty, and
     * the dialog is dismissed right after the launch call.
     */
    private void enterLive(SLecture lecture) {
        if (lecture.lectureType == eLectureType.one_to_one_live || lecture.lectureType == eLectureType.one_to_many_live) {
            LiteRTCActivity.open(getBaseActivity(), lecture, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int requestCode, Intent data) {

                }
            });
        } else {
            PublicRTCActivity.start(getBaseActivity(), lecture, lecture.lectureType == eLectureType.public_course, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onActivityForResult(int requestCode, Intent data) {

                }
            });
        }

        dismiss();
    }

    // End time one hour from now, keeping the current minutes
    private String buildStartTime() {
        String nowTime = DateTimeUtils.nowTime();
        // Worked example: at 09:35 the hour becomes 10, and the text from the first colon onward
        // is appended, giving "10:35". At 08:xx the result is padded to "09". Any seconds after
        // the minutes are kept. From 23:00 on the end is 23:59:00 of the same day, as the
        // schedule pickers clamp it (PickScheduleCourseTime.MAX_MINUTES).
        int hour = DateTimeUtils.currentHour() + 1;
        if (hour > 23) {
            return "23:59:00";
        }
        String hourText = (hour < 10) ? "0" + String.valueOf(hour) : String.valueOf(hour);
        return hourText + nowTime.substring(nowTime.indexOf(":"), nowTime.length());
    }
}
