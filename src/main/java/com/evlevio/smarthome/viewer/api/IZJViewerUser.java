/*
 * Declares the account surface. Login state, id, token and owner data are read directly.
 * Verify-code, registration, login, password, binding, sharing, owner change, upload, push and
 * cache calls mostly return an ITask and report through a callback. getVerifyCodeByMobile and
 * getVerifyCodeByEmail take a VerifyCodeTypeEnum, and registration, password reset and binding
 * take the resulting verifyCode as an argument.
 */
package com.evlevio.smarthome.viewer.api;

import com.evlevio.smarthome.viewer.bean.config.EventIdBean;
import com.evlevio.smarthome.viewer.bean.config.PushInfoBean;
import com.evlevio.smarthome.viewer.bean.config.UserBean;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.evlevio.smarthome.viewer.callback.IBindAccountCallback;
import com.evlevio.smarthome.viewer.callback.ICacheSizeCallback;
import com.evlevio.smarthome.viewer.callback.IDeviceShareQRCallback;
import com.evlevio.smarthome.viewer.callback.IGetAccountTypeListCallback;
import com.evlevio.smarthome.viewer.callback.IGetBindCodeCallback;
import com.evlevio.smarthome.viewer.callback.IGetDidByLicenseCallback;
import com.evlevio.smarthome.viewer.callback.IGetPaasAccessTokenCallback;
import com.evlevio.smarthome.viewer.callback.IGetResourceCallback;
import com.evlevio.smarthome.viewer.callback.IGetUserIdCallback;
import com.evlevio.smarthome.viewer.callback.ILoginCallback;
import com.evlevio.smarthome.viewer.callback.IOwnerChangeQRCallback;
import com.evlevio.smarthome.viewer.callback.IRefreshVcardCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IUploadFileCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatCurStatusCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatQRCodeCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.VerifyCodePlatEnum;
import com.evlevio.smarthome.viewer.constant.VerifyCodeTypeEnum;

import java.util.List;

/**
 * The account: login, registration, owner info, sharing and cache.
 */
public interface IZJViewerUser {

    /**
     * isLogin through getShareUserVCardInfo return values at once, with no task or callback.
     */
    boolean isLogin();

    String getUserId();

    String getUserToken();

    UserBean getOwnerAccountInfo();

    UserVCardBean getOwnerVCardInfo();

    /**
     * Writes the owner card with no callback, unlike refreshUserVCardInfo, which answers through
     * IRefreshVcardCallback.
     */
    void setOwnerVCardInfo(UserVCardBean userVCardBean);

    UserVCardBean getShareUserVCardInfo(String userId);

    ITask getVerifyCodeByMobile(String countryCode, String mobile, VerifyCodeTypeEnum verifyCodeType, VerifyCodePlatEnum verifyCodePlatform, IResultCallback callback);

    ITask getVerifyCodeByEmail(String email, VerifyCodeTypeEnum verifyCodeType, IResultCallback callback);

    ITask registerByMobile(String countryCode, String mobile, String password, String verifyCode, VerifyCodePlatEnum verifyCodePlatform, IResultCallback callback);

    /**
     * This overload takes no verify code, unlike the five-argument form below.
     */
    ITask registerByEmail(String email, String password, IResultCallback callback);

    /**
     * Here the platform is a plain int, while the mobile calls take a VerifyCodePlatEnum.
     */
    ITask registerByEmail(String email, String password, String verifyCode, int verifyCodePlatform, IResultCallback callback);

    /**
     * Each login kind has an IResultCallback and an ILoginCallback overload with the same other
     * arguments.
     */
    ITask loginByMobile(String countryCode, String mobile, String password, IResultCallback callback);

    ITask loginByMobile(String countryCode, String mobile, String password, ILoginCallback callback);

    ITask loginByEmail(String email, String password, IResultCallback callback);

    ITask loginByEmail(String email, String password, ILoginCallback callback);

    ITask loginByThirdParty(AccountTypeEnum accountType, String thirdPartyUid, String thirdPartyToken, IResultCallback callback);

    ITask loginByThirdParty(AccountTypeEnum accountType, String thirdPartyUid, String thirdPartyToken, ILoginCallback callback);

    /**
     * resetPasswordByEmail has no platform argument, unlike this mobile form.
     */
    ITask resetPasswordByMobile(String countryCode, String mobile, String newPassword, String verifyCode, VerifyCodePlatEnum verifyCodePlatform, IResultCallback callback);

    ITask resetPasswordByEmail(String email, String newPassword, String verifyCode, IResultCallback callback);

    ITask bindMobile(String countryCode, String mobile, String verifyCode, VerifyCodePlatEnum verifyCodePlatform, IResultCallback callback);

    ITask bindEmail(String email, String verifyCode, IResultCallback callback);

    ITask logout(IResultCallback callback);

    ITask getUserIdByMobile(String countryCode, String mobile, IGetUserIdCallback callback);

    ITask getUserIdByEmail(String email, IGetUserIdCallback callback);

    ITask deleteAccount(IResultCallback callback);

    ITask setPushToken(PushInfoBean pushInfoBean, IResultCallback callback);

    ITask refreshDeviceStatus(IResultCallback callback);

    ITask getBindCode(String groupId, IGetBindCodeCallback callback);

    /**
     * startLanSearch returns void and takes no callback or task.
     */
    void startLanSearch();

    ITask getLocalCacheSize(ICacheSizeCallback callback);

    /**
     * cleanLocalCache has a form without and one with a groupId; type is a plain int in both.
     */
    ITask cleanLocalCache(int type, IResultCallback callback);

    /**
     * Returns an int directly rather than an ITask.
     */
    int setAppCacheWorkMode(int mode);

    ITask cleanLocalCache(String groupId, int type, IResultCallback callback);

    ITask refreshUserVCardInfo(String userId, IRefreshVcardCallback callback);

    /**
     * These four QR calls return void rather than an ITask, so their callback is their only
     * outcome; the owner-change pair works on a source and a destination group id, and the share
     * pair on a group id and its token.
     */
    void createOwnerChangeQR(String srcGroupId, String deviceId, IOwnerChangeQRCallback callback);

    void changeDeviceOwner(String ownerChangeQR, String dstGroupId, IResultCallback callback);

    void createDeviceShareQR(String groupId, String groupToken, IDeviceShareQRCallback callback);

    void shareDeviceByQR(String shareQR, IResultCallback callback);

    /**
     * Both uploads take a device id and a local path and answer through IUploadFileCallback;
     * deleteCloudFile takes a fileId instead.
     */
    ITask uploadPTZImageToCloud(String devId, String pathPtz, IUploadFileCallback callback);

    ITask uploadFaceImageToCloud(String devId, String pathFace, IUploadFileCallback callback);

    ITask deleteCloudFile(String devId, String fileId, IResultCallback callback);

    ITask getDeviceIdByLicense(String license, IGetDidByLicenseCallback callback);

    ITask getWeChatQRCode(String weChatId, IWeChatQRCodeCallback callback);

    ITask getWeChatCurStatus(IWeChatCurStatusCallback callback);

    ITask setWeChatPushFlag(boolean isOpen,IResultCallback callback);

    ITask getResourceByEventID(List<EventIdBean> list, IGetResourceCallback callback);

    void setCountryCode(String countryCode);

    /**
     * The language is chosen by an int position, not a language code.
     */
    void setLocalLanguage(int position);

    /**
     * The account type and platform are enums, while firstLoginFlag is a plain int.
     */
    ITask bindAccountEx(AccountTypeEnum accountType, String account, String verifiCode, VerifyCodePlatEnum verPlat, int firstLoginFlag, IBindAccountCallback callback);

    ITask userAgreeMergeAccout(String mergeToken, IResultCallback callback);

    /**
     * Returns void with no callback, like setCountryCode and setLocalLanguage.
     */
    void userIgnoreNewAppVersion(int ignoreVersion);

    ITask getSupportRegisterAccountTypeList(String countryCode, IGetAccountTypeListCallback callback);

    ITask userPaidNewOrder(String productId, String orderId, String receiptData, IResultCallback callback);

    ITask getPaasAccessToken(IGetPaasAccessTokenCallback callback);
}
