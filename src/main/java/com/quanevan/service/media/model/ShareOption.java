/*
 * Options for sharing a media item: how it is shared, where to, and under which group and
 * category, with two factories that fill common cases. Both factories set index to ALL_BOOKS_AREA.
 * The school-store factory also fixes the share type to courseware_inst and reuses the same "0" as
 * destId. shareGroupType defaults to myFolder, and neither factory changes it.
 */
package com.quanevan.service.media.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eShareGroupType;

public class ShareOption {

    public static  final  String ALL_BOOKS_AREA = "0";//书籍区域

    //图书ID
    public String mediaId;
    //图书分享方式
    public eShareType shareType;
    //图书在指定分组的索引
    public  String index;
    //书籍分类
    public eContentType contentType;

    public String categoryId;

    public eShareGroupType shareGroupType = eShareGroupType.myFolder;

    public String destId;//实例id

    public static ShareOption createShareOptionNotToReadingArea(String mediaId, eShareType shareType, eContentType contentType, String destId){
        ShareOption option = new ShareOption();
        option.mediaId = mediaId;
        option.shareType =shareType;
        option.index = ALL_BOOKS_AREA;
        option.contentType = contentType;
        option.destId = destId;

        return option;
    }

    public static ShareOption createOptionShare2SchoolStore(String mediaId, eContentType contentType){
        ShareOption option = new ShareOption();
        option.mediaId = mediaId;
        option.shareType =  eShareType.courseware_inst;
        option.index = ALL_BOOKS_AREA;
        option.contentType = contentType;
        option.destId = ALL_BOOKS_AREA;
        return option;
    }


    public enum eShareType{
        all,            //分享到广场
        friend,         //分享给好友
        group,          //分享给组
        product_category,//分享到产品分类

        courseware_inst //分享到机构内 企业共享
    }
}
