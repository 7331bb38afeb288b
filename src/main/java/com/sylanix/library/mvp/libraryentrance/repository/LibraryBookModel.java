/*
 * Loads the book catalogue JSON, preferring downloaded data in AppDataStore and otherwise reading
 * the bundled asset file. It groups the parsed wrappers into an ordered map of level id to screen
 * id to book list. Along the way it saves the sid-to-scene and cid-to-level-name maps and logs
 * per-level counts. The result is emitted once, and the same login call as the entrance model is
 * also provided.
 */
package com.sylanix.library.mvp.libraryentrance.repository;

import android.text.TextUtils;

import com.sylanix.businesslib.data.ApiResponse;
import com.sylanix.businesslib.data.ApiService;
import com.sylanix.businesslib.data.AppDataStore;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.lib_common.base.HttpClientHolder;
import com.sylanix.lib_common.log.RecordLog;
import com.sylanix.lib_common.network.api.RxTransformers;
import com.sylanix.lib_common.utils.AppContext;
import com.sylanix.library.mvp.BookDataParser;
import com.sylanix.library.mvp.libraryentrance.data.BookData;
import com.sylanix.library.mvp.libraryentrance.data.BookDataWrapper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LibraryBookModel extends HttpClientHolder {

    public Flowable<Map<String, Map<String, List<BookData>>>> buildClient() {
        return Flowable.create(new FlowableOnSubscribe<Map<String, Map<String, List<BookData>>>>() {
            @Override
            public void subscribe(FlowableEmitter<Map<String, Map<String, List<BookData>>>> e)
                    throws Exception {
                String loadJson;
                String from;
                // A null download means no saved catalogue yet, so the bundled asset copy is used.
                String json = AppDataStore.getLibraryData();
                if (json == null) {
                    loadJson = AppDataStore.loadBookData(AppContext.getContext());//assets file
                    from = "assets File";
                } else {
                    loadJson = json;
                    from = "download File";
                }
                new RecordLog("--> Library book all from : " + from).flush();
                // LinkedHashMap keeps levels and screens in the order they first appear in this
                // parsed list.
                List<BookDataWrapper> wrapperList = BookDataParser.parse(loadJson);
                //<cid, <sid, 图书list>>
                Map<String, Map<String, List<BookData>>> allData = new LinkedHashMap<>();
                Map<String, String> idThemeMap = new LinkedHashMap<>();
                Map<String, String> idLevelMap = new LinkedHashMap<>();
                StringBuilder sb = new StringBuilder();
                int total = 0;
                String preCid = "";
                int loopSize = wrapperList.size();
                for (int i = 0; i < loopSize; i++) {
                    BookDataWrapper wrapper = wrapperList.get(i);
                    if (wrapper == null) {
                        continue;
                    }
                    String sid = wrapper.sid;
                    String cid = wrapper.cid;
                    Map<String, List<BookData>> allThemeMap;
                    // Wrappers sharing a cid and sid append to the same list instead of replacing
                    // it.
                    if (allData.containsKey(cid)) {
                        allThemeMap = allData.get(cid);
                    } else {
                        allThemeMap = new LinkedHashMap<>();
                        allData.put(cid, allThemeMap);
                    }
                    List<BookData> themeList;
                    if (allThemeMap.containsKey(sid)) {
                        themeList = allThemeMap.get(sid);
                    } else {
                        themeList = new ArrayList<>();
                        allThemeMap.put(sid, themeList);
                    }
                    //组合list
                    List<BookData> rows = wrapper.rows;
                    themeList.addAll(rows);
                    int loopSize2 = rows.size();
                    for (int j = 0; j < loopSize2; j++) {
                        BookData data = rows.get(j);
                        if (data != null) {
                                String cat_name = data.cat_name;
                                // Keyed by each row's own cid, so a later row's name overwrites an
                                // earlier one.
                                idLevelMap.put(data.cid, cat_name);

                                String themeImg = data.scene;
                                // An empty scene leaves any earlier image for that sid in place.
                                if (!TextUtils.isEmpty(themeImg)){//map覆盖处理
                                    idThemeMap.put(data.sid, themeImg);
                                }
                        }
                    }
                    //统计数量
                    boolean isDifferent = !TextUtils.equals(preCid, cid);
                    if (isDifferent) {
                        if (!TextUtils.isEmpty(preCid)) {
                            sb.append("\n");
                            sb.append("------level total=");
                            sb.append(total);
                        }
                        sb.append("\n");
                        sb.append("level ");
                        sb.append(cid);
                        total = 0;
                    }
                    total += loopSize2;
                    sb.append("screen=");
                    sb.append(sid);
                    sb.append(" size=");
                    sb.append(loopSize2);
                    // The final total is written only when the last wrapper is not null, because a
                    // null wrapper skips this step.
                    if (i == loopSize - 1) {
                        sb.append("\n");
                        sb.append("------level total=");
                        sb.append(total);
                    }
                    preCid = cid;
                }
                // Both maps are saved before emitting, so subscribers can read the theme and level
                // names as soon as the data arrives.
                AppDataStore.saveThemeIdMap(idThemeMap);
                AppDataStore.saveLevelIdMap(idLevelMap);
                new RecordLog(sb.toString()).flush();
                // One value then completion; an exception thrown above reaches the subscriber as
                // an error through Flowable.create.
                e.onNext(allData);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .compose(RxTransformers.applySchedulers());
    }

    /**
     * Identical to EntranceModel.login: it creates ApiService from the inherited client and
     * applies the scheduler transformer.
     */
    public Flowable<ApiResponse<UserEntity>> login(String place, String account,
                                                          String password, String nickname,
                                                          String sex, String avatar_url, String android_id) {
        return client.create(ApiService.class).login(place, account, password, nickname, sex, avatar_url, android_id)
                .compose(RxTransformers.applySchedulers());
    }

}
