package com.evtebex.lib.error;

/**
 * Why a config run failed; its name is what callers show.
 */
public enum ErrCode {
    BLUETOOTH_UNAVAILABLE,
    NO_PERMISSION,
    INVALID_ADDRESS,
    INVALID_SSID,
    INVALID_PASSWORD,
    CONNECT_TIMEOUT,
    DISCONNECTED,
    SERVICE_NOT_FOUND,
    CHARACTERISTIC_NOT_FOUND,
    WRITE_FAILED,
    CHECKSUM_ERROR,
    DEVICE_REFUSED,
    WIFI_FAILED,
    TIMEOUT
}
