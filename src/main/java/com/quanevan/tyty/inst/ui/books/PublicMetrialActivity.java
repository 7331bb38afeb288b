/*
 * A split-screen activity that lists the school's categories as left-pane buttons, each linked to
 * a BookGridPanel2 for that category. start() puts selectSync, paidBookType and bindType into
 * intent extras, and onCreate reads them back into fields that every panel receives. The category
 * buttons are created later, in the callback of an asynchronous service query.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorToaster;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.Services;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.ePaidBookType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.ScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import solid.ren.skinlibrary.apply.SkinFacade;

public class PublicMetrialActivity extends SubviewSplitActivity {

    private ScrollButtonsView buttonsView;
    private boolean selectSync = false;
    private ePaidBookType paidBookType;
    private eBindType bindType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLeftLayout(R.layout.view_left_button_list);

        buttonsView = (ScrollButtonsView) findView(R.id.scrollview);
        selectSync = getIntent().getBooleanExtra("selectsync", false);
        // getSerializableExtra returns null when the extra is absent, so both enum fields can be
        // null and are passed on unchanged.
        paidBookType = (ePaidBookType) getIntent().getSerializableExtra("paidbooktype");
        bindType = (eBindType) getIntent().getSerializableExtra("bindtype");

        initLayout();
        // The query is asynchronous and buttons are added in its callback. applyBackground therefore
        // runs before any category button exists.
        loadCategories();
        applyBackground();
        setLinkHidden(true);

    }

    private void initLayout() {
        setLinkHidden(true);

        ViewGroup listcontainer = (ViewGroup) findView(com.quanevan.tyty.common.R.id.list_container);
        Drawable drawable = SkinFacade.getSkinDrawable(R.drawable.bg_rec_half_circle_book);
        listcontainer.setBackground(drawable);
        // The padding is scaled for the screen: left 10, top 5, right 0 and bottom 20 units, all
        // through scaleX.
        int p1 = AppGlobals.runtimeConfig.screenLayout.scaleX(10);
        int p2 = AppGlobals.runtimeConfig.screenLayout.scaleX(5);
        int p3 = AppGlobals.runtimeConfig.screenLayout.scaleX(20);
        listcontainer.setPadding(p1, p2, 0, p3);
    }

    private void loadCategories() {
        // Requests the school's categories with arguments 0 and 50, filtered by the paid book type
        // from the intent.
        Services.shareService.getSchoolCategories(0, 50, paidBookType, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onFinish(final CategoriesResponse response, Exception e) {
                // The buttons are built only when ErrorToaster accepts the response and exception,
                // with the given string as its message.
                if (ErrorToaster.handleResultInActivity(response, e, SkinFacade.getSkinString(R.string.message_tst_hqfl))) {
                    // Stops if the activity reference is already gone by the time the callback
                    // runs.
                    if (self == null) {
                        return;
                    }
                    // With no categories, the left pane stays without buttons and setButtonsMode
                    // is never called.
                    if (response.categories == null || response.categories.size() == 0) {
                        // 内容返回为空时的处理

                        return;
                    }
                    // Adds one button per category, in response order. Each gets white text in
                    // both states, the unselected and selected book shapes, and its own panel
                    // built from the category id and the shared flags.
                    for (int i = 0; i < response.categories.size(); i++) {
                        LSCategory lsCategory = response.categories.get(i);
                        setButtonStyled(buttonsView.addPlainButton(getSelf()), lsCategory.title, getResources().getColor(R.color.ls_color_white)
                                , getResources().getColor(R.color.ls_color_white), R.drawable.shape_book_unselected, R.drawable.shape_book_selected, new BookGridPanel2(getSelf(), lsCategory.id, selectSync, paidBookType, bindType));
                    }
                    // Runs only after every category button has been added.
                    setButtonsMode(0);
                }

            }

        });

    }

    public static void start(BaseActivity self, boolean selectSync, ePaidBookType paidBookType, eBindType bindType) {
        Intent intent = new Intent(self, PublicMetrialActivity.class);
        intent.putExtra("selectsync", selectSync);
        intent.putExtra("paidbooktype", paidBookType);
        intent.putExtra("bindtype", bindType);
        // REORDER_TO_FRONT brings an existing instance of this activity forward instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        self.startActivity(intent);
    }
}
