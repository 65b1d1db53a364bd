package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.IZJViewerGroup;
import com.evlevio.smarthome.viewer.api.purchase.impl.RetrofitManager;
import com.evlevio.smarthome.viewer.callback.ICreateGroupCallback;
import com.evlevio.smarthome.viewer.callback.IDeviceShareQRCallback;
import com.evlevio.smarthome.viewer.callback.IOwnerChangeQRCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.GroupRightEnum;

import org.junit.Before;
import org.junit.Test;

import stubs.cloud.CloudState;
import stubs.web.StandInWebServer;

/** Groups and their members, device-share QR and owner change over the web stand-in. */
public class SdkSharingTest extends CloudSdkTest {

    StandInWebServer web;

    @Before
    public void pointAtWeb() {
        web = StandInWebServer.get();
        RetrofitManager.getInstance().setBaseUrl(web.baseUrl());
    }

    /** Outcome of a request answering onSuccess(String) or onError(code). */
    static final class Text implements IDeviceShareQRCallback, IOwnerChangeQRCallback {
        String value;
        Integer error;

        @Override public void onSuccess(String s) { value = s; }
        @Override public void onError(int code) { error = code; }
        boolean done() { return value != null || error != null; }
    }

    /**
     * Waits a fixed 300 ms rather than until done, so a call answering later would leave the
     * Result unset when callers read it.
     */
    private static Result run(java.util.function.Consumer<Result> call) {
        Result r = new Result();
        call.accept(r);
        runFor(300);
        return r;
    }

    @Test
    public void groupsMembersShareAndOwnerChange() throws Exception {
        CloudState cloud = CloudState.get();
        String[] created = new String[2];
        sdk.getGroupManagerInstance().createGroup("Office", null, new ICreateGroupCallback() {
            // Slot 0 takes the group id, slot 1 the group token the share QR needs; on error slot
            // 0 holds "error <code>", so the group lookup below finds nothing.
            @Override public void onSuccess(String groupId, String groupToken) { created[0] = groupId; created[1] = groupToken; }
            @Override public void onError(int errorCode) { created[0] = "error " + errorCode; }
        });
        runFor(300);
        String gid = created[0];
        assertEquals("Office", cloud.group(gid).groupName);
        IZJViewerGroup group = sdk.newGroupInstance(gid);
        assertTrue(run(r -> group.updateGroup("Office 2", null, r)).success);
        assertTrue(run(r -> group.createOrModifyRole("role-view", GroupRightEnum.VIEW, "", r)).success);
        // u-2002 is invited and then removed, so only the account invited by e-mail is left with
        // role-view in the members map.
        assertTrue(run(r -> group.inviteUserByUserId("u-2002", "role-view", r)).success);
        assertTrue(run(r -> group.inviteUserByAccount("ann@example.com", AccountTypeEnum.EMAIL, "role-view", r)).success);
        assertTrue(run(r -> group.removeUser("u-2002", r)).success);
        assertTrue(run(r -> group.addDevice(CAM2, r)).success);
        assertEquals("Office 2", cloud.group(gid).groupName);
        assertEquals(gid, cloud.camera(CAM2).groupId);
        assertEquals(java.util.Map.of("ann@example.com", "role-view"), cloud.members.get(gid));

        // Device-share QR for the group, and a user joining by it.
        Text share = new Text();
        sdk.getUserInstance().createDeviceShareQR(gid, created[1], share);
        runUntil(share::done, 5000);
        assertTrue(share.value, share.value.startsWith(web.baseUrl() + "share/bring?code=") && share.value.endsWith("&flag=20"));
        Result joined = new Result();
        sdk.getUserInstance().shareDeviceByQR(share.value, joined);
        runUntil(joined::done, 5000);
        assertTrue(joined.success);
        // Joining by the QR adds the joining account, u-1001, as "viewer", not with the group's
        // role-view.
        assertEquals("viewer", cloud.members.get(gid).get("u-1001"));

        // Owner change: a QR for CAM1 out of g-home, taken into the new group.
        Text qr = new Text();
        sdk.getUserInstance().createOwnerChangeQR("g-home", CAM1, qr);
        runUntil(qr::done, 5000);
        // Owner-change links end in "&flag=30", share links in "&flag=20".
        assertTrue(qr.value, qr.value.endsWith("&flag=30"));
        Result moved = new Result();
        sdk.getUserInstance().changeDeviceOwner(qr.value, gid, moved);
        runUntil(moved::done, 3000);
        assertTrue(moved.success);
        assertEquals(gid, cloud.camera(CAM1).groupId);

        assertTrue(run(r -> group.removeDevice(CAM2, r)).success);
        assertTrue(run(group::deleteGroup).success);
        assertEquals(null, cloud.group(gid));
        assertFalse(cloud.cameras.containsKey(CAM2));
    }

    /** Cancelling a group creation while the link keeps refusing it stops the attempts. */
    @Test
    public void cancelledCreateGroupStopsRetrying() throws Exception {
        CloudState cloud = CloudState.get();
        CloudState.setFault("createNewGroup", CloudState.Fault.refuse(ErrorEnum.ERR.intValue(), 5));
        ITask task = sdk.getGroupManagerInstance().createGroup("Office", null, new ICreateGroupCallback() {
            @Override public void onSuccess(String groupId, String groupToken) { }
            @Override public void onError(int errorCode) { }
        });
        runFor(50);
        assertEquals(Integer.valueOf(1), cloud.calls.get("createNewGroup"));
        task.cancelRequest();
        // 1.5 seconds leaves room for a retry; the count still being 1 afterwards shows the
        // cancelled task made no further attempt.
        Thread.sleep(1500);
        runFor(50);
        assertEquals(Integer.valueOf(1), cloud.calls.get("createNewGroup"));
    }

    @Test
    public void groupAndShareErrors() throws Exception {
        CloudState cloud = CloudState.get();
        // Removing someone who is not a member; adding a camera the account does not hold.
        IZJViewerGroup home = sdk.newGroupInstance("g-home");
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), run(r -> home.removeUser("u-9999", r)).error);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), run(r -> home.addDevice("cam-zzz", r)).error);
        CloudState.setFault("createNewGroup", CloudState.Fault.answerError(ErrorEnum.ERR.intValue()));
        int[] err = {0};
        sdk.getGroupManagerInstance().createGroup("X", null, new ICreateGroupCallback() {
            @Override public void onSuccess(String groupId, String groupToken) { }
            @Override public void onError(int errorCode) { err[0] = errorCode; }
        });
        runFor(300);
        assertEquals(ErrorEnum.ERR.intValue(), err[0]);

        // A share QR with a wrong group token: the server's code is passed on.
        Text badToken = new Text();
        sdk.getUserInstance().createDeviceShareQR("g-home", "wrong", badToken);
        runUntil(badToken::done, 5000);
        assertEquals(Integer.valueOf(StandInWebServer.INVALID_CODE), badToken.error);
        // An unknown share link.
        Result unknown = new Result();
        sdk.getUserInstance().shareDeviceByQR(web.baseUrl() + "share/bring?code=nope&flag=20", unknown);
        runUntil(unknown::done, 5000);
        assertEquals(Integer.valueOf(StandInWebServer.INVALID_CODE), unknown.error);
        // Owner-change QR for a camera that is not in the group.
        Text notHere = new Text();
        sdk.getUserInstance().createOwnerChangeQR("g-shop", CAM1, notHere);
        runUntil(notHere::done, 5000);
        assertEquals(Integer.valueOf(StandInWebServer.NOT_IN_GROUP), notHere.error);
        // The server failing: ERR.
        web.failNext(500);
        Text down = new Text();
        sdk.getUserInstance().createOwnerChangeQR("g-home", CAM1, down);
        runUntil(down::done, 5000);
        assertEquals(Integer.valueOf(ErrorEnum.ERR.intValue()), down.error);
        assertEquals("g-home", cloud.camera(CAM1).groupId);
    }
}
