/*
 * Builds FlowableTransformers that callers apply with compose. applySchedulers subscribes upstream
 * on the io scheduler and delivers on the main thread; ioToMain and transformer return the same
 * thing. parseResponse maps each item to the TypeToken's type through a Gson JSON round trip.
 */
package com.sylanix.lib_common.network.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Stream steps shared by the requests: work on the io threads, results on the main thread.
 */
public class RxTransformers {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The main-thread scheduler posts each task to a Handler on the main Looper, so observeOn
     * callbacks run on the UI thread, queued behind messages already posted.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN.post(command);
        }
    });

    public static <T> FlowableTransformer<T, T> applySchedulers() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Flowable<T> apply(Flowable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
            }
        };
    }

    public static <T> FlowableTransformer<T, T> ioToMain() {
        return applySchedulers();
    }

    public static <T> FlowableTransformer<T, T> transformer() {
        return applySchedulers();
    }

    /** Reads each item again as the given type (through its JSON form). */
    public static <T, R> FlowableTransformer<T, R> parseResponse(final TypeToken<R> type) {
        return new FlowableTransformer<T, R>() {
            @Override
            public Flowable<R> apply(Flowable<T> upstream) {
                return upstream.map(new Function<T, R>() {
                    @Override
                    public R apply(T t) {
                        // A new Gson is made for each item; if an item's JSON cannot be read as
                        // the target type, fromJson throws and map passes the error down the
                        // stream as onError.
                        Gson gson = new Gson();
                        return gson.fromJson(gson.toJson(t), type.getType());
                    }
                });
            }
        };
    }
}
