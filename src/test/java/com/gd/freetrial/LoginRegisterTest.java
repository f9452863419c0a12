/*
 * Runs the login and register pages of RegisteredLoginActivity under Robolectric, with accounts
 * and carts set up through AppTestSupport helpers. openFromUserPage and open build the screen and
 * store Main, the screen and its controller in fields, so each test calls one of them before
 * relying on those fields. The tests cover a login that refreshes the user page and cart, a
 * registration with its 60-second code countdown driven by the main looper's clock, late answers
 * that arrive after the screen is closed, and each field check's toast in the order the screen
 * makes them.
 */
package com.gd.freetrial;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.views.activity.Main;
import com.gd.freetrial.views.activity.RegisteredLoginActivity;
import com.gd.freetrial.views.activity.SetUpActivity;
import com.gd.freetrial.views.fragmet.Login;
import com.gd.freetrial.views.fragmet.Registered;
import com.gd.freetrial.views.view.floatinglabel.FloatingLabelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login and register (RegisteredLoginActivity, Login, Registered). */
public class LoginRegisterTest extends AppTestSupport {

    /**
     * Set by openFromUserPage and read by the later waits on the user page.
     */
    private Main main;
    /**
     * Controller of the last screen built by open; tests use it to destroy that screen while
     * requests are still out.
     */
    private ActivityController<RegisteredLoginActivity> screenController;
    private RegisteredLoginActivity screen;

    /** Opens Main logged out, taps the user page's login or register button and opens that screen's page. */
    private View openFromUserPage(int button, Class<? extends Fragment> page) throws Exception {
        main = Robolectric.buildActivity(Main.class).setup().get();
        // One login button on the user page shows it has come up logged out before the tap.
        waitCount(main, R.id.button_login, 1);
        main.findViewById(button).performClick();
        // Builds the screen from the intent Main started, so it gets the same extras a real tap
        // passes.
        return open(started(main, RegisteredLoginActivity.class), page);
    }

    private View open(Intent intent, Class<? extends Fragment> page) throws Exception {
        screenController = Robolectric.buildActivity(RegisteredLoginActivity.class, intent).setup();
        screen = screenController.get();
        // The register button is the readiness mark whichever page is asked for; the loop then
        // returns the view of the first fragment of the requested class.
        waitCount(screen, R.id.btn_now_registered, 1);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        // No fragment of that class was found, so the failure names the class.
        throw new AssertionError(page.getName());
    }

    /**
     * Writes into the input field held by the FloatingLabelView, not into the label view itself.
     */
    private static void type(View page, int id, String text) {
        ((FloatingLabelView) page.findViewById(id)).input.setText(text);
    }

    private static void tap(View page, int button, String toast) throws Exception {
        // Clears earlier toasts so an identical message left by a previous tap cannot satisfy the
        // wait.
        ShadowToast.reset();
        page.findViewById(button).performClick();
        waitFor(toast(toast));
    }

    /** Moves the clock on second by second, as the countdown sees it. */
    private static void seconds(int n) {
        // One-second steps let each tick the countdown schedules run at its own time; the final
        // idle runs whatever is due once the last step ends.
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginClosesScreenAndRefreshesUserPageAndCart() throws Exception {
        // The account is made, given a cart row, then logged out on the server, so the app starts
        // logged out with that row waiting.
        String phone = signUp("secret1");
        CartTest.addToCart("2008,1,F,1");
        request(IConstant.GET_LOGOUT, null);

        View login = openFromUserPage(R.id.button_login, Login.class);
        type(login, R.id.input_username, phone);
        type(login, R.id.input_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFinishing(screen);
        waitText(main, R.id.text_username, phone);
        // A total for that one row, read after the login, shows the cart reloaded for the new
        // session.
        waitText(main, R.id.money, "总计(共1件)：￥69.00");
    }

    /** After a code request the button counts 60 s down, then offers a new code;
     *  a countdown still running when the screen closes stops with it. Logging out then reaches
     *  the cart, which the register told of the new session. */
    @Test
    public void registerWithSmsCodeAndCountdownThenLogOut() throws Exception {
        View reg = openFromUserPage(R.id.button_registered, Registered.class);
        String phone = newPhone();
        type(reg, R.id.input_phonenumber, phone);
        Button getCode = (Button) reg.findViewById(R.id.button_getcode);
        getCode.performClick();
        seconds(1);
        assertEquals("重新获取(59)秒", getCode.getText().toString());
        // 1 + 57 = 58 s gone leaves 2 s, so the button is still counting and disabled.
        seconds(57);
        assertTrue(getCode.getText().toString().startsWith("重新获取("));
        assertFalse(getCode.isEnabled());
        // Three more seconds make 61, past the 60-second countdown, so the original text and
        // enabled state return.
        seconds(3);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // a new code; the code request's answer shows it (the server's stand-in for the SMS)
        ShadowToast.reset();
        getCode.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送：");
            }
        });
        // The code is the toast text after its fixed prefix.
        type(reg, R.id.input_code, ShadowToast.getTextOfLatestToast().substring("验证码已发送：".length()));
        type(reg, R.id.input_password, "secret1");
        type(reg, R.id.input_confirm_password, "secret1");
        // Ticks the agreement box; left unticked, the register checks stop at the incomplete-info
        // message.
        reg.findViewById(R.id.sp_item_cb).performClick();
        reg.findViewById(R.id.btn_now_registered).performClick();
        waitFinishing(screen);
        waitText(main, R.id.text_username, phone);
        // Destroys the screen while the countdown started by the second code request is still
        // running.
        screenController.destroy();
        // Runs the clock past a full 60 s with the screen gone; any tick that threw would fail the
        // test.
        seconds(61);

        Activity setUp = open(SetUpActivity.class);
        setUp.findViewById(R.id.button_exit).performClick();
        waitFinishing(setUp);
        waitFor(idle());   // the logout's broadcasts reach the user page and the cart
    }

    /** A login, or a code request, and the screen closed at once (back): their late answers are dropped. */
    @Test
    public void screenClosedBeforeTheAnswer() throws Exception {
        String phone = signUp("secret1");
        // A "code" extra of "0" opens the Login page and "1" opens Registered, as the tests below
        // also use it.
        View login = open(new Intent(RuntimeEnvironment.getApplication(), RegisteredLoginActivity.class)
                .putExtra("code", "0"), Login.class);
        type(login, R.id.input_username, phone);
        type(login, R.id.input_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // Closes the screen through pause, stop and destroy right after the click, before the
        // answer can arrive.
        screenController.pause().stop().destroy();
        View reg = open(new Intent(RuntimeEnvironment.getApplication(), RegisteredLoginActivity.class)
                .putExtra("code", "1"), Registered.class);
        type(reg, R.id.input_phonenumber, newPhone());
        reg.findViewById(R.id.button_getcode).performClick();
        screenController.pause().stop().destroy();
        // Gives both late answers time to arrive after the screens are gone; the test passes as
        // long as nothing throws.
        pause(1500);
    }

    /** The login checks and their messages, then the server's refusal. */
    @Test
    public void loginFieldChecks() throws Exception {
        String phone = signUp("secret1");
        View login = open(new Intent(RuntimeEnvironment.getApplication(), RegisteredLoginActivity.class)
                .putExtra("code", "0"), Login.class);
        // All fields empty give the first message; each later tap fixes one field so the next
        // check in order is reached.
        tap(login, R.id.btn_login, "请将登录信息补全");
        type(login, R.id.input_username, "1234");
        type(login, R.id.input_password, "secret1");
        tap(login, R.id.btn_login, "无效的手机号码");
        type(login, R.id.input_username, phone);
        type(login, R.id.input_password, "12345");
        tap(login, R.id.btn_login, "密码长度为6~18位");
        type(login, R.id.input_password, "secret2");
        // A wrong password of valid length passes every local check and is refused by the server.
        tap(login, R.id.btn_login, "密码错误");
    }

    /** The register checks and their messages, in the order the screen makes them. */
    @Test
    public void registerFieldChecks() throws Exception {
        View reg = open(new Intent(RuntimeEnvironment.getApplication(), RegisteredLoginActivity.class)
                .putExtra("code", "1"), Registered.class);
        // Without a phone number the code request is stopped before the format check.
        tap(reg, R.id.button_getcode, "请输入手机号码");
        type(reg, R.id.input_phonenumber, "1234");
        tap(reg, R.id.button_getcode, "无效的手机号码");
        type(reg, R.id.input_code, "12345");
        type(reg, R.id.input_password, "secret1");
        type(reg, R.id.input_confirm_password, "secret1");
        // Code, phone and passwords are filled but the box is unticked, and that check comes
        // before the phone check.
        tap(reg, R.id.btn_now_registered, "请将信息补全");
        reg.findViewById(R.id.sp_item_cb).performClick();
        tap(reg, R.id.btn_now_registered, "无效的手机号码");
        type(reg, R.id.input_phonenumber, newPhone());
        type(reg, R.id.input_code, "12a4");
        // A letter in the code fails the code check.
        tap(reg, R.id.btn_now_registered, "无效的验证码");
        type(reg, R.id.input_code, "12345");
        type(reg, R.id.input_password, "12345");
        type(reg, R.id.input_confirm_password, "12345");
        // Five characters is below the six-character minimum named in the message.
        tap(reg, R.id.btn_now_registered, "密码长度为6~18位");
        type(reg, R.id.input_password, "secret1");
        type(reg, R.id.input_confirm_password, "secret2");
        tap(reg, R.id.btn_now_registered, "两次输入的密码不一致");
        // the checks pass; the server refuses a code it never sent
        type(reg, R.id.input_confirm_password, "secret1");
        tap(reg, R.id.btn_now_registered, "验证码错误");
    }
}
