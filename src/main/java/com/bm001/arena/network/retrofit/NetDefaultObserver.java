package com.bm001.arena.network.retrofit;

import android.util.Log;

import com.bm001.arena.android.config.BasisConfigConstant;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of a Retrofit call. A reply whose envelope says "ok" goes to onSuccess; a "fail" reply
 * goes to onFailure with its msg, a transport error to onFailure with the error text. onFinish
 * runs last in every case.
 */
public abstract class NetDefaultObserver<T> implements Observer<T> {

    public abstract void onSuccess(T response);

    /**
     * The request failed or the server answered "fail"; msg is the server's msg or the error text.
     */
    public void onFailure(String msg) {
        Log.i(BasisConfigConstant.HTTP_LOG_TAG, "request failed: " + msg);
    }

    /**
     * Called after onSuccess or onFailure.
     */
    public void onFinish() {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        if (t instanceof NetBaseResponse && !((NetBaseResponse<?>) t).isSuccess()) {
            onFailure(((NetBaseResponse<?>) t).msg);
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure(String.valueOf(e.getMessage()));
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
