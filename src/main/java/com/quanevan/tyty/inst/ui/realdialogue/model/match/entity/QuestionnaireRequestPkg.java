/*
 * Builds the Question request. It takes the institution, user ids and profile level from
 * AppGlobals at construction and frames them with toBundle.
 */
package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

import com.quanevan.tyty.common.app.AppGlobals;

public class QuestionnaireRequestPkg {

    public HeaderBase header;

    public Body body;

    public static class Body {
        public String iid;
        public String sid;
        public String uid;
        public String lv;
    }

    /**
     * Unlike MatchRequestPkg, this sets only st in the header. The version, language, token and
     * sessionId stay null, so Gson leaves them out of the header JSON.
     */
    public QuestionnaireRequestPkg() {
        header = new HeaderBase();
        header.st = eSocketType.Question;

        body = new Body();
        body.iid = AppGlobals.userSession.institution.id;
        body.sid = AppGlobals.appState.userConfig.serverIdUser;
        body.uid = AppGlobals.userSession.profile.userId;
        body.lv = AppGlobals.userSession.profile.level;
    }

    public String toBundle() {
        return HeaderBase.toBundle(header, body);
    }
}
