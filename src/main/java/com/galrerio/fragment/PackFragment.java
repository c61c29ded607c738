/*
 * Lists the entries of AppUtils.searchHistory as registered packs, each with a cancel link, and
 * the AppUtils.downloadQueue entries whose name is not in that list as packs that can be
 * registered. Cancelling goes through a confirm dialog and sends action 30. The type 30 result
 * requests list 23, and the type 23 result redraws both lists. Registering opens a web page
 * through ActivityMain.showWebPage, and only when a phone number is known.
 */
package com.galrerio.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerio.activity.ActivityBase;
import com.galrerio.activity.ActivityMain;
import com.galrerio.network.ApiCaller;
import com.galrerio.util.AppUtils;
import com.galrerio.util.DialogUtils;

import plus.app.tgn.R;

public class PackFragment extends BaseFragment {
    TextView statusView;
    ViewGroup registeredContainer, packsContainer;

    public PackFragment(Context context, android.support.v4.app.FragmentManager fragmentManager) {
        // Keeps the given fragment manager in the inherited manager field.
        this.manager = fragmentManager;
    }

    /**
     * The status line depends only on whether the list is empty. The container is cleared first,
     * so repeated calls never show a pack twice.
     */
    private void showRegisteredPacks() {
        if (AppUtils.searchHistory.size() == 0) {
            statusView.setText("Bạn chưa đăng ký gói dịch vụ nào");
        } else {
            statusView.setText("Bạn đang sử dụng gói dịch vụ :");
        }

        registeredContainer.removeAllViews();
        for (int i = 0; i < AppUtils.searchHistory.size(); i++) {
            final TextView packView = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so this top gap of 10 is not scaled for screen density.
            params.setMargins(0, 10, 0, 0);
            packView.setLayoutParams(params);
            // getDimension already returns pixels, so the size is applied in the pixel unit to
            // avoid scaling it twice.
            packView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_14));
            // The tag carries the pack name used in the dialog message and in the cancel request.
            packView.setTag(AppUtils.searchHistory.get(i));
            packView.setText(Html.fromHtml("<font color='black'>" + AppUtils.searchHistory.get(i) + "(miễn cước 3G)</font> - <u><a><font color='red'>Hủy</font></u>"), TextView.BufferType.SPANNABLE);
            packView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.showConfirmDialog(
                            getContext(),
                            "Thông báo", "Bạn có muốn hủy gói cước " + packView.getTag() + " không ?",
                            "Hủy gói",
                            "Đóng", new DialogUtils.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog, int which) {
                                    // btn1 sends the cancel request and btn2 only closes the
                                    // dialog. Any other id returns early, so the dialog stays
                                    // open.
                                    switch (which) {
                                        case R.id.btn1:
                                            ActivityBase.instance.showContainer();
                                            // Here view is the tapped packView, so its tag is that
                                            // row's pack name.
                                            new ApiCaller(PackFragment.this).loadAction(30, "" + view.getTag(), "");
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
            });
            registeredContainer.addView(packView);
        }
    }

    private void showAvailablePacks() {
        packsContainer.removeAllViews();
        // An entry is skipped when its name equals a registered entry exactly.
        for (int i = 0; i < AppUtils.downloadQueue.size(); i++) {
            // skip packs that are already registered
            if (AppUtils.searchHistory.contains(AppUtils.downloadQueue.get(i).name)) {
                continue;
            }
            final TextView packView = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 0);
            packView.setLayoutParams(params);
            packView.setGravity(Gravity.CENTER);
            packView.setTypeface(null, Typeface.BOLD);
            packView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_14));
            packView.setText(Html.fromHtml("<font color='black'>" + AppUtils.downloadQueue.get(i).description + "</font> <br/><u><font color='blue'>Đăng ký</font></u>"), TextView.BufferType.SPANNABLE);
            // The tag holds the pack name. The click handler passes it to showWebPage together
            // with the format template.
            packView.setTag(AppUtils.downloadQueue.get(i).name);
            packView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a phone number, only a toast is shown and no page opens.
                    if (AppUtils.hasMsisdn()) {
                        ActivityMain.showWebPage("Đăng ký dịch vụ", "http://wap.music-portal.example/account/regVasgate?pkg=%s&msisdn=%s", "" + view.getTag(), true);
                    } else {
                        showToast("Bạn cần đăng nhập để đăng ký gói");
                    }
                }
            });
            packsContainer.addView(packView);
        }
    }

    @Override
    public void updateUI() {
        showRegisteredPacks();
        showAvailablePacks();
    }

    @Override
    public void onResult(int type, Object object) {
        super.onResult(type, object);
        switch (type) {
            case 30:
                // Once a cancel has been handled, list 23 is requested again so both lists show
                // the new state.
                new ApiCaller(this).loadList(23);
                break;
            case 23:
                // Both sections are rebuilt from the updated AppUtils lists.
                hideLoading();
                showRegisteredPacks();
                showAvailablePacks();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent passed in, any layout params on the layout's root are ignored.
        View view = inflater.inflate(R.layout.activity_info, null);
        statusView = (TextView) view.findViewById(R.id.tvStatusPack);
        registeredContainer = (ViewGroup) view.findViewById(R.id.vgPacksRegised);
        packsContainer = (ViewGroup) view.findViewById(R.id.vgPacks);
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        // The first draw uses whatever the AppUtils lists hold now. No request is made here, so
        // updates come only through updateUI or a result.
        showRegisteredPacks();
        showAvailablePacks();

        WebView webView = (WebView) view.findViewById(R.id.webview);
        // The page shown in the web view is loaded by DialogUtils.loadSlawPage.
        DialogUtils.loadSlawPage(getContext(), webView);

        return view;
    }

}
