/*
 * Keeps a stack of SubviewBase pages drawn in one container, with the last element on top. A push
 * hides the current top and shows the new page, inflating it if needed; onChanged pops and
 * releases the top and reveals the page below. Pages pushed before attachTo are only stored, and
 * the top one is shown once a container arrives. The dispatch methods forward lifecycle calls to
 * every page, bottom first.
 */
package com.quanevan.common.UI;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PageStack implements SubviewListener
{

    private ArrayList<SubviewBase> pages = new ArrayList<>();
    private ViewGroup container = null;

    public void attachTo(ViewGroup parent) {
        // Only the first container is kept; later calls do nothing.
        if (container == null) {
            container = parent;
            showTopPage(View.VISIBLE);
        }
    }

    public boolean isAttached() {
        return container != null;
    }

    @Override
    public void onSubviewChanged(SubviewBase newSubview) {
        // Removing an existing entry first moves a re-pushed page to the top without a duplicate.
        if (pages.contains(newSubview)) {
            pages.remove(newSubview);
        }
        if (isAttached()) {
            showTopPage(View.GONE);
            if (!newSubview.hasContentView()) {
                newSubview.inflateInto(container);
            }
            newSubview.setVisibility2(View.VISIBLE);
        }
        pages.add(newSubview);
    }

    @Override
    public void onChanged() {
        // On an empty stack this does nothing.
        if (pages.size() > 0) {
            SubviewBase topPage = pages.get(pages.size() - 1);
            pages.remove(pages.size() - 1);
            topPage.setVisibility2(View.GONE);
            topPage.release();

            showTopPage(View.VISIBLE);
        }
    }

    public void clearToRoot() {
        //remove every page above the root
        while (1 < pages.size()) {
            SubviewBase topPage = pages.get(1);
            topPage.setVisibility2(View.GONE);
            topPage.release();
            pages.remove(1);
        }
        showTopPage(View.VISIBLE);
    }

    private void showTopPage(int visibility) {
        if (pages.size() > 0) {
            //Show top page
            SubviewBase topPage = pages.get(pages.size() - 1);
            // Inflation happens only when showing, never when hiding.
            if (visibility == View.VISIBLE && !topPage.isCreated()) {
                topPage.inflateInto(container);
            }
            topPage.setVisibility2(visibility);
        }
    }

    public void dispatchHide(){
        for (SubviewBase page : pages) {
            page.onResume();
        }
    }
    public void dispatchResume(){
        for (SubviewBase page : pages) {
            page.onPause();
        }
    }
    public void dispatchPause() {
        for (SubviewBase page : pages) {
            page.onStop();
        }
    }
    public void dispatchDestroy() {
        for (SubviewBase page : pages) {
            page.release();
        }
        pages.clear();
    }

}
