package com.quanevan.tyty.common.model.badge;

import android.widget.TextView;

import com.quanevan.service.common.BaseResponse;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.message.model.MessageDotsResponse;
import com.quanevan.service.message.model.SMessageDot;
import com.quanevan.service.message.model.eDotType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing the ReminderSource interface this class wraps the business
 * logic to deal with the eDotType kind of reminders.
 *
 * <p>Each instance manages reminders sent by the server. It adds and removes
 * reminders, updates the store accordingly and notifies the host manager as
 * appropriate. It also implements the ReminderSource interface in order to
 * handle the displays of notification dots and the internal store. So this
 * can be seen as a sub module of the BadgeManager overall logic.
 */
public class ServiceMessageReminder implements ReminderSource {

    private final String keyPrefix = "ServiceMessageReminderKey_";
    private final int keyPrefixLength = 26;

    Map<eDotType, List<String>> idsByType = new HashMap<>();
    private BadgeManager host;

    public ServiceMessageReminder(BadgeManager manager) {
        this.host = manager;
    }

    /* Asynchronous methods */
    public void refresh() {
        if (idsByType != null && idsByType.size() > 0) {
            // If we're going to refresh, we make sure we first empty the store
            idsByType.clear();
        }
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
    /* End of asynchronous methods */

    /**
     * Adds the given dots to the store.
     *
     * @param dots The list of dots sent by the server
     */
    public void addDots(List<SMessageDot> dots) {
        // Propagate them to the internal store
        storeDots(dots);
        for (eDotType type : idsByType.keySet()) {
            if (type != eDotType.check_task
                    && eDotType.class_notice != type
                    && eDotType.class_cycle != type
                    && eDotType.inst_notice != type
                    && eDotType.inst_moment != type
                    && eDotType.lecture_add != type
                    && eDotType.lecture_start != type
                    && eDotType.lecture_done != type
                    && eDotType.points_redemption != type) {
                // Also sends the confirmation to the server so it removes it
                // from the server's store
                markTypeRead(type);
            }
            host.refreshKey(keyFor(type));
        }
    }

    /**
     * Adds the given dots to the store and refreshes the given type.
     *
     * @param dots The list of dots sent by the server
     */
    public void addDotsFor(eDotType type, List<SMessageDot> dots) {
        // Propagate them to the internal store
        storeDots(dots);
        host.refreshKey(keyFor(type));
    }

    private void storeDots(List<SMessageDot> dots) {
        for (SMessageDot message : dots) {
            if (message.dotType == null) {
                continue;
            }
            List<String> ids = idsByType.get(message.dotType);
            if (ids == null) {
                // This is the first time we've seen this type
                ids = new ArrayList<>();
                ids.add(message.id);
                idsByType.put(message.dotType, ids);
            } else {
                // If we've seen this type before, add the id unless it is
                // already known; a known id ends the processing of the list.
                boolean exists = false;
                for (String id : ids) {
                    if (id.equals(message.id)) {
                        exists = true;
                        break;
                    }
                }
                if (exists) {
                    break;
                }
                ids.add(message.id);
            }
        }
    }

    /**
     * Returns the number of dots stored for the given type.
     *
     * @param type The type of dot to count
     */
    public int countOf(eDotType type) {
        int count = 0;
        List<String> ids = idsByType.get(type);
        if (ids != null) {
            count = ids.size();
        }
        return count;
    }

    /**
     * Binds the number of dots for the given type with the given TextView.
     *
     * @param type The type of dots the view should count
     * @param view The TextView to be updated
     */
    public void bindCountView(eDotType type, TextView view) {
        host.bindView(view, keyFor(type), true, false, this);
    }

    /**
     * Binds the dots for the given type to the given TextView.
     *
     * @param type The type of dots the view should show
     * @param view The TextView to be updated
     */
    public void bindDotView(eDotType type, TextView view) {
        host.bindView(view, keyFor(type), false, true, this);
    }

    public void bindKeyView(eDotType type, TextView view) {
        host.unbindView(view, keyFor(type));
    }

    /**
     * Clears the badge for the given type.
     *
     * @param type The type of dots to clear
     */
    public void clearType(eDotType type) {
        if (type != null) {
            host.clearKey(keyFor(type));
        }
    }

    /**
     * Notifies the server about the dots for the given type, removes
     * them from the app's in-memory store and clears the badge.
     *
     * @param type The type of dots to remove
     */
    public void resetType(eDotType type) {
        if (type != null) {
            markTypeRead(type);
            host.clearKey(keyFor(type));
        }
    }

    private String keyFor(eDotType type) {
        String key = null;
        if (type != null) {
            key = String.format("%s%s", keyPrefix, type.toString());
        }
        return key;
    }

    public void refreshType(final eDotType type) {
        Services.messageService.getMessageDotsByType(type, new ResponseCallback() {

            @Override
            public void onFinish(Object result, Exception e) {
                handleDots((MessageDotsResponse) result, e);
            }

            public void handleDots(MessageDotsResponse response, Exception e) {
                if (response != null && response.isSucess()) {
                    if (response.dots != null) {
                        addDotsFor(type, response.dots);
                    }
                }
            }

        });

    }

    private eDotType typeFromKey(String key) {
        eDotType type = null;
        if (key != null && key.length() > keyPrefixLength) {
            type = eDotType.valueOf(key.substring(keyPrefixLength));
        }
        return type;
    }

    @Override
    public int getCount(String key) {
        eDotType type = typeFromKey(key);
        return countOf(type);
    }

    @Override
    public void clear(String key) {
        eDotType type = typeFromKey(key);
        markTypeRead(type);
    }

    private void markTypeRead(eDotType type) {
        // Tells the server the dots of this type were read
        // and deletes them from the store
        if (type != null) {
            List<String> ids = idsByType.get(type);
            if (ids != null && ids.size() > 0) {
                Services.messageService.clearMessageDots(ids, new ResponseCallback() {
                    @Override
                    public void onFinish(Object result, Exception e) {
                        handleResponse((BaseResponse) result, e);
                    }

                    public void handleResponse(BaseResponse response, Exception e) {
                        if (response != null && response.isSucess()) {
                        }
                    }
                });
                ids.clear();
            }
        }
    }

}
