/*
 * Classifies a share as homework when its content type is CustomAnswer, Agc, Solvent or AgcShow;
 * any other type, null included, yields false.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;

public class ShareTypeChecker {
    public static boolean isHomeworkShare(SShare share) {
        if(share.contentType == eContentType.CustomAnswer ||
                share.contentType == eContentType.Agc ||
                share.contentType == eContentType.Solvent ||
                share.contentType == eContentType.AgcShow){
            return true;
        }
        return false;
    }
}
