/*
 * Covers the start-up route and the account flows: splash, guide and login routing, version
 * prompts at launch, login with a saved state, activation by code, forgotten-password reset, and
 * the phone confirmation screen. Splash checks the release on the server and shows a toast or the
 * update screen. After a delay it routes by the first-run flag and the saved login, and the tests
 * advance the main looper by two seconds to pass that delay. Code-based flows read the code the
 * server last sent with lastCode. The countdown on the code screen is passed by idling 61 seconds.
 */
package com.alravio.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alravio.guard.helper.SharedPreferencesHelper;
import com.alravio.guard.view.ConfirmSendVerifyCode;
import com.alravio.guard.view.FirstActiveActivity;
import com.alravio.guard.view.FogertPassworVerifyCode;
import com.alravio.guard.view.ForgetPassword;
import com.alravio.guard.view.GuideActivity;
import com.alravio.guard.view.LoginActivity;
import com.alravio.guard.view.MainActivity;
import com.alravio.guard.view.ResetPassword;
import com.alravio.guard.view.SetPasswordActivity;
import com.alravio.guard.view.SplashActivity;
import com.alravio.guard.view.SurePhoneActivity;
import com.alravio.guard.view.VerifyCodeActivity;
import com.alravio.guard.view.VerifyCodeAgainActivity;
import com.alravio.guard.view.VersionUpdate;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartAndAccountTest extends AppTestBase {

    /**
     * Toasts are reset before each launch, so waitForToast cannot match a toast left by an earlier
     * launch in the same test.
     */
    private static SplashActivity launch() {
        ShadowToast.reset();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void launchShowsTheServerMessageThenRoutesByFirstRunAndLoginState() {
        SplashActivity splash = launch();
        // The release-check toast comes first, and routing then waits for the delay.
        waitForToast("已是最新版本");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // On the first launch splash goes to the guide and finishes itself.
        GuideActivity guide = next(splash, GuideActivity.class);
        assertTrue(splash.isFinishing());
        // The guide's start button leads to login.
        tap(guide, R.id.guide_start_btn);
        next(guide, LoginActivity.class);

        // The second launch skips the guide, since the first run is now recorded.
        SplashActivity second = launch();
        waitForToast("已是最新版本");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(second, LoginActivity.class);

        // With a saved login, a launch goes straight to main.
        saveLogin();
        SplashActivity third = launch();
        waitForToast("已是最新版本");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(third, MainActivity.class);
    }

    @Test
    public void launchWithANewerReleaseShowsItAndLaterResumesRouting() throws Exception {
        // A bundle version above the app's makes splash open VersionUpdate instead of showing the
        // toast.
        server.release().put("BundleVersion", 2).put("Version", "1.1");
        SplashActivity splash = launch();
        VersionUpdate update = next(splash, VersionUpdate.class);
        assertEquals("最新版本：1.1", text(update, R.id.version_name_tv));
        tap(update, R.id.version_later_btn);
        // Choosing later and returning the result lets splash resume its delayed routing, here to
        // the guide on a fresh first run.
        returnResult(splash, update);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(splash, GuideActivity.class);
    }

    @Test
    public void launchWithoutAnAnswerSaysTheNetworkIsWeakThenRoutes() throws Exception {
        // Without an answer, splash still routes after the weak-network toast, so an unreachable
        // server does not hold the user on splash.
        server.offline = true;
        SplashActivity splash = launch();
        waitForToast("亲，网络不太给力");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(splash, GuideActivity.class);

        // So does a release that comes without its fixes.
        server.offline = false;
        // Removing Bugfix from a newer release gives the no-answer toast and routing instead of
        // VersionUpdate.
        server.release().put("BundleVersion", 2).remove("Bugfix");
        SplashActivity second = launch();
        waitForToast("亲，网络不太给力");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(second, GuideActivity.class);
    }

    @Test
    public void loginChecksTheFieldsThenTheServerAndSavesTheState() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Fields are checked locally in order: empty user name, then its format, then empty
        // password.
        tap(login, R.id.login_login);
        assertEquals("用户名不能为空", toast());
        // A 7-digit name fails here even though verifyTelephone accepts a bare 7-digit number, so
        // login applies a different rule.
        type(login, R.id.login_username, "1380000");
        tap(login, R.id.login_login);
        assertEquals("用户名不符合规则", toast());
        type(login, R.id.login_username, PHONE);
        tap(login, R.id.login_login);
        assertEquals("密码不能为空", toast());
        type(login, R.id.login_password, "wrong");
        // Typing into the password field shows its clear button.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_pwd_cleanedittext).getVisibility());
        tap(login, R.id.login_login);
        // The server's refusal shows a toast and keeps the login screen open.
        waitForToast("手机号或密码错误");
        assertFalse(login.isFinishing());

        // The clear button empties the password field.
        tap(login, R.id.login_pwd_cleanedittext);
        assertEquals("", text(login, R.id.login_password));
        type(login, R.id.login_password, PASSWORD);
        tap(login, R.id.login_login);
        // Success opens main and saves the login state as "1" together with the phone number.
        next(login, MainActivity.class);
        assertEquals("1", SharedPreferencesHelper.getIntance().getLoginState().getLoginState());
        assertEquals(PHONE, SharedPreferencesHelper.getIntance().getLoginState().getTelephone());

        // A later login screen fills in the saved number and signs in on its own with the saved
        // password, going straight to main.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(PHONE, text(again, R.id.login_username));
        next(again, MainActivity.class);

        // The password changed elsewhere: the saved one fails, and the one typed in is saved.
        server.account(PHONE).put("Password", "654321");
        // Reset so that the refusal checked next is this screen's own automatic attempt.
        ShadowToast.reset();
        LoginActivity stale = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The new screen tries the saved password as it opens, and the refusal keeps it open for
        // input.
        waitForToast("手机号或密码错误");
        type(stale, R.id.login_password, "654321");
        tap(stale, R.id.login_login);
        next(stale, MainActivity.class);
        assertEquals("654321", SharedPreferencesHelper.getIntance().getLoginState().getPassword());
    }

    @Test
    public void activationSendsChecksResendsTheCodeAndSetsThePassword() {
        String phone = "13700000009";
        FirstActiveActivity active = Robolectric.buildActivity(FirstActiveActivity.class).setup().get();
        type(active, R.id.first_active_username, phone);
        tap(active, R.id.first_active_btn_active);
        // Activation sends a code and opens the code screen showing the number.
        VerifyCodeActivity verify = next(active, VerifyCodeActivity.class);
        assertEquals(phone, text(verify, R.id.verify_code_number));

        // During the countdown the resend control does nothing and opens no screen.
        tap(verify, R.id.verify_code_again);
        assertNull("no resend while the countdown runs", shadowOf(verify).getNextStartedActivity());
        // Idling 61 seconds passes the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The code sent so far is kept so it can be offered as a wrong code after the resend.
        String first = server.lastCode(phone);
        tap(verify, R.id.verify_code_again);
        // Resending goes through a confirmation screen, and its result back on the code screen
        // shows the resend toast.
        VerifyCodeAgainActivity again = next(verify, VerifyCodeAgainActivity.class);
        tap(again, R.id.verify_code_again_again);
        waitFor(again::isFinishing);
        returnResult(verify, again);
        assertEquals("验证码重新发送成功", toast());

        // The first code is typed only if the resend produced a different one, and otherwise "x"
        // is typed, so the entry is wrong either way.
        type(verify, R.id.verify_code_et_code, first.equals(server.lastCode(phone)) ? "x" : first);
        tap(verify, R.id.verify_code_btn_next);
        // The server refuses it, and the latest code is accepted next.
        waitForToast("验证码错误");
        type(verify, R.id.verify_code_et_code, server.lastCode(phone));
        tap(verify, R.id.verify_code_btn_next);
        SetPasswordActivity set = next(verify, SetPasswordActivity.class);
        type(set, R.id.set_password_pwd_et, "abc123");
        // Mismatched passwords are rejected locally, before any request.
        type(set, R.id.set_password_et_pwdagain, "abc124");
        tap(set, R.id.set_password_loginnow);
        assertEquals("两次输入密码不相同", toast());
        type(set, R.id.set_password_et_pwdagain, "abc123");
        tap(set, R.id.set_password_loginnow);
        // A matching pair sets the password on the server, opens main and stores the number as
        // logged in.
        next(set, MainActivity.class);
        assertEquals("abc123", server.account(phone).optString("Password"));
        assertEquals(phone, SharedPreferencesHelper.getIntance().getLoginState().getTelephone());
    }

    @Test
    public void forgottenPasswordIsResetThroughTheSentCode() {
        ForgetPassword forget = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        // Three digits fail the phone rule before any confirmation opens.
        type(forget, R.id.parent_tel_et, "138");
        tap(forget, R.id.active_btn);
        assertEquals("电话号码不符合规则", toast());
        type(forget, R.id.parent_tel_et, PHONE);
        tap(forget, R.id.active_btn);
        // A valid number opens a confirm screen showing it. Confirming and returning the result
        // leads to the code screen.
        ConfirmSendVerifyCode confirm = next(forget, ConfirmSendVerifyCode.class);
        assertEquals(PHONE, text(confirm, R.id.confirm_phonenumber));
        tap(confirm, R.id.confirm_send_verify_code_btn);
        returnResult(forget, confirm);
        FogertPassworVerifyCode verify = next(forget, FogertPassworVerifyCode.class);

        // A three-character code fails the local check.
        type(verify, R.id.verify_code_et, "123");
        tap(verify, R.id.next_btn);
        assertEquals("验证码不符合要求", toast());
        // The code the server last sent passes and opens the reset screen.
        type(verify, R.id.verify_code_et, server.lastCode(PHONE));
        tap(verify, R.id.next_btn);
        ResetPassword reset = next(verify, ResetPassword.class);
        // Five characters fail the 6-to-12 length rule even when both fields match.
        type(reset, R.id.password_et, "12345");
        type(reset, R.id.password_again_et, "12345");
        tap(reset, R.id.reset_password_loginnow_btn);
        assertEquals("密码长度是6-12位", toast());
        type(reset, R.id.password_et, "654321");
        type(reset, R.id.password_again_et, "654321");
        tap(reset, R.id.reset_password_loginnow_btn);
        // A valid password is saved on the server, and the user lands in main.
        next(reset, MainActivity.class);
        assertEquals("654321", server.account(PHONE).optString("Password"));
    }

    @Test
    public void aRefusedResetCodeLeavesNoProgressDialogOverTheScreen() {
        // The reset screen is opened directly with a code the server refuses, skipping the earlier
        // steps.
        Intent intent = new Intent().putExtra("PhoneNumber", PHONE).putExtra("VerificationCode", "000000");
        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class, intent).setup().get();
        type(reset, R.id.password_et, "654321");
        type(reset, R.id.password_again_et, "654321");
        tap(reset, R.id.reset_password_loginnow_btn);
        waitForToast("验证码错误");
        // Dialog id 1 must be gone once the refusal arrives, so a failed request closes the
        // progress dialog it opened.
        assertNull(shadowOf(reset).getDialogById(1));
    }

    @Test
    public void surePhoneShowsTheNumberAndGoesOnToTheCodeThatCanBeSentAgain() {
        String phone = "13700000008";
        // This screen reads the number from the extra "phoneNumber", spelled differently from the
        // "PhoneNumber" extra the reset screen takes.
        Intent intent = new Intent().putExtra("phoneNumber", phone);
        Activity sure = Robolectric.buildActivity(SurePhoneActivity.class, intent).setup().get();
        assertEquals(phone, text(sure, R.id.sure_phone_number));
        tap(sure, R.id.sure_phone_sure);
        // Confirming opens the same code screen as activation, with the same number.
        VerifyCodeActivity verify = next(sure, VerifyCodeActivity.class);
        assertEquals(phone, text(verify, R.id.verify_code_number));
        // After the countdown a resend is possible, and the server records a code for this number.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        tap(verify, R.id.verify_code_again);
        VerifyCodeAgainActivity again = next(verify, VerifyCodeAgainActivity.class);
        tap(again, R.id.verify_code_again_again);
        waitFor(again::isFinishing);
        assertNotNull(server.lastCode(phone));
    }
}
