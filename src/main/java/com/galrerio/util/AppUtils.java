/*
 * Static helpers and app-wide state shared through public static fields: server settings, login
 * flags, cached content lists, the stored phone number and the list of active downloads. Image
 * requests go from loadImage, which adds baseUrl to relative paths, to applyImage, which picks a
 * placeholder and loads through the shared Picasso instance. Phone numbers are classified by the
 * same prefix groups in detectCarrier and isValidPhoneNumber, and they persist through loadMsisdn
 * and saveMsisdn. getListenedCount and saveDailyCount share the "date" and "listed" preference
 * keys. Both download methods use activeDownloads to skip a song that is already queued.
 */
package com.galrerio.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.galrerio.MyApplication;
import com.galrerio.activity.ActivityBase;
import com.galrerio.activity.ActivityMain;
import com.galrerio.network.ApiCaller;
import com.galrerio.network.DownloadTask;
import com.galrerio.object.Album;
import com.galrerio.object.Artist;
import com.galrerio.object.Category;
import com.galrerio.object.LyricLine;
import com.galrerio.object.Chart;
import com.galrerio.object.ContentList;
import com.galrerio.object.Library;
import com.galrerio.object.MediaObj;
import com.galrerio.object.ServicePackage;
import com.galrerio.object.SearchResults;
import com.galrerio.object.DownloadItem;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import plus.app.tgn.R;

public class AppUtils extends MediaUtils {
	public static void loadImage(Context con, ImageView imageView, String url, ImageKind kind) {
        // The base is prepended only to a relative url in which baseUrl occurs nowhere, so a path
        // such as "img/a.jpg" becomes baseUrl + "img/a.jpg". A url that already contains the base,
        // an absolute "http" url and null are left as they are.
        if (url != null && baseUrl != null && !url.startsWith("http") && (url.replace(baseUrl, "").equals(url))) {
            url = baseUrl + url;
        }
        AppUtils.applyImage(con, imageView, url, kind);
    }

    /**
     * Selects the placeholder drawable in applyImage; song and album both fall back to the album
     * default.
     */
    public enum ImageKind {
        song, topic, mv, album, singer
    }

	/**
	 * Vietnamese text shown when a feature needs the user to log in or register.
	 */
	public static String loginRequiredMessage = "Vui lòng đăng nhập hoặc đăng ký để thực hiện chức năng này!";

	/**
	 * Prefix that loadImage adds to relative image paths; while it is null, paths are used
	 * unchanged.
	 */
	public static String baseUrl;
	public static String socketHost;
	public static String imageBaseUrl;
	public static String apiKey;
	public static int currentPage;

	public static boolean isLoggedIn;
	public static boolean isInitialized;
	public static boolean offlineMode;

	public static int maxPage = 4;
	public static int pageSize = 5;

	/**
	 * Two fixed regions with ids "0" and "1"; the list is mutable, so callers can change the
	 * shared contents.
	 */
	public static ArrayList<Category> regionList = new ArrayList<Category>(Arrays.asList(new Category[] {
			new Category("0", "Việt Nam"), new Category("1", "Quốc Tế") }));
	public static ArrayList<Category> categoryList = new ArrayList<Category>();
	public static ArrayList<Artist> singerList = new ArrayList<Artist>();
	public static ArrayList<Category> countryList = new ArrayList<Category>();
	public static ArrayList<Album> albumList = new ArrayList<Album>();
	public static ArrayList<Album> topics = new ArrayList<Album>();
	public static ArrayList<Album> playlistList = new ArrayList<Album>();
	public static ArrayList<MediaObj> songList = new ArrayList<MediaObj>();
	public static ArrayList<LyricLine> lyricLines = new ArrayList<LyricLine>();
	public static ArrayList<MediaObj> recentSongs = new ArrayList<MediaObj>();
	public static ArrayList<MediaObj> newSongs = new ArrayList<MediaObj>();
	public static ArrayList<MediaObj> favoriteSongs = new ArrayList<MediaObj>();
	public static ArrayList<MediaObj> topSongs = new ArrayList<MediaObj>();
	public static ArrayList<Artist> artistList = new ArrayList<Artist>();
	public static ArrayList<Chart> chartList = new ArrayList<Chart>();
	public static Chart chartContent = new Chart();
	public static ContentList homeContent = new ContentList();
	public static LyricLine categoryDetail = new LyricLine();
	/**
	 * A Vector, so individual add and get calls are synchronized across threads.
	 */
	public static Vector<String> searchHistory = new Vector<String>();
	/**
	 * Created once when the class loads, from the application instance rather than an activity, so
	 * it is not tied to any screen's lifecycle.
	 */
	public static Picasso imageLoader = Picasso.with(MyApplication.getInstance());

	public static String[] searchKeywords;
	
	/**
	 * Uses the deprecated Display.getWidth, which can exclude system decoration areas;
	 * getRealScreenWidth reports the full physical width where the platform allows it.
	 */
	public static float getScreenWidth(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}
	

	/**
	 * Matches on mediaId only. It returns 0 when nothing matches, which is the same value as a
	 * match at the first position.
	 */
	public static int indexOfMedia(ArrayList<MediaObj> arr, MediaObj obj) {
		for (int i = 0; i < arr.size(); i++) {
			MediaObj media = arr.get(i);
			if (media.mediaId == obj.mediaId)
				return i;
		}
		return 0;
	}

	/**
	 * The result is half the input size and is not scaled back up. For example, a 400x300 image
	 * comes back as a blurred 200x150 bitmap.
	 */
	public static Bitmap blurBitmap(Context con, Bitmap image) {
		// downscale to half size before blurring
		Bitmap inputBitmap = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * 0.5f),
				Math.round(image.getHeight() * 0.5f), false);
		// The output bitmap is a same-size copy of the downscaled input, so both allocations have
		// matching dimensions, as the blur kernel requires.
		Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
		RenderScript rs = RenderScript.create(con);
		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
		Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
		// ScriptIntrinsicBlur accepts radii above 0 and up to 25; 7.5 is applied to the already
		// halved image.
		blur.setRadius(7.5f);
		blur.setInput(tmpIn);
		blur.forEach(tmpOut);
		tmpOut.copyTo(outputBitmap);
		return outputBitmap;
	}

	/**
	 * Returns null when the connection or decoding throws. Later failures are swallowed, and the
	 * bitmap obtained so far is returned. An image wider than 500 pixels is scaled to dw x dh.
	 */
	public static Bitmap loadBitmapFromUrl(String url, int dw, int dh,
			Context con) {
		Bitmap bmp = null;
		HttpURLConnection conn = null;
		try {
			URL imageurl = new URL(url);
			conn = (HttpURLConnection) imageurl
					.openConnection();
			// Sends a fixed User-agent header with every image request.
			conn.setRequestProperty("User-agent", "Mozilla/4.0");
			conn.connect();
			InputStream inputstream = conn.getInputStream();
			bmp = BitmapFactory.decodeStream(inputstream);
			inputstream.close();
		} catch (Exception e) {
			return bmp;
		} finally {
			// Closes the connection and its stream whether the load succeeds or fails.
			if (conn != null)
				conn.disconnect();
		}

		// If decodeStream produced null, getWidth throws, the empty catch runs, and null is
		// returned.
		try {
			// Only width is tested, and the target dw x dh is used as given without keeping the
			// aspect ratio. A 600x400 image with dw=300 and dh=300 becomes 300x300.
			if (bmp.getWidth() > 500)
				bmp = Bitmap.createScaledBitmap(bmp, dw, dh, true);
		} catch (Exception e) {

		}
		return bmp;
	}

	
	public static String shareUrlPrefix;

	

	public static boolean msisdnLoaded;
	public static String phoneNumber;
	
	public static enum Carrier {
		mobi, vina, viettel, sphone, vnm, vsat, other
	}

	/**
	 * Tries the prefix groups in a fixed order and returns the first carrier whose prefix matches.
	 * Null or empty input returns mobi, and a number with no matching prefix returns other.
	 */
	public static Carrier detectCarrier(Context con, String msisdn) {

		if (msisdn == null || msisdn.equals("")) {
			return Carrier.mobi;
		}
		// Rewrites a leading 0 to 84 so both forms share one prefix table. "0912345678" becomes
		// "84912345678" and then matches "8491".
		if (msisdn.startsWith("0")) {
			msisdn = "84" + msisdn.substring(1, msisdn.length());
		}

		String[] lst = "8491,8494,84123,84124,84125,84127,84129,8488"
				.split(",");
		for (String item : lst) {
			if (msisdn.startsWith(item))
				return Carrier.vina;
		}
		lst = "8490,8493,84120,84121,84122,84126,84128".split(",");
		for (String item : lst) {
			if (msisdn.startsWith(item))
				return Carrier.mobi;
		}

		lst = "8496,8497,8498,8416".split(",");
		for (String item : lst) {
			if (msisdn.startsWith(item))
				return Carrier.viettel;
		}

		lst = "8492,84186,84188".split(",");
		for (String item : lst) {
			if (msisdn.startsWith(item))
				return Carrier.sphone;
		}

		lst = "8495".split(",");
		for (String item : lst) {
			if (msisdn.startsWith(item))
				return Carrier.vnm;
		}

		lst = "992".split(",");
		for (String item : lst) {
			if (msisdn.startsWith(item))
				return Carrier.vsat;
		}
		
		return Carrier.other;
	}

	/**
	 * Replaces the last four characters with "xxxx", so "0912345678" becomes "091234xxxx". Values
	 * shorter than four characters come back unmasked, and null becomes "".
	 */
	public static String getMaskedPhoneNumber() {
		if (phoneNumber == null)
			return "";
		if (phoneNumber.length() < 4)
			return phoneNumber;
		return phoneNumber.substring(0, phoneNumber.length() - 4) + "xxxx";
	}

	/**
	 * Returns a new list and leaves the input unchanged; a null offlineName would throw.
	 */
	public static ArrayList<MediaObj> filterTgnMedia(ArrayList<MediaObj> arr) {
		ArrayList<MediaObj> result = new ArrayList<MediaObj>();
		for (int i = 0; i < arr.size(); i++) {
			MediaObj media = arr.get(i);
			// Keeps items whose path (offlineName) contains "TGN" anywhere in the string, case-sensitive.
			if (media.offlineName.contains("TGN"))
				result.add(media);
		}
		return result;
	}

	public static boolean isVinaOrMobile(Context con, String msisdn){
		// These guards are needed because detectCarrier returns mobi for empty input, which would
		// otherwise make an empty number count as accepted.
		if(msisdn==null)
			return false;
		
		if(msisdn.equals(""))
			return false;
		
		Carrier carrier = detectCarrier(con, msisdn);
		return carrier == Carrier.vina || carrier == Carrier.mobi;
	}

	/**
	 * Checks the prefix against the same groups as detectCarrier, then checks the length. The
	 * required length comes from the length of the matched prefix, but it is compared with the
	 * original msisdn, not the normalized one.
	 */
	public static boolean isValidPhoneNumber(String msisdn) {
		if (msisdn == null)
			return false;
		if (msisdn.equals("")) {
			return false;
		}
		boolean isCodeValid = false;
		int subscriberLength = 0;

		String normalized = msisdn;
		if (normalized.startsWith("0")) {
			normalized = "84" + normalized.substring(1, normalized.length());
		}

		// kiểm tra phần đầu có hợp lệ không
		String[] lst = "8491,8494,84123,84124,84125,84127,84129,8488"
				.split(",");
		for (String item : lst) {
			if (normalized.startsWith(item)) {
				isCodeValid = true;
				// For a four-character prefix such as "8491", subscriberLength becomes 3. For a
				// five-character prefix such as "84123", it becomes 4.
				subscriberLength = item.length() - 1;
				break;
			}
		}

		if (!isCodeValid) {
			lst = "8490,8493,84120,84121,84122,84126,84128".split(",");
			for (String item : lst) {
				if (normalized.startsWith(item)) {
					subscriberLength = item.length() - 1;
					isCodeValid = true;
					break;
				}
			}
		}

		if (!isCodeValid) {
			lst = "8496,8497,8498,8416".split(",");
			for (String item : lst) {
				if (normalized.startsWith(item)) {
					isCodeValid = true;

					// "8416" is four characters like "8491", but it gets subscriberLength 4, so
					// its numbers need the longer total length.
					if (item.equals("8416"))
						subscriberLength = item.length();
					else
						subscriberLength = item.length() - 1;
					break;
				}
			}
		}

		if (!isCodeValid) {
			lst = "8492,84186,84188".split(",");
			for (String item : lst) {
				if (normalized.startsWith(item)) {
					isCodeValid = true;
					subscriberLength = item.length() - 1;
					break;
				}
			}
		}

		if (!isCodeValid) {
			lst = "8495".split(",");
			for (String item : lst) {
				if (normalized.startsWith(item)) {
					isCodeValid = true;
					subscriberLength = item.length() - 1;
					break;
				}
			}
		}

		if (!isCodeValid) {
			lst = "992".split(",");
			for (String item : lst) {
				if (normalized.startsWith(item)) {
					isCodeValid = true;
					// "992" is not in the 84 form, so its full length of 3 is used; it therefore
					// takes the 10-character branch below.
					subscriberLength = item.length();
					break;
				}
			}
		}

		if (!isCodeValid)
			return false;

		// kiểm tra độ dài phần đuôi có đúng không
		if (subscriberLength == 3) {
			if (msisdn.startsWith("84")) {
				if (msisdn.length() != 11)
					return false;
			} else {
				if (msisdn.length() != 10)
					return false;
			}
		} else {
			if (msisdn.startsWith("84")) {
				if (msisdn.length() != 12)
					return false;
			} else {
				if (msisdn.length() != 11)
					return false;
			}
		}

		return true;
	}

	public static boolean hasMsisdn() {
		return AppUtils.phoneNumber != null && AppUtils.phoneNumber.equals("") == false;
	}

	/**
	 * Reads the "number;flag" value written by saveMsisdn. It returns -1 when nothing is stored
	 * and -2 when the value is malformed. Otherwise it sets phoneNumber, phoneVerified and
	 * msisdnLoaded, then returns 1 if the flag is "1" and 0 for any other flag.
	 */
	public static int loadMsisdn(Context con) {
		String str = PrefsHelper.getString("msisdn", con, "");
		if (str.equals("")) {
			return -1;
		} else {
			if (str.contains(";") == false)
				return -2;
			// String.split drops trailing empty strings, so "0912;" gives one segment and returns
			// -2 instead of an empty flag.
			String[] segs = str.split(";");
			if (segs.length < 2)
				return -2;
			AppUtils.phoneNumber = segs[0];
			AppUtils.phoneVerified = segs[1].equals("1");
			AppUtils.msisdnLoaded = true;
			return segs[1].equals("1") ? 1 : 0;
		}
	}
	public static boolean phoneVerified;
	
	/**
	 * Writes the format loadMsisdn expects, for example "0912345678;1". A null phoneNumber is
	 * written as the text "null" by string concatenation.
	 */
	public static void saveMsisdn(Context con) {
		int verified = AppUtils.phoneVerified ? 1 : 0;
		PrefsHelper.putString("msisdn", AppUtils.phoneNumber + ";" + verified, con);
	}
	
	
	public static final byte[] tagBytes = { 67, 83 };

	public static boolean isServiceCodeRange(int code) {
		// 30000 itself is excluded and 31000 is included.
		return (code > 30000 && code <= 31000);
	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	
	
	

	/**
	 * Reports false when there is no active network, when its state is anything other than
	 * CONNECTED, or when the lookup throws.
	 */
	public static boolean isNetworkConnected(Context con) {
		boolean isConnected = false;
		try {
			ConnectivityManager connectivityMgr = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityMgr.getActiveNetworkInfo();
			if (info != null) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					isConnected = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isConnected;
	}

	public static boolean isServiceRunning(Context con, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) con
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			// A substring match, so a running service whose class name merely contains the given
			// name also counts. Prefixing "" turns a null name into the text "null" instead of
			// throwing.
			String className = "" + service.service.getClassName();
			if (className.contains(serviceClass.getName()))
				return true;
		}
		return false;
	}

	public static String appUpdateUrl;
	public static String isCurrentVersion;

	public static String latestVersion;
	

	/**
	 * offlineSongs and downloadedSongs are shared lists; filterTgnMedia can narrow a list like
	 * these by path.
	 */
	public static ArrayList<MediaObj> offlineSongs = new ArrayList<MediaObj>();
	public static ArrayList<MediaObj> downloadedSongs = new ArrayList<MediaObj>();
	public static boolean useCache = true;
	public static int maxRetryCount = 2;
	

	public static boolean limitDisabled = true;
	/**
	 * While limitDisabled is true, this returns 0 without touching preferences. Otherwise today is
	 * encoded as an eight-digit yyyyMMdd integer. When it differs from the stored "date", the
	 * count is reset to 0 before the stored "listed" value is read.
	 */
	public static int getListenedCount() {
		if (limitDisabled)
			return 0;
		Date d = new Date();
		int dateToken = Integer.parseInt(new SimpleDateFormat("yyyyMMdd")
				.format(d));
		int t = PrefsHelper.getInt("date", MyApplication.getInstance(), 0);
		if (t != dateToken) {
			PrefsHelper.putInt("date", dateToken, MyApplication.getInstance());
			PrefsHelper.putInt("listed", 0, MyApplication.getInstance());
		}
		return PrefsHelper.getInt("listed", MyApplication.getInstance(), 0);
	}
	
	public static int getRealScreenWidth(Activity activity) {
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// getRealSize needs API 17 and includes system bar areas; older devices fall back to the
		// decorated width.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

			Point size = new Point();

			display.getRealSize(size);
			return size.x;

		}
		return display.getWidth();
	}
	
	/**
	 * Returns the lower-cased operator name, or "" when the telephony lookup throws.
	 */
	public static String getOperatorName(Context con) {
		String network = "";
	    try {
	        TelephonyManager manager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
	        network = manager.getNetworkOperatorName();
	    }catch (Exception ex) { }
	    return network.toLowerCase();
	}

	// 1 = vina, 2 = mobi, 3 = viettel, 0 = none or no mobile data connection
	public static int getNetworkOperatorCode(Context con) {
		try {
			NetworkInfo info = ((ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Only a connected mobile-data network is checked, so a device on Wi-Fi alone returns
			// 0 even with a SIM present.
			if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
				String operator = ((TelephonyManager) con.getApplicationContext()
						.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
				// The first match wins in the order vina, viett, mobi, so a name containing both
				// "vina" and "mobi" gives 1.
				if (operator.toLowerCase().contains("vina"))
					return 1;
				if (operator.toLowerCase().contains("viett"))
					return 3;
				if (operator.toLowerCase().contains("mobi"))
					return 2;
			}
		} catch (Exception ex) {
		}
		return 0;
	}

	

	public static void applyImage(Context con, ImageView iv, String url, ImageKind kind) {
		if (url != null && !url.equals("")) {
			// Song and album kinds fall through the switch and keep the album default.
			int resId = R.drawable.default_album;
			switch (kind) {
			case topic:
				resId = R.drawable.default_chude;
				break;
			case mv:
				resId = R.drawable.default_video;
				break;
			case singer:
				resId = R.drawable.default_singer;
				break;
			}
			AppUtils.imageLoader.load(url).placeholder(resId).into(iv);
			// Hides the third child of the image's parent once a url is set, and shows it again
			// when the url is empty. Parents without such a child throw, and the exception is
			// ignored.
			try{
				((ViewGroup) iv.getParent()).getChildAt(2).setVisibility(View.GONE);
			}catch(Exception ex){
				
			}
		} else {
			try{
				((ViewGroup) iv.getParent()).getChildAt(2).setVisibility(View.VISIBLE);
			}catch(Exception ex){

			}
			
		}
	}

	public static Vector<ServicePackage> downloadQueue = new Vector<ServicePackage>();

	/**
	 * Builds a full-screen translucent dialog listing the shared playlistList. A tapped row sends
	 * action 33 with the playlist id and the media id through ApiCaller, and the create button
	 * opens the playlist-name dialog.
	 */
	public static void showAddToPlaylistDialog(final Context con,
			final MediaObj obj) {
		final Dialog dialog = new Dialog(con,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.view_dialog_addtoplaylist);
		final ListView listView = (ListView) dialog
				.findViewById(R.id.lvPlaylist);

		dialog.findViewById(R.id.imgCreateNew).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The runnable runs 500 ms later, after dialog.dismiss below has already
						// closed this dialog, so the name dialog does not open on top of it.
						listView.postDelayed(new Runnable() {

							@Override
							public void run() {
								DialogUtils.showPlaylistNameDialog(con, 0,
										"Tạo mới Playlist", null, obj);
							}
						}, 500);

						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.imgClose).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		// The adapter reads playlistList at draw time, so it shows the shared list's current
		// contents. getCount gives 0 for a null or empty list.
		listView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

				if (convertView == null) {
					// Recycled rows are reused as TextViews, and every property is set again
					// below, so no state leaks from a previous position.
					convertView = new TextView(con);
				}
				final TextView tv = ((TextView) convertView);
				tv.setTextColor(con.getResources().getColor(R.color.black));
				convertView.setLayoutParams(new ListView.LayoutParams(
						ListView.LayoutParams.MATCH_PARENT, (int) con
								.getResources().getDimension(R.dimen.dp_40)));
				tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				tv.setSingleLine(true);
				tv.setText(playlistList.get(position).name);

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if ((dialog != null) || dialog.isShowing())
							dialog.dismiss();
						(new ApiCaller(ActivityBase.instance)).loadAction(33, ""
								+ playlistList.get(position).id, "" + obj.mediaId);
					}
				});

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return playlistList == null || playlistList.size() == 0 ? 0
						: playlistList.size();
			}
		});

		dialog.show();
	}

	/**
	 * Sends a plain-text link for a MediaObj or Album; any other object sends an empty text. Any
	 * exception, such as no matching activity, is swallowed.
	 */
	public static void shareContent(Context con, Object o) {
		
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Melody Hub");
			String msg = "";
			if ((o instanceof MediaObj)) {
				msg = "http://wap.music.example/wap/song/"
						+ ((MediaObj) o).mediaId;
			} else if ((o instanceof Album)) {
				msg = "http://wap.music.example/wap/album/"
						+ ((Album) o).id;
			}
			
			Intent chooserIntent = new Intent(Intent.ACTION_SEND);

			chooserIntent.putExtra(Intent.EXTRA_TEXT, msg);
			chooserIntent.setType("text/plain");

			PackageManager pm = con.getPackageManager();
			List<ResolveInfo> activityList = pm.queryIntentActivities(
					chooserIntent, 0);
			// If several installed packages contain "facebook", the intent is pinned to the last
			// one listed. If none do, the system resolves the send normally.
			for (final ResolveInfo app : activityList) {

				if ((app.activityInfo.packageName).toLowerCase().contains(
						"facebook")) {
					chooserIntent.setPackage(app.activityInfo.packageName);

				}
			}
			con.startActivity(chooserIntent);			
		} catch (Exception ex) {

		}
	}

	/**
	 * Without write permission on an Activity, it requests permission and returns without queuing,
	 * so the caller must start the download again after the grant. A non-Activity context skips
	 * the check.
	 */
	public static void downloadSong(MediaObj obj, Context con) {
		if(con instanceof Activity)
		{
			if(!PermissionUtils.hasWriteStoragePermission((Activity)con)){

				PermissionUtils.requestStoragePermissions((Activity)con);
				return;
			}
			
		}
		
		boolean alreadyQueued = false;
		// Duplicates are detected by mediaId among activeDownloads; a song already there only
		// produces the Vietnamese "downloading" toast.
		for (int i = 0; i < activeDownloads.size(); i++) {
			DownloadItem item = activeDownloads.get(i);
			if (item.media.mediaId == obj.mediaId) {
				alreadyQueued = true;
				break;
			}
		}
		if (!alreadyQueued) {
			DownloadItem ri = new DownloadItem();
			ri.media = obj;
			ri.owner = new DownloadTask(con);
			activeDownloads.add(ri);
			// Runs on the shared thread pool, so several downloads can proceed in parallel rather
			// than one at a time.
			ri.owner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ri);
		} else {
			showToast(con, "Bài hát đang được tải về .");
		}
	}

	public static ArrayList<DownloadItem> activeDownloads = new ArrayList<DownloadItem>();

	/**
	 * Same duplicate check and queueing as downloadSong, but passes fileName to DownloadTask and
	 * makes no permission check.
	 */
	public static void downloadSongAs(MediaObj obj, Context con,
			String fileName) {
		boolean alreadyQueued = false;
		for (int i = 0; i < activeDownloads.size(); i++) {
			DownloadItem item = activeDownloads.get(i);
			if (item.media.mediaId == obj.mediaId) {
				alreadyQueued = true;
				break;
			}
		}
		if (!alreadyQueued) {
			DownloadItem ri = new DownloadItem();
			ri.media = obj;
			ri.owner = new DownloadTask(con, fileName);
			activeDownloads.add(ri);
			ri.owner.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ri);
		} else {
			showToast(con, "Bài hát đang được tải về .");
		}
	}

	public static void createStorageFolder(String path) {
		File output = new File(Environment.getExternalStorageDirectory() + "/"
				+ path);
		if (!output.exists()) {
			// mkdir creates only the last path segment, so "a/b" is not created when "a" is
			// missing; failure is not reported.
			output.mkdir();
		}
	}

	public static int socketPort;
	public static int notificationId = 696969;

	/**
	 * Sets the height to width x mul1 x mul2 / 16, truncated. On a 1080-pixel-wide screen, mul1=9
	 * and mul2=1 give 607.5, which becomes 607. con must be an Activity or the cast throws.
	 */
	public static void setViewHeightRatio(View v, float mul1, float mul2,
			Context con) {
		float w = getScreenWidth((Activity) con);
		float h = (w * mul1 * mul2) / 16;
		ViewGroup.LayoutParams param = v.getLayoutParams();
		if (param == null)
			param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		param.height = (int) h;
		v.setLayoutParams(param);
		v.invalidate();

	}

	/**
	 * Same formula as setViewHeightRatio, but the cast requires the view's existing params to be
	 * AbsListView.LayoutParams, as for list rows.
	 */
	public static void setListViewHeightRatio(View v, float mul1, float mul2,
			Context con) {
		float w = getScreenWidth((Activity) con);
		float h = (w * mul1 * mul2) / 16;
		AbsListView.LayoutParams param = (AbsListView.LayoutParams) v.getLayoutParams();
		if (param == null)
			param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
		param.height = (int) h;
		v.setLayoutParams(param);
		v.invalidate();

	}

	public static void shareOnFacebook(MediaObj target, Context con) {
		try {
			// The deep link carries friendlyUrl, type name and mediaId as query parameters, with
			// values inserted as they are.
			String contentUrl = "http://wap.music.example/public/wap/deeplink/?friendlyUrl=" + target.friendlyUrl
					+ "&type=" + target.getTypeName() + "&id=" + target.mediaId;
			ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(contentUrl))
					.setContentDescription(target.getArtistsText())
					.setImageUrl(Uri.parse(target.getImageUrl()))
					.setContentTitle(target.title)
					.build();
			// The dialog is attached to ActivityMain.instance, not to con, which is used only for
			// the failure toast.
			ShareDialog dialog = new ShareDialog(ActivityMain.instance);
			dialog.show(content, ShareDialog.Mode.AUTOMATIC);
		} catch (Exception ex) {
			showToast(con, "Vui lòng kiểm tra trình cài đặt ứng dụng facebook !");
		}
	}

	public static String appVersion;

	
	public static Library favorites;
	public static SearchResults quickSearchResults;
	public static SearchResults searchResults;

	public static boolean isValidUsername(String username) {
		// Requires at least six word characters (letters, digits or underscore) over the whole
		// string.
		return Pattern.matches("^\\w{6,}$", username);
	}

	public static int listColumnCount = 6;

	/**
	 * On a new day it stores the date and resets "listed" to 0 without counting this call. On the
	 * same day it stores getListenedCount() plus one; while limitDisabled is true that read is 0,
	 * so the value stored is 1.
	 */
	public static void saveDailyCount() {
		Date d = new Date();
		String dateToken = new SimpleDateFormat("yyyyMMdd").format(d);
		int tk = Integer.parseInt(dateToken);
		int t = PrefsHelper.getInt("date", MyApplication.getInstance(), 0);
		if (t != tk) {
			PrefsHelper.putInt("date", tk, MyApplication.getInstance());
			PrefsHelper.putInt("listed", 0, MyApplication.getInstance());
		} else {
			int s = getListenedCount();
			s++;
			PrefsHelper.putInt("listed", s, MyApplication.getInstance());
			Log.e("===save data", dateToken + " - " + s);
		}
	}

	
}
