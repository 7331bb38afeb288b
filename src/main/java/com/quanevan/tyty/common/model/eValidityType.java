package com.quanevan.tyty.common.model;

import com.quanevan.tyty.common.R;

import solid.ren.skinlibrary.apply.g;

public enum eValidityType {
    noLimit,
    oneWeek,
    oneMonth,
    threeMonth,
    halfYear,
    oneYear,
    custom;

    /**
     * Localized label per option. noLimit has no case of its own and gets the default label, as
     * would any constant added without a case.
     */
    public String getName(){
        switch (this){
            case oneWeek:{
                return g.c(R.string.button_y_zhou);
            }
            case oneMonth:{
                return g.c(R.string.button_ygy);
            }
            case threeMonth:{
                return g.c(R.string.button_sgy);
            }
            case halfYear:{
                return g.c(R.string.button_b_nian);
            }
            case oneYear:{
                return g.c(R.string.button_y_nian);
            }
            case custom:{
                return g.c(R.string.button_zdy);
            }
            default:{
                return g.c(R.string.button_wxq);
            }
        }
    }
}
