/*
 * Screen for creating or editing a course, opened by one of two static launchers that report back
 * whether it ended with RESULT_OK. onCreate picks the mode: a lecture type in the intent means
 * create mode, otherwise an existing course argument is edited in place. initViews fills the
 * inputs from courseArgu and wires the listeners. The save button validates the inputs, copies
 * them into courseArgu and prunes empty books. It then calls saveCourse, which uploads a newly
 * picked cover before calling createCourse or updateCourse. courseArgu, isCreating and the tag on
 * coverImage are the state shared by these steps; a non-null tag marks a cover that has been
 * picked but not yet uploaded.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.progress.KeyedProgressListener;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.course.CourseDetailResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.common.customView.drawable.ShapeDrawables;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.CreateLectureBook;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.EditBooksParameter;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class EditCourseTypeActivity extends BaseActivity {

    /**
     * Computed once per instance as 8 scaled by the screen layout's horizontal scale, and used for
     * all four corners of every background built in applyRoundedBackground.
     */
    private final int cornerRadius = AppGlobals.runtimeConfig.screenLayout.scaleX(8);

    private RoundImageView coverImage;
    private EditText descEdit;
    private EditText titleEdit;
    /**
     * The course being built or edited. Every input is copied into it on save, and it is the
     * object handed to the create or update service call. In create mode it starts as a new
     * instance holding only the lecture type.
     */
    private SCourseArgu courseArgu;
    /**
     * True only when the activity was launched with a lecture type. It chooses between
     * createCourse and updateCourse, between the two book flows, and whether a zero lecture count
     * is raised to 1.
     */
    private boolean isCreating;
    private TextView typeNameView;
    private AutoFrameLayout coverContainer;
    private ImageView typeHelpIcon;
    private ColorFiltButton saveButton;

    /**
     * Only the lecture type goes into the intent, which onCreate reads as create mode. The
     * listener gets true only for RESULT_OK; any other result code, including a finish without
     * setResult, gives false.
     */
    public static void launchCreate(BaseActivity activity, eLectureType type, BooleanFinishListener listener) {
        Intent intent = new Intent(activity, EditCourseTypeActivity.class);
        AppHelper.putExtraObject(intent, type);

        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int i, Intent intent) {
                if (listener != null) {
                    listener.onFinish(i == Activity.RESULT_OK);
                }
            }
        });
    }

    /**
     * Only the course argument is passed, so onCreate leaves isCreating false and this same object
     * is edited and sent to updateCourse.
     */
    public static void launchEdit(BaseActivity activity, SCourseArgu courseArgu, BooleanFinishListener listener) {

        Intent intent = new Intent(activity, EditCourseTypeActivity.class);
        AppHelper.putExtraObject(intent, courseArgu);

        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int i, Intent intent) {
                if (listener != null) {
                    listener.onFinish(i == Activity.RESULT_OK);
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Both extras are read. When a lecture type is present, any passed course argument is
        // replaced by a new one, so create mode wins if both are set.
        eLectureType type = AppHelper.getExtraObject(getIntent(), eLectureType.class);
        courseArgu = AppHelper.getExtraObject(getIntent(), SCourseArgu.class);
        if (type != null) {
            isCreating = true;
            courseArgu = new SCourseArgu();
            courseArgu.lectureType = type;
        }

        // The layout is set only after the mode is resolved, because initViews reads courseArgu
        // straight away.
        setContentView(R.layout.dialog_create_course_type);
        initViews();
    }

    /**
     * Requires courseArgu and its lectureType to be non-null, since both are dereferenced here
     * without checks.
     */
    private void initViews() {
        TextView course_edit_tv = findView(R.id.course_edit_tv);
        // The heading is chosen by whether courseArgu has an id, not by isCreating, and the books
        // button label at 204 is chosen the same way.
        if (!TextUtils.isEmpty(courseArgu.id))
            course_edit_tv.setText(SkinFacade.getSkinString(R.string.title_xgkc));
        else
            course_edit_tv.setText(SkinFacade.getSkinString(R.string.title_cjkc));

        titleEdit = findView(R.id.create_course_title);
        applyRoundedBackground(titleEdit);
        // The hint is formatted with 30, which matches the title limit applied at 151.
        titleEdit.setHint(String.format(SkinFacade.getSkinString(R.string.description_qsrzynno_enq_s), 30));
        titleEdit.setText(courseArgu.title);

        applyBackgroundById(R.id.course_type_container);

        typeNameView = findView(R.id.create_course_type_name);

        // The display string for the enum value; a null or empty result is shown as blank text.
        String typeName = SkinFacade.getEnumString(courseArgu.lectureType);

        typeNameView.setText(TextUtils.isEmpty(typeName) ? "" : typeName);
        coverContainer = findView(R.id.course_cover_container);
        coverImage = findView(R.id.course_cover);
        descEdit = findView(R.id.course_desc);
        typeHelpIcon = findView(R.id.create_course_type_help);
        descEdit.setText(courseArgu.desc);

        final TextView course_desc_limit = findView(R.id.course_desc_limit);
        course_desc_limit.setHint(SkinFacade.getSkinString(R.string.description_qsrbzxxcxxjgly));

        // Tapping the background clears focus from both text fields.
        findView(R.id.create_course_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleEdit.clearFocus();
                descEdit.clearFocus();
            }
        });


        // The title is capped at 30 characters. The listener is empty, so no counter is shown for
        // the title.
        TextLengthLimiter.newInstance(titleEdit).setLimitMessage(SkinFacade.getSkinString(R.string.descrip_zscgxz)).applyMaxLength(30, new TextLengthLimiter.OnLengthChangedListener() {
            @Override
            public void onLengthChanged(int maxLength, int length) {

            }
        });

        // The description is capped at 100 characters, with a live counter; for example, 42 typed
        // characters show "42/100".
        TextLengthLimiter.newInstance(descEdit).setLimitMessage(SkinFacade.getSkinString(R.string.descrip_zscgxz)).applyMaxLength(100, new TextLengthLimiter.OnLengthChangedListener() {
            @Override
            public void onLengthChanged(int maxLength, int length) {
                course_desc_limit.setText(String.format("%s/%s", length, maxLength));
            }
        });

        // Picking a cover only stores its local path; the upload waits until save, in
        // setSkinCallback.
        coverContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCover();
            }
        });

        // Shows a dialog with the describeLectureType text for the current type and a single
        // confirm button that dismisses it.
        typeHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog2 dialog = new CommonDialog2(getSelf());

                dialog.setTitleText(SkinFacade.getSkinString(R.string.title_t_shi)).setMessageText(describeLectureType(courseArgu.lectureType))

                        .setMessageTextSize(R.dimen.font_text_t4).addButton(SkinFacade.getSkinString(R.string.button_q_ding), new CommonDialog2.ButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }).setMessageGravity(Gravity.CENTER);

                dialog.show();
            }
        });

        // For types that are not offline, the help icon is shown only when the institution can
        // live. Offline types keep the layout's default visibility.
        if (!courseArgu.lectureType.isOffline()) {
            typeHelpIcon.setVisibility(AppGlobals.userSession.institution.canLive ? View.VISIBLE : View.GONE);
        }

        final EditText text = findView(R.id.course_nummber_et);

        applyRoundedBackground(text);

        // A new course with no count starts at 1, so the books button starts enabled. When
        // editing, a count of 0 is kept and disables the button at 235.
        if (courseArgu.number == 0 && isCreating) {
            courseArgu.number = 1;
        }
        text.setText(String.valueOf(courseArgu.number));

        final ColorFiltButton button = findView(R.id.course_edit_books);
        if (!TextUtils.isEmpty(courseArgu.id))
            button.setText(SkinFacade.getSkinString(R.string.button_xgjc));
        else
            button.setText(SkinFacade.getSkinString(R.string.button_tjjc));
        // Acts only when the count field holds an integer. In create mode it opens
        // CreateLectureBook with that count and the current lectures. In edit mode it calls
        // EditBooksParameter.edit with the course id and count, and nothing is written back to
        // courseArgu here.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择书刊
                if (!TextUtils.isEmpty(text.getText())) {
                    if (NumberInputUtils.isInteger(text.getText().toString())) {
                        final int number = Integer.valueOf(text.getText().toString());

                        if (isCreating) {
                            CreateLectureBook.start(getSelf(), number, courseArgu.lectureArr, new CreateLectureBook.LectureSelectListener() {
                                @Override
                                public void onLecturesSelected(List<SLecture> lecturesArr) {
                                    // The count is stored only once a selection is delivered, so
                                    // leaving the picker without selecting keeps the previous
                                    // count.
                                    courseArgu.number = number;
                                    // The selection is copied into a new list, so courseArgu does
                                    // not hold the list instance passed to the callback.
                                    courseArgu.lectureArr = new ArrayList<>();
                                    for (SLecture lecture : lecturesArr) {
                                        courseArgu.lectureArr.add(lecture);
                                    }

                                }
                            });
                        } else {
                            EditBooksParameter.edit(getSelf(), courseArgu.id, number);
                        }
                    }
                }
            }
        });
        // The initial state comes from the stored count. After that, the field watcher at 237
        // decides it from the field text.
        setButtonEnabled(button, courseArgu.number == 0 ? false : true);

        // Watches the count field with a maximum of 1000. The callback receives the current text
        // as a String, and the button is enabled whenever that text is non-empty.
        NumberInputUtils.watchMaxNumber(getSelf(), text, 1000, false, new FinishListener() {
            @Override
            public void onFinish(Object obj) {
                String number = (String) obj;

                updateButtonState(number);
            }


            void updateButtonState(String number) {
                setButtonEnabled(button, TextUtil.isEmpty(number) ? false : true);


            }
        });


        // Finishes without setting a result, so the launcher's listener receives false.
        findView(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton = findView(R.id.save_course_model);
        // Checks run in order: title, then count. Each failing check shows a toast and returns
        // before the description, books or count are written into courseArgu.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The isEmpty check right after this treats a null and an empty result alike.
                courseArgu.title = AppHelper.getTextOrNull(titleEdit);
                if (TextUtils.isEmpty(courseArgu.title)) {
                    ToastUtils.showLongToast(getSelf(), SkinFacade.getSkinString(R.string.message_tst_please_input_course_name));
                    return;
                }

                // 课程节数
                if (TextUtils.isEmpty(text.getText())) {
                    ToastUtils.showLongToast(getSelf(), SkinFacade.getSkinString(R.string.message_tst_input_lecturecount));
                    return;
                }


                // The description is copied only after both checks pass.
                courseArgu.desc = AppHelper.getTextOrNull(descEdit);

                // 去掉空的书刊，以及没有书刊列表的lecture
                pruneEmptyBooks(courseArgu);

                if (text.getText() != null) {
                    // Reached only after the non-empty check above. The parsed count overwrites
                    // any count set earlier by the book selection.
                    courseArgu.number = Integer.valueOf(text.getText().toString());
                }

                // 保存
                saveCourse();
            }
        });
    }

    /**
     * Keeps the enabled flag, the refreshed background and the clickable flag in step; every
     * enable or disable in this screen goes through here.
     */
    private void setButtonEnabled(ColorFiltButton button, boolean b) {
        button.setEnabled(b);
        ImageUtils.setNormalButtonBackground(button);
        button.setCanClickable(b);
    }

    /**
     * The cover is uploaded first, so that snapshotUrl is set before the course is created or
     * updated. After a successful create or update, the result is set to RESULT_OK and the screen
     * closes.
     */
    private void saveCourse() {
        // 先上传封面，再创建或修改课程
        setSkinCallback(new BooleanFinishListener() {
            // If the cover upload fails, nothing is saved and the screen stays open, so pressing
            // save again retries the upload.
            @Override
            public void onFinish(boolean b) {
                if (!b) {
                    return;
                }

                if (isCreating) {
                    createCourse(courseArgu, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean b) {
                            if (!b) {
                                return;
                            }
                            // The result is set before finishing so the launcher's listener
                            // receives true.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } else {
                    updateCourse(courseArgu, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean b) {
                            if (!b) {
                                return;
                            }
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            }
        });

    }


    /**
     * Rebuilds lectureArr with only the non-null lectures that have a non-null book list, and
     * drops null entries from each kept book list. For example, [A with books [b1, null], null, B
     * with null books] becomes [A with books [b1]]. If argu or its lecture list is null, nothing
     * changes.
     */
    private void pruneEmptyBooks(SCourseArgu argu) {
        List<SLecture> lectureArr = new ArrayList<>();
        if (argu != null && argu.lectureArr != null) {
            for (SLecture lecture : argu.lectureArr) {
                if (lecture != null && lecture.lectureBookArr != null) {
                    List<SLectureBook> validBooks = new ArrayList<>();
                    for (SLectureBook book : lecture.lectureBookArr) {
                        if (book == null) {
                            continue;
                        }
                        SLectureBook validBook = new SLectureBook();
                        validBook.papers = new Paper();
                        validBook.papers.contentType = book.papers.contentType;
                        validBook.papers.contentId = book.papers.contentId;

                        validBook.lectureBookId = book.lectureBookId;

                        validBooks.add(book);
                    }
                    // The filtered list replaces the book list on the same lecture object, so the
                    // lectures held by courseArgu are changed in place.
                    lecture.lectureBookArr = validBooks;

                    lectureArr.add(lecture);
                }
            }
            argu.lectureArr = lectureArr;
        }
    }

    /**
     * Sends courseArgu through loadCourseMeta. ErrorToaster.handleResult turns the response and
     * exception into a boolean, given the modify label string, and that boolean is passed to the
     * listener.
     */
    private void updateCourse(SCourseArgu courseArgu, final BooleanFinishListener booleanFinishListener) {
        Services.socialActivityService.loadCourseMeta(courseArgu, new ResponseCallback<CourseDetailResponse>() {
            @Override
            public void onFinish(CourseDetailResponse rsp, Exception e) {
                if (ErrorToaster.handleResult(getSelf(), rsp, e, SkinFacade.getSkinString(R.string.tst_x_gai))) {
                    booleanFinishListener.onFinish(true);
                } else {
                    booleanFinishListener.onFinish(false);
                }
            }
        });
    }

    /**
     * Rebuilds each lecture's book list into a new list, then sends the course through
     * getCourseMeta. Unlike pruneEmptyBooks, this loop does not skip null entries. It depends on
     * the save click having run pruneEmptyBooks first, which it always does before saveCourse
     * leads here.
     */
    private void createCourse(SCourseArgu courseArgu, final BooleanFinishListener booleanFinishListener) {
        if (courseArgu != null && courseArgu.lectureArr != null) {
            for (SLecture lecture : courseArgu.lectureArr) {
                if (lecture != null && lecture.lectureBookArr != null) {
                    List<SLectureBook> validBooks = new ArrayList<>();
                    for (SLectureBook book : lecture.lectureBookArr) {

                        SLectureBook validBook = new SLectureBook();
                        validBook.papers = new Paper();
                        validBook.papers.contentType = book.papers.contentType;
                        validBook.papers.contentId = book.papers.contentId;

                        validBook.ableStuView = book.ableStuView;
                        validBook.lectureBookId = book.lectureBookId;
                        validBooks.add(book);
                    }
                    lecture.lectureBookArr = validBooks;
                }
            }
        }
        // Success is decided the same way as in updateCourse, here with the create label string.
        Services.socialActivityService.getCourseMeta(courseArgu, new ResponseCallback<CourseDetailResponse>() {
            @Override
            public void onFinish(CourseDetailResponse rsp, Exception e) {
                if (ErrorToaster.handleResult(getSelf(), rsp, e, SkinFacade.getSkinString(R.string.tst_c_jian))) {
                    booleanFinishListener.onFinish(true);
                } else {
                    booleanFinishListener.onFinish(false);
                }
            }
        });
    }

    private void applyBackgroundById(int resId) {
        View view = findView(resId);

        applyRoundedBackground(view);
    }

    /**
     * Uses the theme's light color with every corner rounded by cornerRadius.
     */
    private void applyRoundedBackground(View view) {
        int color = R.color.ls_color_theme_light_2;
        view.setBackground(ShapeDrawables.createCornerSkinShape(color, cornerRadius, cornerRadius, cornerRadius, cornerRadius));
    }

    /**
     * 选择封面
     */

    private void selectCover() {

        // Allows taking a photo and every crop ratio. The result is cast to a String path, stored
        // as the coverImage tag and shown as a preview; the tag is the pending-upload flag read by
        // setSkinCallback.
        MediaSelectorBuilder.create().enableShoot().setCropAspectRatios(MediaSelectorBuilder.getAllCropRatios()).pickImage(getSelf(), new FinishListener() {
            @Override
            public void onFinish(Object fileSource) {

                String url = (String) fileSource;
                coverImage.setTag(url);
                AppGlobals.contentObserver.displayImage(url, coverImage, false);
            }
        });
    }

    /**
     * With a null tag no new cover was picked, so the listener gets true at once and no upload
     * runs. Otherwise a spinner that cannot be cancelled is shown, the path is uploaded, and
     * progress is forwarded to the ProgressLoadingController.
     */
    private void setSkinCallback(final BooleanFinishListener booleanFinishListener) {


        // 封面图未改变
        if (coverImage.getTag() == null) {
            booleanFinishListener.onFinish(true);
        } else {
            final SpinnerLoadingDialog dialog = new SpinnerLoadingDialog(getSelf());
            dialog.setCancelable(false);
            dialog.show();

            String path = (String) coverImage.getTag();

            // 进度提示控制器
            final ProgressLoadingController progressLoadingController = new ProgressLoadingController(getSelf());

            Services.localStorageService.uploadPhoto(path, new KeyedProgressListener() {

                @Override
                public void onProgress(String key, long complete, long total) {
                    progressLoadingController.getDownloader().onProgress(key, complete, total);
                }
            }, new DownloadCallback2<String>() {
                @Override
                public void onFinish(boolean success, String message) {

                    onDownloaded(success, message);
                }

                private void onDownloaded(boolean success, String url) {
                    if (success) {
                        // On success the uploaded URL becomes snapshotUrl and the tag is cleared,
                        // so a later save after a failed create or update does not upload again.
                        // On failure the tag stays, so the next save retries the upload.
                        courseArgu.snapshotUrl = url;
                        coverImage.setTag(null);
                    }

                    // Both indicators are hidden whatever the outcome, before the result is
                    // reported.
                    dialog.dismiss();
                    progressLoadingController.hide();
                    booleanFinishListener.onFinish(success);

                }
            });
        }
    }

    /**
     * public_course and live share one message, and one_to_many_live fills in the institution's
     * live student limit. A null type, or any type not listed, gives an empty string.
     */
    private String describeLectureType(eLectureType lectureType) {
        if (lectureType == null) return "";
        switch (lectureType) {
            case public_course:
            case live:
                return SkinFacade.getSkinString(R.string.message_dig_large_course);
            case offline:
                return SkinFacade.getSkinString(R.string.message_dig_offline_desc);
            case one_to_many_live:
                return String.format(SkinFacade.getSkinString(R.string.message_dig_one_to_many_course_enq_s), String.valueOf(AppGlobals.userSession.institution.liveStudentUpperLimit));
            case one_to_one_live:
                return SkinFacade.getSkinString(R.string.message_dig_one_to_one_course);
        }
        return "";
    }
}
