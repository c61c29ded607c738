package com.galrerio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerio.activity.ActivityBase;
import com.galrerio.util.AppUtils;
import com.galrerio.util.DebugLog;

import plus.app.tgn.R;

public class WebViewFragment extends Fragment implements android.view.View.OnClickListener {

    WebView webView;
    String url, title, pkg;
    final String tag = getClass().getName();
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.fragment_vasgate, null);
        btnBack = (ImageView) view.findViewById(R.id.btn_back);
        tvTitle = (TextView) view.findViewById(com.facebook.R.id.title);
        btnBack.setOnClickListener(this);
        Bundle args = getArguments();
        if(args!=null){
            title= args.getString("title");
            url = args.getString("url");
            pkg= args.getString("pkg");

            if(AppUtils.getNetworkOperatorCode(getContext())==1){
                url = url.replace("wap.portal.example","mirror.portal.example/wap");
            }
            url = String.format(url,pkg, AppUtils.phoneNumber);
            DebugLog.log(tag,url);
        }
        tvTitle.setText(""+title);
        webView = (WebView) view.findViewById(R.id.webview);
        webView.setWebViewClient(new android.webkit.WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                if(url.contains("sms:0000")){
                    ((ActivityBase)getActivity()).sendSms("Y "+pkg,"0000");
                }else if(url.equals("http://wap.portal.example/")){

                }else {
                    return false;
                }
                goBack();
                return false;
            }

        });
        webView.getSettings().setJavaScriptEnabled(true);
        if (url != null && url.length() > 0)
            webView.loadUrl(url);
        return view;
    }

    void goBack() {

        getActivity().onBackPressed();
    }

    TextView tvTitle;

    ImageView btnBack;

    @Override
    public void onClick(android.view.View v) {


        switch (v.getId()) {
            case R.id.btn_back:
                goBack();
                break;

        }

    }


}
