/*
 * Adds tabs to the client area of the split activity. A TabManager is built on clientLayout in
 * onCreate and filled by the setButton family of methods. Each pairs a DualButtonHolder's two
 * views, or one bare view, with a SubviewBase page and style resources. A separate subPage can be
 * shown straight in the client area. Lifecycle events reach the left-pane page through the
 * superclass, then the tab manager's tabs, then subPage. onDestroy clears the manager and releases
 * subPage. The setButton methods need onCreate to have run, because buttonManager is created
 * there.
 */
package com.quanevan.tyty.common.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.SubviewBase;
import com.quanevan.common.UI.TabManager;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.DualButtonHolder;
import com.quanevan.tyty.common.ui.ViewUtils;

import solid.ren.skinlibrary.apply.SkinFacade;

public class SubviewSplitActivity extends SplitActivityBase {
    /**
     * Null before onCreate and again after onDestroy, hence the null checks in the lifecycle
     * methods.
     */
    TabManager buttonManager;
    SubviewBase subPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        buttonManager = new TabManager(clientLayout);
    }

    protected void inflateClient(int layoutId) {
        // Removes everything in the client area, including page views placed there by showSubPage
        // or attachPage.
        clientLayout.removeAllViews();
        getLayoutInflater().inflate(layoutId, clientLayout, true);
    }

    protected void showSubPage(SubviewBase newPage) {
        // Only the latest page is kept for lifecycle forwarding.
        subPage = newPage;

        clientLayout.removeAllViews();
        newPage.inflateInto(clientLayout);
    }

    protected TabManager getButtonManager() {
        return this.buttonManager;
    }

    public void setButton(DualButtonHolder b, String text, SubviewBase page, View.OnClickListener clickListener) {
        b.colorButton.setText(text);
        ViewUtils.initTextView(b.colorButton);
        // btn_default and ls_left_btn_bg go in as the backgroundId and textColorId arguments of
        // setButtonStyle.
        setButtonStyle(b, R.drawable.btn_default, R.drawable.ls_left_btn_bg, page, clickListener);
    }

    public void setButtonLabel(DualButtonHolder b, String text, SubviewBase page) {
        b.colorButton.setText(text);
        ViewUtils.initTextView(b.colorButton);
        // Same as setButton, with no click listener.
        setButtonStyle(b, R.drawable.btn_default, R.drawable.ls_left_btn_bg, page, null);
    }

    public void setButtonStyled(DualButtonHolder b, String text, int selectedTextColor, int deselectedTextColor, int selectedBackground, int deselectedBackground, SubviewBase page) {
        b.colorButton.setText(text);
        ViewUtils.initTextView(b.colorButton);
        // The four values are passed positionally as setButtonResources' backgroundId,
        // textColorId, bgcID and tcid, with no click listener.
        setButtonResources(b, selectedTextColor, deselectedTextColor, selectedBackground, deselectedBackground, page, null);
    }

    public void setButtonStringRes(DualButtonHolder b, int stringRes, SubviewBase page) {
        // The text is looked up through SkinFacade, then labelled as in setButtonLabel.
        String text = SkinFacade.getSkinString(stringRes);
        setButtonLabel(b, text, page);
    }

    public void setButtonStyle(DualButtonHolder b, int backgroundId, int textColorId, SubviewBase page, View.OnClickListener clickListener) {
        // The colour button is made visible before it is registered with the tab manager together
        // with the holder's second view.
        b.colorButton.setVisibility(View.VISIBLE);
        buttonManager.addTabWithIndicator(b.colorButton, b.button, backgroundId, textColorId, page, clickListener);
    }

    public void setButtonResources(DualButtonHolder b, int backgroundId, int textColorId, int bgcID, int tcid, SubviewBase page, View.OnClickListener clickListener) {
        b.colorButton.setVisibility(View.VISIBLE);
        buttonManager.addTabWithIndicatorColors(b.colorButton, b.button, backgroundId, textColorId, bgcID, tcid, page, clickListener);
    }

    /**
     * Unlike setButtonResources, this sets the text but neither shows the button nor calls
     * initTextView.
     */
    public void setButtonTextResources(DualButtonHolder b, String text, int backgroundId, int textColorId, int bgcID, int tcid, SubviewBase page, View.OnClickListener clickListener) {
        b.colorButton.setText(text);
        buttonManager.addTabWithIndicatorColors(b.colorButton, b.button, backgroundId, textColorId, bgcID, tcid, page, clickListener);
    }

    @Deprecated
    public void setTextButton(TextView button, String text, SubviewBase page) {
        button.setText(text);
        ViewUtils.initTextView(button);
        setViewButton(button, R.drawable.btn_default, R.drawable.ls_left_btn_bg, page);
    }

    @Deprecated
    public void setViewButton(View button, int backgroundId, int textColorId, SubviewBase page) {
        button.setVisibility(View.VISIBLE);
        // Registers a single view as a tab, with background and text colour resources.
        buttonManager.addTabWithBackgrounds(button, backgroundId, textColorId, page);
    }

    @Deprecated
    public void setViewButtonDefault(View button, SubviewBase page) {
        button.setVisibility(View.VISIBLE);
        // Registers a single view as a tab through addHideOnSelectTab, without style resources.
        buttonManager.addHideOnSelectTab(button, page);
    }

    public void attachPage(SubviewBase page) {
        // Inflates only a page that has no content view yet, so repeated calls do not add it to
        // the client area twice.
        if (!page.hasContentView()) {
            page.inflateInto(clientLayout);
        }
    }

    public void setButtonsMode(int i) {
        // Selection is delegated entirely to the tab manager by index.
        buttonManager.selectTab(i);
    }

    @Override
    public void onResume() {
        // The superclass runs first, so the left-pane page is resumed before the tabs and subPage.
        super.onResume();

        if (buttonManager != null) {
            buttonManager.resumeTabs();
        }

        if (subPage != null) {
            subPage.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (buttonManager != null) {
            buttonManager.pauseTabs();
        }

        if (subPage != null) {
            subPage.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (buttonManager != null) {
            buttonManager.stopTabs();
        }

        if (subPage != null) {
            subPage.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (buttonManager != null) {
            // The manager is cleared before the field is nulled, so later lifecycle calls skip it.
            buttonManager.clear();
            buttonManager = null;
        }

        if (subPage != null) {
            subPage.release();
            subPage = null;
        }
    }
}
