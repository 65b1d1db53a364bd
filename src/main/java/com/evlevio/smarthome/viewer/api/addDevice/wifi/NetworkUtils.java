/*
 * Converts IPv4 addresses between InetAddress and an int whose lowest byte is the first octet, and
 * the two methods reverse each other.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi;

import java.net.InetAddress;
import java.net.UnknownHostException;

class NetworkUtils {


    public static InetAddress intToInetAddress(int ip) {
        byte[] ipAddress = new byte[4];
        ipAddress[0] = (byte) (ip & 0xff);
        ipAddress[1] = (byte) ((ip >> 8) & 0xff);
        ipAddress[2] = (byte) ((ip >> 16) & 0xff);
        ipAddress[3] = (byte) ((ip >> 24) & 0xff);
        try {
            return InetAddress.getByAddress(ipAddress);
        } catch (UnknownHostException e) {
            // getByAddress fails only for an illegal array length, and this array always has four
            // bytes.
            throw new AssertionError();
        }
    }


    public static int inetAddressToInt(InetAddress addr) throws IllegalArgumentException {
        // Each & 0xff undoes byte sign extension, so (byte) 0xC0 contributes 192, not -64.
        byte[] addressBytes = addr.getAddress();
        return ((addressBytes[3] & 0xff) << 24)
                | ((addressBytes[2] & 0xff) << 16)
                | ((addressBytes[1] & 0xff) << 8)
                | (addressBytes[0] & 0xff);
    }
}
