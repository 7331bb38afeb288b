/*
 * Shows a full-screen media-picker dialog whose buttons report the chosen source to a
 * MediaSelectListener as an int equal to an eSelectMediaMode ordinal. The constructors and setters
 * only store flags and texts. onCreate reads them once, together with AppGlobals.subjectConfig, to
 * decide which sections are visible and to wire the buttons, so setTexts and setScreenRecEnabled
 * take effect only if called before the dialog is created. Camera and microphone buttons go
 * through PermissionHelper first and report nothing if permission is refused. Some buttons dismiss
 * the dialog after reporting; others leave it open.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.Manifest;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.media.MediaLayoutHelper;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectMediaDialog extends ActivityDialog
{
    /**
     * Read only at click time, so it may be set or replaced after the dialog is shown; while null,
     * notifyMediaSelected drops every selection.
     */
    private MediaSelectListener listener;
    private boolean showVideo = true;
    private boolean showImage= true;
    private boolean showWrite = true;
    private boolean showAttach=false;
    private boolean showPallete;
    private boolean showLesson;
    private String title;
    private String imageDesc;
    private String audioDesc;
    private boolean restricted; // 不显示音频
    private boolean limited; // 只显示书写
    /**
     * When true, the audio, write and video sections are hidden whatever the other flags say, but
     * unlike limited and restricted it leaves the image section visible.
     */
    private boolean hidden;
    private boolean screenRecEnabled; // 是否显示屏幕录制
    /**
     * Both texts come from the skin string table in onCreate, not from the layout.
     */
    private TextView writeDesc;
    private TextView writeBtn;
    private String videoDesc;

    public interface MediaSelectListener
    {
        /**
         * mode is an eSelectMediaMode ordinal; for example, photo arrives as 0 and write as 7.
         */
        void onMediaSelected(int mode);
    }

    public enum eSelectMediaMode
    {
        /**
         * Listeners receive ordinal(), so each constant's position is the value sent; reordering
         * or inserting constants changes the ints that existing listeners compare against.
         */
        photo, capture_photo, pallete, attach, audio, capture_video, video, write, lesson, local_audio, luzhi_video
    }

    /**
     * Holds the same nine flags as the long constructor, so callers can build one through
     * createDefaultOptions or createOptions and pass it to the two-argument constructor; the
     * enclosing class can read the private showLesson.
     */
    public static class DialogOptions {
        public boolean showVideo;
        public boolean showImage;
        public boolean showWrite;
        public boolean showAttach;
        public boolean showPallete;
        public boolean restricted; // 不显示音频
        public boolean limited; // 只显示书写
        public boolean hidden;
        private boolean showLesson;

        /**
         * The parameter order is video, pallete, attach, image, write, then restricted, limited,
         * hidden, lesson, which differs from the field order; the factory methods rely on this
         * positional order.
         */
        public DialogOptions(boolean showVideo, boolean showPallete, boolean showAttach, boolean showImage, boolean showWrite, boolean restricted, boolean limited, boolean hidden, boolean showLesson) {
            this.showVideo = showVideo;
            this.showImage= showImage;
            this.showPallete = showPallete;
            this.showAttach = showAttach;
            this.showWrite = showWrite;
            this.restricted = restricted;
            this.limited = limited;
            this.hidden = hidden;
            this.showLesson = showLesson;
        }
    }

    /**
     * Takes the same positional order as DialogOptions and only stores flags, because no views
     * exist until onCreate.
     */
    public SelectMediaDialog(BaseActivity context, boolean showVideo, boolean showPallete, boolean showAttach, boolean showImage, boolean showWrite, boolean restricted, boolean limited, boolean hidden, boolean showLesson)
    {
        super(context, R.style.common_dialog_style);
        this.showVideo = showVideo;
        this.showImage = showImage;
        this.showPallete = showPallete;
        this.showAttach = showAttach;
        this.showWrite = showWrite;
        this.restricted = restricted;
        this.limited = limited;
        this.hidden = hidden;
        this.showLesson = showLesson;
    }

    public SelectMediaDialog(BaseActivity context, DialogOptions options) {
        // Forwards every option field in the order the long constructor expects.
        this(context, options.showVideo, options.showPallete, options.showAttach, options.showImage, options.showWrite, options.restricted, options.limited, options.hidden, options.showLesson);
    }

    /**
     * Traced through the parameter order: video, pallete, image and write are on; attach, lesson
     * and the three hiding flags are off.
     */
    public static DialogOptions createDefaultOptions() {
        return new DialogOptions(true, true, false, true, true, false, false, false, false);
    }

    /**
     * Only pallete and the given video flag are on; with showImage off, the audio section and the
     * audio description stay hidden, and with showWrite off, the write section is hidden too.
     */
    public static DialogOptions createOptions(boolean showVideo) {
        return new DialogOptions(showVideo, true, false, false, false, false, false, false, false);
    }

    public SelectMediaDialog(BaseActivity context)
    {
        // showVideo and restricted are true and the rest false. Traced in onCreate, image, audio
        // and write are hidden by restricted, while video stays visible because !showVideo is
        // false.
        this(context, true, false, false, false, false, true, false, false, false);
    }

    /**
     * Applied only in onCreate. A null value leaves the layout's own text, and videoDesc is
     * applied only when showVideo is true.
     */
    public void setTexts(String title, String imageDesc, String audioDesc, String videoDesc)
    {
        this.title = title;
        this.imageDesc = imageDesc;
        this.audioDesc = audioDesc;
        this.videoDesc = videoDesc;
    }

    public void setListener(MediaSelectListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(MediaLayoutHelper.getMediaLayoutId());
        setCanceledOnTouchOutside(true);
        ViewUtils.setDialogMatchParent(this);

        TextView titleTv = (TextView) findViewById(R.id.select_media_title);
        // A title also switches the title background to the skin's drawable; without one, the
        // layout's text and background stay.
        if (title != null)
        {
            titleTv.setText(title);
            SkinFacade.setViewBackgroundDrawable((View) titleTv, R.drawable.ls_dialog_title_bg_phone);
        }

        TextView imageDescTv = (TextView) findViewById(R.id.select_media_image_desc);
        if (imageDesc != null)
            imageDescTv.setText(imageDesc);
        TextView audioDescTv = (TextView) findViewById(R.id.select_audio_desc);
        if (audioDesc != null)
            audioDescTv.setText(audioDesc);
        TextView videoDescTv = (TextView) findViewById(R.id.select_video_image_desc);
        if (videoDesc != null && showVideo) {
            videoDescTv.setText(videoDesc);
        }

        ColorFiltButton lz_viedio_btn = (ColorFiltButton)findView(R.id.jietisilu_media_video_btn);
        AutoLinearLayout luzhi_viedio_model_ll = (AutoLinearLayout)findView(R.id.luzhi_video_mode_container);
        // The screen-recording row is shown only when the subject config allows it and
        // setScreenRecEnabled(true) came before creation; otherwise it keeps its layout
        // visibility. Its button reports local_audio and leaves the dialog open.
        if (AppGlobals.subjectConfig.hasSreenRecInCustomWork && screenRecEnabled) {
            luzhi_viedio_model_ll.setVisibility(View.VISIBLE);
        }
        lz_viedio_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyMediaSelected(eSelectMediaMode.local_audio.ordinal());
            }
        });

        LinearLayout videoModeContainer = (LinearLayout) findViewById(R.id.select_media_video_mode_container);
        LinearLayout imageContainer = (LinearLayout) findViewById(R.id.select_media_image_container);
        LinearLayout audioContainer = (LinearLayout) findViewById(R.id.select_media_audio_container);
        LinearLayout writeContainer = (LinearLayout) findViewById(R.id.select_media_write_container);
        LinearLayout lessonContainer = (LinearLayout) findViewById(R.id.select_media_lesson_container);
        AutoLinearLayout main_ll=(AutoLinearLayout) findViewById(R.id.dialog_main_layout_content);
        // The minimum width is 700 passed through AutoUtils' percentage scaling, not a raw pixel
        // count.
        main_ll.setMinimumWidth(AutoUtils.getPercentWidthSize(700));
        View photoBtn = findViewById(R.id.select_media_photo_btn);
        View capturePhotoBtn = findViewById(R.id.select_media_capture_photo_btn);
        View palleteBtn = findViewById(R.id.select_media_pallete_btn);
        View attachBtn = findViewById(R.id.select_media_attach_btn);
        View audioBtn = findViewById(R.id.select_audio_btn);
        View localAudioBtn = findViewById(R.id.select_local_audio_btn);
        View videoBtn = findViewById(R.id.select_media_video_btn);
        View shootVideoBtn = findViewById(R.id.select_media_shoot_vedio_btn);
        writeDesc = findView(R.id.select_write_desc);
        writeBtn = findView(R.id.select_media_write_btn);
        writeDesc.setText(SkinFacade.getSkinString(R.string.description_xzms_sub));
        writeBtn.setText(SkinFacade.getSkinString(R.string.description_write));

        // The audio description label follows showImage alone, not the audio section's own
        // conditions.
        audioDescTv.setVisibility(showImage ? View.VISIBLE: View.GONE);
        palleteBtn.setVisibility(showPallete ? View.VISIBLE: View.GONE);
        attachBtn.setVisibility(showAttach ? View.VISIBLE: View.GONE);

        int audioVis = View.GONE;
        // 有音频模式、显示音频、未限制、未隐藏，且素材库允许音频
        if (AppGlobals.subjectConfig.hasAudioMode && showImage && !limited && !restricted && !hidden) {
            // A missing material library counts as allowing audio; a present one must have its
            // cache enabled.
            if (AppGlobals.subjectConfig.myMaterialLibrary == null || AppGlobals.subjectConfig.myMaterialLibrary.isCacheEnabled()) {
                audioVis = View.VISIBLE;
            }
        }
        audioContainer.setVisibility(audioVis);

        int writeVis = View.GONE;
        // Both global writing checks must pass. limited turns the section on even when showWrite
        // is false, but restricted or hidden overrides both; for example, showWrite false with
        // limited true and the rest false gives VISIBLE.
        if (AppGlobals.subjectConfig.hasWritingMode && AppGlobals.subjectConfig.NoHasSpecialWritingMode(AppGlobals.userSession)) {
            if (showWrite || limited) {
                if (!restricted && !hidden) {
                    writeVis = View.VISIBLE;
                }
            }
        }
        writeContainer.setVisibility(writeVis);

        int videoVis = View.VISIBLE;
        // Because && binds tighter than ||, this reads (!showVideo && !restricted) || limited ||
        // hidden. With showVideo false and restricted true, the first group is false and video
        // stays visible; limited or hidden hides it regardless.
        if (!showVideo && !restricted || limited || hidden) {
            videoVis = View.GONE;
        }
        videoModeContainer.setVisibility(videoVis);
        int imageVis = View.VISIBLE;
        // hidden plays no part here, so the image section survives it.
        if (limited || restricted) {
            imageVis = View.GONE;
        }
        imageContainer.setVisibility(imageVis);

        // The layout chosen by MediaLayoutHelper may lack a lesson section, so the lesson button
        // lookup and its listener stay inside this check.
        if (lessonContainer != null) {
            lessonContainer.setVisibility(showLesson ? View.VISIBLE : View.GONE);
            View lessonBtn = findView(R.id.select_lesson_btn);
            lessonBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMediaSelected(eSelectMediaMode.lesson.ordinal());
                }
            });
        }

        audioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // audio is reported and the dialog closed only after RECORD_AUDIO is granted; on
                // refusal nothing is reported and the dialog stays open.
                PermissionHelper.instance.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            notifyMediaSelected(eSelectMediaMode.audio.ordinal());
                            dismiss();
                        }
                    }
                });
            }
        });

        // Its visibility depends only on the subject config, not on the dialog's flags; once
        // RECORD_AUDIO is granted it reports luzhi_video and closes.
        localAudioBtn.setVisibility(AppGlobals.subjectConfig.hasSelectLocalMusic ? View.VISIBLE : View.GONE);
        localAudioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                PermissionHelper.instance.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            notifyMediaSelected(eSelectMediaMode.luzhi_video.ordinal());
                            dismiss();
                        }
                    }
                });

            }
        });

        // This local variable shadows the writeBtn field; both look up the same id, so they refer
        // to the same view.
        View writeBtn = findView(R.id.select_media_write_btn);
        writeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyMediaSelected(eSelectMediaMode.write.ordinal());
                dismiss();
            }
        });

        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                notifyMediaSelected(eSelectMediaMode.photo.ordinal());
                dismiss();
            }
        });
        capturePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // capture_photo is reported only after the CAMERA permission is granted.
                PermissionHelper.instance.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            notifyMediaSelected(eSelectMediaMode.capture_photo.ordinal());
                            dismiss();
                        }
                    }
                });

            }
        });

        // Reports video without dismissing; the shoot-video, attach and lesson buttons also leave
        // the dialog open.
        videoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyMediaSelected(eSelectMediaMode.video.ordinal());
            }
        });
        shootVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Both CAMERA and RECORD_AUDIO must be granted before capture_video is reported.
                PermissionHelper.instance.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            notifyMediaSelected(eSelectMediaMode.capture_video.ordinal());
                        }
                    }
                });
            }
        });
        palleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                notifyMediaSelected(eSelectMediaMode.pallete.ordinal());
                dismiss();
            }
        });
        attachBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                notifyMediaSelected(eSelectMediaMode.attach.ordinal());
            }
        });

        // Returning true on ACTION_DOWN claims the gesture, so the following ACTION_UP reaches
        // this listener and closes the dialog; returning false there would stop the UP from
        // arriving.
        findViewById(R.id.select_media_dialog_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        return true;
                    case MotionEvent.ACTION_UP:
                        dismiss();
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Every button reports through here, so a missing listener drops the selection without error.
     */
    private void notifyMediaSelected(int mode)
    {
        if (listener != null)
            listener.onMediaSelected(mode);
    }

    /**
     * Read only in onCreate, so it changes the screen-recording row only if called before the
     * dialog is first shown.
     */
    public void setScreenRecEnabled(boolean captureEnabled) {
        screenRecEnabled = captureEnabled;
    }
}
