package com.galrerio.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrerio.network.ApiCaller;
import com.galrerio.object.Category;
import com.galrerio.util.AppUtils;
import com.galrerio.views.CategoryPickerView;
import com.galrerio.views.SongItemView;

import plus.app.tgn.R;

public class SearchResultFragment extends BaseFragment implements AbsListView.OnScrollListener {


    int currentTab;

    int singerPage;
    int albumPage;
    int videoPage;
    int songPage;

    VideoAdapter videoAdapter;
    SongAdapter songAdapter;
    PlaylistAdapter playlistAdapter;
    SingerAdapter singerAdapter;
    private String keyword;
    public SearchResultFragment() {
    }

    public SearchResultFragment(Context context, android.support.v4.app.FragmentManager fm,String keyWord) {

        manager = fm;
        this.keyword = keyWord;
    }

    @Override
    public void updateUI() {
        onRefreshData();
    }

    void showTab(int id) {

        tvTitle.setText("Kết quả tìm kiếm: "+keyword);
        switch (id) {


            case R.id.tab4:
                tab4Text.setBackgroundResource(R.drawable.tab_right_red);
                tab4Text.setTextColor(Color.WHITE);

                tab1Text.setBackgroundResource(R.drawable.tab_left1);
                tab1Text.setTextColor(getResources().getColor(R.color.text_tab));

                tab2Text.setBackgroundResource(R.drawable.tab_center1);
                tab2Text.setTextColor(getResources().getColor(R.color.text_tab));


                tab3Text.setBackgroundResource(R.drawable.tab_center1);
                tab3Text.setTextColor(getResources().getColor(R.color.text_tab));


                singerAdapter = new SingerAdapter();
                listView.setAdapter(singerAdapter);
                break;

            case R.id.tab1:
                tab1Text.setBackgroundResource(R.drawable.tab_left_red);
                tab1Text.setTextColor(Color.WHITE);

                tab2Text.setBackgroundResource(R.drawable.tab_center1);
                tab2Text.setTextColor(getResources().getColor(R.color.text_tab));

                tab3Text.setBackgroundResource(R.drawable.tab_right1);
                tab3Text.setTextColor(getResources().getColor(R.color.text_tab));

                tab4Text.setBackgroundResource(R.drawable.tab_right1);
                tab4Text.setTextColor(getResources().getColor(R.color.text_tab));

                tab3Text.setBackgroundResource(R.drawable.tab_center1);
                tab3Text.setTextColor(getResources().getColor(R.color.text_tab));


                songAdapter = new SongAdapter();
                listView.setAdapter(songAdapter);
                break;

            case R.id.tab2:
                tab2Text.setBackgroundResource(R.drawable.tab_center_red);
                tab2Text.setTextColor(Color.WHITE);


                tab1Text.setBackgroundResource(R.drawable.tab_left1);
                tab1Text.setTextColor(getResources().getColor(R.color.text_tab));

                tab3Text.setBackgroundResource(R.drawable.tab_center1);
                tab3Text.setTextColor(getResources().getColor(R.color.text_tab));

                tab4Text.setBackgroundResource(R.drawable.tab_right1);
                tab4Text.setTextColor(getResources().getColor(R.color.text_tab));


                playlistAdapter = new PlaylistAdapter();
                listView.setAdapter(playlistAdapter);
                break;

            case R.id.tab3:
                tab3Text.setBackgroundResource(R.drawable.tab_center_red);
                tab3Text.setTextColor(Color.WHITE);

                tab1Text.setBackgroundResource(R.drawable.tab_left1);
                tab1Text.setTextColor(getResources().getColor(R.color.text_tab));

                tab2Text.setBackgroundResource(R.drawable.tab_center1);
                tab2Text.setTextColor(getResources().getColor(R.color.text_tab));

                tab4Text.setBackgroundResource(R.drawable.tab_right1);
                tab4Text.setTextColor(getResources().getColor(R.color.text_tab));


                videoAdapter = new VideoAdapter();
                listView.setAdapter(videoAdapter);
                break;


        }
        currentTab = id;

    }

    private Category selectedCategory;

    void initViews(View view) {


        tab1Text = (TextView) view.findViewById(R.id.tab1);
        tab2Text = (TextView) view.findViewById(R.id.tab2);
        tab3Text = (TextView) view.findViewById(R.id.tab3);
        tab4Text = (TextView) view.findViewById(R.id.tab4);
        llTab = (LinearLayout) view.findViewById(R.id.ll_tab);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        view.findViewById(R.id.tab1).setOnClickListener(this);
        view.findViewById(R.id.tab2).setOnClickListener(this);
        view.findViewById(R.id.tab3).setOnClickListener(this);
        view.findViewById(R.id.tab4).setOnClickListener(this);

        songAdapter = new SongAdapter();
        playlistAdapter = new PlaylistAdapter();
        videoAdapter = new VideoAdapter();
        singerAdapter = new SingerAdapter();
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnScrollListener(this);
        listView.setVisibility(View.GONE);

        singerPage = albumPage = videoPage = songPage = 0;
        currentTab = R.id.tab1;
        showTab(currentTab);
        view.findViewById(R.id.btn_back).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                goBack();
            }
        });
    }

    TextView tvTitle;
    CategoryPickerView titleView;

    @Override
    public void onCategorySelected(Category category) {
        super.onCategorySelected(category);
        selectedCategory = category;
        if (titleView != null)
            titleView.setText(selectedCategory);
    }

    @Override
    public void onRefreshData() {

        songAdapter = new SongAdapter();
        listView.setAdapter(songAdapter);
    }

    LinearLayout llTab;
    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new ApiCaller(this).loadPage(57, keyword, -1);
        showLoading();
    }

    @Override
    public void onClick(android.view.View view) {
        super.onClick(view);
        int tab = 0;
        switch (view.getId()) {


            case R.id.tab1:
                tab = R.id.tab1;
                break;

            case R.id.tab2:
                tab = R.id.tab2;
                break;

            case R.id.tab3:
                tab = R.id.tab3;
                break;

            case R.id.tab4:
                tab = R.id.tab4;
                break;

            default:
                return;
        }
        currentTab = tab;
        showTab(currentTab);
    }


    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen the system restores through the empty constructor searches its saved keyword.
        if (savedInstanceState != null)
            keyword = savedInstanceState.getString("keyword");
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("keyword", keyword);
    }

    ListView listView;

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        android.view.View view = inflater.inflate(R.layout.view_scrollview_title, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }




    @Override
    public void onResult(int id, Object obj) {
        super.onResult(id, obj);
        // A screen already closed, or replaced by its restored copy, shows nothing of a late result.
        if (getActivity() == null)
            return;

        switch (id) {
            case 57:
                if (AppUtils.searchResults == null
                        ||
                        (AppUtils.searchResults.playlists.size() == 0
                                && AppUtils.searchResults.videos.size() == 0
                                && AppUtils.searchResults.singers.size() == 0
                                && AppUtils.searchResults.songs.size() == 0)
                        ) {
                    tvTitle.setText("Không tìm thấy kết quả phù hợp");
                    llTab.setVisibility(View.GONE);
                } else {
                    llTab.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);

                    if (AppUtils.searchResults.songs.size() == 0 && AppUtils.searchResults.playlists.size() > 0) {
                        currentTab=R.id.tab2;
                        showTab(R.id.tab2);

                    } else if (AppUtils.searchResults.songs.size() == 0 && AppUtils.searchResults.playlists.size() == 0 && AppUtils.searchResults.videos.size() > 0) {
                        currentTab=R.id.tab3;
                        showTab(R.id.tab3);
                    } else if (AppUtils.searchResults.songs.size() == 0 && AppUtils.searchResults.playlists.size() == 0 && AppUtils.searchResults.videos.size() == 0) {
                        currentTab=R.id.tab4;
                        showTab(R.id.tab4);
                    } else {
                        showTab(currentTab);
                    }
                }


                break;
            case 68:

                switch (currentTab) {
                    case R.id.tab1:
                        songAdapter.notifyDataSetChanged();
                        break;


                    case R.id.tab2:
                        playlistAdapter.notifyDataSetChanged();
                        break;


                    case R.id.tab3:
                        videoAdapter.notifyDataSetChanged();
                        break;


                    case R.id.tab4:
                        singerAdapter.notifyDataSetChanged();
                        break;


                }
                break;
        }
        hideLoading();
    }

    TextView tab1Text;
    TextView tab3Text;
    TextView tab2Text;
    TextView tab4Text;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        this.visibleCount = visibleItemCount;
        this.totalCount = totalItemCount;


    }

    private int firstVisible;
    private int visibleCount;
    private int totalCount;
    private int lastTotal;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        lastTotal = firstVisible + visibleCount;
        if (lastTotal == totalCount && scrollState == SCROLL_STATE_IDLE) {

            switch (currentTab) {
                case R.id.tab1:
                    songPage++;
                    new ApiCaller(this).loadRelated(68,keyword,"song",songPage);
                    break;


                case R.id.tab2:
                    albumPage++;
                    new ApiCaller(this).loadRelated(68,keyword,"album",albumPage);
                    break;


                case R.id.tab3:
                    videoPage++;
                    new ApiCaller(this).loadRelated(68,keyword,"video",videoPage);
                    break;


                case R.id.tab4:
                    singerPage++;
                    new ApiCaller(this).loadRelated(68,keyword,"singler",singerPage);
                    break;

                default:
                    return;
            }

        }

    }


    class SongAdapter extends BaseAdapter {

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int i) {
            return false;
        }

        @Override
        public int getCount() {
            if (AppUtils.searchResults == null)
                return 0;
            else return AppUtils.searchResults.songs.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public android.view.View getView(int i, android.view.View convertView, android.view.ViewGroup viewGroup) {
            if (convertView == null)
                convertView = new SongItemView(getActivity());

            SongItemView songItemView = (SongItemView) convertView;
            songItemView.setAlwaysShowImg(true);
            songItemView.bindMedia(i, null, AppUtils.searchResults.songs, SongItemView.ItemMode.SONG_ONLINE);
            return convertView;
        }

        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }

    class PlaylistAdapter extends BaseAdapter {

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int i) {
            return false;
        }

        @Override
        public int getCount() {

            if (AppUtils.searchResults == null || AppUtils.searchResults.playlists.size() == 0)
                return 0;
            else return AppUtils.searchResults.playlists.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public android.view.View getView(int i, android.view.View convertView, android.view.ViewGroup viewGroup) {
            if (convertView == null)
                convertView = new SongItemView(getActivity());

            SongItemView songItemView = (SongItemView) convertView;
            songItemView.setAlwaysShowImg(true);
            songItemView.bindPlaylist(null, AppUtils.searchResults.playlists.get(i), 0, SongItemView.ItemMode.PLAYLIST_ONLINE);

            return convertView;
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }

    class SingerAdapter extends BaseAdapter {

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int i) {
            return false;
        }

        @Override
        public int getCount() {

            if (AppUtils.searchResults == null) {
                return 0;
            } else
                return AppUtils.searchResults.singers.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public android.view.View getView(int i, android.view.View convertView, android.view.ViewGroup viewGroup) {
            if (convertView == null)
                convertView = new SongItemView(getActivity());

            SongItemView songItemView = (SongItemView) convertView;
            songItemView.setAlwaysShowImg(true);
            songItemView.bindSinger(i, AppUtils.searchResults.singers, SongItemView.ItemMode.SINGER);


            return convertView;
        }

        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }

    class VideoAdapter extends BaseAdapter {

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int i) {
            return false;
        }

        @Override
        public int getCount() {

            if (AppUtils.searchResults == null || AppUtils.searchResults.videos.size() == 0)
                return 0;
            else return AppUtils.searchResults.videos.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public android.view.View getView(int i, android.view.View convertView, android.view.ViewGroup viewGroup) {
            if (convertView == null)
                convertView = new SongItemView(getActivity(), true);

            SongItemView songItemView = (SongItemView) convertView;
            songItemView.setAlwaysShowImg(true);
            songItemView.bindMedia(i, null, AppUtils.searchResults.videos, SongItemView.ItemMode.VIDEO);
            return convertView;
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }
    }

}
