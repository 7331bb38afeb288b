package com.sylanix.lib_common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen: sets the layout from getLayoutId, then runs initViews and initData; on the way out
 * it tells its children and releases the screen's resources once.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Activity activity;
    protected Context context;
    private boolean released;
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        setContentView(getLayoutId());
        initViews();
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    /** Whether the screen is paused (between onPause and the next onResume). */
    public boolean isPaused() {
        return paused;
    }

    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /** Called once as the screen goes away, before its resources are released. */
    protected void notifyChildren() {
    }

    protected void releaseResources() {
    }

    @Override
    protected void onDestroy() {
        releaseOnce();
        super.onDestroy();
    }

    private void releaseOnce() {
        if (released) {
            return;
        }
        released = true;
        notifyChildren();
        releaseResources();
    }
}
