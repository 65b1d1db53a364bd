/*
 * Hands out the media API objects. The stream API comes from the ZJViewerStreamImpl.getInstance
 * accessor, while record, message, image and sound objects are built new for each call and bound
 * to the given device id.
 */
package com.evlevio.smarthome.viewer.api.impl;

import com.evlevio.smarthome.viewer.api.IZJViewerImage;
import com.evlevio.smarthome.viewer.api.IZJViewerMessage;
import com.evlevio.smarthome.viewer.api.IZJViewerRecord;
import com.evlevio.smarthome.viewer.api.IZJViewerSound;
import com.evlevio.smarthome.viewer.api.IZJViewerStream;
import com.evlevio.smarthome.viewer.api.plugin.IZJViewerMediaPlugin;
import com.evlevio.smarthome.viewer.api.sound.ZJViewerSoundImpl;

public class MediaPluginImpl implements IZJViewerMediaPlugin {

    /**
     * Takes no device id, unlike the other getters here.
     */
    @Override
    public IZJViewerStream getZJViewerStream() {
        return ZJViewerStreamImpl.getInstance();
    }

    @Override
    public IZJViewerRecord getZJViewerRecord(String deviceId) {
        return new ZJViewerRecordImpl(deviceId);
    }

    @Override
    public IZJViewerMessage getZJViewerMessage(String deviceId) {
        return new ZJViewerMessageImpl(deviceId);
    }

    @Override
    public IZJViewerImage getZJViewerImage(String deviceId) {
        return new ZJViewerImageImpl(deviceId);
    }

    @Override
    public IZJViewerSound getZJVewerSound(String deviceID) {
        return new ZJViewerSoundImpl(deviceID);
    }
}
