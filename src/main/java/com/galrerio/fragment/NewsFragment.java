/*
 * Builds a news screen with a category picker of type TINTUC above a vertical RecyclerView fed by
 * NewsAdapter. onCreateView adds the picker and then the list container into ll_container, in that
 * order, so the picker sits on top. setupRecyclerView looks up the RecyclerView inside
 * listContainer, so it can run only after that container has been inflated. The adapter also
 * supplies the paint and size for the divider decoration.
 */
package com.galrerio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrerio.adapter.NewsAdapter;
import com.galrerio.object.Category;
import com.galrerio.views.CategoryPickerView;

import plus.app.tgn.R;

public class NewsFragment extends BaseFragment {

    View headerView;
    String tag = "BeFragmentNews";
    View listContainer;
    NewsAdapter newsAdapter;
    RecyclerView recyclerView;

    public NewsFragment() {
    }

    public NewsFragment(Context context, android.support.v4.app.FragmentManager manager) {
        this.manager = manager;
        // Only this constructor retains the instance across configuration changes. The no-argument
        // one does not.
        setRetainInstance(true);
    }

    @Override
    public void updateUI() {
    }

    @Override
    public void onCategorySelected(Category item) {
        super.onCategorySelected(item);
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) listContainer.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(false);
        newsAdapter = new NewsAdapter(getActivity());
        // NewsAdapter doubles as the divider's paint and size provider, so it must exist before
        // the decoration is built.
        recyclerView.addItemDecoration(new com.divider.decoration.DividerDecorationBuilder(getContext())
                .paintAndSizeProvider(newsAdapter)
                .marginResId(R.dimen.dp_10, R.dimen.dp_10)
                .build());
        recyclerView.setAdapter(newsAdapter);
    }

    /**
     * Super is not called here, so BaseFragment's player-handler registration does not run for
     * this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        ViewGroup content = (ViewGroup) rootView.findViewById(R.id.ll_container);
        headerView = new CategoryPickerView(getActivity(), this,
                CategoryPickerView.CategoryType.TINTUC);
        content.addView(headerView);

        // Content is passed only for layout params. The view is attached explicitly on the next
        // line.
        listContainer = inflater.inflate(R.layout.recycleview, content, false);
        content.addView(listContainer);
        setupRecyclerView();
        return rootView;

    }

}
