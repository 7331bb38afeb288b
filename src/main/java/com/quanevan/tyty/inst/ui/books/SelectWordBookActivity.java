/*
 * Lets the user pick a word book from tabs in a split layout. onCreate restyles the left list,
 * client area and header, then fetches word book types. For school users the reply gets a school
 * entry when none is present, and showWordBookTypes adds one left button per type, each bound to a
 * WordBookSelectView. Whether this is the home page comes from the launching intent and goes to
 * every select view. Results return through the ResultCallback given to start.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.media.model.WordBookType;
import com.quanevan.service.media.model.WordBookTypesResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.DualButtonHolder;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.customView.TabViewHolder;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.word.WordBookSelectView;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SelectWordBookActivity extends SubviewSplitActivity {

    /**
     * Intent extra key that carries the home-page flag from start to onCreate.
     */
    private static String homePageKey = "kIsHomePage";

    private boolean isHomePage;

    protected ScrollButtonsView scrollButtons;

    /**
     * Starts the activity for a result; onFinish is handed to startActivityForResult, which is
     * expected to call it when this screen ends.
     */
    public static void start(BaseActivity activity, boolean isHomePage, ResultCallback onFinish) {
        Intent intent = new Intent(activity, SelectWordBookActivity.class);
        intent.putExtra(homePageKey, isHomePage);
        activity.startActivityForResult(intent, onFinish);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing, the page is treated as not the home page.
        isHomePage = getIntent().getBooleanExtra(homePageKey, false);
        ImageView ivBackground = (ImageView) findView(R.id.split_base_bg_iv);
        ivBackground.setImageResource(R.drawable.img_bg_change_book_phone);

        inflateLeftLayout(R.layout.view_left_button_list);
        // The left container starts transparent here; applyStyle later sets a skin colour on it.
        findView(R.id.split_base_left_container).setBackgroundColor(Color.TRANSPARENT);
        findView(R.id.close_container).setVisibility(View.GONE);
        findView(R.id.pin1).setVisibility(View.GONE);
        findView(R.id.pin2).setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // All margins go through scaleX so they scale with the screen: 23 left, 110 top and 20
        // bottom in design units.
        lp.leftMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(23);
        lp.topMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(110);
        lp.bottomMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(20);

        ViewGroup lsLayout = (ViewGroup) findView(R.id.list_container);
        lsLayout.setBackground(SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_word));
        lsLayout.setPadding(0, AppGlobals.runtimeConfig.screenLayout.scaleX(5), 0, AppGlobals.runtimeConfig.screenLayout.scaleX(20));
        lsLayout.setLayoutParams(lp);


        // Pushes the client area down by 100 scaled units so it sits below the header inflated
        // next.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp1.topMargin = AppGlobals.runtimeConfig.screenLayout.scaleX(100);
        ViewGroup rlClientLayout = (ViewGroup) findView(R.id.split_base_client_layout);
        rlClientLayout.setLayoutParams(lp1);

        // The stub must be inflated before word_header_base_btn can be found below.
        ViewStub header = (ViewStub) findViewById(R.id.split_view_header_stub);
        header.setLayoutResource(R.layout.word_header);
        header.inflate();
        header.setVisibility(View.VISIBLE);

        // Must be set before loadWordBooks, because showWordBookTypes adds every button to it.
        scrollButtons = (ScrollButtonsView) leftLayout.findViewById(R.id.scrollview);

        ColorFiltImageView baseImageView = (ColorFiltImageView) findView(R.id.word_header_base_btn);
        baseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loadWordBooks();
    }

    private void loadWordBooks() {
        Services.mediaPlayerService.fetchWordBookTypes(new ResponseCallback<WordBookTypesResponse>() {

            @Override
            public void onFinish(WordBookTypesResponse data, Exception e) {
                handleResponse(data, e);
            }

            void handleResponse(WordBookTypesResponse data, Exception e) {
                // The reply only reaches the list when handleResult succeeds.
                if (ErrorToaster.handleResult(self, data, e, SkinFacade.getSkinString(R.string.tst_q_qiu), false, false)) {

                    if (AppGlobals.userSession.isSchoolUser()) {
                        // A null list is replaced so the school entry can be appended.
                        if (data.wordBookTypes == null) {
                            data.wordBookTypes = new ArrayList<>();
                        }
                        boolean hasSchoolWordBook = false;
                        for (WordBookType wordBookType : data.wordBookTypes) {
                            if (wordBookType.wordBookType.equals("school")) {
                                hasSchoolWordBook = true;
                            }
                        }
                        // The added school entry goes last and is a plain tab, not a category.
                        if (!hasSchoolWordBook) {
                            WordBookType wordBookType = new WordBookType();
                            wordBookType.title = SkinFacade.getSkinString(R.string.button_word_book_in_school);
                            wordBookType.wordBookType = "school";
                            wordBookType.wordBookCategory = false;
                            data.wordBookTypes.add(wordBookType);
                        }
                    }

                    showWordBookTypes(data.wordBookTypes);
                }
            }
        });
    }

    /**
     * A null list only logs a message and returns, so no buttons are added and setButtonsMode is
     * not called.
     */
    private void showWordBookTypes(List<WordBookType> wordBookTypes) {

        if (wordBookTypes == null) {
            LSLogUtils.dAli("没有词书内容");
            return;
        }

        for (WordBookType wordBookType : wordBookTypes) {

            // Category types use the category layout, and their button touches go to the select
            // view's listener. Other types get a plain tab button.
            if (wordBookType.wordBookCategory) {
                View categoryView = scrollButtons.inflateItemView2(this, R.layout.container_category_word);
                WordBookSelectView wordBookSelectView = new WordBookSelectView(getSelf(), isHomePage, wordBookType);
                TabViewHolder categoryHolder = new TabViewHolder(categoryView);
                categoryHolder.colorButton.setText(wordBookType.title);
                categoryHolder.colorButton.setOnTouchListener(wordBookSelectView.getTouchListener());
                setButtonResources(categoryHolder, ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getColor(R.color.tab_left_title_color_selected),
                        R.drawable.tab_bg_word_normal, R.drawable.tab_bg_word_selected, wordBookSelectView, null);
            }
            else {
                DualButtonHolder holder = createTabButton(wordBookType.title);
                WordBookSelectView wordBookSelectView = new WordBookSelectView(getSelf(), isHomePage, wordBookType);

                setButtonResources(holder, ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getColor(R.color.tab_left_title_color_selected),
                        R.drawable.tab_bg_word_normal, R.drawable.tab_bg_word_selected, wordBookSelectView, null);
            }
        }

        // Runs only after all buttons are added, so index 0 refers to the first word book type.
        setButtonsMode(0);
    }

    @Override
    protected void applyStyle() {
        // Replaces the transparent background from onCreate with the skin's yellow, and skins the
        // close button and its back image.
        findView(R.id.split_base_left_container).setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_color_word_yellow));
        findView(R.id.activity_close_btn).setBackgroundColor(SkinFacade.getSkinColorId(R.color.ls_color_word_yellow));
        ImageView imageView = (ImageView) findView(R.id.activity_cloase_back_img);
        SkinFacade.setImageViewSrc(imageView, R.drawable.word_map_back);
    }

    /**
     * Chinese uses the normal tab layout; any other language uses the small-text tab layout.
     */
    private DualButtonHolder createTabButton(String title) {
        return (AppGlobals.kidsSetting.language == eLan.ch) ? scrollButtons.addTabButton(getSelf(), title, R.layout.tab_button_special)
                : scrollButtons.addSmallTextTabButton(getSelf(), title, R.layout.tab_button_special_small);
    }
}
