/*
 * Holds a validity in one of two shapes: a fixed end date (timeType end plus endDate) or a
 * duration counted from activation (active_day plus durType and duration). applyValidity
 * translates an eValidityType choice into one shape. With hasEndTime set, every type uses the
 * end-date shape; custom and noLimit are then capped at ValidityHelper.maxDate, while presets keep
 * the given endDate. Each branch sets only its own fields, so reapplying a different choice on one
 * instance can leave values from an earlier call.
 */
package com.quanevan.tyty.inst.ui.manage.validily;

import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.eTimeDurType;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.model.eValidityType;

public class ValiditySettings {
    public eGroupRole groupRole;
    public eTimeType timeType;
    public String endDate;
    public eTimeDurType durType;
    public int duration;

    /**
     * Every field, groupRole included, stays unset.
     */
    public ValiditySettings() {
        super();

        timeType = null;
        endDate = null;
        durType = null;
        duration = 0;
    }

    public ValiditySettings(eValidityType type, String endDate, boolean hasEndTime) {
        super();

        applyValidity(type, endDate, hasEndTime);
    }

    /**
     * openType is stored as groupRole after the validity fields are filled.
     */
    public ValiditySettings(eValidityType type, String endDate, boolean hasEndTime, eGroupRole openType) {
        super();

        applyValidity(type, endDate, hasEndTime);

        groupRole = openType;
    }

    /**
     * Example: oneMonth with hasEndTime false sets active_day, month and 1, and leaves endDate
     * untouched. With hasEndTime true, oneMonth sets end and copies endDate as given.
     */
    public void applyValidity(eValidityType type, String endDate, boolean hasEndTime) {
        if (hasEndTime) {
            timeType = eTimeType.end;
            if (type == eValidityType.custom) {// 指定
                if (ValidityHelper.isBeforeMaxDate(endDate)) {
                    this.endDate = endDate;
                } else {
                    this.endDate = ValidityHelper.maxDate;
                }
            } else if (type == eValidityType.noLimit) {// 不限
                this.endDate = ValidityHelper.maxDate;
            } else {
                // Preset end dates are copied without checking parsability or the maxDate cap.
                this.endDate = endDate;
            }
        } else {
            switch (type) {
                case oneWeek: {// 一周：激活后
                    timeType = eTimeType.active_day;
                    durType = eTimeDurType.day;
                    duration = 7;
                }
                break;

                case oneMonth: {// 一个月：激活后
                    timeType = eTimeType.active_day;
                    durType = eTimeDurType.month;
                    duration = 1;
                }
                break;

                case threeMonth: {// 三个月：激活后
                    timeType = eTimeType.active_day;
                    durType = eTimeDurType.month;
                    duration = 3;
                }
                break;

                case halfYear: {// 半年：激活后
                    timeType = eTimeType.active_day;
                    durType = eTimeDurType.month;
                    duration = 6;
                }
                break;

                case oneYear: {// 一年：激活后
                    timeType = eTimeType.active_day;
                    durType = eTimeDurType.month;
                    duration = 12;
                }
                break;

                // A custom date that is unparsable, or not before maxDate, becomes maxDate.
                case custom: {// 指定
                    timeType = eTimeType.end;
                    if (ValidityHelper.isBeforeMaxDate(endDate)) {
                        this.endDate = endDate;
                    } else {
                        this.endDate = ValidityHelper.maxDate;
                    }
                }
                break;

                // noLimit lands here and becomes an end date of maxDate.
                default: {
                    timeType = eTimeType.end;
                    this.endDate = ValidityHelper.maxDate;
                }
                break;
            }
        }
    }
}
