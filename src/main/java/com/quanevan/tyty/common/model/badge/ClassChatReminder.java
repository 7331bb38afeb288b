package com.quanevan.tyty.common.model.badge;

import android.widget.TextView;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.message.model.MessageDotsResponse;
import com.quanevan.service.message.model.SMessageDot;
import com.quanevan.service.message.model.eDotType;

import java.util.List;

public class ClassChatReminder {

    private ClassChatCircleStore store;

    private BadgeManager host;

    public ClassChatReminder(BadgeManager manager) {
        this.host = manager;
        store = new ClassChatCircleStore();
    }

    public void refresh() {
        Services.messageService.getMessageDots(new ResponseCallback() {

            @Override
            public void onFinish(Object result, Exception e) {
                handleDots((MessageDotsResponse) result, e);
            }

            public void handleDots(MessageDotsResponse response, Exception e) {
                if (response != null && response.isSucess()) {
                    if (response.dots != null) {
                        addDots(response.dots);
                    }
                }
            }

        });
    }

    public void addDots(List<SMessageDot> dots) {
        for (SMessageDot message : dots) {
            if (message.dotType == eDotType.class_cycle) {
                store.addId(ClassChatCircleStore.class_keyFor(message.groupId), message.id);
                clearGroup(message.groupId);
            }
        }
    }

    public void bindView(TextView view, String groupId, boolean link, boolean remove) {
        host.bindView(view, ClassChatCircleStore.class_keyFor(groupId), link, remove, store);
    }

    public void bindViewVisible(TextView view, String groupId, boolean allowZero) {
        bindView(view, groupId, allowZero, true);
    }

    public void bindAllView(TextView view) {
        host.bindView(view, ClassChatCircleStore.kClassChatAllKey, false, true, store);
    }

    public void clearGroup(String groupId) {
        host.refreshKey(ClassChatCircleStore.class_keyFor(groupId));
        host.refreshKey(ClassChatCircleStore.kClassChatAllKey);
    }

    public void markGroupRead(final String groupId) {
        final List<String> ids = store.idsFor(groupId);
        if (ids != null && ids.size() > 0) {
            Services.messageService.clearMessageDots(ids, new ResponseCallback() {
                @Override
                public void onFinish(Object result, Exception e) {
                    handleResponse((BaseResponse) result, e);
                }

                public void handleResponse(BaseResponse response, Exception e) {
                    if (response != null && response.isSucess()) {
                        store.clear(ClassChatCircleStore.class_keyFor(groupId));
                        clearGroup(groupId);
                    }
                }
            });
            ids.clear();
        }
    }
}
