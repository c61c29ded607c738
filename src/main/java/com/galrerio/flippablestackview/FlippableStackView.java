package com.galrerio.flippablestackview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

/**
 * A ViewPager that draws its pages as a stack. setStack must be called before pages are shown for
 * the stack look to apply.
 */
public class FlippableStackView extends OrientedViewPager {

	public FlippableStackView(Context context) {
		super(context);
	}

	public FlippableStackView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set up stacked view with default top scale of 0.8, default
	 * stacked scale 0.7 and overlap factor 0.4
	 * @param stackSize number of stacked views
	 * @param orientation orientation
	 */
	public void setStack(int stackSize, StackPageTransformer.Orientation orientation) {
		setStack(stackSize, orientation, 0.8f, 0.7f, 0.4f, StackPageTransformer.Anchor.CENTER);
	}

	/**
	 * Set up stacked view
	 * @param stackSize number of stacked views
	 * @param orientation orientation
	 * @param topPageScale scale of the top view
	 * @param topStackedPageScale scale of the top stacked view
	 * @param overlapFactor percentage of inner dimension overlap
	 */
	public void setStack(int stackSize, StackPageTransformer.Orientation orientation, float topPageScale,
						 float topStackedPageScale, float overlapFactor, StackPageTransformer.Anchor anchor) {
		this.setOrientation(orientation.getPagerOrientation());
		setPageTransformer(false, new StackPageTransformer(stackSize, orientation, topPageScale, topStackedPageScale, overlapFactor, anchor));
		// Keeps stackSize + 1 pages alive on each side, matching the deepest stacked position the
		// transformer still draws.
		setOffscreenPageLimit(stackSize + 1);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Starts on the last page. The adapter must not be null.
		setCurrentItem(adapter.getCount() - 1);
	}


}
