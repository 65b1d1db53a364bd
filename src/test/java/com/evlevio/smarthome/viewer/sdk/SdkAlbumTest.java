/*
 * Checks the AI album of CAM1 against the stubbed cloud: video and picture lists, the day
 * calendar, deletion by file id and by date, and the album-changed listener. A single recorder
 * class serves as the callback for all three list kinds. A test fires several calls at once and
 * asserts after one runFor, because each call fills its own recorder. Injected faults and an
 * unknown camera check that errors reach onError with their codes.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.IZJViewerAlbum;
import com.evlevio.smarthome.viewer.bean.config.AIAlbumPicBean;
import com.evlevio.smarthome.viewer.bean.config.AIAlbumVideoBean;
import com.evlevio.smarthome.viewer.callback.IGetAlbumPicListCallback;
import com.evlevio.smarthome.viewer.callback.IGetAlbumVideoListCallback;
import com.evlevio.smarthome.viewer.callback.IRecordCalendarCallback;
import com.evlevio.smarthome.viewer.constant.AlbumTypeE;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.cloud.CloudState;

/** The AI album: video list, picture list, calendar, delete by file id and by date, album-changed notice. */
public class SdkAlbumTest extends CloudSdkTest {

    /**
     * Inside this class the name Got means this recorder, not the generic Got used by the sibling
     * tests. Each list field stays null until its callback fires.
     */
    static final class Got implements IGetAlbumVideoListCallback, IGetAlbumPicListCallback, IRecordCalendarCallback {
        List<AIAlbumVideoBean> videos;
        List<AIAlbumPicBean> pics;
        List<String> days;
        Integer error;

        @Override
        public void getAlbumVideoList(List<AIAlbumVideoBean> list) {
            videos = list;
        }

        @Override
        public void getAlbumPicList(List<AIAlbumPicBean> list) {
            pics = list;
        }

        @Override
        public void onSuccess(List<String> calendarList) {
            days = calendarList;
        }

        @Override
        public void onError(int errorCode) {
            error = errorCode;
        }
    }

    @Test
    public void albumIsListedAndDeletedWithChangeNotices() {
        runFor(300);
        IZJViewerAlbum album = sdk.albumInstance();
        Got videos = new Got();
        album.getAlbumList(CAM1, "2024-05-01", 0, 1, 0, 1, 10, videos);
        Got pics = new Got();
        album.getAlbumPicList(CAM1, "2024-05-01", 0, 0, 1, 10, pics);
        Got days = new Got();
        album.getAlbumCalender(CAM1, "2024-05-01", "2024-05-31", 0, days);
        Got elders = new Got();
        album.getAlbumList(CAM1, "2024-05-01", AlbumTypeE.OLD_MAN, 1, 0, 1, 10, elders);
        runFor(300);
        // The OLD_MAN filter leaves one video, whose first picture is alb-201.
        assertEquals("alb-201", elders.videos.get(0).getPicList().get(0).getFileId());
        assertEquals(1, elders.videos.size());
        assertEquals(2, videos.videos.size());
        // The total count (2) can be larger than the pictures returned in picList (1).
        assertEquals(2, videos.videos.get(0).getPicTotalCount());
        assertEquals(1, videos.videos.get(0).getPicList().size());
        assertEquals(Arrays.asList("alb-101", "alb-102", "alb-201"),
                Arrays.asList(pics.pics.get(0).getFileId(), pics.pics.get(1).getFileId(), pics.pics.get(2).getFileId()));
        assertEquals(Arrays.asList("2024-05-01", "2024-05-02"), days.days);

        List<String> changed = new ArrayList<>();
        // The listener is given a camera id for each album change, so the two deletes below should
        // add CAM1 twice.
        sdk.registerAlbumListener(changed::add);
        Result byId = new Result();
        album.deleteAlbumByFileId(CAM1, Collections.singletonList("alb-101"), byId);
        Result byDate = new Result();
        album.deleteAlbumByDate(CAM1, "2024-05-02", byDate);
        runFor(500);
        assertTrue(byId.success && byDate.success);
        assertEquals(Arrays.asList(CAM1, CAM1), changed);
        Got left = new Got();
        // An empty date lists what is left. alb-101 went by id, and the delete for 2024-05-02 took
        // alb-201, so only alb-102 remains.
        album.getAlbumPicList(CAM1, "", 0, 0, 1, 10, left);
        runFor(300);
        assertEquals(1, left.pics.size());
        assertEquals("alb-102", left.pics.get(0).getFileId());
    }

    @Test
    public void albumErrorsAreReported() {
        runFor(300);
        IZJViewerAlbum album = sdk.albumInstance();
        // The fault makes the album-list call answer ERR_SUPPORT, which must pass through to
        // onError unchanged.
        CloudState.setFault("getAIBumList", CloudState.Fault.answerError(ErrorEnum.ERR_SUPPORT.intValue()));
        Got failed = new Got();
        album.getAlbumList(CAM1, "2024-05-01", 0, 1, 0, 1, 10, failed);
        Got refused = new Got();
        // A camera the stub does not know is refused with the plain ERR.
        album.getAlbumCalender("cam-x", "2024-05-01", "2024-05-31", 0, refused);
        runFor(300);
        assertEquals(Integer.valueOf(ErrorEnum.ERR_SUPPORT.intValue()), failed.error);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), refused.error);
    }
}
