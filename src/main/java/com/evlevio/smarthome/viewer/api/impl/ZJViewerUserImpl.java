/*
 * Routes user-account, device-sharing and cache operations from the IZJViewerUser API into the
 * native layer, and returns an ITask handle for most asynchronous calls. Fire-and-report calls
 * wrap a NativeUser or NativeClient call in a BaseTask through an IRequestCallback that returns an
 * int. Calls that must outlive a retry use a RetryTask: the callback keeps the native request id,
 * and on retry success it attaches the caller's callback and registers the task with
 * NativeInternal under that id; on retry failure it reports TIME_OUT. Login state is judged from
 * the token NativeUser holds, and plain getters and setters call NativeUser directly. Owner-change
 * QR creation talks to an HTTP service through Retrofit, while the other QR flows hand off to
 * per-call handler objects.
 */
package com.evlevio.smarthome.viewer.api.impl;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerUser;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.purchase.impl.RetrofitManager;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.OwnerChangeQRReq;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.OwnerChangeQRResp;
import com.evlevio.smarthome.viewer.bean.config.EventIdBean;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.bean.config.GroupDeviceBean;
import com.evlevio.smarthome.viewer.bean.config.PushInfoBean;
import com.evlevio.smarthome.viewer.bean.config.UserBean;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.evlevio.smarthome.viewer.business.impl.NativeClient;
import com.evlevio.smarthome.viewer.business.impl.NativeCommand;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.IBindAccountCallback;
import com.evlevio.smarthome.viewer.callback.ICacheSizeCallback;
import com.evlevio.smarthome.viewer.callback.IDeviceShareQRCallback;
import com.evlevio.smarthome.viewer.callback.IGetAccountTypeListCallback;
import com.evlevio.smarthome.viewer.callback.IGetBindCodeCallback;
import com.evlevio.smarthome.viewer.callback.IGetDidByLicenseCallback;
import com.evlevio.smarthome.viewer.callback.IGetPaasAccessTokenCallback;
import com.evlevio.smarthome.viewer.callback.IGetResourceCallback;
import com.evlevio.smarthome.viewer.callback.IGetUserIdCallback;
import com.evlevio.smarthome.viewer.callback.ILoginCallback;
import com.evlevio.smarthome.viewer.callback.IOwnerChangeQRCallback;
import com.evlevio.smarthome.viewer.callback.IRefreshVcardCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatCurStatusCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatQRCodeCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.VerifyCodePlatEnum;
import com.evlevio.smarthome.viewer.constant.VerifyCodeTypeEnum;
import com.evlevio.smarthome.viewer.internal.ChangerOwnerHandler;
import com.evlevio.smarthome.viewer.internal.ShareDeviceQRHandler;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;
import com.evlevio.smarthome.viewer.internal.callback.IRetryCallback;
import com.evlevio.smarthome.viewer.internal.util.ZJConstants;
import com.evlevio.smarthome.viewer.util.ZJUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Singleton implementation of the user API that keeps no fields of its own; every piece of user
 * state it reads, such as the token and user id, is fetched from NativeUser on each call.
 */
public class ZJViewerUserImpl implements IZJViewerUser {

    /**
     * Private so the only instance is the one held by SingleFactory.
     */
    private ZJViewerUserImpl() {
    }

    /**
     * Holder class: the JVM creates instance when SingleFactory is first touched, which happens on
     * the first getInstance call, so creation is lazy and happens once.
     */
    private static class SingleFactory {
        private final static ZJViewerUserImpl instance = new ZJViewerUserImpl();
    }

    /**
     * Package-private, so code outside this package cannot obtain the instance from here.
     */
    synchronized static ZJViewerUserImpl getInstance() {
        return SingleFactory.instance;
    }

    @Override
    public boolean isLogin() {
        // Logged in means NativeUser holds a non-empty token; a null or "" token both count as
        // logged out, which the login methods below rely on.
        return !TextUtils.isEmpty(NativeUser.getInstance().getUsrToken());
    }

    @Override
    public String getUserId() {
        return NativeUser.getInstance().getUsrId();
    }

    @Override
    public String getUserToken() {
        return NativeUser.getInstance().getUsrToken();
    }

    @Override
    public UserBean getOwnerAccountInfo() {
        // Returns whatever NativeUser currently caches; no request is made, so the bean may be
        // null or stale until a login or refresh has filled it.
        return NativeUser.getInstance().getOwnerAccountInfo();
    }

    @Override
    public UserVCardBean getOwnerVCardInfo() {
        return NativeUser.getInstance().getOwnerVCardInfo();
    }

    @Override
    public void setOwnerVCardInfo(UserVCardBean userVCardBean) {
        // Writes the card into NativeUser's cache only; nothing here sends it to the server.
        NativeUser.getInstance().setOwnerVCardInfo(userVCardBean);
    }

    @Override
    public UserVCardBean getShareUserVCardInfo(String userId) {
        // Looks up a cached card for another user by id; refreshUserVCardInfo is the asynchronous
        // way to fetch one.
        return NativeUser.getInstance().getShareUserVCardInfo(userId);
    }

    @Override
    public ITask getVerifyCodeByMobile(final String countryCode, final String mobile, final VerifyCodeTypeEnum verifyCodeType, final VerifyCodePlatEnum verifyCodePlatform, IResultCallback callback) {
        // The BaseTask is returned to the caller right after startRequest, so the caller gets a
        // handle while the native request is in flight.
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Country code and number are joined with a hyphen into one account string, e.g.
                // "1" and "5550100" become "1-5550100"; both enums are turned into ints, so a null
                // enum throws when the request starts.
                return NativeUser.getInstance().getVerifyCodeByMobile(countryCode + "-" + mobile, verifyCodeType.intValue(), verifyCodePlatform.intValue());
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask getVerifyCodeByEmail(final String email, final VerifyCodeTypeEnum verifyCodeType, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Email is passed through untouched, unlike the mobile variant, which joins
                // country code and number.
                return NativeUser.getInstance().getVerifyCodeByEmail(email, verifyCodeType.intValue());
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask registerByMobile(final String countryCode, final String mobile, final String password, final String verifyCode, final VerifyCodePlatEnum verifyCodePlatform, final IResultCallback callback) {
        // Declared final because the anonymous callback below refers back to this task to attach
        // the callback and register it.
        final RetryTask retryTask = new RetryTask();
        retryTask.startRequestWithRetry(new IRetryCallback() {
            // Holds the native request id between onStartRequest and onRetrySuccess; it stays 0 if
            // onRetrySuccess were reached before any request had started.
            int requestId;

            @Override
            public int onStartRequest() {
                // The id is kept rather than only returned, because onRetrySuccess needs the same
                // id to register this task.
                requestId = NativeUser.getInstance().registerByMobile(countryCode + "-" + mobile, password, verifyCode, verifyCodePlatform.intValue());
                return requestId;
            }

            @Override
            public void onRetrySuccess() {
                // The caller's callback is attached before the task is registered with
                // NativeInternal, so a result routed through the registered task already finds its
                // callback.
                retryTask.setBaseCallback(callback);
                // Registers the task as the handler for the stored request id, linking the later
                // native result to this caller.
                NativeInternal.getInstance().addCallback(requestId, retryTask);
            }

            @Override
            public void onRetryFail() {
                // Exhausted retries are reported as TIME_OUT; callback is not null-checked here,
                // so a null callback throws at this point.
                callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });
        return retryTask;
    }

    @Override
    public ITask registerByEmail(final String email, final String password, IResultCallback callback) {
        // Convenience overload: sends "" as the verification code and 0 as the platform to the
        // full overload.
        return registerByEmail(email, password, "", 0, callback);
    }

    @Override
    public ITask registerByEmail(final String email, final String password, final String verifyCode, final int verifyCodePlatform, final IResultCallback callback) {
        final RetryTask retryTask = new RetryTask();
        retryTask.startRequestWithRetry(new IRetryCallback() {
            int requestId;

            @Override
            public int onStartRequest() {
                // Unlike registerByMobile, the platform arrives as a raw int and is passed on
                // unchanged.
                requestId = NativeUser.getInstance().registerByEmail(email, password, verifyCode, verifyCodePlatform);
                return requestId;
            }

            @Override
            public void onRetrySuccess() {
                retryTask.setBaseCallback(callback);
                NativeInternal.getInstance().addCallback(requestId, retryTask);
            }

            @Override
            public void onRetryFail() {
                callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });
        return retryTask;
    }

    @Override
    public ITask loginByMobile(final String countryCode, final String mobile, final String password, final IResultCallback callback) {
        // Guard against a second login: with a non-empty token the caller gets ALREADY_LOGGED and
        // a null task, so callers must handle null instead of an ITask.
        if (isLogin()) {
            callback.onError(ErrorEnum.ALREADY_LOGGED.intValue());
            return null;
        }

        // Same retry pattern as registration: the request id from loginByMobile is stored so the
        // task can be registered under it on retry success.
        final RetryTask retryTask = new RetryTask();
        retryTask.startRequestWithRetry(new IRetryCallback() {
            int requestId;

            @Override
            public int onStartRequest() {
                // Account string has the form country-code hyphen number, e.g. "1-5550100".
                requestId = NativeUser.getInstance().loginByMobile(countryCode + "-" + mobile, password);
                return requestId;
            }

            @Override
            public void onRetrySuccess() {
                retryTask.setBaseCallback(callback);
                NativeInternal.getInstance().addCallback(requestId, retryTask);
            }

            @Override
            public void onRetryFail() {
                callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });
        return retryTask;
    }
    /**
     * ILoginCallback overload, identical in flow to the IResultCallback one; only the callback
     * type handed to setBaseCallback differs.
     */
    @Override
    public ITask loginByMobile(final String countryCode, final String mobile, final String password, final ILoginCallback callback) {
        if (isLogin()) {
            callback.onError(ErrorEnum.ALREADY_LOGGED.intValue());
            return null;
        }

        final RetryTask retryTask = new RetryTask();
        retryTask.startRequestWithRetry(new IRetryCallback() {
            int requestId;

            @Override
            public int onStartRequest() {
                requestId = NativeUser.getInstance().loginByMobile(countryCode + "-" + mobile, password);
                return requestId;
            }

            @Override
            public void onRetrySuccess() {
                retryTask.setBaseCallback(callback);
                NativeInternal.getInstance().addCallback(requestId, retryTask);
            }

            @Override
            public void onRetryFail() {
                callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });
        return retryTask;
    }

    @Override
    public ITask loginByEmail(final String email, final String password, final IResultCallback callback) {
        // Login guard as in the mobile variants: an existing token yields ALREADY_LOGGED and a
        // null return.
        if (isLogin()) {
            callback.onError(ErrorEnum.ALREADY_LOGGED.intValue());
            return null;
        }

        final RetryTask retryTask = new RetryTask();
        retryTask.startRequestWithRetry(new IRetryCallback() {
            int requestId;

            @Override
            public int onStartRequest() {
                // Email and password go to the native login as given, with no trimming or
                // validation here.
                requestId = NativeUser.getInstance().loginByEmail(email, password);
                return requestId;
            }

            @Override
            public void onRetrySuccess() {
                retryTask.setBaseCallback(callback);
                NativeInternal.getInstance().addCallback(requestId, retryTask);
            }

            @Override
            public void onRetryFail() {
                callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });
        return retryTask;
    }

    @Override
    public ITask loginByEmail(final String email, final String password, final ILoginCallback callback) {
        if (isLogin()) {
            callback.onError(ErrorEnum.ALREADY_LOGGED.intValue());
            return null;
        }

        final RetryTask retryTask = new RetryTask();
        retryTask.startRequestWithRetry(new IRetryCallback() {
            int requestId;

            @Override
            public int onStartRequest() {
                requestId = NativeUser.getInstance().loginByEmail(email, password);
                return requestId;
            }

            @Override
            public void onRetrySuccess() {
                retryTask.setBaseCallback(callback);
                NativeInternal.getInstance().addCallback(requestId, retryTask);
            }

            @Override
            public void onRetryFail() {
                callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });
        return retryTask;
    }

    @Override
    public ITask loginByThirdParty(final AccountTypeEnum accountType, final String thirdPartyUid, final String thirdPartyToken, final IResultCallback callback) {
        // Refuses to start when already logged in, reporting ALREADY_LOGGED and returning null.
        if (isLogin()) {
            callback.onError(ErrorEnum.ALREADY_LOGGED.intValue());
            return null;
        }

        final RetryTask retryTask = new RetryTask();
        retryTask.startRequestWithRetry(new IRetryCallback() {
            int requestId;

            @Override
            public int onStartRequest() {
                // accountType is converted with intValue, so a null enum fails only once the
                // request starts inside the task.
                requestId = NativeUser.getInstance().loginByThirdParty(accountType.intValue(), thirdPartyUid, thirdPartyToken);
                return requestId;
            }

            @Override
            public void onRetrySuccess() {
                retryTask.setBaseCallback(callback);
                NativeInternal.getInstance().addCallback(requestId, retryTask);
            }

            @Override
            public void onRetryFail() {
                callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });
        return retryTask;
    }

    @Override
    public ITask loginByThirdParty(final AccountTypeEnum accountType, final String thirdPartyUid, final String thirdPartyToken, final ILoginCallback callback) {
        // Already-logged-in guard, the same as in the IResultCallback overload.
        if (isLogin()) {
            callback.onError(ErrorEnum.ALREADY_LOGGED.intValue());
            return null;
        }

        final RetryTask retryTask = new RetryTask();
        retryTask.startRequestWithRetry(new IRetryCallback() {
            int requestId;

            @Override
            public int onStartRequest() {
                // This overload writes the account type and third-party uid to the log file before
                // the request; the token is left out of the log line.
                ZJLog.writeLogToFile("loginByThirdParty", "accountType:" + accountType.intValue() + "//thirdPartyUid:" + thirdPartyUid);
                requestId = NativeUser.getInstance().loginByThirdParty(accountType.intValue(), thirdPartyUid, thirdPartyToken);
                return requestId;
            }

            @Override
            public void onRetrySuccess() {
                retryTask.setBaseCallback(callback);
                NativeInternal.getInstance().addCallback(requestId, retryTask);
            }

            @Override
            public void onRetryFail() {
                callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });
        return retryTask;
    }

    @Override
    public ITask resetPasswordByMobile(final String countryCode, final String mobile, final String newPassword, final String verifyCode, final VerifyCodePlatEnum verifyCodePlatform, final IResultCallback callback) {
        // A single BaseTask request: a password reset is not registered for retry through
        // NativeInternal.
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The mobile account string is built the same way as for login, joining country
                // code and number with a hyphen.
                return NativeUser.getInstance().resetPasswordByMobile(countryCode + "-" + mobile, newPassword, verifyCode, verifyCodePlatform.intValue());
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask resetPasswordByEmail(final String email, final String newPassword, final String verifyCode, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Email, new password and verification code are forwarded in that order.
                return NativeUser.getInstance().resetPasswordByEmail(email, newPassword, verifyCode);
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask bindMobile(final String countryCode, final String mobile, final String verifyCode, final VerifyCodePlatEnum verifyCodePlatform, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Binds the joined "country-number" account to the logged-in user; no login check
                // is made here, so that is up to the native side.
                return NativeUser.getInstance().bindMobile(countryCode + "-" + mobile, verifyCode, verifyCodePlatform.intValue());
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask bindEmail(final String email, final String verifyCode, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Email binding takes no platform argument, unlike bindMobile.
                return NativeUser.getInstance().bindEmail(email, verifyCode);
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask logout(IResultCallback callback) {
        // No isLogin check: logout is sent to the native layer even when no token is held, and the
        // native result goes to the callback.
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeUser.getInstance().logout();
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask getUserIdByMobile(final String countryCode, final String mobile, final IGetUserIdCallback callback) {
        // Lookups by account use RetryTask so the id-returning callback is registered with
        // NativeInternal once retry succeeds.
        final RetryTask retryTask = new RetryTask();
        retryTask.startRequestWithRetry(new IRetryCallback() {
            int requestId;

            @Override
            public int onStartRequest() {
                // Looks up another user's id from a joined account string, e.g. "44" and "7700900"
                // give "44-7700900".
                requestId = NativeUser.getInstance().getUserIdByMobile(countryCode + "-" + mobile);
                return requestId;
            }

            @Override
            public void onRetrySuccess() {
                retryTask.setBaseCallback(callback);
                NativeInternal.getInstance().addCallback(requestId, retryTask);
            }

            @Override
            public void onRetryFail() {
                callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });
        return retryTask;
    }

    @Override
    public ITask getUserIdByEmail(final String email, final IGetUserIdCallback callback) {
        // Same lookup flow as getUserIdByMobile, keyed by email instead of a joined mobile string.
        final RetryTask retryTask = new RetryTask();
        retryTask.startRequestWithRetry(new IRetryCallback() {
            int requestId;

            @Override
            public int onStartRequest() {
                requestId = NativeUser.getInstance().getUserIdByEmail(email);
                return requestId;
            }

            @Override
            public void onRetrySuccess() {
                retryTask.setBaseCallback(callback);
                NativeInternal.getInstance().addCallback(requestId, retryTask);
            }

            @Override
            public void onRetryFail() {
                callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });
        return retryTask;
    }

    @Override
    public ITask deleteAccount(IResultCallback callback) {
        // Device check runs synchronously before any request; a null or empty group list lets
        // deletion go ahead.
        List<GroupBean> groupBeanList = ZJViewerSdk.getInstance().getGroupManagerInstance().getGroupList();
        if (groupBeanList != null && groupBeanList.size() > 0) {

            for (GroupBean groupBean : groupBeanList) { // 判断是否已删除所有设备
                List<GroupDeviceBean> groupDeviceBeanList = groupBean.getDeviceList();
                // One group holding at least one device is enough to block deletion; groups with a
                // null or empty device list are skipped.
                if (groupDeviceBeanList != null && groupDeviceBeanList.size() > 0) {
                    if (callback != null) {
                        callback.onError(ErrorEnum.DEVICE_NOT_REMOVE.intValue());
                    }
                    // Returns null instead of a task when deletion is blocked, so callers must
                    // check for null; the callback is null-checked here, unlike most methods.
                    return null;
                }
            }
        }

        // Reached only when no group holds a device; the native deleteAccount then runs inside a
        // BaseTask.
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeUser.getInstance().deleteAccount();
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask setPushToken(PushInfoBean pushInfoBean, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        // The lambda runs inside the task, so pushInfoBean is read when the request starts; a null
        // bean throws at that point.
        baseTask.startRequest(() -> {
            ZJLog.i("setPushInfo", "pushInfoBean = " + pushInfoBean.toString());
            // 推送版本号格式：VersionName_VersionCode
            StringBuilder sb = new StringBuilder(pushInfoBean.getPushSDKVersionName());
            // Example: name "3.2" and code "45" give "3.2_45"; a null or empty code leaves just
            // "3.2".
            if (!TextUtils.isEmpty(pushInfoBean.getPushSDKVersionCode())) {
                sb.append("_").append(pushInfoBean.getPushSDKVersionCode());
            }
            // Argument order matters: current language, platform type name, push token, OS
            // version, combined SDK version, then app version.
            return NativeUser.getInstance().setPushToken(
                    ZJUtil.getCurLanguage(), pushInfoBean.getPlatform().getTypeName(),
                    pushInfoBean.getPushToken(), pushInfoBean.getOsVersion(), sb.toString(), pushInfoBean.getAppVersion());
        }, callback);
        return baseTask;
    }

    @Override
    public ITask refreshDeviceStatus(IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Asks the native layer to refresh the status of the user's devices; the result
                // code goes to the callback through the task.
                return NativeUser.getInstance().refreshDevicesStatus();
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask getBindCode(final String groupId, final IGetBindCodeCallback callback) {
        // Uses RetryTask so the bind-code result, delivered later, reaches the callback registered
        // under the request id.
        final RetryTask retryTask = new RetryTask();
        retryTask.startRequestWithRetry(new IRetryCallback() {
            int requestId;

            @Override
            public int onStartRequest() {
                requestId = NativeUser.getInstance().getBindCode(groupId);
                return requestId;
            }

            @Override
            public void onRetrySuccess() {
                retryTask.setBaseCallback(callback);
                NativeInternal.getInstance().addCallback(requestId, retryTask);
            }

            @Override
            public void onRetryFail() {
                callback.onError(ErrorEnum.TIME_OUT.intValue());
            }
        });
        return retryTask;
    }


    @Override
    public void startLanSearch() {
        // Synchronous call with no task or callback, so the caller learns nothing about the search
        // through this method.
        NativeUser.getInstance().startLansearch();
    }

    @Override
    public ITask getLocalCacheSize(ICacheSizeCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Goes to NativeClient rather than NativeUser; the size result is delivered
                // through the ICacheSizeCallback given to the task.
                return NativeClient.getInstance().getLocalCacheSize();
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask cleanLocalCache(int type, IResultCallback callback) {
        // Delegates to the group-aware overload, passing "" as the group id.
        return cleanLocalCache("", type, callback);
    }

    @Override
    public int setAppCacheWorkMode(int mode) {
        // Runs synchronously and returns the native command's int result directly instead of a
        // task.
        return NativeCommand.getInstance().setAppCacheWorkMode(mode);
    }

    @Override
    public ITask cleanLocalCache(String groupId, int type, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        // groupId and type reach NativeClient unchanged; the lambda form works because
        // IRequestCallback has onStartRequest as its single method here.
        baseTask.startRequest(() -> NativeClient.getInstance().cleanLocalCache(groupId, type), callback);
        return baseTask;
    }

    @Override
    public ITask refreshUserVCardInfo(final String userId, IRefreshVcardCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Fetches a user's card from the server; getShareUserVCardInfo and
                // getOwnerVCardInfo only read the cache.
                return NativeUser.getInstance().refreshUserVCardInfo(userId);
            }
        }, callback);
        return baseTask;
    }

    @Override
    public void createOwnerChangeQR(String srcGroupId, String deviceId, IOwnerChangeQRCallback callback) {
        // Both ids are checked before any request object is built, so a null input fails here
        // without any network call.
        ZJUtil.checkNull(srcGroupId, "srcGroupId");
        ZJUtil.checkNull(deviceId, "deviceId");

        // The request carries group id, device id and the current user token; the token is read
        // now, when the method is called.
        OwnerChangeQRReq req = new OwnerChangeQRReq();
        req.setGid(srcGroupId);
        req.setDid(deviceId);
        req.setUtoken(getUserToken());
        // Sent straight to the HTTP service at CREATE_OWNER_CHANGE_URL, bypassing the native layer
        // and the task classes, so no ITask is returned.
        Call<OwnerChangeQRResp> respCall = RetrofitManager.getInstance().getHttpService().createOwnerChangeQR(ZJConstants.CREATE_OWNER_CHANGE_URL, req);
        // enqueue is asynchronous: the method returns at once and the callback fires later from
        // Retrofit.
        respCall.enqueue(new Callback<OwnerChangeQRResp>() {
            @Override
            public void onResponse(Call<OwnerChangeQRResp> call, Response<OwnerChangeQRResp> response) {
                // A 2xx status alone is not enough; an empty body is treated as a failure and
                // gives ERR.
                if (response.isSuccessful() && response.body() != null) {
                    // 请求成功
                    OwnerChangeQRResp resp = response.body();
                    // Any service code other than 1000 is passed to onError as is, so the callback
                    // can get service codes as well as ErrorEnum values.
                    if (resp.getCode() != 1000) {
                        // 创建转让二维码失败
                        if (callback != null) {
                            callback.onError(resp.getCode());
                        }
                        return;
                    }
                    // Only the first item whose rel is "self" is used, and the loop stops after
                    // it.
                    for (OwnerChangeQRResp.DataBean item : resp.getData()) {
                        if (item.getRel().equals("self")) {
                            String url = item.getHref();
                            // Appends flag=30 with the right separator, e.g. "/qr?id=7" becomes
                            // "/qr?id=7&flag=30" and "/qr" becomes "/qr?flag=30".
                            if (url.contains("?")) {
                                url = url + "&flag=30";
                            } else {
                                url = url + "?flag=30";
                            }
                            if (callback != null) {
                                callback.onSuccess(url);
                            }
                            break;
                        }
                    }
                } else {
                    // 请求失败
                    if (callback != null) {
                        // Non-2xx responses and empty bodies both map to the generic ERR code, so
                        // the HTTP status is not passed on.
                        callback.onError(ErrorEnum.ERR.intValue());
                    }
                }
            }

            @Override
            public void onFailure(Call<OwnerChangeQRResp> call, Throwable t) {
                // Transport failures such as no connection also map to ERR; the Throwable is not
                // passed on.
                if (callback != null) {
                    callback.onError(ErrorEnum.ERR.intValue());
                }
            }
        });
    }

    @Override
    public void changeDeviceOwner(String ownerChangeQR, String dstGroupId, IResultCallback callback) {
        // Both inputs are checked up front, before a handler is created.
        ZJUtil.checkNull(ownerChangeQR, "ownerChangeQR");
        ZJUtil.checkNull(dstGroupId, "dstGroupId");

        // A new handler is made per call, bound to the destination group; the current user token
        // is read and passed with the QR content.
        ChangerOwnerHandler ownerChangeHandler = new ChangerOwnerHandler(dstGroupId);
        ownerChangeHandler.changeDeviceOwner(ownerChangeQR, getUserToken(), callback);
    }

    @Override
    public void createDeviceShareQR(String groupId, String groupToken, IDeviceShareQRCallback callback) {
        // Both the group id and its token must be present before the handler runs.
        ZJUtil.checkNull(groupId, "groupId");
        ZJUtil.checkNull(groupToken, "groupToken");

        // Creates a fresh ShareDeviceQRHandler each time, so no handler state carries over between
        // calls.
        new ShareDeviceQRHandler().createDeviceShareQR(groupId, groupToken, callback);
    }

    @Override
    public void shareDeviceByQR(String shareQR, IResultCallback callback) {
        // The label given to checkNull is "deviceShareQR", so that is the name shown when the null
        // check fails.
        ZJUtil.checkNull(shareQR, "deviceShareQR");

        // Also a new handler per call, used for the receiving side of a device share.
        new ShareDeviceQRHandler().shareDeviceByQR(shareQR, callback);
    }

    @Override
    public ITask uploadPTZImageToCloud(String devId, String pathPtz, IUploadFileCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Device id and local image path are passed to the native upload; the upload
                // outcome is delivered through the IUploadFileCallback.
                return NativeUser.getInstance().uploadPTZImageToCloud(devId, pathPtz);
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask uploadFaceImageToCloud(String devId, String pathFace, IUploadFileCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Same flow as the PTZ upload, for a face image path.
                return NativeUser.getInstance().uploadFaceImageToCloud(devId, pathFace);
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask deleteCloudFile(String devId, String fileId, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Removes a cloud file by device id and file id; the callback gets the native
                // result code.
                return NativeUser.getInstance().deleteCloudFile(devId, fileId);
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask getDeviceIdByLicense(String license, IGetDidByLicenseCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The license is passed as the third argument to getDeviceIdByCTEI, with the first
                // two arguments sent as empty strings.
                return NativeUser.getInstance().getDeviceIdByCTEI("", "",license);
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask getWeChatQRCode(String weChatId, IWeChatQRCodeCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // getUserId is read inside onStartRequest, so the user id used is the one
                // NativeUser holds when the request starts.
                return NativeUser.getInstance().getWeChatQRCode(getUserId(), weChatId);

            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask getWeChatCurStatus(IWeChatCurStatusCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Queries the current WeChat status for the user id NativeUser holds when the
                // request starts.
                return NativeUser.getInstance().getWeChatCurStatus(getUserId());

            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask setWeChatPushFlag(boolean isOpen,IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The flag is mapped to 1 for true and 2 for false; 0 is never sent.
                return NativeUser.getInstance().setWeChatPushFlag(getUserId(),isOpen?1:2);
            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask getResourceByEventID(List<EventIdBean> list, IGetResourceCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The event list is passed on as given; an empty or null list is left for the
                // native layer to handle.
                return NativeUser.getInstance().getResourceByEventID(list);

            }
        }, callback);
        return baseTask;
    }

    @Override
    public void setCountryCode(String countryCode) {
        // Stored in NativeUser right away, with no task or callback.
        NativeUser.getInstance().setCountryCode(countryCode);
    }

    @Override
    public void setLocalLanguage(int position) {
        // Passes the position to NativeUser's SetLocalLanguage synchronously.
        NativeUser.getInstance().SetLocalLanguage(position);
    }

    @Override
    public ITask bindAccountEx(final AccountTypeEnum accountType, final String account, final String verifiCode, final VerifyCodePlatEnum verPlat, final int firstLoginFlag, IBindAccountCallback callback) {
        // Debug log of account type, account, platform and first-login flag; the verification code
        // is left out of the log line.
        ZJLog.d("ZJViewerUser", "mAccountType:" + accountType + "//account:" + account + "//verPlat:" + verPlat + "//firstLoginFlag:" + firstLoginFlag);
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Both enums are converted with intValue inside the request, so a null accountType
                // or verPlat throws when the task starts.
                return NativeUser.getInstance().bindAccountEx(accountType.intValue(), account, verifiCode,verPlat.intValue(), firstLoginFlag);

            }
        }, callback);
        return baseTask;
    }

    @Override
    public ITask userAgreeMergeAccout(String mergeToken, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        baseTask.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The merge token is forwarded unchanged; the callback receives the native result.
                return NativeUser.getInstance().userAgreeMergeAccout(mergeToken);

            }
        }, callback);
        return baseTask;
    }

    @Override
    public void userIgnoreNewAppVersion(int ignoreVersion) {
        // Records the version to ignore in NativeUser synchronously; nothing is returned.
        NativeUser.getInstance().userIgnoreNewAppVersion(ignoreVersion);
    }

    @Override
    public ITask getSupportRegisterAccountTypeList(String countryCode, IGetAccountTypeListCallback callback) {
        BaseTask baseTask = new BaseTask();
        // The timeout is set before startRequest so this request runs with it; most methods here
        // never call setTimeout.
        baseTask.setTimeout(5);
        baseTask.startRequest(() -> NativeUser.getInstance().getSupportRegistAccoutTyps(countryCode), callback);
        return baseTask;
    }

    @Override
    public ITask userPaidNewOrder(String productId, String orderId, String receiptData, IResultCallback callback) {
        BaseTask baseTask = new BaseTask();
        // A larger timeout than the account-type query is given to the order report, again set
        // before the request starts.
        baseTask.setTimeout(15);
        baseTask.startRequest(() -> NativeUser.getInstance().userPaidNewOrder(productId, orderId, receiptData), callback);
        return baseTask;
    }

    @Override
    public ITask getPaasAccessToken(IGetPaasAccessTokenCallback callback) {
        BaseTask baseTask = new BaseTask();
        // No arguments: the token request uses whatever session state NativeUser already holds.
        baseTask.startRequest(() -> NativeUser.getInstance().getPaasPlatAccessToken(), callback);
        return baseTask;
    }
}
