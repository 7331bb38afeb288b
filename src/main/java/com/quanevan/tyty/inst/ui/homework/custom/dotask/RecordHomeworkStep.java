/*
 * Supplies a solution-recording step for a question. It is always editable and takes its hint from
 * the callback. On reset it builds a chooser dialog whose options depend on what the host already
 * holds. Empty content offers video capture, picture input (pick, photo, handwriting) and
 * recording against the question through RecordingVideoActivity. Content without a video whose
 * first page is not audio-only offers only picture input. Each option delegates to DoTaskEditor,
 * and picture options refresh the host with the page count captured when reset ran.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.SelectAgcTypeDialog;
import com.quanevan.tyty.inst.ui.homework.custom.TaskStateProvider;

public class RecordHomeworkStep implements TaskStateProvider {
    public HomeworkContentView host;
    public DoTaskEditor callback;

    /**
     * Passed to RecordingVideoActivity.startForQuestion when the description_bbms_sub option is
     * chosen; not read anywhere else in this class.
     */
    public Question question;

    /**
     * Set once in the constructor and forwarded to openCameraDefault and openVideoRecord.
     */
    private boolean recordingEnabled;

    public RecordHomeworkStep(HomeworkContentView host, DoTaskEditor callback, Question question, final boolean recordingEnabled) {
        this.host = host;
        this.callback = callback;
        this.question = question;
        this.recordingEnabled = recordingEnabled;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public String getAnswerText() {
        // The hint is not chosen locally; the editor's string is returned unchanged.
        return callback.getSolutionStepHint();
    }

    @Override
    public void reset() {
        SelectAgcTypeDialog selectAgcTypeDialog = new SelectAgcTypeDialog(host.getActivity());

        // Read before any option is picked, so refreshPage always receives the count from when the
        // dialog opened. For example, it stays 2 even if a photo pick adds a third page.
        final int pageCount = callback.getPageCount();

        // Three cases. Empty content gets all three groups. Content with no host video and a first
        // page that is not audio-only gets only description_hbms_sub. Any other content reaches
        // show() with no group added.
        if (host.isContentEmpty()) {
            selectAgcTypeDialog.addGroupByResId(R.string.description_spms).addOption(R.string.description_p_she, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This camera path requests CAMERA and RECORD_AUDIO together, while
                            // the photo path requests only CAMERA. openCameraDefault runs only if
                            // the request reports success.
                            PermissionHelper.instance.requestPermissions(host.getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean bSuccess) {
                                    if (bSuccess) {
                                        callback.openCameraDefault(recordingEnabled);
                                    }
                                }
                            });

                        }
                    }
            )
                    .addOption(R.string.description_s_pin, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens video recording with no permission request made here.
                                    callback.openVideoRecord(recordingEnabled);
                                }
                            }

                    );

            selectAgcTypeDialog.addGroupByResId(R.string.description_hbms_sub).addOption(R.string.description_t_pian, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // refreshPage runs only when the pick reports success.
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

                                    // takePhoto runs only after CAMERA is granted, and the page
                                    // refresh runs only after the photo reports success.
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
                                    // Handwriting uses the same success-only refresh as the photo
                                    // options.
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

            selectAgcTypeDialog.addGroupByResId(R.string.description_bbms_sub).addOption(R.string.button_bblz, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The activity result comes back through ActivityResultDispatcher;
                            // only RESULT_OK is handled, and any other code is dropped.
                            RecordingVideoActivity.startForQuestion(host.getActivity(), question, new ActivityResultDispatcher.ResultCallback() {
                                @Override
                                public void onActivityForResult(int resultCode, Intent data) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        // The video path and thumbnail are read from the extras
                                        // kVideoPath and kThumbnail and passed as a pair to
                                        // addPageFiles. getStringExtra yields null for a key that
                                        // was not set.
                                        String videoPath = data.getStringExtra("kVideoPath");
                                        String thumbPath = data.getStringExtra("kThumbnail");
                                        callback.addPageFiles(videoPath, thumbPath);
                                    }
                                }
                            });
                        }
                    }
            );

        } else if (host.getVideo() == null && !CustomUtils.isAudioOnlyPage(callback.getPage(0))) {
            // This branch needs existing content, no video on the host, and a first page that
            // CustomUtils does not report as audio-only; it offers only picture input.
            selectAgcTypeDialog.addGroupByResId(R.string.description_hbms_sub)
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
        // Shown in every case, including the one where no group was added.
        selectAgcTypeDialog.show();
    }
}
