/*
 * Builds the Start request that asks the server for a match. The header and body are filled from
 * global app state at construction, so toBundle can frame the request right after new.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

import com.quanevan.service.common.global.ServiceLocator;
import com.quanevan.tyty.common.app.AppGlobals;

public class MatchRequestPkg {

    public HeaderBase header;

    public Body body;

    public static class Body {
        public String iid;
        public String sid;
        public String uid;
        public String hn;
        public String pu;
    }

    /**
     * Reads AppGlobals and ServiceLocator fields directly, so the user session, profile,
     * institution and configs must already be loaded. Otherwise a null reference throws here.
     * sessionId is left null, so Gson omits it from the header JSON.
     */
    public MatchRequestPkg() {

        header = new HeaderBase();
        header.st = eSocketType.Start;
        header.av = AppGlobals.runtimeConfig.appVersion.versionString;
        header.at = AppGlobals.getAppMode();
        header.dt = "0";
        header.lan = ServiceLocator.appContext.appInfo.language;
        header.token = ServiceLocator.appContext.userConfig.token;

        body = new Body();
        body.iid = AppGlobals.userSession.institution.id;
        body.sid = AppGlobals.appState.userConfig.serverIdUser;
        body.uid = AppGlobals.userSession.profile.userId;
        body.hn = AppGlobals.userSession.profile.hxUsername;
        body.pu = AppGlobals.userSession.profile.photourl;
    }

    public String toBundle() {
        return HeaderBase.toBundle(header, body);
    }
}
