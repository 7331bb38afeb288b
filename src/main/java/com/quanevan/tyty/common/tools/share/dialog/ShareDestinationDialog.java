/*
 * Dialog that lets the user pick one destination from a fixed list, or a default entry, and passes
 * the choice to a listener. The list comes from the constructor and reaches a PullListController
 * through onRequesterData. Rows are built by createView2 and filled by bindView. The default
 * checkbox and the list selection exclude each other: a row tap unchecks the default, and a
 * default tap clears the row selection. The confirm button reads whichever one is active.
 * setHighlightedTitle must be called before onCreate, which reads titleText once; the pick
 * listener is read only when confirm is tapped.
 */
package com.quanevan.tyty.common.tools.share.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewareGroup;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.DataRequester;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.CellFactory;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;
import com.zhy.autolayout.utils.AutoUtils;

public class ShareDestinationDialog extends CommonDialog implements DataRequester<ShareDestinationDialog.Destination>, CellFactory<ShareDestinationDialog.Destination> {
    /**
     * Plain id/title pair shown as one row and handed to the pick listener on confirm.
     */
    public static class Destination {
        public String id;
        public String title;

        public static Destination fromPaper(Paper paper) {
            Destination destination = new Destination();
            destination.id = paper.shareId;
            destination.title = paper.title;

            return destination;
        }

        public static Destination fromGroup(SCoursewareGroup group) {
            Destination destination = new Destination();
            destination.id = group.id;
            destination.title = group.title;

            return destination;
        }
    }

    /**
     * Owned copy of the entries; the requester and the confirm button both index into it, so list
     * positions match positions here.
     */
    private List<Destination> destinations = new ArrayList<>();
    private SpannableString titleText;
    private String dialogTitle;
    public interface DestinationPickListener {
        void onDestinationPicked(Destination destination);
    }

    public interface DestinationListener {
        void onDefaultChecked(boolean checked);
        void onItemChecked(boolean checked, Destination target);
    }

    /**
     * Its selected position alone decides which row draws as checked; -1 marks no row.
     */
    private PullListController<Destination, ?> destinationList;

    private DestinationPickListener selectionListener;
    private AutoRelativeLayout firstTitleContainer;
    /**
     * 默认目录
     */
    private TextView firstTitle;
    private CheckBox defaultCheckBox;

    /**
     * True shows the default row, which starts checked; false hides it and preselects a list row
     * instead.
     */
    private boolean showFirstTitle;
    private int selectedIndex = 0;

    public ShareDestinationDialog(BaseActivity baseActivity, List<Destination> destinations, boolean showFirstTitle) {
        super(baseActivity);
        // The entries are copied, so later changes to the caller's list do not alter the rows.
        if (this.destinations != null) {
            this.destinations.clear();
            this.destinations.addAll(destinations);
        }
        this.showFirstTitle = showFirstTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(true);
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.dialog_share_content_to);

        setCloseVisible(false);

        // A null or empty dialogTitle falls back to the skin's default title string.
        if(TextUtils.isEmpty(dialogTitle)){
            setTitle(SkinFacade.getSkinString( R.string.title_move_to));
        }else{
            setTitle(dialogTitle);
        }


        firstTitleContainer = (AutoRelativeLayout) findView(R.id.first_title_container);
        firstTitle = (TextView) findView(R.id.first_title);
        // titleText is read only here, so a later setHighlightedTitle call does not reach the
        // view.
        firstTitle.setText(titleText);
        defaultCheckBox = (CheckBox) findView(R.id.share_to_status);


        firstTitleContainer.setVisibility(showFirstTitle ? View.VISIBLE : View.GONE);

        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.lv_share_categories_to_read_area);
        listView.getRefreshableView().setDividerHeight(AutoUtils.getPercentHeightSize(listView.getResources().getDimensionPixelOffset(R.dimen.dialog_list_cell_dividerheight)));
        // Pull-to-refresh is off; the rows come from the in-memory entries.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));

        // This dialog serves as both the data requester and the cell factory; the -1 count is
        // ignored by onRequesterData.
        destinationList = new PullListController<>(getBaseActivity(), this, this, listView, -1);
        destinationList.loadNextPage();
        // Without the default row there must be a list selection, so selectedIndex is applied by
        // either branch; with the default row visible, the default starts checked instead.
        if(!showFirstTitle){
            if(selectedIndex!=0){
                destinationList.setSelectedPosition(selectedIndex);
            }else{
                destinationList.setSelectedPosition(0);
            }
        }else{
            defaultCheckBox.setChecked(true);
        }

        // A row tap moves the single selection to that row and unchecks the default; refresh then
        // rebinds the rows so bindView redraws the check marks.
        destinationList.setAdapter(new ItemClickListener() {
            @Override
            public boolean onClickItem(int position, Object item) {
                return onItemSelected(position, (Destination) item);
            }

            public boolean onItemSelected(int position, Destination destination) {
                defaultCheckBox.setChecked(false);
                destinationList.setSelectedPosition(position);
                destinationList.refresh();
                return true;
            }
        });

        defaultCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the default always leaves it checked, as the row selection is cleared.
                defaultCheckBox.setChecked(true);
                if (destinationList != null) {
                    destinationList.setSelectedPosition(-1);
                    destinationList.refresh();
                }
            }
        });


        setLeftCancelButton(SkinFacade.getSkinString( R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setRightButton(SkinFacade.getSkinString( R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the default is checked, the listener gets a new Destination with only the
                // id set and a null title. Otherwise it gets the entry at the selected position,
                // e.g. destinations.get(2) after a tap on the third row.
                Destination target = new Destination();
                if (defaultCheckBox.isChecked()) {
                    target.id = "0";   // 默认目录的 id 为 0
                } else {
                    int position = destinationList.getSelectedPosition();
                    target = destinations.get(position);
                }

                // Without a listener the choice is dropped, but the dialog still closes.
                if (selectionListener != null)
                    selectionListener.onDestinationPicked(target);

                dismiss();
            }
        });
    }

    /**
     * Builds the default row's text with SpanHelper.colorFirst, using the skin's stress color.
     */
    public void setHighlightedTitle(String first, String second) {
        this.titleText = SpanHelper.colorFirst(first, second, SkinFacade.getSkinColorId(R.color.text_stress_color));
    }

    /**
     * Ignores page and count and returns the whole list on every call; an empty list is reported
     * as a null array rather than an empty one.
     */
    @Override
    public void onRequesterData(int page, int count, ArrayReceiver<Destination> receiver) {
        if (destinations != null
                && destinations.size() > 0)
            receiver.receiveArray(destinations, null);
        else
            receiver.receiveArray(null, null);
    }

    @Override
    public void bindView(int position, View convertView, Destination data) {
        // Only views made by createView2 carry a ShareItemHolder tag; any other view is left
        // unbound.
        Object tag = convertView.getTag();
        if (tag instanceof ShareItemHolder) {
            ShareItemHolder holder = (ShareItemHolder) tag;
            holder.titleView.setText(data.title);

            // A row is checked only when it is the selected position, so the -1 set by a default
            // tap unchecks every row.
            holder.checkBox.setChecked(destinationList.getSelectedPosition() == position);
        }
    }

    /**
     * Left empty because check state is drawn in bindView on each refresh.
     */
    @Override
    public void updateSelection(View convertView, boolean selected) {

    }

    public void setDestinationPickListener(DestinationPickListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public View createView2(ViewGroup parent) {
        // Yields null when inflation fails, as ShareItemHolder.create does.
        return ShareItemHolder.create(getLayoutInflater(), parent);
    }

    @Override
    public Class<?> getCellClass() {
        return ShareItemHolder.class;
    }

}
