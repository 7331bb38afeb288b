/*
 * Takes a lecture into its live classroom, and holds the room and lecture data that a live screen
 * reads. The static entry points run a fixed chain: camera and microphone permission, then an
 * optional phone-state permission, then a mobile-network confirmation. Next come a server lookup
 * of the room for the lecture, a Tencent IM login, and joining the room's chat group and any
 * whiteboard group, before LiveRTCActivity is started. The activity's lock is taken before the
 * lookup and released on every finishing path of the callbacks. Instances are filled from an
 * Intent or setRoom and answer questions about the room and the lecture type.
 */
package com.quanevan.tyty.inst.ui.live_v2;

import android.Manifest;
import android.content.Intent;
import android.util.Log;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.CompositeCallback;
import com.quanevan.common.Utils.PermissionHelper;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.common.log.model.eLogTopic;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SV2Room;
import com.quanevan.service.social.model.course.V2RoomOnlineResponse;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.tools.CommonUtils2;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.LiveRTCActivity;
import com.tencent.imsdk.TIMCallBack;
import solid.ren.skinlibrary.apply.SkinFacade;
import com.alvanex.core.Logger2;

/**
 * 直播入口工具
 */
public class LiveJoinHelper {

    /* 房间间信息 */
    private SV2Room room;

    /* 是否开放房间 */
    private boolean isPublic;

    /* 课程信息 */
    private SLecture lecture;

    /**
     * Reads the extras under the keys roomInfo, isPublic and lecture; an absent isPublic extra
     * gives false. This (or setRoom for the room) must run before the getters below, since they
     * dereference room and lecture directly.
     */
    public void loadFromIntent(Intent intent) {
        room = (SV2Room) intent.getSerializableExtra("roomInfo");
        isPublic = intent.getBooleanExtra("isPublic", false);
        lecture = (SLecture) intent.getSerializableExtra("lecture");
    }

    public void setRoom(SV2Room room) {
        this.room = room;
    }

    public SV2Room getRoom() {
        return room;
    }

    public String getTeacherId() {
        return room.teacherId;
    }

    public int getWhiteBoardId() {
        return room.txWhiteBoardId;
    }

    /**
     * Returns the room's cloudRoomId parsed as an int, or -1 when the id is null; for example
     * "1024" gives 1024.
     */
    public int getCloudRoomIdValue() {
        if (room.cloudRoomId != null) {
            return Integer.parseInt(room.cloudRoomId);
        }
        return -1;
    }

    /**
     * Treats -1 as meaning no cloud room, so it relies on the -1 that getCloudRoomIdValue returns
     * for a null id.
     */
    public boolean hasCloudRoom() {
        return getCloudRoomIdValue() != -1;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public SLecture getLecture() {
        return lecture;
    }

    /**
     * 是否一对一直播
     */
    public boolean isOneToOneLive() {
        return lecture.lectureType == eLectureType.one_to_one_live;
    }

    /**
     * 是否小班直播
     */
    public boolean isOneToManyLive() {
        return lecture.lectureType == eLectureType.one_to_many_live;
    }

    /**
     * 是否大班
     */
    public boolean isLargeLive() {
        // A one-to-many lecture counts as large only with more than 6 students: 7 students gives
        // true, 6 gives false, and a one-to-one lecture is never large.
        return isOneToManyLive() && lecture.sdutentNumber > 6;
    }

    /**
     * 上麦数量
     */
    public int getMaxSpeakers() {
        // Large classes allow 10 speakers and all others 6, so a one-to-many class of 7 students
        // gets 10 while one of 6 gets 6.
        return isLargeLive() ? 10 : 6;
    }

    public String getLectureIdString() {
        return String.valueOf(lecture.id);
    }

    public boolean isWhiteBoardEnabled() {
        // Both the room's canWhite and openWhiteBoard flags must be set; either one false turns
        // the whiteboard off.
        return room.canWhite && room.openWhiteBoard;
    }

    public static void checkCameraAndEnter(BaseActivity activity, String lectureId, SLecture lecture, boolean isOpen,
                                           ActivityResultDispatcher.ResultCallback callback) {
        // Only a full grant of camera and audio moves on to the phone-state step; on refusal the
        // chain stops and the caller's callback is not reached.
        PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean result) {
                if (result) {
                    checkPhoneStateAndEnter(activity, lectureId, lecture, isOpen, callback);
                }
            }
        });
    }

    private static void checkPhoneStateAndEnter(BaseActivity activity, String lectureId, SLecture lecture, boolean isOpen,
                                                ActivityResultDispatcher.ResultCallback callback) {
        // READ_PHONE_STATE is asked with a rationale, but a refusal is only logged and the flow
        // goes on; only the mobile-network confirmation can stop it at this point.
        PermissionHelper.instance.requestPermissionsWithRationale(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, false, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean result) {
                if (!result) {
                    LSLogUtils.dAli("READ_PHONE_STATE 未授权");
                }
                CommonUtils2.confirmMobileNetwork(activity, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean result) {
                        if (result) {
                            joinLiveRoomWithFlag(activity, lecture, isOpen, callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the same permission and network steps as checkPhoneStateAndEnter, ending in
     * enterLiveRoom instead of joinLiveRoomWithFlag.
     */
    private static void checkPhoneStateAndJoin(BaseActivity activity, SLecture lecture,
                                               ActivityResultDispatcher.ResultCallback callback) {
        PermissionHelper.instance.requestPermissionsWithRationale(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, false, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean result) {
                if (!result) {
                    LSLogUtils.dAli("READ_PHONE_STATE 未授权");
                }
                CommonUtils2.confirmMobileNetwork(activity, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean result) {
                        if (result) {
                            enterLiveRoom(activity, lecture, callback);
                        }
                    }
                });
            }
        });
    }

    private static void joinLiveRoomWithFlag(BaseActivity activity, SLecture lecture, boolean isOpen,
                                             ActivityResultDispatcher.ResultCallback callback) {
        // The loader is shown before the lock check; if tryAcquireLock fails, the method returns
        // without requesting the room.
        activity.showLoadingImmediately();
        if (!activity.tryAcquireLock()) {
            return;
        }

        // Looks up the live room by the lecture id; the v2Room in this response, not any helper
        // field, is what gets joined and passed on.
        Services.socialActivityService.getLiveRoomByLecture(String.valueOf(lecture.id), new ResponseCallback<V2RoomOnlineResponse>() {
            @Override
            public void onFinish(V2RoomOnlineResponse response, Exception e) {
                // When handleResultInActivity rejects the response or error, the else branch below
                // frees the lock, hides the loader and logs the failure with the lecture id.
                if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_enter_live_room))) {
                    // A retry count of 2 allows up to three login attempts when the retried error
                    // code occurs.
                    loginIm(activity, 2, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean result) {
                            activity.dismissLoading();

                            // A missing v2Room is handled like a failed login: a toast, and the
                            // lock released without starting either group join.
                            if (result && response.v2Room != null) {
                                // 等待IM群组和白板群组都加入完成
                                CompositeCallback compositeCallback = new CompositeCallback("waitImJoin");
                                // Two waiters, one per group; the combined callback is registered
                                // before either join starts, so it is already in place when
                                // results come back.
                                final BooleanFinishListener mTodoJoinIm = compositeCallback.newWaiter("JoinIM");
                                final BooleanFinishListener mTodoJoinWb = compositeCallback.newWaiter("JoinWb");
                                compositeCallback.setCallback(new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean result) {
                                        // On the join path the lock is released here, whether both
                                        // joins succeeded or not.
                                        activity.releaseLock();
                                        activity.dismissLoading();

                                        if (result && response.v2Room != null) {
                                            LiveRTCActivity.start(activity,response.v2Room, lecture, callback);
                                        } else {
                                            activity.showLongToast(String.format("%s%s", SkinFacade.getSkinString(R.string.message_tst_fail_sub), SkinFacade.getSkinString(R.string.description_jrjs)));
                                        }
                                    }
                                });

                                // The chat group id is the room's txGroupId turned into a string,
                                // and its outcome is fed to the JoinIM waiter.
                                joinGroup(activity, String.valueOf(response.v2Room.txGroupId), new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean result) {
                                        mTodoJoinIm.onFinish(result);
                                    }
                                });

                                // A txWhiteBoardId of 0 means there is no whiteboard group to
                                // join, so the whiteboard waiter is given true at once and the
                                // outcome rests on the chat group alone.
                                if (response.v2Room.txWhiteBoardId != 0) {
                                    joinGroup(activity, String.valueOf(response.v2Room.txWhiteBoardId), new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean result) {
                                            mTodoJoinWb.onFinish(result);
                                        }
                                    });
                                } else {
                                    mTodoJoinWb.onFinish(true);
                                }
                            } else {
                                activity.showLongToast(String.format("%s%s", SkinFacade.getSkinString(R.string.message_tst_fail_sub), SkinFacade.getSkinString(R.string.description_jrjs)));
                                activity.releaseLock();
                            }
                        }
                    });
                } else {
                    activity.releaseLock();
                    activity.dismissLoading();
                    Services.aliLogService.logMessage(eLogTopic.apiError, "live",
                            "live_join_room", "进入直播间,服务器返回失败" + (e != null ? e.getMessage() : "") + "\nlectureId:" + lecture.id);
                }
            }
        });
    }

    /**
     * Public entry to the enterLiveRoom path, behind the same camera and audio gate as
     * checkCameraAndEnter.
     */
    public static void checkCameraAndJoin(BaseActivity activity, SLecture lecture,
                                          ActivityResultDispatcher.ResultCallback callback) {
        PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean result) {
                if (result) {
                    checkPhoneStateAndJoin(activity, lecture, callback);
                }
            }
        });
    }

    /**
     * Performs the same lookup, login and double group join as joinLiveRoomWithFlag; called
     * directly, it skips the permission and network checks.
     */
    public static void enterLiveRoom(BaseActivity activity, SLecture lecture,
                                     ActivityResultDispatcher.ResultCallback callback) {
        activity.showLoadingImmediately();
        if (!activity.tryAcquireLock()) {
            return;
        }

        Services.socialActivityService.getLiveRoomByLecture(String.valueOf(lecture.id), new ResponseCallback<V2RoomOnlineResponse>() {
            @Override
            public void onFinish(V2RoomOnlineResponse response, Exception e) {
                if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_enter_live_room))) {
                    loginIm(activity, 2, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean result) {
                            activity.dismissLoading();

                            if (result && response.v2Room != null) {
                                // 等待IM群组和白板群组都加入完成
                                CompositeCallback compositeCallback = new CompositeCallback("waitImJoin");
                                final BooleanFinishListener mTodoJoinIm = compositeCallback.newWaiter("JoinIM");
                                final BooleanFinishListener mTodoJoinWb = compositeCallback.newWaiter("JoinWb");
                                compositeCallback.setCallback(new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean result) {
                                        if(result && response.v2Room != null){
                                            activity.releaseLock();
                                            activity.dismissLoading();
                                            // The room from the server response is handed to
                                            // LiveRTCActivity together with the lecture and the
                                            // caller's result callback.
                                            LiveRTCActivity.start(activity,response.v2Room, lecture, callback);
                                        }else {
                                            activity.releaseLock();
                                            activity.dismissLoading();
                                            activity.showLongToast(String.format("%s%s", SkinFacade.getSkinString(R.string.message_tst_fail_sub), SkinFacade.getSkinString(R.string.description_jrjs)));
                                        }
                                    }
                                });

                                joinGroup(activity, String.valueOf(response.v2Room.txGroupId), new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean result) {
                                        mTodoJoinIm.onFinish(result);
                                    }
                                });

                                if (response.v2Room.txWhiteBoardId != 0) {
                                    joinGroup(activity, String.valueOf(response.v2Room.txWhiteBoardId), new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean result) {
                                            mTodoJoinWb.onFinish(result);
                                        }
                                    });
                                } else {
                                    mTodoJoinWb.onFinish(true);
                                }
                            } else {
                                activity.showLongToast(String.format("%s%s", SkinFacade.getSkinString(R.string.message_tst_fail_sub), SkinFacade.getSkinString(R.string.description_jrjs)));
                                activity.releaseLock();
                            }
                        }
                    });
                } else {
                    activity.releaseLock();
                    activity.dismissLoading();
                    Services.aliLogService.logMessage(eLogTopic.apiError, "live",
                            "live_join_room", "进入直播间,服务器返回失败" + (e != null ? e.getMessage() : "") + "\n lectureId=" + lecture.id);
                }
            }
        });
    }

    /**
     * Calls finishListener once per call chain: true on success, false on a final failure. Only
     * errCode 6208 is retried, by a recursive call with retryCount one lower. Starting at 2, three
     * 6208 failures in a row end with false, while any other code fails on the first attempt.
     */
    public static void loginIm(BaseActivity activity, final int retryCount, BooleanFinishListener finishListener) {
        //登录腾讯IM
        LiveImChatManager.loginIm(new TIMCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                LSLogUtils.d("IM登录失败, %d, %s", errCode, errMsg);

                if (errCode == 6208) {
                    if (retryCount > 0) {
                        loginIm(activity, retryCount - 1, finishListener);
                        // Returning here keeps the failed attempt from reporting, so the listener
                        // hears only from the last attempt.
                        return;
                    }
                }
                Services.aliLogService.logMessage(eLogTopic.apiError, "live",
                        "live_TIM_join_room", "进入直播间,IM登录失败" + "errCode:" + errCode + " errMsg:" + errMsg);
                finishListener.onFinish(false);

                // The toast comes after the listener has been told, and ends with the raw error
                // code appended to the message.
                activity.showLongToast(SkinFacade.getSkinString(R.string.description_jrjs) + SkinFacade.getSkinString(R.string.description_s_bai) + errCode);
            }

            @Override
            public void onSuccess() {
                Logger2.debugObject((Object) "IM登录成功");

                finishListener.onFinish(true);
            }
        });
    }

    /**
     * Reports true on success and also for errCode 10013, which the inline comment marks as
     * already being a member. Any other error shows a toast, reports false, and is written to
     * three logs with the group id.
     */
    public static void joinGroup(BaseActivity activity, final String chatId, BooleanFinishListener finishListener) {
        LiveImChatManager.joinGroup(chatId, new TIMCallBack() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (10013 != errCode) { // 已经是这个群组成员
                    activity.showLongToast(SkinFacade.getSkinString(R.string.description_jrjs) + SkinFacade.getSkinString(R.string.description_s_bai));
                    finishListener.onFinish(false);

                    LSLogUtils.dAli("加入群组失败, %s, %d, %s", chatId, errCode, errMsg);
                    Services.aliLogService.logMessage(eLogTopic.apiError, "live",
                            "live_join_room", "进入直播间,加入群组失败" + "errCode:" + errCode + " errMsg:" + errMsg + "\n" + "groupId=" + chatId);
                    Log.i(LiveJoinHelper.class.getSimpleName(), "加入班级失败，code: " + errCode + ", msg: " + errMsg);
                } else {
                    finishListener.onFinish(true);
                }
            }

            @Override
            public void onSuccess() {
                finishListener.onFinish(true);
            }
        });
    }
}
