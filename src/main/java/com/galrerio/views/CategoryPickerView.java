/*
 * Shows a tappable title that opens a PopupWindow holding a ListView of categories, taken from one
 * of three static lists in AppUtils according to the view's CategoryType. ItemAdapter's getCount
 * calls loadItems on every call, and for the region types that rebuilds the flattened items list.
 * getView reads that same list, so it relies on getCount having run first. Picking a row sends the
 * Category stored in the row's tag to the listener, sets the title to its name and dismisses the
 * popup.
 */
package com.galrerio.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerio.listener.CategoryListener;
import com.galrerio.object.Category;
import com.galrerio.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import plus.app.tgn.R;

/**
 * Tapping the view opens a drop-down of categories. The choice goes to the CategoryListener, and its
 * name becomes the title.
 */
public class CategoryPickerView extends RelativeLayout implements View.OnClickListener {
    public TextView titleView;
    CategoryListener listener;
    /**
     * BXH reads AppUtils.countryList, VIDEO reads AppUtils.categoryList, and the other two types
     * use the flattened region list built in loadItems.
     */
    public enum  CategoryType{PLAYLIST_SONG,VIDEO,BXH,TINTUC}
    LayoutInflater inflater;
    public CategoryType type;

    /**
     * type and listener are assigned after initViews, which only inflates and wires the click, so
     * both are in place before any tap can open the popup.
     */
    public CategoryPickerView(Context context,CategoryListener listener,CategoryType type) {
        super(context);
        initViews();
        this.type=type;
        this.listener=listener;
    }
    void initViews(){
        inflater = LayoutInflater.from(getContext());
        // With attachToRoot true the layout's children are added to this view, and vg is this view
        // itself.
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.be_include_select_cat, this, true);
        titleView = (TextView) vg.findViewById(R.id.tvTitle);
        setOnClickListener(this);
    }
    void showPopup(){
        int[] location = new int[2];
        getLocationOnScreen(location);
        final ListView listView = new ListView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
        listView.setBackgroundResource(android.R.drawable.alert_light_frame);
        listView.setAdapter(new ItemAdapter());

        // The popup is dp_200 wide and as tall as the list needs.
        final PopupWindow popup = new PopupWindow(listView, (int) getResources().getDimension(R.dimen.dp_200), LayoutParams.WRAP_CONTENT);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag set in getView carries the Category, so no mapping from position to item
                // is needed here.
                listener.onCategorySelected((Category) view.getTag());
                titleView.setText(((Category) view.getTag()).name);
                popup.dismiss();
            }
        });
        // A background together with outside-touchable and focusable lets a touch outside the
        // popup close it.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // The drop-down is anchored below the tvCat child of the inflated layout, not below this
        // whole view.
        popup.showAsDropDown(this.findViewById(R.id.tvCat));
    }

    List<Category> items;

    /**
     * Returns the row count for the current type. BXH and VIDEO clear items and return the size of
     * their AppUtils list directly. Other types flatten regionList: each region adds a row, then
     * one row per child, where each child is a String array of id and name. Example: region A with
     * 2 children and region B with none give A at index 0, the children at 1 and 2, and B at 3,
     * for a count of 4.
     */
    int loadItems() {
        items = new ArrayList<>();
        if(type==CategoryType.BXH){
            return AppUtils.countryList.size();
        }
        if (type==CategoryType.VIDEO){
            return AppUtils.categoryList.size();
        }
        int index = 0;
        for (int i = 0; i < AppUtils.regionList.size(); i++) {

            Category category = AppUtils.regionList.get(i);
            items.add(new Category(
                    category.id,
                    category.name,
                    index,
                    i == 0 ? 1 : 0
            ));
            for (int j = 0; j < category.children.size(); j++) {
                index++;
                String[] sub = category.children.get(j);
                items.add(new Category(sub[0], sub[1], index, 1));
            }
            index++;
        }
        return items.size();
    }

    @Override
    public void onClick(View v) {
        showPopup();
    }



    class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return loadItems();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as a TextView; a new one is a plain TextView built in code.
            if (convertView == null) {
                convertView = new TextView(getContext());
            }
            Category item;
            if (type==CategoryType.BXH ){
                item = AppUtils.countryList.get(position);
            }else if (type==CategoryType.VIDEO){
                item=AppUtils.categoryList.get(position);
            }
            else{
                item = getRegionItem(position);
            }

            TextView textView = (TextView) convertView;
            textView.setText(item.name);
            // Bold text with left padding 5 applies only to region headers after the first.
            // Children, the first row and every BXH or VIDEO row use normal weight and left
            // padding 10.
            if (position != 0 && type!=CategoryType.BXH && type!=CategoryType.VIDEO && item.displayType != 1) {
                convertView.setPadding(5, 10, 5, 10);
                textView.setTypeface(null, Typeface.BOLD);
            } else {
                convertView.setPadding(10, 10, 5, 10);
                textView.setTypeface(null, Typeface.NORMAL);
            }
            convertView.setTag(item);
            textView.setTextColor(getResources().getColor(R.color.black));
            return convertView;
        }
    }
    private Category getRegionItem(int position) {
        return items.get(position);
    }

    /**
     * null shows a fixed default label; otherwise the category's name.
     */
    public void setText(Category category) {
        if(category==null){
            titleView.setText("Mới và Hot");
        }else{
            titleView.setText(category.name);
        }
    }
}
