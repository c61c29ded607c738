/*
 * Shows one artist's detail screen from the static singer field: a header image, the name, a
 * description, and a ListView that switches between three tabs of songs, albums and videos.
 * initViews requests any empty list at page 0 through ApiCaller with request codes 51, 52 and 53.
 * onResult refreshes the matching adapter when a code comes back. Scrolling to the end of the list
 * and stopping raises the current tab's page counter and requests that page, up to a cap. The
 * header avatar and blurred backdrop use the first non-empty image URL, and the load is retried
 * after song results and on onResume until one bitmap arrives.
 */
package com.galrerio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.galrerio.MyApplication;
import com.galrerio.adapter.BaseListAdapter;
import com.galrerio.adapter.SongListAdapter;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Album;
import com.galrerio.object.Artist;
import com.galrerio.object.MediaObj;
import com.galrerio.util.AdManager;
import com.galrerio.util.AppUtils;
import com.galrerio.views.AvatarTransformation;
import com.galrerio.views.SongItemView;
import com.galrerio.views.ViewItemGreen;

import java.util.ArrayList;

import plus.app.tgn.R;

public class ActivitySingerDetail extends ActivityBase implements AbsListView.OnScrollListener {
    /**
     * Must be set by the caller before this activity starts, since initViews reads its lists, name
     * and description during onCreate.
     */
    public static Artist singer;
    /**
     * Static so refreshData can reach the song adapter without an instance; every onCreate
     * replaces all three, so they point at the adapters of the screen created last.
     */
    static SongListAdapter songAdapter;
    static AlbumAdapter albumAdapter;
    static MvAdapter mvAdapter;

    /**
     * Last page requested for each tab. All start at 0, the page initViews loads, and
     * onScrollStateChanged raises them one at a time up to 6.
     */
    int songPage = 0;
    int albumPage;
    int mvPage;

    /**
     * Holds the view id of the selected tab (R.id.tab1, tab2 or tab3), which picks the page
     * counter and request code when more is loaded.
     */
    int currentTab;

    ListView listView;
    /**
     * Cached by onScroll so onScrollStateChanged, which receives no positions, can tell whether
     * the list's end is on screen.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    private int lastVisibleIndex;
    private ViewGroup footerView;
    /**
     * Set only after the backdrop bitmap arrives, so loadBackground keeps retrying on each call
     * until then.
     */
    boolean backgroundLoaded = false;

    /**
     * Shows an interstitial ad when AppUtils.hasMsisdn() is false and AppUtils.currentPage equals
     * AppUtils.pageSize, then redraws the song list. Any exception from either step is swallowed,
     * so callers are never interrupted.
     */
    public static void refreshData() {
        try {
            if (!AppUtils.hasMsisdn() && AppUtils.currentPage == AppUtils.pageSize) {
                AdManager.getInstance(MyApplication.getInstance()).showInterstitial();
            }
            if (songAdapter != null) {
                songAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }
    @Override
    public void onResult(int requestType, Object obj) {
        super.onResult(requestType, obj);
        switch (requestType) {
            case 51:
                songAdapter.setSongs(singer.songs);
                songAdapter.notifyDataSetChanged();
                loadBackground();
                break;
            case 52:
                albumAdapter.notifyDataSetChanged();
                break;
            case 53:
                mvAdapter.notifyDataSetChanged();
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The enter animation slides in from the right; finish pairs it with a slide out to the
        // left.
        overridePendingTransition(R.anim.fly_right_to_center, 0);
        setContentView(R.layout.activity_singer_detail);
        // The inherited connection and loading containers and all views are set up before
        // super.onCreate runs, so they already exist when ActivityBase's onCreate executes.
        connectionContainer = (ViewGroup) findViewById(R.id.root);
        loadingContainer = (ViewGroup) findViewById(R.id.table);
        initViews();
        super.onCreate(savedInstanceState);
    }

    void initViews() {
        // Each null or empty list is requested at page 0; lists already present on singer are
        // reused without a network call.
        if (singer.songs == null || singer.songs.size() == 0)
            new ApiCaller(this).loadSingerSongs(51, singer, "", 0);
        if (singer.albums == null || singer.albums.size() == 0)
            new ApiCaller(this).loadSingerSongs(52, singer, "", 0);
        if (singer.videos == null || singer.videos.size() == 0)
            new ApiCaller(this).loadSingerSongs(53, singer, "", 0);

        // singer.songs may still be null here; onResult for code 51 gives the adapter the list
        // once it arrives.
        songAdapter = new SongListAdapter(this, singer.songs, false, SongItemView.ItemMode.SONG_ONLINE);
        albumAdapter = new AlbumAdapter();
        mvAdapter = new MvAdapter();
        TextView title = (TextView) findViewById(R.id.tvName);
        title.setSelected(true);
        if (singer != null)
            title.setText(singer.name);
        findViewById(R.id.btn_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        // The footer is inflated without a parent and stays attached for all tabs; selectTab and
        // the page cap only toggle its visibility.
        footerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_footer_listview, null);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        ((TextView)findViewById(R.id.tvInfo)).setText("" + singer.description);
        loadBackground();

        findViewById(R.id.tab1).setOnClickListener(this);
        findViewById(R.id.tab2).setOnClickListener(this);
        findViewById(R.id.tab3).setOnClickListener(this);
        // Starts on the songs tab, which also sets that tab's adapter and footer state.
        currentTab = R.id.tab1;
        selectTab(findViewById(currentTab));

    }

    /**
     * Loads the avatar through AvatarTransformation and, separately, the same URL as a bitmap that
     * is blurred into the backdrop. It returns early once a backdrop has loaded, and returns
     * quietly when no URL is found, so callers may invoke it repeatedly.
     */
    void loadBackground() {
        if (backgroundLoaded) return;
        final ImageView image = (ImageView) findViewById(R.id.imageAva);
        String imageUrl = singer.imageUrl;
        // fall back to the first image found in songs, videos, then albums
        if(imageUrl==null||imageUrl.equals(""))
        {
            // Each loop keeps the last URL it read, so a list holding only empty URLs leaves
            // imageUrl empty and the next source is tried.
            if(singer.songs!=null)
            for(int i = 0; i < singer.songs.size(); i++)
            {
                    imageUrl = singer.songs.get(i).getImageUrl();
                    if(imageUrl!=null&& !imageUrl.equals(""))
                        break;
            }
        }
        if(imageUrl==null||imageUrl.equals(""))
        {
            if(singer.videos!=null)
                for(int i = 0; i < singer.videos.size(); i++)
                {
                    imageUrl = singer.videos.get(i).getImageUrl();
                    if(imageUrl!=null&& !imageUrl.equals(""))
                        break;
                }
        }
        if(imageUrl==null||imageUrl.equals(""))
        {
            if(singer.albums!=null)
            for(int i=0;i<singer.albums.size();i++)
            {
                imageUrl = singer.albums.get(i).getCoverUrl();
                if(imageUrl!=null&&!imageUrl.equals(""))
                    break;
            }
        }
        // With no URL in any source, nothing loads and backgroundLoaded stays false, so a later
        // result or onResume tries again.
        if(imageUrl==null||imageUrl.equals(""))return;
            final ImageView bgView=(ImageView)findViewById(R.id.imageBg);
            Picasso.with(this).load(imageUrl).transform(new AvatarTransformation()).into(image);
            Picasso.with(this).load(imageUrl).into(new Target(){
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom lf) {
                    backgroundLoaded=true;
                    Bitmap b=AppUtils.blurBitmap(ActivitySingerDetail.this,bitmap);
                    bgView.setImageBitmap(b);
                }
                // A failed load does nothing and leaves backgroundLoaded false, so the next call
                // retries.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {}
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {}
            });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideContainer();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();

        } else if (id == R.id.tab1 || id == R.id.tab2 || id == R.id.tab3) {
            selectTab(view);

        }
    }

    /**
     * Highlights the tapped tab with white text and its red background, resets the other two to
     * plain backgrounds with R.color.text_tab text, and swaps the list's adapter. The footer shows
     * only when that tab's list already holds at least 5 items, so with 3 albums it stays gone.
     * currentTab is updated after the switch.
     */
    void selectTab(View view) {
        ((TextView) view).setTextColor(0xffffffff);
        switch (view.getId()) {
            case R.id.tab1:
                view.setBackgroundResource(R.drawable.tab_left_red);
                findViewById(R.id.tab2).setBackgroundResource(R.drawable.tab_center1);
                ((TextView) findViewById(R.id.tab2)).setTextColor(getResources().getColor(R.color.text_tab));
                findViewById(R.id.tab3).setBackgroundResource(R.drawable.tab_right1);
                ((TextView) findViewById(R.id.tab3)).setTextColor(getResources().getColor(R.color.text_tab));
                listView.setAdapter(songAdapter);
                if (singer.songs != null && singer.songs.size() >= 5)
                    footerView.setVisibility(View.VISIBLE);
                else
                    footerView.setVisibility(View.GONE);
                break;

            case R.id.tab3:
                view.setBackgroundResource(R.drawable.tab_right_red);
                findViewById(R.id.tab1).setBackgroundResource(R.drawable.tab_left1);
                ((TextView) findViewById(R.id.tab1)).setTextColor(getResources().getColor(R.color.text_tab));
                findViewById(R.id.tab2).setBackgroundResource(R.drawable.tab_center1);
                ((TextView) findViewById(R.id.tab2)).setTextColor(getResources().getColor(R.color.text_tab));
                listView.setAdapter(mvAdapter);
                if (singer.videos != null && singer.videos.size() >= 5)
                    footerView.setVisibility(View.VISIBLE);
                else
                    footerView.setVisibility(View.GONE);
                break;

            case R.id.tab2:
                view.setBackgroundResource(R.drawable.tab_center_red);
                findViewById(R.id.tab1).setBackgroundResource(R.drawable.tab_left1);
                ((TextView) findViewById(R.id.tab1)).setTextColor(getResources().getColor(R.color.text_tab));
                findViewById(R.id.tab3).setBackgroundResource(R.drawable.tab_right1);
                ((TextView) findViewById(R.id.tab3)).setTextColor(getResources().getColor(R.color.text_tab));
                listView.setAdapter(albumAdapter);
                if (singer.albums != null && singer.albums.size() >= 5)
                    footerView.setVisibility(View.VISIBLE);
                else
                    footerView.setVisibility(View.GONE);
                break;
        }
        currentTab = view.getId();
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // totalItemCount includes the footer row. With first item 3, 7 visible and 10 in total,
        // the last visible index is 10 and the list is at its end.
        this.lastVisibleIndex = this.firstVisibleItem + this.visibleItemCount;
        // load the next page once the list stops at its end
        if (lastVisibleIndex == this.totalItemCount && scrollState == SCROLL_STATE_IDLE) {
            // Caps paging. A counter at 5 is raised to 6 and page 6 is requested; the next
            // end-of-list stop finds 6 and only hides the footer. So pages 1 to 6 follow the
            // initial page 0.
            if (currentPageCount() >= 6)
                footerView.setVisibility(View.GONE);
            else {
                switch (currentTab) {
                    case R.id.tab1:
                        // The counter is raised before the request, so the call passes the new
                        // page number.
                        songPage++;
                        new ApiCaller(this).loadSingerSongs(51, singer, "", currentPageCount());
                        break;
                    case R.id.tab2:
                        albumPage++;
                        new ApiCaller(this).loadSingerSongs(52, singer, "", currentPageCount());
                        break;
                    case R.id.tab3:
                        mvPage++;
                        new ApiCaller(this).loadSingerSongs(53, singer, "", currentPageCount());
                        break;
                }
            }
        }
    }

    /**
     * Falls back to the song counter when currentTab matches no tab.
     */
    int currentPageCount() {
        switch (currentTab) {
            case R.id.tab1:
                return songPage;
            case R.id.tab2:
                return albumPage;
            case R.id.tab3:
                return mvPage;

            default:
                return songPage;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Retries the header images each time the screen returns to the front, until one backdrop
        // has loaded.
        loadBackground();
    }

    /**
     * Lists albums two per row in a shared row layout. It reads singer.albums directly, so a
     * notify after new albums arrive is enough to refresh it.
     */
    public class AlbumAdapter extends BaseListAdapter {

        @Override
        public int getCount() {
            if (singer.albums == null) return 0;
            // Each row holds two albums, rounded up, so 5 albums give 3 rows.
            return (singer.albums.size() + 1) / 2;
        }

        @Override
        public Object getItem(int position) {
            // Each row holds two albums, so no single item backs a position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(ActivitySingerDetail.this).inflate(R.layout.view_item_home_playlist_chil2, parent, false);
            }
            bindAlbumRow(view, position);
            return view;
        }

        // each row shows two albums side by side
        private void bindAlbumRow(View currentView, int position) {
            ViewItemGreen view1 = (ViewItemGreen) currentView.findViewById(R.id.item1);
            ViewItemGreen view2 = (ViewItemGreen) currentView.findViewById(R.id.item2);
            AppUtils.setViewHeightRatio(view1, 0.5f, 16.0f, ActivitySingerDetail.this);
            AppUtils.setViewHeightRatio(view2, 0.5f, 16.0f, ActivitySingerDetail.this);
            int index1, index2;
            // Both branches give index1 = 2 * position, so row 0 shows albums 0 and 1 and row 2
            // shows albums 4 and 5.
            if (position == 0) {
                index1 = 0;
                index2 = 1;
            } else {
                index1 = position * 2;
                index2 = index1 + 1;
            }
            fillAlbumItem(view1, singer.albums.get(index1), index1);
            // An odd last album leaves the row's second cell hidden.
            view2.setVisibility(index2 < singer.albums.size() ? View.VISIBLE : View.INVISIBLE);
            if (index2 < singer.albums.size()) fillAlbumItem(view2, singer.albums.get(index2), index2);
        }

        /**
         * Fills one album cell and wires its tap to open ActivityPlayerPlaylist on that album.
         * index is the album's position in singer.albums, not the row position.
         */
        private void fillAlbumItem(ViewItemGreen view, Album album, final int index) {
            AppUtils.loadImage(ActivitySingerDetail.this, view.image, album.imageUrl, AppUtils.ImageKind.album);
            view.titleView.setText("" + album.name);
            view.totalTimeView.setVisibility(View.GONE);
            view.playButton.setVisibility(View.GONE);
            ((View) (view.numPlayedView).getParent()).setVisibility(View.GONE);
            view.startImage.setVisibility(View.VISIBLE);
            String names = "";
            // Joins artist names with ft between them: A, B and C become A ft B ft C, a single
            // artist shows alone, and an empty list leaves the text blank.
            for (int i = 0; i < album.artists.size(); i++) {
                names += "" + (i == album.artists.size() - 1 ? album.artists.get(i).name : album.artists.get(i).name + " ft ");
            }
            view.artistView.setText(names);
            view.numPlayedView.setText("" + album.listenCount);
            view.setTag(album);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The playlist screen takes its data from these static fields, so both are set
                    // before the intent starts.
                    ActivityPlayerPlaylist.albums = singer.albums;
                    ActivityPlayerPlaylist.currentIndex = index;
                    Intent intent = new Intent(ActivitySingerDetail.this, ActivityPlayerPlaylist.class);
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * Lists one video per row, reading singer.videos directly like the album adapter.
     */
    public class MvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (singer.videos == null) return 0;
            return singer.videos.size();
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
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // New rows are built directly as ViewItemGreen, so every view this adapter hands
                // out, recycled or new, is one and the cast below holds.
                view = new ViewItemGreen(ActivitySingerDetail.this);
            }
            bindMvItem((ViewItemGreen) view, position);
            return view;
        }

        private void bindMvItem(ViewItemGreen view, int position) {
            // The row height is set before the null check, so even an unfilled row gets its size.
            AppUtils.setListViewHeightRatio(view, 1f, 9f, ActivitySingerDetail.this);
            if (singer.videos == null)
                return;
            if (singer.videos.size() < position)
                return;
            fillMvItem(view, position, singer.videos);
        }

        /**
         * Fills one video row. index is the video's position in mediaList, and on tap both are
         * passed to ActivityMain.playVideo.
         */
        void fillMvItem(ViewItemGreen view, final int index, final ArrayList<MediaObj> mediaList) {
            AppUtils.loadImage(ActivitySingerDetail.this, view.image, mediaList.get(index).getImageUrl(), AppUtils.ImageKind.mv);
            view.titleView.setText("" + mediaList.get(index).title);
            view.playButton.setVisibility(View.GONE);
            view.typeIcon.setImageResource(R.drawable.ic_play_fill_white);
            view.totalTimeView.setVisibility(View.VISIBLE);
            String time = "";
            // Duration comes from the first source only; a video with no sources shows an empty
            // time.
            if (mediaList.get(index).sources.size() > 0) {
                time = mediaList.get(index).sources.get(0).duration;
            }
            view.totalTimeView.setText(time);
            view.artistView.setText(mediaList.get(index).getArtistsText());
            view.numPlayedView.setText("" + mediaList.get(index).listenCount);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityMain.playVideo(index, mediaList, ActivitySingerDetail.this, true);
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish, matching the slide-in from onCreate.
        overridePendingTransition(0, R.anim.fly_center_to_left);
    }

    @Override
    public void viewClick(View view) {
    }
}
