/*
 * Exposes a single shared object whose methods are all declared native, so each call goes through
 * JNI to a native library. The library covers account login and registration, device discovery and
 * pairing, device sharing and groups, cloud files and purchases, and face-recognition labels and
 * samples. No Java state is kept besides the singleton itself, and nothing here checks arguments
 * or call order before handing them over. Most methods return an int produced by native code. A
 * few return a String or a bean object built on the native side, such as the vCard and account
 * beans.
 */
package com.evlevio.smarthome.viewer.business.impl;

import com.evlevio.smarthome.viewer.bean.config.EventIdBean;
import com.evlevio.smarthome.viewer.bean.config.FaceLabelBean;
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;
import com.evlevio.smarthome.viewer.bean.config.RingFileBn;
import com.evlevio.smarthome.viewer.bean.config.UserBean;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;

import java.util.List;

public final class NativeUser {

    private NativeUser() {

    }

    /**
     * Holder class: the JVM initialises it, and so creates the instance, only when getInstance
     * first reads SingleFactory.instance. Class initialisation runs once, so every caller gets the
     * same object, and the private constructor above keeps any other instance from being made.
     */
    private static class SingleFactory {
        private static final NativeUser instance = new NativeUser();
    }

    /**
     * Returns the one shared instance; synchronized locks on the NativeUser class object for the
     * duration of this read.
     */
    public static synchronized NativeUser getInstance() {
        return SingleFactory.instance;
    }

    /**
     * Both getters return String values supplied by native code; this class has no fields, so
     * nothing on the Java side caches them.
     */
    public native String getUsrId();

    public native String getUsrToken();

    /**
     * Nothing in Java records whether init or destroy has been called, so every method forwards
     * its call whatever that state is.
     */
    public native int init();

    public native int destroy();

    public native int SetLocalLanguage(int nLanguage);

    public native int getOneReqId();

    /**
     * nReqId is an int, the same type getOneReqId returns.
     */
    public native int cancelRequest(int nReqId);

    public native int startLansearch();

    public native int stopLansearch();

    public native int startAddNewDevice(String szDeviceId);

    public native int stopAddNewDevice();

    public native int connectDeviceByAP(String szPeerId);

    public native int disconnectDeviceByAP(String szPeerId);

    public native int checkNetBoolApDevice();

    public native String getDeviceIdBySsid(String pszSsid);

    public native int addDeviceByDeviceAP(String szDeviceId, String szWifiSsid, String szWifiPass, String szWifiEncryType, String szWifiChannel);

    /**
     * Takes the same five Wi-Fi arguments as addDeviceByDeviceAP plus a JSON string and a camera
     * IP string, all passed through unchanged.
     */
    public native int addDeviceByDeviceAPEx(String szDeviceId, String szWifiSsid, String szWifiPass, String szWifiEncryType, String szWifiChannel, String szJson, String szIPCIp);

    public native int addDeviceByDeviceId(String szPeerId, String szJson);

    public native int getDeviceIdByCTEI(String szCTEICode, String szJson, String szIPCIp);

    /**
     * registerByMobile and registerByEmail take the same password, code and int code-type
     * arguments and differ only in whether the account key is a phone number or a mail address.
     */
    public native int registerByMobile(String szMobileNo, String szPwd, String szCode, int nCodeType);

    public native int loginByMobile(String szMobileNo, String szPwd);

    public native int registerByEmail(String szMail, String szPwd, String szCode, int nCodeType);

    public native int loginByEmail(String szMail, String szPwd);

    public native int loginByThirdParty(int nAccountType, String szThirdPartyId, String szThirdPartyToken);

    public native int logout();

    public native int getVerifyCodeByMobile(String szMobileNo, int nType, int nCountryCode);

    public native int resetPasswordByMobile(String szMobileNo, String szPwd, String szCode, int nCountryCode);

    public native int getVerifyCodeByEmail(String szEmail, int nType);

    public native int resetPasswordByEmail(String szEmail, String szPwd, String szCode);

    public native int getUserIdByMobile(String szMobileNo);

    public native int getUserIdByEmail(String szEmail);

    public native int bindMobile(String szMobileNo, String szCode, int nCountryCode);

    public native int bindEmail(String szEmail, String szCode);

    public native int bindAccountEx(int nLoginType, String szThirdPartyId, String szThirdPartyToken, int nCountryCode, int nCodeIndex);

    public native int getBindCode(String szPeerId);

    /**
     * Takes separate token and bundle-id strings for regular push and VoIP push, plus a
     * certificate name, all passed through unchanged.
     */
    public native int setPushToken(int nPushType, String szPushToken, String szPushBundleId, String szVoipToken, String szVoipBundleId, String szApnsCertificateName);

    public native int refreshDevicesStatus();

    public native int inviteUserByUserId(String szCameraId, String szUserId, String szPermissionList);

    public native int inviteUserByAccount(String szCameraId, String szAccountId, int nCountryCode, String szPermissionList);

    public native int removeUser(String szCameraId, String szOperator);

    public native int startCollectLogFile(String szCameraId, String szType);

    public native int stopCollectLogFile(String szCameraId, int nProgress);

    public native int delPeerAllAIData(String szDeviceId);

    public native int notifyPeerDeviceUploadLogFile(String szDeviceId, String szUrl);

    public native int createNewGroup(String szCameraId, String szJson, String szPermissionList);

    public native int setGroupInfo(String szCameraName, String szCameraIcon, String szGroupId);

    public native int exitGroup(String szCameraId);

    public native int removeDevice(String szGroupId, String szPeerId);

    public native int deleteAccount();

    /**
     * Returns a UserVCardBean created by native code rather than an int status; getOwnerVCardInfo
     * and getOwnerAccountInfo below work the same way.
     */
    public native UserVCardBean getShareUserVCardInfo(String szUserId);

    public native int setOwnerVCardInfo(UserVCardBean stVCardInfo);

    public native int refreshUserVCardInfo(String szAccount);

    public native UserVCardBean getOwnerVCardInfo();

    public native UserBean getOwnerAccountInfo();

    public native int getPaasPlatAccessToken();

    /**
     * Declared with a raw List, so the compiler places no restriction on the element type passed
     * in.
     */
    public native int syncThirdDeviceList(List vDeviceList);

    public native int userPaidNewOrder(String szReceipt, String szOrderNumber, String szProductId);

    public native int userAgreeMergeAccout(String szToken);

    public native int getDeviceChargePackage(String szPeerId, int nStartTime, int nEndTime);

    public native int getAllChargePackages();

    public native int get4GPackage(String szUserId);

    public native int getResourceByEventID(List<EventIdBean> vEventIdList);

    public native int clearSystemAnnounce();

    public native int delCloudSoundFile(List<RingFileBn> vIdList);

    public native int uploadSoundFile(String szFilePath, String szFileName);

    public native int modifyCloudSoundInfo(String szId, String szName);

    public native int uploadLocalFileToCloud(String szLocalFilepath, String szRemoteFilepath);

    public native int uploadPTZImageToCloud(String szId, String szImagePath);

    public native int getWeChatCurStatus(String szScene);

    public native int getWeChatQRCode(String szProductId, String szDeviceId);

    public native int setWeChatPushFlag(String szPeerId, int nFlag);

    public native int getSMSPackage();

    public native int userIgnoreNewAppVersion(int nCloudVersion);

    public native String GetWebPageUrlByType(int webPageType);

    public native int uploadFaceImageToCloud(String szPeerId, String szImagePath);

    public native int downloadFaceImage(String szImageUrl, String szPeerId, String szImageName);

    public native int deleteCloudFile(String szPeerId, String szFilePath);

    public native int getSupportRegistAccoutTyps(String szCountryCode);

    public native int setCountryCode(String szCountryCode);

    public native String getAdvertInfoByID(int nType);

    /**
     * Every AI-group and face method from here down takes the device peer id as its first
     * argument, and createRole and deleteRole do too.
     */
    public native int setAIGroupInfo(String szPeerId, String szGroupName, String szPosition);

    public native int createAIGroup(String szPeerId, String szGroupName);

    public native int getAIGroupList(String szPeerId);

    public native int deleteAIGroup(String szPeerId, String szGroupId);

    public native int addFaceSampleToLabel(String szPeerId, String szLabelId, String szSampleId, String szGroupId);

    public native int createFaceLabel(String szPeerId, String szLabelName, String szGroupId, int nType, String sAIURL, String sAIName);

    public native int setFaceLabel(String szPeerId, FaceLabelBean stFaceLabel);

    public native int deleteFaceLabels(String szPeerId, List<FaceLabelBean> vLabel);

    public native int getFaceLabelInfo(String szPeerId, String szLabelID);

    public native int getFaceSampleListByLabel(String szPeerId, String szLabelId, String szPosition);

    public native int getFaceSampleListByAIGroupId(String szPeerId, String szGroupId);

    public native int deleteFaceSamples(String szPeerId, List<FaceSampleBean> vSample);

    public native int getFaceLabelList(String szPeerId, int nType, int nSize, String szPageToken);

    /**
     * vLabelList holds label ids as plain strings, unlike the bean lists taken by deleteFaceLabels
     * and deleteFaceSamples.
     */
    public native int mergeFaceLabel(String szPeerId, List<String> vLabelList, String szDestLabel);

    public native int setFaceSamplesLabel(String szPeerId, List<FaceSampleBean> vNewSample, String szLabel);

    public native int deployFaceSamples(String szPeerId, List<FaceSampleBean> vNewSample);

    public native int createRole(String szPeerId, String szUserId, int nRole, String szAlias);

    public native int deleteRole(String szPeerId, String szUserId);

}
