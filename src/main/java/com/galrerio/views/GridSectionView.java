/*
 * A section block built from view_mygridview: a title, a MyGridView with dp_5 spacing both ways, a
 * bottom bar and two alternative tool views, all exposed as public fields for callers to fill.
 * Exactly one tool view is visible, chosen by showSecondTool.
 */
package com.galrerio.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import plus.app.tgn.R;

public class GridSectionView extends LinearLayout {
    public TextView titleView;
    public MyGridView gridView;
    public LinearLayout bottomBar;
    public View tool1View;
    public View tool2View;
    /**
     * Read only inside initViews; with the default false, the constructor's call shows tool1 and
     * hides tool2.
     */
    boolean showSecondTool = false;

    public GridSectionView(Context context) {

        super(context);
        initViews();
    }

    public void initViews() {
        LinearLayout vg = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_mygridview, this, true);
        gridView = (MyGridView) vg.findViewById(R.id.myGridView);
        int dp5 = (int) getResources().getDimension(R.dimen.dp_5);
        gridView.setHorizontalSpacing(dp5);
        gridView.setVerticalSpacing(dp5);
        titleView = (TextView) vg.findViewById(R.id.tvTitle);
        bottomBar = (LinearLayout) vg.findViewById(R.id.vgBottom);
        tool1View = vg.findViewById(R.id.tool1);
        tool2View = vg.findViewById(R.id.tool2);
        if (showSecondTool) {
            tool1View.setVisibility(GONE);
            tool2View.setVisibility(VISIBLE);
        } else {
            tool1View.setVisibility(VISIBLE);
            tool2View.setVisibility(GONE);
        }
    }

    /**
     * Skips silently when the layout has no tvTitle view, since findViewById then returns null.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }


}
