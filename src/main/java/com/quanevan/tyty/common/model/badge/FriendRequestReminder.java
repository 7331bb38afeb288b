package com.quanevan.tyty.common.model.badge;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.social.model.FriendRequestResponse;

public class FriendRequestReminder extends CountReminder {

    public FriendRequestReminder(BadgeManager manager) {
        super(manager);
    }

    public void refresh() {
        Services.socialTopicService.listFriendRequests(new ResponseCallback() {
            @Override
            public void onFinish(Object result, Exception e) {
                handleResponse((FriendRequestResponse) result, e );
            }

            public void handleResponse(FriendRequestResponse response, Exception ex) {
                if (response == null) {
                    return;
                }
                if (response.reqList != null) {
                    setCount(response.reqList.size());
                } else {
                    setCount(0);
                }
            }
        });
    }

    public void increment() {
        count++;
        notifyChanged();
    }

    public void decrement(int number) {
        if (count > 0 && number > 0) {
            if (count > number) {
                count -= number;
            } else {
                count = 0;
            }
            notifyChanged();
        }
    }

}
