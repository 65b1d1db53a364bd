/*
 * Stand-in for the JS side of a React Native promise: records how the native module settled it.
 */
package stubs.react;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Keeps only the first settling call's outcome and releases await() on it; each later resolve or
 * reject only raises settleCount, so a count above 1 shows a double settle.
 */
public class RecordingPromise implements Promise {
    private final CountDownLatch done = new CountDownLatch(1);
    public volatile int settleCount;
    public volatile boolean resolved;
    public volatile Object value;
    public volatile String code;
    public volatile String message;
    public volatile Throwable error;

    private synchronized void settle(boolean ok, Object value, String code, String message, Throwable error) {
        settleCount++;
        if (settleCount > 1) {
            return;
        }
        this.resolved = ok;
        this.value = value;
        this.code = code;
        this.message = message;
        this.error = error;
        done.countDown();
    }

    public boolean isSettled() {
        return settleCount > 0;
    }

    /** Waits on the calling thread (without running the main looper) up to the given time. */
    public boolean await(long millis) throws InterruptedException {
        return done.await(millis, TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        if (!isSettled()) return "pending";
        return resolved ? "resolved " + value : "rejected " + (code != null ? code + ": " : "") + message;
    }

    @Override public void resolve(Object value) { settle(true, value, null, null, null); }
    @Override public void reject(String code, String message) { settle(false, null, code, message, null); }
    @Override public void reject(String code, Throwable throwable) { settle(false, null, code, String.valueOf(throwable), throwable); }
    @Override public void reject(String code, String message, Throwable throwable) { settle(false, null, code, message, throwable); }
    @Override public void reject(Throwable throwable) { settle(false, null, null, String.valueOf(throwable), throwable); }
    /**
     * Here, and in the other overloads that take one, the userInfo map is dropped, while React
     * Native's PromiseImpl passes it on to JS.
     */
    @Override public void reject(Throwable throwable, WritableMap userInfo) { settle(false, null, null, String.valueOf(throwable), throwable); }
    @Override public void reject(String code, WritableMap userInfo) { settle(false, null, code, null, null); }
    @Override public void reject(String code, Throwable throwable, WritableMap userInfo) { settle(false, null, code, String.valueOf(throwable), throwable); }
    @Override public void reject(String code, String message, WritableMap userInfo) { settle(false, null, code, message, null); }
    @Override public void reject(String code, String message, Throwable throwable, WritableMap userInfo) { settle(false, null, code, message, throwable); }
    @Override public void reject(String message) { settle(false, null, null, message, null); }
}
