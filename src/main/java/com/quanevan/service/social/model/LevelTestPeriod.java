/*
 * Length of a level-test period: a number plus a unit, with the unit rendered as a skin-aware
 * string.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public class LevelTestPeriod {
    public int timeDurValue; // 时长
    public eTimeDurType timeDurType;

    /**
     * Returns the skin string for day or month units; any other unit, including a null
     * timeDurType, yields "".
     */
    public String getTimeDurType() {
        if (timeDurType == eTimeDurType.day) {
            return SkinFacade.getSkinString(R.string.description_tian);
        }
        if (timeDurType == eTimeDurType.month) {
            return SkinFacade.getSkinString(R.string.description_yue);

        }
        return "";
    }
}
