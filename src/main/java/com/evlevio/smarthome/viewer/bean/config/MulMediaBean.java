/*
 * Carries the settings for a media connection: an IP string, a port, an encryption type and level,
 * a key, an access token and a resource id. It has plain getters and setters and no checks.
 */
package com.evlevio.smarthome.viewer.bean.config;

public class MulMediaBean {
    private String mediaIp;
    /**
     * Stored as a signed short, so port numbers above 32767 appear negative: 40000 is held as
     * -25536 (40000 - 65536), and Short.toUnsignedInt or & 0xFFFF gives the number back.
     */
    private short port;
    private int enctype;
    private String encLv;
    private String encKey;
    private String accessToken;
    private String resourceId;

    public short getPort() {
        return port;
    }

    public void setPort(short port) {
        this.port = port;
    }

    public int getEnctype() {
        return enctype;
    }

    public void setEnctype(int enctype) {
        this.enctype = enctype;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getMediaIp() {
        return mediaIp;
    }

    public void setMediaIp(String mediaIp) {
        this.mediaIp = mediaIp;
    }

    public String getEncLv() {
        return encLv;
    }

    public void setEncLv(String encLv) {
        this.encLv = encLv;
    }

    public String getEncKey() {
        return encKey;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }
}
