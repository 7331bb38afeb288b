/*
 * Builds and fills TeachingItemCell rows for a list of SShare items. createView2 inflates a cell
 * whose holder sits in the view's tag, and bindView later reads that tag to show the snapshot
 * image, the title, an optional author name and a 1-based position number.
 */
package com.quanevan.tyty.inst.ui.user;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.ui.UserNameHelper;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.inst.ui.adapter.cell.TeachingItemCell;

public class ShareCellFactory implements CellFactory<SShare> {

    private Activity activity;
    private boolean showUserName;

    public ShareCellFactory(Activity activity, boolean showUserName) {
        this.activity = activity;
        this.showUserName = showUserName;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return TeachingItemCell.createView(activity.getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return TeachingItemCell.class;
    }

    @Override
    public void bindView(int position, View view, SShare data) {
        TeachingItemCell holder = (TeachingItemCell) view.getTag();
        holder.loadImage(data.snapshotUrl);
        // showUserName is fixed when the factory is built, so every bind either shows and fills
        // the author row or hides it with GONE.
        holder.authorView.setVisibility(showUserName ? View.VISIBLE : View.GONE);
        holder.toggleMarginView();
        if (showUserName) {
            holder.authorView.setText(UserNameHelper.getDisplayName(data.user));
        }
        holder.titleView.setText(data.title);
        holder.indexView.setVisibility(View.VISIBLE);
        // Shows the 1-based position capped at 999. Position 0 shows 1 and position 997 shows 998,
        // while position 998 or any later one shows 999.
        holder.indexView.setText(String.valueOf(((position+1)>=999) ? 999 : (position+1)));
    }

    @Override
    public void updateSelection(View view, boolean selected) {
        if (view.getTag() instanceof AdapterCell) {
            ((AdapterCell) view.getTag()).setSelected(selected);
        }
    }

    public void setCheckMarkVisible(View view, boolean isVisible) {
        TeachingItemCell cell = (TeachingItemCell) view.getTag();
        // INVISIBLE rather than GONE keeps the check mark's space in the layout, so hiding it does
        // not shift the row's other views.
        cell.actionView.setVisibility(isVisible ? View.VISIBLE: View.INVISIBLE);
    }

    public void release() {
        if (activity != null) {
            activity = null;
        }
    }
}
