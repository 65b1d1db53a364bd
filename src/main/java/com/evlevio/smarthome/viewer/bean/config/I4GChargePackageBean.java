/*
 * Holds the state of a charge package: a status code, total and remaining amounts, an expiry
 * string, two flags and a pending flag, all filled through setters. The status is kept as the raw
 * int and turned into a ChargeStatusEnum only when it is read, so any int can be stored and the
 * mapping is left to ChargeStatusEnum.valueOfInt.
 */
package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.ChargeStatusEnum;

public class I4GChargePackageBean implements Cloneable {
    private int status;
    private int total;
    private int remain;
    private String expireTime;
    private boolean platCard;
    private boolean firstBuy;
    private int pendFlag;

    public int getPendFlag() {
        return pendFlag;
    }

    public void setPendFlag(int pendFlag) {
        this.pendFlag = pendFlag;
    }

    /**
     * Converts the stored int on every call, while setStatus takes the raw code, so the getter and
     * setter use different types.
     */
    public ChargeStatusEnum getStatus() {
        return ChargeStatusEnum.valueOfInt(status);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isPlatCard() {
        return platCard;
    }

    public void setPlatCard(boolean platCard) {
        this.platCard = platCard;
    }

    public boolean isFirstBuy() {
        return firstBuy;
    }

    public void setFirstBuy(boolean firstBuy) {
        this.firstBuy = firstBuy;
    }

    /**
     * Object.clone copies each field; all are primitives except expireTime, which is a String, so
     * the copy shares only an immutable value with the original.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "I4GChargePackageBean{" +
                "status=" + status +
                ", total=" + total +
                ", remain=" + remain +
                ", expireTime='" + expireTime + '\'' +
                ", platCard=" + platCard +
                ", firstBuy=" + firstBuy +
                '}';
    }
}
