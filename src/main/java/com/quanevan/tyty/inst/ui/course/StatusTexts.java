/*
 * Maps lecture status, course status and data operation enums to the skin strings shown to users.
 * Each method returns its own fallback for null input. A value with no case falls through the
 * switch to a second fallback.
 */
package com.quanevan.tyty.inst.ui.course;

import com.quanevan.service.social.model.course.eCourseStatus;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class StatusTexts {

    /**
     * Null and any status without a case both give an empty string.
     */
    public static String getLectureStatusText(eLectureStatus status){
        if(status == null) return "";

        switch (status){
            case not_start:
               return SkinFacade.getSkinString(R.string.description_wbj);
            case done:
               return SkinFacade.getSkinString(R.string.description_c_qin);
            case absent:
               return SkinFacade.getSkinString(R.string.description_k_ke);
            case leave:
               return SkinFacade.getSkinString(R.string.description_q_jia);
            case doing:
               return SkinFacade.getSkinString(R.string.description_skz);
            case extra:
               return SkinFacade.getSkinString(R.string.description_b_ke);
           // The three extra-lesson outcomes each have their own resource. not_start and doing use
           // different resources from their course-status namesakes.
           case extra_done:
               return SkinFacade.getSkinString(R.string.description_bkywc);
           case absent_extra_done:
               return SkinFacade.getSkinString(R.string.description_kkyb);
           case leave_extra_done:
               return SkinFacade.getSkinString(R.string.description_qjyb);
        }

        return "";
    }

    /**
     * Null and any status without a case both give an empty string.
     */
    public static String getCourseStatusText(eCourseStatus status){
        if(status == null) return "";

        switch (status){
            case not_start:
               return SkinFacade.getSkinString(R.string.description_wks);
            case done:
               return SkinFacade.getSkinString(R.string.description_ywj);
            case doing:
               return SkinFacade.getSkinString(R.string.description_jxz);
        }

        return "";
    }

    /**
     * Null gives "-", while a value with no case gives "—", so the two cases can be told apart on
     * screen.
     */
    public static String getDataOperText(eDataOper dataOper){
        if(dataOper == null) return "-";

        switch (dataOper){
            // consuming, absenteeism and leave reuse the lecture-status resources for done, absent
            // and leave. This keeps attendance rows worded the same as lesson states.
            case consuming:
                return SkinFacade.getSkinString(R.string.description_c_qin);
            case absenteeism:
                return SkinFacade.getSkinString(R.string.description_k_ke);
            case leave:
                return SkinFacade.getSkinString(R.string.description_q_jia);
            case append:
                return SkinFacade.getSkinString(R.string.description_g_ke);
            case reduce:
                return SkinFacade.getSkinString(R.string.description_t_ke);
            // set shares append's resource, so both show the same label.
            case set:
                return SkinFacade.getSkinString(R.string.description_g_ke);
            case change:
               return SkinFacade.getSkinString(R.string.description_h_ban_huan);
            // These two values take their text from SkinFacade's enum string lookup instead of a
            // fixed resource id.
            case absent_extra_done:
                return SkinFacade.getEnumString(eDataOper.absent_extra_done);
            case leave_extra_done:
                return SkinFacade.getEnumString(eDataOper.leave_extra_done);
        }

        return "—";
    }
}
