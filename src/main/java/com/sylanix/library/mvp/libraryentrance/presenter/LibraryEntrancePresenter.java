/*
 * Runs the library startup requests: a config fetch, an optional full-catalogue download and a
 * login, each reported to the view with a type code. loadAllBooks is reached only from loadConfig,
 * when the server marks new data; it stores the catalogue as JSON together with the config, while
 * the other branch stores the config alone. Both paths end with onDataChanged(1002), and their
 * failures report onDataLoaded(1002), while the login reports under 1001. Every subscription goes
 * through addDisposable so the base presenter can dispose it.
 */
package com.sylanix.library.mvp.libraryentrance.presenter;

import com.sylanix.businesslib.base.BasePresenter;
import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.businesslib.data.ConfigResponse;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.lib_common.log.RecordLog;
import com.sylanix.lib_common.network.api.ApiObserver;
import com.sylanix.lib_common.network.exception.ApiException;
import com.alvanex.core.Logger2;
import com.sylanix.library.mvp.libraryentrance.contract.LibraryShelfContract;
import com.sylanix.library.mvp.libraryentrance.data.AllBookData;
import com.sylanix.library.mvp.libraryentrance.repository.EntranceModel;
import com.google.gson.Gson;

public class LibraryEntrancePresenter extends BasePresenter<LibraryShelfContract.Presenter> implements LibraryShelfContract.View2 {

    private EntranceModel repository = new EntranceModel();

    public LibraryEntrancePresenter() {
    }

    public void requestLibraryUser(String age, String grade, String client, String province, String city, String area, String sex) {
        // The arguments reach login in a different order from this method's parameters: province
        // moves from fourth place to last, after sex.
        addDisposable(repository.login(age, grade, client, city, area, sex, province).subscribeWith(new ApiObserver<ApiResponse<UserEntity>>(view) {
            @Override
            public void onSuccess(ApiResponse<UserEntity> response) {
                super.onSuccess(response);
                view.onDataChanged(1001, response.data);
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                view.onDataLoaded(1001, exception);
            }
        }));
    }

    /**
     * 加载配置文件
     */
    public void loadConfig() {
        Logger2.error("getConfig");
        addDisposable(repository.buildClient().subscribeWith(new ApiObserver<ApiResponse<ConfigResponse>>(view) {

            @Override
            public void onSuccess(ApiResponse<ConfigResponse> response) {
                super.onSuccess(response);
                // An unsuccessful response or a null body saves nothing. 1002 is still reported,
                // so startup goes on with the stored config.
                if (!response.isSuccess() || response.data==null) {
                    view.onDataChanged(1002, null);
                    return;
                }
                ConfigResponse configResponse = response.data;
                boolean haveNewData = configResponse.isHaveNewData();
                Logger2.error("getConfig onResponse haveNewData is " + haveNewData);
                // The locally stored library version is logged before branching, so the log pairs
                // the stored version with the server's new-data flag.
                new RecordLog("--> local library book all version " + AppDataStore.getLibraryVersion()).flush();
                new RecordLog("--> haveNewData is " + haveNewData).flush();
                // With new data the config is not saved here; loadAllBooks saves it only after the
                // catalogue is stored, so a failed download never records the new config next to
                // the old catalogue.
                if (haveNewData) {
                    loadAllBooks(configResponse);
                } else {
                    AppDataStore.saveConfig(configResponse);
                    view.onDataChanged(1002, null);
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                // A config failure reports 1002 through onDataLoaded, which the activity turns
                // into a retry of the config request.
                view.onDataLoaded(1002, exception);
                Logger2.error("getConfig onFailed");
            }
        }));

    }

    private void loadAllBooks(final ConfigResponse config) {
        Logger2.error("getAllBook");
        addDisposable(repository.getAllBooks().subscribeWith(new ApiObserver<ApiResponse<AllBookData>>(view) {

            @Override
            public void onSuccess(ApiResponse<AllBookData> response) {
                super.onSuccess(response);
                Logger2.error("getAllBook onResponse");
                AllBookData data = response.data;
                // A missing body or book list skips saving but still reports 1002, so startup
                // continues with whatever catalogue and config are already stored.
                if (data != null && data.book != null) {
                    // Only data.book is serialized; the level list in AllBookData is not stored.
                    String jsonStringOf = new Gson().toJson(data.book);
                    if (jsonStringOf != null) {
                        AppDataStore.saveLibraryData(jsonStringOf);
                        AppDataStore.saveConfig(config);
                        new RecordLog("--> save library all book success").flush();
                        Logger2.error("getAllBook onResponse saveLibraryData");
                    }
                }
                view.onDataChanged(1002, null);
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                view.onDataLoaded(1002, exception);
                Logger2.error("getAllBook onFailed");
            }
        }));
    }
}
