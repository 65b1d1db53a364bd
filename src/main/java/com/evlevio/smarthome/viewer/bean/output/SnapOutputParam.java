/*
 * Snapshot output parameters with string defaults: picture type "2", an empty interval and GIF
 * flag "1".
 */
package com.evlevio.smarthome.viewer.bean.output;

import java.util.Objects;

public class SnapOutputParam {
    /**
     * 文件类型
     */
    private String PicType = "2";
    /**
     * 快照间隔
     */
    private String Interval = "";

    public String getPicType() {
        return PicType;
    }

    public void setPicType(String picType) {
        PicType = picType;
    }

    public String getInterval() {
        return Interval;
    }

    public void setInterval(String interval) {
        Interval = interval;
    }

    public String getGifFlag() {
        return GifFlag;
    }

    public void setGifFlag(String gifFlag) {
        GifFlag = gifFlag;
    }

    /**
     * Gif片段标记
     */
    private String GifFlag = "1";

    public SnapOutputParam() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SnapOutputParam that = (SnapOutputParam) o;
        // Calls equals on this object's own fields, so all three must be non-null here; a null set
        // through a setter throws NullPointerException. All three fields must match.
        return PicType.equals(that.PicType) &&
                Interval.equals(that.Interval) &&
                GifFlag.equals(that.GifFlag);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares; Objects.hash accepts null fields.
        return Objects.hash(PicType,Interval,GifFlag);
    }
}
