/*
 * Stand-in for a new camera's BLE side (what BleManager scans for and writes the Wi-Fi and bind code to): a small
 * GATT peer on Robolectric's Bluetooth shadows. It advertises (to the LE scans that are running) a scan record with
 * manufacturer data "HM" and service list 0x010A, as BleManager filters for; it answers connectGatt from its address
 * with BleUtils' camera service (write 00002c11, read 00002c10); it takes the records [length, type, data]
 * (0x01 SSID, 0x02 password, 0x03 bind code, 0x06 time zone), then drops the BLE link to join the Wi-Fi, and the
 * camera cloud (stubs.cloud.CloudState.cameraJoins) binds it and reports the result. SILENT never connects.
 */
package stubs.blecam;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import stubs.ble.PeerGattCallback;
import stubs.cloud.CloudState;

public final class StandInBleCamera {

    public static final UUID SERVICE_UUID = UUID.fromString("00002010-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("00002c11-0000-1000-8000-00805f9b34fb");
    public static final UUID READ_UUID = UUID.fromString("00002c10-0000-1000-8000-00805f9b34fb");

    private static final long CONNECT_DELAY_MS = 200;
    private static final long DROP_DELAY_MS = 100;

    private final String address;
    private final String deviceId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean silent;
    /** The records received (type -> text), once the first complete write arrived. */
    private volatile Map<Integer, String> received;

    private StandInBleCamera(String address, String deviceId) {
        this.address = address;
        this.deviceId = deviceId;
    }

    /** Puts the camera {@code deviceId} (one of cameras.json's unboundCameras) in range at this address. */
    public static StandInBleCamera install(String address, String deviceId) {
        StandInBleCamera cam = new StandInBleCamera(address, deviceId);
        PeerGattCallback.listen(address, cam::onNewGattConnection);
        return cam;
    }

    /** The camera does not answer connections (out of range after the scan). */
    public StandInBleCamera setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    /** What the camera was written: 1 SSID, 2 password, 3 bind code, 6 time zone; null before. */
    public Map<Integer, String> received() {
        return received;
    }

    /** One advertisement, seen by every LE scan running now. */
    @SuppressWarnings("deprecation")
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        byte[] record = scanRecord();
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
            handler.post(() -> cb.onLeScan(device, -60, record));
        }
    }

    private byte[] scanRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] name = "HM-CAM".getBytes(StandardCharsets.UTF_8);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        out.write(3);
        out.write(0x02);
        out.write(0x01);
        out.write(0x0A);
        byte[] maker = "HM\u0000\u0001YOUR_APP_ID".getBytes(StandardCharsets.US_ASCII);
        out.write(maker.length + 1);
        out.write(0xFF);
        out.write(maker, 0, maker.length);
        return out.toByteArray();
    }

    private void onNewGattConnection(BluetoothGatt gatt) {
        if (silent) {
            return;
        }
        ShadowBluetoothGatt peer = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        service.addCharacteristic(new BluetoothGattCharacteristic(READ_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ));
        peer.addDiscoverableService(service);
        peer.setGattCallback(new PeerGattCallback(peer.getGattCallback(), WRITE_UUID, Integer.MAX_VALUE) {
            @Override
            protected void onWritten(BluetoothGatt g, byte[] value) {
                receive(peer, value);
            }
        });
        // BluetoothGatt.connect() after connectGatt is answered by the shadow itself; otherwise the camera connects.
        handler.postDelayed(() -> {
            if (!peer.isConnected()) {
                peer.notifyConnection(address);
            }
        }, CONNECT_DELAY_MS);
    }

    private synchronized void receive(ShadowBluetoothGatt peer, byte[] data) {
        if (received != null) {
            return;
        }
        Map<Integer, String> records = new HashMap<>();
        int pos = 0;
        while (pos + 1 < data.length) {
            int length = data[pos] & 0xff;
            if (length == 0 || pos + 1 + length > data.length) {
                break;
            }
            records.put(data[pos + 1] & 0xff, new String(data, pos + 2, length - 1, StandardCharsets.UTF_8));
            pos += length + 1;
        }
        received = records;
        // The camera leaves BLE to join the Wi-Fi; the cloud then binds it.
        handler.postDelayed(() -> {
            peer.notifyDisconnection(address);
            CloudState.get().cameraJoins(deviceId, records.getOrDefault(1, ""), records.getOrDefault(2, ""),
                    records.getOrDefault(3, ""));
        }, DROP_DELAY_MS);
    }
}
