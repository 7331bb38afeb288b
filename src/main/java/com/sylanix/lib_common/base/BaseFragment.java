/*
 * Base fragment that inflates the layout from getLayoutId in onCreateView and lets subclasses set
 * up views in initViews. Once onActivityCreated fires, it calls initData through onViewReady. It
 * keeps the attached Context, also cast to Activity, and the root view that findView searches.
 * rootView is cleared in onDestroyView, so findView works only between onCreateView and
 * onDestroyView.
 */
package com.sylanix.lib_common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected Activity activity;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast throws ClassCastException when the host context is not an Activity.
        this.activity = (Activity) context;
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onViewReady(savedInstanceState);
    }

    /**
     * Walks the child fragment tree depth-first, recursing into each added BaseFragment child. The
     * base implementation only recurses and does no work of its own at any level.
     */
    protected void notifyChildren() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment && fragment.isAdded()) {
                    ((BaseFragment) fragment).notifyChildren();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected void onViewReady(@Nullable Bundle savedInstanceState) {
        initData();
    }

    protected <T extends View> T findView(@IdRes int id) {
        return (T) rootView.findViewById(id);
    }

    protected void initViews() {

    }

    abstract protected int getLayoutId();

    abstract protected void initData();
}
