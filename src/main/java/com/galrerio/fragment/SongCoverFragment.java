/*
 * Shows the cover of one Album taken from a list passed to newInstance. Unlike the album fragment,
 * it keeps the Album object itself, so updateUI reads the cover URL from that object instead of
 * the shared playlist. URLs that lack AppUtils.baseUrl are prefixed with it before Picasso loads
 * them, and null or empty URLs show the default art.
 */
package com.galrerio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.galrerio.object.Album;
import com.galrerio.util.AppUtils;

import java.util.ArrayList;

import plus.app.tgn.R;

/**
 * A fragment containing a simple view.
 */
public class SongCoverFragment extends BaseFragment {
	ImageView coverView;
	static String TAG = "ActivityPlayerSong";
	Album song = new Album();
	String coverUrl;
	int imageSize;
	int position;

	/**
	 * songList must contain position. Only the selected Album is kept, not the list.
	 */
	public static SongCoverFragment newInstance(int position, ArrayList<Album> songList) {
		SongCoverFragment f = new SongCoverFragment();
		f.setRetainInstance(true);
		f.coverUrl = songList.get(position).getCoverUrl();
		f.song = songList.get(position);
		f.position = position;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		coverView = new ImageView(getActivity());
		// The same square size as the album cover: screen width in pixels minus the dp_70
		// dimension.
		imageSize = (int) (AppUtils.getScreenWidth(getActivity())) - (int) (getResources().getDimension(R.dimen.dp_70));
		coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		updateUI();

		return coverView;

	}

	@Override
	public void updateUI() {
		// If getCoverUrl throws, the URL captured in newInstance stays in use.
		try {
			coverUrl = song.getCoverUrl();
		} catch (Exception e) {
		}
		// True when coverUrl is null or does not contain baseUrl anywhere. Such values, null and ""
		// aside, are treated as relative and prefixed, so "a.jpg" becomes baseUrl + "a.jpg".
		if (coverUrl == null || coverUrl.replace(AppUtils.baseUrl, "").equals(coverUrl)) {
			if (coverUrl == null || coverUrl.equals("")) {
				coverView.setImageResource(R.drawable.default_album);
			} else {
				Picasso.with(getActivity()).load(AppUtils.baseUrl + coverUrl).resize(imageSize, imageSize).centerCrop().placeholder(R.drawable.default_album).into(coverView);
			}
		} else {
			if (coverUrl == null || coverUrl.equals("")) {
				coverView.setImageResource(R.drawable.default_album);
			} else {
				// The URL already contains baseUrl, so it is loaded unchanged at the square size.
				Picasso.with(getActivity()).load(coverUrl).resize(imageSize, imageSize).centerCrop().placeholder(R.drawable.default_album).into(coverView);
			}
		}

	}

}
