/*
 * Holds one annotation usage, checking that its type is a dotted Java name and each element name
 * is an identifier.
 */
package com.alvono.java.generator.client.model;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * A Java annotation usage.
 *
 * @param type    The fully qualified annotation type
 * @param members The annotation element values, sorted by element name
 */
public record JavaAnnotation(String type, Map<String, JavaValue> members)
{
	/**
	 * Normalises annotation metadata.
	 */
	public JavaAnnotation
	{
		JavaNames.qualified(type);
		// TreeMap orders elements by name, so members given as {value, name} are stored as {name,
		// value}.
		var normalised = new TreeMap<String, JavaValue>(members == null ? Map.of() : members);
		normalised.keySet().forEach(JavaNames::identifier);
		members = Collections.unmodifiableMap(normalised);
	}
}
