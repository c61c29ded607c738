/*
 * Shows the shared AppUtils.albumList in two-column rows beneath a category picker row.
 * onCreateView requests page 0 only while that list is empty, and choosing a category restarts
 * paging at 0 for that category id. When the list comes to rest at its bottom, the next page is
 * requested until AppUtils.maxPage is reached, and then the footer is hidden. Every request uses
 * code 5, and onResult only asks the adapter to redraw, because the adapter reads albumList
 * directly. Tapping an album passes the whole list and its index to ActivityPlayerPlaylist through
 * static fields.
 */
package com.galrerio.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.RelativeLayout;

import com.galrerio.activity.ActivityPlayerPlaylist;
import com.galrerio.adapter.BaseListAdapter;
import com.galrerio.network.ApiCaller;
import com.galrerio.object.Album;
import com.galrerio.object.Category;
import com.galrerio.util.AppUtils;
import com.galrerio.views.CategoryPickerView;
import com.galrerio.views.MyListView;
import com.galrerio.views.ViewItemBlack;

import plus.app.tgn.R;

public class PlaylistFragment extends BaseFragment implements OnScrollListener {

    public PlaylistFragment() {

    }
    /**
     * Stores the fragment manager and retains the instance, so page, category and adapter survive
     * re-creation.
     */
    public PlaylistFragment(Context context, android.support.v4.app.FragmentManager fm) {
        manager = fm;
        setRetainInstance(true);
    }
    /**
     * firstVisible, visibleCount and totalCount are saved by onScroll because onScrollStateChanged
     * receives no positions of its own.
     */
    private int firstVisible;
    private int visibleCount;
    private int totalCount;
    private int lastVisible;
    /**
     * Index of the last page requested; paging moves forward from here.
     */
    private int page = 0;
    ViewGroup footerView;
    MyListView listView;
    @Override
    public void updateUI() {

    }
    PlaylistAdapter adapter;
    @Override
    public void onResult(int requestCode, Object object) {
        // Only code 5 hides the loading indicator that onCreateView and onCategorySelected show.
        // Any code redraws the list.
        if (requestCode == 5) {
            adapter.notifyDataSetChanged();
            hideLoading();
        } else {
            adapter.notifyDataSetChanged();
        }

    }
    public View onCreateView(LayoutInflater inflater , ViewGroup container,Bundle savedInstanceState) {
        if (AppUtils.albumList == null || AppUtils.albumList.size()==0) {
            // The first load uses an empty category id and page 0.
            new ApiCaller(this).loadPage(5, "", page);
            showLoading();
        }
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.view_listview, container, false);
        initListView(view);
        return view;

    }
    void initListView(View view) {
        listView = (MyListView) view.findViewById(R.id.listView);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        if (adapter==null) {
            adapter = new PlaylistAdapter();
        }
        listView.setAdapter(adapter);
        listView.setDividerHeight((int) getResources().getDimension(R.dimen.dp_5));
        listView.setOnScrollListener(this);
        // Inflated with no parent and added as a list footer. It becomes the last item, so
        // totalItemCount counts it.
        footerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.view_footer_listview, null);
        listView.addFooterView(footerView);

    }
    @Override
    public void onCategorySelected(Category category) {
        super.onCategorySelected(category);
        // A region header (displayType 0) is ignored. Otherwise paging restarts at 0 for the new
        // category id.
        if (category.displayType==0) return;
        // A new category starts from page 0, and the footer shows again in case reaching maxPage
        // had hidden it.
        page = 0;
        footerView.setVisibility(View.VISIBLE);
        this.category = category;
        new ApiCaller(this).loadPage(5, this.category.id, page);
        showLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    Category category;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        this.visibleCount = visibleItemCount;
        this.totalCount = totalItemCount;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // For example, with 4 rows plus the footer, totalCount is 5; a first visible index of 2
        // with 3 visible gives 5, so the footer is on screen and the next page loads once
        // scrolling stops.
        lastVisible = firstVisible + visibleCount;
        if ((lastVisible == totalCount)
                && (scrollState == OnScrollListener.SCROLL_STATE_IDLE)) {

            if (page >= AppUtils.maxPage) {
                footerView.setVisibility(View.GONE);
            } else {
                page++;
                // With no category chosen, the empty id used for the first load is sent again.
                new ApiCaller(this).loadPage(5, category==null ? "" : category.id, page);
            }
        }

    }
    public class PlaylistAdapter extends BaseListAdapter {

        /**
         * Row n, for n above 0, holds albums 2n-2 and 2n-1; row 3, for example, shows albums 4 and
         * 5. Row 1 is set to 0 and 1 explicitly, which matches the formula.
         */
        private void bindRow(View currentRow, int position) {


            ViewItemBlack item1 = (ViewItemBlack) currentRow.findViewById(R.id.item1);
            ViewItemBlack item2 = (ViewItemBlack) currentRow.findViewById(R.id.item2);
            ViewGroup adContainer = (ViewGroup) currentRow.findViewById(R.id.vgAdmob);

            // The ad container is cleared on every row except the one at position
            // AppUtils.listColumnCount, and on that row too when search history is not empty.
            if (position != AppUtils.listColumnCount || AppUtils.searchHistory.size() != 0) {
                adContainer.removeAllViews();
            }

            AppUtils.setViewHeightRatio(item1, 0.5f, 16f, getActivity());
            AppUtils.setViewHeightRatio(item2, 0.5f, 16f, getActivity());
            int index1 = 0, index2 = 0;
            if (position == 1) {

                index1 = 0;
                index2 = 1;
            } else {

                index2 = position * 2 - 1;
                index1 = position * 2 - 2;
            }
            bindAlbum(item1, AppUtils.albumList.get(index1), index1);
            // An odd last album leaves the row's second cell hidden.
            item2.setVisibility(index2 < AppUtils.albumList.size() ? View.VISIBLE : View.INVISIBLE);
            if (index2 < AppUtils.albumList.size()) bindAlbum(item2, AppUtils.albumList.get(index2), index2);

        }
        private void bindAlbum(ViewItemBlack item, Album album, final int index) {
            item.numberOrderView.setVisibility(View.GONE);
            AppUtils.loadImage(getContext(), item.image, album.imageUrl, AppUtils.ImageKind.album);
            item.titleView.setText(""+album.name);
            item.artistView.setText(album.getArtistNames());
            item.numPlayedView.setText(""+album.listenCount);
            item.setTag(album);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The player reads these static fields, so they are set before the activity
                    // starts.
                    ActivityPlayerPlaylist.albums = AppUtils.albumList;
                    ActivityPlayerPlaylist.currentIndex = index;

                    Intent intent = new Intent(getActivity(), ActivityPlayerPlaylist.class);
                    startActivity(intent);

                }
            });
        }
        @Override
        public int getViewTypeCount() {
            // Type 0 is the category picker at position 0; type 1 is every album row.
            return 2;
        }
        @Override
        public int getCount() {
            if (AppUtils.albumList == null) {
                return 0;
            }
            // One picker row plus one row per pair of albums, rounded up. For example, 5 albums give
            // 3 + 1 = 4 rows, the last with one album.
            int count = (AppUtils.albumList.size() + 1) / 2 + 1;
            return count;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        public int getItemViewType(int position) {
            if (position == 0) return 0;
            else return 1;
        }
        @Override
        public View getView(int position, View view, ViewGroup container) {
            int type = getItemViewType(position);
            if (view == null) {
                if (type == 0) {
                    view = new CategoryPickerView(getActivity(), PlaylistFragment.this, CategoryPickerView.CategoryType.PLAYLIST_SONG);
                } else if (type == 1) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_home_playlist_chil, container, false);
                }
            }
            if (type == 1) {
                bindRow(view, position);
                return view;
            } else if (type == 0) {
                ((CategoryPickerView) view).setText(category);
            }

            return view;
        }
    }
}
