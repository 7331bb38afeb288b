/*
 * Drives the create-and-view screen for a custom homework task, made of a title, a text
 * description, a recorded audio clip, one main photo or video, and a list of extra photo and video
 * attachments. The audio, media and attachment sections each sit in a ViewStub that is inflated
 * into either its empty placeholder or its real controls. Picker dialogs and media selectors feed
 * chosen paths into CustomHomeworkPresenter, which holds the task data, and the views are then
 * repainted from it. The attachment list reads its rows back through this class, which acts as
 * both the data requester and the cell factory of a RecyclerListController. The editable flag
 * decides which controls are shown and which listeners are installed, and initViews ends by
 * handing control to presenter.updateDisplay.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.common.customView.crop.CropActivity;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.recorder.PressToSpeakListener;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;

import java.io.File;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Implements DataRequester and RecyclerCellFactory so the attachment adapter both loads its rows
 * from and binds its cells through this subview.
 */
public class CustomTaskSubview extends LayoutSubview implements DataRequester<SAgcAttach>, RecyclerCellFactory {
    public CustomAttachViewholder newAttachViewHolder(ViewGroup parent, int viewType) {
        return new CustomAttachViewholder(parent, viewType);
    }

    /**
     * Paints one attachment cell: a cover image, a video badge for videos, a delete button while
     * delete mode is on, and click and long-click handling.
     */
    public void bindAttach(CustomAttachViewholder holder, final int pos, final SAgcAttach item) {
        // Resets to the default cover first, because a recycled holder would otherwise keep
        // showing the previous row's image while the new one loads.
        SkinFacade.setImageViewSrc(holder.imageView, R.drawable.ls_book_default);
        // Reads the row from the presenter's list by position rather than from the passed item, so
        // pos must be a valid index into the presenter's current list.
        SAgcAttach attach = presenter.getAttachs().get(pos);
        if (attach.fileType == eFileType.PageVideo) {
            // A file that exists on the device is shown through showBigCoverOpts; anything else is
            // treated as a remote URL and loaded with showOriginalPlain.
            if (FileUtils.isExistingFile(attach.contentUrl)) {
                // A local video with no thumbnail yet keeps the default cover; the thumbnail
                // arrives later through uploadVideo, which refreshes the list.
                if (TextUtils.isEmpty(attach.thumbnailUrl)) {
                    SkinFacade.setImageViewSrc(holder.imageView, R.drawable.ls_book_default);
                } else {
                    AppGlobals.contentObserver.showBigCoverOpts(attach.thumbnailUrl, holder.imageView, false, false);
                }
            } else {
                AppGlobals.contentObserver.showOriginalPlain(attach.thumbnailUrl, holder.imageView);
            }
            holder.videoFlag.setVisibility(View.VISIBLE);
        } else {
            if (FileUtils.isExistingFile(attach.contentUrl)) {
                AppGlobals.contentObserver.showBigCoverOpts(attach.contentUrl, holder.imageView, false, false);
            } else {
                AppGlobals.contentObserver.showOriginalPlain(attach.contentUrl, holder.imageView);
            }
            holder.videoFlag.setVisibility(View.GONE);
        }
        // The attaches stub's selected state is the shared delete-mode flag for every cell, so one
        // toggle shows or hides the delete buttons across the whole list.
        holder.deleteButton.setVisibility((attachesStub.isSelected() && editable) ? View.VISIBLE : View.GONE);
        holder.imageView.setOnClickListener(v -> openAttach(pos));
        if (editable) {
            // Long-press is wired only in editable mode; it turns delete mode on and rebinds all
            // cells so each shows its delete button.
            holder.imageView.setOnLongClickListener(v -> {
                // Returning false when delete mode is already on leaves the long-press unconsumed,
                // so it does not toggle the mode back off.
                if (attachesStub.isSelected()) return false;
                attachesStub.setSelected(!attachesStub.isSelected());
                attachAdapter.notifyDataChanged();
                return true;
            });
        }
        holder.deleteButton.setOnClickListener(view -> {
            CommonDialog2 dialog = new CommonDialog2(getActivity());
            // The confirmation text depends on whether the attachment is a video or a photo.
            dialog.setMessageText(SkinFacade.getSkinString(attach.fileType == eFileType.PageVideo ? R.string.message_dia_delete_record : R.string.message_dia_delete_pic));
            dialog.addButtonNoAction(SkinFacade.getSkinString(R.string.button_q_xiao));
            // The confirm button passes this attach to presenter.addAttach and then reloads the
            // whole list, so every cell is rebound with fresh positions.
            dialog.addButton(SkinFacade.getSkinString(R.string.button_s_chu), view1 -> {
                presenter.addAttach(attach);
                attachAdapter.reloadData();
            });
            dialog.show();
        });
    }

    /**
     * Created lazily by ensureUploader and shared by every thumbnail fetch; release cancels
     * whatever it still has pending.
     */
    private ThumbnailLoader uploader;

    private void ensureUploader() {
        if (uploader == null) {
            uploader = new ThumbnailLoader();
        }
    }

    /**
     * Stores the video path as the thumbnail first, then fetches a real thumbnail asynchronously
     * and records the path and thumbnail on the presenter once it arrives.
     */
    private void uploadVideo(String path) {
        ensureUploader();
        presenter.setThumbnail(path);
        uploader.fetchThumbnail(path, new PairResultListener<Boolean, String>() {
            @Override
            public void onResult(Boolean aBoolean, String thumbnailPath) {
                presenter.setPhotoUrl(path);
                presenter.setContentUrls(path, thumbnailPath);
                // The adapter refresh is posted to the main handler so it runs on the UI thread
                // whichever thread delivers the thumbnail result.
                AppGlobals.runtimeConfig.mainHandler.post(() -> attachAdapter.notifyDataChanged());
            }
        });
    }

    /**
     * Videos are played directly from their content URL; any other type opens the presenter's
     * attachment viewer at the tapped index.
     */
    private void openAttach(int index) {
        SAgcAttach attach = presenter.getAttachs().get(index);
        if (attach.fileType == eFileType.PageVideo) {
            presenter.playVideo(attach.contentUrl, true);
        } else {
            presenter.openCustomAttaches(activity, index);
        }
    }

    /**
     * Chooses the default description text in setDesc.
     */
    private boolean isTeacher;

    private CustomHomeworkPresenter presenter;
    /**
     * Read throughout initialisation and binding, so it must be set before initViews runs; it
     * gates every edit control and listener.
     */
    private boolean editable;

    /**
     * Shared placeholder layout used by the three empty-state methods for audio, media and
     * attachments.
     */
    private static final int emptyLayoutRes = R.layout.custom_task_empty_data;
    private static final int addBgRes = R.drawable.ls_add_bg;
    private static final int defaultBookRes = R.drawable.ls_book_default;

    /**
     * Each stub can be inflated only once, because ViewStub.inflate throws after the stub has left
     * its parent, so each section must go either to its empty method or to its init method, never
     * to both.
     */
    private ViewStub audioStub, mediaStub, attachesStub;

    private EditText titleEdit, descEdit;
    private TextView titleView, textDescView, audioDescView, mediaReminderTitle, mediaReminderDesc, mediaReminderDelete;
    TextView attachesReminderTitle;

    /**
     * These recording-overlay views are handed to PressToSpeakListener in setupRecordButton.
     */
    private View recordingContainer;
    private TextView recordingHint;
    private ImageView micImage;

    @Override
    protected void initViews() {
        ((View) findView(R.id.custom_task_parent)).setOnClickListener(v -> collapseAttachMode());
        audioStub = findView(R.id.custom_task_audio_vs);
        mediaStub = findView(R.id.custom_task_media_vs);
        attachesStub = findView(R.id.custom_task_attaches_vs);

        titleView = findView(R.id.custom_task_title);
        titleView.setText(SkinFacade.getSkinString(R.string.description_zybt));
        textDescView = findView(R.id.task_text_desc);
        textDescView.setText(SkinFacade.getSkinString(R.string.description_zywzms));
        audioDescView = findView(R.id.task_audio_desc);
        audioDescView.setText(SkinFacade.getSkinString(R.string.description_zyyyms));
        mediaReminderTitle = findView(R.id.custom_task_teacher_media_reminder_title);
        mediaReminderTitle.setText(SkinFacade.getSkinString(R.string.description_tpspms));
        attachesReminderTitle = findView(R.id.custom_task_teacher_attaches_reminder_title);
        attachesReminderTitle.setText(SkinFacade.getSkinString(R.string.description_zysc));

        mediaReminderDesc = findView(R.id.custom_task_teacher_media_reminder_desc);
        mediaReminderDesc.setText(SkinFacade.getSkinString(R.string.description_jdgtpsp));
        mediaReminderDelete = findView(R.id.custom_task_teacher_media_reminder_delete);
        mediaReminderDelete.setText(SkinFacade.getSkinString(R.string.description_caksc));

        titleEdit = findView(R.id.custom_task_title_editv);
        titleEdit.setHint(SkinFacade.getSkinString(R.string.description_qsrbt));
        descEdit = findView(R.id.custom_task_desc_editv);
        descEdit.setHint(SkinFacade.getSkinString(R.string.description_qsrwzms));
        // Must run after titleEdit and descEdit are looked up, since the limiters wrap those
        // fields.
        initEditLimits();
        recordingContainer = findView(R.id.common_recording_container);
        recordingHint = findView(R.id.common_recording_hint);
        micImage = findView(R.id.common_mic_image);

        View mediaReminderContainer = findView(R.id.custom_task_teacher_media_reminder);
        View addAttachesLayout = findView(R.id.custom_task_attaches_help);
        TextView attachesReminder = findView(R.id.custom_task_teacher_attaches_reminder);
        attachesReminder.setText(SkinFacade.getSkinString(R.string.description_zcdgtp));
        // Only editable mode shows the add-attachments help and the media reminder; read-only mode
        // hides them and right-aligns the section titles instead.
        if (editable) {
            addAttachesLayout.setVisibility(View.VISIBLE);
            mediaReminderContainer.setVisibility(View.VISIBLE);
            attachesReminder.setVisibility(View.VISIBLE);
            addAttachesLayout.setOnClickListener(v -> presenter.showDeleteDialog());
        } else {
            mediaReminderTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            attachesReminderTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            addAttachesLayout.setVisibility(View.GONE);
            mediaReminderContainer.setVisibility(View.GONE);
            attachesReminder.setVisibility(View.GONE);
        }
        // Called last so every view field above is already set before the presenter starts
        // updating the display.
        presenter.updateDisplay(isTeacher);
    }

    private void initEditLimits() {
        if (editable) {
            TextView titleHint = findView(R.id.custom_task_title_count);
            // Caps the title at 20 characters and keeps the counter current; for example, five
            // typed characters show "5/20".
            TextLengthLimiter.newInstance(titleEdit).applyMaxLength(20, (maxLength, currentLength) -> titleHint.setText(String.format("%d/%d", currentLength, maxLength)));
            // The description gets a limiter with no explicit maximum applied here.
            TextLengthLimiter.newInstance(descEdit);
        }
    }

    /**
     * The title stays disabled unless the screen is editable.
     */
    public void setTitle(String title) {
        titleEdit.setText(title);
        titleEdit.setEnabled(editable);
    }

    public void setDesc(String desc) {
        descEdit.setText(desc);
        // In editable mode an empty description is replaced by a default text that differs for
        // teachers and students.
        if (editable) {
            descEdit.setEnabled(editable);
            if (TextUtils.isEmpty(desc)) {
                descEdit.setText(SkinFacade.getSkinString(isTeacher ? R.string.description_spzy : R.string.description_czzy));
            }
        } else {
            // In read-only mode an empty description shows the "none" string instead of a blank
            // field.
            if (TextUtils.isEmpty(desc)) {
                descEdit.setText(SkinFacade.getSkinString(R.string.description_wu));
            }
            // Removing the key listener makes the field read-only while it still shows its text.
            descEdit.setKeyListener(null);
        }
    }

    /**
     * Inflates the audio stub as an empty placeholder; after this the audio controls can no longer
     * be inflated.
     */
    public void showEmptyAudio() {
        audioStub.setLayoutResource(emptyLayoutRes);
        View emptyView = audioStub.inflate();
        SkinFacade.setTextViewText((TextView) emptyView.findViewById(R.id.show_empty_tv), R.string.description_wu);
    }

    private ProgressBar audioLoading;
    private ColorFiltButton recordButton, recordAgainButton;
    private ImageView playAudioButton, stuPlayAudioButton;
    private TextView durationView;

    /**
     * Inflates the stub's own audio layout and caches its controls; it must run exactly once
     * before any other audio method that touches these fields.
     */
    public void initAudioViews() {
        audioStub.inflate();
        audioLoading = findView(R.id.custom_task_audio_loading);
        recordButton = findView(R.id.custom_task_record_btn);
        recordAgainButton = findView(R.id.custom_task_record_again_btn);
        playAudioButton = findView(R.id.custom_task_play_audio_btn);
        stuPlayAudioButton = findView(R.id.custom_task_stu_play_audio_btn);
        // Teachers and students use separate duration labels, picked by the editable flag.
        durationView = editable ? findView(R.id.custom_task_audio_duration_tv) : findView(R.id.custom_task_stu_audio_duration_tv);
        setupRecordButton();
    }

    /**
     * Inflates the audio section itself, so callers use it instead of initAudioViews, not in
     * addition to it, since a second inflate would throw.
     */
    public void showAudioLoading() {
        initAudioViews();
        audioLoading.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.GONE);
        playAudioButton.setVisibility(View.GONE);
        stuPlayAudioButton.setVisibility(View.GONE);
    }

    /**
     * Swaps the record button for a record-again button, shown only in editable mode, that clears
     * the current audio through the presenter.
     */
    private void setupRecordAgain() {
        applyTextSkin(recordAgainButton, R.string.button_record_again);
        recordButton.setVisibility(View.GONE);
        recordAgainButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        recordAgainButton.setOnClickListener(v -> presenter.clearAudio());
    }

    private void setupRecordButton() {
        applyTextSkin(recordButton, R.string.description_caly);
        // Recording is driven by touch events; the listener receives the overlay views and the
        // presenter.
        recordButton.setOnTouchListener(new PressToSpeakListener(getActivity(), recordingContainer, recordingHint, micImage, presenter));
    }

    /**
     * Requires the audio views to be inflated already, through initAudioViews or showAudioLoading.
     */
    public void showAudioPlayback(String audioUrl) {
        audioLoading.setVisibility(View.GONE);
        recordButton.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Runs after the visibility line above and hides the record button again, so after this
        // call only the record-again button (when editable) remains of the two.
        setupRecordAgain();
        if (editable) {
            playAudioButton.setVisibility(View.VISIBLE);
            // The label is filled from the file's measured duration before playback begins; the
            // presenter's player is then bound to the same button and label.
            durationView.setText(AudioPlayView.formatTime(AppHelper.getAudioDuration(audioUrl)));
            presenter.createAudioPlayer(playAudioButton, durationView, audioUrl, R.drawable.ls_voice_shape_three, R.drawable.animate_audio_playing_new);
            playAudioButton.setOnClickListener(view -> presenter.startAudioPlayer());
        } else {
            stuPlayAudioButton.setVisibility(View.VISIBLE);
            durationView.setText(AudioPlayView.formatTime(AppHelper.getAudioDuration(audioUrl)));
            presenter.createAudioPlayer(stuPlayAudioButton, durationView, audioUrl, R.drawable.ls_voice_shape_three, R.drawable.animate_audio_playing_new);
            stuPlayAudioButton.setOnClickListener(view -> presenter.startAudioPlayer());
        }
    }

    /**
     * Restores the record button and reinstalls its press-to-speak listener, clearing the duration
     * and hiding both play buttons.
     */
    public void resetAudio() {
        recordButton.setVisibility(View.VISIBLE);
        recordAgainButton.setVisibility(View.GONE);
        setupRecordButton();
        durationView.setText("");
        playAudioButton.setVisibility(View.GONE);
        stuPlayAudioButton.setVisibility(View.GONE);
    }

    /**
     * Only the constructor sets first and second; third stays null until assigned directly.
     */
    public static class StringPair {
        public String first;
        public String second;
        public String third;

        public StringPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * Closes delete mode in the main media cell and in the attachment list, rebinding the list
     * only when its mode was actually on.
     */
    private void collapseAttachMode() {
        if (editable) {
            mediaDeleteView.setVisibility(View.GONE);
            if (presenter.getAgcVideo() != null) {
                TextUtils.isEmpty(presenter.getAgcVideo().getUrl());
            }
            if (attachesStub.isSelected()) {
                attachesStub.setSelected(false);
                attachAdapter.notifyDataChanged();
            }
        }
    }

    /**
     * Inflates the media stub as an empty placeholder; initMediaViews must not be called
     * afterwards.
     */
    public void showEmptyMedia() {
        mediaStub.setLayoutResource(emptyLayoutRes);
        View emptyView = mediaStub.inflate();
        SkinFacade.setTextViewText((TextView) emptyView.findViewById(R.id.show_empty_tv), R.string.description_wu);
    }

    /**
     * The selected state of mediaImage marks that the main media slot holds content; it is set by
     * showPhoto, showVideo, setPhotoMedia and uploadPhoto and cleared by clearMedia.
     */
    private ImageView mediaImage;
    private View mediaContainer, mediaDeleteView, mediaEditView, videoFlagView;

    /**
     * Inflates the media cell if needed, then shows it in its empty "add" state.
     */
    public void resetMedia() {
        initMediaViews();
        clearMedia();
    }

    private void initMediaViews() {
        // The null check makes this idempotent, so the many callers below can invoke it freely
        // without a second inflate.
        if (mediaImage == null) {
            mediaStub.setLayoutResource(R.layout.cell_custom_media);
            mediaStub.inflate();
            mediaContainer = findView(R.id.cell_custom_media_container);
            SkinFacade.setViewBackground(mediaContainer, R.drawable.edit_box_bg2);
            mediaImage = findView(R.id.cell_custom_media_imgv);
            mediaDeleteView = findView(R.id.cell_custom_media_delete);
            mediaEditView = findView(R.id.cell_custom_media_edit);
            videoFlagView = findView(R.id.cell_custom_media_videoflag);
            if (editable) {
                mediaImage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Long-press toggles the delete control only when the slot holds media; on
                        // an empty slot it returns false and the press is left unconsumed.
                        if (editable && mediaImage.isSelected()) {
                            mediaDeleteView.setVisibility((mediaDeleteView.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // An empty slot opens the media-type picker; the show methods replace this click
                // handler once media is present.
                mediaImage.setOnClickListener(view -> showMediaPicker());
                mediaEditView.setOnClickListener(view -> selectAttachSource(0));
                mediaDeleteView.setOnClickListener(view -> toggleMediaSelection());
            }
        }
    }

    /**
     * Shows a photo in the main media slot, from the local file if one exists or otherwise as a
     * remote image with the default cover as fallback.
     */
    public void showPhoto(String photoPath) {
        // A null path is only logged; it then falls through to displayImage, which receives null.
        if (photoPath == null) {
            Log.e("CustomTaskSubview", "PagePhotoMix/contentUrl is null");
        }
        hideMediaControls();
        mediaEditView.setClickable(true);
        mediaImage.setSelected(true);
        if (photoPath != null && new File(photoPath).exists()) {
            AppGlobals.contentObserver.showBigCoverOpts(photoPath, mediaImage, false, false);
        } else {
            AppGlobals.contentObserver.displayImage(photoPath, mediaImage, defaultBookRes);
        }
        SkinFacade.setViewBackground(mediaContainer, R.drawable.white_round_recangle);
        // While the delete control is visible a tap removes the media; otherwise it opens the
        // preview.
        mediaImage.setOnClickListener(view -> {
            if (mediaDeleteView.getVisibility() == View.VISIBLE) {
                toggleMediaSelection();
            } else {
                presenter.openPreview();
            }
        });
    }

    /**
     * Inflates the media cell if needed and hides the delete, edit and video-badge controls,
     * leaving the tap handler to delete-or-preview.
     */
    private void hideMediaControls() {
        initMediaViews();
        mediaDeleteView.setVisibility(View.GONE);
        mediaEditView.setVisibility(View.GONE);
        mediaEditView.setClickable(true);
        videoFlagView.setVisibility(View.GONE);
        mediaImage.setOnClickListener(view -> {
            if (mediaDeleteView.getVisibility() == View.VISIBLE) {
                toggleMediaSelection();
            } else {
                presenter.openPreview();
            }
        });
    }

    /**
     * Assumes the media views already exist; the edit control is made unclickable as well as
     * hidden because videos cannot be edited here.
     */
    private void showVideoFlag() {
        mediaDeleteView.setVisibility(View.GONE);
        mediaEditView.setVisibility(View.GONE);
        mediaEditView.setClickable(false);
        videoFlagView.setVisibility(View.VISIBLE);
        mediaImage.setOnClickListener(view -> {
            if (mediaDeleteView.getVisibility() == View.VISIBLE) {
                toggleMediaSelection();
            } else {
                presenter.openPreview();
            }
        });
    }

    /**
     * Marks the slot as filled, shows the video badge and loads the thumbnail as a cover.
     */
    public void showVideo(String thumbnailUrl) {
        initMediaViews();
        mediaImage.setSelected(true);
        showVideoFlag();
        AppGlobals.contentObserver.showBookCover(thumbnailUrl, mediaImage);
        SkinFacade.setViewBackground(mediaContainer, R.drawable.white_round_recangle);
    }

    /**
     * Requires initMediaViews to have run; it returns the slot to its empty look and click
     * behaviour.
     */
    public void clearMedia() {
        mediaImage.setSelected(false);
        applySkinBackground(mediaImage, addBgRes);
        SkinFacade.setViewBackground(mediaContainer, R.drawable.edit_box_bg2);
        mediaEditView.setVisibility(View.GONE);
        videoFlagView.setVisibility(View.GONE);
        mediaDeleteView.setVisibility(View.GONE);
        mediaImage.setOnClickListener(view -> showMediaPicker());
    }

    /**
     * With a video present the presenter clears everything; otherwise only the page is cleared.
     */
    public void toggleMediaSelection() {
        if (presenter.hasVideo()) {
            presenter.clearAll();
        } else {
            presenter.clearPage();
        }
    }

    /**
     * Inflates the attachments stub as an empty placeholder, ruling out initAttaches afterwards.
     */
    public void showAttachesEmpty() {
        attachesStub.setLayoutResource(emptyLayoutRes);
        View emptyView = attachesStub.inflate();
        SkinFacade.setTextViewText((TextView) emptyView.findViewById(R.id.show_empty_tv), R.string.description_wu);
    }

    private RecyclerListController<SAgcAttach, CustomAttachViewholder> attachAdapter;

    /**
     * Inflates the attachment list and binds the adapter to this class for both data and cells,
     * then loads the first page, which calls onRequesterData.
     */
    public void initAttaches() {
        attachesStub.setLayoutResource(R.layout.custom_task_attaches_desc);
        attachesStub.inflate();
        View addAttachesView = findView(R.id.custom_task_add_attaches);
        // Passing -1 tells showAttachPicker and the pickers it opens to add new items rather than
        // replace one.
        addAttachesView.setOnClickListener(v -> showAttachPicker(-1));
        addAttachesView.setVisibility(editable ? View.VISIBLE : View.GONE);
        RecyclerView attachesRecyclerView = findView(R.id.custom_task_attaches_recyclerview);
        attachAdapter = new RecyclerListController<>(getActivity(), attachesRecyclerView, null, 1, 1);
        attachAdapter.bindAdapter(this, this, -1);
        attachAdapter.loadNextPage();
    }

    /**
     * Opens the media-type dialog for the main slot and routes each chosen flag to the matching
     * picker; flags not listed are ignored.
     */
    private void showMediaPicker() {
        final SelectMediaDialog dialogRef;
        if (isTeacher) {
            dialogRef = new SelectMediaDialog(getActivity(), true, true, false, false, false, false, false, false, false);
        } else {
            dialogRef = new SelectMediaDialog(getActivity(), true, true, false, false, false, false, false, false, false);
        }
        dialogRef.setTexts(SkinFacade.getSkinString(R.string.title_xzmslx), SkinFacade.getSkinString(R.string.description_tplx_sub), null, SkinFacade.getSkinString(R.string.description_splx_sub));
        dialogRef.setListener(new SelectMediaDialog.MediaSelectListener() {
            @Override
            public void onMediaSelected(int typeFlag) {
                switch (typeFlag) {
                    case 0: {
                        pickPhotoFromCamera();
                        break;
                    }
                    case 1: {
                        pickAudio();
                        break;
                    }
                    case 2: {
                        selectAttachSource(0);
                        break;
                    }
                    // Flags 5 and 6 dismiss the dialog themselves before launching camera capture
                    // or video picking.
                    case 5: {
                        dialogRef.dismiss();
                        pickCameraPhoto();
                        break;
                    }
                    case 6: {
                        dialogRef.dismiss();
                        pickVideoCamera();
                        break;
                    }
                }
            }
        });
        dialogRef.show();
    }

    /**
     * Opens the media-type dialog for attachments, where pos is the index to replace or any
     * out-of-range value to add.
     */
    private void showAttachPicker(final int pos) {
        // The third argument is true only when adding; with three attachments, pos -1 or 3 gives
        // true and pos 1 gives false.
        final SelectMediaDialog dialogRef = new SelectMediaDialog(getActivity(), false, pos < 0 || pos >= presenter.getAttachs().size(), false, false, false, false, false, false, false);
        dialogRef.setTexts(SkinFacade.getSkinString(R.string.title_xzmslx), SkinFacade.getSkinString(R.string.description_tplx_sub), null, null);
        dialogRef.setListener(new SelectMediaDialog.MediaSelectListener() {
            @Override
            public void onMediaSelected(int typeFlag) {
                switch (typeFlag) {
                    case 0: {
                        replaceOrAddPhoto(pos);
                        break;
                    }
                    case 1: {
                        pickMixPhoto(pos);
                        break;
                    }
                    case 2: {
                        presenter.openMixturePhotoEditor(activity);
                        break;
                    }
                    case 5: {
                        dialogRef.dismiss();
                        pickVideoFile(pos);
                        break;
                    }
                    case 6: {
                        dialogRef.dismiss();
                        replaceOrAddVideo(pos);
                        break;
                    }
                }
            }
        });
        dialogRef.show();
    }

    /**
     * Captures an image through the media selector and installs it as the main photo through
     * setPhotoMedia.
     */
    private void pickAudio() {
        MediaSelectorBuilder.create().captureImage(activity, new FinishListener() {
            @Override
            public void onFinish(Object result) {
                onPicked((String) result);
            }

            public void onPicked(String photoPath) {
                setPhotoMedia(photoPath);
            }
        });
    }

    /**
     * Picks one image from the gallery, with original or free crop ratios, and installs it as the
     * main photo.
     */
    private void pickPhotoFromCamera() {
        MediaSelectorBuilder.create().setCropAspectRatios(CropActivity.ASPECT_RATIO_ORIGINAL, CropActivity.ASPECT_RATIO_FREE).pickImage(activity, new FinishListener() {
            @Override
            public void onFinish(Object result) {
                onPicked((String) result);
            }

            public void onPicked(String photoPath) {
                setPhotoMedia(photoPath);
            }
        });
    }

    /**
     * Records the path as the first page item under both PagePhoto and PagePhotoMix, then shows it
     * and marks the slot as filled.
     */
    private void setPhotoMedia(String photoPath) {
        hideMediaControls();
        presenter.setFirstPageItemUrl(eFileType.PagePhoto, photoPath);
        presenter.setFirstPageItemUrl(eFileType.PagePhotoMix, photoPath);
        AppGlobals.contentObserver.showBigCoverOpts(photoPath, mediaImage, true, false);
        SkinFacade.setViewBackground(mediaContainer, R.drawable.white_round_recangle);
        mediaImage.setSelected(true);
    }

    /**
     * Captures an image and appends it to the attachment list as a PagePhotoMix item.
     */
    private void pickMixPhoto(final int pos) {
        MediaSelectorBuilder.create().captureImage(activity, new FinishListener() {
            @Override
            public void onFinish(Object result) {
                onPicked((String) result);
            }

            public void onPicked(String photoPath) {
                presenter.setPageItemUrl(eFileType.PagePhotoMix, photoPath);
                attachAdapter.reloadData();
            }
        });
    }

    /**
     * A position inside the current list replaces that item with one picked or shot image; any
     * other position picks several images and appends each. With three items, pos 2 replaces and
     * pos -1 or 3 appends; an empty list always appends.
     */
    private void replaceOrAddPhoto(final int pos) {
        if (pos >= 0 && pos <= presenter.getAttachs().size() - 1) {
            MediaSelectorBuilder.create().enableShoot().setCropAspectRatios(CropActivity.ASPECT_RATIO_ORIGINAL, CropActivity.ASPECT_RATIO_FREE).pickImage(activity, new FinishListener() {
                @Override
                public void onFinish(Object result) {
                    onPicked((String) result);
                }

                public void onPicked(String photoPath) {
                    presenter.setItemUrls(pos, eFileType.PagePhotoMix, photoPath, null);
                    attachAdapter.reloadData();
                }
            });
        } else {
            MediaSelectorBuilder.create().setCropAspectRatios(CropActivity.ASPECT_RATIO_ORIGINAL, CropActivity.ASPECT_RATIO_FREE).pickImages(activity, new FinishListener() {
                @Override
                public void onFinish(Object result) {
                    onPickedList((List<String>) result);
                }

                public void onPickedList(List<String> photoPaths) {
                    for (String photoPath : photoPaths) {
                        presenter.setPageItemUrl(eFileType.PagePhotoMix, photoPath);
                    }
                    attachAdapter.reloadData();
                }
            });
        }
    }

    /**
     * Opens the presenter's photo editor for the current activity.
     */
    private void selectAttachSource(int pos) {
        presenter.openPhotoEditor(activity);
    }

    /**
     * Takes a camera shot and treats the result as main-slot media through uploadPhoto.
     */
    private void pickCameraPhoto() {
        MediaSelectorBuilder.create().openCamera(activity, new FinishListener() {
            @Override
            public void onFinish(Object result) {
                onPicked((String) result);
            }

            public void onPicked(String photoPath) {
                uploadPhoto(photoPath);
            }
        });
    }

    /**
     * Picks a video for the main slot and hands it to uploadPhoto, which shows the video badge and
     * fetches a thumbnail.
     */
    private void pickVideoCamera() {
        MediaSelectorBuilder.create().setCropAspectRatios(CropActivity.ASPECT_RATIO_ORIGINAL, CropActivity.ASPECT_RATIO_FREE).pickVideo(activity, new FinishListener() {
            @Override
            public void onFinish(Object result) {
                onPicked((String) result);
            }

            public void onPicked(String path) {
                uploadPhoto(path);
            }
        });
    }

    /**
     * Shows a placeholder right away with the video badge, records the path on the presenter, then
     * fetches a thumbnail asynchronously.
     */
    private void uploadPhoto(final String path) {
        mediaImage.setSelected(true);
        presenter.setDescription(path);
        presenter.setThumbnail(path);
        showVideoFlag();
        SkinFacade.setImageViewSrc(mediaImage, defaultBookRes);
        SkinFacade.setViewBackground(mediaContainer, R.drawable.white_round_recangle);
        ensureUploader();
        // Tags the image with the current video's remote URL; the callback compares against it
        // before drawing.
        mediaImage.setTag(presenter.getAgcVideo().srcOssUrl);
        uploader.fetchThumbnail(path, new PairResultListener<Boolean, String>() {
            @Override
            public void onResult(Boolean aBoolean, String thumbnailPath) {
                presenter.setPhotoUrl(path);
                presenter.setTitle(thumbnailPath);
                // only show the thumbnail if the image still belongs to this video
                if (mediaImage.getTag().equals(presenter.getAgcVideo().srcOssUrl)) {
                    mediaImage.setImageBitmap(BitmapFactory.decodeFile(thumbnailPath));
                    SkinFacade.setViewBackground(mediaContainer, R.drawable.white_round_recangle);
                }
            }
        });

    }

    /**
     * Opens the camera, appends the result as a PageVideo attachment and starts its thumbnail
     * fetch before refreshing the list.
     */
    private void pickVideoFile(final int pos) {
        MediaSelectorBuilder.create().openCamera(activity, new FinishListener() {
            @Override
            public void onFinish(Object result) {
                onPicked((String) result);
            }

            public void onPicked(String photoPath) {
                presenter.setPageItemUrl(eFileType.PageVideo, photoPath);
                uploadVideo(photoPath);
                attachAdapter.reloadData();
            }
        });
    }

    /**
     * Same replace-or-append rule as replaceOrAddPhoto, but for videos; every new path also starts
     * its own thumbnail fetch.
     */
    private void replaceOrAddVideo(final int pos) {
        if (pos >= 0 && pos <= presenter.getAttachs().size() - 1) {
            MediaSelectorBuilder.create().setCropAspectRatios(CropActivity.ASPECT_RATIO_ORIGINAL, CropActivity.ASPECT_RATIO_FREE).pickVideo(activity, new FinishListener() {
                @Override
                public void onFinish(Object result) {
                    onPicked((String) result);
                }

                public void onPicked(String path) {
                    presenter.setItemUrls(pos, eFileType.PageVideo, path, null);
                    attachAdapter.reloadData();
                    uploadVideo(path);
                }
            });
        } else {
            MediaSelectorBuilder.create().setCropAspectRatios(CropActivity.ASPECT_RATIO_ORIGINAL, CropActivity.ASPECT_RATIO_FREE).pickVideos(activity, new FinishListener() {
                @Override
                public void onFinish(Object result) {
                    onPickedList((List<String>) result);
                }

                public void onPickedList(List<String> videoPaths) {
                    for (String videoPath : videoPaths) {
                        presenter.setPageItemUrl(eFileType.PageVideo, videoPath);
                        // Each video starts its own fetch on the shared uploader, and each fetch
                        // refreshes the list when it finishes.
                        uploadVideo(videoPath);
                    }
                    attachAdapter.reloadData();
                }
            });
        }
    }


    /**
     * Requires the audio views to be inflated; the playback controls are shown first, then the URL
     * is stored as the first PageAudio item.
     */
    public void setAudioFile(String audioUrl) {
        showAudioPlayback(audioUrl);
        presenter.setFirstPageItemUrl(eFileType.PageAudio, audioUrl);
    }

    /**
     * Cancels pending thumbnail fetches so their callbacks no longer touch views, releases the
     * presenter, then lets the base class finish.
     */
    @Override
    public void release() {
        // The uploader exists only if a video was picked, hence the null check.
        if (uploader != null) {
            uploader.cancelAll();
        }
        if (presenter != null) {
            presenter.release();
        }
        super.release();
    }

    /**
     * Requires initAttaches to have created the adapter.
     */
    public void refreshAttaches() {
        attachAdapter.reloadData();
    }

    /**
     * Ignores skip and limit and always hands over the presenter's whole attachment list, so every
     * load or reload shows all items.
     */
    @Override
    public void onRequesterData(int skip, int limit, ArrayReceiver<SAgcAttach> arrayReceiver) {
        arrayReceiver.receiveArray(presenter.getAttachs(), null);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int type) {
        return newAttachViewHolder(parent, type);
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position, Object o) {
        bindAttach((CustomAttachViewholder) holder, position, (SAgcAttach) o);
    }

    /**
     * Passes null and 0 to the base constructor.
     */
    protected CustomTaskSubview() {
        super(null, 0);
    }

}
