/*
 * Supplies the content-adding step of a homework editor. It reports itself editable and gives a
 * hint string. On reset it opens a chooser dialog whose options hand work to the DoTaskEditor
 * callback and the HomeworkContentView host. The host's isContentEmpty decides which option groups
 * appear, and the callback performs the camera, video, photo, handwriting and audio actions. After
 * a picture-type action succeeds, the host is asked to refresh. homeworkConfig switches the hint
 * text and, when content is empty, replaces the dialog with a direct camera launch.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.Manifest;
import android.view.View;

import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.SelectAgcTypeDialog;
import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaDialog;
import com.quanevan.tyty.inst.ui.homework.custom.TaskStateProvider;
import com.quanevan.tyty.inst.ui.homework.custom.practice.PracticeItem;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CreateHomeworkStep implements TaskStateProvider {
    /**
     * Set only in the constructor and forwarded unchanged to openCameraWithFiles,
     * openCameraDefault and openVideoRecord.
     */
    private boolean allowPin;
    public HomeworkContentView host;
    public DoTaskEditor callback;

    /**
     * May be null; null is treated the same as a config whose enabled flag is false, both in
     * getAnswerText and in reset.
     */
    public PracticeItem homeworkConfig;

    public CreateHomeworkStep(HomeworkContentView host, DoTaskEditor callback, PracticeItem homeworkConfig, final String title, final String description, final boolean allowPin) {
        this.host = host;
        this.callback = callback;
        this.homeworkConfig = homeworkConfig;
        this.allowPin = allowPin;
    }

    @Override
    public boolean isEditable() {
        // Always editable, whatever the host currently holds.
        return true;
    }

    @Override
    public String getAnswerText() {
        // Chooses between two skin format strings by homeworkConfig. Both receive the same fixed
        // arguments 5 and 300 in that order, so each string's first placeholder gets 5 and its
        // second gets 300.
        if (homeworkConfig != null && homeworkConfig.enabled) {
            return String.format(SkinFacade.getSkinString(R.string.description_do_video_homework_step_desc), 5, 300);
        } else {
            return String.format(SkinFacade.getSkinString(R.string.description_do_create_homework_step_desc), 5, 300);
        }
    }



    @Override
    public void reset() {
        // Created before branching. The homeworkConfig branch below returns without calling
        // show(), so in that case this dialog is never displayed.
        SelectAgcTypeDialog selectAgcTypeDialog = new SelectAgcTypeDialog(host.getActivity());

        // Captured once when the dialog is built, so every refreshPage call below receives the
        // count from before the user picked an option. For example, it stays 3 if three pages
        // existed when reset ran, even after a pick adds pages.
        final int pageCount = callback.getPageCount();

        // Empty content gets the full set of groups; once the host has content, only the
        // description_hbms_sub group is offered.
        if (host.isContentEmpty()) {

            // An enabled homeworkConfig skips the chooser entirely and opens the camera with the
            // config's extra title and extra description.
            if (homeworkConfig != null && homeworkConfig.enabled) {
                callback.openCameraWithFiles(homeworkConfig.extraTitle, homeworkConfig.extraDescription, allowPin);
                return;
            }


            selectAgcTypeDialog.addGroupByResId(R.string.description_spms_sub)
                    .addOption(R.string.description_p_she, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The camera opens only after the CAMERA permission is
                                    // granted; on refusal onFinish receives false and nothing else
                                    // happens.
                                    PermissionHelper.instance.requestPermissions(host.getActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean bSuccess) {
                                            if (bSuccess) {
                                                callback.openCameraDefault(allowPin);
                                            }
                                        }
                                    });

                                }
                            }
                    )
                    .addOption(R.string.description_s_pin, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Starts video recording directly, with no permission request
                                    // made in this class.
                                    callback.openVideoRecord(allowPin);
                                }
                            }

                    );

            // The description_ypms_sub audio group is added only when no material library is
            // configured, or when the configured one has its cache enabled.
            if (AppGlobals.subjectConfig.myMaterialLibrary == null || AppGlobals.subjectConfig.myMaterialLibrary.isCacheEnabled()) {
                selectAgcTypeDialog.addGroupByResId(R.string.description_ypms_sub)
                        .addOption(R.string.description_l_yin, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PermissionHelper.instance.requestPermissions(host.getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                                            @Override
                                            public void onFinish(boolean bSuccess) {
                                                if (bSuccess) {
                                                    // mediaMode is set on the host before anything
                                                    // starts, and pauseRecording is called before
                                                    // recordAudioOnly, all only after RECORD_AUDIO is
                                                    // granted.
                                                    host.mediaMode = SelectMediaDialog.eSelectMediaMode.audio;
                                                    callback.pauseRecording();
                                                    callback.recordAudioOnly();
                                                }
                                            }
                                        });
                                    }
                                }
                        )
                        .addOption(R.string.description_y_pin, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // local_audio is recorded on the host before chooseAudio
                                        // is called, with no permission request.
                                        host.mediaMode = SelectMediaDialog.eSelectMediaMode.local_audio;
                                        host.chooseAudio();
                                    }
                                }

                        );
            }


            selectAgcTypeDialog.addGroupByResId(R.string.description_hbms_sub)
                    .addOption(R.string.description_t_pian, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Pages are refreshed only when the pick reports success; a
                                    // failed or cancelled pick leaves the host untouched.
                                    callback.pickPhotos(new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean bSuccess) {
                                            if (bSuccess) {
                                                host.refreshPage(pageCount);
                                            }
                                        }
                                    });
                                }
                            }
                    )
                    .addOption(R.string.description_p_zhao,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Two stages: the CAMERA permission first, then takePhoto.
                                    // refreshPage runs only if both report success.
                                    PermissionHelper.instance.requestPermissions(host.getActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean bSuccess) {
                                            if (bSuccess) {
                                                callback.takePhoto(new BooleanFinishListener() {
                                                    @Override
                                                    public void onFinish(boolean bSuccess) {
                                                        if (bSuccess) {
                                                            host.refreshPage(pageCount);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                    )
                    .addOption(R.string.description_h_ban, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Handwriting follows the same success-only refresh as the
                                    // photo options.
                                    callback.drawHandWriting(new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean bSuccess) {
                                            if (bSuccess) {
                                                host.refreshPage(pageCount);
                                            }
                                        }
                                    });
                                }
                            }
                    );
        } else {
            // Offers the same three options with the same handlers as the empty-content branch's
            // description_hbms_sub group, without the video and audio groups.
            selectAgcTypeDialog
                    .addGroupByResId(R.string.description_hbms_sub)
                    .addOption(R.string.description_t_pian, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    callback.pickPhotos(new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean bSuccess) {
                                            if (bSuccess) {
                                                host.refreshPage(pageCount);
                                            }
                                        }
                                    });

                                }
                            }

                    )
                    .addOption(R.string.description_p_zhao,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    PermissionHelper.instance.requestPermissions(host.getActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean bSuccess) {
                                            if (bSuccess) {
                                                callback.takePhoto(new BooleanFinishListener() {
                                                    @Override
                                                    public void onFinish(boolean bSuccess) {
                                                        if (bSuccess) {
                                                            host.refreshPage(pageCount);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                    )
                    .addOption(R.string.description_h_ban, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    callback.drawHandWriting(new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean bSuccess) {
                                            if (bSuccess) {
                                                host.refreshPage(pageCount);
                                            }
                                        }
                                    });

                                }
                            }
                    );
        }
        // Reached from both branches; only the homeworkConfig shortcut returns before this point.
        selectAgcTypeDialog.show();
    }
}
