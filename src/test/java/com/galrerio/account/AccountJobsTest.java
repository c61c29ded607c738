/*
 * Tests account-bound features end to end against the test server: favourites, online playlists,
 * feedback, packages, the registration page, the rate dialog and sharing. startAs saves a number
 * in preferences before start, so the app behaves as after a login, and waits until the app holds
 * that number and has asked for its status. rows gathers song rows of one mode both from the view
 * tree and from ListView adapters, and option opens a row's private options popup by reflection
 * and taps an entry by its index. Replies arrive on background threads, so most steps tap and then
 * wait for a request or a list size.
 */
package com.galrerio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrerio.activity.ActivityBase;
import com.galrerio.activity.ActivityMain;
import com.galrerio.activity.ActivityPlayerVideo;
import com.galrerio.fragment.FavoriteFragment;
import com.galrerio.fragment.FeedbackFragment;
import com.galrerio.fragment.UserPlaylistFragment;
import com.galrerio.fragment.PlaylistDetailFragment;
import com.galrerio.fragment.WebViewFragment;
import com.galrerio.object.Album;
import com.galrerio.object.MediaObj;
import com.galrerio.util.AppUtils;
import com.galrerio.util.PrefsHelper;
import com.galrerio.util.Timers;
import com.galrerio.views.GridSectionView;
import com.galrerio.views.SongItemView;
import com.galrerio.views.SongItemView.ItemMode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import plus.app.tgn.R;

public class AccountJobsTest extends AccountAppTest {

	/** Starts with a number saved earlier ("number;flag"), as after a login. */
	void startAs(String number) throws Exception {
		// The value has the form "number;flag"; a flag of 0 is what LoginTest finds saved after a
		// login by code or password.
		PrefsHelper.putString("msisdn", number + ";0", RuntimeEnvironment.getApplication());
		start();
		// Both must hold, the number loaded and its status check sent, or later taps could run
		// before the app knows who is signed in.
		waitFor(() -> number.equals(AppUtils.phoneNumber) && requested("checkMsisdnStatus/?msisdn=" + number));
		idle();
	}

	List<SongItemView> rows(View root, ItemMode mode) {
		List<SongItemView> rows = new ArrayList<SongItemView>();
		// Rows whose parent is a ListView are skipped here and taken from that list's adapter
		// below, so each list entry counts once, even one not laid out as a child.
		for (SongItemView row : find(root, SongItemView.class))
			if (row.itemMode == mode && !(row.getParent() instanceof ListView))
				rows.add(row);
		for (ListView list : find(root, ListView.class))
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// A null convert view makes the adapter build a fresh row for each position.
				View row = list.getAdapter().getView(i, null, list);
				if (row instanceof SongItemView && ((SongItemView) row).itemMode == mode)
					rows.add((SongItemView) row);
			}
		return rows;
	}

	/** Taps the row's option of that index in its options menu. */
	void option(SongItemView row, int index) throws Exception {
		// The right-hand area opens the options popup; that popup is held in a private field, so
		// reflection reads it.
		tap(row.findViewById(R.id.ll_right));
		Field popup = SongItemView.class.getDeclaredField("optionsPopup");
		popup.setAccessible(true);
		ListView options = (ListView) ((PopupWindow) popup.get(row)).getContentView();
		// The adapter's view for the index is built and clicked, which runs the same handling as
		// choosing that menu entry.
		tap(options.getAdapter().getView(index, null, options));
	}

	/**
	 * mediaObj is private, so reflection reads it to compare media ids.
	 */
	static MediaObj media(SongItemView row) throws Exception {
		Field media = SongItemView.class.getDeclaredField("mediaObj");
		media.setAccessible(true);
		return (MediaObj) media.get(row);
	}

	Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void jobsNeedingANumberAskForLoginWithoutOne() throws Exception {
		// No number is saved or injected, so the favourites and playlists entries must show the
		// login toast and open neither page.
		start();
		tap(activity.findViewById(R.id.online_1));
		toast(AppUtils.loginRequiredMessage);
		assertFalse(ActivityMain.getCurrentFragment() instanceof FavoriteFragment);
		// The toast record is reset so the second check cannot pass on the first toast.
		ShadowToast.reset();
		tap(activity.findViewById(R.id.online_2));
		toast(AppUtils.loginRequiredMessage);
		assertFalse(ActivityMain.getCurrentFragment() instanceof UserPlaylistFragment);
	}

	@Test
	public void favouritesAddFromSongOptionsAndRemove() throws Exception {
		startAs("0912000020");
		waitFor(() -> !rows(activity.getWindow().getDecorView(), ItemMode.SONG_ONLINE).isEmpty());
		SongItemView song = rows(activity.getWindow().getDecorView(), ItemMode.SONG_ONLINE).get(0);
		// The id is kept so the add request and the favourites page can both be matched against
		// this song.
		long id = media(song).mediaId;
		// Option 0 on an online song adds it to favourites, as the request waited for below shows.
		option(song, 0);
		waitFor(() -> requested("addToFavourite?msisdn=0912000020&mediaid=" + id + "&mediatype=song"));
		get("http://wap.thegioinhac.vn/api/User/addToFavourite?msisdn=0912000020&mediaid=2&mediatype=clip");
		// The request just before this added clip 2 to the same number's favourites directly on
		// the server, so the page opened here loads the song and that clip.
		tap(activity.findViewById(R.id.online_1));
		View favourites = ActivityMain.getCurrentFragment().getView();
		// Exactly one song row is expected: the one added through option 0.
		waitFor(() -> rows(favourites, ItemMode.SONG_IN_FAVOURITES).size() == 1);
		// the clips section's tile plays its clip
		GridView clips = find(favourites, GridSectionView.class).get(2).gridView;
		tap(clips.getAdapter().getView(0, null, clips));
		assertEquals(2, ActivityPlayerVideo.currentMedia.mediaId);
		assertEquals(id, media(rows(favourites, ItemMode.SONG_IN_FAVOURITES).get(0)).mediaId);
		// On a favourites row option 0 removes it; the row goes once the server replies, and the
		// removal toast follows.
		option(rows(favourites, ItemMode.SONG_IN_FAVOURITES).get(0), 0);
		waitFor(() -> rows(favourites, ItemMode.SONG_IN_FAVOURITES).isEmpty());
		toast("Đã xóa khỏi danh sách yêu thích");
	}

	/** Types the name into the open edit dialog and confirms it. */
	void name(String name) throws Exception {
		((android.widget.EditText) dialog().findViewById(R.id.edt)).setText(name);
		// btn1 is the dialog's confirm button.
		tap(dialog().findViewById(R.id.btn1));
	}

	@Test
	public void onlinePlaylistsCreateRenameFillOpenAndDelete() throws Exception {
		startAs("0912000030");
		tap(activity.findViewById(R.id.online_2));
		View lists = ActivityMain.getCurrentFragment().getView();
		tap(lists.findViewById(R.id.imgCreateNew));
		// One user playlist row appearing shows the list page reloaded after the create request.
		name("Nhạc buồn");
		waitFor(() -> rows(lists, ItemMode.PlAYLIST_USER).size() == 1);
		// Option 1 on a playlist row opens the rename dialog; the wait reads
		// AppUtils.playlistList, so the shared list must carry the new name.
		option(rows(lists, ItemMode.PlAYLIST_USER).get(0), 1);
		name("Nhạc vui & hay");
		waitFor(() -> "Nhạc vui & hay".equals(AppUtils.playlistList.get(0).name));

		// The song is taken from the pager's tabs, which stay in the view tree while the playlists
		// page is shown.
		SongItemView song = rows(activity.findViewById(R.id.pager), ItemMode.SONG_ONLINE).get(0);
		// Option 3 opens the add-to-playlist dialog; its first entry is the renamed playlist, as
		// the toast's name confirms.
		option(song, 3);
		tap(((ListView) dialog().findViewById(R.id.lvPlaylist)).getAdapter().getView(0, null, null));
		toast("Đã thêm bài hát vào playlist Nhạc vui & hay");
		option(song, 3);
		tap(dialog().findViewById(R.id.imgCreateNew));
		// Half a second of looper time lets the edit dialog open before the name is typed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		name("Mới");
		// The name is matched in its percent-encoded UTF-8 form, as it appears in the request's
		// query.
		waitFor(() -> requested("playlistName=M%E1%BB%9Bi"));

		// Tapping the row's table area opens its tracks page, whose only track must be the song
		// added through the dialog.
		tap(rows(lists, ItemMode.PlAYLIST_USER).get(0).findViewById(R.id.table));
		assertTrue(ActivityMain.getCurrentFragment() instanceof PlaylistDetailFragment);
		View tracks = ActivityMain.getCurrentFragment().getView();
		waitFor(() -> rows(tracks, ItemMode.SONG_IN_PLAYLIST_USER).size() == 1);
		assertEquals(media(song).mediaId, media(rows(tracks, ItemMode.SONG_IN_PLAYLIST_USER).get(0)).mediaId);
		// Option 0 on a track deletes it from the playlist; once the request is seen the row must
		// already be gone.
		option(rows(tracks, ItemMode.SONG_IN_PLAYLIST_USER).get(0), 0);
		waitFor(() -> requested("deleteSongFromPlaylist/?playlistId=" + AppUtils.playlistList.get(0).id));
		assertTrue(rows(tracks, ItemMode.SONG_IN_PLAYLIST_USER).isEmpty());

		// Back returns to the playlists page, where option 0 on a playlist row deletes it.
		activity.onBackPressed();
		idle();
		// The count is read first because the playlist made from the song dialog may also be
		// listed; deleting must leave one fewer.
		int count = AppUtils.playlistList.size();
		option(rows(ActivityMain.getCurrentFragment().getView(), ItemMode.PlAYLIST_USER).get(0), 0);
		waitFor(() -> AppUtils.playlistList.size() == count - 1);
	}

	@Test
	public void feedbackChecksNumberAndLengthThenSends() throws Exception {
		startAs("0912000050");
		tap(activity.findViewById(R.id.tvFeedback));
		// The form fills in the saved number with its last four digits masked.
		assertEquals("091200xxxx", "" + ((TextView) screen(R.id.edtPhoneNumb)).getText());
		// "abc" has three characters, under the four-character minimum the toast names.
		type(R.id.edtMs, "abc");
		tap(screen(R.id.btnOk));
		toast("Góp ý của bạn không được nhỏ hơn 4 ký tự và nhiều hơn 200 ký tự ");
		type(R.id.edtMs, "Ứng dụng hay");
		tap(screen(R.id.btnOk));
		// On success the feedback page closes, and the server records the message as "number:
		// message".
		waitFor(() -> !(ActivityMain.getCurrentFragment() instanceof FeedbackFragment));
		assertTrue(server.feedback().contains("0912000050: Ứng dụng hay"));
		toast("Cảm ơn bạn đã góp ý!");
		tap(activity.findViewById(R.id.tvFeedback));
		// A number edited down to "0123" is refused even though the last message was valid.
		type(R.id.edtPhoneNumb, "0123");
		tap(screen(R.id.btnOk));
		toast("Số điện thoại nhập không hợp lệ. Vui lòng thử lại ");
	}

	/**
	 * The proxy set up in AppTest sends this to the test server, so server state can be changed
	 * without going through the app.
	 */
	static void get(String url) throws Exception {
		new URL(url).openStream().close();
	}

	@Test
	public void packagesListedCancelledAndRefused() throws Exception {
		get("http://wap.portal.example/account/regVasgate?pkg=TGN1&msisdn=0912000060&confirm=1");
		get("http://wap.portal.example/account/regVasgate?pkg=TGN7&msisdn=0912000060&confirm=1");
		// The two packages registered just before start come back from the status check as
		// registered.
		startAs("0912000060");
		// Start-up counts as done once searchHistory, cleared by signOut, holds two entries.
		waitFor(() -> AppUtils.searchHistory.size() == 2);
		tap(activity.findViewById(R.id.tvInfo));
		ViewGroup registered = (ViewGroup) screen(R.id.vgPacksRegised);
		// Both packages show as registered and none as available.
		assertEquals(2, registered.getChildCount());
		assertEquals(0, ((ViewGroup) screen(R.id.vgPacks)).getChildCount());
		// Tapping a registered package and confirming cancels it: it leaves the registered list,
		// shows among the available ones, and the loading overlay is hidden again.
		tap(registered.getChildAt(0));
		tap(dialog().findViewById(R.id.btn1));
		waitFor(() -> registered.getChildCount() == 1);
		toast("Hủy gói thành công, cảm ơn bạn đã sử dụng dịch vụ!");
		assertEquals(View.GONE, ActivityBase.loadingContainer.getVisibility());
		assertEquals(1, ((ViewGroup) screen(R.id.vgPacks)).getChildCount());

		get("http://wap.portal.example/account/unregVasgate/?pkg=TGN7&msisdn=0912000060");
		// The package was already dropped on the server, so the app's cancel is refused; the row
		// still goes and the overlay still hides.
		tap(registered.getChildAt(0));
		tap(dialog().findViewById(R.id.btn1));
		waitFor(() -> registered.getChildCount() == 0);
		toast("Bạn chưa đăng ký gói TGN7");
		assertEquals(View.GONE, ActivityBase.loadingContainer.getVisibility());
	}

	/**
	 * Fails unless the web page fragment is current, then returns its WebView.
	 */
	WebView page() throws Exception {
		assertTrue(ActivityMain.getCurrentFragment() instanceof WebViewFragment);
		return (WebView) screen(R.id.webview);
	}

	@Test
	public void registrationPromptOpensThePageWhoseLinksCloseIt() throws Exception {
		startAs("0912000070");
		waitFor(() -> AppUtils.downloadQueue.size() > 0);
		tap(activity.findViewById(R.id.imgBtnLogin));
		// Confirming the registration prompt opens the package page for the signed-in number.
		tap(dialog().findViewById(R.id.btnOk));
		WebView web = page();
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/account/regVasgate?pkg=TGN1&msisdn=0912000070"));
		// The app handles an sms link itself: it starts an SMS activity with that address and a
		// body of "Y" and the package, and closes the page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:0000");
		idle();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("0000", sms.getStringExtra("address"));
		assertEquals("Y TGN1", sms.getStringExtra("sms_body"));
		assertFalse(ActivityMain.getCurrentFragment() instanceof WebViewFragment);

		tap(activity.findViewById(R.id.tvInfo));
		// The second available package is the one whose page loads TGN7, as the URL check shows.
		tap(((ViewGroup) screen(R.id.vgPacks)).getChildAt(1));
		web = page();
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/account/regVasgate?pkg=TGN7&msisdn=0912000070"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:0000");
		idle();
		assertEquals("Y TGN7", shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
		tap(activity.findViewById(R.id.tvInfo));
		tap(((ViewGroup) screen(R.id.vgPacks)).getChildAt(1));
		web = page();
		get(shadowOf(web).getLastLoadedUrl() + "&confirm=1");
		// After the registration is confirmed on the server, an http link on the page closes it
		// and the app checks the number's status again.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://wap.portal.example/");
		idle();
		assertFalse(ActivityMain.getCurrentFragment() instanceof WebViewFragment);
		assertTrue(server.requests().toString().contains("checkMsisdnStatus/?msisdn=0912000070"));
	}

	@Test
	public void rateDialogComesBackUntilRated() throws Exception {
		start();
		// Message 0 on the primary handler is the timer tick that brings up the rate dialog.
		Timers.primaryHandler.sendEmptyMessage(0);
		idle();
		Dialog first = dialog();
		// "Rate later" closes this dialog without storing a rating, so the next tick shows a new
		// one.
		tap(first.findViewById(R.id.vgRateLate));
		assertFalse(first.isShowing());
		Timers.primaryHandler.sendEmptyMessage(0);
		idle();
		assertTrue(dialog() != first && dialog().isShowing());
		// without an app store app, rate now closes the dialog as rated
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(dialog().findViewById(R.id.vgRateNow));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		// A rating is stored as 0 under "rate"; -1 is the default read when the key is absent.
		assertEquals(0, PrefsHelper.getInt("rate", activity, -1));
		assertFalse(dialog().isShowing());
		// Setting -1 again makes the next tick show the dialog, now with activity checks off so
		// the market link can start.
		PrefsHelper.putInt("rate", -1, activity);
		Timers.primaryHandler.sendEmptyMessage(0);
		idle();
		tap(dialog().findViewById(R.id.vgRateNow));
		assertEquals("market://details?id=" + activity.getPackageName(), "" + shadowOf(activity).getNextStartedActivity().getData());
		assertEquals(0, PrefsHelper.getInt("rate", activity, -1));
		Dialog rated = dialog();
		Timers.primaryHandler.sendEmptyMessage(0);
		idle();
		// Once rated, a tick shows no new dialog and the last one stays hidden.
		assertTrue(dialog() == rated && !rated.isShowing());
		// the next test's app starts its timer afresh, as a new process would
		PrefsHelper.putInt("rate", -1, activity);
		Timers.primaryHandler = null;
		Timers.scheduledTimer = new Timer();
	}

	@Test
	public void shareSongToFacebookAndAlbumAsLink() throws Exception {
		start();
		waitFor(() -> !rows(activity.findViewById(R.id.pager), ItemMode.SONG_ONLINE).isEmpty());
		SongItemView song = rows(activity.findViewById(R.id.pager), ItemMode.SONG_ONLINE).get(0);
		// Option 1 shares the song: the app starts a chooser wrapping a send intent whose text
		// ends with the song's type and id.
		option(song, 1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("&type=song&id=" + media(song).mediaId));
		Album album = AppUtils.homeContent.albums.get(0);
		// An album's share text is a link ending in the album's id.
		AppUtils.shareContent(activity, album);
		assertEquals("http://wap.music.example/wap/album/" + album.id,
				shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}
}
