/*
 * Lets the user send feedback made of a phone number and a message. It checks both and sends them
 * with loadAction(62). A type 62 result with code 0 closes the screen. When a number is known, the
 * phone field shows a masked form while its tag carries the full number, and any edit replaces the
 * tag with the typed text.
 */
package com.galrerio.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrerio.network.ApiCaller;
import com.galrerio.util.AppUtils;

import plus.app.tgn.R;

@SuppressLint("ValidFragment")
public class FeedbackFragment extends BaseFragment {

    EditText contentInput, phoneInput;
    Button submitButton;
    TextView titleView;

    @SuppressLint("ValidFragment")
    public FeedbackFragment(Context context, android.support.v4.app.FragmentManager fragmentManager) {
        // Keeps the given fragment manager in the inherited manager field.
        this.manager = fragmentManager;
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onResult(int type, Object object) {
        super.onResult(type, object);
        // The loader is hidden for any result type, before the switch runs.
        hideLoading();

        switch (type) {

            case 62:
                // If the result object is null the code stays -1. Only 0 closes the screen, and
                // any other code leaves the user on the form.
                int errorCode = -1;
                if (object != null)
                    errorCode = (Integer) object;
                if (errorCode == 0) {
                    goBack();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pan mode shifts the window instead of resizing it when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        submitButton = (Button) view.findViewById(R.id.btnOk);
        phoneInput = (EditText) view.findViewById(R.id.edtPhoneNumb);
        contentInput = (EditText) view.findViewById(R.id.edtMs);
        phoneInput.setNextFocusForwardId(R.id.edtMs);
        if (AppUtils.hasMsisdn()) {
            phoneInput.setText(AppUtils.getMaskedPhoneNumber());
            // The masked text is only for display. The full number in the tag is what submit
            // reads.
            phoneInput.setTag(AppUtils.phoneNumber);
        }
        // the tag holds the number actually sent
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // After any edit the tag matches the visible text, so editing a prefilled masked
                // number sends the edited masked text, not AppUtils.phoneNumber.
                phoneInput.setTag("" + s);
            }
        });

        titleView = (TextView) view.findViewById(R.id.tvTitle);
        view.findViewById(R.id.imgBtnback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goBack();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no tag set, concatenation gives the text "null", and that is what
                // isValidPhoneNumber checks.
                String dialNumb = "" + phoneInput.getTag();
                String content = "" + contentInput.getText();
                if (!AppUtils.isValidPhoneNumber(dialNumb)) {
                    showToast("Số điện thoại nhập không hợp lệ. Vui lòng thử lại ");
                    return;
                }
                // The allowed length is 4 to 200 characters, both ends included: 3 characters are
                // rejected and 200 are accepted.
                if (content.length() < 4 || content.length() > 200) {
                    showToast("Góp ý của bạn không được nhỏ hơn 4 ký tự và nhiều hơn 200 ký tự ");
                    return;
                }
                // Both checks have passed by this point. The number and text are sent as action
                // 62, and onResult handles the reply.
                new ApiCaller(FeedbackFragment.this).loadAction(62, dialNumb, content);

            }
        });
        return view;
    }

}
