/*
 * RecyclerView adapter with a header row at position 0 followed by one row per media item. Tapping
 * an item downloads it, and tapping the header downloads every item. Each download adds the item
 * to the in-memory ticked set, and that set alone decides which checkbox image each row and the
 * header show.
 */
package com.galrerio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerio.util.AppUtils;
import com.galrerio.object.MediaObj;

import java.util.ArrayList;
import java.util.HashSet;

import plus.app.tgn.R;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<MediaObj> items = new ArrayList<>();
    Context context;
    /**
     * Items already passed to download. It is only ever added to, so checkboxes stay ticked for
     * the adapter's lifetime.
     */
    HashSet<MediaObj> ticked = new HashSet<>();

    public DownloadAdapter(Context context,ArrayList<MediaObj> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The extra count is the header, so an empty list still shows one row.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof DownloadItemHolder){
                // Rows are shifted by the header, for example position 3 shows items index 2.
                final MediaObj media = items.get(position - 1);

                ((DownloadItemHolder)holder).checkbox.setImageResource(ticked.contains(media) ? R.drawable.cb2 : R.drawable.cb1);
                ((DownloadItemHolder)holder).titleText.setText(media.title);
                ((DownloadItemHolder)holder).artistText.setText(media.getArtistsText());
                AppUtils.loadImage(context, ((DownloadItemHolder) holder).downloadIcon, media.getImageUrl(), AppUtils.ImageKind.song);
                ((DownloadItemHolder)holder).listenCount.setText(""+media.listenCount);
                // Refreshing every row after a download also updates the header checkbox.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        download(media);
                        notifyDataSetChanged();
                    }
                });

            }else if(holder instanceof DownloadHeaderHolder){
                ((DownloadHeaderHolder)holder).headerCheckbox.setImageResource(ticked.containsAll(items) ? R.drawable.cb2 : R.drawable.cb1);
                // The header shows cb2 only when ticked contains every item, which also holds for
                // an empty list. Clicking it calls download again even for items already ticked.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (MediaObj media : items)
                            download(media);
                        notifyDataSetChanged();
                    }
                });
            }
    }

    /**
     * Marks the item before handing it to downloadSongAs with the "album" label.
     */
    void download(MediaObj media) {
        ticked.add(media);
        AppUtils.downloadSongAs(media, context, "album");
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and 1 an item. These values must match the cases in
        // onCreateViewHolder.
        if(position == 0)
            return 0;
        return 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0){
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_header_download, parent, false);
            return  new DownloadHeaderHolder(v);
        } else if (viewType == 1){
            View  v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_download, parent, false);
            return new DownloadItemHolder(v);
        }
        return null;
    }

    public class DownloadItemHolder extends RecyclerView.ViewHolder{

        ImageView checkbox, downloadIcon;
        TextView titleText,artistText;
        TextView listenCount;

        public DownloadItemHolder(View itemView) {
            super(itemView);
            checkbox = (ImageView)itemView.findViewById(com.facebook.R.id.checkbox);
            downloadIcon = (ImageView)itemView.findViewById(R.id.imv_download);
            titleText = (TextView)itemView.findViewById(R.id.tittle);
            artistText = (TextView)itemView.findViewById(R.id.tv_singler);
            listenCount = (TextView)itemView.findViewById(R.id.listent);

        }
    }

    public class DownloadHeaderHolder extends RecyclerView.ViewHolder {
        ImageView headerCheckbox;
        public DownloadHeaderHolder(View itemView) {
            super(itemView);

            headerCheckbox =(ImageView)itemView.findViewById(R.id.cb_header);
        }
    }
}
