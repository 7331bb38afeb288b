/*
 * Holds the views of one category item, looked up once by id from the item view, and gives the
 * edit-title image its skinned drawable.
 */
package com.quanevan.tyty.common.customView;

import android.view.View;
import android.widget.Button;

import com.quanevan.tyty.common.R;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class CategoryHolder extends DualButtonHolder {
    public View itemView;
    public AutoRelativeLayout headLayout;
    public IndexView indexView;
    public Button deleteButton;
    public RoundImageView editTitleButton;

    /**
     * colorButton and button are inherited from DualButtonHolder and filled here, alongside this
     * holder's own fields.
     */
    CategoryHolder(View itemView) {
        this.itemView = itemView;
        colorButton = (ColorFiltButton) itemView.findViewById(R.id.btn);
        button = (Button) itemView.findViewById(R.id.tab_cursor);
        headLayout = (AutoRelativeLayout) itemView.findViewById(R.id.head);
        indexView = (IndexView) itemView.findViewById(R.id.index_btn);
        deleteButton = (Button) itemView.findViewById(R.id.delete_btn);

        editTitleButton = (RoundImageView) itemView.findViewById(R.id.edit_title_btn);
        // The image is set through SkinFacade rather than directly, so the drawable comes from the
        // skin in use.
        SkinFacade.setImageViewSrc(editTitleButton,R.drawable.ls_edit_category);
    }
}
