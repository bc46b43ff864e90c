package com.alvono.java.generator.client.spi;

import com.alvono.java.generator.client.model.JavaValue;

/**
 * Accessors supplied while a custom adapter archives one value.
 */
public interface JavaCaptureContext
{
	/**
	 * Archives a value.
	 *
	 * @param value The value to archive
	 * @param path  A diagnostic property path
	 * @return The corresponding design expression
	 */
	JavaValue value(Object value, String path);

	/**
	 * Converts a value to a component reference.
	 *
	 * @param value The component value expected at the path
	 * @param path  The diagnostic property path
	 * @return A component reference expression
	 */
	JavaValue reference(Object value, String path);

	/**
	 * Reads a field value.
	 *
	 * @param source The object being archived
	 * @param name   The field name
	 * @param path   A diagnostic property path
	 * @return The field value, or {@code null}
	 */
	Object field(Object source, String name, String path);
}
