/*
 * Exercises the viewer SDK's user account against the stubbed cloud: third-party, e-mail and
 * mobile sign-in, sign-out, sign-up with and without a code, password reset, binding an address,
 * account deletion, user cards and refused sign-ins. Each test makes an asynchronous SDK call
 * through one of the helpers at the end of the class. The helper wraps the callback in a Result or
 * Got, calls runFor(300), and only then does the test assert on what arrived. Verification codes
 * are read back from CloudState.sentCodes, and faults are injected through CloudState.setFault, so
 * a test's steps depend on the stub's state left by earlier steps.
 */
package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlevio.smarthome.viewer.api.IZJViewerUser;
import com.evlevio.smarthome.viewer.bean.config.UserVCardBean;
import com.evlevio.smarthome.viewer.callback.IGetUserIdCallback;
import com.evlevio.smarthome.viewer.callback.IRefreshVcardCallback;
import com.evlevio.smarthome.viewer.constant.AccountTypeEnum;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;
import com.evlevio.smarthome.viewer.constant.VerifyCodePlatEnum;
import com.evlevio.smarthome.viewer.constant.VerifyCodeTypeEnum;

import org.junit.Test;

import java.util.function.Consumer;

import stubs.cloud.CloudState;

/** Sign-in (third party, e-mail, mobile), sign-out, sign-up, the account by e-mail and mobile, user cards, refused sign-ins. */
public class SdkAccountTest extends CloudSdkTest {

    /**
     * Boxed so that assertEquals compares it with the Integer error fields of Result and Got
     * through equals.
     */
    static final Integer ERR = ErrorEnum.ERR.intValue();

    /**
     * Each test here starts signed out, as the first assertion of loginThenLogout checks.
     */
    @Override
    boolean signsIn() {
        return false;
    }

    @Test
    public void loginThenLogout() {
        IZJViewerUser user = sdk.getUserInstance();
        assertFalse(user.isLogin());

        assertTrue(run(r -> user.loginByThirdParty(AccountTypeEnum.PLATFORM_VERIFICATION, "u-1001", "tok-u-1001", r)).success);
        assertTrue(user.isLogin());
        assertEquals("u-1001", user.getUserId());
        assertEquals("demo@example.com", user.getOwnerVCardInfo().getEmail());

        assertTrue(run(user::logout).success);
        assertFalse(user.isLogin());
        // Signing out clears the cached owner card as well as the login flag.
        assertNull(user.getOwnerVCardInfo());
    }

    @Test
    public void refusedLoginsReachOnError() throws InterruptedException {
        IZJViewerUser user = sdk.getUserInstance();
        Result badToken = run(r -> user.loginByThirdParty(AccountTypeEnum.PLATFORM_VERIFICATION, "u-1001", "bad-token", r));
        // A known user with a wrong token is told apart from an unknown user, which gets the plain
        // ERR on the next call.
        assertEquals(Integer.valueOf(ErrorEnum.UTOKEN_NOT_EXIST.intValue()), badToken.error);
        Result unknown = run(r -> user.loginByThirdParty(AccountTypeEnum.PLATFORM_VERIFICATION, "u-9999", "tok-u-9999", r));
        assertEquals(ERR, unknown.error);
        assertFalse(user.isLogin());
        assertNull(user.getUserToken());

        // A start refused while the link is not ready is tried again after a second (a real-time RxJava timer).
        CloudState.setFault("loginByThirdParty", CloudState.Fault.refuse(ErrorEnum.ERR.intValue(), 1));
        Result login = new Result();
        user.loginByThirdParty(AccountTypeEnum.PLATFORM_VERIFICATION, "u-1001", "tok-u-1001", login);
        // 300 ms is less than the one-second retry delay, so the callback must not have fired yet.
        runFor(300);
        assertFalse(login.done());
        runUntil(login::done, 5000);
        assertTrue(login.success);
        // Four calls are the two refused sign-ins above, the start refused by the fault, and its
        // retry.
        assertEquals(Integer.valueOf(4), CloudState.get().calls.get("loginByThirdParty"));
        assertTrue(user.isLogin());
    }

    /** A new account by e-mail: the code sent, register, a wrong password refused, sign in, user id, delete. */
    @Test
    public void emailAccountRegisterLoginDelete() {
        IZJViewerUser user = sdk.getUserInstance();
        String mail = "new@example.com";
        assertTrue(run(r -> user.getVerifyCodeByEmail(mail, VerifyCodeTypeEnum.REGIST, r)).success);
        // The wrong code is refused while the address is still free, so the next registration with
        // the real code can succeed.
        assertEquals(ERR, run(r -> user.registerByEmail(mail, "pw-1", "not-the-code", 0, r)).error);
        String code = CloudState.get().sentCodes.get(mail);
        assertTrue(run(r -> user.registerByEmail(mail, "pw-1", code, 0, r)).success);
        // Once registered, the address can no longer get a REGIST code.
        assertEquals(Integer.valueOf(ErrorEnum.ERR_EXIST.intValue()),
                run(r -> user.getVerifyCodeByEmail(mail, VerifyCodeTypeEnum.REGIST, r)).error);

        assertEquals(ERR, run(r -> user.loginByEmail(mail, "pw-2", r)).error);
        assertTrue(run(r -> user.loginByEmail(mail, "pw-1", r)).success);
        String userId = user.getUserId();
        // Looking up the address must give the id of the account that just signed in with it.
        assertEquals(userId, userIdOf(r -> user.getUserIdByEmail(mail, r)).value);

        assertTrue(run(user::deleteAccount).success);
        assertFalse(user.isLogin());
        // After deletion the address maps to no account.
        assertEquals(ERR, userIdOf(r -> user.getUserIdByEmail(mail, r)).error);
    }

    /** E-mail sign-up without a code registers the address (held once), which then signs in with its password. */
    @Test
    public void emailSignUpWithoutCode() {
        IZJViewerUser user = sdk.getUserInstance();
        String mail = "new.user@example.org";
        // The second registration of the same address below is refused with ERR_EXIST, so the
        // address is held once whatever the password.
        assertTrue(run(r -> user.registerByEmail(mail, "pw-new-1", r)).success);
        assertEquals(Integer.valueOf(ErrorEnum.ERR_EXIST.intValue()), run(r -> user.registerByEmail(mail, "pw-new-2", r)).error);
        assertTrue(run(r -> user.loginByEmail(mail, "pw-new-1", r)).success);
    }

    /** A user's card carries the nickname of the account with that id; an id with no account is refused. */
    @Test
    public void userCardsFollowTheAccounts() {
        IZJViewerUser user = sdk.getUserInstance();
        assertTrue(run(r -> user.loginByThirdParty(AccountTypeEnum.PLATFORM_VERIFICATION, "u-1001", "tok-u-1001", r)).success);
        // u-2002 is the account whose nickname is "Other".
        assertEquals("Other", cardOf(user, "u-2002").value);
        Got<String> unknown = cardOf(user, "u-9999");
        assertEquals(ERR, unknown.error);
        assertNull(unknown.value);
    }

    /** The account by mobile: a password reset with the code sent, sign in, lookup, and binding an address. */
    @Test
    public void mobileAccountResetLoginBind() {
        IZJViewerUser user = sdk.getUserInstance();
        VerifyCodePlatEnum plat = VerifyCodePlatEnum.ZJSDK;
        assertTrue(run(r -> user.getVerifyCodeByMobile("86", "13800001001", VerifyCodeTypeEnum.RESETPSWD, plat, r)).success);
        // Mobile codes are keyed as country code, a dash, then the number.
        String code = CloudState.get().sentCodes.get("86-13800001001");
        assertTrue(run(r -> user.resetPasswordByMobile("86", "13800001001", "new-pass", code, plat, r)).success);
        // After the reset the old password is refused.
        assertEquals(ERR, run(r -> user.loginByMobile("86", "13800001001", "demo-pass-1", r)).error);
        assertTrue(run(r -> user.loginByMobile("86", "13800001001", "new-pass", r)).success);
        assertEquals("u-1001", user.getUserId());
        // Looking up another account's number works while signed in as u-1001.
        assertEquals("u-2002", userIdOf(r -> user.getUserIdByMobile("86", "13800002002", r)).value);

        // Another account's number cannot be bound; a free address can, with its code.
        assertEquals(Integer.valueOf(ErrorEnum.ERR_EXIST.intValue()),
                run(r -> user.getVerifyCodeByMobile("86", "13800002002", VerifyCodeTypeEnum.BIND, plat, r)).error);
        assertTrue(run(r -> user.getVerifyCodeByEmail("demo2@example.com", VerifyCodeTypeEnum.BIND, r)).success);
        String bindCode = CloudState.get().sentCodes.get("demo2@example.com");
        assertTrue(run(r -> user.bindEmail("demo2@example.com", bindCode, r)).success);
        assertEquals("demo2@example.com", user.getOwnerVCardInfo().getEmail());
    }

    /**
     * Hands a fresh Result to the call as its callback, and waits with runFor(300) so success or
     * error has arrived before the caller reads it.
     */
    private static Result run(Consumer<Result> call) {
        Result r = new Result();
        call.accept(r);
        runFor(300);
        return r;
    }

    /**
     * Gets the nickname from a refreshed card into the Got, or the error code on failure. The
     * value stays null on error, as userCardsFollowTheAccounts checks.
     */
    private static Got<String> cardOf(IZJViewerUser user, String userId) {
        Got<String> got = new Got<>();
        user.refreshUserVCardInfo(userId, new IRefreshVcardCallback() {
            @Override
            public void onGetUserVcardInfo(UserVCardBean card) {
                got.set(card.getNickName());
            }

            @Override
            public void onError(int errorCode) {
                got.fail(errorCode);
            }
        });
        runFor(300);
        return got;
    }

    /**
     * Turns an IGetUserIdCallback into a Got, so the id lookups by e-mail and by mobile share one
     * helper.
     */
    private static Got<String> userIdOf(Consumer<IGetUserIdCallback> call) {
        Got<String> got = new Got<>();
        call.accept(new IGetUserIdCallback() {
            @Override
            public void onSuccess(String userId) {
                got.set(userId);
            }

            @Override
            public void onError(int errorCode) {
                got.fail(errorCode);
            }
        });
        runFor(300);
        return got;
    }
}
