/*
 * Phone-based sign-in screen that moves through its steps according to a mode stored as the login
 * button's tag. A click reads that tag and starts the matching ApiCaller request, with this
 * fragment as the listener. onResult receives the call code and result and hides the loading
 * indicator. It then either switches the form through setMode, offers registration, or finishes
 * the login. The typed phone number is kept in AppUtils.shareUrlPrefix between steps, so later
 * requests and the success path can reuse it.
 */
package com.galrerio.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrerio.activity.ActivityBase;
import com.galrerio.activity.ActivityMain;
import com.galrerio.network.ApiCaller;
import com.galrerio.util.AppUtils;
import com.galrerio.util.DialogUtils;

import plus.app.tgn.R;

/**
 * The views are assigned only in onCreateView, so they stay null until the layout has been
 * inflated.
 */
public class LoginFragment extends BaseFragment {
	Button loginButton;
	EditText phoneInput, passwordInput, repeatPasswordInput;
	ViewGroup passwordContainer, repeatPasswordContainer;
	TextView titleText;
	
	/**
	 * The context argument is not used. Only the fragment manager is kept, and it is later handed
	 * to RegisterFragment.
	 */
	public LoginFragment(Context context, android.support.v4.app.FragmentManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void updateUI() {		
	}
	
	/**
	 * Stores mode in the button's tag, where the click handler reads it back as a string: 0 asks
	 * for an OTP code, 1 asks for a password, and 2 adds the repeat-password field for
	 * registration. If it is called before onCreateView has found the views, it returns without
	 * changing anything.
	 */
	void setMode(int mode) {
		
		if (loginButton == null || phoneInput == null || passwordInput == null || repeatPasswordInput == null)
			return;
		
		loginButton.setTag(mode);
		switch(mode) {
		case 0:
		case 1:
			phoneInput.setNextFocusForwardId(R.id.edtPass);
			passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			passwordInput.setHint(mode == 0 ? "Nhập mã OTP" : "Nhập mật khẩu");
			// Adding the constants equals a bitwise OR because they share no bits: TYPE_CLASS_TEXT
			// (1) plus TYPE_TEXT_VARIATION_PASSWORD (128) gives 129, a masked text field. Mode 0
			// gets a number keypad instead.
			passwordInput.setInputType(mode == 0 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
			
			passwordContainer.setVisibility(View.VISIBLE);
			repeatPasswordContainer.setVisibility(View.GONE);
			loginButton.setText("Đăng nhập");
			break;
		case 2:
			// Focus moves to the password field, and its forward focus points to the repeat field,
			// so the keyboard's done action lands on the last input.
			passwordInput.requestFocus();
			passwordInput.setNextFocusForwardId(R.id.edtRePass);
			repeatPasswordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordInput.setHint("Nhập mật khẩu");
			
			passwordContainer.setVisibility(View.VISIBLE);
			repeatPasswordContainer.setVisibility(View.VISIBLE);
			loginButton.setText("Đăng ký");
			titleText.setText("Đăng ký");
			break;
		}
	};
	
	@Override
	public void onResult(int callCode, Object result) {
		super.onResult(callCode, result);
		// The indicator is hidden before any branch runs, so early returns and codes not handled
		// here still clear it; the result of the register request 61 falls through the switch with
		// only this effect.
		hideLoading();
		
		int code = 0;
		
		switch(callCode) {
		// This is the answer to the OTP request sent in mode 0. Only a code of 0 continues; list
		// 23 is then requested and the number is saved.
		case 32:
			if (result == null)
				return;
			// Every branch casts the result to Integer, so a result of any other type would throw
			// ClassCastException.
			code = (Integer) result;
			if (code != 0)
				return;
		
			new ApiCaller(this).loadList(23);
			AppUtils.saveMsisdn(getContext());
			break;
			
		// This is the answer to the phone check. A code of 0 switches to OTP entry; any other code
		// sends request 59 with the stored number and an empty second argument.
		case 31:
			if (result == null)
				return;
			code = (Integer) result;
			
			if (code == 0) {
				setMode(0);
			} else {
				new ApiCaller(this).loadRelated(59, "" + AppUtils.shareUrlPrefix, "", -1);
			}
			break;
			
		// This is the answer to the password login. On 0, the stored number becomes
		// AppUtils.phoneNumber and is saved, and list 28 is requested through
		// ActivityBase.instance so that its result goes to the activity rather than to this
		// screen, which closes on goBack. On failure, the stored number is cleared and isLoggedIn
		// is reset.
		case 60:
			if (result == null)
				return;
			code = (Integer) result;
			
			if (code == 0) {
				AppUtils.phoneNumber = AppUtils.shareUrlPrefix;
				showToast("Đăng nhập thành công !");
				AppUtils.msisdnLoaded = true;
				AppUtils.saveMsisdn(getContext());
				
				new ApiCaller(ActivityBase.instance).loadList(28);
				goBack();
			} else {
				AppUtils.shareUrlPrefix = "";
				AppUtils.isLoggedIn = false;				
			}
			break;
			
		// This is the answer to request 59. A code of 0 switches to password entry; any other code
		// opens the registration prompt.
		case 59:
			if (result == null)
				return;
			code = (Integer) result;
			
			if (code == 0) {
				setMode(1);
				showToast("Vui lòng nhập mật khẩu");
			} else {	//phone not yet exists
				DialogUtils.showConfirmDialog(getContext(), "Thông báo", "Số điện thoại của bạn chưa có trên hệ thống , đăng ký để có thể sử dụng toàn bộ tiện ích của app nhé ? ", "Đăng ký", "Đóng", new DialogUtils.ConfirmListener() {					
					@Override
					public void onConfirm(Dialog dialog, int button) {
						// btn1 opens RegisterFragment and btn2 only closes the dialog. Any other
						// id returns before dismiss, so the dialog stays on screen.
						switch (button) {
						case R.id.btn1:
							ActivityMain.showFragment(new RegisterFragment(getContext(), manager), false);				
							break;
						case R.id.btn2:
							
							break;
						default:
							return;
						}
						dialog.dismiss();
					}
				});
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ADJUST_PAN pans the window when the keyboard opens, instead of resizing the layout.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		View rootView = inflater.inflate(R.layout.fragment_login, container, false);
		
		loginButton = (Button) rootView.findViewById(R.id.btnOk);
		phoneInput = (EditText) rootView.findViewById(R.id.edtPhoneNumb);
		passwordInput = (EditText) rootView.findViewById(R.id.edtPass);
		repeatPasswordInput = (EditText) rootView.findViewById(R.id.edtRePass);
		passwordContainer = (ViewGroup) rootView.findViewById(R.id.vgPass);
		repeatPasswordContainer = (ViewGroup) rootView.findViewById(R.id.vgRePass);
		titleText = (TextView) rootView.findViewById(R.id.tvTitle);
		
		rootView.findViewById(R.id.imgBtnback).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				// Concatenating with "" gives the tag's string form, so the integer set by setMode
				// compares as "0", "1" or "2". A tag whose string form is "" selects the
				// phone-existence check.
				String mode = "" + clickedView.getTag();
				String phoneNumb = "" + phoneInput.getText();
				String pass = "" + passwordInput.getText();
				String rePass = "" + repeatPasswordInput.getText();
				
				// Every click overwrites the stored number with the current text, before any
				// validation runs.
				AppUtils.shareUrlPrefix = phoneNumb;
				if (mode.equals(""))	{//check phone number existed
					if (!AppUtils.isValidPhoneNumber(phoneNumb)) {	//Phone num: invalid
						showToast("Số điện thoại nhập không đúng . Vui lòng thử lại ");
					} else {
						AppUtils.Carrier carrier = AppUtils.detectCarrier(getContext(), phoneNumb);
						// isLoggedIn is set true only when detectCarrier reports the vina carrier
						// for this number.
						boolean internetActive = carrier == AppUtils.Carrier.vina;
						
						AppUtils.isLoggedIn = internetActive;
						new ApiCaller(LoginFragment.this).loadList(31);
					}					
				} else {	//login or register
					if (mode.equals("0")) {	//login by OTP
						// Any non-empty text is accepted here and sent as request 32.
						if (pass.equals("")) {	//confirmCode: invalid
							showToast("Mã OTP nhập vào không đúng . Vui lòng thử lại");
						} else {
							showLoading();
							new ApiCaller(LoginFragment.this).loadPage(32, pass, -1);
						}
					} else if (mode.equals("1")) {	//login by password
						if (!AppUtils.isValidPhoneNumber(phoneNumb))
							showToast("Số điện thoại nhập không đúng . Vui lòng thử lại ");
						else if (!AppUtils.isValidUsername( pass))
							showToast("Mật khẩu không đúng . Vui lòng thử lại ");
						else {
							showLoading();
							new ApiCaller(LoginFragment.this).loadRelated(60, phoneNumb, pass, -1);
						}
					} else if (mode.equals("2")) {	//register
						// Registration checks the phone number and password the same way mode 1
						// does, and also requires the repeat field to match exactly before request
						// 61 is sent.
						if (!AppUtils.isValidPhoneNumber(phoneNumb))
							showToast("Số điện thoại nhập không đúng . Vui lòng thử lại ");
						else if ( !AppUtils.isValidUsername( pass)) {
							showToast("Mật khẩu không hợp lệ , mật khẩu phải có ít nhất 6 ký tự và không chứa ký tự đặc biệt . Vui lòng thử lại ");
						} else if (!pass.equals( rePass)) {
							showToast("Mật khẩu và nhắc lại mật khẩu không giống nhau . Vui lòng thử lại ");
						} else {
							showLoading();
							new ApiCaller(LoginFragment.this).loadRelated(61, phoneNumb, pass, -1);
						}
					}
				}
			}
		});
		
		return rootView;
	}

	
}
