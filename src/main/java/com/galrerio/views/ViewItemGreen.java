/*
 * A compound list item that inflates the green media-item layout into itself. It exposes the
 * image, play button, type icon, start image and four text views (title, artist, play count, total
 * time) as public fields for callers to fill. Every constructor runs initViews, so the fields are
 * ready whether the view is built in code or from XML.
 */
package com.galrerio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import plus.app.tgn.R;

public class ViewItemGreen extends RelativeLayout {
    public ImageView image;
    public TextView titleView;
    public TextView artistView;
    public TextView totalTimeView;
    public TextView numPlayedView;
    public ImageView playButton;
    public ImageView typeIcon;
    public ImageView startImage;

    public ViewItemGreen(Context context) {
        super(context);
        initViews();
    }


    public ViewItemGreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public ViewItemGreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    public ViewItemGreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    /**
     * Inflating with attachToRoot true makes vg this view itself; an id missing from the layout
     * leaves its field null.
     */
    void initViews() {
        RelativeLayout vg = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.beinclude_chil_item_home_mediaitem_green, this, true);
        image = (ImageView) vg.findViewById(R.id.img);
        playButton = (ImageView) vg.findViewById(R.id.imgBtnPlayVideo);
        typeIcon = (ImageView) vg.findViewById(R.id.imgTypeWatchMedia);
        titleView = (TextView) vg.findViewById(R.id.tvTitle);
        artistView = (TextView) vg.findViewById(R.id.tvArtist);
        numPlayedView = (TextView) vg.findViewById(R.id.tvNumPlayed);
        totalTimeView = (TextView) vg.findViewById(R.id.tvTotalTime);
        startImage = (ImageView) vg.findViewById(R.id.imageViewStart);
    }
}
