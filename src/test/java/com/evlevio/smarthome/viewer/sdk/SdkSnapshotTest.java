/*
 * Asks two cameras for a normal live snapshot, keeps each camera's bytes in its own slot, then
 * checks that the first starts with the JPEG start marker, decodes to 64 by 36 pixels, and differs
 * from the second at pixel (10, 10).
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlevio.smarthome.viewer.callback.ILiveImageCallback;
import com.evlevio.smarthome.viewer.constant.PictureTypeEnum;

import org.junit.Test;

/** A live snapshot of a camera arrives as JPEG bytes, each camera's its own picture. */
public class SdkSnapshotTest extends CloudSdkTest {

    @Test
    public void liveStreamImageIsAJpegOfItsCamera() {
        runFor(300);
        byte[][] image = {null, null};
        String[] cameras = {CAM1, CAM2};
        for (int i = 0; i < 2; i++) {
            // The loop index is copied into an effectively final local because the anonymous
            // callback cannot capture i, which changes.
            int at = i;
            sdk.newImageInstance(cameras[i]).getLiveStreamImage(PictureTypeEnum.NORMAL, new ILiveImageCallback() {
                @Override
                public void onSuccess(byte[] liveImage) {
                    image[at] = liveImage;
                }

                @Override
                public void onError(int errorCode) {
                    // An error never fills the slot, so a failed snapshot also fails the null and
                    // decode checks below.
                    throw new AssertionError("snapshot failed: " + errorCode);
                }
            });
        }
        runFor(300);
        assertNotNull(image[0]);
        // 0xFF 0xD8 opens every JPEG; the casts make the int literals compare equal to the signed
        // bytes.
        assertEquals((byte) 0xFF, image[0][0]);
        assertEquals((byte) 0xD8, image[0][1]);
        Bitmap first = BitmapFactory.decodeByteArray(image[0], 0, image[0].length);
        Bitmap second = BitmapFactory.decodeByteArray(image[1], 0, image[1].length);
        assertEquals(64, first.getWidth());
        assertEquals(36, first.getHeight());
        // Different colours at one spot show each callback got its own camera's picture rather
        // than one shared frame.
        assertNotEquals(first.getPixel(10, 10), second.getPixel(10, 10));
    }
}
