/*
 * Builds a share entry for a class target and, when it is picked, hands the stored content to
 * sessionHelper.shareClassStarter. The constructors fill one of two forms. The id form holds
 * contentId and extraId, plus agcType and groupType where given. The list form holds bookType and
 * shareItems. Fields that the chosen constructor does not set stay null, and doShare picks the
 * starter overload by whether shareItems holds anything.
 */
package com.quanevan.tyty.common.tools.share;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;

import java.util.List;

/**
 * Hands class sharing to sessionHelper.shareClassStarter; with no handler set, doShare does
 * nothing.
 */
public class ClassShareOption implements ShareProvider
{
    private String title;
    private eContentType contentType;

    private String contentId;
    private String extraId;
    private List<ShareParamter> shareItems;
    private eBookType bookType;
    private eAgcType agcType;
    private eShareGroupType groupType;

    public ClassShareOption(String title,eContentType contentType,String contentId,String extraId){
        this.contentId=contentId;
        this.contentType=contentType;
        this.title=title;
        this.extraId=extraId;
    }
    /**
     * The eAgcType argument fills agcType, and groupType stays null.
     */
    public ClassShareOption(String title,eContentType contentType,String contentId,String extraId,eAgcType groupType){
        this.contentId=contentId;
        this.contentType=contentType;
        this.title=title;
        this.extraId=extraId;
        this.agcType=groupType;
    }

    public ClassShareOption(String title,eContentType contentType,String contentId,String extraId,eAgcType agcType,eShareGroupType groupType){
        this.contentId=contentId;
        this.contentType=contentType;
        this.title=title;
        this.extraId=extraId;
        this.agcType = agcType;
        this.groupType=groupType;
    }

    /**
     * List form: contentId and extraId stay null, so doShare must take the list path, which needs
     * a non-empty shareItems.
     */
    public ClassShareOption(String title,eContentType contentType,eBookType booktype,List<ShareParamter> shareItems){
        this.title =title;
        this.contentType=contentType;
        this.shareItems=shareItems;
        this.bookType =booktype;
    }
    /**
     * agcType is stored here, but the list-path call in doShare does not pass it.
     */
    public ClassShareOption(String title,eContentType contentType,eBookType booktype,List<ShareParamter> shareItems,eAgcType groupType){
        this.title =title;
        this.contentType=contentType;
        this.shareItems=shareItems;
        this.bookType =booktype;
        this.agcType = groupType;
    }

    /**
     * In this constructor extraId comes before contentId in the argument list. No title is set, so
     * getLabel returns null.
     */
    public ClassShareOption(eContentType contentType,String extraId,String contentId){
        this.contentId=contentId;
        this.contentType=contentType;
        this.extraId=extraId;
    }

    @Override
    public int getShareType() {
        return R.drawable.ls_class_share;
    }

    @Override
    public String getLabel() {
        return title;
    }

    @Override
    public void doShare(BaseActivity activity) {
        // With no starter registered the call does nothing and reports nothing.
        if(AppGlobals.sessionHelper.shareClassStarter!=null){
            // A null or empty list selects the id overload. For example, a list of two items sends
            // bookType and the list instead, and agcType is dropped.
            if(shareItems==null||shareItems.size()<=0) {
                AppGlobals.sessionHelper.shareClassStarter.share(activity, contentType, contentId, extraId,agcType,groupType);
            }else {
                AppGlobals.sessionHelper.shareClassStarter.share(activity, contentType, bookType, shareItems,groupType);
            }

        }
    }
}
