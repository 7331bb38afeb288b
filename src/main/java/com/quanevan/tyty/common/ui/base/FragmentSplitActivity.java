/*
 * Deprecated activity that hosts fragments in the split layout's client container. onCreate builds
 * a TabController for that container and clears fragments the manager already holds. Each tab
 * method records its fragment in fragmentList and hands the button, drawables and listener to the
 * TabController, and removeTab undoes both. onDestroy drops the manager and controller references
 * and empties the list.
 */
package com.quanevan.tyty.common.ui.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quanevan.common.UI.TabController;
import com.quanevan.common.UI.TabFragment;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.DualButtonHolder;
import com.quanevan.tyty.common.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FragmentSplitActivity extends SplitActivityBase {

    protected FragmentManager fragmentManager;
    protected TabController splitManager;
    ArrayList<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("FragmentSplitActivity", "onCreate");
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        splitManager = new TabController(fragmentManager, R.id.split_base_client_layout);
        // After super.onCreate the manager may already hold fragments restored from saved state;
        // removing them lets later tabs start from an empty container.
        removeAllFragments();
    }

    private void removeAllFragments() {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Returns without a transaction when there is nothing to remove; otherwise a single
        // transaction removes every added fragment, and commit applies it asynchronously.
        if (fragments == null || fragments.size() <= 0) return;
        FragmentTransaction tran = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                tran.remove(fragment);
            }

        }
        tran.commit();
    }

    /**
     * Adds the fragment to the client container without involving the TabController, but still
     * records it in fragmentList.
     */
    protected void addFragment(Fragment f) {
        fragmentList.add(f);
        fragmentManager.beginTransaction().add(R.id.split_base_client_layout, f).commit();
    }

    /**
     * This and setLeftClickListener delegate to the TabController created in onCreate, so they
     * need onCreate to have run and onDestroy not yet.
     */
    public void setClientEnabled(boolean isEnabled) {
        splitManager.setDelegateClicks(isEnabled);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        splitManager.setClickListener(listener);
    }

    public void addTab(DualButtonHolder holder, int resid, int resfid, TabFragment f, View.OnClickListener listener) {
        fragmentList.add(f);
        splitManager.addTab(holder.colorButton, holder.button, resid, resfid, f, listener);
    }

    public void addTabWithImages(DualButtonHolder holder, int fontc, int fontfc, int imageBgRes, int imageFocusBgRes, TabFragment f, View.OnClickListener listener) {
        fragmentList.add(f);
        splitManager.addTabWithColors(holder.colorButton, holder.button, fontc, fontfc, imageBgRes, imageFocusBgRes, f, listener);
    }

    /**
     * Text uses ls_color_white in both states, only the background switches between
     * shape_book_unselected and shape_book_selected, and no click listener is passed.
     */
    public void addBookTab(DualButtonHolder holder, String title, TabFragment f) {
        ViewUtils.initTextView(holder.colorButton);
        holder.colorButton.setText(title);
        addTabWithImages(holder, getResources().getColor(R.color.ls_color_white), getResources().getColor(R.color.ls_color_white), R.drawable.shape_book_unselected, R.drawable.shape_book_selected, f, null);
    }

    /**
     * Uses btn_default and btn_focused with no listener; addTabWithListener is identical except
     * that it passes a listener.
     */
    public void addPlainTab(DualButtonHolder holder, String title, TabFragment f) {
        ViewUtils.initTextView(holder.colorButton);
        holder.colorButton.setText(title);
        addTab(holder, R.drawable.btn_default, R.drawable.btn_focused, f, null);
    }

    public void addTabWithListener(DualButtonHolder holder, String title, TabFragment f, View.OnClickListener listener) {
        ViewUtils.initTextView(holder.colorButton);
        holder.colorButton.setText(title);
        addTab(holder, R.drawable.btn_default, R.drawable.btn_focused, f, listener);
    }

    public void removeTab(TabFragment f) {
        // Null fragments and fragments not currently added are skipped, which leaves fragmentList
        // and the TabController unchanged.
        if (f == null || !f.isAdded()) return;
        {

            FragmentTransaction tran = fragmentManager.beginTransaction();
            tran.remove(f);
            tran.commit();

            fragmentList.remove(f);
            splitManager.removeTab(f);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.v("FragmentSplitActivity", "onSaveInstanceState");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("FragmentSplitActivity", "onstop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentManager = null;
        splitManager = null;
        fragmentList.clear();
        Log.v("FragmentSplitActivity", "onDestroy");
    }
}
