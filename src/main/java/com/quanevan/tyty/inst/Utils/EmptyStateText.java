/*
 * Picks the localized empty-state and hint texts for the signed-in user's role. Each text is
 * resolved through SkinFacade at call time, so the active skin's strings apply. Every method
 * checks roles in the same order: admin or manager first, then teacher, then student, so a session
 * that matches several roles gets the first match. Several admin branches also check whether the
 * user is a teacher-admin and whether the web-view main mode setting is on. When no role check
 * passes, the method returns null, so callers must handle a null text.
 */
package com.quanevan.tyty.inst.Utils;

import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * 无数据提醒文字生成器
 */
public class EmptyStateText {
    /**
     * 无数据提醒文字生成器
     */
    public static String getEmptyWorkHeader() {
        String header = null;
        // Admins, managers and teachers all get the explanation-work header; only students get the
        // record-work header.
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_header_no_explanation_work_yet);
        } else if (AppGlobals.userSession.isTeacher()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_header_no_explanation_work_yet);
        } else if (AppGlobals.userSession.isStudent()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_header_no_record_work_yet);
        }
        return header;
    }

    /**
     * 无数据提醒文字生成器
     */
    public static String getEmptyWorkContent() {
        // Work content text: admins and managers share the admin string, while teachers and
        // students each get their own.
        String header = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            // For admins and managers the result is the admin content string whichever way this
            // teacher-admin check goes.
            if (AppGlobals.userSession.isTeacherAdmin() && AppGlobals.kidsSetting.isWebViewMainModeEnable) {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_no_explanation_work_yet_admin);
            } else {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_no_explanation_work_yet_admin);
            }
        } else if (AppGlobals.userSession.isTeacher()) {
            // A teacher who is not also an admin or manager gets the teacher-specific explanation
            // text; admins who teach never reach this branch.
            header = SkinFacade.getSkinString(R.string.nodata_message_content_no_explanation_work_yet_tea);
        } else if (AppGlobals.userSession.isStudent()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_no_record_work_yet);
        }
        return header;
    }

    /**
     * Hint shown for content management: admins and managers share one string, teachers and
     * students each have their own, and a session with no matching role gets null.
     */
    public static String getContentManageHint() {
        String header = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            if (AppGlobals.userSession.isTeacherAdmin() && AppGlobals.kidsSetting.isWebViewMainModeEnable) {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_content_manage_admin_stx);
            } else {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_content_manage_admin_stx);
            }
        } else if (AppGlobals.userSession.isTeacher()) {
            // Reached only when the session is neither admin nor manager, so an admin who is also
            // a teacher never gets this teacher hint.
            header = SkinFacade.getSkinString(R.string.nodata_message_content_content_manage_tea_stx);
        } else if (AppGlobals.userSession.isStudent()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_content_manage_stu_stx);
        }
        return header;
    }


    /**
     * Share-list header: admins, managers and teachers get the teacher-share header, and students
     * get the no-creation header.
     */
    public static String getEmptyShareHeader() {
        String header = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_header_no_content_teacher_share);
        } else if (AppGlobals.userSession.isTeacher()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_header_no_content_teacher_share);
        } else if (AppGlobals.userSession.isStudent()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_header_no_creation_work_yet);
        }
        return header;
    }

    public static String getEmptyCreationContent() {
        String header = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            // An admin or manager who is also a teacher-admin, with web-view main mode on, gets
            // the teacher text; for example, a teacher-admin with the mode off falls through to
            // the admin text.
            if (AppGlobals.userSession.isTeacherAdmin() && AppGlobals.kidsSetting.isWebViewMainModeEnable) {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_mine_no_creation_work_yet_tea);
            } else {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_mine_no_creation_work_yet_admin);
            }
        } else if (AppGlobals.userSession.isTeacher()) {
            // Plain teachers get the same teacher text that teacher-admins in web-view main mode
            // get above.
            header = SkinFacade.getSkinString(R.string.nodata_message_content_mine_no_creation_work_yet_tea);
        } else if (AppGlobals.userSession.isStudent()) {
            // Students get the _stu creation text here, while getEmptyCreationContentStudent
            // returns the _student variant instead.
            header = SkinFacade.getSkinString(R.string.nodata_message_content_mine_no_creation_work_yet_stu);
        }
        return header;
    }

    /**
     * Uses the same role rules as getEmptyCreationContent, but returns the span variants of the
     * creation texts.
     */
    public static String getEmptyCreationSpanContent() {
        String header = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            // Same gate as the creation content text: teacher-admin plus web-view main mode gives
            // the teacher span text, and otherwise the admin span text.
            if (AppGlobals.userSession.isTeacherAdmin() && AppGlobals.kidsSetting.isWebViewMainModeEnable) {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_mine_no_creation_work_span_yet_tea);
            } else {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_mine_no_creation_work_span_yet_admin);
            }
        } else if (AppGlobals.userSession.isTeacher()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_mine_no_creation_work_span_yet_tea);
        } else if (AppGlobals.userSession.isStudent()) {
            // Example: a session that is only a student skips the admin and teacher checks and
            // gets the _stu span text.
            header = SkinFacade.getSkinString(R.string.nodata_message_content_mine_no_creation_work_span_yet_stu);
        }
        return header;
    }

    /**
     *  点击创建
     */
    public static String getCreateDescription() {
        // Every matched role gets description_create, so the role checks only decide between that
        // string and null.
        String str = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            str = SkinFacade.getSkinString(R.string.description_create);
        } else if (AppGlobals.userSession.isTeacher()) {
            str = SkinFacade.getSkinString(R.string.description_create);
        } else if (AppGlobals.userSession.isStudent()) {
            str = SkinFacade.getSkinString(R.string.description_create);
        }
        return str;
    }

    /**
     * Matches getEmptyCreationContent, except that students get the _student string rather than
     * the _stu one.
     */
    public static String getEmptyCreationContentStudent() {
        String header = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            // With the teacher-admin flag set but web-view main mode off, the admin string below
            // is chosen.
            if (AppGlobals.userSession.isTeacherAdmin() && AppGlobals.kidsSetting.isWebViewMainModeEnable) {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_mine_no_creation_work_yet_tea);
            } else {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_mine_no_creation_work_yet_admin);
            }
        } else if (AppGlobals.userSession.isTeacher()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_mine_no_creation_work_yet_tea);
        } else if (AppGlobals.userSession.isStudent()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_mine_no_creation_work_yet_student);
        }
        return header;
    }

    /**
     * Matches getEmptyCreationSpanContent, except that students get the _student span string.
     */
    public static String getEmptyCreationSpanContentStudent() {
        String header = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            if (AppGlobals.userSession.isTeacherAdmin() && AppGlobals.kidsSetting.isWebViewMainModeEnable) {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_mine_no_creation_work_span_yet_tea);
            } else {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_mine_no_creation_work_span_yet_admin);
            }
        } else if (AppGlobals.userSession.isTeacher()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_mine_no_creation_work_span_yet_tea);
        } else if (AppGlobals.userSession.isStudent()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_mine_no_creation_work_span_yet_student);
        }
        return header;
    }

    /**
     * All three role groups get description_create_subject; a session with no matching role gets
     * null.
     */
    public static String getCreateSubjectDescription() {
        String str = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            str = SkinFacade.getSkinString(R.string.description_create_subject);
        } else if (AppGlobals.userSession.isTeacher()) {
            str = SkinFacade.getSkinString(R.string.description_create_subject);
        } else if (AppGlobals.userSession.isStudent()) {
            str = SkinFacade.getSkinString(R.string.description_create_subject);
        }
        return str;
    }

    /**
     * 无数据提醒文字生成器-我的配音
     */
    public static String getEmptyDubbingHeader() {
        // The dubbing header is the same for every matched role, so the checks only separate a
        // known role from null.
        String header = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_header_no_dubbing_work_yet);
        } else if (AppGlobals.userSession.isTeacher()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_header_no_dubbing_work_yet);
        } else if (AppGlobals.userSession.isStudent()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_header_no_dubbing_work_yet);
        }
        return header;
    }


    /**
     * 无数据提醒文字生成器-我的配音
     */
    public static String getEmptyDubbingContent() {
        String header = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            // Teacher-admins with web-view main mode on share the teacher dubbing text; other
            // admins and managers get the admin text.
            if (AppGlobals.userSession.isTeacherAdmin() && AppGlobals.kidsSetting.isWebViewMainModeEnable) {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_no_dubbing_work_yet_tea);
            } else {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_no_dubbing_work_yet_admin);
            }
        } else if (AppGlobals.userSession.isTeacher()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_no_dubbing_work_yet_tea);
        } else if (AppGlobals.userSession.isStudent()) {
            // Students get the dubbing content string without a role suffix.
            header = SkinFacade.getSkinString(R.string.nodata_message_content_no_dubbing_work_yet);
        }
        return header;
    }

    /**
     * 配音说明文字
     */
    public static String getDubbingDescription() {
        String str = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            // Teacher-admins in web-view main mode, and plain teachers, get the material dubbing
            // text; other admins and managers get the manager variant.
            if (AppGlobals.userSession.isTeacherAdmin() && AppGlobals.kidsSetting.isWebViewMainModeEnable) {
                str = SkinFacade.getSkinString(R.string.description_metrial_dubbing);
            } else {
                str = SkinFacade.getSkinString(R.string.description_metrial_manager_dubbing);
            }
        } else if (AppGlobals.userSession.isTeacher()) {
            str = SkinFacade.getSkinString(R.string.description_metrial_dubbing);
        } else if (AppGlobals.userSession.isStudent()) {
            // Students get a different description, the auto-dubbing study text, from every other
            // role.
            str = SkinFacade.getSkinString(R.string.description_study_auto_dubbing);
        }
        return str;
    }


    /**
     * The favorites header is one string for every matched role.
     */
    public static String getEmptyFavoriteHeader() {
        String header = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_header_no_favorite_content_yet);
        } else if (AppGlobals.userSession.isTeacher()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_header_no_favorite_content_yet);
        } else if (AppGlobals.userSession.isStudent()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_header_no_favorite_content_yet);
        }
        return header;
    }

    public static String getEmptyFavoriteContent() {
        String header = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            // Admins and managers get the admin favorites text on either side of this check;
            // teachers and students have their own texts.
            if (AppGlobals.userSession.isTeacherAdmin() && AppGlobals.kidsSetting.isWebViewMainModeEnable) {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_no_favorite_content_yet_admin);
            } else {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_no_favorite_content_yet_admin);
            }
        } else if (AppGlobals.userSession.isTeacher()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_no_favorite_content_yet_tea);
        } else if (AppGlobals.userSession.isStudent()) {
            // Example: a pure student session returns the _stu favorites text, and a session with
            // no role flags returns null.
            header = SkinFacade.getSkinString(R.string.nodata_message_content_no_favorite_content_yet_stu);
        }
        return header;
    }

    /**
     * Returns the same strings, by the same rules, as getContentManageHint.
     */
    public static String getContentManageHintAlt() {
        String header = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            if (AppGlobals.userSession.isTeacherAdmin() && AppGlobals.kidsSetting.isWebViewMainModeEnable) {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_content_manage_admin_stx);
            } else {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_content_manage_admin_stx);
            }
        } else if (AppGlobals.userSession.isTeacher()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_content_manage_tea_stx);
        } else if (AppGlobals.userSession.isStudent()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_content_manage_stu_stx);
        }
        return header;
    }

    /**
     * The favorites hint is a single string for every matched role, and null otherwise.
     */
    public static String getFavoriteContentHint() {
        String header = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_favorite_stx);
        } else if (AppGlobals.userSession.isTeacher()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_favorite_stx);
        } else if (AppGlobals.userSession.isStudent()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_favorite_stx);
        }
        return header;
    }


    /**
     * 批改历史为空-无数据提示
     *
     */
    public static String getEmptyReadHistoryHeader() {
        // The read-history header is the same for all matched roles.
        String header = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_header_no_read_history_yet);
        } else if (AppGlobals.userSession.isTeacher()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_header_no_read_history_yet);
        } else if (AppGlobals.userSession.isStudent()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_header_no_read_history_yet);
        }
        return header;
    }

    public static String getEmptyReadHistoryContent() {
        String header = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            // Admins and managers get the admin read-history text on both branches; teachers get
            // the _tea text and students the _stu text.
            if (AppGlobals.userSession.isTeacherAdmin() && AppGlobals.kidsSetting.isWebViewMainModeEnable) {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_no_read_history_yet_admin);
            } else {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_no_read_history_yet_admin);
            }
        } else if (AppGlobals.userSession.isTeacher()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_no_read_history_yet_tea);
        } else if (AppGlobals.userSession.isStudent()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_no_read_history_yet_stu);
        }
        return header;
    }

    /**
     * Returns the same strings, by the same rules, as getContentManageHint, teacher and student
     * branches included.
     */
    public static String getContentManageHintAdmin() {
        String header = null;
        if (AppGlobals.userSession.isAdmin() || AppGlobals.userSession.isManager()) {
            if (AppGlobals.userSession.isTeacherAdmin() && AppGlobals.kidsSetting.isWebViewMainModeEnable) {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_content_manage_admin_stx);
            } else {
                header = SkinFacade.getSkinString(R.string.nodata_message_content_content_manage_admin_stx);
            }
        } else if (AppGlobals.userSession.isTeacher()) {
            // Reached only when the session is neither admin nor manager.
            header = SkinFacade.getSkinString(R.string.nodata_message_content_content_manage_tea_stx);
        } else if (AppGlobals.userSession.isStudent()) {
            header = SkinFacade.getSkinString(R.string.nodata_message_content_content_manage_stu_stx);
        }
        return header;
    }


}
