/*
 * Shows the cover of the PlayerState.playlist entry at a fixed position. newInstance captures that
 * entry's image URL and thumbnail, and onCreateView builds a square-sized ImageView. updateUI then
 * re-reads the URL from the playlist: an empty URL shows the thumbnail or the default art, and any
 * other URL is loaded into the view.
 */
package com.galrerio.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.galrerio.audioplayer.PlayerState;
import com.galrerio.object.Album;
import com.galrerio.util.AppUtils;

import java.util.ArrayList;

import plus.app.tgn.R;

/**
 * A fragment containing a simple view.
 */
public class AlbumCoverFragment extends BaseFragment {
	ImageView coverView;
	static String TAG = "Activity";
	ArrayList<Album> songList = new ArrayList<Album>();
	String coverUrl;
	int imageSize;
	int position;
	Bitmap coverBitmap = null;

	/**
	 * position must be a valid playlist index at call time, or get throws
	 * IndexOutOfBoundsException. Retaining the instance keeps the position field and the thumbnail
	 * across configuration changes.
	 */
	public static AlbumCoverFragment newInstance(int position) {
		AlbumCoverFragment f = new AlbumCoverFragment();
		Bundle args = new Bundle();
		args.putInt("data_stackflipple_pos", position);
		f.setArguments(args);
		f.setRetainInstance(true);
		f.position = position;
		f.coverUrl = PlayerState.playlist.get(position).getImageUrl();
		f.coverBitmap = PlayerState.playlist.get(position).thumbnail;
		return f;
	}
 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		coverView = new ImageView(getActivity());
		// getDimension returns pixels. On a 1080 px wide screen at density 3, dp_70 is 210 px, so
		// imageSize is 870.
		imageSize = (int) (AppUtils.getScreenWidth(getActivity())) - (int) (getResources().getDimension(R.dimen.dp_70));
		coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		updateUI();

		return coverView;

	}

	@Override
	public void updateUI() {
		// If the playlist has shrunk below position, the exception is ignored and the URL captured
		// earlier is kept.
		try {
			coverUrl = PlayerState.playlist.get(position).getImageUrl();
		} catch (Exception e) {
		}
		// An empty URL prefers the stored thumbnail, scaled to imageSize by imageSize. Otherwise
		// the default art is loaded at the same size.
		if (coverUrl.isEmpty()) {
			if (coverBitmap != null) {
				Bitmap b = Bitmap.createScaledBitmap(coverBitmap, imageSize, imageSize, true);
				coverView.setImageBitmap(b);
				return;
			}
			Picasso.with(getActivity()).load(R.drawable.default_album).resize(imageSize, imageSize).centerCrop().placeholder(R.drawable.default_album).into(coverView);
		} else {
			AppUtils.loadImage(getActivity(), coverView, coverUrl, AppUtils.ImageKind.song);
			if (coverUrl == null || coverUrl.equals("")) {
				coverView.setImageResource(R.drawable.default_album);
			} else {
				// centerCrop after resize fills the square and crops whatever overflows.
				Picasso.with(getActivity()).load(coverUrl).resize(imageSize, imageSize).centerCrop().placeholder(R.drawable.default_album).into(coverView);
			}
		}

	}

}
