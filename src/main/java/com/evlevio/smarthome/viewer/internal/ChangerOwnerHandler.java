/*
 * Moves devices into a target group and confirms the move by watching group changes. The
 * constructor snapshots the group's current device list. changeDeviceOwner then posts the request,
 * and when the server answers with code 1000 it registers a group status listener and schedules a
 * five second timeout on the main looper. The listener reports success as soon as the group holds
 * a device that is absent from the snapshot, and cancels the timeout. If no such change arrives,
 * the timeout removes the listener and reports success anyway. Other codes and transport failures
 * go straight to onError.
 */
package com.evlevio.smarthome.viewer.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.purchase.impl.RetrofitManager;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.ChangeOwnerReq;
import com.evlevio.smarthome.viewer.api.purchase.impl.bean.ChangeOwnerResp;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.bean.config.GroupDeviceBean;
import com.evlevio.smarthome.viewer.business.impl.NativeDevice;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IGroupStatusListener;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ChangerOwnerHandler {

    private final String TAG = "ChangerOwnerHandler";

    private String dstGroupId;
    /**
     * Set by changeDeviceOwner and read later by both the listener and the timeout, whichever
     * fires first.
     */
    private IResultCallback callback;
    /**
     * Snapshot taken at construction; stays an empty list if the group or its devices are missing,
     * and then every device later seen counts as new.
     */
    private List<GroupDeviceBean> lastDeviceList = new ArrayList<>();

    private Handler handler;

    public ChangerOwnerHandler(String groupId) {
        // The main looper makes the delayed timeout run on the main thread.
        handler = new MyHandler(Looper.getMainLooper());
        dstGroupId = groupId;
        getLastDeviceList();
    }

    private IGroupStatusListener groupStatusListener = new IGroupStatusListener() {

        @Override
        public void onGroupStatusChange() {
            if (TextUtils.isEmpty(dstGroupId)) {
                ZJLog.e(TAG, "mGroupId is null");
                return;
            }
            List<GroupBean> groupList = NativeDevice.getInstance().getGroupList();
            ZJLog.i(TAG, "onGroupStatusChange groupList size:" + groupList.size());
            for (GroupBean group : groupList) {
                if (group.getGroupId().equals(dstGroupId)) {
                    List<GroupDeviceBean> newDeviceList = group.getDeviceList();
                    // An empty device list returns without removing the listener, so it keeps
                    // waiting for the next change or for the timeout.
                    if (newDeviceList == null || newDeviceList.size() == 0) {
                        ZJLog.i(TAG, "onGroupStatusChange newDeviceList is null");
                        return;
                    }
                    // Keep only devices that were not in the group before the transfer
                    if (lastDeviceList != null && lastDeviceList.size() > 0){
                        // removeAll matches with GroupDeviceBean.equals; for example, snapshot [A,
                        // B] and new list [A, B, C] leave [C], which counts as success, while a
                        // new list of [A, B] leaves nothing and keeps waiting.
                        newDeviceList.removeAll(lastDeviceList);
                    }
                    ZJLog.i(TAG, "onGroupStatusChange newDeviceList remove last1 size:" + newDeviceList);
                    if (newDeviceList.size() > 0) {
                        // The listener is removed before reporting, so later group changes cannot
                        // report success again.
                        NativeInternal.getInstance().removeGroupStatusListener(this);
                        if (callback != null) {
                            // Cancelling the pending timeout stops it from calling onSuccess a
                            // second time.
                            handler.removeCallbacks(timeoutRunnable);
                            callback.onSuccess();
                        }
                    }
                    // Only the first group with a matching id is examined.
                    break;
                }
            }
        }
    };

    // Reports success anyway when no group change arrives in time
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            ZJLog.i(TAG, "timeout callback success:");
            // The listener is dropped so a late group change cannot report a second success after
            // the timeout.
            NativeInternal.getInstance().removeGroupStatusListener(groupStatusListener);
            if (callback != null) {
                callback.onSuccess();
            }
        }
    };

    /**
     * userUrl must be non-null. The callback is stored in a field, so a later call replaces the
     * one the listener and timeout will use.
     */
    public void changeDeviceOwner(String userUrl, String userToken, IResultCallback callback) {
        this.callback = callback;
        // Strip the flag parameter together with its preceding separator
        if (userUrl.contains("flag=")) {
            // Everything from "flag=" on is dropped along with the one character before it:
            // "a/b?x=1&flag=20" splits to "a/b?x=1&", which becomes "a/b?x=1".
            String[] splits = userUrl.split("flag=");
            String before = splits[0];
            userUrl = before.substring(0, before.length() - 1);
        }
        ChangeOwnerReq req = new ChangeOwnerReq();
        req.setGid(dstGroupId);
        req.setUtoken(userToken);
        RetrofitManager.getInstance().getHttpService().changeDeviceOwner(userUrl, req).enqueue(new retrofit2.Callback<ChangeOwnerResp>() {
            @Override
            public void onResponse(Call<ChangeOwnerResp> call, Response<ChangeOwnerResp> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ChangeOwnerResp body = response.body();
                    // Inside a successful HTTP response, body code 1000 means accepted; any other
                    // code is passed to onError unchanged.
                    if (body.getCode() != 1000) {
                        if (callback != null) {
                            callback.onError(body.getCode());
                        }
                        return;
                    }

                    // Listening starts only after the server accepts the transfer, so earlier
                    // group changes are never counted.
                    NativeInternal.getInstance().addGroupStatusListener(groupStatusListener);

                    // The delay is 5000 ms.
                    handler.postDelayed(timeoutRunnable, 5000);
                } else {
                    if (callback != null) {
                        callback.onError(ErrorEnum.ERR.intValue());
                    }
                }
            }

            @Override
            public void onFailure(Call<ChangeOwnerResp> call, Throwable t) {
                if (callback != null) {
                    callback.onError(ErrorEnum.ERR.intValue());
                }
            }
        });
    }

    /**
     * A plain main-looper handler whose handleMessage only defers to the base class; it is used
     * here just to post the delayed timeout.
     */
    private static class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Reads the target group's devices before the transfer; an absent group list, absent group or
     * empty device list leaves the snapshot empty.
     */
    private void getLastDeviceList() {
        List<GroupBean> groupList = NativeDevice.getInstance().getGroupList();
        if (groupList == null || groupList.size() == 0) {
            return;
        }
        for (GroupBean group : groupList) {
            if (group.getGroupId().equals(dstGroupId)) {
                List<GroupDeviceBean> deviceList = group.getDeviceList();
                if (deviceList != null && deviceList.size() > 0) {
                    lastDeviceList = deviceList;
                }
                break;
            }
        }

    }
}
