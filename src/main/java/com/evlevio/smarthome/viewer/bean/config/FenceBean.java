/*
 * Carries a fence configuration: a fence mode code from FenceModelEnum, three integer capability
 * flags and a list of FenceInfoBean fences, each holding FencePointBean vertices. Parceling nests
 * downward. writeToParcel writes the ints and hands the list to writeTypedList, which calls
 * FenceInfoBean.writeToParcel for each fence. The Parcel constructor rebuilds that list through
 * FenceInfoBean.CREATOR.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.FenceModelEnum;

import java.util.List;

/**
 * 出入栅栏BEAN
 */
public class FenceBean implements Parcelable, Cloneable {
    /**
     * 栅栏类型
     * 默认为入侵简单类型
     * @see FenceModelEnum
     */
    private int fenceMode = FenceModelEnum.INVASION_SIMPLE.intValue();

    /**
     * 支持查看追踪方向的能力
     */
    private int directAbility = 0;

    /**
     * 电子围栏能力,为1时表示支持
     */
    private int fenceAbility = 0;

    /**
     * 入侵检测区域设置能力
     */
    private int rgnAbility = 0;

    /**
     * 栅栏列表
     */
    private List<FenceInfoBean> fenceList;

    /**
     * Leaves fenceMode at INVASION_SIMPLE, all three abilities at 0 and fenceList null.
     */
    public FenceBean() {
    }


    public int getRgnAbility() {
        return rgnAbility;
    }

    public void setRgnAbility(int rgnAbility) {
        this.rgnAbility = rgnAbility;
    }
    /**
     * Only the exact value 1 counts as supported, so 0, 2 or -1 all give false. No getter exposes
     * the raw int.
     */
    public boolean isFenceAbility() {
        return fenceAbility == 1;
    }

    /**
     * Takes the raw int, not a boolean. A value such as 2 is stored as given but reads back as
     * false from isFenceAbility.
     */
    public void setFenceAbility(int fenceAbility) {
        this.fenceAbility = fenceAbility;
    }

    /**
     * The read order fenceMode, directAbility, fenceList, fenceAbility, rgnAbility must stay in
     * step with writeToParcel. A
     * fenceList written as null comes back as null.
     */
    protected FenceBean(Parcel in) {
        fenceMode = in.readInt();
        directAbility = in.readInt();
        fenceList = in.createTypedArrayList(FenceInfoBean.CREATOR);
        fenceAbility = in.readInt();
        rgnAbility = in.readInt();
    }

    public static final Creator<FenceBean> CREATOR = new Creator<FenceBean>() {
        @Override
        public FenceBean createFromParcel(Parcel in) {
            return new FenceBean(in);
        }

        @Override
        public FenceBean[] newArray(int size) {
            return new FenceBean[size];
        }
    };

    public int getFenceMode() {
        return this.fenceMode;
    }

    public void setFenceMode(int fenceMode) {
        this.fenceMode = fenceMode;
    }

    public int getDirectAbility() {
        return directAbility;
    }

    public void setDirectAbility(int directAbility) {
        this.directAbility = directAbility;
    }

    public List<FenceInfoBean> getFenceList() {
        return fenceList;
    }

    public void setFenceList(List<FenceInfoBean> fenceList) {
        this.fenceList = fenceList;
    }

    /**
     * writeTypedList stores no class names, so the reader must already know the element type. For
     * that reason the constructor passes FenceInfoBean.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fenceMode);
        dest.writeInt(directAbility);
        dest.writeTypedList(fenceList);
        dest.writeInt(fenceAbility);
        dest.writeInt(rgnAbility);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
