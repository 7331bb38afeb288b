/*
 * Lists FailItem entries in a CommonDialog, reusing a content layout that also holds a
 * pull-to-refresh list, a select label and a close button, all hidden here so only a RecyclerView
 * shows. Each row is a ViewHolderBase inflated from itemLayoutRes and filled by the caller's
 * ItemBinder. The single right button closes the dialog. Closing runs the base back handling, then
 * the optional BackListener, then dismiss.
 */
package com.quanevan.tyty.inst.ui.books.a;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.ui.ViewUtils;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerCellFactory;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class FailItemsDialog extends CommonDialog {

    private List<FailItem> failItems;
    private View dialogView;
    private RecyclerView.LayoutManager layoutManager;
    public RecyclerAdapterBase adapter;
    /**
     * Read each time a row holder is created, so a different row layout can be assigned before the
     * list is drawn.
     */
    public int itemLayoutRes = R.layout.addteachertoclasslist;
    private FailItemsDialog.ItemBinder itemListener;
    private String title;
    private BackListener backListener;


    /**
     * The binder may be null, in which case rows are created from itemLayoutRes but left unfilled.
     */
    public FailItemsDialog(BaseActivity activity, List<FailItem> failItems, String title, FailItemsDialog.ItemBinder binder) {
        super(activity);
        this.failItems = failItems;
        this.title = title;
        this.itemListener = binder;
    }

    /**
     * Shows the dialog straight away, so no BackListener can be attached on this path; use the
     * constructor and setBackListener before show for that.
     */
    public static void showFailItems(BaseActivity activity, ArrayList<FailItem> failItems, String title, FailItemsDialog.ItemBinder binder) {
        FailItemsDialog dialog = new FailItemsDialog(activity, failItems, title, binder);
        dialog.show();
    }

    /**
     * Returns this so the call can be chained between the constructor and show.
     */
    public FailItemsDialog setBackListener(BackListener listener) {
        this.backListener = listener;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
        initViews();
    }

    private void initViews() {
        dialogView = inflateContent(R.layout.dialog_share_category_to_read_area);
        ViewUtils.applyTypeface(getContext(), dialogView);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.fail_recyc);
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_share_categories_to_read_area);

        recyclerView.setVisibility(View.VISIBLE);
        pullToRefreshListView.setVisibility(View.GONE);

        // Keeps a layout manager that is already set and creates a vertical LinearLayoutManager
        // only on first use.
        if (layoutManager == null)
            layoutManager = new LinearLayoutManager(getBaseActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RecyclerAdapterBase<>(failItems, new RecyclerCellFactory() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position, Object o) {
                // The item is cast to FailItem, so the list must hold only FailItem objects.
                dispatchBind((ViewHolderBase) holder, position, (FailItem) o);
            }

            public ViewHolderBase createHolder(ViewGroup group, int viewType) {
                return new ViewHolderBase(itemLayoutRes, group, viewType);
            }

            public void dispatchBind(ViewHolderBase holder, int pos, FailItem d) {
                if (itemListener != null)
                    itemListener.onBind(holder, pos, d);

            }
        });
        recyclerView.setAdapter(adapter);
        TextView title = (TextView) findViewById(R.id.select_text);
        title.setVisibility(View.GONE);

        setRightButton(SkinFacade.getSkinString(R.string.button_zdl), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button goes through onBackPressed so it runs the same listener and
                // dismiss steps as the back key.
                onBackPressed();
            }
        });
        ColorFiltButton closeBtn = (ColorFiltButton) findViewById(R.id.common_dialog_close);
        closeBtn.setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (backListener != null)
            backListener.onBack();
        // Dismiss is called after the listener has run, so the dialog closes once the callback is
        // done.
        dismiss();
    }

    public interface BackListener {
        void onBack();
    }

    public interface ItemBinder {
        void onBind(ViewHolderBase holder, int pos, FailItem d);
    }

}
