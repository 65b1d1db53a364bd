/*
 * Holds one device's details as reported to the viewer: capability codes, power and battery state,
 * upgrade schedule, identity strings, time-zone, Wi-Fi, SIM and media info. Most capability values
 * are stored as raw ints, and a few getters turn them into enums on each read while their setters
 * still take ints. The object can be sent through an Android Parcel: writeToParcel and the Parcel
 * constructor handle the same subset of fields in the same order, and the other fields come back
 * at Java defaults. clone gives a shallow copy.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.evlevio.smarthome.viewer.constant.AwakeAbilityEnum;
import com.evlevio.smarthome.viewer.constant.DeviceTypeEnum;
import com.evlevio.smarthome.viewer.constant.EncryAbilityEnum;
import com.evlevio.smarthome.viewer.constant.OSTypeEnum;
import com.evlevio.smarthome.viewer.constant.OtaAbilityEnum;

import java.util.List;

/**
 * 终端设备详细信息
 *
 */
public class DeviceBean implements Parcelable, Cloneable {


    /**
     * Raw capability codes. getEncryptAbility, getOtaAbility and getAwakeAbility convert the
     * first, second and fourth to enums on every call, while setWiFiAbility is returned as the
     * stored int.
     */
    private int encryptAbility;
    private int otaAbility;
    private int setWiFiAbility;
    private int awakeAbility;
    /**
     * These three flags travel through the Parcel as one byte each: 1 for true, 0 for false.
     */
    private boolean hasBattery;
    private boolean powerSupply;
    private boolean support4G;
    /**
     * 支持录像日志上报
     */
    private boolean supportLogCollect;
    /**
     * 电池电量值，范围0-100
     */
    private int powerLevel;
    private int otaStatus;
    /**
     * 设备语音
     */
    private int language;
    /**
     * 操作系统类型
     */
    private int osType;
    /**
     * sdk版本
     */
    private int sdkVersion;
    private String groupId;
    private String deviceId;
    /**
     * Stored as the raw int; getDeviceType converts it to DeviceTypeEnum on each call.
     */
    private int deviceType;
    /**
     * 设备机型
     * @coreapi
     */
    private String deviceModel;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 设备版本
     */
    private String deviceVersion;
    /**
     * 公司ID
     */
    private String companyId;
    /**
     * 应用ID
     */
    private String appId;
    /**
     * license
     */
    private String license;
    /**
     * 套餐
     */
    private String simCard;
    /**
     * 是否开启自动升级
     */
    private boolean autoUpgrade;
    /**
     * 自动升级星期
     */
    private int autoUpgradeWeek;
    /**
     * 自动升级时间
     */
    private int autoUpgradeTime;
    /**
     * 设备端时间模式
     */
    private int timeMode;
    /**
     * 直播会话数
     */
    private int liveSessionCnt;

    /**
     * 双频
     */
    private int dualFrequency;
    private int OneclickshowAbility;

    /**
     * Read and written by two getter/setter pairs, getAutoSyncGmFlag and getUiAutoSyncGmFlag,
     * which share this one field.
     */
    private int autoSyncGmFlag;
    private String dstArea;	/* 时区信息 */
    private String dst;	    /* SummerTime: 带夏令时1, 不带夏令时0 */
    private int curLedStatus;
    private int supplyShowPowerAbility; //设备是否支持电量显示能力: 支持字段为1
    private String wifiSSid;
    private String macAddr;
    private int workSimSlotId; //当前进行工作的卡槽
    private String devIMEI;     //设备IMEI
    private int simSlotCnt;     //插卡槽位数
    /**
     * Both setSimList and setMulMediaInf store the caller's reference as given. These two fields
     * are not written to the Parcel, and clone shares them with the copy.
     */
    private List<SimBean> simList;  //插入的SIM卡信息极其工作状态信息等
    private MulMediaBean mulMediaInf;   //该设备支持流媒体信息
    private int promptSetFlag;  //是否设置过新设备提示标识 0表示设置过 1表示未设置过
    private int apHasPassWd; //AP是否设置了密码 0表示未设置 1表示设置了
    private int apPassWdAbility;//是否支持设置AP密码的能力 0不支持 1支持
    public int getLiveSessionCnt() {
        return liveSessionCnt;
    }

    public void setLiveSessionCnt(int liveSessionCnt) {
        this.liveSessionCnt = liveSessionCnt;
    }

    public int getOneclickshowAbility() {
        return OneclickshowAbility;
    }

    public void setApHasPassWd(int apHasPassWd) {
        this.apHasPassWd = apHasPassWd;
    }

    public int getApHasPassWd() {
        return apHasPassWd;
    }

    public int getApPassWdAbility(){
        return apPassWdAbility;
    }

    public void setApPassWdAbility(int apPassWdAbility){
        this.apPassWdAbility=apPassWdAbility;
    }
    public int getPromptSetFlag() {
        return promptSetFlag;
    }

    public void setPromptSetFlag(int promptSetFlag) {
        this.promptSetFlag = promptSetFlag;
    }

    public int getDualFrequency() {
        return dualFrequency;
    }

    public void setDualFrequency(int dualFrequency) {
        this.dualFrequency = dualFrequency;
    }

    public int getSupplyShowPowerAbility() {
        return supplyShowPowerAbility;
    }

    /**
     * 支持电池电量显示
     * @coreapi
     */
    public boolean isSupportShowPowerAbility() {
        // Only the exact value 1 counts as support. Any other code, such as 0 or 2, returns false.
        return supplyShowPowerAbility == 1;
    }

    public void setSupplyShowPowerAbility(int supplyShowPowerAbility) {
        this.supplyShowPowerAbility = supplyShowPowerAbility;
    }

    public int getCurLedStatus() {
        return curLedStatus;
    }

    public void setCurLedStatus(int curLedStatus) {
        this.curLedStatus = curLedStatus;
    }

    public String getDstArea() {
        return dstArea;
    }

    public void setDstArea(String dstArea) {
        this.dstArea = dstArea;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public int getAutoSyncGmFlag() {
        return autoSyncGmFlag;
    }

    public void setAutoSyncGmFlag(int autoSyncGmFlag) {
        this.autoSyncGmFlag = autoSyncGmFlag;
    }

    public String getWifiSSid() {
        return wifiSSid;
    }

    public void setWifiSSid(String wifiSSid) {
        this.wifiSSid = wifiSSid;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    /**
     * Alias of getAutoSyncGmFlag. Both read the same field, so a write through either setter is
     * seen by both getters.
     */
    public int getUiAutoSyncGmFlag() {
        return autoSyncGmFlag;
    }

    public void setUiAutoSyncGmFlag(int autoSyncGmFlag) {
        this.autoSyncGmFlag = autoSyncGmFlag;
    }

    public List<SimBean> getSimList() {
        return simList;
    }

    /**
     * Stores the list reference, so later changes the caller makes to that list show through this
     * bean.
     */
    public void setSimList(List<SimBean> simList) {
        this.simList = simList;
    }

    public MulMediaBean getMulMediaInf() {
        return mulMediaInf;
    }

    public void setMulMediaInf(MulMediaBean mulMediaInf) {
        this.mulMediaInf = mulMediaInf;
    }

    public int getWorkSimSlotId() {
        return workSimSlotId;
    }

    public void setWorkSimSlotId(int workSimSlotId) {
        this.workSimSlotId = workSimSlotId;
    }

    public String getDevIMEI() {
        return devIMEI;
    }

    public void setDevIMEI(String devIMEI) {
        this.devIMEI = devIMEI;
    }

    public int getSimSlotCnt() {
        return simSlotCnt;
    }

    public void setSimSlotCnt(int simSlotCnt) {
        this.simSlotCnt = simSlotCnt;
    }

    public int getTimeMode() {
        return timeMode;
    }

    public void setTimeMode(int timeMode) {
        this.timeMode = timeMode;
    }

    /**
     * 安全算法能力
     *
     * 0:不支持安全算法、1:安全算法版本为1、2:安全算法版本为2、3:安全算法版本为3
     */
    public EncryAbilityEnum getEncryptAbility() {
        // The conversion runs on every call. What comes back for a code the enum does not list is
        // up to EncryAbilityEnum.valueOfInt.
        return EncryAbilityEnum.valueOfInt(encryptAbility);
    }

    /**
     * Takes the raw int while the getter returns an enum, so a value read through the getter has
     * to be turned back into its int code before it is passed here.
     */
    public void setEncryptAbility(int encryptAbility) {
        this.encryptAbility = encryptAbility;
    }


    /**
     * ota能力
     */
    public OtaAbilityEnum getOtaAbility() {

        // Converted from the stored int on every call, in the same way as getEncryptAbility.
        return OtaAbilityEnum.valueOfInt(otaAbility);
    }

    public void setOtaAbility(int otaAbility) {
        this.otaAbility = otaAbility;
    }

    public int getSetWiFiAbility() {
        return setWiFiAbility;
    }

    public void setSetWiFiAbility(int setWiFiAbility) {
        this.setWiFiAbility = setWiFiAbility;
    }

    /**
     * 低功耗能力
     */
    public AwakeAbilityEnum getAwakeAbility() {

        // Converted from the stored int on every call.
        return AwakeAbilityEnum.valueOfInt(awakeAbility);
    }

    public void setAwakeAbility(int awakeAbility) {
        this.awakeAbility = awakeAbility;
    }

    public boolean isHasBattery() {
        return hasBattery;
    }

    public void setHasBattery(boolean hasBattery) {
        this.hasBattery = hasBattery;
    }


    public boolean isPowerSupply() {
        return powerSupply;
    }

    public void setPowerSupply(boolean powerSupply) {
        this.powerSupply = powerSupply;
    }


    public boolean isSupport4G() {
        return support4G;
    }

    public void setSupport4G(boolean support4G) {
        this.support4G = support4G;
    }

    public boolean isSupportLogCollect() {
        return supportLogCollect;
    }

    public void setSupportLogCollect(boolean supportLogCollect) {
        this.supportLogCollect = supportLogCollect;
    }

    /**
     * 电池电量值，范围0-100
     * 注：仅powerSupply=1 && hasBattery=1时有效
     */
    public int getPowerLevel() {
        // Returns the stored value as is. Nothing here clamps it to 0-100 or checks hasBattery and
        // powerSupply, so callers apply the validity rule above themselves.
        return powerLevel;
    }
    /**
     * No range check: 150 or -1 is stored unchanged.
     */
    public void setPowerLevel(int powerLevel) {
        this.powerLevel = powerLevel;
    }

    /**
     * 扩展字段
     * 0:未升级
     * 1:升级中
     */
    public int getOtaStatus() {
        return otaStatus;
    }
    public void setOtaStatus(int otaStatus) {
        this.otaStatus = otaStatus;
    }

    /**
     * 语音配置  1表示中文语音 2表示英文语音
     */
    public int getLanguage() {
        return language;
    }
    public void setLanguage(int language) {
        this.language = language;
    }

    /**
     * 操作系统类型（int）
     * 0:其他
     * 1:ARM_LINUX
     * 2:ARM_ANDROID
     * 3:X86_ANDROID
     * 4:X86_LINUX
     * 5:ARM_IOS
     */
    public OSTypeEnum getOsType() {

        // Converted from the stored int on every call, using the code table above.
        return OSTypeEnum.valueOfInt(osType);
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    /**
     * 设备SDK版本
     */
    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * 设备当前固件版本
     * @coreapi
     */
    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    /**
     * 设备昵称
     * @coreapi
     */
    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAppId() {

        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }
    /**
     * 用户所属组 ID,该设备 admin 加入该组
     */
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    /**
     * 设备ID
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSimCard() {
        return simCard;
    }

    public void setSimCard(String simCard) {
        this.simCard = simCard;
    }

    /**
     * 是否开启自动升级
     */
    public boolean isAutoUpgrade() {
        return autoUpgrade;
    }

    public void setAutoUpgrade(boolean autoUpgrade) {
        this.autoUpgrade = autoUpgrade;
    }
    /**
     * 是否开启自动升级星期。bit0~bit6分别代表周日到周六，如果bit为1就表示该天升级。
     */
    public int getAutoUpgradeWeek() {
        // Returned as the stored bitmask without decoding. A caller tests day n with (week & (1 <<
        // n)) != 0, so 3 has bits 0 and 1 set.
        return autoUpgradeWeek;
    }

    public void setAutoUpgradeWeek(int autoUpgradeWeek) {
        this.autoUpgradeWeek = autoUpgradeWeek;
    }

    /**
     * 自动升级时间
     */
    public int getAutoUpgradeTime() {
        return autoUpgradeTime;
    }

    public void setAutoUpgradeTime(int autoUpgradeTime) {
        this.autoUpgradeTime = autoUpgradeTime;
    }

    /**
     * 设备类型
     */
    public DeviceTypeEnum getDeviceType() {

        // Converted from the stored int on every call.
        return DeviceTypeEnum.valueOfInt(deviceType);
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * 设备机型
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies the fields one by one. Strings and ints are independent afterwards,
        // but simList and mulMediaInf stay the same objects in the original and the copy.
        return super.clone();
    }

    @Override
    public String toString() {
        // Prints only part of the fields, and the enum-backed codes appear as raw ints.
        // supportLogCollect, deviceModel and all fields declared after liveSessionCnt are left
        // out.
        return "DeviceBean{" +
                "encryptAbility=" + encryptAbility +
                ", otaAbility=" + otaAbility +
                ", setWiFiAbility=" + setWiFiAbility +
                ", awakeAbility=" + awakeAbility +
                ", hasBattery=" + hasBattery +
                ", powerSupply=" + powerSupply +
                ", support4G=" + support4G +
                ", powerLevel=" + powerLevel +
                ", otaStatus=" + otaStatus +
                ", language=" + language +
                ", osType=" + osType +
                ", sdkVersion=" + sdkVersion +
                ", groupId='" + groupId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", companyId='" + companyId + '\'' +
                ", appId='" + appId + '\'' +
                ", license='" + license + '\'' +
                ", simCard='" + simCard + '\'' +
                ", autoUpgrade=" + autoUpgrade +
                ", autoUpgradeWeek=" + autoUpgradeWeek +
                ", autoUpgradeTime=" + autoUpgradeTime +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is read back by position, so this order must match the Parcel constructor
        // exactly, and a new field has to be added at the same place in both. Fields not written
        // here, such as deviceModel, timeMode, liveSessionCnt, wifiSSid, simList and mulMediaInf,
        // are 0, false or null after unparcelling.
        dest.writeInt(this.encryptAbility);
        dest.writeInt(this.otaAbility);
        dest.writeInt(this.setWiFiAbility);
        dest.writeInt(this.awakeAbility);
        dest.writeByte(this.hasBattery ? (byte) 1 : (byte) 0);
        dest.writeByte(this.powerSupply ? (byte) 1 : (byte) 0);
        dest.writeByte(this.support4G ? (byte) 1 : (byte) 0);
        dest.writeInt(this.powerLevel);
        dest.writeInt(this.otaStatus);
        dest.writeInt(this.language);
        dest.writeInt(this.osType);
        dest.writeInt(this.sdkVersion);
        dest.writeString(this.groupId);
        dest.writeString(this.deviceId);
        dest.writeString(this.deviceName);
        dest.writeString(this.deviceVersion);
        dest.writeString(this.companyId);
        dest.writeString(this.appId);
        dest.writeString(this.license);
        dest.writeString(this.simCard);
        dest.writeByte(this.autoUpgrade ? (byte) 1 : (byte) 0);
        dest.writeInt(this.autoUpgradeWeek);
        dest.writeInt(this.autoUpgradeTime);
    }

    /**
     * Leaves every field at its Java default. It is kept because declaring the Parcel constructor
     * removes the implicit no-arg one.
     */
    public DeviceBean() {
    }

    protected DeviceBean(Parcel in) {
        // Reads in exactly the order writeToParcel wrote. Any byte other than 0 becomes true.
        this.encryptAbility = in.readInt();
        this.otaAbility = in.readInt();
        this.setWiFiAbility = in.readInt();
        this.awakeAbility = in.readInt();
        this.hasBattery = in.readByte() != 0;
        this.powerSupply = in.readByte() != 0;
        this.support4G = in.readByte() != 0;
        this.powerLevel = in.readInt();
        this.otaStatus = in.readInt();
        this.language = in.readInt();
        this.osType = in.readInt();
        this.sdkVersion = in.readInt();
        this.groupId = in.readString();
        this.deviceId = in.readString();
        this.deviceName = in.readString();
        this.deviceVersion = in.readString();
        this.companyId = in.readString();
        this.appId = in.readString();
        this.license = in.readString();
        this.simCard = in.readString();
        this.autoUpgrade = in.readByte() != 0;
        this.autoUpgradeWeek = in.readInt();
        this.autoUpgradeTime = in.readInt();
    }

    /**
     * Android finds a Parcelable's factory through a public static field that must be named
     * CREATOR.
     */
    public static final Parcelable.Creator<DeviceBean> CREATOR = new Parcelable.Creator<DeviceBean>() {
        @Override
        public DeviceBean createFromParcel(Parcel source) {
            return new DeviceBean(source);
        }

        @Override
        public DeviceBean[] newArray(int size) {
            // The array's slots are all null; the framework fills them.
            return new DeviceBean[size];
        }
    };
}
