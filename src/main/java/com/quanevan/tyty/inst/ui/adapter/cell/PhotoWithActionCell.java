/*
 * Abstract image cell that adds an action button and a content tag icon. Subclasses must assign
 * actionButton and tagView, which start null, before showAction or showTag is called. showAction
 * picks the button icon by action type. updateTag either shows a folder tag or asks BookViewUtils
 * for an icon by content and book type, sizing it when AutoLayout scaling is on.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.View;
import android.widget.ImageView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.BookViewUtils;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;
import solid.ren.skinlibrary.apply.SkinFacade;

public abstract class PhotoWithActionCell extends ImageCell {

    public ColorFiltImageView actionButton = null;
    public ImageView tagView = null;


    public static enum eActionType{
        none,
        share,
        delete,
        add,
        waiting,
    }

    public PhotoWithActionCell(int placeholderResId) {
        super(placeholderResId);
    }

    public void showAction(eActionType type)
    {
        // Made visible first so every type except none ends visible; none then hides it with GONE.
        actionButton.setVisibility(View.VISIBLE);
        switch (type)
        {
            case none:
                actionButton.setVisibility(View.GONE);
                break;
            case share:
                SkinFacade.setImageViewSrc(actionButton,R.drawable.ls_share_btn);
                break;
            case delete:
                SkinFacade.setImageViewSrc(actionButton,R.drawable.ls_icon_material_delete);
                break;

            case add:
                SkinFacade.setImageViewSrc(actionButton,R.drawable.ls_icon_send);
                break;
            case waiting:
                SkinFacade.setImageViewSrc(actionButton,R.drawable.ls_icon_send_n);
                break;
            default:
                break;
        }
    }

    public void showTag(eContentType type, eBookType bookType){
        updateTag(type,bookType,false);
    }

    // 分类显示文件夹标签，否则按内容类型和绘本类型显示标签
    public void updateTag(eContentType type, eBookType bookType, boolean isTypeCategory){
        // The folder tag wins over any content type and returns early, so the layout-param sizing
        // below is not applied in that case.
        if(isTypeCategory){
            tagView.setVisibility(View.VISIBLE);
            SkinFacade.setImageViewSrc(tagView,R.drawable.ls_tag_folder);
            return;
        }
        // The lookup returns a drawable resource, with 0 meaning no tag for this type pair, which
        // hides the view.
        int color = BookViewUtils.getContentTagIcon(type,bookType);
        if (color != 0) {
            if (AutoUtils.isAutoEnabled()) {
                // The size is 75 by 50 design units scaled by screen width. The left margin is 8
                // inside a SplitActivityBase and 5 elsewhere. These params replace any set in the
                // layout.
                AutoRelativeLayout.LayoutParams rp = new AutoRelativeLayout.LayoutParams(AppGlobals.runtimeConfig.screenLayout.scaleX(75), AppGlobals.runtimeConfig.screenLayout.scaleX(50));
                if(tagView.getContext()instanceof SplitActivityBase) {
                    rp.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(8),0,0,0);
                }else{
                    rp.setMargins(AppGlobals.runtimeConfig.screenLayout.scaleX(5),0,0,0);
                }
                tagView.setLayoutParams(rp);
            }
            tagView.setVisibility(View.VISIBLE);
            SkinFacade.setViewBackground((View) tagView, color);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }
}
