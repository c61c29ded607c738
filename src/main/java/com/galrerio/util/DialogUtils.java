/*
 * Builds the app's full-screen translucent dialogs and passes their button presses to the listener
 * interfaces declared here. The confirm, edit and check-image dialogs give the listener the Dialog
 * and the pressed view id, and leave dismissing to it. The song picker and playlist-name dialogs
 * handle their own buttons and dismiss themselves. The song picker takes the shared
 * OfflineFragment.songs list, drops songs already in the album through filterOutSongs, lets the
 * user tick rows and hands the ticked ones to MediaUtils.savePlaylist. The playlist-name dialog is
 * built on showEditDialog and sends the entered name through ApiCaller.
 */
package com.galrerio.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerio.MyApplication;
import com.galrerio.activity.ActivityBase;
import com.galrerio.adapter.DownloadAdapter;
import com.galrerio.adapter.SongSelectAdapter;
import com.galrerio.fragment.OfflineFragment;
import com.galrerio.listener.ResultListener;
import com.galrerio.listener.StatusListener;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Album;
import com.galrerio.object.MediaObj;

import java.util.ArrayList;
import java.util.List;

import plus.app.tgn.R;

public class DialogUtils {

	/**
	 * Lists the given songs through a DownloadAdapter. No code here dismisses the dialog; it is
	 * left cancelable, so the back key closes it.
	 */
	public static void showDownloadPlaylistDialog(Context context,
			ArrayList<MediaObj> songs) {
		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.view_layout_downloadplaylist);

		RecyclerView recycleView = (RecyclerView) dialog
				.findViewById(R.id.recycleview);
		recycleView.setHasFixedSize(false);
		recycleView.setLayoutManager(new LinearLayoutManager(context));
		recycleView.setAdapter(new DownloadAdapter(context, songs));
		dialog.show();
	}

	/**
	 * Shows a two-button confirm dialog. Both buttons share one listener, which reports R.id.btn1
	 * for the OK text and R.id.btn2 for the cancel text. The dialog is not dismissed here, so
	 * ConfirmListener.onConfirm must call dismiss on the Dialog it receives.
	 */
	public static void showConfirmDialog(Context context, String tvTitleTxt,
			String tvContentMsTxt, String btnOkTxt, String btnCancelTxt,
			final ConfirmListener listener) {
		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);

		dialog.setContentView(R.layout.view_dialog_confirm);

		final Button btnA = (Button) dialog.findViewById(R.id.btn1);
		final Button btnB = (Button) dialog.findViewById(R.id.btn2);
		final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		final TextView tvContentMs = (TextView) dialog
				.findViewById(R.id.tvContentMs);

		btnA.setText(btnOkTxt);
		btnB.setText(btnCancelTxt);
		tvTitle.setText(tvTitleTxt);
		tvContentMs.setText(tvContentMsTxt);

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn1: {

					listener.onConfirm(dialog, R.id.btn1);
					break;
				}
				case R.id.btn2: {

					listener.onConfirm(dialog, R.id.btn2);
					break;
				}
				default:
					break;
				}

			}
		};

		btnA.setOnClickListener(clickListener);
		btnB.setOnClickListener(clickListener);

		dialog.show();
	}

	/**
	 * Shows a titled dialog with one text field. edtDefault must be non-null, since equals is
	 * called on it; an empty string leaves the field empty so the hint shows. The listener must
	 * dismiss the dialog itself.
	 */
	public static void showEditDialog(Context context, String tvTitleTxt,
			String edtHin, String edtDefault, String btnOkTxt,
			String btnCancelTxt, final EditTextListener listener) {
		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);

		dialog.setContentView(R.layout.view_dialog_edt);

		final Button btnA = (Button) dialog.findViewById(R.id.btn1);
		final Button btnB = (Button) dialog.findViewById(R.id.btn2);
		final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

		final EditText editText = (EditText) dialog.findViewById(R.id.edt);

		editText.setHint(edtHin);
		if (!edtDefault.equals(""))
			editText.setText(edtDefault);

		btnA.setText(btnOkTxt);
		btnB.setText(btnCancelTxt);
		tvTitle.setText(tvTitleTxt);

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The clicked view's id is forwarded unchecked; callers such as
				// showPlaylistNameDialog switch on R.id.btn1 and R.id.btn2.
				listener.onEditConfirm(dialog, v.getId(), editText);

			}
		};

		btnA.setOnClickListener(clickListener);
		btnB.setOnClickListener(clickListener);

		dialog.show();
	}

	/**
	 * Receives the clicked button id, R.id.btn1 or R.id.btn2, together with the dialog to dismiss.
	 */
	public interface ConfirmListener {
		public void onConfirm(Dialog dialog, int id);
	}

	public interface EditTextListener {
		public void onEditConfirm(Dialog dialog, int id, EditText edt);
	}

	/**
	 * Shows a non-cancelable dialog whose button opens url with ACTION_VIEW. The button does not
	 * dismiss the dialog and the back key cannot close it, so the dialog stays up after the
	 * viewing activity starts.
	 */
	public static void showUpdateDialog(Context context, final String url) {
		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.view_layout_update);

		Button btnUpdate = (Button) dialog.findViewById(R.id.btn1);

		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				// The activity is started from the application context rather than an Activity,
				// which requires FLAG_ACTIVITY_NEW_TASK.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MyApplication.getInstance().startActivity(i);

			}
		});

		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Shows the page from loadSlawPage with a toggling check image. Its OK and cancel buttons hand
	 * the dialog, the pressed id and the check image to the listener, which reads the image tag
	 * and must dismiss the dialog.
	 */
	public static void showSlawDialog(Context context,
			final CheckImageListener listener) {
		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);

		dialog.setCancelable(true);
		dialog.setContentView(R.layout.activity_slaw);
		// This later call is the one in force, so the back key cannot close the dialog.
		dialog.setCancelable(false);

		WebView webview = (WebView) dialog.findViewById(R.id.webview);
		loadSlawPage(context, webview);

		final ImageView checkImage = (ImageView) dialog
				.findViewById(R.id.imgChx);

		checkImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tag = null;
				// A tag of "ok" means checked. Any other tag counts as unchecked, including the
				// initial null, which the "" + concatenation turns into "null". So the first tap
				// checks the box.
				if (("" + v.getTag()).equals("ok")) {
					checkImage.setImageResource(R.drawable.chx_none);
					tag = "cancel";
				} else {
					checkImage.setImageResource(R.drawable.chx_ok);
					tag = "ok";
				}

				v.setTag(tag);
			}
		});

		dialog.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onCheckImage(dialog,
								R.id.btn_ok, checkImage);
					}
				});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onCheckImage(dialog,
								R.id.btn_cancel, checkImage);
					}
				});

		dialog.show();
	}

	/**
	 * Loads one of four bundled HTML asset pages into webview, with JavaScript on and a default
	 * font size of 12. Any exception is caught and ignored.
	 */
	static public void loadSlawPage(Context context, WebView webview) {
		try {
			WebSettings websettings = webview.getSettings();
			websettings.setJavaScriptEnabled(true);
			webview.getSettings().setDefaultFontSize(12);

			// pick the asset page matching the network operator
			String page = "slaw";
			// Codes 1, 2 and 3 each choose their own page; any other value keeps the default
			// "slaw" page.
			switch (AppUtils.getNetworkOperatorCode(context)) {
			case 1:
				page = "slaw_vina";
				break;
			case 2:
				page = "slaw_mobi";
				break;
			case 3:
				page = "slaw_vt";
				break;
			}
			webview.loadUrl("file:///android_asset/" + page + ".html");
			webview.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {

					// Runs after each page load to force the body text color to black, which needs
					// the JavaScript enabled above.
					view.loadUrl("javascript:document.body.style.setProperty(\"color\", \"black\");");
					super.onPageFinished(view, url);

				}

			});

		} catch (Exception e) {
		}

	}

	/**
	 * Receives the pressed button id, R.id.btn_ok or R.id.btn_cancel, with the dialog and the
	 * check image, whose tag is "ok" when ticked.
	 */
	public interface CheckImageListener {
		public void onCheckImage(Dialog dialog, int id, ImageView img);
	}

	/**
	 * Returns, in order, the songs of the shared OfflineFragment.songs list whose mediaId is not
	 * in added. It clears the selected flag on every shared song, excluded ones included, so a new
	 * picker starts with nothing ticked. The returned list holds the same MediaObj objects as the
	 * shared list.
	 */
	public static ArrayList<MediaObj> filterOutSongs(ArrayList<MediaObj> added) {
		ArrayList<MediaObj> songs = new ArrayList<>();
		for (int i = 0; i < OfflineFragment.songs.size(); i++) {
			MediaObj temp = OfflineFragment.songs.get(i);
			temp.selected = false;
			if (!isInList(temp, added)) {
				songs.add(temp);
			}
		}
		return songs;
	}

	/**
	 * Linear search by mediaId equality. With n shared songs and m added songs, filterOutSongs
	 * makes about n times m comparisons.
	 */
	static boolean isInList(MediaObj media, ArrayList<MediaObj> songs) {
		for (int i = 0; i < songs.size(); i++) {
			if (media.mediaId == songs.get(i).mediaId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows a picker of device songs that are not yet in album.tracks. Tapping a row flips its
	 * selected flag and redraws the list. OK saves the ticked songs, in list order, through
	 * MediaUtils.savePlaylist with listener and then dismisses; cancel only dismisses.
	 */
	public static void showSongPicker(final Context context,
			final StatusListener listener, final Album album) {
		ContextThemeWrapper ctw = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB ? new ContextThemeWrapper(
				context, android.R.style.Theme_Holo_Light_Dialog)
				: new ContextThemeWrapper(context,
						android.R.style.Theme_Light_NoTitleBar);

		final Dialog dialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dialog_addsong_playlist);

		ListView listView = (ListView) dialog.findViewById(R.id.listView);

		View.OnClickListener clickListener;

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		final Button btnOK = (Button) dialog.findViewById(R.id.btn1);
		Button btnCancel = (Button) dialog.findViewById(R.id.btn2);

		tvTitle.setText("Chọn bài hát");
		btnOK.setText("Thêm");
		btnCancel.setText("Hủy");

		final ArrayList<MediaObj> songs = filterOutSongs(album.tracks);
		final SongSelectAdapter adapter = new SongSelectAdapter(context, songs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				songs.get(position).selected = !songs.get(position).selected;
				adapter.setItems(songs);
				adapter.notifyDataSetChanged();
			}
		});
		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.btn1: {
					List<MediaObj> selectedSongs = new ArrayList<>();
					for (int i = 0; i < songs.size(); i++) {
						if (songs.get(i).selected)
							selectedSongs.add(songs.get(i));
					}
					// With nothing ticked, OK returns before dismiss, so the picker stays open and
					// nothing is saved.
					if (selectedSongs.size() > 0) {
						MediaUtils.savePlaylist(context, listener, album,
								selectedSongs);
						break;
					}
					return;
				}
				case R.id.btn2:
					break;
				// Any other id returns without dismissing; only btn1 and btn2 are wired to this
				// listener.
				default:
					return;
				}

				dialog.dismiss();
			}
		};

		btnOK.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);

		dialog.show();
	}

	/**
	 * Type 0 sends action 35 with the name and media.mediaId and ignores the result, so media must be
	 * non-null. Any other type sends action 37 with playlist.id and the name, so playlist must be
	 * non-null and context must be a ResultListener.
	 */
	public static void showPlaylistNameDialog(final Context context, final int type,
			String title, final Album playlist, final MediaObj media) {
		// The field starts with the playlist's current name, or empty when playlist is null.
		showEditDialog(context, title, "", playlist == null ? "" : playlist.name, "Ok",
				"Hủy", new EditTextListener() {

					@Override
					public void onEditConfirm(Dialog dialog, int id,
							EditText edt) {
						switch (id) {
						case R.id.btn1: {
							String listName = edt.getText() + "";
							// An empty name shows a toast and returns before dismiss, so the
							// dialog stays open. context must be an ActivityBase for this cast.
							if ("".equals(listName)) {
								((ActivityBase) context)
										.showToast("Bạn chưa nhập tên Playlist");
								return;
							}
							if (type == 0)
								new ApiCaller(new ResultListener() {

									@Override
									public void onResult(int id, Object pkg) {
									}
								}).loadAction(
										35,
										listName, media.mediaId + "");
							else
								new ApiCaller((ResultListener) context)
								.loadAction(
										37,
										playlist.id + "", listName);

							break;
						}
						case R.id.btn2: {
							break;
						}
						default:
							return;
						}
						// Reached only after a request is sent or after cancel.
						dialog.dismiss();
					}
				});
	}
}
