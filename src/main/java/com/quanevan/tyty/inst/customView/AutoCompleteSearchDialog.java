/*
 * Shows a full-screen search dialog over a caller-supplied list of RangeData. As the user types,
 * it filters the list by a case-insensitive substring match on each label and highlights the
 * matched part of every result row. Each text change runs onTextChanged, then filterItems, then
 * PullListController.setData. filterItems also writes match offsets into the shared RangeData
 * objects, and bindItemView reads those offsets to build the highlight. Tapping a row writes its
 * label into the input, which filters again, and then accepts at once. The SearchAcceptListener
 * gets the item, the text and a DismissCallback, and it decides when the dialog closes.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.ActivityDialog;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.SpanHelper;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.base.ListCellCallback;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.customView.model.RangeData;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;
import solid.ren.skinlibrary.apply.SkinFacade;

public class AutoCompleteSearchDialog extends ActivityDialog implements ListCellCallback {

    EditText searchInput;
    Button acceptButton;
    Button cancelButton;
    private AutoLinearLayout resultContainer;
    private PullToRefreshListView resultList;
    private PullListController<RangeData, ListView> resultAdapter;

    /**
     * The constructor replaces this with the caller's own list reference, so the start/end writes
     * in filterItems change the caller's RangeData objects.
     */
    private List<RangeData> items = new ArrayList<>();
    String searchText;
    /**
     * Holds the item handed to the listener: the first match of the latest filter pass, or the row
     * the user tapped.
     */
    public RangeData selectedItem;
    Dialog dialog = this;
    /**
     * Holds the last text seen by the watcher; onRequesterData filters again with it.
     */
    CharSequence currentText;
    /**
     * selectItem sets this so the filter pass fired by its setText keeps the tapped item instead
     * of replacing it with the first match; filterItems clears it after that one pass.
     */
    private boolean selectionPending;
    String hint;

    public interface DismissCallback {
        void onDismissRequested();
    }

    public interface SearchAcceptListener {
        /**
         * rangeData is null when nothing matched or the input is empty; the dialog stays open
         * until the callback's onDismissRequested runs.
         */
        void OnAcceptClick(RangeData rangeData, String searchText, DismissCallback callback);
    }

    SearchAcceptListener acceptListener;

    public static void show(BaseActivity context, List<RangeData> items, String hint, SearchAcceptListener callback) {

        AutoCompleteSearchDialog dialog = new AutoCompleteSearchDialog(context, items, hint, callback);
        dialog.show();
    }

    public AutoCompleteSearchDialog(BaseActivity context, List<RangeData> items, String hint, SearchAcceptListener callback) {
        super(context, R.style.DiscoverDialog);
        this.hint = hint;
        this.items = items;
        this.acceptListener = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinCancelable(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auto_complete_search);

        Display display = getBaseActivity().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = (int) (display.getHeight() * 1.0); // 高度设置为屏幕高度
        p.width = (int) (display.getWidth() * 1.0); // 宽度设置为屏幕宽度
        getWindow().setAttributes(p); // 设置生效

        searchInput = (EditText) findViewById(R.id.dialog_input_search);
        acceptButton = (Button) findViewById(R.id.dialog_input_accept);
        cancelButton = (Button) findViewById(R.id.dialog_input_cancel);
        resultContainer = (AutoLinearLayout) findViewById(R.id.search_container);
        searchInput.setHint(hint);

        resultList = (PullToRefreshListView) findViewById(R.id.lv_search);
        // This dialog is the ListCellCallback, so it supplies the cell class, the row views, the
        // binding, the click handling and the data requests for the controller.
        resultAdapter = new PullListController<RangeData, ListView>(getBaseActivity(), this, resultList, 0);
        resultAdapter.setData(items);

        // Results come from local filtering only, so pull-to-refresh is turned off.
        resultAdapter.disableRefresh();

        acceptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                acceptSelection();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s;
                // filterItems sets the container's visibility itself, so the empty-text check must
                // run after it: for an empty input, filterItems returns every item and makes the
                // container VISIBLE, and the next line hides it again.
                resultAdapter.setData(filterItems(currentText));

                if (TextUtils.isEmpty(currentText)) {
                    resultContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setCanceledOnTouchOutside(false);
    }

    /**
     * Returns the items whose lowercased label contains the trimmed, lowercased query. For "ap"
     * and the label "Grape", indexOf gives 2, so start=2 and end=2: end holds the query length,
     * not start plus length. Items that do not match get start/end reset to 0.
     */
    private List<RangeData> filterItems(CharSequence text) {
        List<RangeData> items1 = new ArrayList<>();
        String searchStr = text.toString().toLowerCase().trim();

        // An empty or whitespace-only query returns the backing list itself, not a copy, with
        // every offset set to 0 so that no highlight is drawn.
        if (TextUtils.isEmpty(searchStr)) {
            for (RangeData data : items) {
                data.start = 0;
                data.end = 0;
            }
            items1 = items;
        } else {
            for (int i = 0; i < items.size(); i++) {
                int idx = items.get(i).label.toLowerCase().indexOf(searchStr);
                if (-1 != idx) {
                    items.get(i).start = idx;
                    items.get(i).end = searchStr.length();
                    items1.add(items.get(i));
                } else {
                    items.get(i).start = 0;
                    items.get(i).end = 0;
                }
            }
        }

        // With results, the container is shown and the first match becomes the default selection;
        // with none, the container is GONE and the selection is cleared, unless a tap is pending.
        if (null != items1 && 0 < items1.size()) {
            resultContainer.setVisibility(View.VISIBLE);
            if (!selectionPending) {
                selectedItem = items1.get(0);
            }
        } else {
            resultContainer.setVisibility(View.GONE);
            if (!selectionPending) {
                selectedItem = null;
            }
        }

        // Cleared on every pass, so a tapped selection survives only the pass that its own setText
        // triggers.
        selectionPending = false;
        return items1;
    }

    @Override
    public Class<?> getCellClass() {
        return AutoCompleteSearchCell.class;
    }

    @Override
    public View createView2(ViewGroup parent) {
        return AutoCompleteSearchCell.createView(getLayoutInflater(), parent);
    }

    @Override
    public void bindView(int index, View view, Object object) {
        bindItemView(index, view, (RangeData) object);
    }

    @Override
    public void updateSelection(View view, boolean selected) {
        // Only rows whose tag is an AdapterCell are updated; any other view is ignored.
        if (view.getTag() instanceof AdapterCell) {
            AdapterCell cell = (AdapterCell) view.getTag();
            cell.setSelected(selected);
        }
    }

    @Override
    public boolean onClickItem(int position, Object object) {
        return selectItem(position, (RangeData) object);
    }

    public void bindItemView(int position, View view, RangeData item) {
        // Expects the view's tag to be the AutoCompleteSearchCell created for this row.
        AutoCompleteSearchCell cell = (AutoCompleteSearchCell) view.getTag();
        cell.bind(position, item, false);
        int start = item.start;
        int end = item.end;
        // Builds the highlight from the offsets filterItems stored, using the theme colour and the
        // normal content font size; offsets of 0/0 give no highlight.
        SpannableString string = new SpanHelper().sizeAndColorRange(item.label, start, end, SkinFacade.getSkinColorId(R.color.ls_color_theme), ViewUtils.getResourceSizePx(getContext(), com.quanevan.tyty.inst.R.dimen.text_content_normal_font));
        cell.searchText.setText(string);
    }

    /**
     * Sets the pending flag before setText, because setText fires the watcher and filterItems at
     * once. Returning true marks the click as consumed.
     */
    public boolean selectItem(int position, RangeData item) {

        selectionPending = true;
        selectedItem = item;
        searchInput.setText(item.label);
        resultContainer.setVisibility(View.INVISIBLE);

        acceptSelection();
        return true;
    }

    /**
     * Sends the current input text and the selection to the listener. An empty text forces a null
     * selection even after a tap. Otherwise the selection may be only a partial match, such as the
     * first label that contains "ap".
     */
    public void acceptSelection() {
        searchText = searchInput.getText().toString();

        if (TextUtils.isEmpty(searchText)) {
            selectedItem = null;
        }

        acceptListener.OnAcceptClick(selectedItem, searchText, new DismissCallback() {
            @Override
            public void onDismissRequested() {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onRequesterData(int index, int count, ArrayReceiver array) {
        // Ignores index and count and returns the whole filtered list in one batch.
        array.receiveArray(filterItems(currentText), null);
    }
}
