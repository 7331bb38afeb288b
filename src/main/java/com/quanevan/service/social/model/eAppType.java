package com.quanevan.service.social.model;

/**
 * app类型
 *
 */

public enum eAppType {

    /**
     * The union and live variants below are separate constants, not flags to combine.
     */
    tyty,
    ymz,
    tyty_inst_union,//协同
    tyty_live,//直播
    tyty_inst_live,//校区直播
    tyty_inst_union_live//协同直播
}
