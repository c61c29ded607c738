/*
 * Runs one HTTP request on a background thread and routes the response body, by an integer action
 * code, to parsers, toasts and listener callbacks on the main thread. doInBackground passes the
 * URL, and for some actions a password, to sendRequest. sendRequest may rewrite the host, POSTs
 * the request, and returns the body or an empty string. onPostExecute hands that string to
 * handleResponse. The constructors store the action and listener and at most one context object
 * (artist, album or media) that particular cases read. sendRequest also records the page or start
 * query value, which the paging parsers receive.
 */
package com.galrerio.network;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.galrerio.MyApplication;
import com.galrerio.activity.ActivityMain;
import com.galrerio.fragment.HomeFragment;
import com.galrerio.fragment.UserPlaylistFragment;
import com.galrerio.listener.ResultListener;
import com.galrerio.object.Album;
import com.galrerio.object.Artist;
import com.galrerio.object.MediaObj;
import com.galrerio.util.AppUtils;
import com.galrerio.util.DialogUtils;
import com.galrerio.util.Timers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RequestTask extends AsyncTask<String, Void, String> {
	Artist singer;
	Album album;
	MediaObj media;
	int action;
	ResultListener listener;
	/**
	 * pageParam is written in the background by sendRequest and read in handleResponse; AsyncTask
	 * runs onPostExecute after doInBackground returns, so the read sees that value. It stays null
	 * when the URL has neither query parameter.
	 */
	String url = "", pageParam;

	/**
	 * With this constructor singer, album and media stay null, so any case that reads them passes
	 * null to its parser.
	 */
	public RequestTask(int action, ResultListener listener) {
		this.action = action;
		this.listener = listener;
	}

	public RequestTask(int action, ResultListener listener, MediaObj mediaObj) {
		media = mediaObj;
		this.listener = listener;
		this.action = action;
	}
	public RequestTask(int action, ResultListener listener, Album album) {
		this.album = album;
		this.listener = listener;
		this.action = action;
	}

	/**
	 * singer is read only by actions 51, 52 and 53; album only by 4, 13 and 26; media only by 1, 9
	 * and 10.
	 */
	public RequestTask(int action, Artist singer, ResultListener listener) {
		this.action = action;
		this.listener = listener;
		this.singer = singer;
	}
	/**
	 * Builds an application/x-www-form-urlencoded body by joining UTF-8-encoded key=value pairs
	 * with '&', in HashMap iteration order. For example {"password":"a b"} gives "password=a+b".
	 * An empty map yields "", so most requests POST an empty body.
	 */
	private String encodeParams(HashMap<String, String> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}

		return result.toString();
	}

	/**
	 * params[0] is the URL and, for actions 60 and 61, params[1] is the password. The URL is
	 * rewritten only for actions other than 59 to 62, when any one of the carrier or login tests
	 * holds. Action 30 goes to a different replacement host than the rest. replace leaves the URL
	 * unchanged when the main host text is absent, and the rewritten value is written back into
	 * the caller's params array.
	 */
	protected String sendRequest(String... params) {
		// Requests from these networks are sent to alternative hosts
		if (action != 60 && action != 61 && action != 59 && action != 62
				&& (AppUtils.getNetworkOperatorCode(MyApplication.getInstance()) == 1
				|| AppUtils.isLoggedIn
				|| AppUtils.detectCarrier(MyApplication.getInstance(), AppUtils.phoneNumber) == AppUtils.Carrier.vina
				|| !AppUtils.phoneVerified && AppUtils.getOperatorName(MyApplication.getInstance()).contains("vina"))
		) {
			if(action==30) {
				params[0] = params[0].replace("wap.mainhost.example", "althost.example/wap");
			} else {
				params[0] = params[0].replace("wap.mainhost.example", "backuphost.example/musicv2");
			}
		}
		url = params[0];
		// Only the password of 60 and 61 goes in the POST body; every other parameter travels in
		// the URL query.
		HashMap<String, String> postDataParams = new HashMap<String, String>();
		if (action == 60 || action == 61)
			postDataParams.put("password", params[1]);

		String response = "";
		HttpURLConnection conn = null;

		try {
			URL url = new URL(params[0]);
			// Uri is used only to pull the paging value, e.g. "...?start=20" gives pageParam "20";
			// "page" wins when both are present.
			Uri uri = Uri.parse(params[0]);
			try {
			pageParam = uri.getQueryParameter("page");
				if (pageParam==null) {
					pageParam = uri.getQueryParameter("start");
				}
			} catch (Exception e) {}
			conn = (HttpURLConnection) url.openConnection();
			// Each timeout is 5000 ms; expiry throws into the catch branch below, where -1 is sent
			// to Timers.handler.
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(5000);
			// The method is always POST. setDoOutput(true) is needed before getOutputStream, even
			// when the body is empty.
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(os, "UTF-8"));

			writer.write(encodeParams(postDataParams));

			writer.flush();
			writer.close();
			os.close();

			// Any status other than 200 yields "", which handleResponse ignores, so the listener
			// gets no callback in that case except for action 64.
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {

				BufferedReader br = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));

				String line;
				// Lines are concatenated without separators, which is harmless for single JSON
				// documents. If reading throws midway, the lines read so far are still returned.
				while ((line = br.readLine()) != null) {
					response += line;
				}
				br.close();
			} else {
				response = "";
			}

			// Message 0 means the exchange completed, whatever the status; the catch branch sends
			// -1 instead. Action 64 is reported only here, true or false, because handleResponse
			// has no case for it.
			if (Timers.handler != null)
				Timers.handler.sendMessage(Timers.handler.obtainMessage(0));
			if (listener != null)
				if (action == 64)
					listener.onResult(action, true);
		} catch (Exception e) {
			if (listener != null)
				if (action == 64)
					listener.onResult(action, false);
			if (Timers.handler != null)
				Timers.handler.sendMessage(Timers.handler.obtainMessage(-1));
			e.printStackTrace();
		} finally {
			// Disconnecting also closes a reader or writer left open by a throw midway.
			if (conn != null)
				conn.disconnect();
		}

		return response;
	}

	/**
	 * Null or empty input returns silently. A JSONException from any case is caught at the end, so
	 * a malformed body ends with no callback unless the case catches it itself.
	 */
	protected void handleResponse(String result) {
		super.onPostExecute(result);
		if (result == null)
			return;
		if (result.equals(""))
			return;
		try {
			switch (action) {

			case 0:
			case 57:
			MediaJsonParser.loadSearchResults(listener, action, result);
			break;

			case 4:
			MediaJsonParser.loadAlbumOrTopic(listener, album, action,
					result, true);
			break;

			case 13:
			MediaJsonParser.loadAlbumOrTopic(listener, album, action,
					result, false);
			break;

			case 6:
			MediaJsonParser.loadAlbumList(listener, true, action, result, pageParam);
			break;

			case 5:
			MediaJsonParser.loadAlbumList(listener, false, action, result, pageParam);
			break;

			case 2:
			MediaJsonParser.loadMediaItems(listener, false, action, result, pageParam);
			break;

			case 3:
			// Action 3 parses the same body twice, first with the flag true and then false.
			MediaJsonParser.loadMediaItems(listener, true, action, result, pageParam);
			MediaJsonParser.loadMediaItems(listener, false, action, result, pageParam);
			break;

			case 1:
			// Actions 1, 9 and 10 need a "data" object; if it is absent, getJSONObject throws and
			// the outer catch swallows it.
			JSONObject json = new JSONObject(result);
			JSONObject data = json.getJSONObject("data");
			MediaJsonParser.parseMediaAndNotify(action, listener, media, data,
					MediaObj.Kind.songOnline);
			break;

			case 10:
			json = new JSONObject(result);
			data = json.getJSONObject("data");
			MediaJsonParser.parseMediaAndNotify(action, listener, media, data,
					MediaObj.Kind.clip);
			break;

			case 9:
			json = new JSONObject(result);
			data = json.getJSONObject("data");
			MediaJsonParser.parseMediaAndNotify(action, listener, media, data,
					MediaObj.Kind.mv);
			break;

			case 26:
			MediaJsonParser.loadAlbumTrackIds(listener, album, action,
					result);
			break;

			case 16:
			HomeFragment.logError(result);
			MediaJsonParser.loadSuggestions(listener, action, result);
			break;

			case 17:
			MediaJsonParser.loadChartList(listener, action, result, true,
					MediaObj.Kind.songOnline);
			break;

			case 18:
			MediaJsonParser.loadChartAlbums(listener, action, result);
			break;

			case 19:
			MediaJsonParser.loadChartList(listener, action, result, false, MediaObj.Kind.mv);
			break;

			case 20:
			// Actions 20 and 21 only fill shared AppUtils lists and notify no listener.
			MediaJsonParser.parseCategories(result, AppUtils.regionList, true);
			break;

			case 21:
			MediaJsonParser.parseCategories(result, AppUtils.categoryList,
					false);
			break;

			case 14:
			MediaJsonParser.loadTopics(listener, false, action, result,
					pageParam);
			break;

			case 15:
			MediaJsonParser.loadTopics(listener, true, action, result,
					pageParam);
			break;

			case 22:
			MediaJsonParser.loadSessionData(listener, action, result);
			break;

			case 23:
			MediaJsonParser.loadPackageList(listener, action, result);
			break;

			case 24:
			MediaJsonParser.loadUserPlaylists(listener, action, result);
			// Any exception here, including a null fragment instance, is ignored so the playlist
			// result still stands.
			try {
				UserPlaylistFragment.instance.onResult(action, null);
			} catch (Exception e) {}
			break;

			case 51:
			MediaJsonParser.loadSingerMedia(listener, action, singer, true, result, pageParam);
			break;

			case 52:
			MediaJsonParser.loadSingerAlbums(listener, singer, action,
					result, pageParam);
			break;

			case 53:
			// Action 53 loads singer media and then also runs the video list parser with Kind.mv,
			// since only 55 selects clip.
			MediaJsonParser.loadSingerMedia(listener, action, singer, false, result, pageParam);
			// falls through to the video list handling
			case 54:
			case 55:
			MediaJsonParser.loadVideoPlaylist(listener, action == 55 ? MediaObj.Kind.clip : MediaObj.Kind.mv, action, result, pageParam);
			break;

			case 27:
			MediaJsonParser.loadFavorites(listener, action, result);
			break;

			case 32:
			MediaJsonParser.handleLoginResult(listener, result, action);
			break;

			case 28:
			MediaJsonParser.loadAppConfig(result);

			try {
				// Versions are compared as integers after dots and commas are stripped, e.g.
				// "1.2.3" gives 123 and "1.2.4" gives 124, so the update dialog shows. Parse
				// failures skip the check.
				int oldVer = Integer.parseInt(("" + AppUtils.appVersion).replace(".", "").replace(",", ""));
				int newVer = Integer.parseInt(("" + AppUtils.latestVersion).replace(".", "").replace(",", ""));
				if (newVer>oldVer) {
					DialogUtils.showUpdateDialog(ActivityMain.mainInstance, AppUtils.appUpdateUrl);
				}
			} catch (Exception e) {}
			break;

			case 67:
			json = new JSONObject(result);
			// getInt and getString throw when a key is missing, leaving the listener uncalled.
			AppUtils.socketPort=json.getInt("port");
			AppUtils.socketHost= json.getString("ip");
			Log.e("port", AppUtils.socketPort+"");
			Log.e("ip", AppUtils.socketHost);
			if (listener!=null&&AppUtils.socketHost!=null) {
				listener.onResult(action, null);
			}

			break;
			case 30:
			json = new JSONObject(result);
			String message = MediaJsonParser.getStringOrEmpty("msg", json);
			int errorCode = MediaJsonParser.getIntOrZero("code", json);
			// Code 0 replaces the server message with a fixed success text.
			if (errorCode == 0) {
				message = "Hủy gói thành công, cảm ơn bạn đã sử dụng dịch vụ!";
			}
			// Every code is reported, so the caller's reload also ends its loading view.
			if (listener!=null) {
				listener.onResult(action, null);
			}
			AppUtils.showToast(MyApplication.getInstance(), message);
			break;
			case 31:
			case 33:
			case 62:
			try {
				json = new JSONObject(result);
				message = MediaJsonParser.getStringOrEmpty("msg", json);
				// An empty "msg" falls back to the "data" field as text. Action 31 shows a toast
				// only on code 0, with a fixed text; 33 and 62 always show one. The listener
				// receives the code, or null when the JSON cannot be parsed.
				if (message.equals("")) {
					message = MediaJsonParser.getStringOrEmpty("data", json);
				}
				errorCode = MediaJsonParser.getIntOrZero("code", json);

				if (action == 31) {
					if (errorCode==0) {
						message = "Bạn đã yêu cầu nhận mật khẩu , mật khẩu sẽ được hệ thống gửi qua tin nhắn .";
						AppUtils.showToast(MyApplication.getInstance(), message);
					}
				}else {
					AppUtils.showToast(MyApplication.getInstance(), message);
				}

				if (listener != null) {
					listener.onResult(action, errorCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (listener != null)
					listener.onResult(action, null);
			}
			break;

			case 58:
			MediaJsonParser.loadRelatedSongs(listener, action, result, pageParam);
			break;

			case 35:
			case 36:
			case 37:
			case 63:
			json = new JSONObject(result);
			message = MediaJsonParser.getStringOrEmpty("msg", json);
			if (!message.equals("")) {
				AppUtils.showToast(MyApplication.getInstance(), message);
			}
			(new ApiCaller(listener)).loadPage(24, "", 0);
			break;

			case 38:
			case 39:
			json = new JSONObject(result);
			message = MediaJsonParser.getStringOrEmpty("msg", json);
			errorCode = MediaJsonParser.getIntOrZero("code", json);

			AppUtils.showToast(MyApplication.getInstance(), message);
			// The toast always appears, but the listener hears only of code 0.
			if (errorCode == 0)
				if (listener != null)
					listener.onResult(action, null);
			break;

			case 50:
			MediaJsonParser.loadSingerList(listener, action, result, pageParam);
			break;

			case 59:
			case 60:
			case 61:
			try {
				json = new JSONObject(result);
				message = MediaJsonParser.getStringOrEmpty("msg", json);
				errorCode = MediaJsonParser.getIntOrZero("code", json);
				// The listener gets the code before any toast; a nonzero code shows the message
				// except for action 59. Any failure reports null instead.
				if (listener != null)
					listener.onResult(action, errorCode);
				if (errorCode != 0 && action != 59)
					AppUtils.showToast(MyApplication.getInstance(), message);
			} catch (Exception e) {
				if (listener != null)
					listener.onResult(action, null);
			}
			break;

			case 68:
			MediaJsonParser.loadMoreSearchResults(listener, action, result);
			break;

			case 7:
			MediaJsonParser.loadHomeMedia(listener, true, false, action, result, MediaObj.Kind.mv, pageParam);
			break;
			case 8:
			MediaJsonParser.loadHomeMedia(listener, false, false, action, result, MediaObj.Kind.mv, pageParam);
			break;
			case 11:
			MediaJsonParser.loadHomeMedia(listener, true, false, action, result, MediaObj.Kind.clip, pageParam);
			break;
			case 12:
			MediaJsonParser.loadHomeMedia(listener, false, false, action, result, MediaObj.Kind.clip, pageParam);
			break;

			case 65:
			MediaJsonParser.loadHomeMedia(listener, false, true, action, result, MediaObj.Kind.mv, pageParam);
			break;
			case 66:
			MediaJsonParser.loadHomeMedia(listener, false, true, action, result, MediaObj.Kind.clip, pageParam);
			break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return sendRequest(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResponse(result);
	}

}
