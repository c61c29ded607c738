/*
 * Screen listing the tracks of one album or playlist. A constructor stores the Album and, if it
 * has no tracks yet, shows loading and starts an ApiCaller detail request with this fragment as
 * the listener. onResult rebuilds the adapter from the loaded data and attaches it if the list
 * view exists. initViews attaches whatever adapter is present when the view is created. For user
 * playlists, each track then gets its own media request, and those later results only refresh the
 * adapter.
 */
package com.galrerio.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.R;
import com.galrerio.adapter.SongListAdapter;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Album;
import com.galrerio.util.AppUtils;
import com.galrerio.views.SongItemView;
import com.galrerio.views.SongItemView.ItemMode;

@SuppressLint("ValidFragment")
public class PlaylistDetailFragment extends BaseFragment implements View.OnClickListener {
	// view
	ListView songListView;
	ImageView presentImage;
	
	// data
	public static String TAG = "FragmentListSong";
	private SongItemView.ItemMode listType;
	public  Album playlist;
	private SongListAdapter adapter;
	/**
	 * Set only by the first constructor, so it refers to the last fragment built that way.
	 */
	public static PlaylistDetailFragment instance;
	
	public PlaylistDetailFragment() {
	}
	
	/**
	 * User playlists load with code 26 and online ones with code 4, and the adapter here takes the
	 * Album itself. Any other listType leaves adapter null, which initViews and onRefreshData both
	 * check for.
	 */
	public PlaylistDetailFragment(Context context, android.support.v4.app.FragmentManager manager,
			Album object,  SongItemView.ItemMode listType) {
		instance = this;
		this.manager = manager;
		this.listType = listType;
	    this.playlist = object;
		Log.e("Fragment listSong",""+object);
		if(object!=null && object.tracks.size()==0){
			showLoading();
			if(listType == ItemMode.PlAYLIST_USER)
				new ApiCaller(this).loadDetail(26, object);
			else if (listType == ItemMode.PLAYLIST_ONLINE)
				new ApiCaller(this).loadDetail(4, object);
		}
		
    	if (listType == ItemMode.PlAYLIST_USER) {
			adapter = new SongListAdapter(context, object, true, ItemMode.SONG_IN_PLAYLIST_USER);
		}else if (listType == ItemMode.PLAYLIST_ONLINE) {
			adapter = new SongListAdapter(context, object, true, ItemMode.SONG_ONLINE);
		}
    	
	}	
	/**
	 * Unlike the other constructor, this one builds the adapter from object.tracks and does not
	 * set instance.
	 */
	public PlaylistDetailFragment( Context context, android.support.v4.app.FragmentManager manager,
			Album object,boolean onlineSong) {
		this.manager = manager;
		this.playlist = object;
		if(object!=null && object.tracks.size()==0){
			showLoading();
			Log.e(TAG,""+object.isAlbum);
			// isAlbum picks between the two codes that onResult handles in its first branch.
			new ApiCaller(this).loadDetail(object.isAlbum?4:13, object);
		}
		
		adapter = new SongListAdapter(context, object.tracks, true,ItemMode.SONG_ONLINE);
	}
	@Override
	public void updateUI() {

		onRefreshData();
	}
	
	@Override
	public void onResult(int callCode, Object result) {
		super.onResult(callCode, result);
		// A new adapter is built from the loaded tracks. The result may arrive before
		// onCreateView, so songListView can still be null; initViews then attaches whatever
		// adapter exists at that point, and shows the image; a page already closed shows none.
		if (callCode == 4 || callCode == 13) {
			if (presentImage != null && getActivity() != null) {
				presentImage.setVisibility(View.VISIBLE);
				AppUtils.loadImage(getContext(), presentImage, playlist.imageUrl, AppUtils.ImageKind.song);
				AppUtils.setViewHeightRatio(presentImage, 1.0F, 6.0F, getContext());
			}
			
			adapter = new SongListAdapter(getActivity(), playlist.tracks, true,
					ItemMode.SONG_ONLINE);
			if (songListView != null) {
				songListView.setAdapter(adapter);
			}
		}else if (callCode == 26) {
			adapter = new SongListAdapter(getActivity(), playlist, true,
					ItemMode.SONG_IN_PLAYLIST_USER);
			if (songListView != null) {
				songListView.setAdapter(adapter);
			}
			// load the media details of every track in the user playlist
			for (int i = 0; i < playlist.tracks.size(); i++) {
				// Each of these calls comes back with code 1, which reaches the final branch.
				new ApiCaller(this).loadMedia(1, playlist.tracks.get(i));
			}
		}else {
			// Any other code, such as 1 from the per-track requests, only refreshes the current
			// adapter.
			adapter.notifyDataSetChanged();
		}
		 // Loading is hidden after every result, including each per-track one.
		 hideLoading();
	}
	

	void initViews(View view) {
		TextView title = (TextView) view.findViewById(R.id.title);
		presentImage = (ImageView) view.findViewById(plus.app.tgn.R.id.imgPresent);
		// playlist is null on a page the system restores through the empty constructor.
		String imgUrl = playlist != null ? playlist.imageUrl : null;
		// When an image URL is present, the picture is shown and the title view is hidden.
		if (null != imgUrl && !imgUrl.equals("")) {
			presentImage.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			AppUtils.loadImage(getContext(), presentImage, imgUrl, AppUtils.ImageKind.song);
			AppUtils.setViewHeightRatio(presentImage, 1.0F, 6.0F, getContext());
		}
		title.setSelected(true);
		if(playlist!=null)
		{
			title.setText(playlist.name);
		}
		view.findViewById(plus.app.tgn.R.id.btn_back).setOnClickListener(this);
		songListView = (ListView) view.findViewById(plus.app.tgn.R.id.listView);
		if (adapter != null) {
			songListView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onRefreshData() {
		super.onRefreshData();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case plus.app.tgn.R.id.btn_back:
			goBack();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		RelativeLayout rootView = (RelativeLayout) inflater.inflate(
				plus.app.tgn.R.layout.fragment_list, container, false);
		initViews(rootView);
		return rootView;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		hideLoading();
	}

}
