/*
 * Runs a request's start step asynchronously through a jdeferred DeferredManager and sends its
 * outcome back to the same HttpCallBack, tagged with the caller's what value. The callback's
 * onStart produces the result on the manager's worker. Then either onNext receives that result or
 * onError receives the thrown failure.
 */
package com.syrifen.cloudcard.ui.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.syrifen.cloudcard.api.HttpCallBack;

import java.util.concurrent.Callable;

import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class AddRequestUtil {

    private volatile static AddRequestUtil instance;

    private AddRequestUtil(){

    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to threads
     * that skip the lock.
     */
    public static AddRequestUtil getInstance(){
        if(instance==null){
            synchronized (AddRequestUtil.class){
                if(instance == null){
                    instance = new AddRequestUtil();
                }
            }
        }
        return instance;
    }

    public <T> void addRequest(DeferredManager dm, final int what, final HttpCallBack callBack){
        dm.when(new Callable<T>() { //异步代码
            @Override
            public T call() throws Exception {
                Log.i("start==", "==");
                // The value from onStart is cast unchecked to T. It must be non-null, because
                // onDone logs result.toString().
                return (T) callBack.onStart(what);
            }
        }).done(new DoneCallback<T>() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onDone(T result) {//成功回调
                Log.i("result==", result.toString());
                callBack.onNext(what, result);
            }
        }).fail(new FailCallback<Throwable>() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onFail(Throwable result) {//失败回调
                Log.e("onFail == ", result.toString());
                callBack.onError(what, result);
            }
        });
    }

}
