package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.activator.IZJAPDirectActivator;
import com.evlevio.smarthome.viewer.api.activator.IZJQRActivator;
import com.evlevio.smarthome.viewer.api.activator.builder.APDirectActivatorBuilder;
import com.evlevio.smarthome.viewer.api.activator.builder.QRActivatorBuilder;
import com.evlevio.smarthome.viewer.api.activator.callback.IAPDirectActivatorListener;
import com.evlevio.smarthome.viewer.api.activator.callback.IQRActivatorListener;
import com.evlevio.smarthome.viewer.api.addDevice.wifi.ConnectWifiManager;
import com.evlevio.smarthome.viewer.bean.config.WiFiBean;
import com.evlevio.smarthome.viewer.callback.IGetDidByLicenseCallback;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.cloud.CloudState;

/** QR and AP-direct activation (to a chosen group) to the listeners, and the device id by license. */
public class SdkActivationTest extends CloudSdkTest {

    /** Records what an activator reports, in order. */
    static final class Events implements IQRActivatorListener, IAPDirectActivatorListener {
        final List<String> log = new ArrayList<>();
        String qr;
        List<WiFiBean> wifi;

        @Override public void onQRCodeSuccess(String msg) { qr = msg; log.add("qr"); }
        @Override public void onDirectSuccess(String deviceId) { log.add("direct " + deviceId); }
        @Override public void onGetWiFiList(List<WiFiBean> list) { wifi = list; log.add("wifi"); }
        @Override public void onConnectWiFi(String deviceId, String wifiName) { log.add("joined " + deviceId + " " + wifiName); }
        @Override public void onActiveSuccess(String deviceId) { log.add("active " + deviceId); }
        @Override public void onAddedBySelf(String deviceId, String ownerId) { log.add("self " + deviceId); }
        @Override public void onAddedByOther(String deviceId, String other) { log.add("other " + deviceId + " " + other); }
        @Override public void onError(int errorCode) { log.add("error " + errorCode); }

        String last() {
            return log.isEmpty() ? null : log.get(log.size() - 1);
        }
    }

    @Test
    public void qrAndApDirectActivation() throws Exception {
        CloudState cloud = CloudState.get();

        // QR: the code names the home Wi-Fi and a bind code for the group; the new camera reads it.
        Events qr = new Events();
        IZJQRActivator qrActivator = sdk.getActivatorFactory().newQRActivator(new QRActivatorBuilder()
                .setSsid("HomeNet").setPassword("secret-pass").setGroupId("g-home").setListener(qr));
        qrActivator.createQRCode();
        runFor(300);
        JSONObject content = new JSONObject(qr.qr);
        assertEquals("HomeNet", content.getString("ssid"));
        assertEquals("bc-g-home", content.getString("groupToken"));
        cloud.cameraScansQR("cam-new-01", qr.qr);
        runFor(300);
        assertEquals(List.of("qr", "joined cam-new-01 HomeNet", "active cam-new-01"), qr.log);
        assertEquals("g-home", cloud.camera("cam-new-01").groupId);
        assertNull("adding stops with the result", cloud.addingFor);

        // AP-direct: the phone is on the camera's hotspot; it gets the Wi-Fi list, then the home Wi-Fi.
        cloud.phoneOnHotspot = "IPC-OTHER01";
        Events ap = new Events();
        IZJAPDirectActivator direct = sdk.getActivatorFactory().newAPDirectActivator(new APDirectActivatorBuilder()
                .setContext(RuntimeEnvironment.getApplication()).setListener(ap));
        direct.startDirect();
        runFor(300);
        direct.getWiFiList();
        runUntil(() -> ap.wifi != null, 3000);
        assertEquals("HomeNet", ap.wifi.get(0).getWifiSSID());
        direct.startConfig("HomeNet", "secret-pass");
        runUntil(() -> ap.log.size() == 4, 3000);
        assertEquals(List.of("direct cam-other-01", "wifi", "joined cam-other-01 HomeNet",
                "other cam-other-01 Other"), ap.log);
        assertTrue("the hotspot link is closed", cloud.apLinks.isEmpty());

        // License look-up: a camera already in this account.
        String[] found = new String[1];
        sdk.getUserInstance().getDeviceIdByLicense("LIC-NEW01", new IGetDidByLicenseCallback() {
            @Override public void onSuccess(String deviceId) { found[0] = "free " + deviceId; }
            @Override public void isBinding() { found[0] = "mine"; }
            @Override public void isBindOtherOwner(String ownerName) { found[0] = "other " + ownerName; }
            @Override public void onError(int errorCode) { found[0] = "error " + errorCode; }
        });
        runFor(300);
        assertEquals("mine", found[0]);
    }

    @Test
    public void activationErrorsAndAChosenGroup() throws Exception {
        runFor(300);
        CloudState cloud = CloudState.get();

        // QR for a group not in the account: no bind code, no QR code.
        Events badGroup = new Events();
        sdk.getActivatorFactory().newQRActivator(new QRActivatorBuilder().setSsid("HomeNet")
                .setPassword("secret-pass").setGroupId("g-nope").setListener(badGroup)).createQRCode();
        runFor(300);
        assertEquals(List.of("error " + ErrorEnum.ERR.intValue()), badGroup.log);

        // AP-direct with the phone on no camera hotspot: the check fails.
        Events noHotspot = new Events();
        sdk.getActivatorFactory().newAPDirectActivator(new APDirectActivatorBuilder().setListener(noHotspot)).startDirect();
        runFor(300);
        assertEquals(List.of("error " + ErrorEnum.ERR.intValue()), noHotspot.log);

        // AP-direct into a chosen group: the Wi-Fi list or Wi-Fi asked before startDirect is an
        // error; then the camera joins and is bound to that group.
        cloud.phoneOnHotspot = "IPC-NEW01";
        Events shop = new Events();
        IZJAPDirectActivator toShop = sdk.getActivatorFactory().newAPDirectActivator(
                new APDirectActivatorBuilder().setGroupId("g-shop").setListener(shop));
        toShop.getWiFiList();
        toShop.startConfig("HomeNet", "secret-pass");
        toShop.startDirect();
        runFor(300);
        toShop.startConfig("HomeNet", "secret-pass");
        runFor(500);
        assertEquals(List.of("error " + ErrorEnum.ERR.intValue(), "error " + ErrorEnum.ERR.intValue(), "direct cam-new-01",
                "joined cam-new-01 HomeNet", "active cam-new-01"), shop.log);
        assertEquals("g-shop", cloud.camera("cam-new-01").groupId);

        // QR read by a camera already bound to this account: added by self.
        Events self = new Events();
        sdk.getActivatorFactory().newQRActivator(new QRActivatorBuilder().setSsid("HomeNet")
                .setPassword("secret-pass").setGroupId("g-shop").setGroupToken("bc-g-shop").setListener(self)).createQRCode();
        cloud.cameraScansQR("cam-new-01", self.qr);
        runFor(300);
        assertEquals("self cam-new-01", self.last());

        // AP-direct with a wrong Wi-Fi password: the camera never joins, the wait runs out.
        Events wrong = new Events();
        IZJAPDirectActivator direct = sdk.getActivatorFactory().newAPDirectActivator(
                new APDirectActivatorBuilder().setTimeOut(1000).setListener(wrong));
        direct.startDirect();
        runFor(300);
        direct.startConfig("HomeNet", "bad-pass");
        runFor(1200);
        assertEquals(List.of("direct cam-new-01", "error " + ErrorEnum.TIME_OUT.intValue()), wrong.log);

        // An unknown license.
        int[] error = {0};
        sdk.getUserInstance().getDeviceIdByLicense("LIC-NONE", new IGetDidByLicenseCallback() {
            @Override public void onSuccess(String deviceId) { }
            @Override public void isBinding() { }
            @Override public void isBindOtherOwner(String ownerName) { }
            @Override public void onError(int errorCode) { error[0] = errorCode; }
        });
        runFor(300);
        assertEquals(ErrorEnum.ERR.intValue(), error[0]);
    }

    @Test
    public void hotspotScanThatNeverFindsTheCameraEndsInTimeOut() {
        // No scan result names the camera's hotspot: after the 60 polls the scan ends in an error.
        Result scan = new Result();
        ConnectWifiManager.getInstances().scanWifiList("IPC-NONE01", scan);
        runFor(600_000);
        assertFalse(scan.success);
        assertEquals(Integer.valueOf(ErrorEnum.TIME_OUT.intValue()), scan.error);
    }
}
