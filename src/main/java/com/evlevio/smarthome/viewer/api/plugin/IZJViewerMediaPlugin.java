/*
 * Hands out media API objects. The stream object takes no id, while each of the others takes a
 * device id.
 */
package com.evlevio.smarthome.viewer.api.plugin;

import com.evlevio.smarthome.viewer.api.IZJViewerImage;
import com.evlevio.smarthome.viewer.api.IZJViewerMessage;
import com.evlevio.smarthome.viewer.api.IZJViewerRecord;
import com.evlevio.smarthome.viewer.api.IZJViewerSound;
import com.evlevio.smarthome.viewer.api.IZJViewerStream;

/**
 * Media objects: stream, record, message, image and sound.
 */
public interface IZJViewerMediaPlugin {

    IZJViewerStream getZJViewerStream();

    IZJViewerRecord getZJViewerRecord(String deviceId);

    IZJViewerMessage getZJViewerMessage(String deviceId);

    IZJViewerImage getZJViewerImage(String deviceId);

    /**
     * The method name is spelled getZJVewerSound; implementations must use that exact name.
     */
    IZJViewerSound getZJVewerSound(String deviceID);
}
