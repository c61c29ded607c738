/*
 * Serves as the shared base for the app's screens, set up in two steps. onCreate records the
 * activity in the static instance field and adds a hidden loading spinner to loadingContainer and
 * a hidden, blinking poor-connection view to connectionContainer. onResume installs three handlers
 * on Timers: one checks network quality and shows or hides the warning, one opens the rating
 * dialog, and one starts an ApiCaller request with code 64. Clicks go to the subclass through
 * viewClick. Helpers open the registration dialog or a login fragment, a search popup and an SMS
 * composer whose result returns with request code 1102.
 */
package com.galrerio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirenex.network.G2Packet;
import com.prirenex.network.IPacketListener;
import com.galrerio.fragment.LoginFragment;
import com.galrerio.network.ApiCaller;
import com.galrerio.util.AppUtils;
import com.galrerio.util.PrefsHelper;
import com.galrerio.util.Timers;
import com.galrerio.views.SearchPanel;
import com.galrerio.listener.ResultListener;
import com.galrerio.audioplayer.PlayerControls;
import com.wang.avi.AVLoadingIndicatorView;

import plus.app.tgn.R;

/**
 * Subclasses must implement viewClick, and they receive every click that reaches this activity as
 * a listener. The empty connectionError and dispatch accept network packet events without acting
 * on them.
 */
@SuppressWarnings("deprecation")
public abstract class ActivityBase extends FragmentActivity implements
		OnClickListener, IPacketListener, ResultListener {
	/**
	 * Set in both onCreate and onResume, so it points at the ActivityBase most recently created or
	 * resumed; it is the inflater context for the warning view and the context passed to
	 * ApiCaller.
	 */
	public static ActivityBase instance;
	/**
	 * onCreate adds a child to each container, so both must refer to a view group before
	 * ActivityBase.onCreate runs, or a NullPointerException follows.
	 */
	public static ViewGroup loadingContainer,connectionContainer ;
	public PopupWindow searchPopup;
	/**
	 * Replaced on every onCreate; the handler built in onResume toggles whichever view was
	 * inflated last.
	 */
	public static View poorConnectionView ;
	/**
	 * Kept so showRateDialog can return early while a previous dialog is still on screen.
	 */
	Dialog rateDialog;
	/**
	 * Kept so promptRegistration can dismiss a dialog that is still showing before it opens
	 * another.
	 */
	public Dialog registerDialog;

	/**
	 * Returns "slow" when there is no active network or it is not connected, so being offline
	 * counts the same as a slow link.
	 */
	public static String getNetworkSpeedText(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return getNetworkTypeName(netInfo.getType(), netInfo.getSubtype(),
					context);
		} else
			return "slow";
	}

	public static String getNetworkTypeName(int networkType, int networkSubType,
			Context context) {
		 // on wifi the signal level (0-4) is returned instead of a type name
		 if (networkType == ConnectivityManager.TYPE_WIFI) {
			 // Wifi RSSI is sorted into five buckets, giving "0" to "4"; for example, the weakest
			 // bucket returns "0".
			 WifiManager wifiManager = (WifiManager) context
	                    .getSystemService(Context.WIFI_SERVICE);
		       return String.valueOf( WifiManager.calculateSignalLevel(
		                wifiManager.getConnectionInfo().getRssi(), 5));
		}
		String networkTypeName = "";
		switch (networkType) {
		case ConnectivityManager.TYPE_MOBILE:
			// Only mobile subtypes are labelled; 1xRTT, CDMA and IDEN return "slow", the other
			// listed ones return descriptive text, and unlisted ones return "".
			switch (networkSubType) {
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				networkTypeName = "NETWORK TYPE UNKNOWN";
				break;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				networkTypeName = "slow";
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				networkTypeName = "slow";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				networkTypeName = "NETWORK TYPE EDGE (2.75G)"+ " Speed: 100-120 Kbps";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				networkTypeName = "NETWORK TYPE EVDO_0";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				networkTypeName = "NETWORK TYPE EVDO_A";
				break;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				networkTypeName = "NETWORK TYPE GPRS (2.5G)"+ " Speed: 40-50 Kbps";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				networkTypeName = "NETWORK TYPE HSDPA (4G)"+ " Speed: 2-14 Mbps";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				networkTypeName = "NETWORK TYPE HSPA (4G)"+ " Speed: 0.7-1.7 Mbps";
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				networkTypeName = "NETWORK TYPE HSUPA (3G)"
						+ " Speed: 1-23 Mbps";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				networkTypeName = "NETWORK TYPE UMTS (3G)" + " Speed: 0.4-7 Mbps";
				break;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				networkTypeName = "NETWORK TYPE EHRPD";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				networkTypeName = "NETWORK_TYPE_EVDO_B";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				networkTypeName = "NETWORK TYPE HSPA+ (4G)"
						+ " Speed: 10-20 Mbps";
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				networkTypeName = "slow";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				networkTypeName = "NETWORK TYPE LTE (4G)"+ " Speed: 10+ Mbps";
				break;
			default:
				networkTypeName = "";
			}
			break;
		// Connection types other than wifi and mobile return "", which the onResume handler treats
		// as a good connection.
		default:
			networkTypeName = "";
		}
		return networkTypeName;

	}

	public abstract void viewClick(View view);

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// instance is set before showPoorConnectionView because that method inflates its layout
		// from instance.
		super.onCreate(savedInstanceState);
		instance = this;
		// The spinner is added but left hidden; showContainer and hideContainer only toggle
		// loadingContainer's visibility afterwards.
		showLoadingIndicator();
		showPoorConnectionView();
	}
	public void showContainer ()
	{
		loadingContainer.setVisibility(View.VISIBLE);
	}
	@SuppressLint("InflateParams")
	public void showPoorConnectionView ()
	{
		// Inflated without a parent, so the centring layout params are built by hand before the
		// view is added to connectionContainer.
		poorConnectionView = LayoutInflater.from(instance).inflate(R.layout.view_connect_poor, null);
		ImageView img = (ImageView) poorConnectionView.findViewById(R.id.img);
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
		img.startAnimation(myFadeInAnimation);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		poorConnectionView.setLayoutParams(rl);
		// Starts hidden; only the network-check handler makes it visible.
		poorConnectionView.setVisibility(View.GONE);
		connectionContainer.addView(poorConnectionView);
	}
	public void hideContainer ()
	{
		loadingContainer.setVisibility(View.GONE);
	}
	public void showLoadingIndicator ()
	{
		// getDimension returns pixels, cast to int, and used for both width and height so the
		// spinner is square.
		int size =(int) getResources().getDimension(R.dimen.dp_85);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(size, size);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		View loading = LayoutInflater.from(this).inflate(R.layout.loading_indicator, null);
		AVLoadingIndicatorView avi = (AVLoadingIndicatorView) loading.findViewById(R.id.avi);
		avi.show();
		loading.setLayoutParams(rl);
		loadingContainer.addView(loading);
		loadingContainer.setVisibility(View.GONE);
	}
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);

	}

	public void onClick(View view) {
		viewClick(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		 
		// Set again on resume so that, after the user returns from another ActivityBase screen,
		// instance refers to the screen now in front.
		instance = this;
		AppUtils.appVersion = PlayerControls.getVersionName(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		// shows the poor connection view while the network is slow or weak
		Timers.handler = new Handler() {
			@Override
			public void dispatchMessage(
					@SuppressLint("ParcelClassLoader") Message msg) {
				super.dispatchMessage(msg);
			}

			// The no-argument Handler binds to the looper of the thread that runs onResume, the
			// main thread, so the visibility changes below are made on the UI thread.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each call reads the network state afresh, once. The text "slow" (offline or a slow
				// mobile subtype) and the wifi levels "0", "1" and "2" show the view; every other
				// result, including the empty text for unlisted types, hides it.
				String speed = ActivityBase.getNetworkSpeedText(getBaseContext());
				if (speed.equals("slow") || speed.equals("0") || speed.equals("1")|| speed.equals("2"))
				{
					// The loading spinner is hidden so it does not sit on top of the connection
					// warning.
					poorConnectionView.setVisibility(View.VISIBLE);
					hideContainer();
				}
				else
					poorConnectionView.setVisibility(View.GONE);
			}
		};
		// display the rating dialog
		Timers.primaryHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// Runs on every message after the default dispatch, whatever the message holds, so
				// any message posted to primaryHandler can open the rating dialog; handleMessage
				// is left empty.
				super.dispatchMessage(msg);
				showRateDialog();
			}
			@Override
			public void handleMessage(Message msg) {
			}
		};
		Timers.secondaryHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
					// Each message starts a new loadList call with code 64, the same code onResult
					// checks for.
					new ApiCaller(instance).loadList(64);
			}
		};
	}

	/**
	 * Any open registration dialog is closed first. Then the registration dialog is shown when an
	 * MSISDN is known, or the login fragment otherwise. Exceptions from either path are swallowed.
	 */
	public void promptRegistration() {
		try {
			if (registerDialog != null) {
				if (registerDialog.isShowing())
					registerDialog.dismiss();
			}
			if (AppUtils.hasMsisdn())
				showRegisterDialog("Đăng ký",
						"Đăng ký gói cước chỉ dành cho thuê bao mobifone và vinaphone, chúc bạn nghe nhạc vui vẻ!");
			else
				ActivityMain.showFragment(new LoginFragment(this,
						getSupportFragmentManager()), false);
		} catch (Exception e) {
		}
	}

	public void showRateDialog() {
		// -1 is the default for "no choice yet"; 0 means rated and 1 means never ask again. Any
		// other stored value also leads to the dialog.
		int rate = PrefsHelper.getInt("rate",
				this.getApplicationContext(),-1);

		// rateDialog is Exists and Show.
		if (rateDialog != null && rateDialog.isShowing()) {
			return;
		}
		// rate was done
		if (rate == 0 || rate == 1) {
			// Once a final choice is stored, the next call cancels Timers.scheduledTimer instead
			// of showing the dialog again.
			Timers.scheduledTimer.cancel();

		} else {

			// Not cancelable, so back presses do nothing and only the three buttons close it.
			rateDialog = new Dialog(ActivityBase.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			rateDialog.setCancelable(false);
			rateDialog.setContentView(R.layout.view_dialog_rate);

			OnClickListener startClick = new OnClickListener() {

				@Override
				public void onClick(View v) {

					switch (v.getId()) {
					case R.id.vgRateNow:
						Intent launchNewIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ getPackageName()));
						// Without an app store app, the rating is still marked done.
						try {
							ActivityBase.this.startActivity(launchNewIntent);
						} catch (ActivityNotFoundException e) {
						}
						// Rate Now && Done
						PrefsHelper.putInt("rate", 0,
								getApplicationContext());
						break;
					// Nothing is stored, so the next primaryHandler message shows the dialog
					// again.
					case R.id.vgRateLate:
						// Rate Later
						break;
					case R.id.vgNever:
						// never || done for rate.
						PrefsHelper.putInt("rate", 1,
								getApplicationContext());
						break;
					}
					// Every button, including a click on an unknown id, closes the dialog after
					// its case.
					rateDialog.dismiss();
				}
			};
			rateDialog.findViewById(R.id.vgRateNow).setOnClickListener(
					startClick);
			rateDialog.findViewById(R.id.vgRateLate).setOnClickListener(
					startClick);
			rateDialog.findViewById(R.id.vgNever).setOnClickListener(startClick);
			// Exceptions from show are swallowed; Dialog.show throws, for example, when the
			// activity's window token is no longer valid.
			try {
				rateDialog.show();
			} catch (Exception e) {
			}

		}
	}

	public void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public void onBackPress(View view) {
		finish();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void connectionError(boolean isConnected) {
	}

	@Override
	public void dispatch(G2Packet packet) {

	}

	/**
	 * Builds a new popup on every call. It is focusable so the keyboard types into the panel, and
	 * outside touches dismiss it because it has a background drawable. It drops below the
	 * imgSearch view, which the subclass layout must contain.
	 */
	public void showSearchPopup() {
		SearchPanel sp = new SearchPanel(this);
		searchPopup = new PopupWindow(sp, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The panel gets the popup so it can dismiss it itself.
		sp.setPopup(searchPopup);
		searchPopup.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		searchPopup.setOutsideTouchable(true);
		searchPopup.setFocusable(true);
		searchPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		ActivityBase.this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		searchPopup.showAsDropDown(findViewById(R.id.imgSearch));
	}

	public void showRegisterDialog(String title, String msg) {
		// With an empty download queue no dialog is built, and registerDialog keeps its previous
		// value.
		if (AppUtils.downloadQueue.size() < 1)
			return;
		registerDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		registerDialog.setCancelable(true);
		registerDialog.setContentView(R.layout.view_dialog_regis);
		((TextView) registerDialog.findViewById(R.id.tvTitle)).setText(title);
		((TextView) registerDialog.findViewById(R.id.tvContentMs)).setText(msg);
		registerDialog.findViewById(R.id.btnOk).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The queue is checked again at click time because it may have emptied
						// while the dialog was open; the page uses the name of the first queued
						// item.
						if (AppUtils.downloadQueue != null
								&& AppUtils.downloadQueue.size() > 0) {
							ActivityMain
									.showWebPage(
											"Đăng ký dịch vụ",
											"http://wap.portal.example/account/regVasgate?pkg=%s&msisdn=%s",
											AppUtils.downloadQueue.get(0).name, false);
						}
						registerDialog.dismiss();
					}
				});
		registerDialog.findViewById(R.id.imgClose).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						registerDialog.dismiss();
					}
				});
		registerDialog.show();

	}

	@Override
	public void onResult(int reqCode, Object obj) {

		switch (reqCode) {
		case 64:
			try {
				((Boolean) obj).booleanValue();
			} catch (Exception e) {
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1102 is the request code used by sendSms; its outcome is only logged.
		switch (requestCode) {
		case 1102:
			Log.e(resultCode == Activity.RESULT_OK ? "sms ok" : "sms cancel", "");
			
		return;
		
		default:
			break;
		}
		
	}
	/**
	 * Opens a messaging app with the recipient and text filled in, asking it to exit after
	 * sending. Because of the "" + content concatenation, a null content becomes the text "null".
	 * If no app can handle the intent, the exception leads to the error toast.
	 */
	public void sendSms(String content, String toSms) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW); 
				intent.setType("vnd.android-dir/mms-sms");
				intent.putExtra("address", toSms);
				intent.putExtra("sms_body", ""+ content );
				intent.putExtra("exit_on_sent", true);
			ActivityBase.this.startActivityForResult(intent,1102);
			} catch (Exception e) {
				showToast("Đã có lỗi xảy ra , vui lòng thử lại sau .");
			}
	}
}
