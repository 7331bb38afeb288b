/*
 * Requests star rewards from the social post service and reports how many were granted. Listen
 * submissions are batched: each is keyed and tracked while in flight, and their stars and last
 * message are summed until none are pending. At that point the callback set via setCallback
 * receives the totals and the batch state clears. Record submissions skip this batching and answer
 * their own callback directly.
 */
package com.quanevan.tyty.common.model.user;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.model.holder.ActionTypes;

import java.util.ArrayList;
import java.util.LinkedList;

public class UserStarTask {

    private LinkedList<String> pendingKeys = new LinkedList<>();
    /**
     * Holds the keys sent in the current batch, so each content-and-page pair is sent at most once
     * until the batch is reported.
     */
    private ArrayList<String> submittedKeys = new ArrayList<>();
    private int starCount;
    private StarCallback callback = null;
    private String message = null;

    public void submitListen(String contentId, eContentType contentType, int pageIndex) {
        // Joins contentId and the page index, e.g. "b7" and 3 give "b73".
        String key = new StringBuilder(contentId).append(pageIndex).toString();
        if (submittedKeys.contains(key)) {
            return;
        }
        submittedKeys.add(key);
        pendingKeys.add(key);

        SStarArgu argu = SStarArgu.createListen(contentId, contentType);
        sendStar(argu, 5, new StarCallback() {
            @Override
            public void onResult(int star, String msg) {
                // Zero or negative results add nothing, but the message still replaces the
                // previous one, so the last answer's message wins.
                if (star > 0) {
                    starCount += star;
                }
                message = msg;
                pendingKeys.remove(key);

                finishIfIdle();
            }
        });
    }

    /**
     * Reports and resets only when nothing is pending and a callback is waiting. Without a
     * callback, the totals and submitted keys are kept, so repeated pages stay blocked.
     */
    private void finishIfIdle() {
        if (pendingKeys.size() == 0) {
            if (null != callback) {
                callback.onResult(starCount, message);
                callback = null;
                submittedKeys.clear();
                starCount = 0;
                message = null;
            }
        }
    }

    /**
     * If no listen request is pending, the callback fires at once with whatever has accumulated,
     * possibly 0 and null.
     */
    public void setCallback(StarCallback callback) {
        this.callback = callback;
        finishIfIdle();
    }

    public void submitRecord(String contentId, eContentType contentType, StarCallback callback) {
        SStarArgu argu = SStarArgu.createRecord(contentId, contentType);
        // Awards 30 stars on success, against 5 for a listen; the caller's callback is neither
        // stored nor batched.
        sendStar(argu, 30, callback);
    }

    /**
     * The starCount parameter shadows the field and is the amount reported on success. With a null
     * response, the callback gets 0 and null, and the STAR_CHANGED post does not run.
     */
    private void sendStar(SStarArgu argu, int starCount, StarCallback callback) {
        Services.socialPostService.postStar(argu, new ResponseCallback<SetStarResponse>() {

            @Override
            public void onFinish(SetStarResponse setStarResponse, Exception e) {
                if (null != setStarResponse) {
                    int s = 0;
                    String msg = null;
                    if (setStarResponse.isSucess()) {
                        s = starCount;
                    } else if (setStarResponse.isExceedDayLimit()) {
                        msg = setStarResponse.message;
                    }

                    if (null != callback) {
                        callback.onResult(s, msg);
                    }

                    AppGlobals.runtimeConfig.httpClient.sendDelayed(ActionTypes.STAR_CHANGED, null, 1000);
                } else if (null != callback) {
                    callback.onResult(0, null);
                }
            }
        });
    }

    public interface StarCallback {
        void onResult(int star, String message);
    }
}
