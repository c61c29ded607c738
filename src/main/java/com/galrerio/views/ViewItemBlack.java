/*
 * A compound list item that inflates the black media-item layout into itself. It exposes the
 * image, play button, type icon and four text views as public fields for a caller or adapter to
 * fill. All four constructors, covering creation in code and from XML, run the same initViews, so
 * the fields are set once construction returns.
 */
package com.galrerio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import plus.app.tgn.R;

public class ViewItemBlack extends RelativeLayout {



    public ImageView image;
    public TextView titleView;
    public TextView artistView;
    public TextView numPlayedView;
    public TextView numberOrderView;
    public ImageView playButton;
    public ImageView typeIcon;

    public ViewItemBlack(Context context) {
        super(context);
        initViews();
    }


    public ViewItemBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public ViewItemBlack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    public ViewItemBlack(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    /**
     * With attachToRoot true, vg is this view itself, and an id missing from the layout leaves its
     * field null.
     */
    void initViews() {
        RelativeLayout vg = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.beinclude_chil_item_home_mediaitem_black, this, true);
        image = (ImageView) vg.findViewById(R.id.img);
        playButton = (ImageView) vg.findViewById(R.id.imgBtnPlayVideo);
        typeIcon = (ImageView) vg.findViewById(R.id.imgTypeWatchMedia);
        titleView = (TextView) vg.findViewById(R.id.tvTitle);
        artistView = (TextView) vg.findViewById(R.id.tvArtist);
        numPlayedView = (TextView) vg.findViewById(R.id.tvNumPlayed);
        numberOrderView = (TextView) vg.findViewById(R.id.tvNumbOrder);
    }


}
