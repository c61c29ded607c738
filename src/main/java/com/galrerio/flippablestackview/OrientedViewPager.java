package com.galrerio.flippablestackview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that pages either horizontally or vertically. Page-change listeners of both kinds
 * are taken as by ViewPager.
 */
public class OrientedViewPager extends ViewPager {

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public OrientedViewPager(Context context) {
		super(context);
	}

	public OrientedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOrientation(Orientation orientation) {
		vertical = orientation == Orientation.VERTICAL;
	}
}
