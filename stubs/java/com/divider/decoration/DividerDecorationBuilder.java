// Stand-in for the RecyclerView divider library's builder: it builds a DividerDecoration from one
// provider of paints and sizes and the left and right margins.
package com.divider.decoration;

import android.content.Context;

public class DividerDecorationBuilder {

    private final Context context;
    private DividerDecoration.PaintProvider paintProvider;
    private DividerDecoration.SizeProvider sizeProvider;
    private int leftMargin;
    private int rightMargin;

    public DividerDecorationBuilder(Context context) {
        this.context = context;
    }

    /** The provider of each row's divider paint and height. */
    public <P extends DividerDecoration.PaintProvider & DividerDecoration.SizeProvider> DividerDecorationBuilder paintAndSizeProvider(P provider) {
        paintProvider = provider;
        sizeProvider = provider;
        return this;
    }

    /** The left and right margins of the dividers, as dimension resource ids. */
    public DividerDecorationBuilder marginResId(int leftMarginResId, int rightMarginResId) {
        leftMargin = context.getResources().getDimensionPixelSize(leftMarginResId);
        rightMargin = context.getResources().getDimensionPixelSize(rightMarginResId);
        return this;
    }

    public DividerDecoration build() {
        return new DividerDecoration(paintProvider, sizeProvider, leftMargin, rightMargin);
    }
}
