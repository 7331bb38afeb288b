/*
 * Converts between validity presets (eValidityType), day or month durations and display labels,
 * and compares day-format date strings against today or the far-future cap maxDate, which stands
 * for "no limit". ValiditySettings uses maxDate and isBeforeMaxDate to cap custom end dates.
 * getValidityType and getDurationName map the same (durType, duration) pairs, so a stored duration
 * turns back into the matching preset and its label. getValidityDescription builds a member's
 * label by trying the end date first, then the duration.
 */
package com.quanevan.tyty.inst.ui.manage.validily;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.eTimeDurType;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.DateTimeUtils;
import com.quanevan.tyty.inst.R;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Static helpers that convert between validity types, day or month durations and display text.
 * Dates travel as strings handled by DateTimeUtils.dayFormatter.
 */
public class ValidityHelper {
    /**
     * Sentinel end date for unlimited validity; only a parsable date strictly before it counts as
     * a real limit.
     */
    public static  String maxDate = "2099-12-31";


    /**
     * Index equals value from 0 to 12, so getChineseNumber can index directly; the array length,
     * 13, is the upper bound it checks.
     */
    private static String[] chineseNumerals =
            { "0", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二" };

    /**
     * A custom type with a parsable endDate shows the date itself. A custom type with an
     * unparsable date and a null type both fall back to the noLimit name; every other preset shows
     * its own name.
     */
    public static String getTypeName(eValidityType type, String endDate) {
        if (type == null) {
            type = eValidityType.noLimit;
        } else if (type == eValidityType.custom) {
            if (DateTimeUtils.dayFormatter.isParsable(endDate)) {
                return endDate;
            } else {
                type = eValidityType.noLimit;
            }
        }

        return type.getName();
    }


    /**
     * Unparsable input returns false, so callers fall back to maxDate; the comparison is strict,
     * so maxDate itself also returns false.
     */
    public static boolean isBeforeMaxDate(String date) {
        if (DateTimeUtils.dayFormatter.isParsable(date)) {
            return DateTimeUtils.dayFormatter.isBefore(date, maxDate);
        } else {
            return false;
        }
    }

    /**
     * Today is formatted with the same formatter so both strings compare alike; today itself is
     * not "before today".
     */
    public static boolean isBeforeToday(String date) {
        return DateTimeUtils.dayFormatter.isBefore(date, DateTimeUtils.dayFormatter.formatNow());
    }

    /**
     * A null source returns false without reaching the formatter; dest is passed on unchecked.
     */
    public static boolean isBefore(String source, String dest) {
        if (source == null) {
            return false;
        } else {
            return DateTimeUtils.dayFormatter.isBefore(source, dest);
        }
    }

    /**
     * Shifts startDate by 7 days or by 1, 3, 6 or 12 months for the presets; noLimit yields
     * maxDate whatever the start date is.
     */
    public static String getEndDateText(eValidityType type, String startDate, boolean hasEndTime) {
        String endDate = null;

        switch (type) {
            case oneWeek:
                endDate = DateTimeUtils.dayFormatter.shiftDays(startDate, 7);
                break;

            case oneMonth:
                endDate = DateTimeUtils.dayFormatter.shiftMonths(startDate, 1);
                break;

            case threeMonth:
                endDate = DateTimeUtils.dayFormatter.shiftMonths(startDate, 3);
                break;

            case halfYear:
                endDate = DateTimeUtils.dayFormatter.shiftMonths(startDate, 6);
                break;

            case oneYear:
                endDate = DateTimeUtils.dayFormatter.shiftMonths(startDate, 12);
                break;

            case noLimit:
                endDate = maxDate;
                break;

            default:
                break;
        }

        // Without an end time the period includes its start day, so one day is taken off: oneWeek
        // from day D gives D+6 rather than D+7.
        if (type != eValidityType.noLimit && !hasEndTime) {
            endDate = DateTimeUtils.dayFormatter.shiftDays(endDate, -1);
        }

        return endDate;
    }

    /**
     * Durations of 7 days and 1, 3, 6 or 12 months reuse the preset names, so the label matches
     * what getValidityType returns. Other day counts go into a skin string as a number, and other
     * month counts as a Chinese numeral; 2 months puts "二" into the template. A null or other
     * durType returns an empty string.
     */
    public static String getDurationName(eTimeDurType durType, int duration) {
        if (durType == eTimeDurType.day) {
            if (duration == 7) {
                return eValidityType.oneWeek.getName();
            } else {
                return String.format(SkinFacade.getSkinString(R.string.description_tian_enq_s), duration);
            }
        } else if (durType == eTimeDurType.month) {
            if (duration == 1) {
                return eValidityType.oneMonth.getName();
            } else if (duration == 3) {
                return eValidityType.threeMonth.getName();
            } else if (duration == 6) {
                return eValidityType.halfYear.getName();
            } else if (duration == 12) {
                return eValidityType.oneYear.getName();
            } else {
                // Month counts above twelve reach the template as plain digits via
                // getChineseNumber.
                return String.format(SkinFacade.getSkinString(R.string.description_g_yue_enq_s), getChineseNumber(duration));
            }
        }

        return "";
    }

    /**
     * Mirrors getDurationName case by case. Unmatched day or month counts give custom, and a null
     * or other durType gives noLimit.
     */
    public static eValidityType getValidityType(eTimeDurType durType, int duration) {
        if (durType == eTimeDurType.day) {
            if (duration == 7) {
                return eValidityType.oneWeek;
            } else {
                return eValidityType.custom;
            }
        } else if (durType == eTimeDurType.month) {
            if (duration == 1) {
                return eValidityType.oneMonth;
            } else if (duration == 3) {
                return eValidityType.threeMonth;
            } else if (duration == 6) {
                return eValidityType.halfYear;
            } else if (duration == 12) {
                return eValidityType.oneYear;
            } else {
                return eValidityType.custom;
            }
        }

        return eValidityType.noLimit;
    }

    /**
     * Returns the count as a string; oneWeek gives "7", which is a day count, and every other type
     * gives "0".
     */
    public static String getMonthCount(eValidityType type) {
        if (type == eValidityType.oneMonth) {
            return "1";
        } else if (type == eValidityType.threeMonth) {
            return "3";
        } else if (type == eValidityType.halfYear) {
            return "6";
        } else if (type == eValidityType.oneYear) {
            return "12";
        } else if (type == eValidityType.oneWeek) {
            return "7";
        }
        return "0";
    }

    /**
     * 将阿拉伯数字转化为中文数字
     */
    public static String getChineseNumber(int number)
    {
        // Negative values or values above twelve fall back to decimal digits, so 15 returns "15".
        if (number >= 0 && number < chineseNumerals.length)
        {
            return chineseNumerals[number];
        }
        else
        {
            return String.valueOf(number);
        }
    }

    /**
     * Only the groupMember role can show a limit. A parsable end date before maxDate is shown
     * reformatted to yyyy/MM/dd. Otherwise, when isvalidate is false and a duration type with a
     * non-zero duration is set, the duration label is shown. Every remaining case shows the
     * noLimit name.
     */
    public static String getValidityDescription(SUser targetUser) {
        if (targetUser.role == eGroupRole.groupMember) {
            if (isBeforeMaxDate(targetUser.endDate)) {
                return String.format(SkinFacade.getSkinString(R.string.description_zhi_enq_s), DateTimeUtils.dayFormatter.convertPattern(targetUser.endDate, "yyyy/MM/dd"));
            } else if (!targetUser.isvalidate && targetUser.timeDurType != null && targetUser.duration != 0) {
                return getDurationName(targetUser.timeDurType, targetUser.duration);
            } else {
                return eValidityType.noLimit.getName();
            }
        } else {
            return eValidityType.noLimit.getName();
        }
    }
}
