package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlevio.smarthome.viewer.callback.ILiveImageCallback;
import com.evlevio.smarthome.viewer.constant.PictureTypeEnum;

import org.junit.Test;

/** S6: a live snapshot of a camera arrives as JPEG bytes. */
public class SdkSnapshotTest extends CloudSdkTest {

    @Test
    public void liveStreamImageIsAJpeg() {
        runFor(300);
        byte[][] image = {null};
        sdk.newImageInstance(CAM1).getLiveStreamImage(PictureTypeEnum.NORMAL, new ILiveImageCallback() {
            @Override
            public void onSuccess(byte[] liveImage) {
                image[0] = liveImage;
            }

            @Override
            public void onError(int errorCode) {
                throw new AssertionError("snapshot failed: " + errorCode);
            }
        });
        runFor(300);
        assertNotNull(image[0]);
        assertEquals((byte) 0xFF, image[0][0]);
        assertEquals((byte) 0xD8, image[0][1]);
        Bitmap bitmap = BitmapFactory.decodeByteArray(image[0], 0, image[0].length);
        assertEquals(64, bitmap.getWidth());
        assertEquals(36, bitmap.getHeight());
    }
}
