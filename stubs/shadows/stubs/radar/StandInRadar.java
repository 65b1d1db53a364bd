/*
 * Stand-in for the radar device (the BLE peripheral that ConfigService configures): a small GATT peer on
 * Robolectric's Bluetooth shadows. Installed at a Bluetooth address, it answers connectGatt from that address:
 * it connects shortly after, offers the radar's service (ConfigService.SERVICE_UUID with its write and notify
 * characteristics), takes the SSID and password frames (reassembling chunks, checking CRC.vertifyCRC), and
 * notifies a reply frame per request. Mode ACCEPT acks good frames (status 0) and refuses bad ones (status 1);
 * BAD_CRC_REPLY sends replies with a broken checksum; SILENT never replies.
 */
package stubs.radar;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.evtebex.lib.security.CRC;
import com.evtebex.lib.service.ConfigService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import stubs.ble.PeerGattCallback;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StandInRadar {

    public enum Mode { ACCEPT, BAD_CRC_REPLY, SILENT }

    private static final long CONNECT_DELAY_MS = 200;
    private static final long REPLY_DELAY_MS = 100;
    private static final int MAX_MTU = 64;

    private final String address;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final List<byte[]> frames = new ArrayList<>();
    private Mode mode = Mode.ACCEPT;
    private String ssid;
    private String password;

    private StandInRadar(String address) {
        this.address = address;
    }

    /** Puts a radar in range at this address (Robolectric caches one BluetoothDevice per address). */
    public static StandInRadar install(String address) {
        StandInRadar radar = new StandInRadar(address);
        PeerGattCallback.listen(address, radar::onNewGattConnection);
        return radar;
    }

    public StandInRadar setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    /** The SSID the radar accepted, or null. */
    public String ssid() {
        return ssid;
    }

    /** The password the radar accepted, or null. */
    public String password() {
        return password;
    }

    /** Every complete frame received, in order. */
    public List<byte[]> frames() {
        return frames;
    }

    private void onNewGattConnection(BluetoothGatt gatt) {
        ShadowBluetoothGatt peer = shadowOf(gatt);
        BluetoothGattService service =
                new BluetoothGattService(ConfigService.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(ConfigService.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(ConfigService.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(ConfigService.CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        peer.addDiscoverableService(service);
        peer.allowCharacteristicNotification(notify);

        BluetoothGattCallback central = peer.getGattCallback();
        buffer.reset();
        peer.setGattCallback(new PeerGattCallback(central, ConfigService.WRITE_UUID, MAX_MTU) {
            @Override
            protected void onWritten(BluetoothGatt g, byte[] chunk) {
                receive(g, central, notify, chunk);
            }
        });
        handler.postDelayed(() -> peer.notifyConnection(address), CONNECT_DELAY_MS);
    }

    private void receive(BluetoothGatt gatt, BluetoothGattCallback central, BluetoothGattCharacteristic notify,
                         byte[] chunk) {
        buffer.write(chunk, 0, chunk.length);
        byte[] data = buffer.toByteArray();
        if (data.length < 3 || data.length < (data[2] & 0xff) + 4) return;
        byte[] frame = Arrays.copyOf(data, (data[2] & 0xff) + 4);
        buffer.reset();
        frames.add(frame);

        byte status = 0x01;
        if (frame[0] == ConfigService.HEAD && CRC.vertifyCRC(frame)) {
            String text = new String(frame, 3, frame.length - 4, StandardCharsets.UTF_8);
            if (frame[1] == ConfigService.CMD_SSID) {
                ssid = text;
                status = ConfigService.STATUS_OK;
            } else if (frame[1] == ConfigService.CMD_PASSWORD) {
                password = text;
                status = ConfigService.STATUS_OK;
            }
        }
        if (mode == Mode.SILENT) return;
        byte[] reply = CRC.calcCRC(new byte[]{ConfigService.HEAD, (byte) (frame[1] | ConfigService.REPLY), 1, status, 0});
        if (mode == Mode.BAD_CRC_REPLY) reply[4]++;
        handler.postDelayed(() -> notifyReply(gatt, central, notify, reply), REPLY_DELAY_MS);
    }

    @SuppressWarnings("deprecation")
    private static void notifyReply(BluetoothGatt gatt, BluetoothGattCallback central,
                                    BluetoothGattCharacteristic notify, byte[] reply) {
        // As BluetoothGatt does for a notification: the value is set, then the callback runs.
        notify.setValue(reply);
        if (Build.VERSION.SDK_INT >= 33) central.onCharacteristicChanged(gatt, notify, reply);
        else central.onCharacteristicChanged(gatt, notify);
    }
}
