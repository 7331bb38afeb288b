/*
 * Describes one shared assignment in a group, with its content, workcell dates and status, review
 * ids and counts. getWorkcellStatus maps workcellStatus to a skin string, hasReview checks the
 * review ids, and the deprecated getStatus normalizes the private status field.
 */
package com.quanevan.service.social.model;

import android.text.TextUtils;

import com.quanevan.common.cominterface.Identifiable;
import com.quanevan.service.R;
import com.quanevan.service.common.EmptyModel;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmReview;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.user.model.SUser;

import java.io.Serializable;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SShareAssignment implements Identifiable, Serializable {
    public String id;
    public String groupId;
    public String lessonId;
    public String name;
    public String title;
    public String shareType;

    public eContentType contentType;
    public int lessonCount;
    public eAssignType assignType;
    /**
     * Private; read only through getStatus.
     */
    private String status;
    public eWorkcellType workcellType;
    public String snapshotUrl; //"图片文件key|图片文件size|图片文件sha1|图片文件datakey;音频文件key|音频文件size|...;图片文件key|图片文件size|...;..."
    public String description;
    public SUser user;
    public int flower;
    public int playCount;
    public int likeCount;
    public int commentCount;
    public String smileUrl;

    //复制信息
    public String startDate;
    public String endDate;
    public String workcellStatus;
    public String audioReviewId;
    public String textReviewId;

    public SElmReview review;

    public String mediaId;
    public String date;
    public int duration;

    /**
     * Same mapping as in SShare: "done" to description_ywj, "ongoing" to description_jxz, null and
     * anything else to description_wks.
     */
    public String getWorkcellStatus() {
        if(workcellStatus == null) {
            return SkinFacade.getSkinString(R.string.description_wks);
        }
        if (workcellStatus.equals("publishing")) {
            return SkinFacade.getSkinString(R.string.description_wks);
        } else if (workcellStatus.equals("done")) {
            return SkinFacade.getSkinString(R.string.description_ywj);
        } else if (workcellStatus.equals("ongoing")) {
            return SkinFacade.getSkinString(R.string.description_jxz);
        } else {
            return SkinFacade.getSkinString(R.string.description_wks);
        }
    }

    //额外参数
    public EmptyModel localFlag;
    public String bookLevel;
    public eBookType bookType;
    public String ageDesc;
    public eVoiceAssessType voiceAssess;


    public boolean hasAgeDesc() {
        return  !TextUtils.isEmpty(ageDesc);
    }

    /**
     * Identifiable identity is the assignment id.
     */
    @Override
    public String getID() {
        return id;
    }

    /**
     * True when the review's mediaId or either review id field passes ErrorToaster.isValidId;
     * review is null-checked before its mediaId is read.
     */
    public boolean hasReview() {
        return (review != null && ErrorToaster.isValidId(review.mediaId)) ||
                (ErrorToaster.isValidId(textReviewId)) ||
                (ErrorToaster.isValidId(audioReviewId));
    }

    /**
     * Returns status only when it is exactly "publishing", "done" or "ongoing"; null and any other
     * value read as "publishing", so "paused" returns "publishing".
     */
    @Deprecated
    public String getStatus() {
        if(status == null) {
            return "publishing";
        }
        if (status.equals("publishing")) {
            return "publishing";
        } else if (status.equals("done")) {
            return "done";
        } else if (status.equals("ongoing")) {
            return "ongoing";
        } else {
            return "publishing";
        }
    }
}
