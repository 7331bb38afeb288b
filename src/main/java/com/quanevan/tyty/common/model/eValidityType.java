/*
 * Lists validity periods and maps each one to a skinned display string through getName. Each
 * constant except noLimit has its own case.
 */
package com.quanevan.tyty.common.model;

import com.quanevan.tyty.common.R;

import solid.ren.skinlibrary.apply.SkinFacade;

public enum eValidityType {
    noLimit,
    oneWeek,
    oneMonth,
    threeMonth,
    halfYear,
    oneYear,
    custom;

    public String getName(){
        switch (this){
            case oneWeek:{
                return SkinFacade.getSkinString(R.string.button_y_zhou);
            }
            case oneMonth:{
                return SkinFacade.getSkinString(R.string.button_ygy);
            }
            case threeMonth:{
                return SkinFacade.getSkinString(R.string.button_sgy);
            }
            case halfYear:{
                return SkinFacade.getSkinString(R.string.button_b_nian);
            }
            case oneYear:{
                return SkinFacade.getSkinString(R.string.button_y_nian);
            }
            case custom:{
                return SkinFacade.getSkinString(R.string.button_zdy);
            }
            // noLimit has no case of its own and falls through to here.
            default:{
                return SkinFacade.getSkinString(R.string.button_wxq);
            }
        }
    }
}
