/*
 * Shows, or collects, the reason for sending a piece of work back to be redone: typed text plus an
 * optional audio clip. With a non-empty workId and a member session, the reason can be typed or
 * recorded through press-to-speak. On confirm, any audio is uploaded, redoTask is called and
 * RedoCallback is told. Without a workId the dialog only displays an existing reason, and confirm
 * just dismisses it. Audio comes either from a local path or from a URL that is downloaded first,
 * so playback always uses a local file in audioPath. refreshReasonViews sets the views up once,
 * and updateButtons runs again each time audio appears or is cleared.
 */
package com.quanevan.tyty.inst.ui.homework.workcell;

import com.quanevan.common.ali.oss.eUploadFileType;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.LoadingDialog.SpinnerLoadingDialog;
import com.quanevan.tyty.common.manager.download.CachedFile;
import com.quanevan.tyty.common.model.audioplayer.PlayerCallback;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.recorder.PressToSpeakListener;
import com.quanevan.tyty.common.model.recorder.RecordCallback;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayView;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SendToRedoDialog extends CommonDialog implements PlayerCallback, RecordCallback {

    /**
     * Read in onCreate, so setTitle3 must be called before show; an empty value falls back to a
     * skin string.
     */
    private String title;

    private String workId;
    private String reasonText;
    private String audioPath;
    private String hintText;
    private String audioUrl;
    private EditText reasonEdit;

    private TextView messageText;
    private TextView inputReasonLabel, audioReasonLabel;
    private ColorFiltButton recordReasonButton;
    private ColorFiltButton reRecordButton;
    private LinearLayout recordingContainer;
    private TextView recordingHint;
    private ImageView micImage;
    private ImageView playAudioButton;
    private TextView audioDurationText;


    /**
     * May be null; every use is guarded.
     */
    private RedoCallback callback;
    AudioPlayView audioPlayer;

    /**
     * The order is workId, reasonText, audioUrl, audioPath, hintText, which differs from the order
     * of the static helpers.
     */
    public SendToRedoDialog(BaseActivity activity, String workId, String reasonText, String audioUrl, String audioPath, String hintText, RedoCallback callback) {
        super(activity);
        this.workId = workId;
        this.reasonText = reasonText;
        this.audioPath = audioPath;
        this.hintText = hintText;
        this.audioUrl = audioUrl;
        this.callback = callback;
    }

    /**
     * Passes an empty audioUrl and the given audioPath, so an existing recording plays from the
     * local file without downloading.
     */
    public static void show14(BaseActivity activity, String title, String workId, String hintText, String reasonText, String audioPath, RedoCallback callback) {
        SendToRedoDialog dialog = new SendToRedoDialog(activity, workId, reasonText, "", audioPath, hintText, callback);
        dialog.setTitle3(title);
        dialog.show();
    }

    /**
     * Passes a null workId, so the dialog is read-only and confirm only dismisses. The value
     * passed as audioPath lands in the audioUrl slot, so refreshReasonViews downloads it before it
     * can play.
     */
    public static void show13(BaseActivity activity, String title, String hintText, String reasonText, String audioPath, RedoCallback callback) {
        SendToRedoDialog dialog = new SendToRedoDialog(activity, null, reasonText, audioPath, "", hintText, callback);
        dialog.setTitle3(title);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setSkinCancelable(true);
        super.onCreate(savedInstanceState);

        setTitle(TextUtils.isEmpty(title) ? SkinFacade.getSkinString(R.string.title_check_redo_reason) : title);
        inflateContent(R.layout.dialog_send_to_redo);

        ViewUtils.setDialogMatchParent(this);
        // The dialog ignores back presses and outside taps, so it closes only through the buttons
        // or after a successful submit.
        setCancelable(false);
        setCloseVisible(false);

        messageText = findView(R.id.send_2_redo_message);
        inputReasonLabel = findView(R.id.input_text_send_redo_reason_tv);
        audioReasonLabel = findView(R.id.input_audio_redo_reason_tv);
        reasonEdit = findView(R.id.send_2_redo_reason);
        recordReasonButton = findView(R.id.set_redo_reason_btn);
        reRecordButton = findView(R.id.set_redo_reason_again_btn);
        playAudioButton = findView(R.id.redo_play_audio_btn);
        audioDurationText = findView(R.id.redo_audio_duration_tv);
        recordingContainer = findView(R.id.common_recording_container);
        recordingHint = findView(R.id.common_recording_hint);
        micImage = findView(R.id.common_mic_image);

        refreshReasonViews();

        // Only members with a workId get a cancel button; everyone else sees just confirm.
        if (AppGlobals.userSession.isMember() && !TextUtils.isEmpty(workId)) {
            setLeftCancelButton(SkinFacade.getSkinString(R.string.button_q_xiao), new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (audioPlayer != null && audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    }

                    dismiss();
                }
            });
        }

        setRightButton(SkinFacade.getSkinString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Stops playback before the dialog either closes or starts submitting.
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }

                if (TextUtils.isEmpty(workId)) {

                    dismiss();
                } else {

                    // The typed text is captured only at confirm time. The current audioPath is
                    // sent, which a re-record may have reset to empty.
                    reasonText = reasonEdit.getText().toString();
                    submitRedo(audioPath);
                }
            }
        });


    }

    /**
     * On failure the dialog stays open: dismiss and the callback happen only when
     * ErrorToaster.handleResult returns true. A failed upload shows a toast and never calls
     * redoTask.
     */
    private void submitRedo(String audioPath) {

        if (!TextUtils.isEmpty(audioPath)) {

            // upload the recorded reason first, then send the work back with the uploaded path
            final ProgressLoadingController loading = new ProgressLoadingController(getBaseActivity());
            loading.showDelayed();
            // The loading controller's downloader is handed to the upload, and the controller is
            // hidden whatever the result.
            Services.localStorageService.upload(eUploadFileType.record, "review", audioPath, loading.getDownloader(), new DownloadCallback2<String>() {
                @Override
                public void onFinish(boolean success, String remotePath) {
                    loading.hide();
                    if (success) {
                        // The remote path returned by the upload, not the local file, is what
                        // redoTask receives and what the callback reports.
                        Services.socialNoticeService.redoTask(workId, reasonText, remotePath, new ResponseCallback<BaseResponse>() {
                            @Override
                            public void onFinish(BaseResponse response, Exception e) {
                                if (ErrorToaster.handleResult(getBaseActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_send_back_redo), true, true)) {
                                    if (callback != null) {
                                        callback.onRedoSubmitted(true, remotePath, reasonText);
                                    }
                                    dismiss();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(getBaseActivity(), SkinFacade.getSkinString(R.string.message_tst_upload_audio_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Without audio, redoTask receives a null path and the callback reports null as the
            // path.
            Services.socialNoticeService.redoTask(workId, reasonText, (String) null, new ResponseCallback<BaseResponse>() {
                @Override
                public void onFinish(BaseResponse response, Exception e) {
                    if (ErrorToaster.handleResult(getBaseActivity(), response, e, SkinFacade.getSkinString(R.string.message_tst_send_back_redo), true, true)) {
                        if (callback != null) {
                            callback.onRedoSubmitted(true, null, reasonText);
                        }
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Runs once from onCreate, after all views have been found.
     */
    private void refreshReasonViews() {
        if (!TextUtils.isEmpty(reasonText)) {
            reasonEdit.setText(reasonText);
        } else {
            // With a workId the hint is left blank for typing; without one a placeholder string
            // marks that no reason exists.
            reasonEdit.setHint(!TextUtils.isEmpty(workId) ? "" : SkinFacade.getSkinString(R.string.description_wu));
        }

        // A local path wins over a URL. The play button stays disabled until the download
        // finishes.
        if (!TextUtils.isEmpty(audioPath)) {
            audioPlayer = new AudioPlayView(playAudioButton, audioDurationText, audioPath, R.drawable.ls_voice_shape_three, R.drawable.animate_audio_playing_new);
        } else if (!TextUtils.isEmpty(audioUrl)) {
            ViewUtils.setEnabledWithAlpha(playAudioButton, false);
            downloadAudio(audioUrl);
        }

        // Clicks do nothing while audioPlayer is null, for example during a download or after a
        // failed one. Each start of playback, but not each stop, calls onAudioPlayed.
        playAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (audioPlayer != null) {

                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    } else {
                        if (callback != null) {
                            callback.onAudioPlayed(true);
                        }
                        audioPlayer.restart();
                    }

                }
            }
        });


        // Worked out once here; later changes to the audio go through updateButtons with explicit
        // values instead.
        final boolean hasAudio = !TextUtils.isEmpty(audioPath) || !TextUtils.isEmpty(audioUrl);
        boolean hasWorkId = !TextUtils.isEmpty(workId);

        if (AppGlobals.userSession.isMember()) {

            messageText.setVisibility(hasWorkId ? View.VISIBLE : View.GONE);

            if (!hasWorkId) {
                // A member without a workId is only viewing, so the text box is made read-only.
                reasonEdit.setKeyListener(null);
            }

            if (!TextUtils.isEmpty(hintText)) {
                // hintText is not shown as given; DateTimeUtils.remainingTimeText turns it into
                // the message text.
                messageText.setText(DateTimeUtils.remainingTimeText(getBaseActivity(), hintText));
            }

            reRecordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing both sources hides the play controls and brings back the record
                    // button. A confirm before a new recording is saved submits without audio.
                    // audioPlayer keeps its old instance, but its button is hidden.
                    audioUrl = "";
                    audioPath = "";
                    updateButtons(false, hasWorkId);
                }
            });

            // Passes this dialog as the RecordCallback, so a finished recording arrives in
            // onRecordSaved.
            recordReasonButton.setOnTouchListener(new PressToSpeakListener(getBaseActivity(), recordingContainer, recordingHint, micImage, this));
        } else {
            // Non-members can never edit the text, whatever the workId.
            reasonEdit.setKeyListener(null);
        }

        // The first argument combines the work ID and membership, so non-members always get the
        // plain text/audio labels.
        updateLabels(hasWorkId && AppGlobals.userSession.isMember(), hasAudio);

        updateButtons(hasAudio, hasWorkId);
    }

    private void updateLabels(boolean hasWorkId, boolean b) {

        // The second parameter is whether audio exists; the audio label shows in edit mode or
        // whenever there is audio to play.
        audioReasonLabel.setVisibility(hasWorkId || b ? View.VISIBLE : View.GONE);
        SkinFacade.setTextViewText(inputReasonLabel, hasWorkId ? R.string.description_input_redo_reason : R.string.description_text_reason);
        SkinFacade.setTextViewText(audioReasonLabel, hasWorkId ? R.string.description_record_redo_reason : R.string.description_audio_reason);
    }

    /**
     * The player and recorder interface methods below do nothing, except onRecordSaved.
     */
    @Override
    public void onStatusChanged(int playedIndex, ePlayerStatus status) {

    }

    @Override
    public String nextPath() {
        return null;
    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void onRecordSaved(String path) {

        // An empty path leaves any earlier audio and player untouched.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        this.audioPath = path;

        // Replaces the player so the play button now plays the new recording.
        audioPlayer = new AudioPlayView(playAudioButton, audioDurationText, audioPath, R.drawable.ls_voice_shape_three, R.drawable.animate_audio_playing_new);
        updateButtons(true, !TextUtils.isEmpty(workId));

    }

    private void downloadAudio(String audioUrl) {

        final SpinnerLoadingDialog loading = new SpinnerLoadingDialog(getBaseActivity());
        loading.show();
        // On failure audioPath and audioPlayer stay as they were. The play button is re-enabled
        // and stays visible because hasAudio was true from the URL, but clicks do nothing.
        AppGlobals.loaderManager.downloadIfAbsent(audioUrl, eDownloadQuene.priority, null, null, new DownloadCallback2<CachedFile>() {
            @Override
            public void onFinish(boolean success, CachedFile cachedFile) {

                loading.dismiss();
                ViewUtils.setEnabledWithAlpha(playAudioButton, true);
                if (success) {
                    // From here on the downloaded file is treated exactly like a local recording,
                    // including being uploaded again on confirm.
                    audioPath = cachedFile.path;
                    audioPlayer = new AudioPlayView(playAudioButton, audioDurationText, audioPath, R.drawable.ls_voice_shape_three, R.drawable.animate_audio_playing_new);
                    updateButtons(true, !TextUtils.isEmpty(workId));
                }
            }
        });
    }

    /**
     * For a member with a workId and no audio, only the record button shows. Once audio exists,
     * re-record, play and duration show instead. Without a workId or membership, only play and
     * duration show, and only when there is audio.
     */
    private void updateButtons(boolean hasAudio, boolean hasWorkId) {

        recordReasonButton.setVisibility(AppGlobals.userSession.isMember() && !hasAudio && hasWorkId ? View.VISIBLE : View.GONE);
        reRecordButton.setVisibility(AppGlobals.userSession.isMember() && hasAudio && hasWorkId ? View.VISIBLE : View.GONE);
        playAudioButton.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        audioDurationText.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
    }

    public interface RedoCallback {
        /**
         * Called only after a successful submit, so isSuccess is always true from this dialog.
         */
        void onRedoSubmitted(boolean isSuccess, String path, String content);

        void onAudioPlayed(boolean hasRead);
    }

    public void setTitle3(String title) {
        this.title = title;
    }
}
