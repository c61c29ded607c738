/*
 * Shows the user's online playlists from AppUtils.playlistList in a list through
 * PlaylistListAdapter. initViews requests page 24, but only once AppUtils.msisdnLoaded is set. A
 * result of type 4, 37, 36 or 24 replaces the adapter with one built on the current list. The
 * create button opens a name dialog and sends the name as action 63. The two-argument constructor
 * also records the fragment in the static instance field.
 */
package com.galrerio.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerio.adapter.PlaylistListAdapter;
import com.galrerio.listener.StatusListener;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Album;
import com.galrerio.util.AppUtils;
import com.galrerio.util.DialogUtils;
import com.galrerio.views.SongItemView;

import plus.app.tgn.R;

public class UserPlaylistFragment extends BaseFragment implements View.OnClickListener, StatusListener {
    /**
     * Holds the fragment last built with the two-argument constructor. The no-argument constructor
     * leaves it as it was.
     */
    public static UserPlaylistFragment instance;
    ListView playlistList;
    Album playlist;
    ViewGroup topBar;
    private PlaylistListAdapter playlistAdapter;

    public UserPlaylistFragment() {
    }

    public UserPlaylistFragment(Context context, android.support.v4.app.FragmentManager fragmentManager) {
        this.manager = fragmentManager;
        instance = this;
    }


    @Override
    public void updateUI() {

    }


    @Override
    public void onStatus(final int status) {

    }


    @Override
    public void onOptionSelected(final int option, final int position) {
    }

    @Override
    public void onResult(int type, Object object) {
        // Only these four result types rebuild the list. Any other type is ignored, and this is
        // the only place the loader is hidden.
        if (type == 4 || type == 37
                || type == 36 || type == 24) {
            playlistAdapter = new PlaylistListAdapter(getActivity(), this, AppUtils.playlistList, SongItemView.ItemMode.PlAYLIST_USER);
            playlistList.setAdapter(playlistAdapter);
            hideLoading();
        }
    }

    void initViews(View view) {
        topBar = (ViewGroup) view.findViewById(R.id.vgTop);
        topBar.setVisibility(View.VISIBLE);
        view.findViewById(R.id.imgCreateNew).setOnClickListener(this);

        TextView titleView = (TextView) view.findViewById(com.facebook.R.id.title);

        if (playlist != null)
            titleView.setText(playlist.name);

        titleView.setText("Playlist Online");
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        playlistList = (ListView) view.findViewById(R.id.listView);

        // Without a loaded phone number, no request is made and no loader is shown, so the list
        // stays empty.
        if (!AppUtils.msisdnLoaded) {
            return;
        }
        showLoading();
        new ApiCaller(this).loadPage(24, "", 0);
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
        // Refreshes the existing adapter in place. Before the first result arrives there is no
        // adapter, and nothing happens.
        if (playlistAdapter != null)
            playlistAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                goBack();
                break;
            case R.id.imgCreateNew:
                DialogUtils.showEditDialog(
                        getContext(),
                        "Tạo Playlist Online",
                        "Nhập tên Playlist",
                        "", "Tạo",
                        "Hủy", new DialogUtils.EditTextListener() {
                            @Override
                            public void onEditConfirm(Dialog dialog, int which, EditText editText) {
                                String string;
                                // An empty name shows a toast and returns before dismiss, so the
                                // dialog stays open for another try. A name made only of spaces is
                                // not empty, so it is sent.
                                switch (which) {
                                    case R.id.btn1:
                                        string = "" + editText.getText();
                                        if (string.equals("")) {
                                            showToast("Vui lòng nhập tên Playlist");
                                            return;
                                        }
                                        // The typed name goes out as action 63 with an empty
                                        // second argument.
                                        new ApiCaller(UserPlaylistFragment.this).loadAction(63, string, "");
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
            default:
                break;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The cast assumes the root of fragment_list is a RelativeLayout.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_list, container, false);
        initViews(view);
        return view;
    }

}
