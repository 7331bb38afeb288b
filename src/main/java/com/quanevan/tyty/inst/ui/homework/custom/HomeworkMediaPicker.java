/*
 * Shows two kinds of media-choice dialog for making an AGC item and routes each choice to a
 * capture or picker flow, most of which end by opening CreateAgcActivity with prepared content.
 * Video flows first call checkServiceAvailable, which asks socialReplyService.createAgc and
 * continues only when a response exists and its code is not -2. They then get a file path, fetch a
 * thumbnail through the lazily created ThumbnailLoader and build video content. Photo, album-image
 * and drawing flows build photo or draw content directly, and the flows report whether content was
 * produced to their BooleanFinishListener before launching. captureVideoWithCallback instead hands
 * the recorded path straight back to its caller.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.cominterface.FinishListener;
import com.quanevan.common.cominterface.PairResultListener;
import com.quanevan.common.cominterface.ResultCallbackWithCode;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.ui.common.ThumbnailLoader;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectorBuilder;
import com.quanevan.tyty.inst.ui.brushes.HandWritingBoardActivity;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class HomeworkMediaPicker {
    /**
     * Created on the first video flow and reused by later ones to produce a thumbnail file for the
     * chosen video.
     */
    private ThumbnailLoader materialHelper;

    /**
     * Shows SelectMediaDialog with the default options, with headerText as its first text followed
     * by three skin strings, and dispatches the selected integer mode.
     */
    public void showMediaDialog(final BaseActivity activity, final boolean isReview, final String title
            , final String completeDay, boolean forAgcType, String headerText, eAgcType agcType) {
        final SelectMediaDialog dialog = new SelectMediaDialog(activity, SelectMediaDialog.createDefaultOptions());
        dialog.setTexts(headerText
                , SkinFacade.getSkinString(R.string.description_hbms_sub)
                , SkinFacade.getSkinString(R.string.description_ypms_sub)
                , SkinFacade.getSkinString(R.string.description_spms_sub)
        );
        dialog.setListener(new SelectMediaDialog.MediaSelectListener() {
            @Override
            public void onMediaSelected(int mode) {
                // Modes 1, 5, 0, 6 and 2 start a flow and dismiss the dialog at once, before the
                // flow's asynchronous result arrives. Modes 10, 7 and 4 open the create screen
                // directly and leave the dialog open, and any other mode does nothing.
                switch (mode) {
                    case 1://拍照
                        // The empty listeners mean this dialog ignores whether a flow produced
                        // content.
                        takePhoto(activity, isReview, title, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean bSuccess) {

                            }
                        },completeDay,forAgcType,agcType);
                        dialog.dismiss();
                        break;
                    case 5://录像
                        // Camera permission is requested before recording, but the dialog is
                        // dismissed without waiting for the answer.
                        PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean bSuccess) {
                                if (bSuccess) {
                                    uploadCapturedVideo(activity, isReview, title, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean bSuccess) {

                                        }
                                    },completeDay,forAgcType,agcType);
                                }
                            }
                        });
                        dialog.dismiss();
                        break;
                    case 0://照片
                        pickPhotos(activity, isReview, title, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean bSuccess) {

                            }
                        },completeDay,forAgcType,agcType);
                        dialog.dismiss();
                        break;
                    case 6://视频
                        pickVideoFromAlbum(activity, isReview, title, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean bSuccess) {

                            }
                        },completeDay,forAgcType,agcType);
                        dialog.dismiss();
                        break;
                    case 2://画板
                        createHandWritingAgc(activity, isReview, title, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean bSuccess) {

                            }
                        },completeDay,forAgcType,agcType);
                        dialog.dismiss();
                        break;
                    case 10://语音
                        // This path passes false for forAgcType whatever the argument was.
                        CreateAgcActivity.startCreateAgcWithOptions(activity, null
                                , title, new CreateAgcActivity.CreateNewAgcParmeter(SelectMediaDialog.eSelectMediaMode.local_audio), isReview, null, false, completeDay, agcType);
                        break;
                    case 7://直接书写
                        // startCreateAgc takes no completeDay, forAgcType or agcType, so modes 7
                        // and 4 do not pass them on.
                        CreateAgcActivity.startCreateAgc(activity, null, title,
                                new CreateAgcActivity.CreateNewAgcParmeter(SelectMediaDialog.eSelectMediaMode.write), isReview, null);
                        break;
                    case 4://配音
                        CreateAgcActivity.startCreateAgc(activity, null, title,
                                new CreateAgcActivity.CreateNewAgcParmeter(SelectMediaDialog.eSelectMediaMode.audio), isReview, null);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds SelectAgcTypeDialog as a video group, an optional audio group and an image group,
     * each option running one flow.
     */
    public void showMediaOptions(final BaseActivity activity, final boolean isReview, final String title, final String completeDay, boolean forAgcType, String headerText, eAgcType agcType) {
        final SelectAgcTypeDialog dialog = new SelectAgcTypeDialog(activity);
        dialog.addGroupByResId(R.string.description_spms_sub)
                .addOption(R.string.description_p_she, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Permission-gated options dismiss the dialog only once the permission is
                        // granted, so a denial leaves it open.
                        PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean bSuccess) {
                                if (bSuccess) {
                                    uploadCapturedVideo(activity, isReview, title, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean bSuccess) {

                                        }
                                    },completeDay,forAgcType,agcType);
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                }).addOption(R.string.description_s_pin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickVideoFromAlbum(activity, isReview, title, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSuccess) {

                    }
                },completeDay,forAgcType,agcType);
                dialog.dismiss();
            }
        });

        // The audio group appears only when no material library is configured or when its cache is
        // enabled.
        if (AppGlobals.subjectConfig.myMaterialLibrary == null || AppGlobals.subjectConfig.myMaterialLibrary.isCacheEnabled()) {
            dialog.addGroupByResId(R.string.description_ypms_sub)
                    .addOption(R.string.description_l_yin, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean bSuccess) {
                                    if (bSuccess) {
                                        // Recording opens the create screen in audio mode, and
                                        // only after the microphone permission is granted.
                                        CreateAgcActivity.startCreateAgcWithOptions(activity, null
                                                , title, new CreateAgcActivity.CreateNewAgcParmeter(SelectMediaDialog.eSelectMediaMode.audio), isReview, null, forAgcType, completeDay, agcType);
                                        dialog.dismiss();
                                    }
                                }
                            });


                        }
                    }).addOption(R.string.description_yin_pin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Existing audio is chosen through local_audio mode, with no permission
                    // request.
                    CreateAgcActivity.startCreateAgcWithOptions(activity, null
                            , title, new CreateAgcActivity.CreateNewAgcParmeter(SelectMediaDialog.eSelectMediaMode.local_audio), isReview, null, forAgcType, completeDay, agcType);
                    dialog.dismiss();
                }
            });
        }

        // The image group is always added, after the optional audio group.
        dialog.addGroupByResId(R.string.description_hbms_sub)
                .addOption(R.string.description_t_pian, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickPhotos(activity, isReview, title, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean bSuccess) {

                            }
                        },completeDay,forAgcType,agcType);
                        dialog.dismiss();
                    }
                }).addOption(R.string.description_p_zhao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera permission is requested before takePhoto runs.
                PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSuccess) {
                        if (bSuccess) {
                            takePhoto(activity, isReview, title, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean bSuccess) {

                                }
                            },completeDay,forAgcType,agcType);
                            dialog.dismiss();
                        }
                    }
                });
            }
        }).addOption(R.string.description_h_ban, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createHandWritingAgc(activity, isReview, title, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSuccess) {

                    }
                },completeDay,forAgcType,agcType);
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.setTitleText(headerText);
    }

    // Camera capture; the recorded file path is handed to the listener
    public void captureVideoWithCallback(final BaseActivity activity, final boolean isReview, final String title, final FinishListener<String> listener, final String completeDay, boolean forAgcType, eAgcType agcType, final String bgmPath, final String bgmTitle) {
        checkServiceAvailable(activity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean bSuccess) {
                if (bSuccess) {
                    // Runs only when checkServiceAvailable reports true.
                    CameraActivity.startCaptureWithBgm(activity, CameraActivity.getDefaultDuration(), CameraActivity.getDefaultMaxSize(), bgmPath, bgmTitle, new FinishListener() {
                        @Override
                        public void onFinish(Object object) {
                            // The camera returns its result as an Object, which is cast to the
                            // file path.
                            String path = (String) object;
                            listener.onFinish(path);
                        }
                    });
                }
            }
        });
    }

    //Camera 录像
    private void uploadCapturedVideo(final BaseActivity activity, final boolean isReview, final String title, final BooleanFinishListener listener, final String completeDay, boolean forAgcType, eAgcType agcType) {
        checkServiceAvailable(activity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean bSuccess) {
                if (bSuccess) {

                    CameraActivity.startCapture(activity, CameraActivity.getDefaultDuration(), CameraActivity.getDefaultMaxSize(), new FinishListener() {
                        @Override
                        public void onFinish(Object object) {
                            String path = (String) object;

                            // Lazy creation lets both video flows share one loader.
                            if (materialHelper == null) {
                                materialHelper = new ThumbnailLoader();
                            }
                            materialHelper.fetchThumbnail(path, new PairResultListener<Boolean, String>() {
                                @Override
                                public void onResult(Boolean bSuccess, String thumbFilePath) {
                                    if (listener != null) {
                                        // The listener hears the outcome before the create screen
                                        // is launched.
                                        listener.onFinish(bSuccess);
                                    }
                                    if (bSuccess) {
                                        new SAgcContent();
                                        CreateAgcActivity.startCreateAgcWithOptions(activity, SAgcContent.createVideoAgc(path, thumbFilePath), title, null, isReview, null, forAgcType, completeDay, agcType);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    //视频
    private void pickVideoFromAlbum(final BaseActivity activity, final boolean isReview, final String title, final BooleanFinishListener listener, final String completeDay, boolean forAgcType, eAgcType agcType) {
        checkServiceAvailable(activity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean bSuccess) {
                if (bSuccess) {
                    // Picked videos use the preset crop ratios, as picked images
                    // do.
                    MediaSelectorBuilder.create()
                            .setCropAspectRatios(MediaSelectorBuilder.getPresetCropRatios())
                            .pickVideo(activity, new FinishListener() {
                                @Override
                                public void onFinish(Object object) {
                                    String path = (String) object;
                                    if (materialHelper == null) {
                                        materialHelper = new ThumbnailLoader();
                                    }
                                    materialHelper.fetchThumbnail(path, new PairResultListener<Boolean, String>() {
                                        @Override
                                        public void onResult(Boolean bSuccess, String thumbFilePath) {
                                            if (listener != null) {
                                                listener.onFinish(bSuccess);
                                            }
                                            if (bSuccess) {
                                                new SAgcContent();
                                                CreateAgcActivity.startCreateAgcWithOptions(activity, SAgcContent.createVideoAgc(path, thumbFilePath), title, null, isReview, null, forAgcType, completeDay, agcType);
                                            }
                                        }
                                    });
                                }
                            });
                }
            }
        });
    }

    //画板
    private void createHandWritingAgc(final BaseActivity activity, final boolean isReview, final String title, final BooleanFinishListener listener, final String completeDay, boolean forAgcType, eAgcType agcType) {
        // Starts the drawing board with empty arguments; the returned BoardArgs supplies tag,
        // title and subtitle to createDrawAgc.
        HandWritingBoardActivity.startFromActivity(activity, new HandWritingBoardActivity.BoardArgs(null, null), new ResultCallbackWithCode<HandWritingBoardActivity.BoardArgs>() {
            @Override
            public void onResult(int resultCode, HandWritingBoardActivity.BoardArgs data) {
                // A cancelled board or null data ends the flow without calling the listener.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A non-empty tag counts as a produced drawing; an empty tag reports false and
                    // stops.
                    boolean active = !TextUtils.isEmpty(data.tag);

                    if (listener != null) {
                        listener.onFinish(active);
                    }

                    if (!active) {
                        return;
                    }

                    List<String> imageList = new ArrayList<>();
                    imageList.add(data.tag);
                    CreateAgcActivity.startCreateAgcWithOptions(activity, new SAgcContent().createDrawAgc(data.title, data.subtitle, data.tag), title, null, isReview, null, forAgcType, completeDay, agcType);


                }
            }
        });
    }

    //照相
    private void takePhoto(final BaseActivity activity, final boolean isReview, final String title, final BooleanFinishListener listener, final String completeDay, boolean forAgcType, eAgcType agcType) {
        // When isModeCode17 is true, only a toast is shown and the listener is never called.
        if (AppGlobals.isModeCode17()) {
            ToastUtils.showLongToast(activity, SkinFacade.getSkinString(R.string.message_tst_your_device_not_support_this_function));
        } else {
            MediaSelectorBuilder.create()
                    .captureImage(activity, new FinishListener() {
                        @Override
                        public void onFinish(Object object) {
                            String path = (String) object;
                            // An empty or null path reports false and stops; otherwise the single
                            // path becomes a one-item photo list.
                            boolean active = !TextUtils.isEmpty(path);

                            if (listener != null) {
                                listener.onFinish(active);
                            }
                            if (!active) {
                                return;
                            }
                            List<String> imageList = new ArrayList<>();
                            imageList.add(path);
                            CreateAgcActivity.startCreateAgcWithOptions(activity, new SAgcContent().createPhotoAgc(imageList), title, null, isReview, null, forAgcType, completeDay, agcType);

                        }
                    });
        }
    }

    //照片库
    private void pickPhotos(final BaseActivity activity, final boolean isReview, final String title, final BooleanFinishListener listener, final String completeDay, boolean forAgcType, eAgcType agcType) {
        // Picks images with the preset crop ratios and passes all chosen paths as one photo
        // content.
        MediaSelectorBuilder.create()
                .setCropAspectRatios(MediaSelectorBuilder.getPresetCropRatios())
                .pickImages(activity, new FinishListener() {
                    @Override
                    public void onFinish(Object object) {
                        List<String> paths = (List<String>) object;
                        // bSuccess here is true when nothing was picked, so the listener receives
                        // its negation, and an empty or null list returns early.
                        boolean bSuccess = paths == null || paths.size() == 0;
                        if (listener != null) {
                            listener.onFinish(!bSuccess);
                        }
                        if (bSuccess) {
                            return;
                        }
                        CreateAgcActivity.startCreateAgcWithOptions(activity, new SAgcContent().createPhotoAgc(paths), title, null, isReview, null, forAgcType, completeDay, agcType);

                    }
                });
    }

    /**
     * Calls socialReplyService.createAgc and reports whether a flow may continue.
     */
    private void checkServiceAvailable(final BaseActivity activity, final BooleanFinishListener listener) {
        Services.socialReplyService.createAgc(new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse baseResponse, Exception exception) {
                if (listener != null) {
                    // True only for a non-null response whose code is not -2. Code 0 gives true;
                    // code -2 gives false plus a toast of the response message; a null response
                    // gives false with no toast, whatever exception came with it.
                    listener.onFinish(baseResponse != null && baseResponse.code != -2);
                }
                if (baseResponse != null && baseResponse.code == -2) {
                    ToastUtils.makeToast((Context) activity, baseResponse.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
