/*
 * Offline music screen with three tabs: all device songs, downloaded songs and local playlists.
 * Static lists filled by loadData from MediaUtils feed the adapters that onCreateView builds
 * before initViews attaches them. Playlist row actions arrive through onOptionSelected. MediaUtils
 * calls back through onStatus, which re-reads the playlists. The selected tab is kept as "0", "1"
 * or "2" and written into the arguments bundle in onPause, so the next onCreateView reopens the
 * same tab.
 */
package com.galrerio.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerio.MyApplication;
import com.galrerio.activity.ActivityMain;
import com.galrerio.adapter.PlaylistListAdapter;
import com.galrerio.adapter.SongListAdapter;
import com.galrerio.listener.StatusListener;
import com.galrerio.object.Album;
import com.galrerio.object.MediaObj;
import com.galrerio.util.AppUtils;
import com.galrerio.util.DialogUtils;
import com.galrerio.util.MediaUtils;
import com.galrerio.util.Timers;
import com.galrerio.views.SongItemView.ItemMode;

import java.util.ArrayList;

import plus.app.tgn.R;

public class OfflineFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, StatusListener{
	View rootView;
	//view
	ListView songListView;
	ListView playlistListView;
	ListView downloadedListView;
	TextView songTab;
	TextView playlistTab;
	TextView downloadedTab;
	LinearLayout playlistContainer;
	
	//data
	public static ArrayList<MediaObj> songs;
	/**
	 * This holds the subset of songs kept by AppUtils.filterTgnMedia. All three static lists are
	 * replaced as whole objects on each loadData call rather than edited in place.
	 */
	public static ArrayList<MediaObj> downloadedSongs;
	public static ArrayList<Album> playlists;
	SongListAdapter songAdapter;
	SongListAdapter downloadedAdapter;
	PlaylistListAdapter playlistAdapter;
	/**
	 * The values match selectTab: "0" for songs, "1" for playlists and "2" for downloaded.
	 */
	public String tabState = "0";
	/**
	 * Key under which tabState is saved in, and restored from, the fragment's arguments.
	 */
	public String tabStateKey = "key_tabsate";
	
	/**
	 * This constructor leaves manager unset.
	 */
	public OfflineFragment(){
		
	}
	
	public OfflineFragment(Context context, android.support.v4.app.FragmentManager manager){
		this.manager=manager;
	}
	
	/**
	 * Uses the application instance, so it can run as a static call without a fragment.
	 * downloadedSongs is derived from songs, so songs must be loaded first.
	 */
	public static void loadData() {
		OfflineFragment.songs = MediaUtils.loadAllSongs(MyApplication.getInstance());
		OfflineFragment.playlists = MediaUtils.loadPlaylists(MyApplication.getInstance());
		OfflineFragment.downloadedSongs = AppUtils.filterTgnMedia(songs);
	}
	
	@Override
	public void updateUI() {
		onRefreshData();
	}
	
	
	@Override
	public void onStatus(int status) {
		if(status == 1){
			loadData();
			AppUtils.showToast(getActivity(), "Thêm bài hát vào playlist thành công .");
		}else if (status == 2) {
			AppUtils.showToast(getActivity(), "Xóa Playlist thành công");
		}
		playlists = MediaUtils.loadPlaylists(getActivity());
		playlistAdapter.setObjects(playlists);
		playlistAdapter.notifyDataSetChanged();
	}

	@Override
	public void onOptionSelected(int option, int position) {
		Log.e("index:", ""+position);
		// position indexes the static playlists list, so it must match the list the playlist
		// adapter shows. Option 0 opens a playlist only if it has tracks, 1 opens the song picker, 2
		// removes the playlist.
		switch (option) {
		case 0:
			if(playlists.get(position).tracks.size() > 0 ){
				ActivityMain.openPlaylist(playlists, position, getActivity());
			}else {
				AppUtils.showToast(getActivity(), "Không có bài hát nào trong Playlist .");
			}
			break;
        case 1:
        	Album playlist = playlists.get(position);
        	DialogUtils.showSongPicker(getActivity(),this, playlist);
            break;
        case 2:
        	MediaUtils.deletePlaylist(getActivity(), this, option, playlists.get(position).id) ;
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	/**
	 * Expects the three adapters to be built already. It finishes by choosing the tab from
	 * tabState, so any value other than "1" or "2" shows songs.
	 */
	void initViews(View v){
		songTab = (TextView) v.findViewById(R.id.btn_song);
		songTab.setOnClickListener(this);
		playlistTab = (TextView) v.findViewById(R.id.btn_playlist);
		playlistTab.setOnClickListener(this);
		downloadedTab = (TextView) v.findViewById(R.id.btn_downloaded);
		downloadedTab.setOnClickListener(this);
		
		songListView = (ListView) v.findViewById(R.id.lv_song);
		playlistListView = (ListView) v.findViewById(R.id.lv_playlist);
		downloadedListView = (ListView) v.findViewById(R.id.lv_downloaded);
		playlistContainer = (LinearLayout) v.findViewById(R.id.ll_playlist);
		
		v.findViewById(R.id.rl_createplaylist).setOnClickListener(this);
		v.findViewById(R.id.btn_back).setOnClickListener(this);
		
		
		songListView.setAdapter(songAdapter);
		downloadedListView.setAdapter(downloadedAdapter);
		playlistListView.setAdapter(playlistAdapter);
		if (tabState.equals("1")) {
			selectTab(R.id.btn_playlist);
		}else if (tabState.equals("2")) {
			selectTab(R.id.btn_downloaded);
		}else {
			selectTab(R.id.btn_song);
		}

		rootView = v;
	}
	

	/**
	 * Highlights the chosen tab with the drawable without the 1 suffix and gives the other tabs
	 * the suffixed ones. It shows only that tab's list and records tabState for onPause. An
	 * unknown id changes nothing.
	 */
	public void selectTab(int tabId){
		switch (tabId) {
		case R.id.btn_song:
			songTab.setBackgroundResource(R.drawable.tab_left);
			playlistTab.setBackgroundResource(R.drawable.tab_center1);
			downloadedTab.setBackgroundResource(R.drawable.tab_right1);
			
			songListView.setVisibility(View.VISIBLE);
			downloadedListView.setVisibility(View.GONE);
			playlistContainer.setVisibility(View.GONE);
			tabState = "0";
			break;
		case  R.id.btn_playlist:
			songTab.setBackgroundResource(R.drawable.tab_left1);
			playlistTab.setBackgroundResource(R.drawable.tab_center);
			downloadedTab.setBackgroundResource(R.drawable.tab_right1);
			
			songListView.setVisibility(View.GONE);
			downloadedListView.setVisibility(View.GONE);
			playlistContainer.setVisibility(View.VISIBLE);
			tabState = "1";
			break;
		case R.id.btn_downloaded:
			songTab.setBackgroundResource(R.drawable.tab_left1);
			playlistTab.setBackgroundResource(R.drawable.tab_center1);
			downloadedTab.setBackgroundResource(R.drawable.tab_right);
			
			songListView.setVisibility(View.GONE);
			playlistContainer.setVisibility(View.GONE);
			downloadedListView.setVisibility(View.VISIBLE);
			tabState = "2";
			break;
		}
	}
	
	@Override
	public void onRefreshData() {
		super.onRefreshData();
		try {
			songAdapter.notifyDataSetChanged();
			downloadedAdapter.notifyDataSetChanged();
		} catch(Exception e) {
			
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_song: case R.id.btn_playlist: case R.id.btn_downloaded:
			selectTab(v.getId());
		break;
		case R.id.rl_createplaylist:
			DialogUtils.showEditDialog(getContext(), "Tạo Playlist Offline", "Nhập tên Playlist", "", "Tạo", "Hủy", new DialogUtils.EditTextListener() {				
				@Override
				public void onEditConfirm(Dialog dialog, int button, EditText editText) {
					switch(button) {
					case R.id.btn1:
						String name = "" + editText.getText();
						// An empty name shows a toast and returns before dismiss, so the dialog
						// stays open for another try. btn2 closes the dialog, and any other id
						// leaves it open.
						if (name.equals("")) {
							showToast("Vui lòng nhập tên Playlist");
							return;
						}
						MediaUtils.createPlaylist(getActivity(), OfflineFragment.this, 0, name);
						break;
					case R.id.btn2:
						break;
					default:
						return;
					}
					dialog.dismiss();
				}
			});
			break;
        case R.id.btn_back:
            goBack();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
    @Override
  	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		hideLoading();
		// Sends message 0 only when Timers.handler exists.
		if (Timers.handler != null)
			Timers.handler.sendMessage(Timers.handler.obtainMessage(0));
		RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_offline, container, false);
		// Whoever creates this fragment must supply an arguments bundle; without one, this line
		// and onPause throw NullPointerException.
		String savedTab = getArguments().getString(tabStateKey);
		if (savedTab != null) {
			tabState = savedTab;
		}
		// The lists are reloaded on every view creation, and the adapters are rebuilt from the
		// fresh static lists before initViews attaches them.
		loadData();
		songAdapter = new SongListAdapter(getActivity(), songs, true, ItemMode.SONG_OFFLINE);
		downloadedAdapter = new SongListAdapter(getActivity(), downloadedSongs, true,ItemMode.SONG_OFFLINE);
		playlistAdapter = new PlaylistListAdapter(getActivity(), this, playlists, ItemMode.PLAYLIST_OFFLINE);
		
		initViews(rootView);
		return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Writing the tab into the arguments lets the next onCreateView restore it.
		getArguments().putString(tabStateKey, tabState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Guarded the same way as onRefreshData, so a missing adapter is ignored.
		try {
			songAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			
		}
	}
	
}
