package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.IZJViewerUser;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import org.junit.Test;

import stubs.cloud.CloudState;

/** S2: third-party login, isLogin, logout, and a login the cloud refuses. */
public class SdkAccountTest extends CloudSdkTest {

    @Test
    public void loginThenLogout() {
        IZJViewerUser user = sdk.getUserInstance();
        assertFalse(user.isLogin());

        Result login = new Result();
        user.loginByThirdParty(AccountTypeEnum.PLATFORM_VERIFICATION, "third-uid", "third-token", login);
        runFor(300);
        assertTrue(login.success);
        assertTrue(user.isLogin());
        assertEquals("u-1001", user.getUserId());

        Result logout = new Result();
        user.logout(logout);
        runFor(300);
        assertTrue(logout.success);
        assertFalse(user.isLogin());
    }

    @Test
    public void refusedLoginReachesOnError() {
        int refused = ErrorEnum.UTOKEN_NOT_EXIST.intValue();
        CloudState.setFault("loginByThirdParty", CloudState.Fault.answerError(refused));
        Result login = new Result();
        sdk.getUserInstance().loginByThirdParty(AccountTypeEnum.PLATFORM_VERIFICATION, "third-uid", "bad-token", login);
        runFor(300);
        assertFalse(login.success);
        assertEquals(Integer.valueOf(refused), login.error);
        assertFalse(sdk.getUserInstance().isLogin());
        assertNull(sdk.getUserInstance().getUserToken());
    }
}
