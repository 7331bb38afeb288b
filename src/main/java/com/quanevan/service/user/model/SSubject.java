/*
 * Represents one course choice of a user, with its school, server and display fields, on top of
 * PreferenceConfig, which needs a Context. Equality looks only at courseType. A special
 * all-courses entry is built by getAllSubjectModle and recognised by isAllSubjectModle through a
 * localized name plus a marker instId.
 */
package com.quanevan.service.user.model;

import android.content.Context;

import com.quanevan.common.config.PreferenceConfig;
import com.quanevan.service.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SSubject extends PreferenceConfig {
    public String courseName;//课程名
    public String courseType;//课程标识
    public String role;
    public String userId;//用户ID
    public String instId;//学校ID
    public String instLogoUrl;//logo路径
    public String serverId;//serverId
    public String domain;//域名
    public String photoUrl;//头像路径
    public String title;//课程名称

    public SSubject(Context context) {
        super(context);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SSubject)) {
            return false;
        } else {
            if (this == other) {
                return true;
            } else {
                SSubject _other = (SSubject)other;
                // Only courseType is compared; two null courseTypes are equal.
                return this.courseType == null ? _other.courseType == null
                        : this.courseType.equals(_other.courseType);
            }
        }
    }


    /**
     * Marker instId shared by the two all-courses methods; changing it changes both the value
     * written and the value matched.
     */
    private static String EmptyInstID = "-2";
    public static SSubject getAllSubjectModle(Context context) {
        SSubject subject = new SSubject(context);
        // 所有课程选项
        subject.courseName = SkinFacade.getSkinString(R.string.title_all_subject);
        subject.instId = EmptyInstID;
        return subject;
    }
    //是否是全部课程选项
    public static boolean isAllSubjectModle(SSubject module) {
        // A null module gives false; the courseName must equal SkinFacade.getSkinString(R.string.title_all_subject) and
        // instId must be "-2".
        return (module != null
                && SkinFacade.getSkinString(R.string.title_all_subject).equals(module.courseName)
                && EmptyInstID.equals(module.instId));
    }

}
