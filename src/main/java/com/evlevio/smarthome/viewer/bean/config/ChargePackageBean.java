/*
 * Holds one purchased package record as received, keeping status, pay mode and package type as raw
 * ints that are turned into enums only when read. The buy, active and expiry times are kept as
 * strings and parsed into stamps in GMT+0 on every call, so all the stamp getters and getLeftDay
 * use the same zone. getLeftDay compares the expiry stamp with the current time. clone gives the
 * copy its own device list.
 */
package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.ChargePackageTypeEnum;
import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum;
import com.evlevio.smarthome.viewer.constant.EnumUtils;
import com.evlevio.smarthome.viewer.constant.PayModeTypeEnum;
import com.evlevio.smarthome.viewer.util.ZJUtil;
import com.hm.utils.HmLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class ChargePackageBean implements Cloneable{
    // 状态   见ChargeStatus
    private int status;
    // 包天数
    private int duration;
    // 套餐id
    private int packageId;
    // 套餐购买ID
    private int poId;
    //支付模式
    private int payMode;
    //是否自动购买
    private int autoPayFlag;
    // 购买时间
    private String buyTime;
    // 生效时间
    private String activeTime;
    // 过期时间
    private String expireTime;
    // 支付编号
    private String orderId;
    // 套餐名称
    private String packageName;
    // 套餐类型
    private int pckType;
    // 套餐订购人uid
    private String packageBuyUID;
    // 套餐订购人帐号
    private String packageBuyAccout;
    //自动录像: 是否默认开启
    private int defaultOpenFlag;
    //自动录像: 24小时录像
    private int dayExpireFlag;
    //自动录像: 事件录像
    private int eventExpireFlag;
    //自动录像: 事件列表
    private List<EventIdBean> eventIdList;
    //自动录像: 默认开启模块
    private List<ModuleServiceBean> moduleServiceBeanList;

    private String history;

    private List<String> deviceList;

    private int leftDay = 0;

    public List<ModuleServiceBean> getModuleServiceBeanList() {
        return moduleServiceBeanList;
    }

    public String getPackageBuyAccout() {
        return packageBuyAccout;
    }

    public String getPackageBuyUID() {
        return packageBuyUID;
    }

    public int getDefaultOpenFlag() {
        return defaultOpenFlag;
    }

    public int getDayExpireFlag() {
        return dayExpireFlag;
    }

    public int getEventExpireFlag() {
        return eventExpireFlag;
    }

    public int getPckType() {
        return pckType;
    }

    public void setPckType(int pckType) {
        this.pckType = pckType;
    }

    /**
     * The enum is looked up through EnumUtils on each call and nothing is cached, so a later
     * setPckType shows up on the next read.
     */
    public ChargePackageTypeEnum getPackageType(){
        return EnumUtils.INSTANCE.chargePckTypeOfInt(this.pckType);
    }

    public PayModeTypeEnum getPayModeType() {
        return EnumUtils.INSTANCE.payModeOfInt(this.payMode);
    }

    public List<EventIdBean> getEventIdList() {
        return eventIdList;
    }

    public void setEventIdList(List<EventIdBean> eventIdList) {
        this.eventIdList = eventIdList;
    }

    /**
     * Both setStatus and setStatusEnum write this one int field, so either setter works. This
     * getter turns the stored int into an enum on every call.
     */
    public ChargeStatusEnum getStatus() {
        return ChargeStatusEnum.valueOfInt(this.status);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stores the enum's int code. A null argument throws NullPointerException when intValue is
     * called.
     */
    public void setStatusEnum(ChargeStatusEnum status){
        this.status = status.intValue();
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getPoId() {
        return poId;
    }

    public void setPoId(int poId) {
        this.poId = poId;
    }

    public String getBuyTime() {
        return buyTime;
    }

    /**
     * Parses buyTime in GMT+0, the same zone used by getActiveTimeStamp, getExpireTimeStamp and
     * the current-time stamp in getLeftDay.
     */
    public long getBuyTimeStamp(){
        return ZJUtil.dateToStamp(buyTime, TimeZone.getTimeZone("GMT+0"));
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public long getActiveTimeStamp(){
        return ZJUtil.dateToStamp(activeTime, TimeZone.getTimeZone("GMT+0"));
    }

    /**
     * rest is the current time minus the expiry stamp, so it is positive only once expiry has
     * passed. It is treated as milliseconds and rounded up to whole days: 1.5 days past expiry
     * (129,600,000 ms) gives ceil(1.5) = 2, and 1 ms past gives 1. If the expiry stamp is at or
     * after now, the result is -1. The leftDay field is neither read nor written here.
     */
    public long getLeftDay(){
        // A double is used so the division below keeps its fraction before Math.ceil rounds it up.
        double now = ZJUtil.getCurStamp(TimeZone.getTimeZone("GMT+0"));
        double rest = now - getExpireTimeStamp();
        long days;
        // milliseconds rounded up to whole days
        if (rest > 0) {
            days = (long) Math.ceil(rest / 86400000.0);
        } else {
            days = -1;
        }
        // Logs a debug line on every call, so callers in loops or list bindings will log once per
        // call.
        HmLogUtils.INSTANCE.d("HmTest", "leftDay:" + days);
        return days;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public long getExpireTimeStamp(){
        return ZJUtil.dateToStamp(expireTime, TimeZone.getTimeZone("GMT+0"));
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public List<String> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<String> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * super.clone copies fields shallowly, so the device list is replaced with a new ArrayList and
     * edits to it do not reach the original. eventIdList and moduleServiceBeanList stay shared.
     * deviceList must be non-null, because the ArrayList copy constructor throws
     * NullPointerException on null.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        ChargePackageBean cpb = (ChargePackageBean)super.clone();
        cpb.setDeviceList(new ArrayList<>(deviceList));
        return cpb;
    }

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public int getAutoPayFlag() {
        return autoPayFlag;
    }

    /**
     * Any nonzero value counts as enabled, so 2 and 1 both return true.
     */
    public boolean isAutoPayFlag(){
        return  autoPayFlag != 0;
    }

    public void setAutoPayFlag(int autoPayFlag) {
        this.autoPayFlag = autoPayFlag;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Leaves out history, deviceList, leftDay and the auto-recording flags and lists.
     */
    @Override
    public String toString() {
        return "ChargePackageBean{" +
                "status=" + status +
                ", duration=" + duration +
                ", packageId=" + packageId +
                ", poId=" + poId +
                ", payMode=" + payMode +
                ", autoPayFlag=" + autoPayFlag +
                ", buyTime='" + buyTime + '\'' +
                ", activeTime='" + activeTime + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", orderId='" + orderId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", pckType=" + pckType +
                ", packageBuyUID='" + packageBuyUID + '\'' +
                ", packageBuyAccout='" + packageBuyAccout + '\'' +
                ", eventIdList=" + eventIdList +
                '}';
    }
}
