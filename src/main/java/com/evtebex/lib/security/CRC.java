/*
 * Additive 8-bit checksum: the last byte of a packet holds the low byte of the sum of all earlier
 * bytes.
 */
package com.evtebex.lib.security;

public class CRC {

    /**
     * Fills the last byte in place and returns the same array; e.g. {1,2,3,0} becomes {1,2,3,6}.
     */
    public static byte[] calcCRC(byte[] data) {
        int sum = 0;

        for (int i = 0; i < data.length - 1; i++)
            sum += (0xff & data[i]);
        byte checksum = (byte) sum;
        data[data.length - 1] = checksum;
        return data;
    }

    public static boolean vertifyCRC(byte[] data) {
        int sum = 0;
        for (int i = 0; i < data.length - 1; i++)
            sum += (0xff & data[i]);
        byte checksum = (byte) sum;
        return checksum == data[data.length - 1];
    }


}
