package com.gd.freetrial;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.views.activity.Main;
import com.gd.freetrial.views.activity.RegisteredLoginActivity;
import com.gd.freetrial.views.fragmet.Login;
import com.gd.freetrial.views.fragmet.Registered;
import com.gd.freetrial.views.view.floatinglabel.FloatingLabelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 and 9: login and register (RegisteredLoginActivity, Login, Registered). */
public class LoginRegisterTest extends AppTestSupport {

    /** Opens Main logged out and taps the user page's login ("0") or register ("1") button. */
    private Main main;

    private RegisteredLoginActivity openFromUserPage(int button) throws Exception {
        main = Robolectric.buildActivity(Main.class).setup().get();
        Screen.waitCount(main, R.id.button_login, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.state_false).getVisibility() == View.VISIBLE;
            }
        });
        main.findViewById(button).performClick();
        return open(Screen.started(main, RegisteredLoginActivity.class));
    }

    private static RegisteredLoginActivity open(Intent intent) throws Exception {
        RegisteredLoginActivity screen = Robolectric.buildActivity(RegisteredLoginActivity.class, intent).setup().get();
        Screen.waitCount(screen, R.id.btn_now_registered, 1);
        return screen;
    }

    private static RegisteredLoginActivity open(String code) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisteredLoginActivity.class);
        intent.putExtra("code", code);
        return open(intent);
    }

    /** The page of the fragment of this class. */
    private static View page(AppCompatActivity screen, Class<? extends Fragment> cls) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(cls.getName());
    }

    private static void type(View page, int id, String text) {
        ((FloatingLabelView) page.findViewById(id)).input.setText(text);
    }

    /** Taps the button and waits for the toast. */
    private static void tap(View page, int button, String toast) throws Exception {
        ShadowToast.reset();
        page.findViewById(button).performClick();
        Screen.waitToast(toast);
    }

    private void waitUserPage(final String phone) throws Exception {
        Screen.waitText(main, R.id.text_username, phone);
        assertEquals(View.VISIBLE, main.findViewById(R.id.state_true).getVisibility());
    }

    @Test
    public void loginClosesScreenAndRefreshesUserPageAndCart() throws Exception {
        String phone = signUp("secret1");
        request(IConstant.GET_ADD_TO_SHOP_CART + "pid=2008&color_id=1&size_id=F&quantity=1", null);
        request(IConstant.GET_LOGOUT, null);

        RegisteredLoginActivity screen = openFromUserPage(R.id.button_login);
        View login = page(screen, Login.class);
        type(login, R.id.input_username, phone);
        type(login, R.id.input_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(finishing(screen));
        waitUserPage(phone);
        Screen.waitText(main, R.id.money, "总计(共1件)：￥69.00");
    }

    @Test
    public void registerWithSmsCodeClosesScreen() throws Exception {
        RegisteredLoginActivity screen = openFromUserPage(R.id.button_registered);
        View reg = page(screen, Registered.class);
        String phone = newPhone();
        type(reg, R.id.input_phonenumber, phone);
        reg.findViewById(R.id.button_getcode).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.startsWith("验证码已发送：");
            }
        });
        String code = ShadowToast.getTextOfLatestToast().substring("验证码已发送：".length());
        type(reg, R.id.input_code, code);
        type(reg, R.id.input_password, "secret1");
        type(reg, R.id.input_confirm_password, "secret1");
        reg.findViewById(R.id.sp_item_cb).performClick();
        reg.findViewById(R.id.btn_now_registered).performClick();
        waitFor(finishing(screen));
        waitUserPage(phone);
    }

    /** The rule: the login checks and their messages, then the server's refusal. */
    @Test
    public void loginFieldChecks() throws Exception {
        String phone = signUp("secret1");
        View login = page(open("0"), Login.class);
        tap(login, R.id.btn_login, "请将登录信息补全");
        type(login, R.id.input_username, "1234");
        type(login, R.id.input_password, "secret1");
        tap(login, R.id.btn_login, "无效的手机号码");
        type(login, R.id.input_username, phone);
        type(login, R.id.input_password, "12345");
        tap(login, R.id.btn_login, "密码长度为6~18位");
        type(login, R.id.input_password, "1234567890123456789");
        tap(login, R.id.btn_login, "密码长度为6~18位");
        type(login, R.id.input_password, "secret2");
        tap(login, R.id.btn_login, "密码错误");
    }

    /** The rule: the register checks and their messages, in the order the screen makes them. */
    @Test
    public void registerFieldChecks() throws Exception {
        View reg = page(open("1"), Registered.class);
        tap(reg, R.id.button_getcode, "请输入手机号码");
        type(reg, R.id.input_phonenumber, "1234");
        tap(reg, R.id.button_getcode, "无效的手机号码");

        type(reg, R.id.input_code, "12345");
        type(reg, R.id.input_password, "secret1");
        type(reg, R.id.input_confirm_password, "secret1");
        // agreement not ticked
        tap(reg, R.id.btn_now_registered, "请将信息补全");
        reg.findViewById(R.id.sp_item_cb).performClick();
        tap(reg, R.id.btn_now_registered, "无效的手机号码");
        type(reg, R.id.input_phonenumber, newPhone());
        type(reg, R.id.input_code, "12a4");
        tap(reg, R.id.btn_now_registered, "无效的验证码");
        type(reg, R.id.input_code, "12345");
        type(reg, R.id.input_password, "12345");
        type(reg, R.id.input_confirm_password, "12345");
        tap(reg, R.id.btn_now_registered, "密码长度为6~18位");
        type(reg, R.id.input_password, "secret1");
        type(reg, R.id.input_confirm_password, "secret2");
        tap(reg, R.id.btn_now_registered, "两次输入的密码不一致");
        // the checks pass; the server refuses a code it never sent
        type(reg, R.id.input_confirm_password, "secret1");
        tap(reg, R.id.btn_now_registered, "验证码错误");
    }

    /** The rule: after a code request the button waits 60 s, counting down, then offers a new code. */
    @Test
    public void codeCountdown() throws Exception {
        View reg = page(open("1"), Registered.class);
        type(reg, R.id.input_phonenumber, newPhone());
        Button getCode = (Button) reg.findViewById(R.id.button_getcode);
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取(59)秒", getCode.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("重新获取(29)秒", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    private static Callable<Boolean> finishing(final RegisteredLoginActivity screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        };
    }
}
