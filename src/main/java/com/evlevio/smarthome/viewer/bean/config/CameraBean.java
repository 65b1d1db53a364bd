/*
 * Holds one camera's reported abilities and current settings, as raw ints and booleans that
 * getters read back directly, through supportX helpers, or through enums built by valueOfInt.
 * Android Parcel transport pairs the Parcel constructor with writeToParcel, which must handle the
 * same fields in the same order. clone gives the copy its own audio parameter object and its own
 * stream and lens lists with cloned elements. getCurIRWorkMode(String) first asks the SDK for the
 * device's energy-mode actions and only falls back to the stored IR mode when those give no
 * answer.
 */
package com.evlevio.smarthome.viewer.bean.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.IRCutModeEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.PTZAbilityEnum;
import com.evlevio.smarthome.viewer.constant.RingtoneSetAbilityEnum;
import com.evlevio.smarthome.viewer.constant.VoicePlayAbilityEnum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：摄像机信息
 */
public class CameraBean implements Parcelable, Cloneable {

    private int streamCount; //摄像机码流数

    /**
     * Kept although deprecated, because it still takes a slot in the parcel layout between
     * playMode and maxZoom; dropping it on only one side would shift every later read.
     */
    @Deprecated
    private int zoomType;  //是否是变焦类型，1 电子变焦，２光学变焦
    /**
     * Zero means "not reported": getMaxZoom then reports 10 instead of 0.
     */
    private int maxZoom;                 //最大变焦倍数
    private double curZoom;              //当前变焦
    private int zoomAbility;       //变焦能力 0：支持电子变焦, 1:不支持 2：支持光学变焦, 电子打开和关闭
    //切圆能力
    private int rectifyAbility;//1：支持矫正，0：不支持
    private int camid;
    private int support3dpositon;        //是否支持3d定位，1支持，0不支持
    /**
     * Bit mask: isSupportPtz tests the P, T and Z bits one by one, while getPtzAbility hands the
     * whole int to PTZAbilityEnum.valueOfInt.
     */
    private int supportptz;        //摄像机的ptz能力

    private int humanRegionAbility;      //智能移植区域、人形侦测能力：0，无对等区域能力；1，只有区域能力；2，只有人形侦测能力；3，有区域跟人形侦测能力；

    /**
     * Only the value 1 makes supportAntiFlickerAbility return true; 0, 2 and 3 all give false.
     */
    private int antiFlickerAbility;      //抗闪烁能力;0 不支持；1 12S，2 12X，3 12Y
    private int privacyMaskAbility;      //隐私遮掩模能力:0 不支持；1 支持4个遮掩区
    /**
     * Has no setter and is filled only from a parcel, so it stays null on a bean built with the
     * public constructor. clone does not copy it, so the clone and the original refer to the same
     * list.
     */
    private List<PrivacyAreaBean> privacyList; //隐私遮挡区集合
    /**
     * 镜头拼接标识
     * 【0：不支持】【1：分光镜头】【2：分身镜头】
     */
    private int combineFlag;

    public int getOsdSetAbility() {
        return osdSetAbility;
    }

    public int getAntiFlickerAbility() {
        return antiFlickerAbility;
    }

    /**
     * Strict equality test: antiFlickerAbility 2 or 3 returns false here even though the field
     * comment lists them as modes.
     */
    public boolean supportAntiFlickerAbility() {
        return antiFlickerAbility == 1;
    }

    public int getPrivacyMaskAbility() {
        return privacyMaskAbility;
    }

    /**
     * True only when privacyMaskAbility is exactly 1.
     */
    public boolean supportPrivacyMaskAbility() {
        return privacyMaskAbility == 1;
    }

    /**
     * May return null, unlike getStreamerList, which never does.
     */
    public List<PrivacyAreaBean> getPrivacyList() {
        return privacyList;
    }

    public int getCombineFlag() {
        return combineFlag;
    }

    /**
     * True only for 1; a combineFlag of 2 returns false, so callers that need the value 2 must
     * read getCombineFlag.
     */
    public boolean supportCombineFlag(){
        return combineFlag == 1;
    }

    /**
     * Defaults to true here and again in both constructors; the Parcel constructor then overwrites
     * it with the written value.
     */
    private boolean cameraOpenFlag = true; //摄像机打开标志
    private boolean micOpenFlag;//麦克风打开标志

    private int curInversionType;//当前翻转方式

    private String osdName;       //osd名称
    private int playMode;          //播放模式，1正常，2播放控制,3锁定模式，-1未赋值
    private int audioDecAbility;    //音频解码支持

    /**
     * Stored raw. getCurIRWorkMode() converts it as is, while getCurIRWorkMode(String) uses it
     * only as the fallback.
     */
    private int curIRWorkMode;//当前红外工作模式 0:自动 1:红外关 2:红外开

    private List<StreamBean> streamerList;         //摄像机级别 码流列表
    private List<LensBean> lensList;           //摄像机级别 镜头列表
    private int lensMaxCount;//摄像机可支持的总镜头数量
    private int curLensId;

    private AudioParamBean audioParam; //音频参数
    private boolean hdrOpenFlag; //是否HDR模式 false：关，true：开

    private boolean supportMicrophone;   //是否支持拾音
    private boolean supportSetOSD;       //是否能修改OSD
    private int voicePlayAbility;        //是否支持播放设置
    private boolean supportTFCard;       //是否支持TF卡
    private boolean supportWDR;          //是否支持宽动态
    private boolean supportHDR;          //是否支持HDR
    private boolean supportIRLed;        //是否支持红外灯
    private int mirrorAbility;            //支持镜像
    private int curMirrorType;            //当前镜像
    private int inversionAbility;           //支持翻转
    private int fullColorMode;            //支持全彩模式，0：不支持，1：彩转黑，2：黑转彩 3：全彩
    private int ringToneSetAbility;
    private boolean supportOSD;
    private boolean supportOSDSwitch;     //支持osd开关控制
    private boolean hasTFCard;       // 是否有 TF卡
    private int osdSetAbility;       //OSD设置能力
    private boolean wdrOpenFlag; //是否WDR模式 false：关，true：开

    private int IRCutMode;//摄像机的红外ircut工作模式
    private int osdPosition;      //Osd的位置
    private int curScanFrequency;//当前频率
    private int curVolume;//当前音量

    /**
     * Only these four fields get explicit defaults; every other field keeps the Java default (0,
     * false or null), and the lists stay null until set or read from a parcel.
     */
    public CameraBean() {
        supportOSD = true;
        supportOSDSwitch = false;
        fullColorMode = 0;
        cameraOpenFlag = true;
    }

    public int getSupport3dpositon() {
        return support3dpositon;
    }

    public void setSupport3dpositon(int support3dpositon) {
        this.support3dpositon = support3dpositon;
    }

    public PTZAbilityEnum getPtzAbility() {
        return PTZAbilityEnum.valueOfInt(this.supportptz);
    }

    /**
     * Any one of the three bits is enough: for example, a mask holding only the Z bit gives true,
     * and a mask of 0 gives false. Each bit is tested with (mask & bit) == bit.
     */
    public boolean isSupportPtz() {
        return (supportptz & PTZAbilityEnum.P.intValue()) == PTZAbilityEnum.P.intValue() ||
                (supportptz & PTZAbilityEnum.T.intValue()) == PTZAbilityEnum.T.intValue() ||
                (supportptz & PTZAbilityEnum.Z.intValue()) == PTZAbilityEnum.Z.intValue();
    }

    public int getCamid() {
        return camid;
    }

    public int getZoomAbility() {
        return zoomAbility;
    }

    public void setZoomAbility(int zoomAbility) {
        this.zoomAbility = zoomAbility;
    }


    public int getZoomType() {
        return zoomType;
    }

    public void setZoomType(int zoomType) {
        this.zoomType = zoomType;
    }

    /**
     * Worked cases: a stored 0 returns 10, a stored 4 returns 4. Only zero is replaced; a negative
     * value is returned unchanged.
     */
    public int getMaxZoom() {
        if (maxZoom == 0) {
            return 10;
        }
        return maxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }


    public double getCurZoom() {
        return curZoom;
    }

    public void setCurZoom(double curZoom) {
        this.curZoom = curZoom;
    }

    public int getRectifyAbility() {
        return rectifyAbility;
    }

    public boolean supportRectifyAbility() {
        return rectifyAbility == 1;
    }

    public void setRectifyAbility(int rectifyAbility) {
        this.rectifyAbility = rectifyAbility;
    }

    public int getFullColorMode() {
        return fullColorMode;
    }

    public void setFullColorMode(int fullColorMode) {
        this.fullColorMode = fullColorMode;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getHumanRegionAbility() {
        return humanRegionAbility;
    }

    public void setHumanRegionAbility(int humanRegionAbility) {
        this.humanRegionAbility = humanRegionAbility;
    }

    public int getStreamCount() {
        return streamCount;
    }

    public void setStreamCount(int streamCount) {
        this.streamCount = streamCount;
    }

    /**
     * The raw int is kept and converted on every read, so setVoicePlayAbility accepts any int
     * without checking it.
     */
    public VoicePlayAbilityEnum getVoicePlayAbility() {
        return VoicePlayAbilityEnum.valueOfInt(voicePlayAbility);
    }

    public void setVoicePlayAbility(int voicePlayAbility) {
        this.voicePlayAbility = voicePlayAbility;
    }

    public boolean isSupportMicrophone() {
        return supportMicrophone;
    }

    public void setSupportMicrophone(boolean supportMicrophone) {
        this.supportMicrophone = supportMicrophone;
    }

    public boolean isSupportOSDSwitch() {
        return supportOSDSwitch;
    }

    public void setSupportOSDSwitch(boolean supportOSDSwitch) {
        this.supportOSDSwitch = supportOSDSwitch;
    }


    public boolean isSupportSetOSD() {
        return supportSetOSD;
    }

    public void setSupportSetOSD(boolean supportSetOSD) {
        this.supportSetOSD = supportSetOSD;
    }

    public int getOsdPosition() {
        return osdPosition;
    }

    public void setOsdPosition(int osdPosition) {
        this.osdPosition = osdPosition;
    }

    public String getOsdName() {
        return osdName;
    }

    public void setOsdName(String osdName) {
        this.osdName = osdName;
    }

    public boolean isSupportIRLed() {
        return supportIRLed;
    }

    public void setSupportIRLed(boolean supportIRLed) {
        this.supportIRLed = supportIRLed;
    }

    public int getCurMirrorType() {
        return curMirrorType;
    }

    public void setCurMirrorType(int curMirrorType) {
        this.curMirrorType = curMirrorType;
    }

    public int getMirrorAbility() {
        return mirrorAbility;
    }

    public void setMirrorAbility(int mirrorAbility) {
        this.mirrorAbility = mirrorAbility;
    }

    public int getInversionAbility() {
        return inversionAbility;
    }

    public void setInversionAbility(int inversionAbility) {
        this.inversionAbility = inversionAbility;
    }

    public boolean isSupportTFCard() {
        return supportTFCard;
    }

    public void setSupportTFCard(boolean supportTFCard) {
        this.supportTFCard = supportTFCard;
    }

    /**
     * Same pattern as the other enum getters: the stored int is converted by valueOfInt on each
     * call.
     */
    public RingtoneSetAbilityEnum getRingToneSetAbility() {
        return RingtoneSetAbilityEnum.valueOfInt(this.ringToneSetAbility);
    }

    public void setRingToneSetAbility(int ringToneSetAbility) {
        this.ringToneSetAbility = ringToneSetAbility;
    }

    public int getAudioDecAbility() {
        return audioDecAbility;
    }

    public void setAudioDecAbility(int audioDecAbility) {
        this.audioDecAbility = audioDecAbility;
    }

    public boolean isSupportWDR() {
        return supportWDR;
    }

    public void setSupportWDR(boolean supportWDR) {
        this.supportWDR = supportWDR;
    }

    public boolean isSupportHDR() {
        return supportHDR;
    }

    public void setSupportHDR(boolean supportHDR) {
        this.supportHDR = supportHDR;
    }

    public boolean isSupportOSD() {
        return supportOSD;
    }

    public void setSupportOSD(boolean supportOSD) {
        this.supportOSD = supportOSD;
    }

    public boolean isCameraOpenFlag() {
        return cameraOpenFlag;
    }

    public void setCameraOpenFlag(boolean cameraOpenFlag) {
        this.cameraOpenFlag = cameraOpenFlag;
    }

    public boolean isMicOpenFlag() {
        return micOpenFlag;
    }

    public void setMicOpenFlag(boolean micOpenFlag) {
        this.micOpenFlag = micOpenFlag;
    }

    public int getCurInversionType() {
        return curInversionType;
    }

    public void setCurInversionType(int curInversionType) {
        this.curInversionType = curInversionType;
    }

    /**
     * Returns only the stored mode. Call the overload that takes a device id to have the current
     * energy-mode configuration take priority.
     */
    public IRModeEnum getCurIRWorkMode() {
        return IRModeEnum.vauleOfInt(this.curIRWorkMode);
    }

    /*
     * 获取摄像机第一个可变焦镜头id，没有则返回-1
     */
    public int getZoomLensId() {
        // A null or empty list gives -1 without looping. Otherwise the first lens in list order
        // that passes isZoomLens wins, and -1 means no lens has a focal range.
        if (lensList == null || lensList.isEmpty())
            return -1;
        for (LensBean lensBean : lensList) {
            if (isZoomLens(lensBean))
                return lensBean.getLensId();
        }
        return -1;
    }

    /**
     * 获取摄像机第一个可变焦镜头
     *
     * @param findNext 未使用
     */
    public LensBean getLensBean(boolean findNext) {
        // Uses the same selection as getZoomLensId but returns the LensBean itself, or null where
        // getZoomLensId would return -1.
        if (lensList == null || lensList.isEmpty())
            return null;

        for (LensBean lensBean : lensList) {
            if (isZoomLens(lensBean))
                return lensBean;
        }

        return null;
    }

    /**
     * 是否是可变焦镜头
     */
    public boolean isZoomLens(LensBean lensBean) {
        // A lens counts as zoomable only when its minimum focal length is strictly below its
        // maximum; equal values mean a fixed lens, and a null lens gives false.
        return lensBean != null && lensBean.getMinfocalLength() < lensBean.getMaxfocalLength();
    }

    /**
     * 获取摄像机当前红外工作模式，优先取当前能耗模式中的红外联动配置
     */
    public IRModeEnum getCurIRWorkMode(String deviceId) {
        // Each call obtains a fresh device instance from the SDK singleton, and supportSuperLow
        // obtains another one when Type "1" is found.
        EnergyInfoBean energyInfoBean = ZJViewerSdk.getInstance()
                .newDeviceInstance(deviceId).getEnergyInfo();
        // No energy info, or energy info without mode ability, both fall straight back to the
        // stored curIRWorkMode.
        if (energyInfoBean == null) //兼容低功耗
            return IRModeEnum.vauleOfInt(this.curIRWorkMode);
        if (!energyInfoBean.isSupportModeAbility())
            //兼容低功耗 返回默认值
            return IRModeEnum.vauleOfInt(this.curIRWorkMode);

        // The current mode id picks the mode whose action list is scanned; a null or empty list
        // again falls back to the stored value.
        int modeId = energyInfoBean.getCurModelId();
        List<OutputBean> outputBeanList = energyInfoBean.getCurrentMode(modeId).getActionList();
        if (outputBeanList == null || outputBeanList.size() <= 0)
            return IRModeEnum.vauleOfInt(this.curIRWorkMode);
        // Walks the actions in order, and the first INFRARED_MODE action whose Type is "0", "1" or
        // "2" decides the result. An action with any other Type, an empty param or an unparsable
        // param is passed over, and the loop moves on to the next one.
        for (int i = 0; i < outputBeanList.size(); i++) {
            OutputBean outputBean = outputBeanList.get(i);
            if (outputBean.getIoTType() != AIIoTTypeEnum.INFRARED_MODE.intValue())
                continue;
            // Empty or null params are skipped before parsing, so they never reach the JSONObject
            // constructor.
            if (TextUtils.isEmpty(outputBean.getParam()))
                continue;
            try {
                JSONObject json = new JSONObject(outputBean.getParam());
                // getString throws JSONException when the "Type" key is missing; the catch below
                // absorbs it and the loop continues with the next action.
                String type = json.getString("Type");
                if (type.equals("0")) { //关联红外灯联动：自动+IR
                    return IRModeEnum.AUTO;
                } else if (type.equals("1")) { //关联红外灯联动：彩转黑+IR
                    // Type "1" depends on the device SDK version: above the threshold in
                    // supportSuperLow it maps to IR, and otherwise to AUTO_NOLAMP.
                    if (supportSuperLow(deviceId))
                        return IRModeEnum.IR;
                    else
                        return IRModeEnum.AUTO_NOLAMP;
                } else if (type.equals("2")) { //关联红外灯联动：全彩模式
                    return IRModeEnum.FULLCOLOR;
                }
            } catch (JSONException e) {
                // A parse failure is only logged; it neither stops the scan nor changes the
                // result.
                e.printStackTrace();
            }

        }
        // Reached when no infrared action matched, so the stored mode is the answer.
        return IRModeEnum.vauleOfInt(this.curIRWorkMode);
    }

    private boolean supportSuperLow(String deviceId) {
        // Strict greater-than: a device that reports exactly this constant counts as not
        // supporting it.
        return ZJViewerSdk.getInstance().newDeviceInstance(deviceId).getDeviceInfo()
                .getSdkVersion() > 0x3050100; // 50659584
    }

    public void setCurIRWorkMode(int curIRWorkMode) {
        this.curIRWorkMode = curIRWorkMode;
    }

    public IRCutModeEnum getIRCutMode() {
        return IRCutModeEnum.valueOfInt(this.IRCutMode);
    }

    public void setIRCutMode(int IRCutMode) {
        this.IRCutMode = IRCutMode;
    }

    public int getCurScanFrequency() {
        return curScanFrequency;
    }

    public void setCurScanFrequency(int curScanFrequency) {
        this.curScanFrequency = curScanFrequency;
    }

    public boolean isHasTFCard() {
        return hasTFCard;
    }

    public void setHasTFCard(boolean hasTFCard) {
        this.hasTFCard = hasTFCard;
    }

    public int getCurVolume() {
        return curVolume;
    }

    public void setCurVolume(int curVolume) {
        this.curVolume = curVolume;
    }

    public AudioParamBean getAudioParam() {
        return audioParam;
    }

    public void setAudioParam(AudioParamBean audioParam) {
        this.audioParam = audioParam;
    }

    public List<StreamBean> getStreamerList() {
        // Creates and stores an empty list on first read, so it never returns null, and items a
        // caller adds to the returned list persist in the bean. Setting null through
        // setStreamerList just makes the next read create a new list.
        if (streamerList == null) {
            streamerList = new ArrayList<>();
        }
        return streamerList;
    }

    public void setStreamerList(List<StreamBean> streamerList) {
        this.streamerList = streamerList;
    }

    public int getCurLensId() {
        return curLensId;
    }

    public void setCurLensId(int curLensId) {
        this.curLensId = curLensId;
    }

    public int getLensMaxCount() {
        return lensMaxCount;
    }

    public void setLensMaxCount(int lensMaxCount) {
        this.lensMaxCount = lensMaxCount;
    }

    public List<LensBean> getLensList() {
        // No lazy creation here, so callers must handle null; getZoomLensId and getLensBean
        // already do.
        return lensList;
    }

    public void setLensList(List<LensBean> lensList) {
        this.lensList = lensList;
    }

    public boolean isWdrOpenFlag() {
        return wdrOpenFlag;
    }

    public void setWdrOpenFlag(boolean wdrOpenFlag) {
        this.wdrOpenFlag = wdrOpenFlag;
    }

    public boolean isHdrOpenFlag() {
        return hdrOpenFlag;
    }

    public void setHdrOpenFlag(boolean hdrOpenFlag) {
        this.hdrOpenFlag = hdrOpenFlag;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read.
     */
    protected CameraBean(Parcel in) {
        // Same defaults as the public constructor. Each of them is overwritten from the parcel below.
        supportOSD = true;
        supportOSDSwitch = false;
        fullColorMode = 0;
        cameraOpenFlag = true;
        // Each readInt, readByte, readDouble or read call consumes exactly what the matching write
        // produced, so the types must match as well as the order.
        streamCount = in.readInt();
        voicePlayAbility = in.readInt();
        // Booleans travel as one byte each: the writer stores 1 or 0, and any non-zero byte reads
        // as true.
        supportMicrophone = in.readByte() != 0;
        supportSetOSD = in.readByte() != 0;
        supportIRLed = in.readByte() != 0;
        inversionAbility = in.readInt();
        supportTFCard = in.readByte() != 0;
        ringToneSetAbility = in.readInt();
        audioDecAbility = in.readInt();
        supportWDR = in.readByte() != 0;
        supportOSD = in.readByte() != 0;
        fullColorMode = in.readInt();
        cameraOpenFlag = in.readByte() != 0;
        micOpenFlag = in.readByte() != 0;
        hasTFCard = in.readByte() != 0;
        wdrOpenFlag = in.readByte() != 0;
        curInversionType = in.readInt();
        curIRWorkMode = in.readInt();
        IRCutMode = in.readInt();
        curScanFrequency = in.readInt();
        curVolume = in.readInt();
        // The AudioParamBean class loader lets the parcel rebuild that type; a null written by
        // writeParcelable reads back as null.
        audioParam = in.readParcelable(AudioParamBean.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given a null list, so a null
        // list stays null after the round trip instead of becoming empty.
        streamerList = in.createTypedArrayList(StreamBean.CREATOR);
        curLensId = in.readInt();
        lensMaxCount = in.readInt();
        humanRegionAbility = in.readInt();
        lensList = in.createTypedArrayList(LensBean.CREATOR);
        playMode = in.readInt();
        zoomType = in.readInt();
        maxZoom = in.readInt();
        // The only double in the layout; writeToParcel must keep writeDouble at the matching
        // place.
        curZoom = in.readDouble();
        zoomAbility = in.readInt();
        rectifyAbility = in.readInt();
        camid = in.readInt();
        support3dpositon = in.readInt();
        supportptz = in.readInt();
        // readString restores a null written by writeString as null.
        osdName = in.readString();
        osdPosition = in.readInt();
        osdSetAbility = in.readInt();
        supportHDR = in.readByte() != 0;
        hdrOpenFlag = in.readByte() != 0;
        mirrorAbility = in.readInt();
        curMirrorType = in.readInt();
        antiFlickerAbility = in.readInt();
        privacyMaskAbility = in.readInt();
        privacyList = in.createTypedArrayList(PrivacyAreaBean.CREATOR);
        combineFlag = in.readInt();
        // Last field read: new fields belong after this line and after the matching write at the
        // end of writeToParcel.
        supportOSDSwitch = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild a bean from a parcel, which goes through the
     * Parcel constructor above, and calls newArray when it needs an array of this type.
     */
    public static final Creator<CameraBean> CREATOR = new Creator<CameraBean>() {
        @Override
        public CameraBean createFromParcel(Parcel source) {
            return new CameraBean(source);
        }

        @Override
        public CameraBean[] newArray(int size) {
            return new CameraBean[size];
        }
    };

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies every field, including object references, so the next steps replace
        // the shared audio parameter and the two lists with copies of their own.
        CameraBean deviceBean = (CameraBean) super.clone();
        AudioParamBean audioParamBean = audioParam == null ? null : (AudioParamBean) audioParam.clone();
        // A null source list stays null in the clone rather than becoming an empty list, and the
        // null check on the next line keeps the loop off that case.
        List<StreamBean> streamBeanList = streamerList == null ? null : new ArrayList<StreamBean>();
        if (streamerList != null)
        for (StreamBean streamBean : streamerList) {
            streamBeanList.add((StreamBean) streamBean.clone());
        }
        List<LensBean> lensBeanList = lensList == null ? null : new ArrayList<LensBean>();
        if (lensList != null)
        for (LensBean lensBean : lensList) {
            lensBeanList.add((LensBean) lensBean.clone());
        }

        deviceBean.setAudioParam(audioParamBean);
        // The setters are used rather than getStreamerList, so a null list is stored as null and
        // no empty list is created on the clone.
        deviceBean.setStreamerList(streamBeanList);
        deviceBean.setLensList(lensBeanList);
        return deviceBean;
    }

    @Override
    public String toString() {
        // Prints the fields up to supportptz; the OSD, HDR, mirror, anti-flicker, privacy and
        // combine fields that come later in the parcel layout are not included.
        return "CameraBean{" +
                "streamCount=" + streamCount +
                ", voicePlayAbility=" + voicePlayAbility +
                ", supportMicrophone=" + supportMicrophone +
                ", supportSetOSD=" + supportSetOSD +
                ", supportIRLed=" + supportIRLed +
                ", inversionAbility=" + inversionAbility +
                ", supportTFCard=" + supportTFCard +
                ", ringToneSetAbility=" + ringToneSetAbility +
                ", audioDecAbility=" + audioDecAbility +
                ", supportWDR=" + supportWDR +
                ", supportOSD=" + supportOSD +
                ", fullColorMode=" + fullColorMode +
                ", cameraOpenFlag=" + cameraOpenFlag +
                ", micOpenFlag=" + micOpenFlag +
                ", hasTFCard=" + hasTFCard +
                ", wdrOpenFlag=" + wdrOpenFlag +
                ", curInversionType=" + curInversionType +
                ", curIRWorkMode=" + curIRWorkMode +
                ", IRCutMode=" + IRCutMode +
                ", curScanFrequency=" + curScanFrequency +
                ", curVolume=" + curVolume +
                ", audioParam=" + audioParam +
                ", streamerList=" + streamerList +
                ", curLensId=" + curLensId +
                ", lensMaxCount=" + lensMaxCount +
                ", humanRegionAbility=" + humanRegionAbility +
                ", lensList=" + lensList +
                ", playMode=" + playMode +
                ", zoomType=" + zoomType +
                ", maxZoom=" + maxZoom +
                ", curZoom=" + curZoom +
                ", zoomAbility=" + zoomAbility +
                ", rectifyAbility=" + rectifyAbility +
                ", camid=" + camid +
                ", support3dpositon=" + support3dpositon +
                ", supportptz=" + supportptz +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the layout that the Parcel constructor reads; the two must
        // change together.
        dest.writeInt(streamCount);
        dest.writeInt(voicePlayAbility);
        // Booleans are written as a byte of 1 or 0 because the constructor reads them back with
        // readByte.
        dest.writeByte((byte) (supportMicrophone ? 1 : 0));
        dest.writeByte((byte) (supportSetOSD ? 1 : 0));
        dest.writeByte((byte) (supportIRLed ? 1 : 0));
        dest.writeInt(inversionAbility);
        dest.writeByte((byte) (supportTFCard ? 1 : 0));
        dest.writeInt(ringToneSetAbility);
        dest.writeInt(audioDecAbility);
        dest.writeByte((byte) (supportWDR ? 1 : 0));
        dest.writeByte((byte) (supportOSD ? 1 : 0));
        dest.writeInt(fullColorMode);
        dest.writeByte((byte) (cameraOpenFlag ? 1 : 0));
        dest.writeByte((byte) (micOpenFlag ? 1 : 0));
        dest.writeByte((byte) (hasTFCard ? 1 : 0));
        dest.writeByte((byte) (wdrOpenFlag ? 1 : 0));
        dest.writeInt(curInversionType);
        dest.writeInt(curIRWorkMode);
        dest.writeInt(IRCutMode);
        dest.writeInt(curScanFrequency);
        dest.writeInt(curVolume);
        // flags is forwarded so that AudioParamBean gets the same write context; a null audioParam
        // is written as a null marker.
        dest.writeParcelable(audioParam, flags);
        // writeTypedList writes a null marker for a null list and otherwise a count followed by
        // each element.
        dest.writeTypedList(streamerList);
        dest.writeInt(curLensId);
        dest.writeInt(lensMaxCount);
        dest.writeInt(humanRegionAbility);
        dest.writeTypedList(lensList);
        dest.writeInt(playMode);
        dest.writeInt(zoomType);
        dest.writeInt(maxZoom);
        dest.writeDouble(curZoom);
        dest.writeInt(zoomAbility);
        dest.writeInt(rectifyAbility);
        dest.writeInt(camid);
        dest.writeInt(support3dpositon);
        dest.writeInt(supportptz);
        dest.writeString(osdName);
        dest.writeInt(osdPosition);
        dest.writeInt(osdSetAbility);
        dest.writeByte((byte) (supportHDR ? 1 : 0));
        dest.writeByte((byte) (hdrOpenFlag ? 1 : 0));
        dest.writeInt(mirrorAbility);
        dest.writeInt(curMirrorType);
        dest.writeInt(antiFlickerAbility);
        dest.writeInt(privacyMaskAbility);
        dest.writeTypedList(privacyList);
        // combineFlag and supportOSDSwitch close the layout; anything added later has to be
        // appended here and at the end of the constructor in the same order.
        dest.writeInt(combineFlag);
        dest.writeByte((byte) (supportOSDSwitch ? 1 : 0));
    }
}
