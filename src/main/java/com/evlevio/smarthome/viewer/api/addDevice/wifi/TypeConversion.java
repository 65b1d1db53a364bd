package com.evlevio.smarthome.viewer.api.addDevice.wifi;

import java.nio.charset.StandardCharsets;

/** Conversions between text and bytes for BLE writes. */
public class TypeConversion {

    private TypeConversion() {
    }

    /** The UTF-8 bytes of the text; an empty array for null. */
    public static byte[] stringToByteArray(String str) {
        if (str == null) {
            return new byte[0];
        }
        return str.getBytes(StandardCharsets.UTF_8);
    }
}
