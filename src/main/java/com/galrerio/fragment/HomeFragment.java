/*
 * Builds a scrolling home screen from a vertical stack of sections: a banner pager, a hot grid,
 * six top-album tiles, music video, clip, topic and song grids, and a news block. Most of these
 * sections read the shared lists in AppUtils.homeContent. onCreateView inflates the container and
 * initViews builds and binds every section. After that, one ApiCaller request starts for each of
 * the six lists that is still empty. When a result arrives, onResult rebinds only the sections
 * that read that list, by installing a new adapter. The list and pager adapters keep no copy of
 * the data; they read homeContent on each getCount and getView call, so they show whatever the
 * list holds at that moment.
 */
package com.galrerio.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerio.activity.ActivityMain;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Album;
import com.galrerio.object.MediaObj;
import com.galrerio.object.Suggestion;
import com.galrerio.util.AdManager;
import com.galrerio.util.AppUtils;
import com.galrerio.views.GridSectionView;
import com.galrerio.views.MyGridView;
import com.galrerio.views.SongItemView;
import com.galrerio.views.ViewItemBlack;
import com.galrerio.views.ViewItemGreen;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import plus.app.tgn.R;

public class HomeFragment extends BaseFragment {

    /**
     * The framework needs a public no-argument constructor to re-create a fragment; this form
     * leaves manager unset.
     */
    public HomeFragment() {

    }
    /**
     * Stores the fragment manager in the inherited manager field; context is not used. Retaining
     * the instance keeps the adapter fields across re-creation, which lets initViews reuse any
     * adapter that is not null.
     */
    public HomeFragment(Context context, android.support.v4.app.FragmentManager fm) {
        manager = fm;
        setRetainInstance(true);
    }
    /**
     * Logs at error level under TAG; BannerAdapter uses it to log each banner image URL.
     */
    public static void logError(String mess) {
        Log.e(TAG, mess);
    }

    /**
     * Rebuilds only the song grid, with a fresh adapter because SongListAdapter ignores observers.
     * Any exception is printed and swallowed, including the null pointer thrown when this runs
     * before initViews has created songGrid.
     */
    @Override
    public void updateUI() {
        Log.d("handler", "upadteUI2" + getClass().getName());
        try {

            songAdapter= new SongListAdapter();
            songGrid.gridView.setAdapter(songAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onResult(int requestCode, Object object) {
        // super.onResult runs first. Only the songs request (3) calls showLoading in onCreateView,
        // yet both 3 and 16 hide the indicator, so whichever of those two results arrives first
        // removes it.
        super.onResult(requestCode, object);
        if (requestCode == 16 || requestCode == 3) {
            hideLoading();

        }
        // Request 7 fills videos, which both the music video grid and the hot grid read, so both
        // are rebuilt. The adapters drop registered observers, so installing a new adapter is the
        // only way to make a grid redraw.
        if (requestCode == 7) {
            // The flags (true,false) give the music video look, with an eye icon and artist line;
            // (false,true) gives the hot look, with a play icon and taller items.
            musicVideoAdapter = new MediaListAdapter(true, false);
            musicVideoGrid.gridView.setAdapter(musicVideoAdapter);
            hotAdapter = new MediaListAdapter(false, true);
            hotGrid.gridView.setAdapter(hotAdapter);
        }
        // 6 fills albums, 11 clips, 3 songs, 15 singles and 16 suggestions; each one rebinds only
        // the section that reads that list.
        if (requestCode == 6) {
            setupTopAlbums();
        } else if (requestCode == 11) {
            clipAdapter = new MediaListAdapter(false, false);
            clipGrid.gridView.setAdapter(clipAdapter);
        } else if (requestCode == 3) {
            songAdapter = new SongListAdapter();
            songGrid.gridView.setAdapter(songAdapter);
        } else if (requestCode == 15) {
            topicAdapter = new TopicListAdapter();
            themeGrid.gridView.setAdapter(topicAdapter);
        } else if (requestCode == 16) {
            setupBanner();
        }

    }
    /**
     * super.onCreateView runs first. The llContainer lookup must come before initViews, because
     * initViews adds every section to that container.
     */
    public View onCreateView(LayoutInflater inflater , ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.view_scrollview, container, false);


        this.container = (ViewGroup) view.findViewById(R.id.llContainer);

        initViews();

        // Each list is requested only while its shared list in AppUtils.homeContent is empty, so a
        // new fragment instance reuses data that is already loaded.
        if (AppUtils.homeContent.suggestions.size()==0) {
            // The branch in onResult for code 16 rebuilds the banner once this list arrives.
            new ApiCaller(this)
                    .loadList(16);
        }
        if (AppUtils.homeContent.albums.size()==0) {
            new ApiCaller(this)
                    .loadList(6);
        }

        if (AppUtils.homeContent.videos.size()==0) {
            new ApiCaller(this)
                    .loadList(7);
        }

        if (AppUtils.homeContent.clips.size()==0) {
            new ApiCaller(this)
                    .loadList(11);
        }


        if (AppUtils.homeContent.singles.size()==0) {
            new ApiCaller(this)
                    .loadList(15);
        }

        if (AppUtils.homeContent.songs.size()==0) {
            new ApiCaller(this)
                    .loadList(3);
            // Only the songs request shows the loading indicator; the other five load without one.
            showLoading();
        }

        return view;
    }

    /**
     * Vertical holder (llContainer) that initViews fills with sections in screen order.
     */
    ViewGroup container;
    static String TAG = "BeFragmentHome2";
    View pagerView;
    /**
     * Creates each section, adds all of them to container in a fixed order from banner down to
     * news, and then binds them. The clip, music video, hot and topic adapters are reused when
     * this retained instance already holds them; the song adapter is rebuilt on every call. Lists
     * that have not loaded yet leave empty grids until onResult rebinds them.
     */
    void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());


        pagerView = inflater.inflate(R.layout.view_item_home_pager, container, false);
        AppUtils.setViewHeightRatio(pagerView, 1f, 6.4f, getActivity());
        playlistView = inflater.inflate(R.layout.view_item_home_playlist, container, false);
        newsView = inflater.inflate(R.layout.view_item_home_news, container, false);
        musicVideoGrid = new GridSectionView(getActivity());
        // The media grids use two columns; themeGrid and songGrid keep the column count that
        // GridSectionView sets by default.
        musicVideoGrid.gridView.setNumColumns(2);
        musicVideoGrid.setTitle("Music Video");
        clipGrid = new GridSectionView(getActivity());
        clipGrid.gridView.setNumColumns(2);
        clipGrid.setTitle("Clip Hay");
        themeGrid = new GridSectionView(getActivity());
        themeGrid.setTitle("Chủ Đề");
        songGrid = new GridSectionView(getActivity());
        songGrid.setTitle("Bài Hát");

        hotGrid = new GridSectionView(getActivity());
        hotGrid.gridView.setNumColumns(2);
        hotGrid.tool1View.setVisibility(View.GONE);
        hotGrid.setTitle("Hot List");

        container.addView(pagerView);
        container.addView(hotGrid);
        container.addView(playlistView);
        container.addView(musicVideoGrid);
        container.addView(clipGrid);
        container.addView(themeGrid);
        container.addView(songGrid);
        container.addView(newsView);

        // Banner, album tiles and news are bound before the grid adapters are attached. Each of
        // them reads its own views, so this order has no dependency.
        setupBanner();
        setupTopAlbums();
        setupNews();
        if (clipAdapter == null) {
            clipAdapter = new MediaListAdapter(false, false);
        }
        clipGrid.gridView.setAdapter(clipAdapter);
        if (musicVideoAdapter == null) {
            musicVideoAdapter = new MediaListAdapter(true, false);
        }
        musicVideoGrid.gridView.setAdapter(musicVideoAdapter);

        if (hotAdapter == null) {
            hotAdapter = new MediaListAdapter(false, true);
        }
        hotGrid.gridView.setAdapter(hotAdapter);

        if (topicAdapter == null) {
            topicAdapter = new TopicListAdapter();
        }
        themeGrid.gridView.setAdapter(topicAdapter);
        // A new SongListAdapter is created even when one already exists.
        songAdapter = new SongListAdapter();
        songGrid.gridView.setAdapter(songAdapter);
    }
    /**
     * Holds the six ViewItemBlack tiles item1 to item6 and the vgAdmob ad container.
     */
    View playlistView;
    GridSectionView musicVideoGrid;
    GridSectionView clipGrid;
    GridSectionView themeGrid;
    GridSectionView songGrid;
    View newsView;
    GridSectionView hotGrid;
    BannerAdapter bannerAdapter;
    /**
     * A single class serves three grids; the constructor flags choose the list and the look of
     * each.
     */
    MediaListAdapter musicVideoAdapter, clipAdapter, hotAdapter;
    TopicListAdapter topicAdapter;
    SongListAdapter songAdapter;


    /**
     * Fills one of the six top-album tiles. Tapping it opens PlaylistDetailFragment for that album.
     */
    void bindTopItem(ViewItemBlack item, final Album album) {
        item.numberOrderView.setVisibility(View.GONE);
        AppUtils.loadImage(getContext(), item.image, album.imageUrl, AppUtils.ImageKind.topic);
        // String concatenation turns a null name into the text "null" instead of throwing.
        item.titleView.setText(""+ album.name);
        item.artistView.setText(album.getArtistNames());
        item.numPlayedView.setText(""+album.listenCount);
        // The tag carries the album so the view can be traced back to its data.
        item.setTag(album);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.showFragment(new PlaylistDetailFragment(getActivity(), ActivityMain.fragmentManager, album, false), false);
            }
        });
    }

    /**
     * Sizes the news image to the full real screen width, with height half of that; for example, a
     * width of 1080 gives a height of 540. It then sets a fixed headline and attaches a one-column
     * grid of NewsAdapter's three rows.
     */
    void setupNews() {
        ImageView newsImageView = (ImageView) newsView.findViewById(R.id.imv_news);
        ViewGroup.LayoutParams params = newsImageView.getLayoutParams();
        params.width = AppUtils.getRealScreenWidth(getActivity());
        params.height = AppUtils.getRealScreenWidth(getActivity()) / 2;
        newsImageView.setLayoutParams(params);
        ((TextView) newsView.findViewById(R.id.tv_tittle)).setText("Tôi đang chơi game Naruto chính chủ, còn bạn thì sao có muốn thử không ?");
        newsAdapter = new NewsAdapter();
        MyGridView myGridView = (MyGridView) newsView.findViewById(R.id.myGridView);
        myGridView.setNumColumns(1);
        myGridView.setAdapter(newsAdapter);
    }
    /**
     * Called from initViews and again for request 6. It resolves the six tiles, may show a banner
     * ad, sets tile sizes, and fills the tiles only when at least six albums exist; with fewer,
     * the tiles keep whatever they showed before.
     */
    void setupTopAlbums() {
        ViewItemBlack item1 = (ViewItemBlack) playlistView.findViewById(R.id.item1);
        ViewItemBlack item2 = (ViewItemBlack) playlistView.findViewById(R.id.item2);
        ViewItemBlack item3 = (ViewItemBlack) playlistView.findViewById(R.id.item3);
        ViewItemBlack item4 = (ViewItemBlack) playlistView.findViewById(R.id.item4);
        ViewItemBlack item5 = (ViewItemBlack) playlistView.findViewById(R.id.item5);
        ViewItemBlack item6 = (ViewItemBlack) playlistView.findViewById(R.id.item6);
        // show the banner ad while the list is empty
        if (AppUtils.searchHistory.size() <= 0) {
            AdManager.getInstance(getActivity()).showBanner((ViewGroup) playlistView.findViewById(R.id.vgAdmob));
        }
        // Only item1 and items 4 to 6 get explicit ratios. The first argument for item1 is 0.62,
        // twice the 0.31 used for the other three.
        AppUtils.setViewHeightRatio(item1, 0.62f, 16f, getActivity());
        AppUtils.setViewHeightRatio(item4, 0.31f, 16f, getActivity());
        AppUtils.setViewHeightRatio(item5, 0.31f, 16f, getActivity());
        AppUtils.setViewHeightRatio(item6, 0.31f, 16f, getActivity());

        // The null check must come before size(), which would otherwise throw.
        if (AppUtils.homeContent.albums==null) return;

        // Indexes 0 to 5 are read unconditionally below, so any count under six skips all binding
        // rather than filling some tiles.
        if (AppUtils.homeContent.albums.size() < 6) return;
        bindTopItem(item1, AppUtils.homeContent.albums.get(0));
        bindTopItem(item2, AppUtils.homeContent.albums.get(1));
        bindTopItem(item3, AppUtils.homeContent.albums.get(2));
        bindTopItem(item4, AppUtils.homeContent.albums.get(3));
        bindTopItem(item5, AppUtils.homeContent.albums.get(4));
        bindTopItem(item6, AppUtils.homeContent.albums.get(5));

    }
    /**
     * Keeps one BannerAdapter across calls, attaches it to the pager again, and restores
     * currentPage. A rebuild after request 16 therefore returns to the page that was last
     * selected.
     */
    void setupBanner() {

        if (bannerAdapter==null) bannerAdapter = new BannerAdapter();
        bannerPager = (ViewPager) pagerView.findViewById(R.id.viewPager);
        bannerPager.setAdapter(bannerAdapter);
        bannerAdapter.notifyDataSetChanged();


        // set indicator
        CirclePageIndicator indicator = (CirclePageIndicator) pagerView.findViewById(R.id.indicator);
        // currentPage is the index recorded by the page listener below; it starts at 0.
        bannerPager.setCurrentItem(bannerAdapter.currentPage);
        indicator.setViewPager(bannerPager);
        // onPageSelected writes the index into the adapter, and the next setupBanner call reads it
        // back.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageScrollStateChanged(int arg0) {}
            @Override
            public void onPageSelected(int pageIndex) {
                bannerAdapter.currentPage = pageIndex;

            }
        });

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

/**
 * An inner, non-static class, so it can call the fragment's getActivity. It keeps only the two
 * flags and picks its list on each call.
 */
class MediaListAdapter implements ListAdapter {
    boolean showViews = true, hotList = true;
    /**
     * Only the (false,false) combination reads clips. Every other combination reads videos.
     */
    private ArrayList<MediaObj> getCurrentList() {
        if (this.showViews) {
            return AppUtils.homeContent.videos;
        } else {
            if (hotList) {
                return AppUtils.homeContent.videos;
            } else {
                return AppUtils.homeContent.clips;
            }
        }
    }
    public MediaListAdapter(boolean showViews, boolean hotList) {
        this.showViews = showViews;
        this.hotList = hotList;
    }

    /**
     * Fills a possibly recycled ViewItemGreen. Only (true,false), the music video grid, shows the
     * eye icon and the artist line; every other combination shows the play icon and hides the
     * artist. The artist text is set either way, so the hidden view still holds the current row's
     * value.
     */
    void bindItem(ViewItemGreen item, final MediaObj media, final int position) {
        AppUtils.loadImage(getActivity(), item.image, media.getImageUrl(), AppUtils.ImageKind.mv);
        item.titleView.setText(""+media.title);
        item.playButton.setVisibility(View.GONE);
        item.totalTimeView.setText(media.getDuration());

        if (showViews && !hotList) {
            item.typeIcon.setImageResource(R.drawable.ic_eye);
            item.artistView.setVisibility(View.VISIBLE);
        } else {
            item.typeIcon.setImageResource(R.drawable.ic_play_fill_white);
            item.artistView.setVisibility(View.GONE);
        }
        item.artistView.setText(media.getArtistsText());
        item.numPlayedView.setText(""+media.listenCount);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument is true for the videos grids and false for the clips
                // grid.
                if (showViews || hotList) {
                    ActivityMain.playVideo(position, getCurrentList(), getActivity(), true);
                } else {
                    ActivityMain.playVideo(position, getCurrentList(), getActivity(), false);
                }

            }
        });

        // Every item gets this sizing; for the hot grid a second call follows with 0.5 and 16.
        AppUtils.setListViewHeightRatio(item, 0.48f, 14f, getActivity());
        if (hotList) {
            AppUtils.setListViewHeightRatio(item, 0.5f, 16f, getActivity());
        }
    }
    /**
     * Every position reports disabled, so the grid treats no cell as selectable; taps reach the
     * OnClickListener that bindItem sets on each item view.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int arg0) {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) { }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) { }

    @Override
    public int getCount() {
        // A null list and an empty list both count as 0 cells.
        if (getCurrentList() == null) return 0;
        if (getCurrentList().size() == 0) return 0;
        return getCurrentList().size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read their data through getCurrentList by position, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is one view type, so any recycled view is a ViewItemGreen and can be cast without
        // a check.
        if (convertView == null) {
            convertView = new ViewItemGreen(getActivity());
        }
        ViewItemGreen item = (ViewItemGreen) convertView;
        bindItem(item, getCurrentList().get(position), position);
        return item;
    }

    @Override
    public int getItemViewType(int arg0) {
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
/**
 * Pages one full-size ImageView per entry in homeContent.suggestions, read by position.
 * currentPage carries the selected page between setupBanner calls.
 */
class BannerAdapter extends PagerAdapter {
    public int currentPage=0;
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        // Any exception while reading or binding the suggestion is dropped. The blank ImageView is
        // still added, so the pager gets a view for each position.
        try {
            final Suggestion suggestion = AppUtils.homeContent.suggestions.get(position);
            logError(suggestion.imageUrl);

            AppUtils.loadImage(getActivity(), imageView, suggestion.imageUrl, AppUtils.ImageKind.mv);

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Song and video suggestions need a media object with at least one source.
                    // Other kinds need an album with at least one track, which plays from index 0.
                    // Otherwise the tap does nothing.
                    if (suggestion.isSong() || suggestion.isVideo()) {
                        if (suggestion.media ==null) {
                            return;
                        }
                        if (suggestion.media.sources.size()==0 ) return;
                        // A song or video banner plays as a one-item list starting at index 0.
                        ArrayList<MediaObj> list = new ArrayList<MediaObj>();
                        list.add(suggestion.media);
                        if (suggestion.isSong()) {

                            ActivityMain.playSongs(list, 0, getActivity(), true, false);

                        } else
                            ActivityMain.playVideo(0, list, getActivity(), true);
                    } else  {
                        if (suggestion.album ==null) {
                            return;
                        }
                        if (suggestion.album.tracks.size()==0 ) return;

                        ActivityMain.playSongs(suggestion.album.tracks, 0, getActivity(), true, false);
                    }

                }
            });
        } catch (Exception ex) {

        }
        container.addView(imageView);
        return imageView;

    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem added and returned for this page.
        container.removeView((View) object);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object for each page is the ImageView itself, so identity comparison is enough.
        return view == ((View) object);
    }
    @Override
    public int getCount() {
        // A null suggestions list gives an empty pager instead of throwing.
        if (AppUtils.homeContent.suggestions==null) return 0;
        return AppUtils.homeContent.suggestions.size();
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
    /**
     * Assigned in setupBanner from pagerView's viewPager.
     */
    ViewPager bannerPager;
    NewsAdapter newsAdapter;
/**
 * Shows homeContent.singles, which request 15 fills, as rows with cover, title and description; a
 * tap opens PlaylistDetailFragment for that album.
 */
class TopicListAdapter implements ListAdapter {
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getCount() {
        return AppUtils.homeContent.singles.size();

    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getItemViewType(int arg0) {
        return arg0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with parent and false takes layout params from the grid without attaching
            // the row to it.
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.beinclude_chil_topic, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.img);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
        // Rows read homeContent.singles directly by position, so the list must not shrink between
        // getCount and getView.
        final Album album = AppUtils.homeContent.singles.get(position);

        AppUtils.loadImage(getActivity(), imageView, album.getCoverUrl(), AppUtils.ImageKind.mv);
        tvTitle.setText(""+album.name);
        tvDescription.setText(""+album.description);
        convertView.setTag(album);
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.showFragment(new PlaylistDetailFragment(getActivity(), ActivityMain.fragmentManager, album, false), false);
            }
        });
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int arg0) {
        return false;
    }

}

/**
 * Counts homeContent.songs and hands each row to SongItemView.bindMedia. It passes the whole list,
 * the position and this fragment, so binding and taps are handled inside that view.
 */
class SongListAdapter implements ListAdapter {

    @Override
    public void registerDataSetObserver(DataSetObserver observer) { }
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) { }

    @Override
    public int getCount() {
        return AppUtils.homeContent.songs.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new SongItemView(getActivity());
        }
        ((SongItemView) convertView).bindMedia(position, HomeFragment.this, AppUtils.homeContent.songs,SongItemView.ItemMode.SONG_ONLINE);
        return convertView;
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public int getViewTypeCount() {
        return 1;
    }
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int arg0) {
        return false;
    }

}
/**
 * Shows three rows from item_news. getView inflates them when needed and binds no data.
 */
class NewsAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_news, parent, false);
        }
        return convertView;
    }

}
}
