/*
 * Provides the charge-package queries through one shared instance, created lazily by a nested
 * holder class. Each query builds a common BaseTask whose onStartRequest calls NativeUser. The
 * request therefore starts, and its id is set, before the task is returned, and a refused start
 * reaches the callback as ErrorEnum.ERR. Only the device and 4G queries take a device id; the
 * owner and SMS queries take none.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerCharge;
import com.evlevio.smarthome.viewer.business.impl.NativeUser;
import com.evlevio.smarthome.viewer.callback.I4GChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.IChargePackageCallback;
import com.evlevio.smarthome.viewer.callback.IGetSMSPackageCallback;
import com.evlevio.smarthome.viewer.internal.callback.IRequestCallback;
import com.evlevio.smarthome.viewer.util.ZJUtil;

public class ZJViewerChargeImpl implements IZJViewerCharge {

    /**
     * The holder's static field is built once, when ZJViewerChargeLinkInstance is first loaded,
     * which happens on the first call here.
     */
    static synchronized ZJViewerChargeImpl getInstance(){
        return ZJViewerChargeImpl.ZJViewerChargeLinkInstance.instance;
    }

    /**
     * 单一实例
     */
    private static class ZJViewerChargeLinkInstance {
        private final static ZJViewerChargeImpl instance = new ZJViewerChargeImpl();
    }

    /**
     * Private, so getInstance is the way callers reach the single instance.
     */
    private ZJViewerChargeImpl(){

    }

    /**
     * 查看当前用户购买的所有套餐
     * @param pCallback	执行回调
     * @return	查询任务，可进行查询取消等操作
     */
    @Override
    public ITask getOwnerChargePackages(final IChargePackageCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeUser.getInstance().getAllChargePackages();
            }
        }, pCallback);
        return task;
    }


    /**
     * 查看设备的套餐
     * @param deviceId	所要查询的设备号
     * @param pCallback	执行回调
     * @return	查询任务，可进行查询取消等操作
     */
    @Override
    public ITask getDeviceChargePackage(final String deviceId, final IChargePackageCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // The region id and current language are read when the request starts, during
                // startRequest, not when the task is used later.
                return NativeUser.getInstance().getDeviceChargePackage(deviceId, ZJViewerSdkImpl.getRegionid(), ZJUtil.getCurLanguage());
            }
        }, pCallback);
        return task;
    }
    
    /**
     * 获取短信套餐
     */
    @Override
    public ITask getSMSPackage(final IGetSMSPackageCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                return NativeUser.getInstance().getSMSPackage();
            }
        }, pCallback);
        return task;
    }

    /**
     * 获取设备对应的4G流量套餐包
     * @param deviceId 设备号
     */
    @Override
    public ITask get4GPackage(final String deviceId, final I4GChargePackageCallback pCallback){
        BaseTask task = new BaseTask();
        task.startRequest(new IRequestCallback() {
            @Override
            public int onStartRequest() {
                // Only the device id is sent; unlike the device package query, no region or
                // language goes with it.
                return NativeUser.getInstance().get4GPackage(deviceId);
            }
        }, pCallback);
        return task;
    }
}
