/*
 * Holds one anchored popup menu and public references to its icons and buttons. createDialog
 * inflates a layout and runs bindViews, which sets row visibility from the constructor flags and
 * global subject and user settings, sets labels and stores the views. The set*Listener methods
 * then attach handlers to those stored views. createDialogWithListeners takes another path, wiring
 * three listeners straight onto the inflated layout without storing any views. showDialog and
 * dismissDialog act on whichever dialog was created last.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class FunctionMenuPanel {

    /**
     * All flags default to true, so the no-arg constructor shows every optional row, though the
     * practice row stays hidden whenever dubbing is shown.
     */
    private boolean showRead = true;
    private boolean showRecord = true;
    private boolean showExam = true;
    private boolean showVideo = true;
    private boolean showDubbing = true;

    /**
     * The view fields are null until bindViews runs; popupDialog is replaced by each create call.
     */
    public AnchoredPopupDialog popupDialog;
    public ImageView readIv;
    public ColorFiltButton readBtn;
    public ImageView expIv;
    public ColorFiltButton expBtn;
    public ImageView examIv;
    public ColorFiltButton examBtn;

    public ImageView videoIv;
    public ColorFiltButton videoBtn;

    public ImageView dubbingIv;
    public ColorFiltButton dubbingBtn;

    public ImageView practiceIv;
    public View practiceContainer;


    public FunctionMenuPanel() {
    }

    public FunctionMenuPanel(boolean showRead, boolean showRecord, boolean showExam,
                             boolean showVideo, boolean showDubbing) {
        this.showRead = showRead;
        this.showRecord = showRecord;
        this.showExam = showExam;
        this.showVideo = showVideo;
        this.showDubbing = showDubbing;
    }

    /**
     * The layout must contain every id bindViews looks up, otherwise findViewById returns null and
     * binding throws.
     */
    public AnchoredPopupDialog createDialog(BaseActivity activity, int layoutId, int mlocationX, int mlocationY, int popupWidth, int popupHeight) {

        final View contentView = activity.getLayoutInflater().inflate(layoutId, null);
        popupDialog = new AnchoredPopupDialog(activity, contentView, mlocationX, mlocationY, popupWidth, popupHeight);
        bindViews(contentView);
        return popupDialog;
    }

    /**
     * This path never calls bindViews, so the public view fields keep their earlier values, and
     * the set*Listener methods do not affect this dialog.
     */
    public AnchoredPopupDialog createDialogWithListeners(BaseActivity activity, int layoutId, int mlocationX, int mlocationY, int popupWidth, int popupHeight,
                                                         boolean hasVideo, eAgcType agcType,
                                                         View.OnClickListener readListener,
                                                         View.OnClickListener recordListener,
                                                         View.OnClickListener examListener) {

        final View contentView = activity.getLayoutInflater().inflate(layoutId, null);
        popupDialog = new AnchoredPopupDialog(activity, contentView, mlocationX, mlocationY, popupWidth, popupHeight);
        bindListeners(contentView, hasVideo, agcType, readListener, recordListener, examListener);
        return popupDialog;
    }

    public void showDialog() {
        if (popupDialog != null) {
            popupDialog.show();
        }
    }

    public void dismissDialog() {
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
    }

    private void bindListeners(View contentView, boolean hasVideo, eAgcType agcType,
                               View.OnClickListener readListener,
                               View.OnClickListener recordListener,
                               View.OnClickListener examListener) {
        AutoLinearLayout lookContainer = (AutoLinearLayout) contentView.findViewById(R.id.select_look_container);
        AutoLinearLayout explainContainer = (AutoLinearLayout) contentView.findViewById(R.id.select_explain_container);
        AutoLinearLayout updateContainer = (AutoLinearLayout) contentView.findViewById(R.id.select_update_container);

        // INVISIBLE keeps the row's space when there is no video; a null recordListener below
        // overrides this with GONE.
        explainContainer.setVisibility(hasVideo ? View.VISIBLE : View.INVISIBLE);

        if (readListener != null) {
            // read
            contentView.findViewById(R.id.select_read_btn).setOnClickListener(readListener);

            // The button switches to the "play" label only for a music score when the subject has
            // a song library; otherwise it keeps the text from the layout.
            if (AppGlobals.subjectConfig.hasSongLibrary && agcType == eAgcType.music_score)
                ((ColorFiltButton) contentView.findViewById(R.id.select_read_btn)).setText(SkinFacade.getSkinString(R.string.button_play));

            // Clicks on the whole row and on its button run the same listener; nothing here
            // dismisses the dialog, so the listeners must do that if they need to.
            lookContainer.setOnClickListener(readListener);

        } else {
            lookContainer.setVisibility(View.GONE);
        }

        if (recordListener != null) {
            contentView.findViewById(R.id.select_record_btn).setOnClickListener(recordListener);
            explainContainer.setOnClickListener(recordListener);
        } else {
            explainContainer.setVisibility(View.GONE);
        }

        if (examListener != null) {
            contentView.findViewById(R.id.select_exam_btn).setOnClickListener(examListener);
            updateContainer.setOnClickListener(examListener);
        } else {
            updateContainer.setVisibility(View.GONE);
        }
    }

    public void bindViews(View contentView) {

        practiceIv = (ImageView) contentView.findViewById(R.id.select_practice_iv);

        contentView.findViewById(R.id.select_read_container).setVisibility(showRead ? View.VISIBLE : View.GONE);

        // Because && binds tighter than ||, recording is allowed for an institution user when the
        // subject has recording work, and for any teacher or any speech class.
        final boolean canRecord = AppGlobals.subjectConfig.hasRecordingWork && AppGlobals.userSession.isInstitutionUser()
                || AppGlobals.userSession.isTeacher() ||
                AppGlobals.subjectConfig.isSpeechClass();

        contentView.findViewById(R.id.select_record_container).setVisibility((showRecord && canRecord) ? View.VISIBLE : View.GONE);

        contentView.findViewById(R.id.select_exam_container).setVisibility(showExam ? View.VISIBLE : View.GONE);

        contentView.findViewById(R.id.select_video_container).setVisibility(showVideo ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.select_dubbing_container).setVisibility(showDubbing ? View.VISIBLE : View.GONE);

        practiceContainer = contentView.findViewById(R.id.select_practice_container);
        // Practice appears only when the subject has practice, the user is not a teacher, the
        // material is not sync material and dubbing is off, so the practice and dubbing rows are
        // never shown together.
        practiceContainer.setVisibility(AppGlobals.subjectConfig.hasPractice && !AppGlobals.userSession.isTeacher() && !AppGlobals.subjectConfig.isSyncMaterial &&
                !showDubbing
                ? View.VISIBLE
                : View.GONE);

        // Speech classes reuse the recording icon on the practice row.
        if (AppGlobals.subjectConfig.isSpeechClass())
            SkinFacade.setImageViewSrc(practiceIv, R.drawable.card_window_icon_record);

        // read
        readIv = (ImageView) contentView.findViewById(R.id.select_read_iv);
        readBtn = (ColorFiltButton) contentView.findViewById(R.id.select_read_btn);
        // The default label is set first and replaced below for institution users in a science
        // subject; the exam button follows the same pattern.
        SkinFacade.setTextViewText(readBtn, R.string.button_y_du);

        if (AppGlobals.subjectConfig.isScienceClassify() && AppGlobals.userSession.isInstitutionUser())
            SkinFacade.setTextViewText(readBtn, R.string.cell_button_study);

        // record
        expIv = (ImageView) contentView.findViewById(R.id.select_record_iv);
        expBtn = (ColorFiltButton) contentView.findViewById(R.id.select_record_btn);
        // Teachers see the explain label on the record button; everyone else sees the recording
        // label.
        SkinFacade.setTextViewText(expBtn, AppGlobals.userSession.isTeacher() ? R.string.button_jiang_jie : R.string.button_ly);

        // video
        videoIv = (ImageView) contentView.findViewById(R.id.select_video_iv);
        videoBtn = (ColorFiltButton) contentView.findViewById(R.id.select_video_btn);
        SkinFacade.setTextViewText(videoBtn, R.string.button_play);

        // dubbing
        dubbingIv = (ImageView) contentView.findViewById(R.id.select_dubbing_iv);
        dubbingBtn = (ColorFiltButton) contentView.findViewById(R.id.select_dubbing_btn);
        SkinFacade.setTextViewText(dubbingBtn, R.string.button_dub);
        // When dubbing is hidden, the icon keeps whatever the layout gives it.
        if (showDubbing) {
            SkinFacade.setImageViewSrc(dubbingIv, R.drawable.work_icon_voice_dub);
        }

        // exam
        examIv = (ImageView) contentView.findViewById(R.id.select_exam_iv);
        examBtn = (ColorFiltButton) contentView.findViewById(R.id.select_exam_btn);
        SkinFacade.setTextViewText(examBtn, R.string.button_cell_bottom_exercise);
        if (AppGlobals.subjectConfig.isScienceClassify() && AppGlobals.userSession.isInstitutionUser()) {
            SkinFacade.setTextViewText(examBtn, R.string.cell_button_make_dowork);
        }
    }


    /**
     * Needs bindViews to have run, or the null fields throw. The call also dismisses the current
     * dialog at once, not on click, so attach listeners before showDialog; the other setters below
     * behave the same way.
     */
    public FunctionMenuPanel setReadListener(View.OnClickListener listener) {
        readIv.setOnClickListener(listener);
        readBtn.setOnClickListener(listener);

        if (popupDialog != null)
            popupDialog.dismiss();

        return this;
    }

    public FunctionMenuPanel setRecordListener(View.OnClickListener listener) {
        expIv.setOnClickListener(listener);
        expBtn.setOnClickListener(listener);
        if (popupDialog != null)
            popupDialog.dismiss();
        return this;
    }

    public FunctionMenuPanel setExamListener(View.OnClickListener listener) {
        examIv.setOnClickListener(listener);
        examBtn.setOnClickListener(listener);

        if (popupDialog != null)
            popupDialog.dismiss();
        return this;
    }

    public FunctionMenuPanel setVideoListener(View.OnClickListener listener) {
        videoIv.setOnClickListener(listener);
        videoBtn.setOnClickListener(listener);
        if (popupDialog != null)
            popupDialog.dismiss();
        return this;
    }

    public FunctionMenuPanel setDubbingListener(View.OnClickListener listener) {
        dubbingIv.setOnClickListener(listener);
        dubbingBtn.setOnClickListener(listener);
        if (popupDialog != null)
            popupDialog.dismiss();
        return this;
    }

    /**
     * Only the practice row gets this handler, not its icon. The wrapper tolerates a null listener
     * and dismisses the dialog after every click. Referencing the parameter inside the anonymous
     * class requires it to stay effectively final.
     */
    public FunctionMenuPanel setPracticeListener(View.OnClickListener practiceListener) {
        practiceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (practiceListener != null)
                    practiceListener.onClick(v);
                dismissDialog();
            }
        });
        if (popupDialog != null)
            popupDialog.dismiss();
        return this;
    }

}
