package com.galrerio.flippablestackview;

public class LinearMapping {

	private float domainMin;
	private float rangeMin;
	private float slope;


	/**
	 * slope = (yR - yL) / (xR - xL)
	 */
	public LinearMapping(float xLeft, float xRight, float yLeft, float yRight) {
		domainMin = xLeft;
		rangeMin = yLeft;
		slope = (yRight - yLeft) / (xRight - xLeft);
	}

	/**
	 * y = rangeMin + (x - domainMin) * slope
	 * @param x value from a linearly mapped domain
	 * @return value from a linearly mapped range
	 */
	public float map(float x) {
		return rangeMin + (x - domainMin) * slope;
	}
}
