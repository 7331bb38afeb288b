/*
 * Builds and runs a screen for writing or viewing a custom homework task: a title, a description
 * given as text, a recording or one picture or video, and a list of attachments. A
 * CustomHomeworkPresenter2 built in the constructor holds the content and the attachment list, and
 * the public show, inflate and set methods are how that content is put on screen. The editable
 * flag decides which ViewStubs are used and which listeners are attached, so the factories set it
 * right after construction, and the stub chosen for a region is cached on first use. Attachments
 * live only in the presenter's list; after each pick or delete the adapter is reloaded and reads
 * that list back through onRequesterData. Opening an attachment that has a content id downloads
 * its lesson and its show in parallel and, once both report, picks a web, photo-show, audio or
 * video player from what the lesson contains.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.AppFlags;
import com.quanevan.common.UI.LayoutSubview;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.FileUtils;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.ValueHolder;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.downloader.DownloadCallback2;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SShowDetails;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eLocalAgcType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.activity.AliyunVideoPlayerActivity;
import com.quanevan.tyty.common.activity.callback.PlayerCallback;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.ProgressLoadingController;
import com.quanevan.tyty.common.customView.TextLengthLimiter;
import com.quanevan.tyty.common.customView.crop.CropActivity;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.model.bookview.BVPhotoshowParameter;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.recorder.PressToSpeakListener;
import com.quanevan.tyty.common.provider.table.eCacheAssetType;
import com.quanevan.tyty.common.tools.AppHelper;
import com.quanevan.tyty.common.ui.TextUtil;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.RecyclerListController;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.AudioPlayingActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import com.quanevan.tyty.inst.model.playback.BookOpener;
import com.quanevan.tyty.inst.ui.books.solving.WebPlayerActivity;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowActivity;
import com.quanevan.tyty.inst.ui.photoshow.PhotoShowParams;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * 自定义作业子View
 */

public class CustomTaskNewSubview extends LayoutSubview implements DataRequester<SAgcAttach>, RecyclerCellFactory<SAgcAttach, CustomAttachViewholder> {

    /**
     * Plain view references filled by findView in initViews. They stay null until then, so the
     * public methods further down can only run after the layout has been bound.
     */
    private TextView paddingLeftTv;
    private AutoLinearLayout switchParent;
    private AutoLinearLayout tileParent;
    private TextView titleTv;
    private EditText titleEdit;
    private TextView titleCountTv;
    private ViewStub attachesStub;
    private AutoLinearLayout attachesColumn;
    private AutoRelativeLayout textDescBtnContainer;
    private AutoRelativeLayout audioDescBtnContainer;
    private AutoRelativeLayout picVideoDescBtnContainer;
    private ImageView textDescBtn;
    private ImageView audioDescBtn;
    private ImageView picVideoDescBtn;
    private ImageView textTagIv;
    private ImageView audioTagIv;
    private ImageView videoTagIv;
    private AutoRelativeLayout textDescDiv;
    private AutoLinearLayout audioDescDiv;
    private AutoLinearLayout videoDescDiv;
    private EditText textDescEdit;
    private ViewStub audioSwitchStub;
    private ViewStub mediaSwitchStub;
    private TextView textDescTv;
    private ViewStub audioTileStub;
    private ViewStub mediaTileStub;
    private AutoLinearLayout descColumn;
    private AutoLinearLayout audioColumn;
    private AutoLinearLayout mediaColumn;

    /**
     * A layout swapped into a ViewStub before inflating it to show an empty state. Each
     * empty-state method looks up show_empty_tv inside it, so this layout must contain that id.
     */
    private static final int EMPTY_DATA_LAYOUT = R.layout.custom_task_empty_data;
    private static final int ADD_ICON = R.drawable.ls_listen_add_icon;
    private static final int DEFAULT_BOOK_IMAGE = R.drawable.ls_book_default;

    /**
     * Created in the constructor with this view. It is therefore already there when the factory
     * methods call setContentType, setContent or setEditable, which happens before any view
     * exists.
     */
    private CustomHomeworkPresenter2 presenter;

    /**
     * Read by setDescription to choose the default text for an empty description, and passed to
     * presenter.refreshView at the end of initViews.
     */
    private boolean isSimpleMode;

    /**
     * The audio and media ViewStubs that are actually used, picked lazily from editable by
     * getAudioStub and getMediaStub. After the first call the choice does not change.
     */
    private ViewStub audioStub;
    private ViewStub mediaStub;

    /**
     * Non-null once the audio or media stub has been inflated with its player or picker layout. A
     * ViewStub can inflate only once, so these fields stop inflateAudioViews and inflateMediaViews
     * from inflating a second time.
     */
    private View audioInflated;
    private View mediaInflated;

    private View mediaContainer;
    private ImageView mediaImgv;
    private View mediaDelete;
    private View mediaEdit;
    private View mediaVideoFlag;

    private View recordingContainer;
    private TextView recordingHint;
    private ImageView micImage;
    private ProgressBar audioLoading;
    private ColorFiltButton recordBtn;
    private ColorFiltButton recordAgainBtn;
    private ImageView playAudioBtn;
    private ImageView stuPlayAudioBtn;
    private TextView audioDurationTv;
    /**
     * Assigned in inflateAttachesList. Every other use is in a list or pick callback, which can
     * only run once that list has been built.
     */
    ColorFiltImageView addAttachesBtn;

    /**
     * Created on first use by ensureImageLoader and shared by uploadPhoto and setMediaImage.
     * release cancels all of its pending fetches.
     */
    private ThumbnailLoader imageLoader;
    /**
     * True for a teacher who is composing or editing, false for read-only viewing. It decides the
     * layout stubs, whether listeners are attached, the visible buttons and whether the inputs are
     * enabled.
     */
    private boolean editable;

    /**
     * Built in inflateAttachesList. reloadAttachList and every pick callback call it, so the
     * attachment list must be inflated before any of them run.
     */
    private RecyclerListController<SAgcAttach, CustomAttachViewholder> attachAdapter;

    /**
     * Set to true after photos are added or the photo board finishes. While it is true,
     * showAttachMenu leaves out the music-course group. It goes back to false when deleting
     * empties the attachment list.
     */
    private boolean mediaChanged;

    /**
     * Entry for a new task of the given type. setContentType also turns editable on, so the
     * composer layout is used.
     */
    public static CustomTaskNewSubview newInstance(BaseActivity activity, boolean isSimpleMode, eContentType type) {
        CustomTaskNewSubview subview = new CustomTaskNewSubview(activity, isSimpleMode);
        subview.setContentType(type);
        return subview;
    }

    /**
     * Entry for editing existing content. Content is loaded first, then setEditable(true) turns on
     * the composer layout and presenter.setTeacherEdit.
     */
    public static CustomTaskNewSubview newInstanceWithContent(BaseActivity activity, boolean isSimpleMode, SAgcContent content) {
        CustomTaskNewSubview subview = new CustomTaskNewSubview(activity, isSimpleMode);
        subview.setContent(content);
        subview.setEditable(true);
        return subview;
    }

    /**
     * Read-only entry. editable keeps its default false, so the tile layout and the student audio
     * controls are used and no edit listeners are attached.
     */
    public static CustomTaskNewSubview newViewingInstance(BaseActivity activity, SAgcContent content) {
        CustomTaskNewSubview subview = new CustomTaskNewSubview(activity, false);
        subview.setContent(content);
        return subview;
    }

    /**
     * isSimpleMode is a boxed Boolean that is unboxed into the primitive field.
     */
    public CustomTaskNewSubview(BaseActivity activity, Boolean isSimpleMode) {
        super(activity, R.layout.subview_custom_task_new);
        this.isSimpleMode = isSimpleMode;
        presenter = new CustomHomeworkPresenter2(this);
    }

    /**
     * Makes the view editable and asks the presenter to start fresh content of this type. Called
     * by newInstance before the views are bound.
     */
    public void setContentType(eContentType type) {
        editable = true;
        presenter.beginContent(type);
    }

    public void setContent(SAgcContent content) {
        presenter.setContent(content);
    }

    /**
     * Keeps the view flag and presenter.setTeacherEdit in step, so both sides agree on whether
     * editing is allowed.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        presenter.setTeacherEdit(editable);
    }

    /**
     * Binds every always-present view, then applies the editable mode and wires the description
     * tabs. presenter.refreshView runs last so that any show or set call it leads to finds these
     * views already in place.
     */
    @Override
    protected void initViews() {
        paddingLeftTv = findView(R.id.custom_task_padding_left_tv);

        titleTv = findView(R.id.custom_task_title);
        // The label text depends on the subject configuration, not on this view's mode.
        SkinFacade.setTextViewText(titleTv, AppGlobals.subjectConfig.isSimpleHomework() ? R.string.description_n_cheng_sub : R.string.description_b_ti_sub);

        titleEdit = findView(R.id.custom_task_title_editv);
        titleEdit.setHint(SkinFacade.getSkinString(R.string.description_qsrzdyzymc));
        titleCountTv = findView(R.id.custom_task_title_count);

        attachesStub = findView(R.id.custom_task_attaches_vs);
        attachesColumn = findView(R.id.custom_task_attaches_column);

        switchParent = findView(R.id.custom_task_switch_parent);
        tileParent = findView(R.id.custom_task_tile_parent);

        //description
        textDescBtnContainer = findView(R.id.custom_task_text_desc_btn_container);
        audioDescBtnContainer = findView(R.id.custom_task_audio_desc_btn_container);
        picVideoDescBtnContainer = findView(R.id.custom_task_pic_or_video_desc_btn_container);
        textDescBtn = findView(R.id.custom_task_text_desc_btn);
        audioDescBtn = findView(R.id.custom_task_audio_desc_btn);
        picVideoDescBtn = findView(R.id.custom_task_pic_or_video_desc_btn);
        textTagIv = findView(R.id.custom_task_text_tag_iv);
        audioTagIv = findView(R.id.custom_task_audio_tag_iv);
        videoTagIv = findView(R.id.custom_task_video_tag_iv);
        textDescDiv = findView(R.id.custom_task_text_desc_div);
        audioDescDiv = findView(R.id.custom_task_audio_desc_div);
        videoDescDiv = findView(R.id.custom_task_video_desc_div);
        textDescEdit = findView(R.id.custom_task_text_desc_edt);
        // The description box uses the same hint string as the title box.
        textDescEdit.setHint(SkinFacade.getSkinString(R.string.description_qsrzdyzymc));
        audioSwitchStub = findView(R.id.custom_task_audio_vs_switch);
        mediaSwitchStub = findView(R.id.custom_task_media_vs_switch);
        textDescTv = findView(R.id.custom_task_text_desc_tv);
        audioTileStub = findView(R.id.custom_task_audio_vs_tile);
        mediaTileStub = findView(R.id.custom_task_media_vs_tile);
        descColumn = findView(R.id.custom_task_desc_column);
        audioColumn = findView(R.id.custom_task_audio_column);
        mediaColumn = findView(R.id.custom_task_media_column);

        recordingContainer = findView(R.id.common_recording_container);
        // Passing a null listener still makes the recording overlay clickable in Android. Taps
        // made while it is showing are taken by the overlay instead of reaching the views beneath
        // it.
        recordingContainer.setOnClickListener(null);
        recordingHint = findView(R.id.common_recording_hint);
        micImage = findView(R.id.common_mic_image);

        // Both of these read editable, so it has to be set before initViews runs, which the
        // factories do.
        setupTitleCount();
        updateModeVisibility();

        // Each tab button calls selectDescTab first, which hides all three description panels.
        // Only then is the chosen panel shown, so exactly one panel stays visible.
        textDescBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDescTab(textDescBtn, textTagIv);
                textDescDiv.setVisibility(View.VISIBLE);
            }
        });
        audioDescBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDescTab(audioDescBtn, audioTagIv);
                audioDescDiv.setVisibility(View.VISIBLE);
            }
        });
        picVideoDescBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDescTab(picVideoDescBtn, videoTagIv);
                videoDescDiv.setVisibility(View.VISIBLE);
            }
        });

        // While the description can scroll, the parent is asked not to intercept the touch, so a
        // drag scrolls the text instead of the outer container. The request is released on
        // ACTION_UP. Returning false lets the EditText handle the event as usual.
        textDescEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.custom_task_text_desc_edt) {
                    if (canScrollText(textDescEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        // Only afterTextChanged does any work: it shows the text tag icon when the description is
        // not empty and hides it when it is empty.
        textDescEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textTagIv.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });
        presenter.refreshView(isSimpleMode);
    }

    /**
     * Resets all three tab buttons to the unselected background and hides all three panels, then
     * highlights only the given button. The caller must show the matching panel afterwards.
     */
    private void selectDescTab(View view, ImageView descIv) {
        SkinFacade.setViewBackgroundDrawable(textDescBtn, R.drawable.ls_alone_select_n);
        SkinFacade.setViewBackgroundDrawable(audioDescBtn, R.drawable.ls_alone_select_n);
        SkinFacade.setViewBackgroundDrawable(picVideoDescBtn, R.drawable.ls_alone_select_n);

        textDescDiv.setVisibility(View.GONE);
        audioDescDiv.setVisibility(View.GONE);
        videoDescDiv.setVisibility(View.GONE);

        SkinFacade.setViewBackgroundDrawable(view, R.drawable.ls_alone_select_p);
    }

    /**
     * scrollRange is the height of the text layout minus the visible content height. Example:
     * layout 600, view 300, paddings 20 and 20 give a visible 260 and a range of 340; at offset 0
     * the test 0 < 339 is true, so it can scroll. When the text fits, say layout 100, the range is
     * -160 and the result is false.
     */
    private boolean canScrollText(EditText editText) {
        int offset = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        return scrollRange != 0 && (offset > 0 || offset < scrollRange - 1);
    }


    /**
     * Editors see the switch area, where description types are chosen with tabs. Viewers see the
     * tile area plus the left padding label instead.
     */
    private void updateModeVisibility() {
        if (editable) {
            paddingLeftTv.setVisibility(View.GONE);
            switchParent.setVisibility(View.VISIBLE);
            tileParent.setVisibility(View.GONE);

        } else {
            paddingLeftTv.setVisibility(View.VISIBLE);
            switchParent.setVisibility(View.GONE);
            tileParent.setVisibility(View.VISIBLE);
        }
    }

    // 构建音频区域
    public void inflateAudioViews() {
        if (audioInflated == null) {
            audioInflated = getAudioStub().inflate();

            // init views
            audioLoading = findView(R.id.custom_task_audio_loading);
            recordBtn = findView(R.id.custom_task_record_btn);
            recordAgainBtn = findView(R.id.custom_task_record_again_btn);
            playAudioBtn = findView(R.id.custom_task_play_audio_btn);
            stuPlayAudioBtn = findView(R.id.custom_task_stu_play_audio_btn);
            audioDurationTv = editable ? findView(R.id.custom_task_audio_duration_tv) : findView(R.id.custom_task_stu_audio_duration_tv);

            bindRecordButton();
        }
    }

    // 长按开始录音 松开停止录音
    private void bindRecordButton() {
        applyTextSkin(recordBtn, R.string.description_caly);
        recordBtn.setOnTouchListener(new PressToSpeakListener(getActivity(), recordingContainer, recordingHint, micImage, presenter));
    }

    /**
     * Swaps the record button for record-again, which only editors see. Tapping record-again stops
     * the preview and hides the audio tag. The record button comes back only when resetRecording
     * runs.
     */
    private void setupRecordAgainButton() {
        applyTextSkin(recordAgainBtn, R.string.text_record_again);
        recordBtn.setVisibility(View.GONE);
        recordAgainBtn.setVisibility(editable ? View.VISIBLE : View.GONE);
        recordAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.stopPreview();
                audioTagIv.setVisibility(View.GONE);
            }
        });
    }

    // 显示空音频
    public void showAudioEmpty() {
        // After showAudioLoading (a failed download) the stub is used up: the loading views are
        // hidden, and editors get the record button back while others lose the audio column.
        if (audioInflated != null) {
            audioLoading.setVisibility(View.GONE);
            if (editable) {
                resetRecording();
            } else {
                audioColumn.setVisibility(View.GONE);
            }
            return;
        }
        // setLayoutResource has to be called before inflate, because the stub takes its layout at
        // the moment it inflates.
        getAudioStub().setLayoutResource(EMPTY_DATA_LAYOUT);
        View emptyView = getAudioStub().inflate();
        TextView emptyTv = emptyView.findViewById(R.id.show_empty_tv);
        SkinFacade.setTextViewText(emptyTv, R.string.description_wu);

        audioColumn.setVisibility(View.GONE);
    }

    /**
     * Puts the audio area back to its no-recording state for a new take. Needs inflateAudioViews
     * to have run, since it uses the stub's buttons.
     */
    public void resetRecording() {
        recordBtn.setVisibility(View.VISIBLE);
        recordAgainBtn.setVisibility(View.GONE);
        bindRecordButton();

        audioDurationTv.setText("");
        playAudioBtn.setVisibility(View.GONE);
        stuPlayAudioBtn.setVisibility(View.GONE);
    }

    // 显示音频加载view
    public void showAudioLoading() {
        inflateAudioViews();
        audioLoading.setVisibility(View.VISIBLE);

        recordBtn.setVisibility(View.GONE);
        playAudioBtn.setVisibility(View.GONE);
        stuPlayAudioBtn.setVisibility(View.GONE);
    }

    // 获取音频stub
    public ViewStub getAudioStub() {
        if (audioStub == null) {
            audioStub = editable ? audioSwitchStub : audioTileStub;
        }
        return audioStub;
    }

    // 获取图片stub
    public ViewStub getMediaStub() {
        if (mediaStub == null) {
            mediaStub = editable ? mediaSwitchStub : mediaTileStub;
        }
        return mediaStub;
    }

    //构建图片区域
    public void inflateMediaViews() {
        if (mediaInflated == null) {
            mediaInflated = getMediaStub().inflate();

            mediaContainer = findView(R.id.cell_custom_media_container);
            SkinFacade.setViewBackground(mediaContainer, R.drawable.edit_box_bg2);
            mediaImgv = findView(R.id.cell_custom_media_imgv);
            mediaDelete = findView(R.id.cell_custom_media_delete);
            mediaEdit = findView(R.id.cell_custom_media_edit);
            mediaVideoFlag = findView(R.id.cell_custom_media_videoflag);

            if (editable) {

                mediaImgv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // editable is checked again at click time, because setEditable can change
                        // it after the listeners were attached.
                        if (!editable) {
                            return false;
                        }

                        // The image is selected only while a picture or video is shown, so a long
                        // press on the empty add icon does nothing. On a filled image, each long
                        // press toggles the delete button.
                        if (!mediaImgv.isSelected()) {
                            return false;
                        }

                        mediaDelete.setVisibility(mediaDelete.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        return true;
                    }
                });

                mediaImgv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMediaSourceDialog();    // 选择媒体源
                    }
                });

                mediaEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editMedia(0);
                    }
                });

                mediaDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleMedia();
                    }
                });
            }
        }
    }

    // 重置图片区域view
    public void resetMediaView() {
        mediaImgv.setSelected(false);
        applySkinBackground(mediaImgv, ADD_ICON);
        SkinFacade.setViewBackground(mediaContainer, R.drawable.edit_box_bg2);
        mediaEdit.setVisibility(View.GONE);
        mediaVideoFlag.setVisibility(View.GONE);
        mediaDelete.setVisibility(View.GONE);

        mediaImgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMediaSourceDialog();
            }
        });

        videoTagIv.setVisibility(View.GONE);
    }

    // 设置图片区域view
    private void setupMediaPicked() {
        inflateMediaViews();
        mediaDelete.setVisibility(View.GONE);
        mediaEdit.setVisibility(View.GONE);
        mediaEdit.setClickable(true);
        mediaVideoFlag.setVisibility(View.GONE);

        mediaImgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaDelete.getVisibility() == View.VISIBLE) {
                    toggleMedia();
                } else {
                    presenter.playVideo();
                }
            }
        });
    }

    // 显示图片空
    public void showMediaEmpty() {
        getMediaStub().setLayoutResource(EMPTY_DATA_LAYOUT);
        View emptyView = getMediaStub().inflate();
        TextView emptyTv = emptyView.findViewById(R.id.show_empty_tv);
        SkinFacade.setTextViewText(emptyTv, R.string.description_wu);

        mediaColumn.setVisibility(View.GONE);
    }

    // 显示图片
    public void showMediaImage(String imageUrl) {
        inflateMediaViews();
        mediaImgv.setSelected(true);
        setupMediaVideo();

        AppGlobals.contentObserver.showBookCover(imageUrl, mediaImgv);

        SkinFacade.setViewBackground(mediaContainer, R.drawable.white_round_recangle);

        videoTagIv.setVisibility(View.VISIBLE);
    }

    // 设置图片区域view
    private void setupMediaVideo() {
        mediaDelete.setVisibility(View.GONE);
        mediaEdit.setVisibility(View.GONE);
        mediaEdit.setClickable(false);
        mediaVideoFlag.setVisibility(View.VISIBLE);

        mediaImgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaDelete.getVisibility() == View.VISIBLE) {
                    toggleMedia();
                } else {
                    presenter.playVideo();
                }
            }
        });

    }

    // 显示附件空
    public void showAttachesEmpty() {
        attachesStub.setLayoutResource(EMPTY_DATA_LAYOUT);
        View emptyView = attachesStub.inflate();
        TextView emptyTv = emptyView.findViewById(R.id.show_empty_tv);
        SkinFacade.setTextViewText(emptyTv, R.string.description_wu);
        attachesColumn.setVisibility(View.GONE);
    }

    // 构建附件列表
    public void inflateAttachesList() {
        attachesStub.setLayoutResource(R.layout.custom_task_attaches_desc);
        attachesStub.inflate();

        addAttachesBtn = findView(R.id.custom_task_add_attaches);
        addAttachesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAttachMenu(-1);
            }
        });
        addAttachesBtn.setVisibility(editable ? View.VISIBLE : View.GONE);

        // For editors, the add button is hidden when the first attachment has a contentId. The
        // course and book pick callbacks hide it in the same way after adding such an item.
        if (editable) {
            if (presenter != null && presenter.getAttachs().size() > 0) {
                addAttachesBtn.setVisibility(TextUtil.isEmpty(presenter.getAttachs().get(0).contentId) ? View.VISIBLE : View.GONE);
            }
        }

        RecyclerView attachesView = findView(R.id.custom_task_attaches_recyclerview);
        // bindAdapter receives this view as both data requester and cell factory. Rows are
        // therefore created by onCreateViewHolder2 and filled from presenter.getAttachs() through
        // onRequesterData.
        attachAdapter = new RecyclerListController<>(getActivity(), attachesView, null, 1, 1);
        attachAdapter.bindAdapter(this, this, -1);

        attachAdapter.loadNextPage();
    }

    @Override
    public CustomAttachViewholder onCreateViewHolder2(ViewGroup parent, int viewType) {
        return new CustomAttachViewholder(parent, viewType);
    }

    /**
     * The default cover is set first so that a recycled row never shows the previous row's image.
     * The entry is read by position from the presenter's list.
     */
    @Override
    public void onBindViewHolder2(CustomAttachViewholder holder, int position, SAgcAttach item) {

        SkinFacade.setImageViewSrc(holder.imageView, R.drawable.ls_book_default);
        SAgcAttach data = presenter.getAttachs().get(position);
        // For entries other than PhotoMix, a local file shows its thumbnailUrl if it has one,
        // otherwise the default cover. A remote entry loads thumbnailUrl as is. The video flag
        // shows whenever contentId is empty.
        if (data.fileType != eFileType.PagePhotoMix) {
            // 如果是本地PIC文件(加载本地协议)
            if (FileUtils.isLocalFile(data.contentUrl)) {
                if (!TextUtils.isEmpty(data.thumbnailUrl)) {
                    AppGlobals.contentObserver.showBigCoverOpts(data.thumbnailUrl, holder.imageView, false, false);
                } else {
                    SkinFacade.setImageViewSrc(holder.imageView, R.drawable.ls_book_default);
                }

            }
            else {
                AppGlobals.contentObserver.showOriginalPlain(data.thumbnailUrl, holder.imageView);
            }

            if (TextUtil.isEmpty(data.contentId)) {
                holder.videoFlag.setVisibility(View.VISIBLE);
            } else {
                holder.videoFlag.setVisibility(View.GONE);
            }
        }
        else {
            // 如果是本地PhotoMix文件(加载本地协议)
            if (FileUtils.isLocalFile(data.contentUrl)) {
                AppGlobals.contentObserver.showBigCoverOpts(data.contentUrl, holder.imageView, false, false);
            }
            else {
                AppGlobals.contentObserver.showOriginalPlain(data.contentUrl, holder.imageView);
            }

            holder.videoFlag.setVisibility(View.GONE);
        }

        // The stub's selected state serves as a list-wide delete-mode flag, toggled by a long
        // press below. Delete buttons show only in that mode and only for editors.
        holder.deleteButton.setVisibility(attachesStub.isSelected() && editable ? View.VISIBLE : View.GONE);

        // position is captured when the row is bound. Each change to the list reloads the adapter,
        // which keeps these captured positions in line with the presenter's list.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAttachClick(position);
            }
        });

        // A long press flips delete mode for the whole list, then notifies the adapter so every
        // row rebinds and shows or hides its delete button.
        if (editable) {
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    attachesStub.setSelected(attachesStub.isSelected() ? false : true);
                    attachAdapter.notifyDataChanged();
                    return true;
                }
            });
        }

        // The entry is passed to presenter.addAttachItem. If the list is empty afterwards, delete
        // mode ends, the presenter content is cleared, the add button returns and mediaChanged
        // resets, which brings the music-course group back into the menu.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.addAttachItem(data);

                if (presenter.getAttachs().size() == 0) {
                    attachesStub.setSelected(false);
                    presenter.clearContent();
                    addAttachesBtn.setVisibility(View.VISIBLE);
                    mediaChanged = false;
                }

                attachAdapter.reloadData();
            }
        });

    }

    /**
     * from and count are ignored. The whole presenter list is handed over each time, with null as
     * the second argument.
     */
    @Override
    public void onRequesterData(int from, int count, ArrayReceiver<SAgcAttach> arrayReceiver) {
        arrayReceiver.receiveArray(presenter.getAttachs(), null);
    }

    // 附件点击事件
    private void onAttachClick(int position) {
        SAgcAttach agcAttach = presenter.getAttachs().get(position);
        if (agcAttach.fileType == eFileType.PageVideo) {
            presenter.playVideoUrl(agcAttach.contentUrl, true);
        } else if (TextUtil.isEmpty(agcAttach.contentId)) {
            presenter.openAttaches(activity, position);
        } else {
            openAttach(agcAttach);
        }
    }

    // 打开附件
    private void openAttach(final SAgcAttach agcAttach) {
        if (agcAttach.contentType == eContentType.Agc || agcAttach.contentType == eContentType.AgcShow) {
            SShare share = new SShare();
            share.mediaId = agcAttach.contentId;
            share.contentType = agcAttach.contentType;
            share.sourceContentId = agcAttach.sourceContentId;
            share.sourceContentType = agcAttach.sourceContentType;
            share.isShowScore = false;

            BookOpener.openShareContent(getActivity(), share, eLoadStoryType.lessonRecord, false, false, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {

                }
            });

            return;
        }

        // Two waiters are made, one for the lesson and one for the show. Each download reports
        // into its own waiter, and the handler set with setCallback below consumes their combined
        // result.
        CompositeCallback compositeCallback = new CompositeCallback("downloadStory");
        final ValueHolder<Lesson> lessonHolder = new ValueHolder<>();
        final ValueHolder<SShow> showHolder = new ValueHolder<>();
        final ProgressLoadingController loadingController = new ProgressLoadingController(getActivity());
        final BooleanFinishListener lessonCallback = compositeCallback.newWaiter("waitLesson");
        final BooleanFinishListener showCallback = compositeCallback.newWaiter("waitShow");

        loadingController.showDelayed();

        DownloadCallback2 downloadCallback2 = new DownloadCallback2() {
            @Override
            public void onFinish(boolean success, Object value) {
                handleLesson(success, (Lesson) value);
            }

            // A lesson is stored only when its download succeeds. The final handler treats an
            // empty lessonHolder as a network failure.
            public void handleLesson(boolean success, Lesson value) {
                // On a failed lesson load, lessonCallback reports failure and no lesson is stored.
                if (success) {
                    lessonHolder.setValue(value);
                }
                lessonCallback.onFinish(success);
            }
        };

        // For EduShow the lesson is fetched by sourceContentId, for any other type by contentId.
        // Example: an EduShow with contentId "s1" and sourceContentId "l9" downloads lesson "l9".
        AppGlobals.accountManager.downloadLesson(agcAttach.contentType == eContentType.EduShow ? agcAttach.sourceContentId : agcAttach.contentId, null,
                loadingController.getDownloader(), downloadCallback2);

        // EduShow details come from showCache with a loading message, and its waiter always
        // reports true. Other types load through imageManager, pass its success flag on, and store
        // the show value even when it fails.
        if (agcAttach.contentType == eContentType.EduShow) {
            FinishListener listener = new FinishListener() {
                @Override
                public void onFinish(Object value) {
                    handleDetails((SShowDetails) value);
                }

                public void handleDetails(SShowDetails details) {
                    showHolder.setValue(details);
                    showCallback.onFinish(true);
                }
            };
            ServiceLocator.showCache.load(agcAttach.contentId, SkinFacade.getSkinString(R.string.description_hqkj), null, listener);
        } else {
            DownloadCallback2 listener = new DownloadCallback2() {
                @Override
                public void onFinish(boolean success, Object value) {
                    handleShow(success, (SShow) value);
                }

                public void handleShow(boolean success, SShow show) {
                    showHolder.setValue(show);
                    showCallback.onFinish(success);
                }
            };

            AppGlobals.imageManager.loadShow(agcAttach.contentId, agcAttach.contentType, loadingController.getDownloader(),
                    listener);
        }

        // The loading dialog is hidden first. The player choice is then posted to the main
        // handler, because it starts activities and shows toasts.
        compositeCallback.setCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                loadingController.hide();
                // 同步到主线程
                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lessonHolder.value == null) {
                            ToastUtils.showLongToast(getActivity(), SkinFacade.getSkinString(R.string.message_tst_network_connect_fail_try_it_later));
                            return;
                        }
                        // Players are tried in order: a link URL opens the web player; pictures in
                        // a book that is not audio open a photo show; then audio, then video. A
                        // lesson with none of these opens nothing.
                        if (lessonHolder.value.hasLinkUrl()) { //网页资源
                            BVStoryBook bvStoryBook = new BVStoryBook(new LessonCover(lessonHolder.value), lessonHolder.value.getContentType(),
                                    eLoadStoryType.lessonRecord, null, true);
                            WebPlayerActivity.launch(getActivity(), bvStoryBook);

                        } else if (lessonHolder.value.hasPictures() && lessonHolder.value.getBookType() != eBookType.audio) { // 图片课程或非纯音频资源
                            // EduShow picture lessons open through BookOpener using the downloaded
                            // show and its id. Other picture lessons open PhotoShowActivity
                            // directly in play mode.
                            if (agcAttach.contentType == eContentType.EduShow) {
                                BVStoryBook bookItem = new BVStoryBook(new LessonCover(lessonHolder.value), agcAttach.sourceContentType,
                                        eLoadStoryType.lessonRecord, null, true);
                                BookOpener.startPhotoShow(getActivity(), bookItem, bookItem.defaultShowType(), showHolder.value,
                                        true, false, showHolder.value.id, null, null, false, false, eVoiceAssessType.ok, false, false);
                                return;
                            }

                            BVPhotoshowParameter photoshowParameter = new BVPhotoshowParameter(new LessonCover(lessonHolder.value),
                                    lessonHolder.value.getContentType(), null, eLoadStoryType.noRecord, null, true);

                            // The parameters set here put the photo show in replay mode with
                            // recording off and assessment set to ok. They are written into the
                            // intent before the activity starts with a right-to-left slide.
                            Intent photoshowIntent = new Intent(getActivity(), PhotoShowActivity.class);
                            PhotoShowParams photoShowParams = new PhotoShowParams(eBVShowType.Play, photoshowParameter);
                            photoShowParams.replayed = true;
                            photoShowParams.recordEnabled = false;
                            photoShowParams.finishedFlag = false;
                            photoShowParams.assessType = eVoiceAssessType.ok;
                            photoShowParams.paused = false;
                            photoShowParams.show = showHolder.value;

                            photoShowParams.putExtras(photoshowIntent);

                            getActivity().startActivity(photoshowIntent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        } else if (lessonHolder.value.hasAudio()) { // 纯音频资源
                            BVStoryBook bvStoryBook = new BVStoryBook(new LessonCover(lessonHolder.value), agcAttach.contentType,
                                    eLoadStoryType.noRecord, null, true);
                            AudioPlayingActivity.launch(getActivity(), bvStoryBook, false, false);

                        } else if (lessonHolder.value.hasVideo()) { // 纯视频资源
                            BVStoryBook bvStoryBook = new BVStoryBook(new LessonCover(lessonHolder.value), agcAttach.contentType,
                                    eLoadStoryType.noRecord, null, true);

                            // In normal mode with a video URL, the Aliyun player is opened and
                            // playLessonVideo runs when it stops. Otherwise playLessonVideo runs
                            // straight away.
                            if (AppGlobals.appState.isNormalMode() && !TextUtils.isEmpty(lessonHolder.value.getVideoUrl())) {
                                bvStoryBook.setmIsShowScore(false);
                                AliyunVideoPlayerActivity.startWithBook(getActivity(), bvStoryBook, false, new PlayerCallback() {
                                    @Override
                                    public void onStop() {
                                        playLessonVideo(getActivity(), lessonHolder.value);
                                    }
                                });
                            } else {
                                playLessonVideo(getActivity(), lessonHolder.value);
                            }

                        }
                    }
                });

            }
        });

    }

    // 播放纯视频课程
    private void playLessonVideo(BaseActivity activity, Lesson lesson) {
        if (lesson.isVideoDownload()) {
            AppGlobals.cacheManager.markAccessed(eCacheAssetType.LessonVideo, lesson.getLessonId());
            AppGlobals.runtimeConfig.settings.showMessage(activity, lesson.getVideo(), lesson.getTitle());
        } else if (AppGlobals.appState.isNormalMode()) {
            AppGlobals.runtimeConfig.settings.showNotice(activity, lesson.getVideoUrl(), lesson.getTitle());
        }
    }

    // 设置标题输入
    private void setupTitleCount() {
        if (editable) {
            final TextView titleCountTv = findView(R.id.custom_task_title_count);
            TextLengthLimiter.newInstance(this.titleEdit)
                    .applyMaxLength(20, new TextLengthLimiter.OnLengthChangedListener() {
                        @Override
                        public void onLengthChanged(int maxLength, int currentLength) {
                            titleCountTv.setText(String.format("%d/%d", currentLength, maxLength));
                        }
                    });
        }
    }

    // 设置标题
    public void setTitle(String title) {
        titleEdit.setText(title);
        titleEdit.setEnabled(editable);
    }

    // 设置介绍
    public void setDescription(final String description) {
        if (editable) {
            if (TextUtils.isEmpty(description)) {
                textDescEdit.setText(isSimpleMode ? SkinFacade.getSkinString(R.string.description_spzy) : presenter.getDescription());
            } else {
                textDescEdit.setText("");
                textDescEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = textDescEdit.getHeight();
                        textDescEdit.setText(description);
                        textDescEdit.setHeight(height);
                    }
                });
            }

            textDescEdit.setEnabled(editable);
        } else {
            // Viewers get collapsible text with unfold and pack-up labels in the theme color. An
            // empty description shows a placeholder and its column is hidden.
            String backText = SkinFacade.getSkinString(R.string.button_packup);
            String naturalText = SkinFacade.getSkinString(R.string.button_unfold);

            TextUtil.setCollapsibleText(description, true, textDescTv,
                    SkinFacade.getSkinColorId(R.color.ls_color_theme), 9, naturalText, backText);
            if (TextUtils.isEmpty(description)) {
                TextUtil.setCollapsibleText(SkinFacade.getSkinString(R.string.description_wu), true, textDescTv,
                        SkinFacade.getSkinColorId(R.color.ls_color_theme), 9, naturalText, backText);
                descColumn.setVisibility(View.GONE);
            }

            // Removing the key listener stops keyboard input into the description box in read-only
            // mode.
            textDescEdit.setKeyListener(null);
        }
    }

    // 显示附件选择对话框
    private void showAttachMenu(final int targetSlot) {
        if (AppGlobals.subjectConfig.myMaterialLibrary != null) {
            SelectAgcTypeDialog dialog = new SelectAgcTypeDialog(getActivity());
            // The music-course option is offered only while mediaChanged is false, that is, before
            // photos have been added in this session or after the list has been emptied again.
            if (!mediaChanged) {
                dialog.addGroup(SkinFacade.getSkinString(R.string.description_music_teach_sub))
                        .addOption(R.string.title_xznr, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickMusicCourse(false);
                            }
                        });
            }

            dialog.addGroup(SkinFacade.getSkinString(R.string.description_tplx_sub))
                    .addOption(R.string.description_t_pian, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both the gallery option and the camera option ask for the CAMERA
                            // permission first, and continue only if it is granted.
                            PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                                    new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                            if (success) {
                                                pickPhotos(targetSlot);
                                            }
                                        }
                                    });
                        }
                    })
                    .addOption(R.string.description_p_zhao, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionHelper.instance.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                                    new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                            if (success) {
                                                pickPhotoFromCamera(targetSlot);
                                            }
                                        }
                                    });
                        }
                    })
                    .addOption(R.string.description_h_ban, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mediaChanged turns true when the photo board reports back, whatever
                            // the success value is.
                            presenter.openPhotoBoardWithCallback(activity, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    mediaChanged = true;
                                }
                            });
                        }
                    });

            dialog.show();
            dialog.setTitleText(SkinFacade.getSkinString(R.string.title_qxzlxsclx));
        } else {
            // showAll is true when targetSlot is outside the list. With 3 attachments, slot -1 or
            // slot 3 gives true and slot 1 gives false. The add-homework option appears only when
            // the list is empty.
            boolean showAll = targetSlot < 0 || targetSlot >= presenter.getAttachs().size();
            boolean showAddHomework = presenter.getAttachs().size() == 0;

            final SelectMediaDialog attachDialog = new SelectMediaDialog(getActivity(), false, showAll, false, false, false, false, false, false, showAddHomework);
            attachDialog.setTexts(SkinFacade.getSkinString(R.string.title_qxzlxsclx), SkinFacade.getSkinString(R.string.description_tplx_sub), null, null);
            attachDialog.setListener(new SelectMediaDialog.MediaSelectListener() {
                @Override
                public void onMediaSelected(int type) {
                    // Option codes: 0 gallery, 1 camera, 2 photo board, 5 one captured video, 6
                    // several videos, 8 book homework. Any other code does nothing, and only codes
                    // 5, 6 and 8 dismiss the dialog here.
                    if (type == 0) {
                        pickPhotos(targetSlot);
                    } else if (type == 1) {
                        pickPhotoFromCamera(targetSlot);
                    } else if (type == 2) {
                        presenter.openPhotoBoard(activity);
                    } else if (type == 5) {
                        attachDialog.dismiss();
                        pickVideoFile(targetSlot);
                    } else if (type == 6) {
                        attachDialog.dismiss();
                        pickVideoFiles(targetSlot);
                    } else if (type == 8) {
                        attachDialog.dismiss();
                        pickBookHomework();
                    }
                }
            });
            attachDialog.show();
        }
    }

    /**
     * Needs inflateAttachesList to have built attachAdapter first.
     */
    public void reloadAttachList() {
        attachAdapter.reloadData();
    }

    // 拍照
    private void pickPhotoFromCamera(int targetSlot) {
        if(!AppFlags.getEnabled()) {
            MediaSelectorBuilder.create()
                    .captureImage(activity,
                            new FinishListener() {
                                @Override
                                public void onFinish(Object param) {
                                    onPhotoPicked((String) param);
                                }

                                private void onPhotoPicked(String picUrl) {
                                    presenter.addPageItem(eFileType.PagePhotoMix, picUrl);
                                    attachAdapter.reloadData();
                                    attachAdapter.scrollToPosition(presenter.getAttachs().size() - 1,true);

                                    mediaChanged = true;
                                }
                            });
        }else {
            ToastUtils.showLongToast(
                    getActivity(),
                    SkinFacade.getSkinString(com.easemob.chatui.R.string.message_tst_your_device_not_support_this_function));

        }
    }

    // 选择图片
    private void pickPhotos(final int targetSlot) {
        if (targetSlot >= 0 && targetSlot <= presenter.getAttachs().size() - 1) {
            MediaSelectorBuilder.create().enableShoot()
                    .setCropAspectRatios(CropActivity.ASPECT_RATIO_ORIGINAL, CropActivity.ASPECT_RATIO_FREE)
                    .pickImage(activity, new FinishListener() {
                        @Override
                        public void onFinish(Object param) {
                            onCropped((String) param);
                        }

                        private void onCropped(String imageUrl) {
                            presenter.addPageItemAt(targetSlot, eFileType.PagePhotoMix, imageUrl, null);
                            attachAdapter.reloadData();
                            attachAdapter.scrollToPosition(presenter.getAttachs().size() - 1, true);

                            mediaChanged = true;
                        }
                    });

        } else {
            MediaSelectorBuilder.create().setCropAspectRatios(CropActivity.ASPECT_RATIO_ORIGINAL, CropActivity.ASPECT_RATIO_FREE)
                    .pickImages(activity,
                            new FinishListener() {
                                @Override
                                public void onFinish(Object param) {
                                    onPhotosPicked((List<String>) param);
                                }

                                private void onPhotosPicked(List<String> imageUrls) {
                                    for (String photo : imageUrls) {
                                        presenter.addPageItem(eFileType.PagePhotoMix, photo);
                                    }
                                    attachAdapter.reloadData();
                                    attachAdapter.scrollToPosition(presenter.getAttachs().size() - 1, true);

                                    mediaChanged = true;
                                }
                            });
        }
    }

    // 选择视频文件
    private void pickVideoFile(int targetSlot) {
        MediaSelectorBuilder.create()
                .openCamera(activity,
                        new FinishListener() {
                            @Override
                            public void onFinish(Object param) {
                                onVideoPicked((String) param);
                            }

                            private void onVideoPicked(String videoUrl) {
                                presenter.addPageItem(eFileType.PageVideo, videoUrl);
                                // 上传视频
                                uploadPhoto(videoUrl);
                                attachAdapter.reloadData();
                            }
                        });
    }

    // 选择多个视频文件
    private void pickVideoFiles(final int targetSlot) {
        if (targetSlot >= 0 && targetSlot <= presenter.getAttachs().size() - 1) {
            MediaSelectorBuilder.create().setCropAspectRatios(CropActivity.ASPECT_RATIO_ORIGINAL, CropActivity.ASPECT_RATIO_FREE)
                    .pickVideo(activity, new FinishListener() {
                        @Override
                        public void onFinish(Object param) {
                            onVideoCropped((String) param);
                        }

                        private void onVideoCropped(String videoUrl) {
                            presenter.addPageItemAt(targetSlot, eFileType.PageVideo, videoUrl, null);
                            attachAdapter.reloadData();
                            uploadPhoto(videoUrl);
                        }
                    });
        } else {
            MediaSelectorBuilder.create().setCropAspectRatios(CropActivity.ASPECT_RATIO_ORIGINAL, CropActivity.ASPECT_RATIO_FREE)
                    .pickVideos(activity, new FinishListener() {
                        @Override
                        public void onFinish(Object param) {
                            onVideosPicked((List<String>) param);
                        }

                        private void onVideosPicked(List<String> videoUrls) {
                            for (String video : videoUrls) {
                                presenter.addPageItem(eFileType.PageVideo, video);
                                uploadPhoto(video);
                            }
                            attachAdapter.reloadData();
                        }
                    });
        }
    }

    // 选择教学资源
    private void pickMusicCourse(boolean isScoreAttachment) {
        eAgcType type = isScoreAttachment ? eAgcType.music_score : eAgcType.tutorial;

        SelectMusicCourseActivity.start(activity.getResultDispatcher(),
                SelectAgcMusicCourse.createForGroup(type, false, (SGroupInfo) null),
                new SelectMusicCourseActivity.Parameter(type, null, "eFromCustomSelect"),
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onActivityForResult(int resultCode, Intent data) {
                        // Only a RESULT_OK result with data is handled. The source is chosen in
                        // order: first paperList, then coursewaresList, then share, and only the
                        // first element of a list is used.
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            SelectAgcMusicCourse.Parameter selectedParam = AppHelper.getExtraObject(data, SelectAgcMusicCourse.Parameter.class);
                            if (selectedParam != null) {
                                String contentId = null;
                                eContentType type = null;
                                String snapshotUrl = null;
                                String sourceContentId = null;
                                eContentType sourceContentType = null;

                                if (selectedParam.paperList != null && selectedParam.paperList.size() > 0) {
                                    contentId = selectedParam.paperList.get(0).contentId;
                                    type = selectedParam.paperList.get(0).contentType;
                                    snapshotUrl = selectedParam.paperList.get(0).snapshotUrl;
                                    sourceContentId = selectedParam.paperList.get(0).sourceContentId;
                                    sourceContentType = selectedParam.paperList.get(0).sourceContentType;

                                } else if (selectedParam.coursewaresList != null && selectedParam.coursewaresList.size() > 0) {
                                    contentId = selectedParam.coursewaresList.get(0).contentId;
                                    type = selectedParam.coursewaresList.get(0).contentType;
                                    snapshotUrl = selectedParam.coursewaresList.get(0).snapshotUrl;
                                    sourceContentId = selectedParam.coursewaresList.get(0).sourceContentId;
                                    sourceContentType = selectedParam.coursewaresList.get(0).sourceContentType;

                                } else if (selectedParam.share != null) {
                                    contentId = selectedParam.share.mediaId;
                                    type = selectedParam.share.contentType;
                                    snapshotUrl = selectedParam.share.snapshotUrl;
                                    sourceContentId = selectedParam.share.sourceContentId;
                                    sourceContentType = selectedParam.share.sourceContentType;
                                }

                                // AgcShow and EduShow items also carry a source id and type, so
                                // they are added through addDualTypedPageItem; every other type is
                                // added through addTypedPageItem.
                                if (type == eContentType.AgcShow
                                        || type == eContentType.EduShow) {
                                    presenter.addDualTypedPageItem(null, contentId, type,
                                            sourceContentId, sourceContentType,
                                            null, snapshotUrl);
                                }
                                else {
                                    presenter.addTypedPageItem(null, contentId, type,null,snapshotUrl);
                                }

                                // Adding a course item hides the add button, which matches the
                                // first-item contentId check in inflateAttachesList.
                                addAttachesBtn.setVisibility(View.GONE);
                                attachAdapter.reloadData();
                            }
                        }
                    }
                });
    }


    // 选择绘本作业
    private void pickBookHomework() {
        SelectBookActivity.Parameter parameter = new SelectBookActivity.Parameter(false, true, true, false, true, false, false, AppGlobals.subjectConfig.hasPublicContent(), true, true, true);
        parameter.hasHMBook = true;

        STaskSetting templateSetting = STaskSetting.createEmptyClassTask(eTaskType.custom);
        iActivityListenerCreator creator = SelectBookCreateHomework.createCreator(eWorkcellType.plan, templateSetting, eTaskType.custom, false);

        SelectBookActivity.show(getActivity(), creator, parameter, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                // A null intent means nothing was chosen. Otherwise only the first task setting is
                // used.
                if (data == null) {
                    return;
                }

                SelectBookCreateHomework.Parameter processedParam = AppHelper.getExtraObject(data, SelectBookCreateHomework.Parameter.class);
                if (processedParam.taskSettings.size() > 0) {
                    STaskSetting sTaskSetting = processedParam.taskSettings.get(0);
                    String lessonId = sTaskSetting.lessonId;
                    String snapshotUrl = sTaskSetting.taskSanpShotUrl;
                    eContentType contentType = sTaskSetting.contentType;
                    // Agc, AgcShow and EduShow are identified by the setting's contentId, any
                    // other type by its lessonId. For example, a plain lesson with lessonId "L1"
                    // is added as "L1".
                    String contentId = (contentType == eContentType.Agc || contentType == eContentType.AgcShow || contentType == eContentType.EduShow
                            ? sTaskSetting.contentId : lessonId);

                    if (contentType == eContentType.AgcShow
                            || contentType == eContentType.EduShow) {
                        presenter.addDualTypedPageItem(null, contentId, contentType,
                                sTaskSetting.sourceContentId,sTaskSetting.sourceContentType,
                                null, snapshotUrl);
                    }
                    else {
                        presenter.addTypedPageItem(null, contentId, contentType,null,snapshotUrl);
                    }

                    attachAdapter.reloadData();
                    addAttachesBtn.setVisibility(View.GONE);
                }

            }
        });

    }

    private void ensureImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ThumbnailLoader();
        }
    }

    /**
     * The local entry is removed and a thumbnail fetch starts. When it reports, the entry matching
     * the URL is removed and the attachment is added again with the response, then the adapter is
     * notified through the main handler.
     */
    private void uploadPhoto(final String localUrl) {
        ensureImageLoader();

        presenter.removeAttachItem(localUrl);
        imageLoader.fetchThumbnail(localUrl, new PairResultListener<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String response) {
                presenter.removeAttachByUrl(localUrl);
                presenter.addAttachment(localUrl, response);

                AppGlobals.runtimeConfig.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        attachAdapter.notifyDataChanged();
                    }
                });
            }
        });
    }

    // 显示媒体源下拉
    private void showMediaSourceDialog() {
        SelectMediaDialog mediaDialog;

        if (isSimpleMode) {
            mediaDialog = new SelectMediaDialog(getActivity(), true, true, false, false, false, false, false, false, false);
        } else {
            mediaDialog = new SelectMediaDialog(getActivity(), true, true, false, false, false, false, false, false, false);
        }

        mediaDialog.setTexts(SkinFacade.getSkinString(R.string.title_xzmslx), SkinFacade.getSkinString(R.string.description_tplx_sub), null,
                SkinFacade.getSkinString(R.string.description_splx_sub));

        final SelectMediaDialog mediaSourceDialog = mediaDialog;
        mediaDialog.setListener(new SelectMediaDialog.MediaSelectListener() {
            @Override
            public void onMediaSelected(int type) {
                if (type == 0) {
                    pickMediaFromAlbum();
                } else if (type == 1) {
                    pickMediaFromCamera();
                } else if (type == 2) {
                    editMedia(0);
                } else if (type == 5) {
                    mediaSourceDialog.dismiss();
                    pickMediaImage();
                } else if (type == 6) {
                    mediaSourceDialog.dismiss();
                    cropMediaImage();
                }
            }
        });

        mediaDialog.show();
    }

    // 从相机选取媒体
    private void pickMediaFromCamera() {
        if(!AppFlags.getEnabled()) {
            MediaSelectorBuilder.create().captureImage(
                    activity,
                    new FinishListener() {
                        @Override
                        public void onFinish(Object param) {
                            onCaptured((String) param);
                        }

                        private void onCaptured(String imageUrl) {
                            setMediaFromPath(imageUrl);
                        }
                    });
        }
        else {
            ToastUtils.showLongToast(
                    getActivity(),
                    SkinFacade.getSkinString(com.easemob.chatui.R.string.message_tst_your_device_not_support_this_function));
        }
    }


    // 从相册选取媒体(有裁剪功能)
    private void pickMediaFromAlbum() {
        MediaSelectorBuilder.create().setCropAspectRatios(CropActivity.ASPECT_RATIO_ORIGINAL, CropActivity.ASPECT_RATIO_FREE)
                .pickImage(activity, new FinishListener() {
                    @Override
                    public void onFinish(Object param) {
                        onCropped((String) param);
                    }

                    private void onCropped(String imageUrl) {
                        setMediaFromPath(imageUrl);
                    }
                });
    }

    // 选取媒体(无裁剪功能)
    private void pickMediaImage() {
        MediaSelectorBuilder.create()
                .openCamera(activity, new FinishListener() {
                    @Override
                    public void onFinish(Object param) {
                        onImagePicked((String) param);
                    }

                    private void onImagePicked(String imageUrl) {
                        setMediaImage(imageUrl);
                    }
                });
    }

    // 裁剪媒体(有裁剪功能)
    private void cropMediaImage() {
        MediaSelectorBuilder.create().setCropAspectRatios(CropActivity.ASPECT_RATIO_ORIGINAL, CropActivity.ASPECT_RATIO_FREE)
                .pickVideo(activity, new FinishListener() {
                    @Override
                    public void onFinish(Object param) {
                        onImageCropped((String) param);
                    }

                    private void onImageCropped(String imageUrl) {
                        setMediaImage(imageUrl);
                    }
                });
    }

    // 设置媒体图片(MediaSelectorBuilder)
    private void setMediaFromPath(String imageUrl) {
        setupMediaPicked();

        presenter.setPageItem(eFileType.PagePhoto, imageUrl);

        presenter.setPageItem(eFileType.PagePhotoMix, imageUrl);

        AppGlobals.contentObserver.showBigCoverOpts(imageUrl, mediaImgv, true, false);

        SkinFacade.setViewBackground(mediaContainer, R.drawable.white_round_recangle);
        mediaImgv.setSelected(true);
        videoTagIv.setVisibility(View.VISIBLE);
    }

    // 设置媒体图片
    private void setMediaImage(final String imageUrl) {
        mediaImgv.setSelected(true);

        presenter.setTitle(imageUrl);
        presenter.removeAttachItem(imageUrl);

        setupMediaVideo();

        SkinFacade.setImageViewSrc(mediaImgv, DEFAULT_BOOK_IMAGE);

        SkinFacade.setViewBackground(mediaContainer, R.drawable.white_round_recangle);

        ensureImageLoader();

        mediaImgv.setTag(presenter.getAgcVideo().srcOssUrl);

        imageLoader.fetchThumbnail(imageUrl, new PairResultListener<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String response) {
                presenter.removeAttachByUrl(imageUrl);
                presenter.setPageText(response);

                // The tag was set to the video's srcOssUrl before the thumbnail fetch started. The
                // result is drawn only if that URL is still current when it arrives, so a late
                // thumbnail for a replaced video does not overwrite the new one. ThumbnailLoader
                // already reports on the main thread.
                if (Objects.equals(mediaImgv.getTag(), presenter.getAgcVideo().srcOssUrl)) {
                    mediaImgv.setImageBitmap(BitmapFactory.decodeFile(response));
                    SkinFacade.setViewBackground(mediaContainer, R.drawable.white_round_recangle);
                }
            }
        });

        videoTagIv.setVisibility(View.VISIBLE);
    }

    // 显示媒体文件
    public void showMediaFile(final String pageUrl) {
        if (pageUrl == null) {
            Log.e("CustomTaskNewSubview", "PagePhotoMix/contentUrl is null");
        }
        setupMediaPicked();

        mediaEdit.setClickable(true);
        mediaImgv.setSelected(true);

        if (pageUrl != null && (new File(pageUrl)).exists()){
            AppGlobals.contentObserver.showBigCoverOpts(pageUrl, mediaImgv, false, false);
        }
        else {
            AppGlobals.contentObserver.showBigRes(pageUrl, mediaImgv, DEFAULT_BOOK_IMAGE);
        }

        SkinFacade.setViewBackground(mediaContainer, R.drawable.white_round_recangle);

        videoTagIv.setVisibility(View.VISIBLE);
    }

    // 切换Media
    public void toggleMedia() {
        if (presenter.hasAgcVideo()) {
            presenter.discardDraft();
        } else {
            presenter.removeCurrentPage();
        }
    }

    // 编辑媒体
    private void editMedia(int pageIndex) {
        presenter.editPhotos(activity);
    }

    // 录音
    public void setAudio(String audioUrl) {
        showAudioPlayer(audioUrl);

        presenter.setPageItem(eFileType.PageAudio, audioUrl);
    }

    // 显示音频播放器
    public void showAudioPlayer(String audioUrl) {
        audioLoading.setVisibility(View.GONE);
        setupRecordAgainButton();

        if (editable) {
            playAudioBtn.setVisibility(View.VISIBLE);
            audioDurationTv.setText(AudioPlayView.formatTime(AppHelper.getAudioDuration(audioUrl)));
            presenter.setupPreview(playAudioBtn, audioDurationTv, audioUrl, R.drawable.ls_voice_shape_three, R.drawable.animate_audio_playing_new);
            playAudioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.startPreview();
                }
            });
            audioTagIv.setVisibility(View.VISIBLE);
        } else {
            stuPlayAudioBtn.setVisibility(View.VISIBLE);
            audioDurationTv.setText(AudioPlayView.formatTime(AppHelper.getAudioDuration(audioUrl)));
            presenter.setupPreview(stuPlayAudioBtn, audioDurationTv, audioUrl, R.drawable.ls_voice_shape_three, R.drawable.animate_audio_playing_new);
            stuPlayAudioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.startPreview();
                }
            });
        }
    }

    // 提交
    public void setRecording(boolean showingAttaches) {
        presenter.submit(showingAttaches);
    }

    /**
     * Returns the content id, title and description URL as a StringPair to the calling activity
     * with RESULT_OK, then finishes it.
     */
    public void finishWithResult(String agcId, String title, String descriptionUrl) {
        Intent intent = new Intent();
        CustomTaskSubview.StringPair pair = new CustomTaskSubview.StringPair(agcId, title);
        pair.third = descriptionUrl;
        AppHelper.putExtraObject(intent, pair);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * A null Editable is returned as an empty string, so callers never get null.
     */
    public String getTitleText() {
        return titleEdit.getText() == null ? "" : titleEdit.getText().toString();
    }

    public String getDescriptionText() {
        return textDescEdit.getText() == null ? "" : textDescEdit.getText().toString();
    }

    /**
     * Static, and needs no view. AssignedTask loads through getAssignedContent with the given
     * type, CustomTask loads as CustomTask, and any other value, null included, loads as
     * CustomAnswer.
     */
    public static void loadAgc(eLocalAgcType localType, String id, eContentType contentType,
                               ResponseCallback<AgcResponse> callback) {
        if (localType == eLocalAgcType.AssignedTask) {
            Services.socialReplyService.getAssignedContent(id, contentType, callback);
        } else if (localType == eLocalAgcType.CustomTask) {
            Services.socialReplyService.getContentByType(eContentType.CustomTask, id, callback);
        } else {
            Services.socialReplyService.getContentByType(eContentType.CustomAnswer, id, callback);
        }
    }

    /**
     * Pending thumbnail fetches are cancelled and the presenter is released before the base class
     * releases the view.
     */
    @Override
    public void release() {
        if (imageLoader != null) {
            imageLoader.cancelAll();
        }
        if (presenter != null) {
            presenter.release();
        }
        super.release();
    }
}
