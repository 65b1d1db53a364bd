/*
 * Bridges a camera viewer SDK to React Native, and every method here except setSound,
 * startVoiceTalk and stopVoiceTalk answers JavaScript through a Promise. Most methods make a fresh
 * SDK helper for the given device serial, run one request and turn its callback into a resolved
 * map or array, or into a rejection whose message ends with the SDK error code. Live views are
 * looked up per serial through ZJViewerManager, and the server and device status that deviceInfo
 * polls are read from the SDKhelper singleton. AP provisioning is a chain of listener callbacks
 * that calls back into the shared APAddDevice field. The voice-talk pair depends on call order
 * through talkDeviceSerial.
 */
package com.selnenix.hulaoweishi.zjviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.api.IZJViewerDevice;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.activator.callback.IAPDirectActivatorListener;
import com.evlevio.smarthome.viewer.bean.config.CameraBean;
import com.evlevio.smarthome.viewer.bean.config.DeviceBean;
import com.evlevio.smarthome.viewer.bean.config.RecordBean;
import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.evlevio.smarthome.viewer.callback.ICheckVersionCallback;
import com.evlevio.smarthome.viewer.callback.ICreateGroupCallback;
import com.evlevio.smarthome.viewer.callback.IGetTFCardInfoCallback;
import com.evlevio.smarthome.viewer.callback.ILiveImageCallback;
import com.evlevio.smarthome.viewer.callback.IRecordListCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.DeviceStatusEnum;
import com.evlevio.smarthome.viewer.constant.IRModeEnum;
import com.evlevio.smarthome.viewer.constant.NetWorkTypeEnum;
import com.evlevio.smarthome.viewer.constant.PTZCtrlTypeEnum;
import com.evlevio.smarthome.viewer.constant.PictureTypeEnum;
import com.evlevio.smarthome.viewer.constant.ServerStatusEnum;
import com.evlevio.smarthome.viewer.constant.UpdateModeEnum;
import com.selnenix.hulaoweishi.Util;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZJViewerModule extends ReactContextBaseJavaModule {
  /**
   * Static, so all module instances share one context, and each new module replaces it with its
   * own.
   */
  private static ReactApplicationContext reactContext;
  /**
   * Created on first use and kept after stopAPConfig, so a later provisioning run calls init again
   * on the same object.
   */
  private APAddDevice addDevice = null;
  /**
   * Unlike addDevice, this is set back to null by stopQRCode, so the next createQRCode builds a
   * new QRAddDevice.
   */
  private QRAddDevice qrAddDevice = null;

  /**
   * Set by startVoiceTalk and read by stopVoiceTalk, so a stop call always acts on the serial
   * given to the most recent start.
   */
  private String talkDeviceSerial = null;

  public ZJViewerModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
  }

  @Override
  public String getName() {
    // JavaScript reaches this module under the name returned here.
    return "ZJViewer";
  }

  @Override
  public Map<String, Object> getConstants() {
    // Exports no constants to JavaScript.
    return new HashMap<>();
  }


  @ReactMethod
  public void sdkInit(String companyId, String appId, Promise promise) {
    ZJLog.i("Init_TAG", "开始初始化sdk");
    ZJLog.i("Init_TAG", "初始化参数 companyId: " + companyId +", appid: " + appId);

    // The promise goes to SDKhelper, which decides when to settle it, so the success log below
    // runs as soon as init returns and does not mean the init has finished.
    SDKhelper.getInstance().init(reactContext,  companyId, appId, promise);

    ZJLog.i("Init_TAG", "初始化成功");

  }

  @ReactMethod
  public void login(String userId, String token, Promise promise) {
    ZJLog.i("Login_TAG", "开始登录");
    ZJLog.i("Login_TAG", "登录参数 userId: " + userId);
    // Signs in with an account id and token issued by the app's own platform. The promise resolves
    // with an empty map, or rejects with the error code added to the message.
    ZJViewerSdk.getInstance().getUserInstance().loginByThirdParty(AccountTypeEnum.PLATFORM_VERIFICATION, userId, token, new IResultCallback() {
      @Override
      public void onSuccess() {
        ZJLog.i("Login_TAG", "Login:登录成功");

        promise.resolve(Arguments.createMap());
      }
      @Override
      public void onError(int errorCode) {
        ZJLog.i("Login_TAG", "Login:登录失败" + errorCode);
        promise.reject("登录失败:" + errorCode);
      }
    });

  }

  @ReactMethod
  public void isLogin(Promise promise) {
    // Reads the SDK's cached login flag without waiting on a callback, and resolves it as {
    // status: boolean }.
    boolean isLogin = ZJViewerSdk.getInstance().getUserInstance().isLogin();
    ZJLog.i("Login_TAG", "isLogin:当前登录状态" + isLogin);

    WritableMap map = Arguments.createMap();
    map.putBoolean("status", isLogin);
    promise.resolve(map);
  }

  @ReactMethod
  public void logout(Promise promise) {
    // Resolves with an empty map once the SDK confirms the logout.
    ZJViewerSdk.getInstance().getUserInstance().logout(new IResultCallback() {
      @Override
      public void onSuccess() {
        ZJLog.i("Login_TAG", "LoginOut:退出登录成功");

        promise.resolve(Arguments.createMap());
      }
      @Override
      public void onError(int errorCode) {
        ZJLog.i("Login_TAG", "LoginOut:退出登录失败" + errorCode);
        promise.reject("登出失败:" + errorCode);
      }
    });
  }

  /**
   * 检查设备新版本
   * @param promise
   */
  @ReactMethod
  public void checkDevVersion(String deviceSerial, Promise promise) {
    // The update mode enum becomes an int under "status". The current version goes under
    // "version", and the SDK's upgrade info string goes under "descUrl".
    ZJViewerSdk.getInstance().newOtaInstance(deviceSerial).checkVersion(new ICheckVersionCallback() {
      @Override
      public void onSuccess(UpdateModeEnum updateModeEnum, String curVersion, String upgradeInfo) {
        WritableMap map = Arguments.createMap();
        map.putInt("status", updateModeEnum.intValue());
        map.putString("version", curVersion);
        map.putString("descUrl", upgradeInfo);
        promise.resolve(map);
      }

      @Override
      public void onError(int errorCode) {
        promise.reject("获取状态失败" + errorCode);
      }
    });
  }

  /**
   * 开始设备升级
   * @param deviceSerial
   * @param promise
   */
  @ReactMethod
  public void startUpgrade(String deviceSerial, Promise promise) {
    // Each OTA call gets a new instance for the serial, so nothing is kept between check, start
    // and stop.
    ZJViewerSdk.getInstance().newOtaInstance(deviceSerial).startUpgrade(new IResultCallback() {
      @Override
      public void onSuccess() {
        promise.resolve(Arguments.createMap());
      }

      @Override
      public void onError(int errorCode) {
        promise.reject("升级失败" + errorCode);
      }
    });
  }

  /**
   * 停止设备升级
   * @param deviceSerial
   * @param promise
   */
  @ReactMethod
  public void stopUpgrade(String deviceSerial, Promise promise) {
    ZJViewerSdk.getInstance().newOtaInstance(deviceSerial).stopUpgrade(new IResultCallback() {
      @Override
      public void onSuccess() {
        promise.resolve(Arguments.createMap());
      }

      @Override
      public void onError(int errorCode) {
        promise.reject("停止失败" + errorCode);
      }
    });
  }

  /**
   * 自动升级设置
   * @param deviceSerial
   * @param enableAutoUpgrade
   * @param startTime
   * @param endTime
   */
  @ReactMethod
  public void autoUpgrade(String deviceSerial, Boolean enableAutoUpgrade, Integer startTime, Integer endTime, Promise promise) {
    // Passes the enable flag and the start and end times straight to the SDK, with no range check
    // here.
    ZJViewerSdk.getInstance().newOtaInstance(deviceSerial).setDeviceAutoUpgrade(enableAutoUpgrade, startTime, endTime, new IResultCallback() {
      @Override
      public void onSuccess() {
        promise.resolve(Arguments.createMap());
      }

      @Override
      public void onError(int errorCode) {
        promise.reject("设置失败" + errorCode);
      }
    });
  }


  /**
   * 生成组
   * @param promise
   */
  @ReactMethod
  public void createGroup(Promise promise) {
    // Creates the group with an empty name and a null second argument, then resolves the group id
    // and token as groupID and groupToken.
    ZJViewerSdk.getInstance().getGroupManagerInstance().createGroup("", null, new ICreateGroupCallback() {

      @Override
      public void onError(int errorCode) {
        promise.reject("组生成失败" + errorCode);
      }

      @Override
      public void onSuccess(String groupId, String groupToken) {
        WritableMap map = Arguments.createMap();
        map.putString("groupID", groupId);
        map.putString("groupToken", groupToken);
        promise.resolve(map);
      }
    });
  }


  /**
   * ap配网
   * @param ssid wifi-ssid
   * @param password wifi-password
   * @param promise
   */
  @ReactMethod
  public void startAPConfig(String deviceSerial, String ssid, String password,  Promise promise) {

    // Reuses an existing helper rather than replacing it, so a listener given to init on a later
    // call stands in for the earlier one.
    if (addDevice == null) {
      addDevice = new APAddDevice();
    }
    // The listener drives the whole flow. The direct hotspot link triggers startAddDevice, and the
    // promise settles in onActiveSuccess, onAddedBySelf, onAddedByOther or onError.
    addDevice.init(reactContext, deviceSerial, new IAPDirectActivatorListener() {
      @Override
      public void onActiveSuccess(String deviceId) {
        ZJLog.i("ApAddDeviceManage", "onActiveSuccess deviceId:" + deviceId);

        WritableMap map = Arguments.createMap();
        map.putString("deviceId", deviceId);
        promise.resolve(map);
      }

      @Override
      public void onError(int errorCode) {
        ZJLog.e("ApAddDeviceManage", "onError errorCode:" + errorCode);
        promise.reject("添加失败" + errorCode);
      }

      @Override
      public void onGetWiFiList(List<WiFiBean> wifiList) {
        // Only logs the scanned WiFi list, and the promise is left pending.
        ZJLog.i("ApAddDeviceManage", "onGetWiFiList");
      }

      /**
       * 连接了设备的热点
       *
       * @param deviceId 设备id
       */
      @Override
      public void onDirectSuccess(String deviceId) {
        ZJLog.i("ApAddDeviceManage", "onDirectSuccess deviceId:" + deviceId);
        // The ssid and password captured from the JavaScript call are sent here, so the device
        // gets its WiFi credentials only after the phone has joined its hotspot.
        try {
          if (addDevice != null) {
            ZJLog.i("ApAddDeviceManage", "Starting addDevice with ssid: " + ssid);
            addDevice.startAddDevice(ssid, password);
          } else {
            ZJLog.e("ApAddDeviceManage", "addDevice is null");
            promise.reject("addDevice is null");
          }
        } catch (Exception e) {
          ZJLog.e("ApAddDeviceManage", "Exception in onDirectSuccess: " + e.getMessage());
          promise.reject("Exception in onDirectSuccess: " + e.getMessage());
        }
      }

      /**
       * 连接wifi热点，开始请求关联（授权）
       *
       * @param deviceId deviceId
       * @param wifiName wifiName
       */
      @Override
      public void onConnectWiFi(String deviceId, String wifiName) {
        // Only logs, and the promise waits for one of the added or activated callbacks.
        ZJLog.e("ApAddDeviceManage", "onConnectWiFi deviceId:" + deviceId);
      }

      /**
       * 添加成功成功，是自己首次添加
       *
       * @param deviceId 设备id
       * @param ownerId  ownerId
       */
      @Override
      public void onAddedBySelf(String deviceId, String ownerId) {
        ZJLog.e("ApAddDeviceManage", "onAddedBySelf deviceId:" + deviceId + ", ownerId:" + ownerId);
        // Resolves with the device id and the owner id reported for a first-time add by this user.
        WritableMap map = Arguments.createMap();
        map.putString("deviceId", deviceId);
        map.putString("ownerId", ownerId);
        promise.resolve(map);
      }

      /**
       * 添加成功成功，是被他人授权
       *
       * @param deviceId         设备id
       * @param ownerDisplayName ownerDisplayName
       */
      @Override
      public void onAddedByOther(String deviceId, String ownerDisplayName) {

        ZJLog.e("ApAddDeviceManage", "onAddedByOther deviceId:" + deviceId + ", ownerId:" + ownerDisplayName);
        // The owner's display name goes under the same "ownerId" key, and otherUser: true lets
        // JavaScript tell this case apart from onAddedBySelf.
        WritableMap map = Arguments.createMap();
        map.putString("deviceId", deviceId);
        map.putString("ownerId", ownerDisplayName);
        map.putBoolean("otherUser", true);
        promise.resolve(map);
      }
    });

    // ap配网设置网络类型为有线网络
    ZJViewerSdk.getInstance().setNetwrokType(NetWorkTypeEnum.WIRED.intValue());
    // The network type is set to wired before startDirect, so the direct connection starts in that
    // mode.
    addDevice.startDirect();
  }

  /**
   * ap配网设置停止
   * @param promise
   */
  @ReactMethod
  public void stopAPConfig( Promise promise) {

    // Destroys the helper but keeps the reference, and resolves with an empty map even when no
    // provisioning was running.
    if (addDevice != null) {
      addDevice.destroy();
    }
    promise.resolve(Arguments.createMap());
  }


  /**
   * 二维码配网
   * @param ssid wifi-ssid
   * @param password wifi-password
   * @param promise
   */

  @ReactMethod
  public void createQRCode(String ssid, String password, Promise promise) {
    // The promise goes to QRAddDevice.init, so settling it after createQRCode is left to that
    // class.
    if (qrAddDevice == null) {
      qrAddDevice = new QRAddDevice();
    }
    qrAddDevice.init(reactContext, ssid, password, promise);
    qrAddDevice.createQRCode();
  }

  /**
   * 二维码配网设置停止
   * @param promise
   */
  @ReactMethod
  public void stopQRCode(Promise promise) {
    // Clears the field after destroying the helper, so a repeated stop call does nothing and still
    // resolves.
    if(qrAddDevice != null) {
      qrAddDevice.destroyQRCode();
      qrAddDevice = null;
    }
    WritableMap map = Arguments.createMap();
    promise.resolve(map);
  }

  /**
   * 设置设备的光源模式
   *
   * @param deviceSerial 设备序列号
   * @param index 光源模式索引
   * @param promise 结果回调
   */
  @ReactMethod
  public void setCameraIRMode(String deviceSerial, int index, Promise promise) {
    // The index picks the enum constant by its declared position, so an index outside the enum's
    // range throws before any device call.
    IRModeEnum irModeEnum = IRModeEnum.values()[index];
    IZJViewerDevice device = ZJViewerSdk.getInstance().newDeviceInstance(deviceSerial);

    device.setCamIRMode(irModeEnum, new IResultCallback() {
      @Override
      public void onSuccess() {
        promise.resolve(Arguments.createMap()); // 操作成功
      }

      @Override
      public void onError(int errorCode) {
        ZJLog.e("设置光源模式失败", "onError errorCode:" + errorCode); // 操作失败
        promise.reject("操作失败" + errorCode);
      }
    });
  }

  /**
   * 控制设备的云台
   *
   * @param deviceSerial 设备序列号
   * @param channel 设备通道
   * @param direction 方向
   * @param isStop 是否停止
   * @param speed 速度
   * @param promise 结果回调
   */
  @ReactMethod
  public void controlPTZ(String deviceSerial, int channel, int direction, Boolean isStop, int speed, Promise promise){

    // Only the serial and direction are read from the JavaScript arguments here.
    IZJViewerDevice device = ZJViewerSdk.getInstance().newDeviceInstance(deviceSerial);

    // The stop path sends stopCtrlPtz with no callback and resolves at once, without waiting for
    // the device to confirm.
    if (isStop) {
      device.stopCtrlPtz(null);
      promise.resolve("操作成功");
    } else {
      // The direction codes map as 0 up, 1 down, 2 left and 3 right. Any other value leaves the
      // enum null when it is passed to startCtrlPtz.
      PTZCtrlTypeEnum directionEnum = null;
      if(direction == 0) {
        directionEnum = PTZCtrlTypeEnum.UP;
      }else if(direction == 1) {
        directionEnum = PTZCtrlTypeEnum.DOWN;
      }else if(direction == 2) {
        directionEnum = PTZCtrlTypeEnum.LEFT;
      }else if(direction == 3) {
        directionEnum = PTZCtrlTypeEnum.RIGHT;
      }
      // TODO: 第二个和第三个参数的意义，会有变化吗？
      device.startCtrlPtz(directionEnum, 360, 10, new IResultCallback() {
        @Override
        public void onSuccess() {
          // 操作成功
          promise.resolve("操作成功");
        }

        @Override
        public void onError(int errorCode) {
          // 操作失败
          promise.reject("操作失败" + errorCode);
        }
      });

    }
  }

  /**
   * 设置声音的开关
   * @param deviceSerial 设备序列号
   * @param enableVoice 开关
   */
  @ReactMethod
  public void setSound(String deviceSerial, Boolean enableVoice) {
    // Acts only on a live view already registered for this serial. It takes no promise, so
    // JavaScript gets no result, and when no view is found the call silently does nothing.
    ZJViewerData data =ZJViewerManager.getDeviceSerialData(deviceSerial);

    ZJLog.i("ZJViewer", "setSound1: " + enableVoice);
    ZJLog.i("ZJViewer", "data: " + deviceSerial );

      if (null != data) {
        ZJLog.i("ZJViewer", "setSound2: " + enableVoice);
        // Turning sound on first activates voice and then unmutes. Turning it off only mutes.
        if (enableVoice) {
          data.view.activateVoice();
          data.view.stopMute();
        } else {
          data.view.startMute();
        }
      }

  }


  /**
   * 切换主码流与子码流
   * @param deviceSerial 设备序列号
   * @param type 码流类型
   * @param promise 结果回调
   */
  @ReactMethod
  public void switchStream(String deviceSerial, Integer type, Promise promise) {
    // Runs on a new thread so the stream switch does not block the bridge thread. The promise
    // resolves even when no live view exists for the serial.
    new Thread() {
      @Override
      public void run() {
        ZJViewerData data = ZJViewerManager.getDeviceSerialData(deviceSerial);
        if (null != data) {
          // Voice is activated again right after the stream switch.
          data.view.switchStream(type);
          data.view.activateVoice();
        }
        promise.resolve(Arguments.createMap());
      }
    }.start();
  }

  /**
   * 开始对讲
   * @param deviceId
   */
  @ReactMethod
  public void startVoiceTalk(String deviceId) {

    // The serial is stored before the null check, so stopVoiceTalk targets this device even when
    // no view was found.
    talkDeviceSerial = deviceId;
    ZJViewerData data = ZJViewerManager.getDeviceSerialData(deviceId);
    ZJLog.i("ZJViewerTalk", "开始对讲，设备序列号: " + deviceId);

    if (data == null) {
      ZJLog.e("ZJViewerTalk", "data 为空");
      return;
    }

    ZJLog.i("ZJViewerTalk", "data.view: " + (data.view != null ? "不为空" : "为空"));
    if (data.view != null) {
      // Unmutes the playback before starting to talk.
      data.view.stopMute();
      data.view.startTalk();
    }
  }

  /**
   * 停止对讲
   */
  @ReactMethod
  public void stopVoiceTalk() {
    ZJLog.i("ZJViewerTalk", "停止对讲，设备序列号: " + talkDeviceSerial);

    // Looks up the view again by the stored serial rather than keeping a reference from
    // startVoiceTalk.
    ZJViewerData data = ZJViewerManager.getDeviceSerialData(talkDeviceSerial);
    if (data == null) {
      ZJLog.e("ZJViewerTalk", "data 为空");
      return;
    }

    ZJLog.i("ZJViewerTalk", "data.view: " + (data.view != null ? "不为空" : "为空"));
    if (data.view != null) {
      data.view.stopTalk();
    }
  }


  @ReactMethod
  public void deviceInfo(String deviceSerial, Promise promise) {
    WritableMap map = Arguments.createMap();

    // The status is 1 when the device is CANUSE or ONLINE and 2 in every other case, including an
    // empty serial, a null or UNKNOWN server status, or an interrupted connection.
    int status = 2; // 默认值为不可用
    DeviceStatusEnum deviceStatus = null;

    if (!TextUtils.isEmpty(deviceSerial)) {
      // This polling blocks the calling thread. If the server stays in a connecting state, i goes
      // from 1 to 9 with a 500 ms sleep each time, and the tenth pass ends the loop, so the wait
      // is at most about 4.5 s.
      int i = 0;
      // 服务器仍在连接时最多重试10次
      while (i < 10) {

        ServerStatusEnum serverStatus = SDKhelper.getInstance().serverStatus;

        if (serverStatus != null) {
          switch (serverStatus) {

            case UNKNOWN :
              // 未知
              ZJLog.i("ServerStatus", "服务器状态: 未知(-1)");
              break;
            case INIT     :
            case GET_ADDR :
            case CONNECT  :
            case LOGIN    :
              // 预处理
              ZJLog.i("ServerStatus", "服务器状态: " + serverStatus.toString() + "，等待重试");
              // The increment happens before the check, so the last retry skips the sleep and the
              // while condition then ends the loop.
              if (++i < 10) {
                try {
                  Thread.sleep(500);
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
              }
              continue;
            case SUCCESS:
              // 登录成功
              ZJLog.i("ServerStatus", "服务器状态: 成功(4)");

              // Device statuses are read from the map SDKhelper keeps by serial, and only after
              // the server reports SUCCESS.
              deviceStatus = SDKhelper.getInstance().devicesStatus.get(deviceSerial);
              if (deviceStatus != null) {
                if (deviceStatus == DeviceStatusEnum.CANUSE || deviceStatus == DeviceStatusEnum.ONLINE) {
                  // 设备可用
                  status = 1;
                }
                ZJLog.i("DeviceStatus", "设备状态: " + deviceStatus.toString() + ", deviceSerial: " + deviceSerial);
              } else {
                ZJLog.i("DeviceStatus", "设备状态: null, deviceSerial: " + deviceSerial);
              }
              break;
            case INTERRUPT:
              ZJLog.i("ServerStatus", "服务器状态: 连接中断(5)");
              break;
            default:
              continue;
          }
        } else {
          ZJLog.i("ServerStatus", "服务器状态: null");
        }
        // Every case that does not continue ends here after one pass, so SUCCESS, UNKNOWN,
        // INTERRUPT and a null status all stop the polling.
        break; // 得到结果后跳出循环
      }
    }

    // The status is sent as its enum position plus one, so the first declared constant becomes
    // "1". When no status was read, the literal string "null" is sent.
    map.putString("deviceStatus", deviceStatus != null ? String.valueOf(deviceStatus.ordinal() + 1) : "null");
    map.putInt("status", status);

    // Device and camera info are read after the status check whether or not the device is online,
    // and the getters are used without null checks.
    IZJViewerDevice device = ZJViewerSdk.getInstance().newDeviceInstance(deviceSerial);
    DeviceBean deviceBean = device.getDeviceInfo();
    CameraBean cameraBean = device.getCamInfo();

    map.putInt("deviceType", deviceBean.getDeviceType().intValue());
    map.putBoolean("powerSupply", deviceBean.isPowerSupply());
    map.putBoolean("supportLogCollect", deviceBean.isSupportLogCollect());
    map.putBoolean("hasBattery", deviceBean.isHasBattery());
    map.putString("deviceName", deviceBean.getDeviceName());
    map.putInt("powerLevel", deviceBean.getPowerLevel());
    map.putString("simCard", deviceBean.getSimCard());
    map.putBoolean("support4G", deviceBean.isSupport4G());
    map.putString("deviceVersion", deviceBean.getDeviceVersion());
    map.putInt("sdkVersion", deviceBean.getSdkVersion());
    map.putString("license", deviceBean.getLicense());
    map.putInt("curIRWorkMode", cameraBean.getCurIRWorkMode().intValue());
    map.putBoolean("cameraOpenFlag", cameraBean.isCameraOpenFlag());
    map.putBoolean("isHasTFCard", cameraBean.isHasTFCard());
    map.putBoolean("isSupportTFCard", cameraBean.isSupportTFCard());
    map.putBoolean("isSupportMicrophone", cameraBean.isSupportMicrophone());
    map.putInt("voicePlayAbility", cameraBean.getVoicePlayAbility().intValue());

    // isSupportTalk is always 2 and is not read from the camera info.
    map.putInt("isSupportTalk", 2);

    promise.resolve(map);
  }

  /**
   * 获取设备存储状态
   * @param deviceSerial
   */
  @ReactMethod
  public void getStorageStatus(String deviceSerial, Promise promise) {
    ZJViewerSdk.getInstance().newDeviceInstance(deviceSerial).getTFCardInfo(new IGetTFCardInfoCallback() {

      @Override
      public void onSuccess(int tfStatus, int tfCapacity, int tfFreeSpace) {


        // Zero capacity counts as no card, and the rejection carries the card status instead of an
        // error code.
        if(tfCapacity == 0) {
          promise.reject("没有安装存储卡" + tfStatus);
          return;
        }

        // Resolves a one-entry array with fixed zero values and an empty name, and none of the
        // reported status, capacity or free-space numbers are copied into it.
        WritableArray array = Arguments.createArray();

        WritableMap map = Arguments.createMap();
        map.putInt("status", 0);
        map.putString("name", "");
        map.putInt("index", 0);
        map.putInt("formatRate", 0);
        array.pushMap(map);
        promise.resolve(array);
      }

      @Override
      public void onError(int errorCode) {
        promise.reject("没有安装存储卡" + errorCode);
      }
    });
  }

  /**
   * 格式化存储卡
   * @param deviceSerial
   * @param index
   * @param promise
   */
  @ReactMethod
  public void formatStorage(String deviceSerial, int index, Promise promise) {
    // Formats the device's TF card and resolves with an empty map on success.
    ZJViewerSdk.getInstance().newDeviceInstance(deviceSerial).formatTFCard(new IResultCallback() {
      @Override
      public void onSuccess() {
        promise.resolve(Arguments.createMap()); // 操作成功
      }

      @Override
      public void onError(int errorCode) {
        promise.reject("SD卡初始化失败" + errorCode);
      }
    });
  }


  /**
   * 搜索设备中的录像文件
   * @param deviceSerial
   * @param type
   * @param date
   * @param promise
   */
  @ReactMethod
  public void searchRecordFileFromDevice(String deviceSerial, int type, String date, Promise promise) {
    // Lists recordings stored on the device for the given date string and record type.
    ZJViewerSdk.getInstance().newRecordInstance(deviceSerial).getLocalRecordList(date, type, new IRecordListCallback() {


      @Override
      public void onSuccess(List<RecordBean> list) {

        WritableArray array = Arguments.createArray();

        // A null list resolves as an empty array, so JavaScript gets the same shape as when no
        // recordings exist.
        if(list == null) {
          promise.resolve(array);
          return;
        }
        for (int i = 0; i < list.size(); i++) {
          WritableMap map = Arguments.createMap();
          RecordBean recordBean = list.get(i);

          // Each record keeps only its start time and duration, and the list order is kept.
          map.putString("startTime", recordBean.getStartTime());
          map.putInt("duration", recordBean.getDuration());
          array.pushMap(map);
        }
        promise.resolve(array);
      }

      @Override
      public void onError(int errorCode) {
        // Unlike most rejections here, this one does not include the error code.
        promise.reject("获取列表失败");
      }
    });
  }

  /**
   * 获取截图
   * @param deviceSerial
   * @param promise
   */
  @ReactMethod
  public void getLiveStreamImage(String deviceSerial, Promise promise) {
    ZJViewerSdk.getInstance().newImageInstance(deviceSerial).getLiveStreamImage(PictureTypeEnum.NORMAL, new ILiveImageCallback() {


      @Override
      public void onSuccess(byte[] bytes) {
        // The snapshot bytes go through BitmapFactory with default options, and the Bitmap is then
        // re-encoded by Util.bitmapToBase64 and resolved as { base64 }.
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitMap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        WritableMap map = Arguments.createMap();
        map.putString("base64", Util.bitmapToBase64(bitMap));
        promise.resolve(map);
      }

      @Override
      public void onError(int errorCode) {
        promise.reject("获取失败" + errorCode);
      }
    });
  }


  @ReactMethod
  public void stopPlay(String deviceSerial, Promise promise) {
    try {
      // Stopping goes through ZJViewerManager. Success resolves with null, and any exception
      // rejects with code "ERROR" and the exception message.
      ZJViewerManager.getInstance().stopPlay(deviceSerial);
      promise.resolve(null);
    } catch (Exception e) {
      promise.reject("ERROR", e.getMessage());
    }
  }


}
