/*
 * Row for one active download. bind stores a DownloadItem and a listener and shows the item's
 * progress on a 0 to 100 bar and its media title. The two image buttons act on item.owner. Cancel
 * stops the download, removes the item from AppUtils.activeDownloads and notifies the listener.
 * Pause toggles between pause and resume using a string tag kept on the button itself. bind has to
 * run before any click, since onClick dereferences item.
 */
package com.galrerio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrerio.object.DownloadItem;
import com.galrerio.util.AppUtils;

import plus.app.tgn.R;

public class DownloadItemView extends LinearLayout implements View.OnClickListener {

    ProgressBar progressBar;
    TextView titleView;
    DownloadListener listener;

    public DownloadItemView(Context context) {
        super(context);
        initViews();
    }
    void initViews(){
        ViewGroup vg= (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_download,this,true);
        progressBar= (ProgressBar) vg.findViewById(R.id.prbDownload);
        progressBar.setMax(100);
        titleView= (TextView) vg.findViewById(R.id.tvTitle);
        vg.findViewById(R.id.imgPause).setOnClickListener(this);
        vg.findViewById(R.id.imgCancel).setOnClickListener(this);
    }
    DownloadItem item;
    public  void bind(DownloadItem item, DownloadListener listener){
        this.item=item;this.listener=listener;
        // Progress comes from item.progress cast to int, on the 0 to 100 scale set in initViews.
        progressBar.setProgress((int)item.progress);
        titleView.setText(""+item.media.title);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgCancel:
                item.owner.cancelDownload();
                AppUtils.activeDownloads.remove(item);
                if(listener!=null){
                    listener.onCancel();
                }
                break;
            case R.id.imgPause:
                try{
                    // The tag starts unset, so the first tap reads "null", stores "pause" and
                    // pauses; the next tap reads "pause", stores "play" and resumes.
                    if((""+v.getTag()).equals("pause")){
                        v.setTag("play");
                        item.owner.resume();
                    }else{
                        v.setTag("pause");
                        item.owner.pause();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }
    }
    public interface DownloadListener{
        public void onCancel();
    }
}
