/*
 * Tests the login paths of the main screen: a number handed out by the network, login by a texted
 * code on one network, register-then-password on others, and refusal of bad numbers and codes.
 * Each test drives the login or register fragment through its fields and OK button, then checks
 * toasts, AppUtils.phoneNumber and the "msisdn" preference, whose flag after the semicolon is 1
 * for a handed-out number and 0 after a login.
 */
package com.galrerio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galrerio.activity.ActivityMain;
import com.galrerio.fragment.LoginFragment;
import com.galrerio.fragment.RegisterFragment;
import com.galrerio.util.AppUtils;
import com.galrerio.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import plus.app.tgn.R;

public class LoginTest extends AccountAppTest {

	@Test
	public void injectedNumberGreetsAndOffersRegistration() throws Exception {
		// The server returns this number to getMsisdn, so the app knows the user without a login
		// and offers registration instead.
		server.setInjectedMsisdn("0912000001");
		start();
		waitFor(() -> requested("checkMsisdnStatus/?msisdn=0912000001"));
		idle();
		assertEquals("Xin chào : 091200xxxx", text(R.id.tvUsername));
		assertEquals("Đăng ký", text(R.id.tvBtnLogin));
		// A handed-out number is saved with flag 1.
		assertEquals("0912000001;1", PrefsHelper.getString("msisdn", activity, ""));
	}

	@Test
	public void otpLoginFromTheMenu() throws Exception {
		start();
		assertEquals("Đăng nhập", text(R.id.tvBtnLogin));
		tap(activity.findViewById(R.id.imgBtnLogin));
		assertTrue(ActivityMain.getCurrentFragment() instanceof LoginFragment);
		type(R.id.edtPhoneNumb, "0912000002");
		tapOk();
		// The server must have made a code for the number and the form must show its code field
		// before the code is typed.
		waitFor(() -> server.lastOtp("0912000002") != null && screen(R.id.vgPass).getVisibility() == View.VISIBLE);
		type(R.id.edtPass, server.lastOtp("0912000002"));
		tapOk();
		waitFor(() -> "0912000002".equals(AppUtils.phoneNumber));
		waitFor(() -> PrefsHelper.getString("msisdn", activity, "").equals("0912000002;0"));
		assertEquals("Đăng nhập thành công", ShadowToast.getTextOfLatestToast());
	}

	void tapOk() throws Exception {
		tap(screen(R.id.btnOk));
	}

	/**
	 * A running activity is reused, so a second login in the same test goes through the same
	 * screen.
	 */
	void openLogin(String number) throws Exception {
		if (activity == null)
			start();
		activity.findViewById(R.id.imgBtnLogin).performClick();
		idle();
		type(R.id.edtPhoneNumb, number);
		tapOk();
	}

	@Test
	public void otherNetworksRegisterThenLogInByPassword() throws Exception {
		openLogin("0961000003");
		// This number gets a dialog whose first button leads to registration, with the number
		// carried into the form.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		idle();
		assertTrue(ActivityMain.getCurrentFragment() instanceof RegisterFragment);
		assertEquals("0961000003", "" + ((TextView) screen(R.id.edtPhoneNumb)).getText());
		type(R.id.edtPass, "secret1");
		type(R.id.edtRePass, "secret1");
		tapOk();
		toast("Bạn chưa đồng ý điều khoản sử dụng dịch vụ.");
		// Accepting the terms clears that error; the password rules are then checked one at a
		// time.
		screen(R.id.tvTermsOfUse).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		type(R.id.edtPass, "abc");
		tapOk();
		toast("Mật khẩu không hợp lệ , mật khẩu phải có ít nhất 6 ký tự và không chứa ký tự đặc biệt . Vui lòng thử lại ");
		type(R.id.edtPass, "secret2");
		tapOk();
		toast("Mật khẩu và nhắc lại mật khẩu không giống nhau . Vui lòng thử lại ");
		type(R.id.edtPass, "secret1");
		tapOk();
		waitFor(() -> "0961000003".equals(AppUtils.phoneNumber) && requested("customerLogin/?msisdn=0961000003"));
		toast("Đăng nhập thành công !");
		assertEquals("0961000003;0", PrefsHelper.getString("msisdn", activity, ""));

		// signOut clears only the app's state; the server still knows the registered number, so
		// the next login asks for its password.
		signOut();
		openLogin("0961000003");
		waitFor(() -> screen(R.id.vgPass).getVisibility() == View.VISIBLE);
		toast("Vui lòng nhập mật khẩu");
		type(R.id.edtPass, "secret9");
		tapOk();
		waitFor(() -> "Sai mật khẩu".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, AppUtils.phoneNumber);
		type(R.id.edtPass, "secret1");
		tapOk();
		waitFor(() -> "0961000003".equals(AppUtils.phoneNumber));
		// the password goes in the request's body, not in its URL
		assertFalse(requested("secret"));
	}

	@Test
	public void badNumbersAndCodesAreRefused() throws Exception {
		// "12345" fails the app's own check, so no code field appears.
		openLogin("12345");
		toast("Số điện thoại nhập không đúng . Vui lòng thử lại ");
		assertEquals(View.GONE, screen(R.id.vgPass).getVisibility());
		type(R.id.edtPhoneNumb, "0912000004");
		tapOk();
		waitFor(() -> screen(R.id.vgPass).getVisibility() == View.VISIBLE);
		// An empty code is refused by the app itself, while "x" goes to the server, which refuses
		// it and leaves the user signed out.
		tapOk();
		toast("Mã OTP nhập vào không đúng . Vui lòng thử lại");
		type(R.id.edtPass, "x");
		tapOk();
		waitFor(() -> "Mã xác thực không đúng".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, AppUtils.phoneNumber);
	}
}
