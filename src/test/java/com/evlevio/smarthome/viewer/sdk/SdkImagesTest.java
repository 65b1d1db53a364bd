/*
 * Runs the image API of one camera against the stubbed cloud. Each request gets a small holder
 * that keeps either the answered value or the error code. The test then lets queued work run with
 * runFor or runUntil, and only after that asserts on what the holders caught. SD-card snapshots
 * are listed by day and by kind, then downloaded to a file. One cloud snapshot is fetched four
 * ways: as a file path, as bitmaps, as bytes and by file id. An unknown camera and an injected
 * download fault cover the error path.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.evlevio.smarthome.viewer.api.IZJViewerImage;
import com.evlevio.smarthome.viewer.bean.config.ImageBean;
import com.evlevio.smarthome.viewer.callback.IImageCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudByteArrayCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudCallback;
import com.evlevio.smarthome.viewer.callback.IImageCloudDataCallback;
import com.evlevio.smarthome.viewer.callback.IImageListCallback;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.SnapTypeEnum;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/** SD-card and cloud snapshots: calendars, lists, downloads (file, bitmaps, bytes, by file id). */
public class SdkImagesTest extends CloudSdkTest {

    /** What one image request answered: its value or its error code. */
    static class Got<T> {
        /**
         * Stays null until onSuccess runs, so after runFor a null value means either an error or
         * no answer at all.
         */
        T value;
        /**
         * Boxed so that null means no error was reported; the tests compare it against
         * Integer.valueOf of an ErrorEnum code.
         */
        Integer error;

        /**
         * The subclasses define only onSuccess, so any onError(int) their callback interfaces
         * declare is met by this one method.
         */
        public void onError(int errorCode) {
            error = errorCode;
        }
    }

    static final class Days extends Got<List<String>> implements IImageCalendarCallback {
        @Override
        public void onSuccess(List<String> dayList) {
            value = dayList;
        }
    }

    static final class Images extends Got<List<ImageBean>> implements IImageListCallback {
        @Override
        public void onSuccess(List<ImageBean> imageList) {
            value = imageList;
        }
    }

    static final class LocalFile extends Got<String> implements IImageLocalCallback {
        @Override
        public void onSuccess(String localPath) {
            value = localPath;
        }
    }

    static final class CloudFile extends Got<String> implements IImageCloudDataCallback {
        @Override
        public void onSuccess(String localPath) {
            value = localPath;
        }
    }

    /**
     * Keeps only the bitmap list; the device id passed alongside it is dropped.
     */
    static final class Bitmaps extends Got<List<Bitmap>> implements IImageCloudCallback {
        @Override
        public void onSuccess(String deviceId, List<Bitmap> bitmapList) {
            value = bitmapList;
        }
    }

    /**
     * Keeps only the buffer; the device id is dropped, as in Bitmaps.
     */
    static final class Bytes extends Got<ByteBuffer> implements IImageCloudByteArrayCallback {
        @Override
        public void onSuccess(String deviceId, ByteBuffer buffer) {
            value = buffer;
        }
    }

    @Test
    public void sdSnapshotsAreListedAndDownloaded() {
        // Lets already queued work run before the first request, as every test in these files
        // does.
        runFor(300);
        IZJViewerImage image = sdk.newImageInstance(CAM1);
        Days calendar = new Days();
        image.getLocalImageCalendar("2024-05-01", "2024-05-31", calendar);
        Images list = new Images();
        image.getLocalImageList(SnapTypeEnum.AUTO, "2024-05-01 00:00:00", 1, list);
        // only the kind of snapshot asked for: the day's event snapshots, from 12:00 on
        Images events = new Images();
        image.getLocalImageList(SnapTypeEnum.EVENT, "2024-05-02 12:00:00", 1, events);
        // One run answers all three requests; the holders are read only after it.
        runFor(300);
        assertEquals(Arrays.asList("2024-05-01", "2024-05-02"), calendar.value);
        assertEquals(2, list.value.size());
        // Index 1 is the later of the two May 1 entries, so this also checks the list's order.
        assertEquals("2024-05-01 08:05:00", list.value.get(1).getImageTime());
        assertEquals(2, events.value.size());
        assertEquals("2024-05-02 12:03:45", events.value.get(0).getImageTime());

        LocalFile file = new LocalFile();
        // The first listed snapshot is fetched by its name; on success the holder keeps a local
        // file path.
        image.downloadLocalImage(list.value.get(0).getImageName(), file);
        LocalFile missing = new LocalFile();
        // A name that is not on the card must answer ERR rather than a path.
        image.downloadLocalImage("snap_none.jpg", missing);
        runFor(300);
        // Decoding the file and checking its 64-pixel width proves a real image was written, not
        // just a path returned.
        Bitmap bitmap = BitmapFactory.decodeFile(file.value);
        assertEquals(64, bitmap.getWidth());
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), missing.error);
    }

    @Test
    public void cloudSnapshotsComeAsFileBitmapsBytesAndByFileId() throws InterruptedException {
        // The SDK reads downloaded cloud images only while external storage is mounted, as on a phone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        runFor(300);
        IZJViewerImage image = sdk.newImageInstance(CAM1);
        Days calendar = new Days();
        // Only a start date is passed here, and only May 2 comes back.
        image.getCloudImageCalendar("2024-05-01", calendar);
        Images list = new Images();
        image.getCloudImageList("2024-05-02", list);
        runFor(300);
        assertEquals(Arrays.asList("2024-05-02"), calendar.value);
        assertEquals(2, list.value.size());

        ImageBean first = list.value.get(0);
        CloudFile data = new CloudFile();
        // The same image goes to two downloadCloudImage overloads: CloudFile gets a path and
        // Bitmaps gets decoded bitmaps. The overload is chosen by the callback type.
        image.downloadCloudImage(first.getImageName(), first.getImageTime(), data);
        Bitmaps bitmaps = new Bitmaps();
        image.downloadCloudImage(first.getImageName(), first.getImageTime(), bitmaps);
        Bytes bytes = new Bytes();
        image.downloadCloudImageByte(first.getImageName(), first.getImageTime(), bytes);
        LocalFile byId = new LocalFile();
        image.downloadImageByFileId("fid-20240502103000", byId);
        // Bitmaps and bytes are decoded on an RxJava computation thread.
        runUntil(() -> (bitmaps.value != null || bitmaps.error != null) && (bytes.value != null || bytes.error != null), 5000);
        // The errors are asserted first, so a failed decode shows its code instead of a
        // NullPointerException further down.
        assertEquals(null, bitmaps.error);
        assertEquals(null, bytes.error);
        assertNotNull(BitmapFactory.decodeFile(data.value));
        assertEquals(1, bitmaps.value.size());
        assertEquals(64, bitmaps.value.get(0).getWidth());
        // array() works only on a heap-backed, writable buffer; a direct buffer would throw here.
        byte[] png = bytes.value.array();
        // 0x89 is the first byte of every PNG file, so the bytes are the encoded image and not raw
        // pixels.
        assertEquals((byte) 0x89, png[0]);
        assertTrue(byId.value.endsWith("cloud_20240502103000.jpg"));
    }

    @Test
    public void unknownCameraIsRefusedAndFailedDownloadReportsItsCode() {
        runFor(300);
        Images refused = new Images();
        sdk.newImageInstance("cam-x").getCloudImageList("2024-05-02", refused);
        // This is asserted before any runFor, so an unknown camera is refused from within the call
        // itself.
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), refused.error);

        // The fault sits on the cloud's downloadCloudImage, yet the call below is
        // downloadCloudImageByte: the byte download goes through that same cloud call. The
        // injected code is expected to reach the callback unchanged.
        stubs.cloud.CloudState.setFault("downloadCloudImage",
                stubs.cloud.CloudState.Fault.answerError(ErrorEnum.ERR_CLOSE.intValue()));
        Bytes failed = new Bytes();
        sdk.newImageInstance(CAM2).downloadCloudImageByte("cloud_20240502110000.jpg", "2024-05-02 11:00:00", failed);
        runFor(300);
        assertEquals(Integer.valueOf(ErrorEnum.ERR_CLOSE.intValue()), failed.error);
    }
}
