// Stand-in for the RecyclerView divider library's decoration: below each row it leaves the height
// that the SizeProvider gives for that row and fills it with the PaintProvider's paint, between the
// left and right margins. Built by DividerDecorationBuilder.
package com.divider.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    /** The paint of the divider below a row. */
    public interface PaintProvider {
        Paint getDividerPaint(int position, RecyclerView parent);
    }

    /** The height in pixels of the divider below a row. */
    public interface SizeProvider {
        int getDividerHeight(int position, RecyclerView parent);
    }

    private final PaintProvider paintProvider;
    private final SizeProvider sizeProvider;
    private final int leftMargin;
    private final int rightMargin;

    public DividerDecoration(PaintProvider paintProvider, SizeProvider sizeProvider, int leftMargin, int rightMargin) {
        this.paintProvider = paintProvider;
        this.sizeProvider = sizeProvider;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, position < 0 ? 0 : sizeProvider.getDividerHeight(position, parent));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            int height = position < 0 ? 0 : sizeProvider.getDividerHeight(position, parent);
            if (height > 0) {
                float top = child.getBottom() + child.getTranslationY();
                c.drawRect(left, top, right, top + height, paintProvider.getDividerPaint(position, parent));
            }
        }
    }
}
