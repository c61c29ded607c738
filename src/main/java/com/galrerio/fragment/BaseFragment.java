/*
 * Base for the app's fragments that supplies empty defaults for the click, packet, result and
 * category callbacks, plus toast, loading-overlay and back-navigation helpers. Each time a view is
 * created, and when an item action arrives with R.id.table, it installs a new handler in the
 * shared PlayerState.volumeHandler that sends every message to the subclass's updateUI. Because
 * the field is shared, only the fragment that registered last receives those messages. On resume
 * it starts a list load through ApiCaller while AppUtils.baseUrl is still null.
 */
package com.galrerio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prirenex.network.G2Packet;
import com.prirenex.network.IPacketListener;
import com.galrerio.activity.ActivityBase;
import com.galrerio.audioplayer.PlayerState;
import com.galrerio.listener.CategoryListener;
import com.galrerio.listener.ResultListener;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Category;
import com.galrerio.util.AppUtils;
import com.galrerio.views.SongItemView;

import plus.app.tgn.R;

public abstract class BaseFragment extends Fragment implements
		View.OnClickListener, IPacketListener, ResultListener, CategoryListener,
		SongItemView.ActionListener {
	protected android.support.v4.app.FragmentManager manager;

	public BaseFragment() {
	}

	public void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onResult(int requestCode, Object data) {

	}

	@Override
	public void connectionError(boolean connected) {
	}

	@Override
	public void dispatch(G2Packet packet) {
	}

	public void showLoading() {
		// The overlay is a static view owned by ActivityBase, so it must be set before either
		// helper runs.
		ActivityBase.loadingContainer.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		ActivityBase.loadingContainer.setVisibility(View.GONE);
	}

	public void goBack() {
		// Any exception is swallowed, for example when the fragment is detached and getActivity()
		// returns null.
		try {
			getActivity().onBackPressed();
		} catch (Exception err) {

		}
	}

	@Override
	public void onCategorySelected(Category item) {

	}

	public abstract void updateUI();

	public void onRefreshData() {

	}

	@Override
	public void onItemAction(int action) {
		if (action == R.id.table) {
			registerPlayerHandler();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		registerPlayerHandler();
		// The base Fragment returns no view here, so subclasses call this only for the handler
		// registration above.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void registerPlayerHandler() {
		PlayerState.volumeHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				updateUI();
			}

			@Override
			public void handleMessage(Message msg) {
				updateUI();
			}
		};
	}

	public boolean loaded = false;

	@Override
	public void onResume() {
		super.onResume();
		if (AppUtils.baseUrl == null) {
			// The ApiCaller is built with a null listener.
			new ApiCaller(null).loadList(28);
		}
	}
}
