/*
 * Builds and fills the list row for a homework work cell. inflate creates the row layout, looks up
 * its views, applies skin strings, skin backgrounds and the collect icon, and attaches the holder
 * as the view's tag. bind later writes the work cell's title into that holder. Instances come from
 * the shared factory returned by getFactory.
 */
package com.quanevan.tyty.inst.ui.adapter.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ReflectCellFactory;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;
import solid.ren.skinlibrary.apply.SkinFacade;

public class HomeworkItemCell extends CellBase {
    /**
     * One factory shared by every caller, created from the class object.
     */
    private static CellProvider<HomeworkItemCell> factory = new ReflectCellFactory<>(HomeworkItemCell.class);

    public static CellProvider<HomeworkItemCell> getFactory(){
        return factory;
    }

    public LinearLayout itemLayout;
    public View                     favIcon;
    public TextView                 titleView;
    public TextView                 descView;
    public Button                   assignButton;
    public RelativeLayout           operateContainer;
    public Button                   operateButton;
    public ColorFiltImageView       collectButton;

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // The views are stored on a fresh HomeworkItemCell, not on this instance. That fresh cell
        // becomes the view's tag at the end, so the holder to bind is the one read back from the
        // tag.
        HomeworkItemCell cell = new HomeworkItemCell();
        View view = inflater.inflate(R.layout.homework_item, parent, false);
        cell.itemLayout = (LinearLayout)view.findViewById(R.id.homework_item);
        cell.favIcon = view.findViewById(R.id.homework_fav_imgv);
        cell.titleView = (TextView) view.findViewById(R.id.homework_title);
        cell.descView = (TextView) view.findViewById(R.id.homework_desc_tv);
        cell.assignButton = (Button) view.findViewById(R.id.assign);
        // Button captions come from SkinFacade rather than straight from resources, so the text
        // follows the active skin. The operate button below is handled the same way.
        cell.assignButton.setText(SkinFacade.getSkinString(R.string.button_b_zhi));
        cell.operateContainer = (AutoRelativeLayout)view.findViewById(R.id.homework_operate_container);
        cell.operateButton = (Button)view.findViewById(R.id.homework_operate);
        cell.operateButton.setText(SkinFacade.getSkinString(R.string.button_c_zuo));

        // Both buttons get the same stroked theme background; the casts select the View overload
        // of setViewBackground.
        SkinFacade.setViewBackground((View) cell.assignButton, R.drawable.background_theme_stroke_short);
        SkinFacade.setViewBackground((View) cell.operateButton, R.drawable.background_theme_stroke_short);

        cell.collectButton = (ColorFiltImageView)view.findViewById(R.id.homework_collect_btn);
        SkinFacade.setImageViewSrc(cell.collectButton, R.drawable.icon_collect);
        SkinFacade.setViewBackground(cell.itemLayout, R.drawable.bg_btn_press);

        // Only the title gets the custom typeface.
        ViewUtils.applyTypeface(inflater.getContext(), cell.titleView);
        view.setTag(cell);
        return view;
    }

    @Override
    public void bind(int position, Object dataItem, boolean fling) {
        // Items of any other type, including null, are ignored and leave the row showing whatever
        // was bound before.
        if (dataItem instanceof SWorkcell){
            bindWorkcell((SWorkcell)dataItem);
        }
    }

    /**
     * Only the title is filled. The description, favourite icon, buttons and collect icon keep
     * their state from inflate or from earlier binds.
     */
    private void bindWorkcell(SWorkcell workcell){
        titleView.setText(workcell.title);
    }
}
