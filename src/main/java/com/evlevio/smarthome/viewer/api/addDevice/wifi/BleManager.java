/*
 * Scans for BLE peripherals, keeps the matching ones as BLEModel entries and provisions them one
 * at a time with Wi-Fi credentials and a bind code, as a process-wide singleton. Scan results
 * reach bluetoothDeviceList through filterBle; an add then runs createGroup, getBindCode and
 * connectDevice, which opens a GATT connection, finds the service and characteristics and queues
 * the payload for a background writer thread. That thread and the GATT callbacks hand off through
 * the volatile flags isWriteRun, isWriteBack and isWaitBack, while mHandler holds the connect,
 * discovery, write, reply and overall timeouts. Bind results come back through onBindDeviceResult,
 * matched by bind code, and checkNextConnectBle then moves on to the next model marked READY_ADD.
 * initBle has to run first, since scanning needs the adapter it finds and both scanning and
 * connecting use the context it stores.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.api.IZJViewerGroupManager;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleConnectListener;
import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleWriteListener;
import com.evlevio.smarthome.viewer.bean.BLEModel;
import com.evlevio.smarthome.viewer.bean.BleWriteDate;
import com.evlevio.smarthome.viewer.bean.config.GroupBean;
import com.evlevio.smarthome.viewer.bean.config.GroupDeviceBean;
import com.evlevio.smarthome.viewer.bean.config.GroupUserBean;
import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IAddDeviceCallback;
import com.evlevio.smarthome.viewer.callback.IBindDeviceListener;
import com.evlevio.smarthome.viewer.callback.ICreateGroupCallback;
import com.evlevio.smarthome.viewer.callback.IGetBindCodeCallback;
import com.evlevio.smarthome.viewer.callback.ISearchBluetoothDeviceCallback;
import com.evlevio.smarthome.viewer.constant.BleDeviceStatus;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.util.BleUtils;
import com.evlevio.smarthome.viewer.util.BluetoothBroadcastDetails;
import com.evlevio.smarthome.viewer.util.ScanRecordUtil;
import com.hm.utils.HmLogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * Implements IBindDeviceListener so NativeInternal can deliver bind results; addBluetoothDevice
 * and configWifiInfo register this instance and onDestroy removes it.
 */
public class BleManager implements IBindDeviceListener {

    /**
     * Lazy holder: the JVM initializes this nested class only on the first getInstance call, and
     * only then builds the single BleManager along with its Handlers.
     */
    private static class SingleFactory {
        private static final BleManager instance = new BleManager();
    }

    public synchronized static BleManager getInstance() {
        return BleManager.SingleFactory.instance;
    }

    private static final long MAX_CONNECT_TIME = 10 * 1000;

    private String TAG = "BleManager";

    /**
     * Set by initBle; filterBle reads a string resource from it and connectDevice passes it to
     * connectGatt, so initBle must run before a matching device is scanned or added.
     */
    private Context mContext = null;

    private BluetoothManager bleManager = null;

    private BluetoothAdapter bleAdapter = null;

    /**
     * The single GATT client in use; connectBleDevice closes any earlier one before opening
     * another, and sendMessage, disConnectDevice and the timeout runnables all act on whichever
     * one is stored here.
     */
    private BluetoothGatt mBleGatt = null;

    /**
     * Set per scan by startDiscoveryDevice and kept after the scan ends; it gets the full list
     * each time a new device is found and once more when the scan times out.
     */
    private ISearchBluetoothDeviceCallback searchCallback = null;

    /**
     * Scan results in arrival order, cleared at the start of each scan. All lookups by mac address
     * or bind code and the READY_ADD selection in checkNextConnectBle walk this list, so a device
     * can only be added if it was seen in the latest scan.
     */
    private List<BLEModel> bluetoothDeviceList = new ArrayList();

    /**
     * Filled by setupService after service discovery and reset to null at its start; sendMessage
     * writes through writeCharacteristic.
     */
    private BluetoothGattService bluetoothGattService;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic readCharacteristic;

    /**
     * Copied from connectBleDevice's arguments because onServicesDiscovered, which runs later on
     * the GATT callback, needs them for setupService.
     */
    private String writeUUID;
    private String readUUID;
    private String serviceUUID;


    /**
     * Set by addBluetoothDevice or configWifiInfo. ssid and pwd go into the payload built in
     * connectDevice; timeOutSeconds is in seconds and sets both the per-connect and the overall
     * add timeout, so a value of 30 posts each one at 30000 ms.
     */
    private String ssid = "";
    private String pwd = "";
    private long timeOutSeconds;

    /**
     * Listener of the latest connectBleDevice call; the GATT callbacks and both connect-phase
     * timeout runnables report to it.
     */
    private OnBleConnectListener onBleConnectListener;

    /**
     * Model being provisioned now, null when idle. _connectBleDeviceByModel fills it only when it
     * is null, and checkNextConnectBle, cancelBleDeviceByModel and onDestroy clear it.
     * connectDevice takes its BluetoothDevice from here, so only the current model can be
     * connected.
     */
    private BLEModel currConnectModel;

    private BleManager() {
    }

    /**
     * Returns false when the system has no Bluetooth service or no adapter; it does not check
     * whether Bluetooth is switched on, which isEnable reports.
     */
    public boolean initBle(Context mContext) {
        this.mContext = mContext;
        if (!checkBle(mContext)) {
            return false;
        }
        return true;
    }

    private boolean checkBle(Context context) {
        bleManager = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE));
        if (bleManager == null) {
            return false;
        }
        bleAdapter = bleManager.getAdapter();
        if (bleAdapter != null) {
            HmLogUtils.INSTANCE.i(TAG, "soupport bluetooth 4.0");
        }
        if (bleAdapter == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * False both when initBle found no adapter and when Bluetooth is off.
     */
    public boolean isEnable() {
        if (bleAdapter == null) {
            return false;
        }
        return bleAdapter.isEnabled();
    }

    /**
     * Kept in a field because stopLeScan must receive the same callback object that startLeScan
     * got; results without a device are dropped.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = (device, rssi, scanBytes) -> {
        if (device == null) {
            return;
        }
        filterBle(device,rssi,scanBytes);

    };

    /**
     * Keeps a device when its name starts with the prefix tested below or the parsed company
     * equals a fixed literal. It then walks the device's advertising records for a name, a model
     * and a marker. New devices are added as NO_ADD models and reported to searchCallback.
     */
    private void filterBle(BluetoothDevice device,int rssi,byte[] scanBytes){
        String deviceName;
        String address;
        ScanRecordUtil scanRecordUtil = ScanRecordUtil.Companion.parseFromBytes(scanBytes);
        if (scanRecordUtil == null) {
            return;
        }
        List<BluetoothBroadcastDetails> broadcastDetails = scanRecordUtil.getBluetoothBroadcastDetailss();
        boolean hasData = false;
        String company = scanRecordUtil.getCompany();
        String appId = scanRecordUtil.getAppID();
        if (TextUtils.isEmpty(device.getName())){
            deviceName = "";
        }else {
            deviceName = device.getName();
        }

        // Only logs; a match on the app id does not change whether the device is kept.
        if (!TextUtils.isEmpty(appId)){
            if (appId.contains("YOUR_APP_ID")){
                address = device.getAddress();
                HmLogUtils.INSTANCE.i(TAG, "broadcastDetails:deviceName"+deviceName+"//rssi:"+rssi+"//Company:"+company+"//addressId:"+address+"//appId:"+appId);

            }
        }

        // When the prefix matches, the first branch below is taken for every record. So hasData
        // becomes true as soon as there is one record, and the name and model are never taken from
        // the records; the model then stays the unknown label.
        boolean isLTDevice = !TextUtils.isEmpty(deviceName) && deviceName.startsWith("Care");

        if (isLTDevice||"HM".equals(scanRecordUtil.getCompany())){

            // Default used when no 0x16 record supplies a model; with several such records the
            // last one wins.
            String model = mContext.getString(R.string.unknown_label);

            address = device.getAddress();

            Iterator<BluetoothBroadcastDetails> iterator = broadcastDetails.iterator();

            // advertising types: 2 = service UUID list, 9 = local name, 0x16 = service data (model)
            while (iterator.hasNext()){
                BluetoothBroadcastDetails broadcastDetail = iterator.next();
                HmLogUtils.INSTANCE.i(TAG, "broadcastDetails:type"+broadcastDetail.getType()+"//data:"+broadcastDetail.getData()+"//appId:"+appId);
                // For a company-matched device, only a type-2 record with data "010A" sets
                // hasData. Example: records 9:"Cam" then 2:"010A", with no system name, give
                // deviceName "Cam" and hasData true; without the 2:"010A" record the device is
                // ignored.
                if ((broadcastDetail.getType() == 2 && "010A".equals(broadcastDetail.getData())) || isLTDevice) {
                    hasData = true;
                } else if (TextUtils.isEmpty(deviceName) && broadcastDetail.getType() == 9 && !TextUtils.isEmpty(broadcastDetail.getData())) {
                    deviceName = broadcastDetail.getData();
                }  else if (broadcastDetail.getType() == 0x16) {
                    model = broadcastDetail.getData();
                }else {
                    continue;
                }
            }


            if (hasData){
                // Ensures a non-empty name, since a type-9 record may be missing.
                if (deviceName.isEmpty()) {
                    deviceName = "BT_NewDevice";
                }
                BLEModel bleModel = new BLEModel(deviceName, address, BleUtils.INSTANCE.getServiceUuid(isLTDevice), model, BleDeviceStatus.NO_ADD);
                // Tests the final name, which for a company-matched device may have come from a
                // type-9 record. Such a device can therefore get the flag even though its service
                // UUID was chosen with isLTDevice false.
                if (deviceName.startsWith("Care")) {
                    bleModel.setLongTong(true);
                }
                bleModel.setBlueDevice(device);
                HmLogUtils.INSTANCE.i(TAG, "broadcastDetails:hashcode" + bleModel.hashCode() + "//deviceAddress:" + address+"//appId:"+appId);

                // Reports only when the list grows, so repeat advertisements of a known device are
                // silent; equality is BLEModel's own. searchCallback receives the live list
                // itself.
                if (!bluetoothDeviceList.contains(bleModel)) {
                    bluetoothDeviceList.add(bleModel);
                    HmLogUtils.INSTANCE.i(TAG, "broadcastDetails:listSize:" + bluetoothDeviceList.size());
                    if (searchCallback != null) {
                        searchCallback.onSearchResult(ErrorEnum.SUCCESS, bluetoothDeviceList);
                    }
                }
            }
        }
    }

    
    public boolean isDiscovery() {
        if (bleAdapter == null) {
            return false;
        }
        return bleAdapter.isDiscovering();
    }

    /**
     * Handler() binds to the Looper of the thread that first calls getInstance. That thread must
     * have a Looper, and all timeouts run there. scanHandler holds only the scan stop, so clearing
     * mHandler leaves a running scan's timeout in place.
     */
    private Handler mHandler = new Handler();
    private Handler scanHandler = new Handler();
    /**
     * Reports TIME_OUT with whatever was gathered, then stops the scan; the removeCallbacks in
     * stopDiscoveryDevice also drops any other pending copies of this runnable.
     */
    private Runnable stopScanRunnable = () -> {
        if (searchCallback != null) {
            searchCallback.onSearchResult(ErrorEnum.TIME_OUT, bluetoothDeviceList);
        }
        stopDiscoveryDevice();
    };

    /**
     * Clears old results even when there is no adapter. The stop delay is converted from seconds
     * to milliseconds, so 15 gives 15000 ms. Calling again while scanning posts another stop; the
     * earliest one to run removes the rest.
     */
    public void startDiscoveryDevice(ISearchBluetoothDeviceCallback searchCallback, long timeOutSeconds) {
        bluetoothDeviceList.clear();
        if (bleAdapter == null) {
            HmLogUtils.INSTANCE.e(TAG, "startDiscoveryDevice-->bluetooth4Adapter == null");
            return;
        }
        this.searchCallback = searchCallback;
        HmLogUtils.INSTANCE.i(TAG, "start scan ble device");
        bleAdapter.startLeScan(leScanCallback);
        scanHandler.postDelayed(stopScanRunnable, timeOutSeconds * 1000);

    }

    /**
     * Removing the pending stop first means no TIME_OUT report follows a manual stop.
     * leScanCallback is assigned at construction and never reassigned, so only a missing adapter
     * returns early.
     */
    public void stopDiscoveryDevice() {
        scanHandler.removeCallbacks(stopScanRunnable);
        if ((bleAdapter == null) | (leScanCallback == null)) {
            HmLogUtils.INSTANCE.e(TAG, "stopDiscoveryDevice-->bluetooth4Adapter == null");
            HmLogUtils.INSTANCE.e(TAG, "stopDiscoveryDevice-->leScanCallback == null");
            return;
        }
        HmLogUtils.INSTANCE.i(TAG, "stop scan ble device");
        bleAdapter.stopLeScan(leScanCallback);
    }

    /**
     * Pending delayed reconnect, scheduled on the main thread from onConnectionStateChange;
     * closeRetryDisposable runs before each new schedule, so at most one is pending.
     */
    private Disposable delayRetryDisposable;

    /**
     * Can be called any number of times; it cancels the retry if it has not run yet and always
     * nulls the field.
     */
    private void closeRetryDisposable() {
        if (delayRetryDisposable != null && !delayRetryDisposable.isDisposed()) {
            delayRetryDisposable.dispose();
        }
        delayRetryDisposable = null;

    }

    /**
     * Disconnect retries for the current model, reset to 0 by _connectBleDeviceByModel. A
     * non-zero-status disconnect while the count is below 3 increments it and schedules a retry
     * after connectCount * 2 seconds, so the waits are 2, 4 and 6 s. The next such disconnect, at
     * 3, is reported as a failure.
     */
    private int connectCount = 0;

    /**
     * Does not set currConnectModel, so connectDevice finds a device only if that model already
     * has this address. Before starting the group, bind-code and connect chain, it cancels a
     * pending reconnect and clears every pending mHandler runnable, including all timeouts; a
     * running scan keeps its stop.
     */
    public void addBluetoothDevice(String macAddress, String ssid, String pwd, long timeOutSeconds, IAddDeviceCallback mAddDeviceCallback) {
        this.mAddDeviceCallback = mAddDeviceCallback;
        this.ssid = ssid;
        this.pwd = pwd;
        this.timeOutSeconds = timeOutSeconds;
        closeRetryDisposable();
        mHandler.removeCallbacksAndMessages(null);
        NativeInternal.getInstance().addBindDeviceListener(this);
        createGroup(macAddress);

    }


    /**
     * Reuses a group from getEmptyGroupID when one exists, otherwise creates one with an empty
     * name. In both cases the chain continues in getBindCode, asynchronously when a group has to
     * be created. A create failure reports onError and marks the model ADD_FAIL via onBleAddFail.
     */
    private void createGroup(String macAddress) {
        IZJViewerGroupManager mZJViewerGroupManager = ZJViewerSdk.getInstance().getGroupManagerInstance();
        String groupID = getEmptyGroupID(mZJViewerGroupManager);
        if (TextUtils.isEmpty(groupID)) {
            mZJViewerGroupManager.createGroup("", null, new ICreateGroupCallback() {
                @Override
                public void onSuccess(String groupId, String groupInfo) {
                    getBindCode(groupId, macAddress);
                }

                @Override
                public void onError(int errorCode) {
                    mAddDeviceCallback.onError(getModelByMacAddress(macAddress), "on create group id failure " + " errorCode:" + errorCode);
                    onBleAddFail(macAddress);
                }
            });
        } else {
            getBindCode(groupID, macAddress);
        }
    }

    /**
     * Receives status changes and final results; set by addBluetoothDevice or configWifiInfo and
     * called from the Binder, writer and main threads.
     */
    private IAddDeviceCallback mAddDeviceCallback;


    /**
     * Marks the model CREATE_BIND_CODE, asks the user service for a bind code for this group and
     * passes it to connectDevice; lifeTime is only logged. A failure is reported and ends the add
     * through onBleAddFail.
     */
    private void getBindCode(String groupId, String macAddress) {
        updateModelStatusByMacAddress(macAddress, BleDeviceStatus.CREATE_BIND_CODE);
        ZJViewerSdk.getInstance().getUserInstance().getBindCode(groupId, new IGetBindCodeCallback() {
            @Override
            public void onSuccess(String bindCode, int lifeTime) {
                HmLogUtils.INSTANCE.i(TAG, "getBindCode Success= bindCode:" + bindCode + "//lifeTime:" + lifeTime);
                HmLogUtils.INSTANCE.i(TAG, "bluetoothDeviceList.size():" + bluetoothDeviceList.size());
                connectDevice(macAddress, bindCode);
            }

            @Override
            public void onError(int errorCode) {
                mAddDeviceCallback.onError(getModelByMacAddress(macAddress), "on get bind code failure " + " errorCode:" + errorCode);
                onBleAddFail(macAddress);
            }
        });
    }

    /**
     * Uses the BluetoothDevice and flag of currConnectModel only when its address equals
     * macAddress; otherwise bluetoothDevice stays null and the add fails at once. The bind code is
     * stored on the model before connecting so that onBindDeviceResult can find the model by it.
     */
    private void connectDevice(String macAddress, String bindCode) {
        BluetoothDevice bluetoothDevice = null;
        boolean isLT = false;
        if (currConnectModel != null && !TextUtils.isEmpty(macAddress) && macAddress.equals(currConnectModel.getMacAddress())) {
            bluetoothDevice = currConnectModel.getBlueDevice();
            isLT = currConnectModel.isLongTong();
        }
        updateModelStatusByMacAddress(macAddress, BleDeviceStatus.READY_CONNECT_BLE);
        setModelBindCode(macAddress, bindCode);
        if (bluetoothDevice != null) {
            // Copy that the anonymous listener can capture, since isLT is assigned twice and so is
            // not effectively final.
            boolean finalIsLT = isLT;
            connectBleDevice(mContext, bluetoothDevice, timeOutSeconds, BleUtils.INSTANCE.getServiceUuid(isLT), BleUtils.INSTANCE.getReadUuid(isLT), BleUtils.INSTANCE.getWriteUuid(isLT), isLT, new OnBleConnectListener() {
                @Override
                public void onConnectSuccess(int status) {
                    updateModelStatusByMacAddress(macAddress, BleDeviceStatus.CONNECTED_BLE);
                    HmLogUtils.INSTANCE.i(TAG, "onConnectSuccess= status:" + status);
                    // The payload is only queued here. writeMsgThread writes it;
                    // onServicesDiscovered starts that thread just before it calls
                    // onConnectSuccess.
                    sendMessage(BleUtils.INSTANCE.getBleWriteData(ssid, pwd, bindCode, finalIsLT), new OnBleWriteListener() {
                        @Override
                        public void onSuccess() {
                            HmLogUtils.INSTANCE.i(TAG, "set WiFi bindCode timeZone done");
                            updateModelStatusByMacAddress(macAddress, BleDeviceStatus.WRITE_DATA_SUCCESS);
                        }

                        @Override
                        public void onTimeout() {
                            HmLogUtils.INSTANCE.e(TAG, "set WiFi bindCode timeZone timeout");
                            if (mAddDeviceCallback != null) {
                                mAddDeviceCallback.onError(getModelByMacAddress(macAddress), "set data timeout");
                                onBleAddFail(macAddress);
                            }
                        }
                    }, finalIsLT);
                }

                @Override
                public void onConnectFailure(String msg, int status) {
                    HmLogUtils.INSTANCE.i(TAG, "onConnectFailure= status:" + status + "//msg:" + msg);
                    if (mAddDeviceCallback != null) {
                        mAddDeviceCallback.onError(getModelByMacAddress(macAddress), "onConnectFailure");
                        onBleAddFail(macAddress);
                    }
                }

                @Override
                public void onDisConnectSuccess(int status) {
                    // Reached only for a disconnect with status 0; it marks the model DISCONNECT
                    // but does not end the add.
                    HmLogUtils.INSTANCE.i(TAG, "onDisConnectSuccess= status:" + status);
                    updateModelStatusByMacAddress(macAddress, BleDeviceStatus.DISCONNECT);
                }
            });
        } else {
            HmLogUtils.INSTANCE.e(TAG, "connectBleDevice()-->bluetoothDevice == null 22");
            if (mAddDeviceCallback != null) {
                mAddDeviceCallback.onError(getModelByMacAddress(macAddress), "onConnectFailure");
                onBleAddFail(macAddress);
            }

        }
    }

    /**
     * Linear search returning the first model with this address, or null. TextUtils.equals treats
     * two nulls as equal.
     */
    private BLEModel getModelByMacAddress(String macAddress) {
        for (BLEModel model : bluetoothDeviceList) {
            if (TextUtils.equals(model.getMacAddress(), macAddress)) {
                return model;
            }
        }
        return null;
    }

    /**
     * First model whose stored bind code equals bindCode, or null; only models that reached
     * connectDevice have a code set.
     */
    private BLEModel getModelByBindCode(String bindCode) {
        for (BLEModel model : bluetoothDeviceList) {
            if (TextUtils.equals(model.getBindCode(), bindCode)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Without an add callback nothing happens, not even the status change on the model; with one,
     * the new status is set and then reported.
     */
    private void updateModelStatusByMacAddress(String macAddress, BleDeviceStatus status) {
        if (mAddDeviceCallback != null) {
            BLEModel bleModel = getModelByMacAddress(macAddress);
            if (bleModel != null) {
                bleModel.setStatus(status);
                mAddDeviceCallback.onBleDeviceStatusChanged(bleModel);
            }
        }
    }

    private void setModelBindCode(String macAddress, String bindCode) {
        BLEModel bleModel = getModelByMacAddress(macAddress);
        if (bleModel != null) {
            bleModel.setBindCode(bindCode);
        }
    }

    /**
     * Returns the id of the first group owned by the current user that has no devices and no
     * users, with null lists counting as empty. Returns "" when there is none, which createGroup
     * treats as "create a new group".
     */
    private String getEmptyGroupID(IZJViewerGroupManager mZJViewerGroupManager) {
        List<GroupBean> groupBeanList = mZJViewerGroupManager.getGroupList();
        for (GroupBean groupBean : groupBeanList) {
            List<GroupDeviceBean> deviceList = groupBean.getDeviceList();
            List<GroupUserBean> userList = groupBean.getUserList();
            if ((deviceList == null || deviceList.size() == 0) && (userList == null || userList.size() == 0)) {
                if (TextUtils.equals(groupBean.getOwnerId(), ZJViewerSdk.getInstance().getUserInstance().getUserId())) {
                    return groupBean.getGroupId();
                }
            }
        }
        return "";
    }

    /**
     * Blocks a second connectBleDevice while one attempt is pending. It is set after connectGatt
     * and cleared by any connection-state callback, by both connect-phase timeouts and by the
     * connect, cancel and retry entry points.
     */
    private boolean isConnectIng = false;

    /**
     * Only a null device gets an immediate failure callback; a call during a pending attempt
     * returns with no callback at all. The connect timeout is posted even when connectGatt throws,
     * so that case still ends in a failure report from connectOutTimeRunnable.
     */
    public void connectBleDevice(Context context, BluetoothDevice bluetoothDevice, long timeOutSeconds, String serviceUUID, String readUUID, String writeUUID, boolean isLT, OnBleConnectListener onBleConnectListener) {
        if (bluetoothDevice == null) {
            HmLogUtils.INSTANCE.e(TAG, "connectBleDevice()-->bluetoothDevice == null");
            onBleConnectListener.onConnectFailure("bluetoothDevice is null", -1);
            return;
        }
        if (isConnectIng) {
            HmLogUtils.INSTANCE.e(TAG, "connectBleDevice()-->isConnectIng = true");
            return;
        }
        this.serviceUUID = serviceUUID;
        this.readUUID = readUUID;
        this.writeUUID = writeUUID;
        this.onBleConnectListener = onBleConnectListener;
        HmLogUtils.INSTANCE.i(TAG, "start connect device name：" + bluetoothDevice.getName() + "-->" + "address" + bluetoothDevice.getAddress());

        try {
            if (mBleGatt != null) {
                mBleGatt.close();
                mBleGatt = null;
            }
            // From API 23 the LE transport is requested explicitly; autoConnect false asks for a
            // direct connection attempt rather than a background one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mBleGatt = bluetoothDevice.connectGatt(context, false, new CusBlueToothGattCallback(isLT), BluetoothDevice.TRANSPORT_LE);
            } else {
                mBleGatt = bluetoothDevice.connectGatt(context, false, new CusBlueToothGattCallback(isLT));
            }
            if (mBleGatt != null) {
                mBleGatt.connect();
            } else {
                HmLogUtils.INSTANCE.e(TAG, "mBleGatt is null");
            }

            isConnectIng = true;

        } catch (Exception e) {
            HmLogUtils.INSTANCE.e(TAG, "e:" + e.getMessage());
        }

        // Same unit rule as scanning: a timeOutSeconds of 20 posts the timeout 20000 ms ahead.
        mHandler.postDelayed(connectOutTimeRunnable, timeOutSeconds * 1000);
    }

    /**
     * Cancelled by onConnectionStateChange on any state change, so it fires only when no state
     * callback came in time; it disconnects and reports "connect timeout".
     */
    private Runnable connectOutTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isConnectIng = false;
            if (mBleGatt == null) {
                onBleConnectListener.onConnectFailure("BleGatt is null", -1);
                HmLogUtils.INSTANCE.e(TAG, "connectOuttimeRunnable-->mBluetoothGatt == null");
                return;
            }
            mBleGatt.disconnect();
            if (onBleConnectListener != null) {
                onBleConnectListener.onConnectFailure("connect timeout！", -1);
            }

        }
    };

    /**
     * Posted 10 s after discoverServices and removed in onServicesDiscovered. When it fires it
     * disconnects and reports a discovery timeout, or returns without a report when there is no
     * GATT.
     */
    private Runnable serviceDiscoverOutTimeRunnable = new Runnable() {

        @Override
        public void run() {
            isConnectIng = false;
            if (mBleGatt == null) {
                HmLogUtils.INSTANCE.e(TAG, "connectOuttimeRunnable-->mBluetoothGatt == null");
                return;
            }
            mBleGatt.disconnect();
            if (onBleConnectListener != null) {
                onBleConnectListener.onConnectFailure("discover device timeout！", -1);
            }
        }
    };

    /**
     * One instance per connection attempt; isLangTong decides how onCharacteristicWrite treats
     * confirmations and whether setupService writes descriptors. Its methods run on a Binder
     * thread, so they share the fields with the main thread and with writeMsgThread.
     */
    class CusBlueToothGattCallback extends BluetoothGattCallback {

        private final boolean isLangTong;

        public CusBlueToothGattCallback(boolean isLangTong) {
            this.isLangTong = isLangTong;
        }

        /**
         * Discovery starts only from here, so the order is: connected, requestMtu(128),
         * onMtuChanged, discoverServices. GATT_REQUEST_NOT_SUPPORTED counts as success only for
         * names with the prefix filterBle tests; any other failure status starts neither discovery
         * nor a discovery timeout.
         */
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            HmLogUtils.INSTANCE.i(TAG, "onMtuChanged   mtu:"+mtu+"//status:"+status);
            BluetoothDevice bluetoothDevice = gatt.getDevice();
            HmLogUtils.INSTANCE.i(TAG, "onMtuChanged connect device name：" + bluetoothDevice.getName() + "//address: " + bluetoothDevice.getAddress());
            if (status == BluetoothGatt.GATT_SUCCESS || (status == BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED && !TextUtils.isEmpty(bluetoothDevice.getName()) && bluetoothDevice.getName().startsWith("Care"))) {
                gatt.discoverServices();
                mHandler.postDelayed(serviceDiscoverOutTimeRunnable, 10 * 1000);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            HmLogUtils.INSTANCE.i(TAG, "onConnectionStateChange connect status success or disConnect status:" + status + " newState:" + newState + "//address:" + gatt.getDevice().getAddress());
            BluetoothDevice bluetoothDevice = gatt.getDevice();
            HmLogUtils.INSTANCE.i(TAG, "onConnectionStateChange connect device name：" + bluetoothDevice.getName() + "//address: " + bluetoothDevice.getAddress());
            // Every state change, disconnects included, ends the pending attempt and cancels the
            // connect timeout before the new state is examined.
            isConnectIng = false;
            mHandler.removeCallbacks(connectOutTimeRunnable);
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED: // 已连接
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The boolean only says whether the request was sent; the MTU the peer
                        // agreed to arrives in onMtuChanged, which continues the setup.
                        boolean mtuRequested = gatt.requestMtu(128);
                        HmLogUtils.INSTANCE.i(TAG, "bluetoothGatt?.requestMtu 128/.result = " + mtuRequested);
                    }
                    break;
                case BluetoothProfile.STATE_DISCONNECTED: // 断开连接
                    // Clearing isWriteRun makes writeMsgThread leave its loops, so each new
                    // connection starts a fresh writer.
                    isWriteRun = false;
                    isWaitBack = false;
                    ClsUtils.refreshDeviceCache(gatt);
                    HmLogUtils.INSTANCE.e(TAG, "onConnectionStateChange disConnected status:" + status);
                    gatt.close();
                    // Status 0 is GATT_SUCCESS and is taken as a normal disconnect: it is reported
                    // through onDisConnectSuccess and never retried.
                    if (status == 0) {
                        if (onBleConnectListener != null) {
                            onBleConnectListener.onDisConnectSuccess(status);
                        }
                    } else {
                        // Reached once three retries have been scheduled. The status value only
                        // chooses the message passed to onConnectFailure, and the listener in
                        // connectDevice then ends the add.
                        if (connectCount == 3) {
                            if (status == 133) {
                                HmLogUtils.INSTANCE.e(TAG, "onConnectionStateChange onConnectFailure status：" + status + "  " + bluetoothDevice.getAddress());
                                if (onBleConnectListener != null) {
                                    gatt.close();
                                    onBleConnectListener.onConnectFailure("133onConnectFailure", status);
                                    HmLogUtils.INSTANCE.e(TAG, "onConnectionStateChange onConnectFailure status：" + status + "  " + bluetoothDevice.getAddress());
                                }
                            } else if (status == 62) {
                                if (onBleConnectListener != null) {
                                    gatt.close();
                                    onBleConnectListener.onConnectFailure("connect success no disconnect！", status);
                                    HmLogUtils.INSTANCE.e(TAG, "onConnectionStateChange connect success no disconnect status:" + status);

                                }

                            } else if (status == 8) {
                                if (onBleConnectListener != null) {
                                    onBleConnectListener.onConnectFailure("因为距离远或者电池无法供电断开连接", status);
                                }
                            } else if (status == 34) {
                                if (onBleConnectListener != null) {
                                    onBleConnectListener.onConnectFailure("34断开", status);
                                }
                            } else {
                                if (onBleConnectListener != null) {
                                    onBleConnectListener.onConnectFailure("其它断开", status);
                                }
                            }
                        } else {
                            connectCount++;
                            closeRetryDisposable();
                            // The model is captured now so that the delayed retry targets it even
                            // if currConnectModel changes, and retryBleDeviceByModel reconnects
                            // only if the model is still current. With no current model, nothing
                            // is scheduled or reported.
                            BLEModel retryModel = currConnectModel;
                            if (retryModel != null) {
                                // Runs on the main thread through RxAndroid after connectCount * 2
                                // seconds, so the first retry waits 2 s.
                                delayRetryDisposable = AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                                    retryBleDeviceByModel(retryModel.getMacAddress());
                                }, connectCount * 2, TimeUnit.SECONDS);
                            }
                        }
                    }
                    break;
                case BluetoothProfile.STATE_CONNECTING: // 连接中...
                    HmLogUtils.INSTANCE.i(TAG, "onConnectionStateChange connecting...");
                    break;
                case BluetoothProfile.STATE_DISCONNECTING: // 正在断开...
                    HmLogUtils.INSTANCE.i(TAG, "onConnectionStateChange DISCONNECTING...");
                    break;
            }
        }

        // 发现新服务(这一步比较关键，只有发现服务之 后才能对相关服务的Characteristic 进行读写等操作)
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // The discovery timeout is cancelled first. The callback's status is not tested;
            // success depends only on setupService finding the service and both characteristics.
            mHandler.removeCallbacks(serviceDiscoverOutTimeRunnable);
            HmLogUtils.INSTANCE.i(TAG, "onServicesDiscovered Discovered service");
            if (setupService(gatt, serviceUUID, readUUID, writeUUID, isLangTong)) {
                // The writer starts before onConnectSuccess so that it picks up the payload queued
                // there at once.
                new writeMsgThread().start();
                if (onBleConnectListener != null) {
                    onBleConnectListener.onConnectSuccess(status);
                }
            } else {
                if (onBleConnectListener != null) {
                    onBleConnectListener.onConnectFailure("discovered service failure", status);
                }
            }
        }

        /**
         * Each finished descriptor write starts the next queued one, since Android handles one
         * GATT write at a time. The status is not examined, so a failed write still moves the
         * chain on.
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            writeNextDescriptor(gatt);
        }

        //写操作状态的回调
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A callback with a null value returns before any flag changes.
            super.onCharacteristicWrite(gatt, characteristic, status);
            HmLogUtils.INSTANCE.i(TAG, "characteristicWrite callback");
            if (characteristic.getValue() == null) {
                HmLogUtils.INSTANCE.e(TAG, "characteristic.getValue() == null");
                return;
            }
            String hexString = ScanRecordUtil.Companion.bytesToHex(characteristic.getValue());
            // For devices without the flag, any write callback counts as the reply, whatever its
            // status. It cancels both write timeouts, lets the writer proceed, ends the wait and
            // marks the message successful.
            if (!isLangTong) {
                mHandler.removeCallbacks(waitBackOutTimeRunnable);
                mHandler.removeCallbacks(writeBackOutTimeRunnable);
                isWriteBack = true;
                isWaitBack = true;
                if (bleWriteDate != null) {
                    bleWriteDate.setWriteSuccess(true);
                }
            } else {
                // For flagged devices only GATT_SUCCESS lets the writer proceed; the wait ends
                // only on a notification in onCharacteristicChanged or on the 5 s timeout.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    HmLogUtils.INSTANCE.i(TAG, "onCharacteristicWrite write success：" + ScanRecordUtil.Companion.bytesToLisense(characteristic.getValue()));
                    HmLogUtils.INSTANCE.i(TAG, "onCharacteristicWrite write success///：" + Arrays.toString(characteristic.getValue()));
                    mHandler.removeCallbacks(writeBackOutTimeRunnable);
                    isWriteBack = true;
                } else if (status == BluetoothGatt.GATT_FAILURE) {
                    HmLogUtils.INSTANCE.e(TAG, "onCharacteristicWrite write fail：" + hexString);
                } else if (status == BluetoothGatt.GATT_WRITE_NOT_PERMITTED) {
                    HmLogUtils.INSTANCE.e(TAG, "onCharacteristicWrite no bluetooth permission！");
                }
            }

        }

        //读操作状态的回调
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Any notification, whatever its characteristic or content, is treated as the reply to
            // the message in flight: the wait timeout is cancelled and the message is marked
            // successful.
            super.onCharacteristicChanged(gatt, characteristic);
            HmLogUtils.INSTANCE.i(TAG, "onCharacteristicChanged read onCharacteristicChanged");
            mHandler.removeCallbacks(waitBackOutTimeRunnable);
            isWaitBack = true;
            if (bleWriteDate != null) {
                bleWriteDate.setWriteSuccess(true);
            }
        }

    }

    //service is not null but read/write uuid is null,false
    //service is not null and read is not null,write is null,false
    //service is not null and write is not null,read is null,false
    //service is not null,reader/write is not null but not fond,false
    private boolean setupService(BluetoothGatt gatt, String serviceUUID, String readUUID, String writeUUID, boolean isLangTong) {
        if (gatt == null) {
            HmLogUtils.INSTANCE.e(TAG, "setupService()-->bluetoothGatt == null");
            return false;
        }
        if (serviceUUID == null) {
            HmLogUtils.INSTANCE.e(TAG, "setupService()-->serviceUUID == null");
            return false;
        }
        List<BluetoothGattService> bluetoothGattServices = gatt.getServices();
        // Cleared first so that a failed setup cannot leave characteristics from an earlier
        // connection for sendMessage.
        this.bluetoothGattService = null;
        this.readCharacteristic = null;
        writeCharacteristic = null;
        for (BluetoothGattService bluetoothGattService : bluetoothGattServices) {
            HmLogUtils.INSTANCE.i(TAG, "service 11= serviceUUID:" + serviceUUID);
            HmLogUtils.INSTANCE.i(TAG, "service 11= readUUID:" + readUUID);
            HmLogUtils.INSTANCE.i(TAG, "service 11= writeUUID:" + writeUUID);
            HmLogUtils.INSTANCE.i(TAG, "service = " + bluetoothGattService.getUuid().toString() + "//type:" + bluetoothGattService.getType());
            // Compared through UUID.toString(), which is lowercase, so the configured service,
            // read and write UUID strings must be lowercase to match. With several matching
            // services, the last one is kept.
            if (serviceUUID.equals(bluetoothGattService.getUuid().toString())) {
                this.bluetoothGattService = bluetoothGattService;
            }
        }
        if (this.bluetoothGattService == null) {
            HmLogUtils.INSTANCE.e(TAG, "setupService()-->bluetoothGattService == null");
            return false;
        }
        HmLogUtils.INSTANCE.i(TAG, "setupService()-->bluetoothGattService ");
        if (readUUID == null || writeUUID == null) {
            HmLogUtils.INSTANCE.e(TAG, "setupService()-->readUUID == null || writeUUID == null");
            return false;
        }
        // pick the read and write characteristics
        List<BluetoothGattCharacteristic> bluetoothGattCharacteristics = this.bluetoothGattService.getCharacteristics();
        for (BluetoothGattCharacteristic characteristic : bluetoothGattCharacteristics) {
            HmLogUtils.INSTANCE.i(TAG, "characteristic.UUID = " + characteristic.getUuid().toString());
            // Any characteristic with WRITE_TYPE_NO_RESPONSE is taken as the write target, and so
            // is one matching writeUUID; the last assignment in list order decides.
            if (characteristic.getWriteType() == BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
                writeCharacteristic = characteristic;
            }
            if (characteristic.getUuid().toString().equals(readUUID)) {
                this.readCharacteristic = characteristic;
                HmLogUtils.INSTANCE.i(TAG, "READ_UUID = " + characteristic.getUuid().toString());
            } else if (characteristic.getUuid().toString().equals(writeUUID)) {
                writeCharacteristic = characteristic;
                HmLogUtils.INSTANCE.i(TAG, "WRITE_UUID = " + characteristic.getUuid().toString());
            }
        }

        if (this.readCharacteristic == null) {
            HmLogUtils.INSTANCE.e(TAG, "setupService()-->readCharacteristic == null");
            return false;
        }

        if (writeCharacteristic == null) {
            HmLogUtils.INSTANCE.e(TAG, "setupService()-->writeCharacteristic == null");
            return false;
        }

        // Only for flagged devices. enableNotification queues the read characteristic's
        // descriptors and also starts the first write; every descriptor of the write
        // characteristic is then queued, and onDescriptorWrite drains the rest. Example: one
        // descriptor on each characteristic gives two writes in a row.
        if (isLangTong){
            descriptorQueue.clear();
            isDescriptorWriting = false;
            enableNotification(true, gatt, this.readCharacteristic);
            List<BluetoothGattDescriptor> descriptors = writeCharacteristic.getDescriptors();
            for (BluetoothGattDescriptor descriptor : descriptors) {
                HmLogUtils.INSTANCE.i(TAG, "setupService()-->descriptor == " + descriptor.toString());
                descriptorQueue.add(descriptor);
            }
            if (!isDescriptorWriting) {
                writeNextDescriptor(gatt);
            }
        }

        return true;
    }

    /**
     * @param notification true or false
     */
    public void enableNotification(final boolean notification, BluetoothGatt gatt, BluetoothGattCharacteristic readCharacteristic) {
        if (gatt == null) {
            HmLogUtils.INSTANCE.e(TAG, "enableNotification-->gatt == null");
            return;
        }

        if (readCharacteristic == null) {
            HmLogUtils.INSTANCE.e(TAG, "enableNotification-->characteristic == null");
            return;
        }
        // setCharacteristicNotification only changes local delivery; the queued descriptor writes
        // are what tell the peripheral. Every descriptor of the characteristic is queued, and
        // writeNextDescriptor writes each one with ENABLE_NOTIFICATION_VALUE.
        boolean isEnableNotification = gatt.setCharacteristicNotification(readCharacteristic, notification);
        HmLogUtils.INSTANCE.e(TAG, "isEnableNotification = " + isEnableNotification);
        if (isEnableNotification) {
            List<BluetoothGattDescriptor> list = readCharacteristic.getDescriptors();
            HmLogUtils.INSTANCE.e(TAG, "enableNotification-->size:" + list.size());
            if (list != null && list.size() > 0) {
                for (final BluetoothGattDescriptor descriptor : list) {
                    HmLogUtils.INSTANCE.e(TAG, "enableNotification-->descriptor:" + descriptor.getUuid());
                    descriptorQueue.add(descriptor);
                }
                if (!isDescriptorWriting) {
                    writeNextDescriptor(mBleGatt);
                }
            }
        }
    }

    /**
     * FIFO of descriptor writes, shared by setupService, enableNotification and the Binder-thread
     * onDescriptorWrite, which pops one per completed write.
     */
    private final ConcurrentLinkedQueue<BluetoothGattDescriptor> descriptorQueue = new ConcurrentLinkedQueue<>();
    /**
     * True while a polled descriptor write is outstanding; the chain is started only when it is
     * false, so two writes are not issued together.
     */
    private volatile boolean isDescriptorWriting = false;

    /**
     * Polls one descriptor; an empty queue or a null gatt clears isDescriptorWriting and ends the
     * chain. From API 33 the value goes into the call; older levels store it on the descriptor
     * first.
     */
    private void writeNextDescriptor(BluetoothGatt gatt) {
        BluetoothGattDescriptor descriptor = descriptorQueue.poll();
        isDescriptorWriting = descriptor != null && gatt != null;
        if (!isDescriptorWriting) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * Before disconnecting, it ends any wait on a reply and marks the message in flight
     * successful. The GATT is closed later in onConnectionStateChange, when the disconnect is
     * reported.
     */
    public void disConnectDevice() {
        mHandler.removeCallbacks(waitBackOutTimeRunnable);
        isWaitBack = true;
        if (bleWriteDate != null) {
            bleWriteDate.setWriteSuccess(true);
        }
        if (mBleGatt == null) {
            HmLogUtils.INSTANCE.e(TAG, "disConnectDevice-->bluetoothGatt == null");
            return;
        }
        mBleGatt.disconnect();
    }

    /**
     * Matches the result to a model by bind code and ignores empty or unknown codes. SUCCESS gives
     * status SUCCESS plus onBleDeviceStatusChanged and onActiveSuccess; ERR_EXIST gives
     * ADD_BY_SELF; DEVICE_IS_IN_GROUP gives ADD_BY_OTHER; any other code gives ADD_FAIL and
     * onError. Device and owner ids are stored in every case, so _connectBleDeviceByModel can
     * replay the outcome later.
     */
    @Override
    public void onBindDeviceResult(String bindCode, String ownerId, String deviceId, int errorCode) {
        HmLogUtils.INSTANCE.i(TAG, "onBindDeviceResult  bind device status" + " bindCode:" + bindCode + "errorCode:" + errorCode + "，deviceId：" + deviceId);
        if (!TextUtils.isEmpty(bindCode)) {
            BLEModel bleModel = getModelByBindCode(bindCode);
            if (bleModel == null) {
                return;
            }
            bleModel.setDeviceId(deviceId);
            bleModel.setOwnerId(ownerId);
            if (errorCode == ErrorEnum.SUCCESS.intValue()) {
                bleModel.setStatus(BleDeviceStatus.SUCCESS);
                if (mAddDeviceCallback != null) {
                    mAddDeviceCallback.onBleDeviceStatusChanged(bleModel);
                    mAddDeviceCallback.onActiveSuccess(bleModel, deviceId);
                }
            } else if (errorCode == ErrorEnum.ERR_EXIST.intValue()) {
                bleModel.setStatus(BleDeviceStatus.ADD_BY_SELF);
                if (mAddDeviceCallback != null) {
                    mAddDeviceCallback.onAddedBySelf(bleModel, deviceId, ownerId);
                }
            } else if (errorCode == ErrorEnum.DEVICE_IS_IN_GROUP.intValue()) {
                bleModel.setStatus(BleDeviceStatus.ADD_BY_OTHER);
                if (mAddDeviceCallback != null) {
                    mAddDeviceCallback.onAddedByOther(bleModel, deviceId, ownerId);
                }
            } else {
                bleModel.setStatus(BleDeviceStatus.ADD_FAIL);
                if (mAddDeviceCallback != null) {
                    mAddDeviceCallback.onError(bleModel, "add device error" + " errorCode : " + errorCode);
                }
            }
            // A result for a model that is no longer current only updates that model; the queue
            // advances only for the current one.
            if (bleModel == currConnectModel) {
                checkNextConnectBle();
            }
        }
    }

    /**
     * Keeps writeMsgThread running; set when the thread starts and cleared on disconnect.
     */
    private volatile boolean isWriteRun = false;
    /**
     * True when the writer may send the current message again; set by a write callback, or after 1
     * s by writeBackOutTimeRunnable.
     */
    private volatile boolean isWriteBack = false;
    /**
     * True when the current message is settled and the writer may report it and take the next; set
     * by a reply, by the 5 s timeout or by disConnectDevice.
     */
    private volatile boolean isWaitBack = false;
    /**
     * Payloads waiting for the writer, in order; filled from any thread by the sendMessage
     * overload that takes a listener.
     */
    private ConcurrentLinkedQueue<BleWriteDate> writeMsgs = new ConcurrentLinkedQueue<>();
    /**
     * Message in flight; writeMsgThread reports and clears it, while the callbacks and timeouts
     * set its success flag.
     */
    private BleWriteDate bleWriteDate = null;

    /**
     * Only enqueues; null or empty payloads are dropped without calling the listener, and nothing
     * is written until writeMsgThread runs.
     */
    public void sendMessage(byte[] msg, OnBleWriteListener listener, boolean isLongTong) {
        if (msg == null || msg.length <= 0) return;
        writeMsgs.add(new BleWriteDate(msg, listener, isLongTong));
    }

    public boolean sendMessage(String message) {
        return sendMessage(TypeConversion.stringToByteArray(message));
    }

    /**
     * Performs the write on the characteristic found by setupService, using that characteristic's
     * own write type. The result only says whether the write was started; confirmation arrives in
     * onCharacteristicWrite. The UTF-8 decode is for the log only.
     */
    public boolean sendMessage(byte[] bytes) {
        String str = new String(bytes, StandardCharsets.UTF_8);
        HmLogUtils.INSTANCE.i(TAG, "sendMessage xieshuj ：" + Arrays.toString(bytes) + " str = " + str);
        if (writeCharacteristic == null) {
            HmLogUtils.INSTANCE.e(TAG, "sendMessage(byte[])-->writeGattCharacteristic == null");
            return false;
        }
        if (mBleGatt == null) {
            HmLogUtils.INSTANCE.e(TAG, "sendMessage(byte[])-->mBluetoothGatt == null");
            return false;
        }
        boolean writeCharachteristicDataResult = this.writeCharacteristic.setValue(bytes);
        HmLogUtils.INSTANCE.i(TAG, "write charachteristic data result：" + writeCharachteristicDataResult);
        boolean isWriteCharacteristic = mBleGatt.writeCharacteristic(this.writeCharacteristic);
        HmLogUtils.INSTANCE.i(TAG, "writeCharacteristic：" + isWriteCharacteristic);
        return isWriteCharacteristic;
    }


    /**
     * Only stores the credentials and timeout and registers for bind results; no connection
     * starts. It also clears all pending mHandler runnables; a running scan keeps its stop.
     */
    public void configWifiInfo(String ssid, String pwd, long timeOutSeconds, IAddDeviceCallback mAddDeviceCallback) {
        this.mAddDeviceCallback = mAddDeviceCallback;
        this.ssid = ssid;
        this.pwd = pwd;
        this.timeOutSeconds = timeOutSeconds;
        HmLogUtils.INSTANCE.i(TAG, "configWifiInfo ssid：" + ssid + "//pwd:" + (TextUtils.isEmpty(pwd) ? "" : "******") + "//timeOutSeconds:" + timeOutSeconds);
        mHandler.removeCallbacksAndMessages(null);
        NativeInternal.getInstance().addBindDeviceListener(this);

    }

    /**
     * Background writer, started once per successful service discovery, that polls writeMsgs every
     * 10 ms. For a message it clears isWaitBack; its inner loop then waits 500 ms, clears
     * isWriteBack, posts the 1 s write timeout and writes. It repeats this each time isWriteBack
     * turns true, until isWriteRun is cleared. On each outer pass with isWaitBack true, a message
     * still held gets onSuccess or onTimeout from its success flag.
     */
    private class writeMsgThread extends Thread {

        @Override
        public void run() {
            super.run();
            // All three flags start true, so the first pass has nothing to settle and may write at
            // once.
            isWriteRun = true;
            isWaitBack = true;
            isWriteBack = true;
            HmLogUtils.INSTANCE.i(TAG, "writeMsgThread start run：");
            while (isWriteRun) {
                try {
                    if (isWaitBack) {
                        // Settles the message taken earlier: its listener is called here, on this
                        // thread, and then the slot is freed for the next one.
                        if (bleWriteDate != null && bleWriteDate.getListener() != null) {
                            if (bleWriteDate.isWriteSuccess()) {
                                bleWriteDate.getListener().onSuccess();
                            } else {
                                bleWriteDate.getListener().onTimeout();
                            }
                            bleWriteDate = null;
                        }

                        if (writeMsgs.isEmpty()) {
                            Thread.sleep(10);
                            continue;
                        } else {
                            bleWriteDate = writeMsgs.poll();
                        }
                        if (bleWriteDate == null) {
                            Thread.sleep(10);
                            continue;
                        }
                        // From here the message waits for a reply; a write callback, a
                        // notification, disConnectDevice or waitBackOutTimeRunnable sets
                        // isWaitBack again.
                        isWaitBack = false;
                        while (isWriteRun) {
                            if (isWriteBack) {
                                byte[] msg = bleWriteDate.getMsg();
                                if (msg != null) {
                                    // The 500 ms pause comes before every write, the first one
                                    // included.
                                    Thread.sleep(500);
                                    isWriteBack = false;
                                    // If no write callback arrives within 1 s,
                                    // writeBackOutTimeRunnable sets isWriteBack and this loop
                                    // writes the same bytes again.
                                    mHandler.postDelayed(writeBackOutTimeRunnable, 1 * 1000);
                                    sendMessage(msg);
                                } else {
                                    break;
                                }
                            } else {
                                Thread.sleep(10);
                            }
                        }
                        // Posts the 5 s reply timeout once the inner loop has ended.
                        mHandler.postDelayed(waitBackOutTimeRunnable, 5 * 1000);
                    } else {
                        Thread.sleep(10);
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop goes on while isWriteRun is true.
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Fires unless a reply or disConnectDevice removes it first. It ends the wait and marks the
     * message failed, so the writer reports onTimeout.
     */
    private Runnable waitBackOutTimeRunnable = new Runnable() {

        @Override
        public void run() {
            isWaitBack = true;
            if (bleWriteDate != null) {
                bleWriteDate.setWriteSuccess(false);
            }
        }
    };

    /**
     * Lets the writer resend when no write callback came within 1 s.
     */
    private Runnable writeBackOutTimeRunnable = new Runnable() {

        @Override
        public void run() {
            isWriteBack = true;
        }
    };

    /**
     * Public entry for provisioning one scanned model. It clears the in-progress guard;
     * _connectBleDeviceByModel then ignores an unknown address, replays a known outcome or queues
     * the model.
     */
    public void connectBleDeviceByModel(String macAddress) {
        isConnectIng = false;
        BLEModel bleModel = getModelByMacAddress(macAddress);
        HmLogUtils.INSTANCE.i(TAG, "connectBleDeviceByModel macAddress：" + macAddress + "//isConnectIng:" + isConnectIng);
        _connectBleDeviceByModel(bleModel);
    }

    /**
     * Resets the model to NO_ADD so that checkNextConnectBle skips it. For the current model it
     * also drops it, disconnects, stops any scan along with its pending TIME_OUT report, clears
     * all mHandler timeouts and moves to the next READY_ADD model. A model that is not current is
     * only reset.
     */
    public void cancelBleDeviceByModel(String macAddress) {
        isConnectIng = false;
        BLEModel bleModel = getModelByMacAddress(macAddress);
        HmLogUtils.INSTANCE.i(TAG, "cancelBleDeviceByModel macAddress：" + macAddress + "//isConnectIng:" + isConnectIng);
        if (bleModel == null) {
            return;
        }
        bleModel.setStatus(BleDeviceStatus.NO_ADD);
        if (currConnectModel == bleModel) {
            currConnectModel = null;
            disConnectDevice();
            stopDiscoveryDevice();
            mHandler.removeCallbacksAndMessages(null);
            checkNextConnectBle();
        }
    }

    /**
     * Entry for the delayed disconnect retry and for other callers. Only the current model
     * restarts: it disconnects, cancels the four connection-phase timeouts but keeps the overall
     * one, and calls connectDevice with the stored bind code, skipping the group and bind-code
     * steps. connectCount is left as is, so retries keep counting toward 3.
     */
    public void retryBleDeviceByModel(String macAddress) {
        isConnectIng = false;
        BLEModel bleModel = getModelByMacAddress(macAddress);
        HmLogUtils.INSTANCE.i(TAG, "retryBleDeviceByModel retryCount = " + connectCount + " macAddress：" + macAddress + "//isConnectIng:" + isConnectIng);
        if (bleModel == null) {
            return;
        }
        bleModel.setStatus(BleDeviceStatus.NO_ADD);
        if (currConnectModel == bleModel) {
            disConnectDevice();
            mHandler.removeCallbacks(waitBackOutTimeRunnable);
            mHandler.removeCallbacks(writeBackOutTimeRunnable);
            mHandler.removeCallbacks(connectOutTimeRunnable);
            mHandler.removeCallbacks(serviceDiscoverOutTimeRunnable);
            connectDevice(macAddress, bleModel.getBindCode());
        }
    }


    public BLEModel getCurrConnectModel() {
        return currConnectModel;
    }

    /**
     * Cancels a scheduled retry, disconnects, stops scanning, unregisters from bind results and
     * drops the current model; the singleton keeps its scan list and stored credentials.
     */
    public void onDestroy() {
        closeRetryDisposable();
        disConnectDevice();
        stopDiscoveryDevice();
        NativeInternal.getInstance().removeBindDeviceListener(this);
        currConnectModel = null;
    }

    /**
     * A model that already has a device id and a final status (SUCCESS, ADD_BY_SELF, ADD_BY_OTHER
     * or ADD_FAIL) replays that outcome to the callback and advances the queue instead of
     * reconnecting. Without a callback, it falls through and is queued again.
     */
    private void _connectBleDeviceByModel(BLEModel bleModel) {
        if (bleModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(bleModel.getDeviceId())) {
            boolean handle = false;
            if (bleModel.getStatus() == BleDeviceStatus.SUCCESS && mAddDeviceCallback != null) {
                handle = true;
                mAddDeviceCallback.onActiveSuccess(bleModel, bleModel.getDeviceId());
            } else if (bleModel.getStatus() == BleDeviceStatus.ADD_BY_SELF && mAddDeviceCallback != null) {
                handle = true;
                mAddDeviceCallback.onAddedBySelf(bleModel, bleModel.getDeviceId(), bleModel.getOwnerId());
            } else if (bleModel.getStatus() == BleDeviceStatus.ADD_BY_OTHER && mAddDeviceCallback != null) {
                handle = true;
                mAddDeviceCallback.onAddedByOther(bleModel, bleModel.getDeviceId(), bleModel.getOwnerId());
            } else if (bleModel.getStatus() == BleDeviceStatus.ADD_FAIL && mAddDeviceCallback != null) {
                handle = true;
                mAddDeviceCallback.onError(bleModel, "恢复添加但之前添加的时候报错了(Resume But Before Add Fail)");
            }
            if (handle) {
                checkNextConnectBle();
                return;
            }
        }
        if (bleModel.getStatus() == BleDeviceStatus.SUCCESS && !TextUtils.isEmpty(bleModel.getDeviceId())) {
            if (mAddDeviceCallback != null) {
                mAddDeviceCallback.onActiveSuccess(bleModel, bleModel.getDeviceId());
                checkNextConnectBle();
                return;
            }
        }
        // Reset so that each model gets its own three disconnect retries.
        connectCount = 0;
        BLEModel currModel = this.currConnectModel;
        bleModel.setStatus(BleDeviceStatus.READY_ADD);
        // Every model reaching here is marked READY_ADD. If another model is current, this one
        // waits in that state for checkNextConnectBle; if it is already current, nothing restarts.
        // Otherwise it becomes current, the overall timeout is reset to timeOutSeconds (for
        // example 60 s) and the group, bind-code and connect chain begins.
        if (currModel != bleModel) {
            if (currModel != null) {
                return;
            }
            this.currConnectModel = bleModel;
            mHandler.removeCallbacks(allConnectTimeOutRunnable);
            mHandler.postDelayed(allConnectTimeOutRunnable, timeOutSeconds * 1000);
            createGroup(bleModel.getMacAddress());
        }
    }

    /**
     * Caps one model's whole add, from the group lookup to the bind result. When it fires it
     * reports allConnectTimeOut and marks the model ADD_FAIL, which moves on to the next.
     */
    private Runnable allConnectTimeOutRunnable = new Runnable() {

        @Override
        public void run() {
            if (currConnectModel != null) {
                mAddDeviceCallback.onError(currConnectModel, "allConnectTimeOut");
                onBleAddFail(currConnectModel.getMacAddress());
            }
        }
    };

    /**
     * Clears every pending mHandler runnable, including the overall timeout; a running scan keeps
     * its stop. It then picks the first READY_ADD model in scan order.
     */
    private void checkNextConnectBle() {
        closeRetryDisposable();
        disConnectDevice();
        mHandler.removeCallbacksAndMessages(null);
        currConnectModel = null;

        BLEModel nextModel = null;

        // Finished, failed and cancelled models are skipped; only models set to READY_ADD by
        // _connectBleDeviceByModel qualify, so a batch is queued by calling
        // connectBleDeviceByModel for each device.
        for (BLEModel model : bluetoothDeviceList) {
            if (model.getStatus() == BleDeviceStatus.READY_ADD) {
                nextModel = model;
                break;
            }
        }
        if (nextModel != null) {
            _connectBleDeviceByModel(nextModel);
        }
    }

    /**
     * Shared failure path; its callers report onError first. It cancels the overall timeout, marks
     * the model ADD_FAIL and advances the queue only when the model is current.
     */
    private void onBleAddFail(String macAddress) {
        mHandler.removeCallbacks(allConnectTimeOutRunnable);
        BLEModel bleModel = getModelByMacAddress(macAddress);
        if (bleModel == null) {
            return;
        }
        bleModel.setStatus(BleDeviceStatus.ADD_FAIL);
        if (bleModel == currConnectModel) {
            checkNextConnectBle();
        }
    }


}
