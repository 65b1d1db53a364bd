/*
 * Describes a group member: user id, role template id, join time as text and an embedded
 * GroupRoleBean. getJoinTimeStamp converts the text time through ZJUtil.dateToStamp, interpreting
 * it in GMT. clone also copies the role bean, so the copy's role can change without touching the
 * original. Parceling nests the role with writeParcelable and readParcelable.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.util.ZJUtil;

import java.util.TimeZone;

/**
 * 组用户实体类
 */
public class GroupUserBean implements Parcelable, Cloneable {
    private String userId;        //用户ID
    private String roleId;        //权限模板ID
    private String joinTime;      //加入时间
    private GroupRoleBean roleBean;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public long getJoinTimeStamp(){
        // Passes the stored text to ZJUtil.dateToStamp with the GMT zone, so the result does not
        // depend on the device's local time zone.
        return ZJUtil.dateToStamp(joinTime,TimeZone.getTimeZone("GMT"));
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public GroupRoleBean getRoleBean() {
        return roleBean;
    }

    public void setRoleBean(GroupRoleBean roleBean) {
        this.roleBean = roleBean;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone would share roleBean with the original; the next line gives the copy its own
        // cloned role object.
        GroupUserBean groupUserBean = (GroupUserBean) super.clone();
        groupUserBean.setRoleBean((GroupRoleBean) roleBean.clone());
        return groupUserBean;
    }

    @Override
    public String toString() {
        return "GroupUserBean{" +
                "userId='" + userId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", joinTime='" + joinTime + '\'' +
                ", roleBean=" + roleBean +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.roleId);
        dest.writeString(this.joinTime);
        // writeParcelable records the role's class name before its fields. A null role is written
        // as null and read back as null.
        dest.writeParcelable(this.roleBean, flags);
    }

    public GroupUserBean() {
    }

    protected GroupUserBean(Parcel in) {
        this.userId = in.readString();
        this.roleId = in.readString();
        this.joinTime = in.readString();
        // Uses GroupRoleBean's class loader so the class name written by writeParcelable can be
        // resolved. This read must stay last, matching writeToParcel.
        this.roleBean = in.readParcelable(GroupRoleBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<GroupUserBean> CREATOR = new Parcelable.Creator<GroupUserBean>() {
        @Override
        public GroupUserBean createFromParcel(Parcel source) {
            return new GroupUserBean(source);
        }

        @Override
        public GroupUserBean[] newArray(int size) {
            return new GroupUserBean[size];
        }
    };
}
