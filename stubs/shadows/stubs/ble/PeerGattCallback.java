/*
 * Shared part of the BLE stand-ins (stubs.blecam.StandInBleCamera, stubs.radar.StandInRadar): the peripheral's side
 * of a GATT link on Robolectric's Bluetooth shadows. It takes the central's connections to an address, forwards the
 * central's callbacks, caps the MTU the peripheral agrees to, and hands on what the central writes to the
 * peripheral's write characteristic.
 */
package stubs.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;
import java.util.function.Consumer;

public abstract class PeerGattCallback extends BluetoothGattCallback {

    private final BluetoothGattCallback central;
    private final UUID writeUuid;
    private final int maxMtu;

    /** Put in place of the central's callback {@code central}; writes to {@code writeUuid} reach {@link #onWritten}. */
    protected PeerGattCallback(BluetoothGattCallback central, UUID writeUuid, int maxMtu) {
        this.central = central;
        this.writeUuid = writeUuid;
        this.maxMtu = maxMtu;
    }

    /** Every connectGatt to this address reaches {@code onConnect} (Robolectric caches one device per address). */
    public static void listen(String address, Consumer<BluetoothGatt> onConnect) {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).setGattConnectionInterceptor(onConnect::accept);
    }

    /** The bytes written to the write characteristic, after the central heard of the write. */
    protected abstract void onWritten(BluetoothGatt gatt, byte[] value);

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        central.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        central.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        central.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        central.onMtuChanged(gatt, Math.min(mtu, maxMtu), status);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
        byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
        central.onCharacteristicWrite(gatt, c, status);
        if (writeUuid.equals(c.getUuid())) {
            onWritten(gatt, value);
        }
    }
}
