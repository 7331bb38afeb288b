/*
 * Hosts a WordBookListView under a title header, with a header button that toggles the list
 * between mode 0 and a delete mode 1. The isHomePage flag from the intent is passed to the list.
 * When that flag is false, leaving through perform or the back key first calls finishWithSelection
 * on the list.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.header.TitleHeader;
import com.quanevan.tyty.inst.ui.word.WordBookListView;
import solid.ren.skinlibrary.apply.SkinFacade;

public class MyWordBookActivity extends ViewBaseActivity {

    /**
     * Intent extra key shared by start and onCreate; a missing extra means not the home page.
     */
    private static String homePageKey = "kIsHomePage";

    private boolean isHomePage;

    private WordBookListView wordBookView;

    public static void start(BaseActivity activity, boolean isHomePage, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, MyWordBookActivity.class);
        intent.putExtra(homePageKey, isHomePage);
        activity.startActivityForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHomePage = getIntent().getBooleanExtra(homePageKey, false);
        setParentBackground(R.drawable.img_bg_change_book_phone);
        // header
        TitleHeader header = new TitleHeader(R.string.title_select_mywordbook);
        setHeader(header);
        header.setHeaderBackgroundColor(SkinFacade.getSkinColorId(R.color.transparent));
        header.setBackButtonTint(R.drawable.word_map_back);
        header.setTextColor(SkinFacade.getSkinColorId(R.color.ls_color_orange));
        final ColorFiltImageView deleteButton = header.addRightImageButton(R.drawable.btn_word_map_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state is the mode switch: selected sets mode 1 and the
                // cancel icon, and unselected sets mode 0 and the delete icon. wordBookView is
                // read at click time, so it only needs to exist by the first click.
                deleteButton.setSelected(!deleteButton.isSelected());
                wordBookView.setMode(deleteButton.isSelected() ? 1 : 0);
                if (deleteButton.isSelected()) {
                    SkinFacade.setImageViewSrc(deleteButton, R.drawable.btn_word_map_cancel);
                } else {
                    SkinFacade.setImageViewSrc(deleteButton, R.drawable.btn_word_map_delete);
                }
            }
        });
        wordBookView = new WordBookListView(getSelf(), isHomePage);

        wordBookView.inflateInto(showFrameContainer());
    }

    @Override
    public void perform() {
        // Outside the home page the list is asked to finish with its selection before the base
        // handling runs; onKeyDown does the same for the back key.
        if (!isHomePage && wordBookView != null) {
            wordBookView.finishWithSelection();
        }
        super.perform();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isHomePage && wordBookView != null) {
                wordBookView.finishWithSelection();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
