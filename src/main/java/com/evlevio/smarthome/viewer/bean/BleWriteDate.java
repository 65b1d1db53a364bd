/*
 * Holds one outgoing Bluetooth LE payload and hands it out for writing, either whole or in 20-byte
 * chunks. The constructor copies the bytes into a ByteBuffer and flips it for reading. In langtong
 * mode a 20-byte length header goes in front of the bytes. Each getMsg call then takes bytes from
 * that buffer until none remain, after which it returns null. The write listener and the success
 * flag travel with the payload for the code that performs the writes.
 */
package com.evlevio.smarthome.viewer.bean;

import com.evlevio.smarthome.viewer.api.addDevice.bluetooth.OnBleWriteListener;
import com.hm.utils.HmLogUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class BleWriteDate {

    /**
     * Stays null when langtong mode gets an empty message; otherwise its position marks how much
     * getMsg has already handed out.
     */
    private ByteBuffer buffer = null;
    private OnBleWriteListener listener = null;

    private boolean isWriteSuccess = false;

    /**
     * Set once in the constructor; it selects both the header framing and the 20-byte chunking in
     * getMsg.
     */
    private boolean mIsLangtong;

    public BleWriteDate(byte[] writeDate, OnBleWriteListener listener, boolean isLangtong) {
        this.mIsLangtong = isLangtong;
        HmLogUtils.INSTANCE.d("BleWriteDate", "isLangtong:" + isLangtong + ",message:" + Arrays.toString(writeDate));
        if (isLangtong) {
            // getMsgSize gives null for an empty message, so buffer stays null and the first
            // getMsg returns null.
            byte[] sendWifiMsgSize = getMsgSize(writeDate.length);
            HmLogUtils.INSTANCE.d("BleWriteDate", "sendWifiMsgSize:" + sendWifiMsgSize);
            if (sendWifiMsgSize != null) {
                // Capacity is header plus payload, e.g. 20 + 30 = 50 bytes. Calling flip through
                // Buffer binds to the Buffer signature present on every runtime rather than the
                // ByteBuffer override; it sets limit 50 and position 0.
                buffer = ByteBuffer.allocate(sendWifiMsgSize.length + writeDate.length);
                buffer.put(sendWifiMsgSize);
                buffer.put(writeDate);
                ((Buffer) buffer).flip();
            }
        } else {
            buffer = ByteBuffer.allocate(writeDate.length);
            buffer.put(writeDate);
            ((Buffer) buffer).flip();
        }

        HmLogUtils.INSTANCE.d("BleWriteDate", "buffer:" + buffer);

        if (buffer != null) {
            int limit = buffer.limit();
            int capacity = buffer.capacity();
            HmLogUtils.INSTANCE.d("BleWriteDate", "limit:" + limit + "//capacity:" + capacity);
        }

        this.listener = listener;
    }

    public boolean isWriteSuccess() {
        return isWriteSuccess;
    }

    public void setWriteSuccess(boolean writeSuccess) {
        isWriteSuccess = writeSuccess;
    }

    public OnBleWriteListener getListener() {
        return listener;
    }

    public byte[] getMsg() {
        if (buffer != null && buffer.remaining() > 0) {
            if (mIsLangtong) {
                // Always 20 bytes long: for a 50-byte buffer the calls return 20, 20, then the
                // last 10 bytes followed by 10 zeros, then null.
                byte[] msg = new byte[20];
                HmLogUtils.INSTANCE.d("BleWriteDate", "buffer.remaining():" + buffer.remaining());
                int size = Math.min(buffer.remaining(), 20);
                HmLogUtils.INSTANCE.d("BleWriteDate", "size:" + size);
                buffer.get(msg, 0, size);
                return msg;
            } else {
                // Hands out everything left in one call, so the next call returns null.
                int remaining = buffer.remaining();
                byte[] data = new byte[remaining];
                buffer.get(data, 0, remaining);
                return data;
            }
        } else if (buffer != null) {
            int bufferSize = buffer.remaining();
            HmLogUtils.INSTANCE.d("BleWriteDate", "bufferSize:" + bufferSize);
        }
        return null;
    }

    /**
     * Resets position to 0 and limit to capacity without erasing bytes, so a later getMsg hands
     * out the whole buffer again.
     */
    public void clear() {
        if (buffer != null) {
            ((Buffer) buffer).clear();
        }
    }

    // 20-byte header: marker byte followed by the message length, big-endian
    private byte[] getMsgSize(int size) {
        // Non-positive sizes yield no header. For size 300 (0x12C) the bytes are 0x99, 0, 0, 0x01,
        // 0x2C; bytes 5 to 19 stay zero.
        if (size <= 0) {
            return null;
        }
        byte[] msg = new byte[20];
        msg[0] = (byte) 0x99;
        msg[1] = (byte) (((size & 0xff000000) >> 24) & 0xff);
        msg[2] = (byte) (((size & 0xff0000) >> 16) & 0xff);
        msg[3] = (byte) (((size & 0xff00) >> 8) & 0xff);
        msg[4] = (byte) (((size & 0xff) >> 0) & 0xff);

        return msg;
    }
}
