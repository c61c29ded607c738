/*
 * Registration screen built on the login layout. OK first checks the terms checkbox, then the
 * phone number, password and repeat, and sends request 61. A 0 result to 61 sends request 60 with
 * the same phone and password. A 0 result to 60 marks the number loaded, saves it, asks the
 * activity to load list 28 and closes the screen. The checkbox state lives only in imgChx's tag,
 * "ok" or "cancel", set by tapping it or by the terms dialog.
 */
package com.galrerio.fragment;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerio.activity.ActivityBase;
import com.galrerio.network.ApiCaller;
import com.galrerio.util.AppUtils;
import com.galrerio.util.DialogUtils;

import plus.app.tgn.R;

public class RegisterFragment extends BaseFragment {

    Button btnOk;
    EditText edtPhone;
    EditText edtPass;
    EditText edtRePass;

    ViewGroup vgRePass;
    ViewGroup vgPass;

    TextView tvTitle;

    public RegisterFragment(Context context, android.support.v4.app.FragmentManager fm) {

        manager = fm;
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onResult(int id, Object obj) {
        // The indicator is hidden for every id, including results that are null or unknown.
        super.onResult(id, obj);
        hideLoading();

        switch (id) {
            case 60:
                if (obj == null)
                    return;
                // The result is cast to Integer, and only 0 counts as success.
                if ((Integer) obj == 0) {
                    // shareUrlPrefix holds the phone number stored when OK was pressed.
                    AppUtils.phoneNumber = AppUtils.shareUrlPrefix;
                    showToast("Đăng nhập thành công !");
                    AppUtils.msisdnLoaded = true;
                    AppUtils.saveMsisdn(getContext());
                    // The activity is the listener, since this fragment closes on the next line.
                    new ApiCaller(ActivityBase.instance).loadList(28);
                    goBack();
                } else {
                    // A failed result clears the stored number, so the next screen starts with an
                    // empty phone field.
                    AppUtils.shareUrlPrefix = "";
                    AppUtils.isLoggedIn = false;
                }
                break;
            case 61:
                if (obj == null)
                    return;
                if ((Integer) obj == 0) {
                    AppUtils.phoneNumber = AppUtils.shareUrlPrefix;
                    // The password is read from the field again when this result arrives, not kept
                    // from the first request.
                    new ApiCaller(this).loadRelated(60, AppUtils.phoneNumber+"", edtPass.getText() + "", -1);

                } else {
                    AppUtils.shareUrlPrefix = "";
                }
                break;

            case 32:
                if (obj == null)
                    return;
                if ((Integer) obj == 0) {

                    new ApiCaller(this).loadList(23);
                    AppUtils.saveMsisdn(getContext());
                }

                break;
        }
    }


    /**
     * Shows both password groups, focuses the password field, moves focus forward to the repeat
     * field and ends with a Done key there.
     */
    void setupRegisterView() {
        edtPass.requestFocus();
        edtPass.setNextFocusForwardId(R.id.edtRePass);
        edtRePass.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Only the first password field gets a masked input type here.
        edtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edtPass.setHint("Nhập mật khẩu");

        vgPass.setVisibility(View.VISIBLE);
        vgRePass.setVisibility(View.VISIBLE);
        btnOk.setText("Đăng ký");

        tvTitle.setText("Đăng ký");
    }


    ImageView imgChx;

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // ADJUST_PAN pans the window to keep the focused field above the keyboard instead of
        // resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        android.view.View view = inflater.inflate(R.layout.fragment_login, container, false);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        edtPhone = (EditText) view.findViewById(R.id.edtPhoneNumb);
        edtPass = (EditText) view.findViewById(R.id.edtPass);
        edtRePass = (EditText) view.findViewById(R.id.edtRePass);
        vgPass = (ViewGroup) view.findViewById(R.id.vgPass);
        vgRePass = (ViewGroup) view.findViewById(R.id.vgRePass);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        // Prefills the phone number typed last time, or leaves the field empty after a failed
        // attempt.
        edtPhone.setText(AppUtils.shareUrlPrefix);
        view.findViewById(R.id.imgBtnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });


        setupRegisterView();

        imgChx = (ImageView) view.findViewById(R.id.imgChx);
        ((View) imgChx.getParent()).setVisibility(View.VISIBLE);
        imgChx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag;
                // The tag starts null, and "" + null gives "null", so the first tap sets it to
                // "ok" with the checked image.
                if (("" + view.getTag()).equals("ok")) {
                    tag = "cancel";
                    imgChx.setImageResource(R.drawable.chx_none);
                } else {
                    tag = "ok";
                    imgChx.setImageResource(R.drawable.chx_ok);
                }
                view.setTag(tag);

            }
        });

        TextView tvTermsOfUse = (TextView) view.findViewById(R.id.tvTermsOfUse);
        tvTermsOfUse.setText(Html.fromHtml("<font color='black'>Tôi đồng ý với</font><font color='blue'> điều khoản sử dụng</font>"), TextView.BufferType.SPANNABLE);


        tvTermsOfUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's buttons set the screen's own checkbox, reached through
                // RegisterFragment.this because the callback's imgChx parameter shadows the field.
                DialogUtils.showSlawDialog(getContext(), new DialogUtils.CheckImageListener() {
                    @Override
                    public void onCheckImage(Dialog dialog, int id, ImageView imgChx) {

                        String tag = "" + imgChx.getTag();
                        dialog.dismiss();
                        switch (id) {


                            // The dialog is dismissed first; an id other than these two leaves the
                            // checkbox unchanged.
                            case R.id.btn_ok:

                                RegisterFragment.this.imgChx.setImageResource(R.drawable.chx_ok);
                                RegisterFragment.this.imgChx.setTag("ok");
                                break;

                            case R.id.btn_cancel:
                                RegisterFragment.this.imgChx.setImageResource(R.drawable.chx_none);
                                RegisterFragment.this.imgChx.setTag("cancel");


                                break;
                        }
                    }
                });

            }
        });
        btnOk.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                String tag;

                tag = "" + v.getTag();
                String phone = edtPhone.getText() + "";
                String pass = edtPass.getText() + "";
                String rePass = edtRePass.getText() + "";
                // A checkbox never touched has a null tag, read as "null", so the form is refused
                // until it is set to "ok".
                if(!"ok".equals(""+imgChx.getTag())){
                    showToast("Bạn chưa đồng ý điều khoản sử dụng dịch vụ.");
                    return;
                }

                // The number is stored before it is checked, so even an invalid number is
                // prefilled when the screen opens again.
                AppUtils.shareUrlPrefix = phone;
                // Checks run in order and stop at the first failure, which shows a toast and sends
                // nothing.
                if (!AppUtils.isValidPhoneNumber(phone)) {
                    showToast("Số điện thoại nhập không đúng . Vui lòng thử lại ");
                } else if (!AppUtils.isValidUsername(pass)) {
                    showToast("Mật khẩu không hợp lệ , mật khẩu phải có ít nhất 6 ký tự và không chứa ký tự đặc biệt . Vui lòng thử lại ");
                } else if (!pass.equals(rePass)) {
                    showToast("Mật khẩu và nhắc lại mật khẩu không giống nhau . Vui lòng thử lại ");
                } else {
                    // The indicator is hidden again in onResult when the 61 result arrives.
                    showLoading();

                    new ApiCaller(RegisterFragment.this).loadRelated(61, phone, pass, -1);
                }
            }
        });
        return view;
    }


}
