/*
 * Builds the favourites screen and keeps its five grids in step with the shared AppUtils.favorites
 * lists. onCreateView shows the loading indicator, calls loadList(27), then initViews builds a
 * section and an adapter for each list. When a type 27 result comes back, onResult hides the
 * loader and gives all five grids fresh adapters so they read the lists again. Results 38 and 39
 * start that same request again. updateUI and onRefreshData renew only the song grid. The tab
 * fields are set only by initViews, so the type 27 branch and onRefreshData need initViews to have
 * run first.
 */
package com.galrerio.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galrerio.activity.ActivityMain;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Album;
import com.galrerio.object.Category;
import com.galrerio.object.MediaObj;
import com.galrerio.util.AppUtils;
import com.galrerio.views.GridSectionView;
import com.galrerio.views.SongItemView;
import com.galrerio.views.ViewItemBlack;
import com.galrerio.views.ViewItemGreen;

import plus.app.tgn.R;

/**
 * Shows the current user's favourites in five grid sections: songs, albums, clips, MV and topics.
 * The adapters read straight from AppUtils.favorites and ignore data-set observers, so a section
 * only re-reads its list when it is given a new adapter.
 */
public class FavoriteFragment extends BaseFragment {
    /**
     * Sections made by initViews. onResult and onRefreshData reach each grid through these fields.
     */
    GridSectionView clipTab, mvTab, songTab, albumTab, topicTab;
    /**
     * If the view is built again, initViews reuses any adapter still held in these fields instead
     * of making a new one.
     */
    SongAdapter songAdapter;
    AlbumAdapter topicAdapter, albumAdapter;
    MvAdapter mvAdapter, clipAdapter;


    public FavoriteFragment() {
    }

    /**
     * Keeps the given fragment manager in the inherited manager field.
     */
    public FavoriteFragment(Context context, android.support.v4.app.FragmentManager fragmentManager) {
        this.manager = fragmentManager;
    }

    @Override
    public void updateUI() {
        // Renews only the song grid, through onRefreshData.
        onRefreshData();

    }

    @Override
    public void onResult(int type, Object object) {
        super.onResult(type, object);

        switch (type) {
            // Both result types start the same favourites request that onCreateView makes, and
            // nothing else.
            case 38:
            case 39:
                new ApiCaller(this).loadList(27);
                break;
            case 27:
                // New adapters are needed because these adapters drop observers. A grid only calls
                // getCount again when it is handed a new adapter.
                hideLoading();

                songAdapter = new SongAdapter();
                songTab.gridView.setAdapter(songAdapter);
                // The flag picks the list: true gives favorites.videos and false gives
                // favorites.clips. AlbumAdapter works the same way, with true for albums and false
                // for featuredAlbums.
                mvAdapter = new MvAdapter(true);
                mvTab.gridView.setAdapter(mvAdapter);
                clipAdapter = new MvAdapter(false);
                clipTab.gridView.setAdapter(clipAdapter);
                albumAdapter = new AlbumAdapter(true);
                albumTab.gridView.setAdapter(albumAdapter);
                topicAdapter = new AlbumAdapter(false);
                topicTab.gridView.setAdapter(topicAdapter);
                break;

            default:
                break;
        }

    }

    /**
     * Builds five sections in a fixed order, from index 0 to 4: songs with 1 column, albums with
     * 2, clips with 2, MV with 2 and topics with 3. Each section is stored in its tab field and
     * added to llContainer in that order.
     */
    void initViews(View view) {
        ((TextView) view.findViewById(R.id.tvTitle)).setText("Yêu thích");
        view.findViewById(R.id.btn_back).setOnClickListener(this);

        LinearLayout llContainer = (LinearLayout) view.findViewById(R.id.llContainer);
        for (int i = 0; i < 5; i++) {
            // getDimension returns pixels, so the dp_5 resource is already scaled for the screen
            // density. It is the same on every pass.
            int margin = (int) getResources().getDimension(R.dimen.dp_5);
            GridSectionView mediaSection = new GridSectionView(getActivity());

            if (i == 0) {
                mediaSection.gridView.setNumColumns(1);
                if (songAdapter == null)
                    songAdapter = new SongAdapter();
                // The song section is the only one whose tool1View is hidden, and only when that
                // view exists.
                if (mediaSection.tool1View != null)
                    mediaSection.tool1View.setVisibility(View.GONE);
                mediaSection.gridView.setAdapter(songAdapter);
                songTab = mediaSection;
            } else if (i == 1) {
                mediaSection.gridView.setNumColumns(2);
                if (albumAdapter == null)
                    albumAdapter = new AlbumAdapter(true);
                mediaSection.gridView.setAdapter(albumAdapter);
                albumTab = mediaSection;

            } else if (i == 2) {
                mediaSection.gridView.setNumColumns(2);
                if (clipAdapter == null)
                    clipAdapter = new MvAdapter(false);
                mediaSection.gridView.setAdapter(clipAdapter);
                clipTab = mediaSection;

            } else if (i == 3) {
                mediaSection.gridView.setNumColumns(2);
                if (mvAdapter == null)
                    mvAdapter = new MvAdapter(true);
                mediaSection.gridView.setAdapter(mvAdapter);
                mvTab = mediaSection;
            } else {
                mediaSection.gridView.setNumColumns(3);
                if (topicAdapter == null)
                    topicAdapter = new AlbumAdapter(false);
                mediaSection.gridView.setAdapter(topicAdapter);
                topicTab = mediaSection;
            }

            // Cells are spaced by the same dp_5 margin both across and down.
            mediaSection.gridView.setHorizontalSpacing(margin);
            mediaSection.gridView.setVerticalSpacing(margin);

            if (i == 0)
                mediaSection.titleView.setText("Bài Hát");
            else if (i == 1)
                mediaSection.titleView.setText("Albums");
            else if (i == 2)
                mediaSection.titleView.setText("Clips");
            else if (i == 3)
                mediaSection.titleView.setText("MV");
            else
                mediaSection.titleView.setText("Topics");

            // only the song section is shown
            if (i != 0)
                mediaSection.setVisibility(View.GONE);
            // The sections are added in loop order, so the song section is the first child even
            // though the others are hidden.
            llContainer.addView(mediaSection);

        }
    }

    @Override
    public void onCategorySelected(Category category) {
    }

    @Override
    public void onRefreshData() {
        // Only the song grid is renewed here. The other four keep their adapters until the next
        // type 27 result.
        songAdapter = new SongAdapter();
        songTab.gridView.setAdapter(songAdapter);
    }


    @Override
    public void onClick(View v) {


        // The back button is the only click handled here. Grid rows install their own listeners.
        switch (v.getId()) {
            case R.id.btn_back:
                goBack();
                break;

            default:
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
        // The request starts before the layout is inflated. Its result uses the tab fields, which
        // initViews fills a few lines below.
        showLoading();

        new ApiCaller(this).loadList(27);

        // The cast assumes the root of view_favorite is a LinearLayout. With attachToRoot set to
        // false, the container only supplies layout params.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.view_favorite, container, false);
        initViews(view);
        return view;
    }

    /**
     * Registering an observer does nothing, so changes to favorites.songs show up only when a
     * new SongAdapter is set. With no current user the count is 0.
     */
    class SongAdapter implements ListAdapter {

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getCount() {
            // With no favourites object the grid shows no rows, and getView is never called.
            if (AppUtils.favorites == null)
                return 0;
            return AppUtils.favorites.songs.size();
        }

        @Override
        public Object getItem(int position) {

            // Rows are never looked up through getItem. getView binds each position straight from
            // favorites.songs.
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
        public View getView(int position, View view, ViewGroup parent) {

            // Recycled views are reused as they are. bindMedia is given the position and the whole
            // songs list, not a single item.
            if (view == null)
                view = new SongItemView(FavoriteFragment.this);

            ((SongItemView) view).bindMedia(position, null, AppUtils.favorites.songs, SongItemView.ItemMode.SONG_IN_FAVOURITES);
            return view;
        }

        @Override
        public int getViewTypeCount() {

            // There is only one view type, so any recycled view passed in is a SongItemView and
            // the cast holds.
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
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
        public boolean isEnabled(int position) {

            // No row counts as enabled, so the grid's own item clicks are not used.
            return false;
        }


    }

    /**
     * When showAlbums is true this lists favorites.albums, otherwise favorites.featuredAlbums. Both
     * kinds use ViewItemBlack rows.
     */
    class AlbumAdapter implements ListAdapter {
        /**
         * Picks the source list for getCount and getView. It is fixed for the adapter's lifetime.
         */
        boolean showAlbums;

        public AlbumAdapter(boolean showAlbums) {
            this.showAlbums = showAlbums;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getCount() {
            if (showAlbums) {
                if (AppUtils.favorites == null)
                    return 0;
                return AppUtils.favorites.albums.size();
            } else {
                if (AppUtils.favorites == null)
                    return 0;
                return AppUtils.favorites.featuredAlbums.size();
            }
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
        public boolean hasStableIds() {

            return false;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            if (view == null)
                view = new ViewItemBlack(FavoriteFragment.this.getActivity());
            // The cast holds because this adapter only ever makes ViewItemBlack rows and reports a
            // single view type.
            ViewItemBlack itemView = (ViewItemBlack) view;
            // favorites is not null-checked here. getView only runs for positions below
            // getCount, which is 0 when there is no user.
            bindItem(itemView, showAlbums ? AppUtils.favorites.albums.get(position) : AppUtils.favorites.featuredAlbums.get(position), position);

            return view;
        }

        /**
         * Fills one recycled row with album data and gives it a click listener that opens that
         * album. Every field is set again on each call, so nothing from an earlier album stays in
         * a reused view.
         */
        void bindItem(ViewItemBlack itemView, final Album album, final int index) {

            itemView.numberOrderView.setVisibility(View.GONE);

            String artistName = "";
            AppUtils.loadImage(FavoriteFragment.this.getActivity(), itemView.image, album.imageUrl, AppUtils.ImageKind.album);
            // String concatenation turns a null name into the text "null" instead of throwing.
            itemView.titleView.setText("" + album.name);
            // artists joined with " ft "
            for (int i = 0; i < album.artists.size(); i++) {
                // Worked example: artists A and B give "A ft B", one artist gives just that name,
                // and an empty list leaves the text empty.
                if (i == album.artists.size() - 1) {
                    artistName += "" + album.artists.get(i).name;
                } else
                    artistName += "" + album.artists.get(i).name + " ft ";
            }
            itemView.artistView.setText(artistName);
            // The number view is hidden earlier in this method and shown again here, so it ends up
            // visible. Position 0 is shown as "1".
            itemView.numberOrderView.setVisibility(View.VISIBLE);
            itemView.numberOrderView.setText("" + (index + 1));
            itemView.numPlayedView.setText("" + album.listenCount);
            // The tag holds the bound Album, so other code can get the album from the row view.
            itemView.setTag(album);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The album is taken from this call's parameter, so a recycled row opens the
                    // album it was last bound to.
                    ActivityMain.showFragment(new PlaylistDetailFragment(getActivity(), ActivityMain.fragmentManager, album, true), false);
                }
            });

            // Rows are sized with this adapter's ratio 0.32f and 20.0f. MvAdapter uses 0.48f and
            // 14.0f.
            AppUtils.setListViewHeightRatio(itemView, 0.32f, 20.0f, getActivity());

        }

        @Override
        public int getViewTypeCount() {

            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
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
        public boolean isEnabled(int position) {

            return false;
        }
    }

    /**
     * When showMv is true this lists favorites.videos, otherwise favorites.clips. Rows are
     * ViewItemGreen with the play button hidden.
     */
    class MvAdapter implements ListAdapter {
        /**
         * True reads favorites.videos, false reads favorites.clips, in getCount, getView and the
         * click handler.
         */
        boolean showMv;

        public MvAdapter(boolean showMv) {
            this.showMv = showMv;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getCount() {

            if (showMv) {
                if (AppUtils.favorites == null)
                    return 0;
                return AppUtils.favorites.videos.size();
            } else {
                if (AppUtils.favorites == null)
                    return 0;
                return AppUtils.favorites.clips.size();
            }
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
        public boolean hasStableIds() {

            return false;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            if (view == null)
                view = new ViewItemGreen(FavoriteFragment.this.getActivity());

            ViewItemGreen itemView = (ViewItemGreen) view;
            // The item is chosen by showMv, the same way getCount chooses its size, so the
            // position is always in range for the list that is read.
            MediaObj video = null;
            if (showMv) {
                video = AppUtils.favorites.videos.get(position);
            } else {
                video = AppUtils.favorites.clips.get(position);
            }

            bindItem(itemView, video, position);

            return view;
        }

        /**
         * Fills a row and hides the play button. A click on the row starts playback, not a detail
         * screen.
         */
        void bindItem(ViewItemGreen itemView, MediaObj video, final int index) {

            AppUtils.loadImage(FavoriteFragment.this.getActivity(), itemView.image, video.getImageUrl(), AppUtils.ImageKind.mv);
            itemView.titleView.setText("" + video.title);
            itemView.playButton.setVisibility(View.GONE);
            itemView.artistView.setText(video.getArtistsText());
            itemView.numPlayedView.setText("" + video.listenCount);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The list is read again from AppUtils.favorites when the row is tapped. The
                    // stored index is used against the list as it is then, not as it was when the
                    // row was bound.
                    ActivityMain.playVideo(index, showMv ? AppUtils.favorites.videos : AppUtils.favorites.clips, FavoriteFragment.this.getActivity(), true);
                }
            });

            AppUtils.setListViewHeightRatio(itemView, 0.48f, 14.0f, getActivity());

        }

        @Override
        public int getViewTypeCount() {

            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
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
        public boolean isEnabled(int position) {
            return false;
        }

    }
}
