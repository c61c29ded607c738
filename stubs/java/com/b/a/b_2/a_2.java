// Stand-in for the RecyclerView divider library's builder, under the name the code calls: it builds
// a com.divider.decoration.DividerDecoration from one provider of paints and sizes and the left and
// right margins.
package com.b.a.b_2;

import android.content.Context;

import com.divider.decoration.DividerDecoration;

public class a_2 {

    private final Context context;
    private DividerDecoration.PaintProvider paintProvider;
    private DividerDecoration.SizeProvider sizeProvider;
    private int leftMargin;
    private int rightMargin;

    public a_2(Context context) {
        this.context = context;
    }

    /** The provider of each row's divider paint and height. */
    public <P extends DividerDecoration.PaintProvider & DividerDecoration.SizeProvider> a_2 a(P provider) {
        paintProvider = provider;
        sizeProvider = provider;
        return this;
    }

    /** The left and right margins of the dividers, as dimension resource ids. */
    public a_2 a(int leftMarginResId, int rightMarginResId) {
        leftMargin = context.getResources().getDimensionPixelSize(leftMarginResId);
        rightMargin = context.getResources().getDimensionPixelSize(rightMarginResId);
        return this;
    }

    public DividerDecoration b() {
        return new DividerDecoration(paintProvider, sizeProvider, leftMargin, rightMargin);
    }
}
