/*
 * Runs one Wi-Fi setup of a BLE device at a time as a started service, reporting the outcome
 * through ConfigHelper. Each GATT callback is posted to the main-thread handler, so the steps run
 * one after another: connect, discover services, turn on notifications, ask for a larger MTU, send
 * the SSID frame, then send the password frame once the SSID reply is OK, and succeed when the
 * password reply is OK. A frame is split into chunks of MTU minus 3 bytes, and each chunk is
 * written from the previous write's callback. The running flag gates every step, and finish ends
 * the run once.
 */
package com.evtebex.lib.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evtebex.lib.ConfigHelper;
import com.evtebex.lib.error.ErrCode;
import com.evtebex.lib.security.CRC;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

/**
 * Sends the Wi-Fi SSID and password to the radar over BLE GATT and reports the result to ConfigHelper's listeners.
 */
public class ConfigService extends Service {

    /**
     * Read by onStartCommand: the address as a string, the SSID as raw bytes, the password as a
     * string, and the timeout in milliseconds as a long that defaults to 30000.
     */
    public static final String EXTRA_ADDRESS = "com.evtebex.lib.extra.ADDRESS";
    public static final String EXTRA_SSID = "com.evtebex.lib.extra.SSID";
    public static final String EXTRA_PASSWORD = "com.evtebex.lib.extra.PASSWORD";
    public static final String EXTRA_TIMEOUT = "com.evtebex.lib.extra.TIMEOUT";

    // The radar's protocol. Its real service/characteristic ids and frame layout are not in this code base:
    // these are plain choices, kept here in one place (the stand-in radar in stubs/ speaks the same).
    // Request frame: HEAD, command, payload length, payload..., CRC.calcCRC byte.
    // Reply frame (notification): HEAD, command | REPLY, 1, status (STATUS_OK or an error), CRC byte.
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    /**
     * Request frames are written to WRITE_UUID; onCharacteristicChanged drops notifications from
     * any characteristic other than NOTIFY_UUID.
     */
    public static final UUID WRITE_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final byte HEAD = (byte) 0xA5;
    public static final byte CMD_SSID = 0x01;
    public static final byte CMD_PASSWORD = 0x02;
    /**
     * OR'ed into the sent command to give the reply's command byte, so CMD_SSID 0x01 is answered
     * as 0x81 and CMD_PASSWORD 0x02 as 0x82.
     */
    public static final byte REPLY = (byte) 0x80;
    public static final byte STATUS_OK = 0x00;
    /**
     * If the device grants this MTU, chunkSize becomes 128 - 3 = 125 bytes; until then it is 23 -
     * 3 = 20.
     */
    public static final int REQUEST_MTU = 128;
    private static final int DEFAULT_MTU = 23;
    private static final int ATT_HEADER = 3;

    private static final String TAG = "ConfigService";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Chunks of the frame in flight; sendFrame refills the queue and writeNextChunk takes one
     * chunk per successful write.
     */
    private final ArrayDeque<byte[]> chunks = new ArrayDeque<>();
    /**
     * A single instance, so finish can cancel exactly this timeout with removeCallbacks.
     */
    private final Runnable timeout = this::onTimeout;

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private byte[] ssid;
    private String password;
    private int chunkSize = DEFAULT_MTU - ATT_HEADER;
    /**
     * onReply checks the reply's command byte against this value and uses it to choose the next
     * step or the error.
     */
    private byte sentCommand;
    /**
     * Chooses between TIMEOUT and CONNECT_TIMEOUT, and decides whether listeners hear
     * disconnected.
     */
    private boolean connected;
    /**
     * True from onStartCommand until finish or onDestroy; every step returns early when it is
     * false, so callbacks that arrive late do nothing.
     */
    private boolean running;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A new start drops pending posts, including the old timeout, and closes the previous
        // GATT, so an earlier run ends without reporting a result.
        handler.removeCallbacksAndMessages(null);
        close();
        String address = intent.getStringExtra(EXTRA_ADDRESS);
        ssid = intent.getByteArrayExtra(EXTRA_SSID);
        password = intent.getStringExtra(EXTRA_PASSWORD);
        running = true;
        connected = false;
        // The MTU of an earlier connection does not carry over, so chunks go back to 20 bytes.
        chunkSize = DEFAULT_MTU - ATT_HEADER;
        // Armed before connecting, so it bounds the whole run, from connection to the last reply.
        handler.postDelayed(timeout, intent.getLongExtra(EXTRA_TIMEOUT, 30000));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            finish(ErrCode.BLUETOOTH_UNAVAILABLE);
            return START_NOT_STICKY;
        }
        try {
            // An address that is not a valid Bluetooth address makes getRemoteDevice throw
            // IllegalArgumentException, which is reported as INVALID_ADDRESS.
            BluetoothDevice device = adapter.getRemoteDevice(address);
            ConfigHelper.logInfo(TAG, "connecting to " + address);
            // autoConnect is false, so this is a direct connection attempt; from API 23 on it also
            // asks for LE transport.
            gatt = Build.VERSION.SDK_INT >= 23
                    ? device.connectGatt(this, false, callback, BluetoothDevice.TRANSPORT_LE)
                    : device.connectGatt(this, false, callback);
            if (gatt == null) finish(ErrCode.BLUETOOTH_UNAVAILABLE);
        } catch (IllegalArgumentException e) {
            ConfigHelper.logError(TAG, e);
            finish(ErrCode.INVALID_ADDRESS);
        } catch (SecurityException e) {
            ConfigHelper.logError(TAG, e);
            finish(ErrCode.NO_PERMISSION);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clears running without calling finish, so a run that is cut short here reports nothing
        // to listeners.
        running = false;
        handler.removeCallbacksAndMessages(null);
        close();
        super.onDestroy();
    }

    // GATT calls come on a binder thread: every step goes on to the main thread.
    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // The gatt is passed along so that onConnectionState can ignore events from a gatt
            // that close has already replaced.
            handler.post(() -> onConnectionState(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> onServices(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Whatever the status of the descriptor write, the run moves on to the MTU request.
            handler.post(() -> requestMtu(g));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            handler.post(() -> {
                // A failed MTU change keeps the 20-byte chunks; the SSID is sent either way.
                if (status == BluetoothGatt.GATT_SUCCESS) chunkSize = mtu - ATT_HEADER;
                sendFrame(CMD_SSID, ssid);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            handler.post(() -> {
                // When the queue is empty, writeNextChunk does nothing and the run waits for the
                // reply notification.
                if (status != BluetoothGatt.GATT_SUCCESS) finish(ErrCode.WRITE_FAILED);
                else writeNextChunk();
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            if (!NOTIFY_UUID.equals(c.getUuid())) return;
            // The bytes are copied before the post, so the main-thread step works on this
            // notification's value; a null value becomes an empty array, which onReply rejects as
            // too short.
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            handler.post(() -> onReply(value));
        }
    };

    private void onConnectionState(BluetoothGatt g, int status, int newState) {
        // Drops events from a gatt that has already been closed.
        if (!running || g != gatt) return;
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            connected = true;
            ConfigHelper.logInfo(TAG, "connected");
            ConfigHelper.connected();
            if (!g.discoverServices()) finish(ErrCode.SERVICE_NOT_FOUND);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            boolean was = connected;
            connected = false;
            if (was) ConfigHelper.disconnected();
            finish(ErrCode.DISCONNECTED);
        }
    }

    @SuppressWarnings("deprecation")
    private void onServices(BluetoothGatt g, int status) {
        if (!running) return;
        // A failed discovery is treated the same as a missing service.
        BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? g.getService(SERVICE_UUID) : null;
        if (service == null) {
            finish(ErrCode.SERVICE_NOT_FOUND);
            return;
        }
        writeCharacteristic = service.getCharacteristic(WRITE_UUID);
        BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
        if (writeCharacteristic == null || notify == null || !g.setCharacteristicNotification(notify, true)) {
            finish(ErrCode.CHARACTERISTIC_NOT_FOUND);
            return;
        }
        BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
        // If the CCCD write starts, onDescriptorWrite continues the run; without a descriptor, or
        // when the write cannot start, the run goes straight to the MTU request.
        if (cccd != null) {
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (g.writeDescriptor(cccd)) return;
        }
        requestMtu(g);
    }

    private void requestMtu(BluetoothGatt g) {
        if (!running) return;
        // When the request starts, onMtuChanged sends the SSID; when it cannot start, the SSID is
        // sent now in 20-byte chunks.
        if (!g.requestMtu(REQUEST_MTU)) sendFrame(CMD_SSID, ssid);
    }

    private void sendFrame(byte command, byte[] payload) {
        if (!running) return;
        // Three header bytes, the payload, and one last byte left for CRC.calcCRC; a 4-byte SSID
        // gives an 8-byte frame.
        byte[] frame = new byte[payload.length + 4];
        frame[0] = HEAD;
        frame[1] = command;
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        CRC.calcCRC(frame);
        sentCommand = command;
        chunks.clear();
        // For example, a 45-byte frame with 20-byte chunks becomes bytes 0–19, 20–39 and 40–44;
        // with 125-byte chunks it goes in one write.
        for (int i = 0; i < frame.length; i += chunkSize) {
            chunks.add(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + chunkSize)));
        }
        ConfigHelper.logInfo(TAG, "send command " + command + ", " + frame.length + " bytes");
        writeNextChunk();
    }

    @SuppressWarnings("deprecation")
    private void writeNextChunk() {
        if (!running || chunks.isEmpty()) return;
        writeCharacteristic.setValue(chunks.poll());
        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (!gatt.writeCharacteristic(writeCharacteristic)) finish(ErrCode.WRITE_FAILED);
    }

    private void onReply(byte[] reply) {
        if (!running) return;
        // Five bytes is the reply layout's full size; a short reply or a bad CRC ends the run
        // instead of being ignored.
        if (reply.length < 5 || !CRC.vertifyCRC(reply)) {
            finish(ErrCode.CHECKSUM_ERROR);
            return;
        }
        // A reply that passes the checksum but has the wrong head or command is only logged, and
        // the armed timeout still bounds the wait.
        if (reply[0] != HEAD || reply[1] != (byte) (sentCommand | REPLY)) {
            ConfigHelper.logInfo(TAG, "ignored reply " + Arrays.toString(reply));
            return;
        }
        if (reply[3] != STATUS_OK) {
            finish(sentCommand == CMD_PASSWORD ? ErrCode.WIFI_FAILED : ErrCode.DEVICE_REFUSED);
        } else if (sentCommand == CMD_SSID) {
            // A null password is sent as an empty payload, which makes a 4-byte frame.
            sendFrame(CMD_PASSWORD, password == null ? new byte[0] : password.getBytes(StandardCharsets.UTF_8));
        } else {
            finish(null);
        }
    }

    private void onTimeout() {
        if (running) finish(connected ? ErrCode.TIMEOUT : ErrCode.CONNECT_TIMEOUT);
    }

    /** Ends the run: null is success. */
    private void finish(ErrCode errCode) {
        // Makes finish one-shot: a timeout or failure that comes after the result is dropped.
        if (!running) return;
        running = false;
        handler.removeCallbacks(timeout);
        chunks.clear();
        close();
        ConfigHelper.logInfo(TAG, errCode == null ? "config done" : "config failed: " + errCode);
        if (errCode == null) ConfigHelper.success();
        else ConfigHelper.fail(errCode);
        stopSelf();
    }

    private void close() {
        // The field is cleared first, so callbacks from this gatt fail the g != gatt check, and a
        // second close does nothing.
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) {
            try {
                g.disconnect();
                g.close();
            } catch (SecurityException e) {
                ConfigHelper.logError(TAG, e);
            }
        }
    }
}
