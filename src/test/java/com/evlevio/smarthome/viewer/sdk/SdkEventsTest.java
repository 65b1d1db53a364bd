/*
 * Exercises the message API for one camera. It covers event calendars and day lists from the card
 * (local) and from the cloud, annotating, deleting and flagging cloud events, retry and error
 * answers, and notices pushed to registered listeners. Days and Events keep the last callback's
 * answer, so a test can send several requests, run time once with runFor, then check each capture.
 * CloudState.setFault makes the named request answer with a chosen code. CloudAreas calls create
 * detections, local recordings and notices, which the tests then see at the listeners and in the
 * lists.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.IZJViewerMessage;
import com.evlevio.smarthome.viewer.bean.config.AdNoticeBean;
import com.evlevio.smarthome.viewer.bean.config.EventBean;
import com.evlevio.smarthome.viewer.bean.config.SystemNoticeBean;
import com.evlevio.smarthome.viewer.callback.IAdNoticeListener;
import com.evlevio.smarthome.viewer.callback.IAppGradeNoticeListener;
import com.evlevio.smarthome.viewer.callback.IEventCalendarCallback;
import com.evlevio.smarthome.viewer.callback.IEventListCallback;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.IEventNoticeListener1;
import com.evlevio.smarthome.viewer.callback.ILocalEventNoticeListener;
import com.evlevio.smarthome.viewer.callback.ISystemNoticeListener;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.cloud.CloudAreas;
import stubs.cloud.CloudState;

/** Event calendars and lists (card and cloud), custom message, delete, handled flag, pushed notices. */
public class SdkEventsTest extends CloudSdkTest {

    /**
     * Captures a calendar answer: days on success, error on failure; both stay null until a
     * callback runs.
     */
    static final class Days implements IEventCalendarCallback {
        List<String> days;
        Integer error;

        @Override
        public void onSuccess(List<String> calendarList) {
            days = calendarList;
        }

        @Override
        public void onError(int errorCode) {
            error = errorCode;
        }
    }

    /**
     * tryAgain copies needTryAgain; a success with it set carries a partial list.
     */
    static final class Events implements IEventListCallback {
        List<EventBean> events;
        boolean tryAgain;
        Integer error;

        @Override
        public void onSuccess(boolean needTryAgain, List<EventBean> eventList) {
            tryAgain = needTryAgain;
            events = eventList;
        }

        @Override
        public void onError(int errorCode) {
            error = errorCode;
        }
    }

    @Test
    public void calendarsAndListsOfCardAndCloudEvents() {
        runFor(300);
        IZJViewerMessage message = sdk.newMessageInstance(CAM1);
        Days localDays = new Days();
        // The card calendar takes a date range, and the card list takes one day.
        message.getLocalEventCalender("2024-05-01", "2024-05-31", localDays);
        Events local = new Events();
        message.getLocalEventList("2024-05-01", local);
        Days cloudDays = new Days();
        message.getCloudEventCalender(cloudDays);
        Events cloud = new Events();
        message.getCloudEventList("2024-05-02", cloud);
        runFor(300);
        assertEquals(Arrays.asList("2024-05-01", "2024-05-02"), localDays.days);
        assertEquals(2, local.events.size());
        assertEquals(CAM1, local.events.get(0).getDeviceId());
        assertEquals(Arrays.asList("2024-05-02", "2024-05-03"), cloudDays.days);
        assertFalse(cloud.tryAgain);
        // Cloud events for a day come newest first: 19:40:12 before 12:03:45.
        assertEquals(Arrays.asList("2024-05-02 19:40:12", "2024-05-02 12:03:45"),
                Arrays.asList(cloud.events.get(0).getCreateTime(), cloud.events.get(1).getCreateTime()));
        assertEquals(CAM1, cloud.events.get(1).getDeviceId());
    }

    @Test
    public void cloudEventsAreAnnotatedDeletedAndMarkedHandled() {
        runFor(300);
        IZJViewerMessage message = sdk.newMessageInstance(CAM1);
        Events cloud = new Events();
        message.getCloudEventList("2024-05-02", cloud);
        runFor(300);
        EventBean first = cloud.events.get(0);
        // The custom message is set on the bean before setCloudEventInfo sends it.
        first.setCustomMsg("{\"note\":\"cat\"}");
        Result annotated = new Result();
        message.setCloudEventInfo(first, annotated);
        // setCloudEventsHandledFlag returns its code directly, with no callback, taking type and
        // create time plus the event list.
        assertEquals(ErrorEnum.SUCCESS.intValue(),
                message.setCloudEventsHandledFlag(CAM1, first.getEventType(), first.getCreateTime(), cloud.events));
        Result deleted = new Result();
        // Deletes the second event by its type, the day and a list holding just that event.
        message.deleteCloudEvent(CAM1, cloud.events.get(1).getEventType(), "2024-05-02",
                Collections.singletonList(cloud.events.get(1)), deleted);
        runFor(300);
        assertTrue(annotated.success && deleted.success);

        Events after = new Events();
        message.getCloudEventList("2024-05-02", after);
        runFor(300);
        assertEquals(4, after.events.size());
        // After a fresh read, the first event still has the custom message and handled flag 1, so
        // both were stored by the cloud.
        assertEquals("{\"note\":\"cat\"}", after.events.get(0).getCustomMsg());
        assertEquals(1, after.events.get(0).getHandledFlag());
    }

    @Test
    public void tryAgainAndErrorsAndUnknownEventsAreReported() {
        runFor(300);
        IZJViewerMessage message = sdk.newMessageInstance(CAM1);
        // The cloud is still gathering the day: ERR_TRYAGAIN arrives as a success with the flag set.
        CloudState.setFault("getCloudEventList", CloudState.Fault.answerError(ErrorEnum.ERR_TRYAGAIN.intValue()));
        Events partial = new Events();
        message.getCloudEventList("2024-05-02", partial);
        // ERR_CLOSE on the card list is passed on unchanged to onError.
        CloudState.setFault("getLocalEventList", CloudState.Fault.answerError(ErrorEnum.ERR_CLOSE.intValue()));
        Events failed = new Events();
        message.getLocalEventList("2024-05-01", failed);
        Days refused = new Days();
        // The calendar of an unknown device comes back ERR.
        sdk.newMessageInstance("cam-x").getCloudEventCalender(refused);
        runFor(300);
        assertTrue(partial.tryAgain);
        // The try-again answer still carries one event.
        assertEquals(1, partial.events.size());
        assertEquals(Integer.valueOf(ErrorEnum.ERR_CLOSE.intValue()), failed.error);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), refused.error);
        // An event with a cloud id the cloud does not know makes the handled-flag call return ERR.
        EventBean unknown = new EventBean();
        unknown.setCloudEid("none");
        assertEquals(ErrorEnum.ERR.intValue(),
                message.setCloudEventsHandledFlag(CAM1, 1, "2024-05-02", Collections.singletonList(unknown)));
    }

    @Test
    public void pushedNoticesReachTheirListeners() {
        runFor(300);
        List<String> got = new ArrayList<>();
        // Each listener appends one tagged line to got, so the final list shows which listeners
        // fired and in what order.
        sdk.registerEventNoticeListener((IEventNoticeListener) (did, count, time) -> got.add("cloud " + did + " " + count + " " + time));
        sdk.registerAlarmEventListener((IEventNoticeListener1) (did, bean) -> got.add("alarm " + did + " " + bean.getEventType()));
        sdk.registerLocalEventNoticeListener((ILocalEventNoticeListener) (did, count, time) -> got.add("local " + did + " " + time));
        sdk.registerSystemNoticeListener((ISystemNoticeListener) notice -> got.add("system " + notice.getSubject()));
        sdk.registerAdNoticeListener((IAdNoticeListener) ads -> got.add("ads " + ads.size()));
        // An anonymous class is used because this listener has two methods.
        sdk.registerAppGradeNoticeListener(new IAppGradeNoticeListener() {
            @Override
            public void onAppGradeNotice(int type, String json) {
                got.add("grade " + type + " " + json);
            }

            @Override
            public void onError(int errorCode) {
                got.add("grade error " + errorCode);
            }
        });

        // CAM1's detection reaches the cloud and alarm listeners; CAM2's local recording reaches
        // the local listener.
        CloudAreas.cameraDetects(CAM1, 1, "2024-05-04 12:00:00", "2024-05-04 12:00:25");
        CloudAreas.cameraRecordsLocally(CAM2, 2, "2024-05-04 12:01:00", "2024-05-04 12:01:30");
        SystemNoticeBean system = new SystemNoticeBean();
        system.setSubject("maintenance");
        // One call pushes a system notice, two ads and a grade notice of type 1 with its JSON.
        CloudAreas.cloudNotices(system, Arrays.asList(new AdNoticeBean(), new AdNoticeBean()), 1, "{\"v\":\"2.0\"}");
        runFor(300);
        // Each pushed notice reaches exactly one listener, in the order cloud, alarm, local,
        // system, ads and grade.
        assertEquals(Arrays.asList("cloud " + CAM1 + " 1 2024-05-04 12:00:00", "alarm " + CAM1 + " 1",
                "local " + CAM2 + " 2024-05-04 12:01:00", "system maintenance", "ads 2", "grade 1 {\"v\":\"2.0\"}"), got);

        Events cloud = new Events();
        sdk.newMessageInstance(CAM1).getCloudEventList("2024-05-04", cloud);
        runFor(300);
        // The detection is also stored as one cloud event on 2024-05-04, ending at the detection's
        // end time.
        assertEquals(1, cloud.events.size());
        assertEquals("2024-05-04 12:00:25", cloud.events.get(0).getEndTime());
    }
}
