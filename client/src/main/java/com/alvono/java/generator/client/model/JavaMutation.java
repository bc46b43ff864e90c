/*
 * Describes one call made after construction. The receiver is the component itself, or the object
 * reached by reading each accessor in order, and then method is invoked with the arguments. All
 * names are checked as identifiers and the lists are frozen in the canonical constructor.
 */
package com.alvono.java.generator.client.model;

import java.util.List;

/**
 * A mutating method call executed after its component construction.
 *
 * @param accessors Nested property reads used to select the object receiving the call. An empty list calls directly on
 *                  the component.
 * @param method    The method to invoke
 * @param arguments Ordered argument values
 */
public record JavaMutation(List<String> accessors, String method, List<JavaValue> arguments)
{
	/**
	 * Normalises method names, accessors, and argument values.
	 */
	public JavaMutation
	{
		// Copied before validation, so the list that is checked is the one stored. A null list
		// becomes empty, which means the call targets the component directly.
		accessors = accessors == null ? List.of() : List.copyOf(accessors);
		accessors.forEach(JavaNames::identifier);
		JavaNames.identifier(method);
		arguments = arguments == null ? List.of() : List.copyOf(arguments);
	}

	/**
	 * Creates a direct component method call.
	 *
	 * @param method    The method to invoke
	 * @param arguments Method arguments
	 * @return A direct component mutation
	 */
	public static JavaMutation call(String method, JavaValue... arguments)
	{
		// List.of rejects null elements, so a Java null argument must be passed as
		// JavaValue.nil(), not as null.
		return new JavaMutation(List.of(), method, List.of(arguments));
	}

	/**
	 * Creates a method call on one readable property below the component.
	 *
	 * @param accessor  The property name to read from the component
	 * @param method    The method to invoke on the property value
	 * @param arguments Method arguments
	 * @return A nested property mutation
	 */
	public static JavaMutation on(String accessor, String method, JavaValue... arguments)
	{
		// A null accessor fails inside List.of with a NullPointerException before the identifier
		// check runs.
		return new JavaMutation(List.of(accessor), method, List.of(arguments));
	}
}
