/*
 * Couples a search box, a toggle button and a result ListView so that a search swaps a normal
 * content view for the result list. Submitting from the keyboard, or expanding with the button,
 * stores the typed keyword and calls register on the ListController. The controller is built with
 * this object as its ArrayReceiverHolder, and when it calls setReceiver the stored keyword and the
 * receiver go to the ResultCallback that runs the search. Collapsing clears the box and shows the
 * normal view again. The expanded flag and the keyword are state shared by both listeners and
 * setExpanded.
 */
package com.quanevan.tyty.common.ui.base;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.model.ArrayReceiver;
import com.quanevan.tyty.common.model.ArrayReceiverHolder;
import com.quanevan.tyty.common.ui.adapter.cell.AdapterCell;
import com.quanevan.tyty.common.ui.adapter.cell.CellProvider;
import com.quanevan.tyty.common.ui.adapter.cell.ItemCellPredicate;
import solid.ren.skinlibrary.apply.SkinFacade;

public class SearchListHelper<DATATYPE, CELL extends AdapterCell> implements ArrayReceiverHolder<DATATYPE> {
    private ResultCallback<DATATYPE> searcher;
    private EditText searchBox;
    private Button toggleButton;
    private ListView resultList;
    private View normalView;

    private ListController<DATATYPE, CELL, ListView> listHelper;
    private ItemCellPredicate<DATATYPE, CELL> cellAdapter;
    /**
     * Text captured at the last search; it is null until the first search, so a setReceiver call
     * before that passes null to the searcher.
     */
    private String keyword = null;
    /**
     * True while the result list is shown in place of normalView; it is only changed through
     * setExpanded.
     */
    private boolean expanded;

    public SearchListHelper(EditText searchBox, Button toggleButton, ListView resultList, ResultCallback<DATATYPE> searcher,
                            CellProvider cellClassProvider, LayoutInflater inflater, View normalView) {
        this.searcher = searcher;
        this.searchBox = searchBox;
        this.toggleButton = toggleButton;
        this.resultList = resultList;

        // The result list starts hidden; normalView keeps whatever visibility it had until
        // setExpanded first runs.
        this.resultList.setVisibility(View.GONE);

        this.listHelper = new ListController<>(this.resultList, cellClassProvider, inflater, this);
        // At this point cellAdapter has not been set yet; setAdapter passes the listener on again
        // once it is given.
        listHelper.setCellClickListener(cellAdapter);

        this.normalView = normalView;

        expanded = false;
        // Each tap flips the mode; expanding reads the box and registers, while collapsing only
        // hides the list and empties the box, without a new search.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);

                if (expanded) {
                    // The keyword is stored before register so that a setReceiver call made during
                    // registration sees the new text.
                    keyword = SearchListHelper.this.searchBox.getText().toString();
                    listHelper.register();
                }
            }
        });

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search action and the none action start a search; any other editor
                // action, such as done, is ignored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NONE) {
                    keyword = v.getText().toString();
                    listHelper.register();
                    setExpanded(true);
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * The listener is forwarded at once because the controller already exists from the
     * constructor.
     */
    public void setAdapter(ItemCellPredicate<DATATYPE, CELL> cellAdapter) {
        this.cellAdapter = cellAdapter;

        if (listHelper != null) {
            listHelper.setCellClickListener(cellAdapter);
        }
    }

    /**
     * Collapsing empties the search box but keeps the stored keyword; expanding sets the toggle
     * text to the cancel string and collapsing sets it to the search string.
     */
    void setExpanded(boolean expanded) {
        this.expanded = expanded;

        if (expanded) {
            normalView.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            toggleButton.setText(SkinFacade.getSkinString(R.string.button_q_xiao));
        } else {
            searchBox.setText("");
            toggleButton.setText(SkinFacade.getSkinString(R.string.button_s_suo));
            resultList.setVisibility(View.GONE);
            normalView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pairs the last stored keyword with the receiver, so the searcher knows which query's results
     * go into that receiver.
     */
    @Override
    public void setReceiver(ArrayReceiver<DATATYPE> receiver) {
        searcher.onResult(keyword, receiver);
    }
}
