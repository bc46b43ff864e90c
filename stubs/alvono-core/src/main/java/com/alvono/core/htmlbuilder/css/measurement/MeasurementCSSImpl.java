/*
 * Stand-in for the AlvoNo MeasurementCSSImpl: a CSS length, a number with its unit.
 */
package com.alvono.core.htmlbuilder.css.measurement;

/**
 * A CSS measurement such as {@code 10px}.
 */
public class MeasurementCSSImpl
{
	private final double value;
	private final String measurementType;

	/**
	 * Creates a measurement.
	 *
	 * @param value           the number
	 * @param measurementType the unit, such as {@code px} or {@code %}
	 */
	public MeasurementCSSImpl(double value, String measurementType)
	{
		this.value = value;
		this.measurementType = measurementType;
	}

	/**
	 * Gets the number.
	 *
	 * @return the number
	 */
	public double value()
	{
		return value;
	}
}
