/*
 * Activity that shows a five-column pull-to-refresh grid of selectable items from a
 * SelectDataSource, with lock and confirm buttons in the title bar. Its source comes either from a
 * serializable iSelectCreatorListener passed by start, or, when a folder id extra is present, from
 * a SelectAddToCategory built from the startWithFolder extras. Item clicks, locking and confirming
 * are all delegated to the source, and the list controller is refreshed after each change.
 */
package com.quanevan.tyty.inst.ui.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.ui.adapter.cell.ItemClickListener;
import com.quanevan.tyty.common.ui.base.PullListController;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.add.SelectAddToCategory;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectActivity<DATA_TYPE> extends ViewBaseActivity {

    /**
     * Holds the categoryid_key extra, which startWithFolder fills from its folderTitle argument.
     */
    private String categoryId;
    /**
     * True while a keyword entered through the lock dialog is applied to the source.
     */
    private boolean isLocked;

    /**
     * The listener travels as a serializable extra, so it and anything it captures must be
     * serializable; no folder id is set, so onCreate takes the listener path.
     */
    public static void start(Activity activity, iSelectCreatorListener listener, String fromKey) {
        Intent intent = new Intent(activity, SelectActivity.class);
        intent.putExtra("listener", listener);
        intent.putExtra("from_key", fromKey);

        activity.startActivityForResult( intent, 0x11);
    }

    /**
     * The extras are cross-named: categoryId is stored under folderid_key and folderTitle under
     * categoryid_key, and onCreate reads them back by these same keys.
     */
    public static void startWithFolder(BaseActivity activity, String categoryId, String folderName, String fromKey, String folderTitle, boolean isSubCategory) {
        Intent intent = new Intent(activity, SelectActivity.class);
        intent.putExtra("folderid_key", categoryId);
        intent.putExtra("foldername_key", folderName);
        intent.putExtra("from_key", fromKey);
        intent.putExtra("categoryid_key", folderTitle);
        intent.putExtra("foldertype_key", isSubCategory);

        activity.startActivityForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onActivityForResult(int resultCode, Intent data) {
                // A RESULT_OK result carrying is_finish set to true also finishes the calling
                // activity; any other result leaves it open.
                if(resultCode == Activity.RESULT_OK && data!=null) {
                    boolean isFinish = data.getBooleanExtra("is_finish", false);
                    if(isFinish) {
                        activity.finish();
                    }
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This local folder id shadows the field and decides which source is built below, while
        // the field receives the categoryid_key value.
        final String categoryId = getIntent().getStringExtra("folderid_key");
        String folderName = getIntent().getStringExtra("foldername_key");
        String fromKey = getIntent().getStringExtra("from_key");
        // Defaults to true when the extra is absent.
        boolean isSubCategory = getIntent().getBooleanExtra("foldertype_key", true);
        this.categoryId = getIntent().getStringExtra("categoryid_key");

        final SelectDataSource source;
        TitleHeader titleHeader;
        // An empty or absent folder id means the activity came from start, so the listener extra
        // is expected to be present.
        if (TextUtils.isEmpty(categoryId)) {
            iSelectCreatorListener listener = (iSelectCreatorListener) getIntent().getSerializableExtra("listener");
            source = listener.creator(self);
            // The source's category id is used as the title text.
            titleHeader = new TitleHeader(source.getCategoryId());
        } else {
            source = new SelectAddToCategory(getSelf(), this.categoryId, "", fromKey, categoryId, true, isSubCategory);
            // The title is formatted from the folder name and the fromKey extra.
            titleHeader = new TitleHeader(String.format(SkinFacade.getSkinString(R.string.title_cztjdnl), folderName, fromKey));
        }
        this.setHeader(titleHeader);
        titleHeader.setBackButtonTint(R.drawable.ls_new_style_back_btn);

        PullToRefreshGridView contentView = showGridView();
        setContentBackGround(getRightListContainer());

        // The source is passed as both callback arguments of the controller.
        final PullListController<DATA_TYPE, GridView> controller = new PullListController(this, source, source, contentView, 20);
        contentView.getRefreshableView().setNumColumns(5);

        final ColorFiltButton lockButton = titleHeader.addButtonFromResource(R.string.button_s_suo);
        SkinFacade.setTextViewText(lockButton, R.string.button_s_suo);
        lockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlocking calls toggleLock on the source and reloads from the first page;
                // locking asks for a keyword first.
                if (isLocked) {
                    isLocked = false;
                    SkinFacade.setTextViewText(lockButton, R.string.button_s_suo);
                    source.toggleLock();
                    controller.refreshFromStart();
                } else {
                    new InputDialog(getSelf(), "", SkinFacade.getSkinString(R.string.description_qsrkbmc), new InputDialog.InputAcceptListener() {
                        @Override
                        public void OnAcceptClick(String name) {
                            // An empty keyword leaves the lock off and only shows a toast; a
                            // non-empty one becomes the source's category id and the list reloads
                            // from the first page.
                            if (!TextUtils.isEmpty(name)) {
                                isLocked = true;
                                SkinFacade.setTextViewText(lockButton, R.string.button_q_xiao);
                                source.setCategoryId(name);
                                controller.refreshFromStart();
                            } else {
                                showLongToast(SkinFacade.getSkinString(R.string.message_tst_qsrssgjz));
                            }
                        }
                    }).show();
                }
            }
        });

        ColorFiltButton finishButton = titleHeader.addButtonFromResource(R.string.button_q_ding);
        finishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                source.confirm();
            }
        });

        controller.setAdapter(new ItemClickListener<DATA_TYPE>() {

            @Override
            public boolean onClickItem(int position, DATA_TYPE currentBook) {
                // The source applies the click, then the grid is refreshed so the cells show the
                // changed selection.
                source.onClickItem(position, currentBook);
                controller.refresh();
                return false;
            }
        });

        // The first page is loaded only after every handler is in place.
        controller.loadNextPage();
    }
}
