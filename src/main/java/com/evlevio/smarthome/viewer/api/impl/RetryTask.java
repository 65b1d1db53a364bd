/*
 * Starts a request and keeps retrying it with RxJava while the native start keeps returning
 * ErrorEnum.ERR. Each failed attempt leads to a cancel of its id, a one-second wait and a new
 * attempt, up to 30 retries. The outcome reaches IRetryCallback on the Android main thread.
 * cancelRequest shares the isRetry flag and the Disposable with the running chain, so it can stop
 * further attempts before it hands over to the BaseTask cancel.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.internal.callback.IRetryCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryTask extends BaseTask {

    private final String TAG = "RetryTask";

    /**
     * Wait in milliseconds between attempts. With RETRY_COUNT at 30, a request that never succeeds
     * is tried 31 times over about 30 seconds before onRetryFail.
     */
    private final int RETRY_INTERVAL = 1000;
    private final int RETRY_COUNT = 30;
    private final String RETRY_FAIL = "retry_fail";
    /**
     * Set true when a retry run starts and cleared by cancelRequest; the retry handler checks it
     * before scheduling another attempt.
     */
    private boolean isRetry;
    private Disposable disposable;

    public void startRequestWithRetry( final IRetryCallback callback ){
        // A one-element array, because the anonymous handler can only capture effectively final
        // locals but needs a counter it can change. It counts failures for this call only.
        final int[] retryCount = {0};
        isRetry = true;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // requestId is overwritten on every attempt, so getTaskId and cancelRequest use
                // the most recent one.
                requestId = callback.onStartRequest();
                // Only the exact ErrorEnum.ERR value counts as a failure to retry. Any other
                // value, including other negative codes, completes the chain as success.
                if (requestId == ErrorEnum.ERR.intValue()){
                    e.onError(new Throwable());
                }else{
                    e.onComplete();
                }
            }
        }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) throws Exception {
                        if (!isRetry){
                            return Observable.error(new Throwable(RETRY_FAIL));
                        }
                        ZJLog.e(TAG, "link not ready retry:" + retryCount[0]);
                        // Trace: the first failure makes the count 1, which is within 30, so a
                        // 1000 ms timer is returned and its tick resubscribes. The 31st failure
                        // makes the count 31 and ends the chain with RETRY_FAIL.
                        retryCount[0]++;
                        if (retryCount[0] <= RETRY_COUNT){
                            // Cancels the refused attempt's id through NativeUser before the wait
                            // and the next attempt.
                            NativeUser.getInstance().cancelRequest(requestId);
                            return Observable.timer(RETRY_INTERVAL, TimeUnit.MILLISECONDS);
                        }else{
                            return Observable.error(new Throwable(RETRY_FAIL));
                        }
                    }
                });
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ZJLog.e(TAG, "request error:" + e.toString());
                        // Reached once the retry limit is passed or the handler has refused to
                        // retry.
                        if (callback != null){
                            callback.onRetryFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null){
                            callback.onRetrySuccess();
                        }
                    }
                });
    }

    /**
     * Stops the retries as well: no further attempt starts, and neither onRetrySuccess nor
     * onRetryFail fires after this.
     */
    @Override
    public void cancelRequest() {
        isRetry = false;
        if (disposable != null) {
            disposable.dispose();
        }
        super.cancelRequest();
    }
}
