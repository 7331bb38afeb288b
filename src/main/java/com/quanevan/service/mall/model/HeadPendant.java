package com.quanevan.service.mall.model;

import com.quanevan.service.common.global.ServiceLocator;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** A head pendant dressed on the avatar: its image and when it runs out ("yyyy-MM-dd HH:mm:ss"). */
public class HeadPendant implements Serializable {
    public String url;
    public String expiringDate;

    /** True once the server time is past expiringDate; a pendant without a readable date never runs out. */
    public boolean isOverDued() {
        if (expiringDate == null || expiringDate.isEmpty()) {
            return false;
        }
        try {
            long expiry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(expiringDate).getTime();
            return ServiceLocator.appContext.serverClock.getServerTime() > expiry;
        } catch (ParseException e) {
            return false;
        }
    }
}
