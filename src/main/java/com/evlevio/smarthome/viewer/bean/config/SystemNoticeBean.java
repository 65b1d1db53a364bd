/*
 * Holds one system notice: type, push flag, reminder mark, version, subject, brief text, address,
 * a did string, start time and duration. The type stays an int and is converted to NoticeTypeEnum
 * only by getNoticeType, and getDid turns a null or empty value into an empty string. The notice
 * crosses process boundaries as a Parcel, written by writeToParcel and read either by the Parcel
 * constructor or by readFromParcel into an existing object. All three walk the ten fields in one
 * order. clone gives a shallow copy, which is enough because every field is a primitive or an
 * immutable String.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.constant.NoticeTypeEnum;

/**
 * 系统消息数据实体
 */
public class SystemNoticeBean implements Cloneable, Parcelable {

    //消息类型@see{@link NoticeTypeEnum#valueOfInt(int)}
    private int noticeType;
    //消息推送标志
    private int flag;
    //消息标识
    private int remind;
    //消息版本号
    private String version;
    //消息主题
    private String subject;
    //消息内容
    private String brief;
    //消息URL
    private String url;
    /**
     * Kept raw; only getDid substitutes "" for null or empty, and toString prints the raw value,
     * so it may show null.
     */
    private String did;
    //消息开始时间
    private String startTime;
    //消息时长
    private int duration;

    public SystemNoticeBean() {
    }

    /**
     * Each call converts the stored int anew; the int itself is kept exactly as given by
     * setNoticeType or the Parcel.
     */
    public NoticeTypeEnum getNoticeType() {
        return NoticeTypeEnum.valueOfInt(noticeType);
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDid() {
        // Callers can use the result without a null check; for example, a notice parcelled with a
        // null did returns "" here.
        return TextUtils.isEmpty(did) ? "" : did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field, and no deep copy is needed because no field refers to
        // mutable state.
        return super.clone();
    }

    @Override
    public String toString() {
        return "SystemNoticeBean{" +
                "noticeType=" + noticeType +
                ", flag=" + flag +
                ", remind=" + remind +
                ", version='" + version + '\'' +
                ", subject='" + subject + '\'' +
                ", brief='" + brief + '\'' +
                ", url='" + url + '\'' +
                ", did='" + did + '\'' +
                ", startTime='" + startTime + '\'' +
                ", duration=" + duration +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is three ints, five strings, then one int. readFromParcel and the Parcel
        // constructor must read in exactly this sequence, or each later value lands in the wrong
        // field.
        dest.writeInt(this.noticeType);
        dest.writeInt(this.flag);
        dest.writeInt(this.remind);
        dest.writeString(this.version);
        dest.writeString(this.subject);
        dest.writeString(this.brief);
        dest.writeString(this.url);
        dest.writeString(this.did);
        dest.writeString(this.startTime);
        dest.writeInt(this.duration);
    }

    /**
     * Fills an existing instance, overwriting every field, instead of creating a new one as
     * CREATOR does. It repeats the constructor's reads, so a change to the field list must be made
     * in writeToParcel, here and in the constructor alike.
     */
    public void readFromParcel(Parcel source) {
        this.noticeType = source.readInt();
        this.flag = source.readInt();
        this.remind = source.readInt();
        this.version = source.readString();
        this.subject = source.readString();
        this.brief = source.readString();
        this.url = source.readString();
        this.did = source.readString();
        this.startTime = source.readString();
        this.duration = source.readInt();
    }

    protected SystemNoticeBean(Parcel in) {
        this.noticeType = in.readInt();
        this.flag = in.readInt();
        this.remind = in.readInt();
        this.version = in.readString();
        this.subject = in.readString();
        this.brief = in.readString();
        this.url = in.readString();
        this.did = in.readString();
        this.startTime = in.readString();
        this.duration = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild SystemNoticeBean objects from a
     * Parcel.
     */
    public static final Creator<SystemNoticeBean> CREATOR = new Creator<SystemNoticeBean>() {
        @Override
        public SystemNoticeBean createFromParcel(Parcel source) {
            return new SystemNoticeBean(source);
        }

        @Override
        public SystemNoticeBean[] newArray(int size) {
            return new SystemNoticeBean[size];
        }
    };
}
