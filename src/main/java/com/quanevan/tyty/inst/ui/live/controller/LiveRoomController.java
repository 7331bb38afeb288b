/*
 * Runs the teacher-side moderation actions of a live room. These are flower gifts, hand-raise and
 * speak permissions, link-mic rejection and mic bans. Each public method pairs a server request
 * through Services with an IM command sent through the presenter. The room id comes from
 * presenter.liveContext, and local user and imRoom state is updated before the caller hears back
 * through a BooleanFinishListener. Most methods call the server first and send the IM command only
 * after the server accepts. setMicBan reverses that order, and setUserMic sends both at once.
 */
package com.quanevan.tyty.inst.ui.live.controller;

import android.content.Context;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.ToastUtils;
import com.quanevan.common.app.AppContext;
import com.quanevan.common.cominterface.BooleanFinishListener;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.LikeShareResponse;
import com.quanevan.service.social.model.course.SLiveOnlineUser;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live_v2.MessageSendCallback;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LiveRoomController {
    /**
     * Shared by every method: it supplies the room id, the self user, IM sending (sendCmdToUser,
     * sendCmdToGroup, groupIm) and the imRoom audio state.
     */
    private BaseLivePresenter presenter;

    public LiveRoomController(BaseLivePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Records the gift on the server with pointCount, shows a success toast, then sends
     * GIVE_FLOWERS to the user. finishListener gets the send result, or false with no command sent
     * if the server call fails.
     */
    public void presentFlowers(final SUser user, final int pointCount, final BooleanFinishListener finishListener) {
        // Taken before the async call, so the success toast goes to the activity that was on top
        // when the gift started. The error path instead looks up the top activity at response
        // time.
        final BaseActivity activity = AppGlobals.appState.uiManager.getTopActivity();
        Services.shareService.likeLecture(presenter.liveContext.getRoomId(), user.userId, pointCount, new ResponseCallback<LikeShareResponse>(){
            @Override
                public void onFinish(LikeShareResponse response, Exception exception) {
                    //show msg
                    String serviceResult = SkinFacade.getSkinString(R.string.description_z_song);
                    // A true result means the server accepted the gift. Otherwise handleResult
                    // deals with the error using serviceResult, and only false is reported.
                    if(ErrorToaster.handleResult(AppContext.instance.uiManager.getTopActivity(), response, exception, serviceResult, false, true)){
                        ToastUtils.makeToast(activity, SkinFacade.getSkinString(R.string.message_tst_presented_successfully), Toast.LENGTH_SHORT).show();
                        //send msg, then get flowers
                        presenter.sendCmdToUser(user, eCmdType.GIVE_FLOWERS, new MessageSendCallback() {
                            @Override
                            public void onResult(boolean result) {
                                finishListener.onFinish(result);
                                if(result){
                                    // The reward is not applied here: onUserRewarded with the IM
                                    // id runs only when the presenter later fires its pending
                                    // callbacks.
                                    presenter. addPendingCallback(new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean result) {
                                            presenter.onUserRewarded(user.txImUserId);
                                        }
                                    });
                                }
                            }
                        });
                    }else{
                        finishListener.onFinish(false);
                    }
                }});
    }

    /**
     * Server first with "allow" or "forbid". On success the self hasHand flag is set and
     * HANDS_ALLOW or HANDS_BAN is broadcast to the group. The listener gets false only when the
     * server rejects; after a server success it gets true even if the broadcast fails.
     */
    public void setHandPermission(Context context, final boolean allow, BooleanFinishListener listener) {
        Services.socialActivityService.updateHand(allow ? "allow" : "forbid", presenter.liveContext.getRoomId(), new ResponseCallback<BaseResponse>(){
                @Override
                public void onFinish(BaseResponse response, Exception exception) {
                    if(ErrorToaster.handleResultSilently(context, response, exception)){
                        //set rules
                        presenter.liveContext.getSelfUser().hasHand = allow;
                        presenter.sendCmdToGroup(allow ? eCmdType.HANDS_ALLOW : eCmdType.HANDS_BAN, new MessageSendCallback() {
                            @Override
                            public void onResult(boolean result) {
                                // Runs whatever the broadcast result: forbidding passes false to
                                // setUserMuted and allowing passes true, both with a null user id.
                                if(!allow){
                                    presenter.imRoom.setUserMuted(null, false);
                                }else{
                                    presenter.liveContext.getSelfUser().hasHand = true;
                                    presenter.imRoom.setUserMuted(null, true);
                                }
                                if(result){
                                    listener.onFinish(true);
                                }else{
                                    listener.onFinish(true);
                                }
                            }
                        });
                    }else{
                        //set fail
                        listener.onFinish(false);
                    }
                }
            });
    }

    /**
     * The reject command goes out first, and the hand is put down on the server only if it was
     * delivered. setUserMuted(id, false) runs only when both steps succeed, and after the listener
     * has already been told.
     */
    public void rejectLinkMic(final SLiveOnlineUser user, final BooleanFinishListener listener){
        presenter.sendCmdToUser(user, eCmdType.LINK_MIC_REJECT, new MessageSendCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    putHandDown(user.userId, user.txImUserId,new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean result) {
                            listener.onFinish(result);
                            if (result) {
                                presenter.getImRoom().setUserMuted(user.txImUserId, false);
                            }
                        }
                    });
                }else{
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * Posts "down_hand" for the user in this room. checkServiceResult, given the skinned message
     * string, decides the boolean handed back.
     */
    private void putHandDown(final String userId, final String txImUserId, final BooleanFinishListener listener){
        Services.socialActivityService.updateLiveRoomHandPerson(presenter.liveContext.getRoomId(), userId, "down_hand", new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception exception) {
                if (presenter.checkServiceResult(response, exception,SkinFacade.getSkinString(R.string.tst_q_qiu))) {
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * Room-wide speak switch. After the server accepts, hasSpeak and setMicFor(null, allow) are
     * applied before the MESSAGE_ALLOW or MESSAGE_BAN broadcast. Local state therefore changes
     * even if the broadcast fails, and the listener still gets true.
     */
    public void setSpeakPermission(Context context, final boolean allow, final BooleanFinishListener listener) {
        Services.socialActivityService.speakAll(allow ? "allow" : "forbid", presenter.liveContext.getRoomId(), new ResponseCallback<BaseResponse>(){
                @Override
                public void onFinish(BaseResponse response, Exception exception) {
                    if (ErrorToaster.handleResultSilently(context, response, exception)){
                        //set rules
                        presenter.liveContext.getSelfUser().hasSpeak = allow;
                        presenter.getImRoom().setMicFor(null, allow);
                        presenter.sendCmdToGroup(allow ? eCmdType.MESSAGE_ALLOW : eCmdType.MESSAGE_BAN, new MessageSendCallback() {
                            @Override
                            public void onResult(boolean result) {
                                if(result){
                                    listener.onFinish(true);
                                }else{
                                    listener.onFinish(true);
                                }
                            }
                        });
                    }else{
                        //set fail
                        listener.onFinish(false);
                    }

                }
            });
    }

    /**
     * Per-user version of the speak switch, and the listener may be null here. Success is checked
     * directly on exception, response and isSucess rather than through ErrorToaster, so no error
     * is shown.
     */
    public void setUserSpeak(final Context context, final SLiveOnlineUser user, final boolean allow, final BooleanFinishListener listener){
        Services.socialActivityService.speakPersonal(allow ? "allow" : "forbid", presenter.liveContext.getRoomId(), user.userId, new ResponseCallback<BaseResponse>() {
            @Override
            public void onFinish(BaseResponse response, Exception exception) {
                //set rules
                if(exception == null && response!=null && response.isSucess()){
                    presenter.sendCmdToUser(user, !allow ? eCmdType.MESSAGE_BAN : eCmdType.MESSAGE_ALLOW, new MessageSendCallback() {
                        @Override
                        public void onResult(boolean result) {
                            // The listener hears true before user.hasSpeak and the mic are
                            // updated, and these updates happen even when the command was not
                            // delivered.
                            if(listener!=null)
                                listener.onFinish(true);
                            //set speak state
                            user.hasSpeak = allow;
                            presenter.getImRoom().setMicFor(user.txImUserId, allow);
                        }
                    });
                }else{
                    //setSpeak fail
                    if(listener!=null)
                        listener.onFinish(false);
                }
            }
        });
    }

    /**
     * The order is reversed from the other setters: MIC_BAN or REMOVE_MIC_BAN is broadcast first,
     * and the cloud room state for "all" is sent only if the broadcast succeeded.
     */
    public void setMicBan(final boolean ban, final BooleanFinishListener listener) {
        //set rules
        presenter.sendCmdToGroup(ban ? eCmdType.MIC_BAN : eCmdType.REMOVE_MIC_BAN, new MessageSendCallback() {
            @Override
            public void onResult(boolean result) {
                if(result){
                    Services.socialActivityService.setCloudRoomState(presenter.liveContext.getRoomId(), null, "all", ban ? "forbid" : "allow", new ResponseCallback<BaseResponse>() {
                        @Override
                        public void onFinish(BaseResponse response, Exception exception) {
                            if (presenter.checkServiceResult(response, exception, "")) {
                                //set mic state
                                presenter.liveContext.getSelfUser().isMute = ban;
                                presenter.getImRoom().setMicEnabled(null, ban);
                            }
                            listener.onFinish(presenter.checkServiceResult(response, exception, ""));
                        }
                    });
                }else{
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * The server request and the CLOSE_MIC or OPEN_MIC command are sent in parallel, with no
     * ordering between them. The server result is only checked, so the listener reflects the
     * command delivery alone.
     */
    public void setUserMic(final SUser user, final boolean allow, final BooleanFinishListener listener) {
        Services.socialActivityService.setCloudRoomState(presenter.liveContext.getRoomId(), user.userId, "personal", allow ? "forbid" : "allow", new ResponseCallback<BaseResponse>() {
            @Override
                public void onFinish(BaseResponse response, Exception exception) {
                    //setMic(close if allow, open if not)
                    presenter.checkServiceResult(response, exception, "");
                }
            });
        //close or open the user's mic
        presenter.groupIm.sendCommandInternal(allow ? eCmdType.CLOSE_MIC : eCmdType.OPEN_MIC, user.txImUserId, new MessageSendCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    // The local mic state follows the command, so it is untouched when delivery
                    // fails.
                    presenter.imRoom.setMicEnabled(user.txImUserId, allow);
                }
                listener.onFinish(result);
            }
        });
    }
}
