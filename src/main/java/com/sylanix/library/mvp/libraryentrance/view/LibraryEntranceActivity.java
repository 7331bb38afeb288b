/*
 * Hosts the library entrance: it shows a loading fragment, reads the caller's UserData from the
 * intent extras, starts analytics and asks the presenter for config. Presenter results arrive
 * through onDataChanged and onDataLoaded by type code: 1002 (config done) starts the login
 * request, and 1001 (login done) saves the user and swaps the loading fragment for
 * LibraryEntranceSimpleFragment. A failure in either step opens a dialog whose retry button
 * repeats that step, while its other button closes the activity.
 */
package com.sylanix.library.mvp.libraryentrance.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sylanix.api.UserData;
import com.sylanix.businesslib.analytics.AnalyticsHub;
import com.sylanix.businesslib.analytics.AnalyticsInitializer;
import com.sylanix.businesslib.base.MvpActivity;
import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.businesslib.dialog.TwoButtonDialog;
import com.sylanix.businesslib.base.BasePresenter;
import com.sylanix.lib_common.network.exception.ApiException;
import com.sylanix.lib_common.utils.TextViewUtils;
import com.sylanix.library.R;
import com.sylanix.library.mvp.libraryentrance.contract.LibraryShelfContract;
import com.sylanix.library.mvp.libraryentrance.presenter.LibraryEntrancePresenter;

public class LibraryEntranceActivity extends MvpActivity implements LibraryShelfContract.Presenter {

    private UserData userData;
    private boolean loading;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_reading_activity_library_entrance;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Bundle arguments = getIntent().getExtras();
        // loading stays true until ensureLoadingDialog swaps in the main fragment.
        loading = true;
        //第一次进入显示loadingFrame
        getSupportFragmentManager().beginTransaction().add(R.id.container, LibraryLoadingFragment.newInstance(arguments)).commit();
        // Missing extras leave userData null, so trackLibraryOpen sends an empty uid and the later
        // login step shows a toast instead of sending a request.
        if (arguments != null) {
            userData = arguments.getParcelable("userData");
            if (userData != null) {
                AppDataStore.setUid(userData.uid);
            }
        } else {
            showUserDataToast(2);
        }

        initSdk();


        trackLibraryOpen();

        // Config is requested before login; the login starts only from the 1002 case in
        // onDataChanged.
        requestConfig();


        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initSdk() {
        AnalyticsInitializer.init(this.getApplication());
    }

    private void trackLibraryOpen() {
        AnalyticsHub.trackEvent("open_library_sdk", userData != null ? userData.uid : "");
    }

    private void loadUserLibrary() {
        // Without userData no login is sent, so the flow stops at the toast with the loading
        // fragment still shown.
        if (userData != null) {
            ((LibraryEntrancePresenter) presenter).requestLibraryUser(userData.age, userData.grade, userData.client, userData.province, userData.city, userData.area, userData.sex);
        } else {
            showUserDataToast(1);
        }
    }

    private void requestConfig() {
        ((LibraryEntrancePresenter) presenter).loadConfig();
    }

    /**
     * Both type codes show the same toast text.
     */
    private void showUserDataToast(int type) {
        switch (type) {
            case 1:
                Toast.makeText(context, "请传入用户数据", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(context, "请传入用户数据", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public void ensureLoadingDialog() {
        loading = false;
        Fragment fragment=LibraryEntranceSimpleFragment.newInstance();
        // commitAllowingStateLoss lets the swap go through even when the callback arrives after
        // the activity's state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    protected LibraryEntrancePresenter newPresenter() {
        return new LibraryEntrancePresenter();
    }

    @Override
    protected void releaseResources() {
        // Leaving the library clears the stored user, signs out of analytics and calls
        // TextViewUtils.clear.
        super.releaseResources();
        AppDataStore.clearUser();
        AnalyticsHub.onSignOut(this);
        TextViewUtils.clear();
    }

    @Override
    public void onDataChanged(int type, Object data) {
        switch (type) {
            case 1001:
                AppDataStore.saveUser((UserEntity) data);
                // userData is dereferenced without a check; a 1001 result is requested only from
                // loadUserLibrary, which checks userData first.
                AnalyticsHub.onSignIn(userData.uid, "");
                ensureLoadingDialog();
                break;
            case 1002:
                loadUserLibrary();
                break;
            default:
        }
    }

    @Override
    public void onDataLoaded(int type, ApiException exception) {
        switch (type) {
            case 1001:
                showRetryDialog(1);
                break;
            case 1002:
                showRetryDialog(2);
                break;
            default:
        }
    }

    /**
     * Type 1 retries the login and type 2 retries the config request; the dialog is not
     * cancelable, so the user has to choose retry or exit.
     */
    private void showRetryDialog(final int type) {
        new TwoButtonDialog().setCancelable(false).createDialog(context, "啊哦～加载失败，再试一次吧～", "继续重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        loadUserLibrary();
                        break;
                    case 2:
                        requestConfig();
                        break;
                    default:
                }

            }
        }, "残忍退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).show();
    }
}
