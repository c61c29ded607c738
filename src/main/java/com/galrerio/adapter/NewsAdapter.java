/*
 * Adapter for a ten-row news list: a header at position 0 and nine item rows filled with fixed
 * text. Image sizes are computed from the real screen width. It also gives DividerDecoration a
 * paint and a height per position. Only the header gets a non-zero divider (2 px, red), so item
 * rows show none.
 */
package com.galrerio.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.divider.decoration.DividerDecoration;
import com.galrerio.util.AppUtils;

import plus.app.tgn.R;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DividerDecoration.PaintProvider, DividerDecoration.SizeProvider{

    Activity activity;

    public NewsAdapter(Activity activity) {
        this.activity = activity;
    }


    @Override
    public int getItemCount() {
        // Always ten rows, independent of any data.
        return 10;
    }

    @Override
    public Paint getDividerPaint(int itemPosition, RecyclerView mRecyclerView) {

        Paint defaultPaint = new Paint();
        // Items would use black at alpha 0x10 (about 6% opacity), but their height of 0 hides it.
        defaultPaint.setColor(itemPosition == 0 ? Color.RED : Color.parseColor("#10000000"));
        return defaultPaint;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       if( holder instanceof NewsItemHolder){
           // Half the screen wide and 9/30 of the screen width tall, for example 1080 gives 540 by
           // 324.
           LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.getRealScreenWidth(activity) / 2, AppUtils.getRealScreenWidth(activity) * 9 / 30);
           ((NewsItemHolder)holder).newsImage.setLayoutParams(layoutParams);
           ((NewsItemHolder)holder).contentText.setText("Chúng tôi là chiến sĩ");
           ((NewsItemHolder)holder).titleText.setText("Đường dài");
       }else if(holder instanceof NewsHeaderHolder){

           ((NewsHeaderHolder)holder).headerImage.getLayoutParams().width = AppUtils.getRealScreenWidth(activity);
           ((NewsHeaderHolder)holder).headerImage.getLayoutParams().height = AppUtils.getRealScreenWidth(activity) * 9 / 16;
           ((NewsHeaderHolder)holder).headerImage.requestLayout();
           ((NewsHeaderHolder)holder).headerText.setText("Lan Phạm");
       }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0)
            return 0;
        return 1;
    }

    @Override
    public int getDividerHeight(int itemPosition, RecyclerView mRecyclerView) {
        // Only the divider after the header has height.
        if(itemPosition == 0){
            return 2;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0){
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_header, parent, false);
            return  new NewsHeaderHolder(v);
        } else if(viewType == 1){
            View  v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_catenews, parent, false);
            return new NewsItemHolder(v);
        }
        return null;
    }


    public class NewsItemHolder extends RecyclerView.ViewHolder{

        ImageView newsImage;
        TextView contentText,titleText;

        public NewsItemHolder(View itemView) {
            super(itemView);
            newsImage= (ImageView)itemView.findViewById(R.id.imv_news);
            titleText = (TextView)itemView.findViewById(R.id.tv_tittle);
            contentText = (TextView)itemView.findViewById(R.id.tv_content);

        }
    }

    public class NewsHeaderHolder extends RecyclerView.ViewHolder {
        ImageView headerImage;
        TextView headerText;
        public NewsHeaderHolder(View itemView) {
            super(itemView);

            headerImage =(ImageView)itemView.findViewById(R.id.header);
            // The header text shares the id tv_content with the item layout's content text.
            headerText = (TextView)itemView.findViewById(R.id.tv_content);

        }
    }
}
