/*
 * Lays out pager pages as a stack. The top page and the pages behind it are shrunk, faded and
 * shifted so they show beneath it, while the page leaving the top folds away with a rotation. The
 * constructor checks the scales and the overlap, then works out the per-page alpha and scale
 * steps. On its first call, transformPage runs computeLayout with the size of that page and then
 * reuses the resulting offsets on every later call. Position 0 is the top page, negative positions
 * are stacked pages, and positions in (0, 1] belong to the page flipping off.
 */
package com.galrerio.flippablestackview;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class StackPageTransformer implements ViewPager.PageTransformer {

	public enum Orientation {
		VERTICAL(OrientedViewPager.Orientation.VERTICAL),
		HORIZONTAL(OrientedViewPager.Orientation.HORIZONTAL);

		private final OrientedViewPager.Orientation pagerOrientation;

		Orientation(OrientedViewPager.Orientation pagerOrientation) {
			this.pagerOrientation = pagerOrientation;
		}

		public OrientedViewPager.Orientation getPagerOrientation() {
			return pagerOrientation;
		}
	}

	public enum Anchor {
		TOP, CENTER, BOTTOM
	}

	private boolean initialized = false;
	private int stackSize;
	private float baseOffset;
	private float secondaryOffset;
	private float offsetStep;
	private float alphaStep;
	private float topScale;
	private float scaleStep;
	/** Overlap factor from [0, 1]. */
	private float overlap;

	private Orientation orientation;
	private Anchor anchor;

	private Interpolator decelerator;
	private Interpolator accelerator;
	private LinearMapping scaleMapping;


	public StackPageTransformer(int stackSize, Orientation orientation, float topPageScale,
								float topStackedPageScale, float overlapFactor, Anchor anchor) {

		validateArguments(topPageScale, topStackedPageScale, overlapFactor);
		
		this.stackSize = stackSize;
		// With stackSize 3, alphaStep is 0.25, so a page at position -1 gets alpha 0.75 and one at
		// -4, the deepest still drawn, gets 0.
		alphaStep = 1.0f / (this.stackSize + 1);
		this.topScale = topPageScale;
		// Scale falls linearly from topPageScale at position 0 to topStackedPageScale at position
		// -stackSize; with 0.8, 0.7 and stackSize 2 the step is 0.05, so position -1 is scaled to
		// 0.75.
		scaleStep = (topPageScale - topStackedPageScale) / this.stackSize;
		overlap = overlapFactor;
		this.orientation = orientation;
		this.anchor = anchor;

		decelerator = new DecelerateInterpolator(1.3f);
		accelerator = new AccelerateInterpolator(0.6f);
		// Maps the interpolated flip progress from 0..1 onto 0..topPageScale, which is how much
		// the flipping page's scale is reduced.
		scaleMapping = new LinearMapping(0.0f, 1.0f, 0.0f, topPageScale);
	}

	/**
	 * Scaling about the centre pivot leaves a gap of 0.5 * pageSize * (1 - scale) before the
	 * leading edge, and the last term cancels it. The edge then sits at baseOffset plus (stackSize
	 * + position) steps, so each page nearer the top sits one offsetStep further along.
	 */
	private float computeOffset(float position, float scale, int pageSize) {
		return baseOffset + ((stackSize + position) * offsetStep) + ((0.5f * pageSize) * (scale - 1));
	}

	/**
	 * Requires topPageScale in (0, 1], topStackedPageScale in (0, topPageScale] and overlapFactor
	 * in [0, 1], and throws IllegalArgumentException otherwise.
	 */
	private void validateArguments(float topPageScale, float topStackedPageScale, float overlapFactor) {
		if (topPageScale <= 0 || topPageScale > 1) {
			throw new IllegalArgumentException(getClass().getSimpleName() + ": Current page scale not correctly defined. Be sure to set it to value from (0, 1].");
		} else if (topStackedPageScale <= 0 || topStackedPageScale > topPageScale) {
			throw new IllegalArgumentException(getClass().getSimpleName() + ": Top stacked page scale not correctly defined. Be sure to set it to value from (0, currentPageScale].");
		} else if (overlapFactor < 0 || overlapFactor > 1) {
			throw new IllegalArgumentException(getClass().getSimpleName() + ": Overlap factor not correctly defined. Be sure to set it to value from [0, 1].");
		}
	}

	private void computeLayout(int pageSize) {
		// With pageSize 1000, topScale 0.8, stackSize 3 and overlap 0.4, scaling frees 200 px,
		// which is split into 4 steps of 50 and then cut to 20 by the overlap.
		offsetStep = ((float) pageSize - (topScale * (float) pageSize)) / (stackSize + 1);
		offsetStep *= overlap;

		// With the same numbers, this gives 0.5 * 1000 * 0.6 = 300, and topScaleOffset becomes 300
		// * 0.2 = 60.
		float topScaledDimensionOverlap = 0.5f * pageSize * (1.0f - overlap);
		float topScaleOffset = topScaledDimensionOverlap * (1.0f - topScale);
		float secondary = 0f;

		// TOP puts the stack base at 0 and the whole 2 * topScaleOffset into secondaryOffset,
		// BOTTOM does the reverse, and CENTER splits it evenly; secondaryOffset moves only the
		// page that is flipping off.
		switch (anchor) {
			case TOP:
				baseOffset = 0;
				secondary = 2.0f * topScaleOffset;
				break;
			case CENTER:
				baseOffset = topScaleOffset;
				secondary = topScaleOffset;
				break;
			case BOTTOM:
				baseOffset = 2.0f * topScaleOffset;
				secondaryOffset = 0;
				secondary = 0;
				break;
		}
		secondaryOffset = secondary;
	}

	@Override
	public void transformPage(View view, float position) {
		int pageSize = 0;
		switch (orientation) {
		case VERTICAL:
			pageSize = view.getHeight();
			break;
		case HORIZONTAL:
			pageSize = view.getWidth();
			break;
		}

		// The layout comes from the first page seen and is never recomputed, so a later change in
		// page size does not change the offsets.
		if (!initialized) {
			initialized = true;
			computeLayout(pageSize);
		}

		// Rotation and pivot are reset on every call, because a page that was flipping may now be
		// drawn as a stacked page.
		switch (orientation) {
		case VERTICAL:
			view.setRotationX(0);
			view.setPivotY(pageSize / 2.0f);
			view.setPivotX(view.getWidth() / 2.0f);
			break;
		case HORIZONTAL:
			view.setRotationY(0);
			view.setPivotX(pageSize / 2.0f);
			view.setPivotY(view.getHeight() / 2.0f);
			break;
		}

		// Pages deeper than stackSize + 1 behind the top are hidden.
		if (position < -(stackSize + 1)) {
			view.setAlpha(0);
		} else if (position <= 0) {
			float scale = topScale +  position * scaleStep;			
			// Cancels the pager's own side-by-side placement, so stacked pages overlap the top
			// page; for example, position -1 on a 1000 px page is shifted by +1000.
			float translation = -position * pageSize;
			float offset = computeOffset(position, scale, pageSize);
			view.setScaleX(scale);
			view.setScaleY(scale);
			view.setAlpha(1 + (alphaStep * position));

			switch (orientation) {
			case VERTICAL:
				view.setTranslationY(offset + translation);
				break;
			case HORIZONTAL:
				view.setTranslationX(offset + translation);
				break;
			}
		} else if (position <= 1) {
			// The page is pulled back by as much as the pager pushed it forward, and then further
			// by secondaryOffset and the share of offsetStep left at this position.
			float scaledSize = position * pageSize;
			float interpolatedScale = scaleMapping.map(decelerator.getInterpolation(position));

			// topScale minus a value from 0..topScale is clamped at 0 so the scale never goes
			// negative.
			float scale = topScale - interpolatedScale;
			if (scale < 0) {
				scale = 0;
			}

			float translation = secondaryOffset + offsetStep * (1 - position);
			// The accelerate interpolator makes the fold start slowly; at position 1 it reaches
			// -90 degrees, edge-on.
			float rotation = -90 * accelerator.getInterpolation(position);	//from 0 to -90
			if (rotation < -90) {
				rotation = -90;
			}

			float alpha = 1 - position;
			//to be sure that alpha >= 0
			if (alpha < 0) {
				alpha = 0;
			}
			view.setAlpha(alpha);

			switch (orientation) {
			case VERTICAL:
				// The pivot is moved to the far edge so the page folds about that edge; the
				// horizontal case negates the angle for rotation about the Y axis.
				view.setPivotY(pageSize);
				view.setRotationX(rotation);
				view.setScaleX(topScale);
				view.setScaleY(scale);
				view.setTranslationY(-scaledSize - translation);
				break;
			case HORIZONTAL:
				view.setPivotX(pageSize);
				view.setRotationY(-rotation);
				view.setScaleY(topScale);
				view.setScaleX(scale);
				view.setTranslationX(-scaledSize - translation);
				break;
			}
		} else if (position > 1) {
			view.setAlpha(0);
		}
	}
}
