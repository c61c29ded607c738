/*
 * Provides a search box with a list that first shows recent search terms and then quick-search
 * results. Typing shows a loading view and, after two seconds without further edits, asks
 * ApiCaller for page 0 with this panel as listener. onResult then rebuilds the result list from
 * AppUtils.quickSearchResults and passes the call on to the current fragment. The search button
 * saves the term into up to five shared-preference slots, key1 newest, and opens
 * SearchResultFragment. The list height animates between a collapsed and an expanded size, and
 * setPopup must be called before the search button or a song row is tapped, since both dismiss
 * that popup.
 */
package com.galrerio.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerio.activity.ActivityMain;
import com.galrerio.fragment.SearchResultFragment;
import com.galrerio.listener.ResultListener;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Album;
import com.galrerio.object.MediaObj;
import com.galrerio.util.AppUtils;
import com.galrerio.util.HeightAnimation;

import java.util.ArrayList;

import plus.app.tgn.R;

public class SearchPanel extends RelativeLayout implements ResultListener {
    /**
     * Set at the end of init to the newest panel.
     */
    public static SearchPanel instance;
    /**
     * Created without a looper argument, so the delayed searches run on the looper of the thread
     * that builds the panel.
     */
    Handler handler = new Handler();
    /**
     * Holds the history terms shown by HistoryAdapter; init replaces it with a new list before
     * filling it, and the adapter keeps a reference to that same list.
     */
    public ArrayList<String> savedSearches = new ArrayList<>();
    boolean isSearchPending = false;
    /**
     * Sends the text as it stands when the delay ends; results come back through onResult because
     * the panel is passed as the ResultListener.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            new ApiCaller(SearchPanel.this).loadPage(0, searchEdit.getText() + "", -1);
        }
    };
    public EditText searchEdit;
    boolean searchEnabled = false;
    ResultAdapter resultAdapter;
    HistoryAdapter historyAdapter;
    public ImageView searchButton;
    LayoutInflater inflater;
    View rootView;
    private PopupWindow popup;
    /**
     * Pixel heights from dp_150 and dp_350; the list's current layout height is compared with
     * expandedHeight to tell which state it is in.
     */
    int collapsedHeight, expandedHeight;
    public SharedPreferences prefs;
    ViewGroup searchContainer;
    ListView resultList;
    LinearLayout.LayoutParams listLayoutParams;
    private ViewGroup loadingView;

    public SearchPanel(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void onResult(int next, Object obj) {
        // A fresh adapter is built for each result because ResultAdapter captures the four
        // category sizes when it is created.
        resultAdapter = new ResultAdapter();
        resultList.setAdapter(resultAdapter);
        loadingView.setVisibility(GONE);
        // The results show when any of the songs, videos, playlists or singers were found.
        if (AppUtils.quickSearchResults == null || resultAdapter.getCount() == 0) {
            searchContainer.setVisibility(GONE);
        } else {
            searchContainer.setVisibility(VISIBLE);
            // Passing false expands the list unless it is already expanded.
            toggleSearchPanel(false);
        }
        // The current fragment is cast to ResultListener, so it must implement that interface; it
        // gets the same next value and a null object.
        if (ActivityMain.mainInstance != null && ActivityMain.getCurrentFragment() != null) {
            ((ResultListener) ActivityMain.getCurrentFragment()).onResult(next, null);
        }
    }

    void init(Context context) {
        collapsedHeight = (int) getResources().getDimension(R.dimen.dp_150);
        expandedHeight = (int) getResources().getDimension(R.dimen.dp_350);
        inflater = LayoutInflater.from(getContext());
        // The list fills the width and starts at the collapsed height.
        listLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, collapsedHeight);
        rootView = inflater.inflate(R.layout.view_dialog_search, this, true);
        searchContainer = findViewById(R.id.vgParentSearch);
        searchButton = findViewById(R.id.imgBtnSearch);
        resultList = (ListView) rootView.findViewById(R.id.listView);
        resultList.setLayoutParams(listLayoutParams);
        savedSearches = new ArrayList<>();
        // The total entry count of DATASHARE decides which slots the search button shifts.
        prefs = context.getSharedPreferences("DATASHARE", Context.MODE_PRIVATE);
        loadingView = (ViewGroup) rootView.findViewById(R.id.vgLoading);
        loadingView.setVisibility(GONE);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes any pending debounced search so it cannot fire after the result screen
                // opens.
                popup.dismiss();
                handler.removeCallbacksAndMessages(null);
                SharedPreferences.Editor editor = prefs.edit();
                // Store the new term as key1 and shift the older ones down by one slot
                switch (prefs.getAll().size()) {
                    case 0:
                        editor.putString("key1", searchEdit.getText() + "");
                        editor.commit();
                        break;
                    case 1:
                        editor.putString("key1", searchEdit.getText() + "");
                        editor.putString("key2", prefs.getString("key1", null));
                        editor.commit();
                        break;
                    case 2:
                        editor.putString("key1", searchEdit.getText() + "");
                        editor.putString("key2", prefs.getString("key1", null));
                        editor.putString("key3", prefs.getString("key2", null));
                        editor.commit();
                        break;
                    case 3:
                        editor.putString("key1", searchEdit.getText() + "");
                        editor.putString("key2", prefs.getString("key1", null));
                        editor.putString("key3", prefs.getString("key2", null));
                        editor.putString("key4", prefs.getString("key3", null));
                        editor.commit();
                        break;
                    case 4:
                    case 5:
                        editor.putString("key1", searchEdit.getText() + "");
                        editor.putString("key2", prefs.getString("key1", null));
                        editor.putString("key3", prefs.getString("key2", null));
                        editor.putString("key4", prefs.getString("key3", null));
                        editor.putString("key5", prefs.getString("key4", null));
                        editor.commit();
                        break;
                }
                // Needs ActivityMain.mainInstance to exist. The search text is passed exactly as
                // typed.
                ActivityMain.showFragment(new SearchResultFragment(getContext(), ActivityMain.mainInstance.fragmentManager, searchEdit.getText() + ""), false);
            }
        });
        searchEdit = (EditText) rootView.findViewById(R.id.edtSearch);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit shows the loading view and restarts a 2000 ms delay: typing a, then b
                // 500 ms later, leaves one search for ab about 2 s after b. Setting the text from
                // a history row also triggers this.
                loadingView.setVisibility(VISIBLE);
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 2000);
            }
        });
        searchEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box while the list is expanded animates it back to collapsed over
                // 500 ms; returning false lets the EditText still handle the touch.
                if (resultList.getLayoutParams().height == expandedHeight) {
                    HeightAnimation animation = new HeightAnimation(resultList, expandedHeight, collapsedHeight);
                    animation.setDuration(500);
                    resultList.startAnimation(animation);
                }
                return false;
            }
        });
        instance = this;
        // Slots never written read as null; they are left out below.
        savedSearches.add(prefs.getString("key1", null));
        savedSearches.add(prefs.getString("key2", null));
        savedSearches.add(prefs.getString("key3", null));
        savedSearches.add(prefs.getString("key4", null));
        savedSearches.add(prefs.getString("key5", null));
        // History is shown only when key1 holds a term; otherwise the container is hidden.
        if (savedSearches.get(0) != null) {
            // Drop later entries never written or equal to the most recent term
            for (int i = 0; i < savedSearches.size(); i++) {
                // remove(i--) steps back so the element shifted into slot i is checked too.
                // Example: [x, null, x, y, null] becomes [x, y]. Only copies of the first term are
                // removed; repeats among later terms stay.
                if (i > 0 && (savedSearches.get(i) == null || savedSearches.get(0).equals(savedSearches.get(i)))) savedSearches.remove(i--);
            }
            searchContainer.setVisibility(VISIBLE);
            historyAdapter = new HistoryAdapter(savedSearches);
            resultList.setAdapter(historyAdapter);
        } else {
            searchContainer.setVisibility(GONE);
        }
    }

    /**
     * With true, only the soft keyboard is toggled and the list height is left alone. With false,
     * an already expanded list returns at once; otherwise the keyboard is toggled and the list
     * animates from collapsed to expanded over 500 ms.
     */
    public void toggleSearchPanel(boolean collapseOnly) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (collapseOnly) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            return;
        }
        if (resultList.getLayoutParams().height == expandedHeight) return;
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        HeightAnimation animation = new HeightAnimation(resultList, collapsedHeight, expandedHeight);
        animation.setDuration(500);
        resultList.startAnimation(animation);
    }

    public void setPopup(PopupWindow popup) {
        this.popup = popup;
    }

    class HistoryAdapter extends BaseAdapter {
        ArrayList<String> items = new ArrayList<>();

        public HistoryAdapter(ArrayList<String> savedSearches) {
            // Keeps the caller's list itself rather than a copy, so later changes to savedSearches
            // show up in the adapter.
            items = savedSearches;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) convertView = inflater.inflate(R.layout.item_save, parent, false);
            ((TextView) convertView.findViewById(R.id.tv_save)).setText(items.get(position));
            // Rows are recycled, so each bind sets a new listener capturing this position; tapping
            // a row puts its term into the box, which starts the debounced search.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEdit.setText(items.get(position));
                }
            });
            return convertView;
        }

    }

    class ResultAdapter extends BaseAdapter {
        /**
         * The four sizes are read once when the adapter is created, which is why onResult builds a
         * new adapter for each result.
         */
        int songCount = AppUtils.quickSearchResults == null ? 0 : AppUtils.quickSearchResults.songs.size();
        int videoCount = AppUtils.quickSearchResults == null ? 0 : AppUtils.quickSearchResults.videos.size();
        int playlistCount = AppUtils.quickSearchResults == null ? 0 : AppUtils.quickSearchResults.playlists.size();
        int singerCount = AppUtils.quickSearchResults == null ? 0 : AppUtils.quickSearchResults.singers.size();

        @Override
        public int getCount() {
            // Returns 0 whenever the shared results are null at call time, even if the counts
            // above were taken from earlier results.
            if (AppUtils.quickSearchResults == null) return 0;
            return songCount + videoCount + playlistCount + singerCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each listener reads the row tag set in getView, which is the index within its own
         * category, not the list position. Only song taps dismiss the popup.
         */
        private OnClickListener songClickListener = new OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();
                int index = (int) v.getTag();
                ActivityMain.playSongs(AppUtils.quickSearchResults.songs, index, getContext(), true, false);
            }
        };

        private OnClickListener playlistClickListener = new OnClickListener() {
            public void onClick(View v) {
                int index = (int) v.getTag();
                ActivityMain.openPlaylist(AppUtils.quickSearchResults.playlists, index, getContext());
            }
        };

        private OnClickListener singerClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (int) view.getTag();
                ActivityMain.openSingerDetail(AppUtils.quickSearchResults.singers.get(index), getContext());
            }
        };

        private OnClickListener videoClickListener = new OnClickListener() {
            public void onClick(View v) {
                int index = (int) v.getTag();
                ActivityMain.playVideo(index, AppUtils.quickSearchResults.videos, getContext(), true);
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View.OnClickListener clickListener = null;
            if (convertView == null) convertView = inflater.inflate(R.layout.view_item_popup_search, parent, false);
            TextView nameText = convertView.findViewById(R.id.tvName);
            TextView detailText = convertView.findViewById(R.id.tvSinger);
            ImageView iconView = convertView.findViewById(R.id.img);
            // Reset on every bind because singer rows hide it and rows are recycled.
            detailText.setVisibility(View.VISIBLE);
            String titleString, detailString = "";
            // Rows are laid out as songs, then videos, then playlists, then singers
            if (position < songCount) {
                MediaObj song = AppUtils.quickSearchResults.songs.get(position);
                titleString = song.title;
                detailString = song.getArtistsText();
                iconView.setImageResource(R.drawable.ic_music_note);
                convertView.setTag(position);
                clickListener = songClickListener;
            } else if (position >= songCount && position < songCount + videoCount) {
                MediaObj video = AppUtils.quickSearchResults.videos.get(position - songCount);
                titleString = video.title;
                detailString = video.getArtistsText();
                convertView.setTag(position - songCount);
                iconView.setImageResource(R.drawable.ic_menu_video);
                clickListener = videoClickListener;
            } else if (position >= songCount + videoCount && position < songCount + videoCount + playlistCount) {
                Album playlist = AppUtils.quickSearchResults.playlists.get(position - songCount - videoCount);
                titleString = playlist.name;
                detailString = playlist.getArtistNames();
                convertView.setTag(position - songCount - videoCount);
                iconView.setImageResource(R.drawable.ic_menu_playlist1);
                clickListener = playlistClickListener;
            } else {
                // Singer rows show only the name; detailString stays empty.
                detailText.setVisibility(View.GONE);
                titleString = AppUtils.quickSearchResults.singers.get(position - songCount - videoCount - playlistCount).name;
                convertView.setTag(position - songCount - videoCount - playlistCount);
                iconView.setImageResource(R.drawable.ic_singer);
                clickListener = singerClickListener;
            }
            convertView.setOnClickListener(clickListener);
            nameText.setText(titleString);
            detailText.setText(detailString);
            return convertView;
        }
    }
}
