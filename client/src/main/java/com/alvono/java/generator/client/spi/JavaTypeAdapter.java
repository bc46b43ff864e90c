/*
 * Plug-in contract for custom value capture. An adapter whose supports accepts a type supplies the
 * construction expression for a value, using the JavaCaptureContext to capture nested values and
 * component references. It may also add ordered post-construction calls and claim properties its
 * constructor arguments already cover. The defaults make only supports and construction mandatory.
 */
package com.alvono.java.generator.client.spi;

import com.alvono.java.generator.client.model.JavaMutation;
import com.alvono.java.generator.client.model.JavaValue;

import java.util.List;
import java.util.Set;

/**
 * Extension point for a value graph that overrides default value discovery.
 * Component superclass properties that have a declared field of the same name must list the field in
 * {@link #handledProperties()}.
 */
public interface JavaTypeAdapter
{
	/**
	 * Identifies values this adapter understands.
	 *
	 * @param type The runtime or static type being archived
	 * @return `true` when this adapter is compatible with {@code type}
	 */
	boolean supports(Class<?> type);

	/**
	 * Builds construction arguments and optional initialisation mutations for an object.
	 *
	 * @param value   The supplied value
	 * @param context Archive helpers for sub-values
	 * @param path    A diagnostic property path
	 * @return The ordered recipe for {@code value}
	 */
	JavaValue construction(Object value, JavaCaptureContext context, String path);

	/**
	 * Declares initialisation mutations after constructing an object.
	 *
	 * @param value   The supplied value
	 * @param context Archive helpers for sub-values
	 * @param path    A diagnostic property path
	 * @return Ordered initialisation mutations; none by default
	 */
	default List<JavaMutation> mutations(Object value, JavaCaptureContext context, String path)
	{
		// By default no calls follow construction, so only what construction returns describes the
		// value.
		return List.of();
	}

	/**
	 * Declares JavaBean properties already represented in this adapter's constructor arguments.
	 *
	 * @return Construction-claimed property names; none by default
	 */
	default Set<String> handledProperties()
	{
		// Claims nothing by default. Per the interface rule, a component superclass property with
		// a same-named declared field must be listed here by overriding this method.
		return Set.of();
	}

	/**
	 * Sets lookup precedence.
	 *
	 * @return The adapter priority
	 */
	default int priority()
	{
		// All adapters that keep this default share priority 0.
		return 0;
	}
}
