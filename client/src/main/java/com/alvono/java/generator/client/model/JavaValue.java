/*
 * Immutable expression tree for the values a design must rebuild. One record shape serves every
 * kind, so the canonical constructor enforces which of type, text, values, entries and mutations
 * each kind may or must carry, and the static factories fill the right slots. Nested values and
 * mutations are validated by their own constructors, so a tree is checked as it is built
 * bottom-up.
 */
package com.alvono.java.generator.client.model;

import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Immutable value expression in an extracted component design.
 *
 * @param kind      The expression kind
 * @param type      The runtime or declared Java type, where known
 * @param text      The contextual payload: scalar source text, reference id, method name, or enum constant
 * @param values    Ordered array, list, set, constructor, method, or accessor arguments
 * @param entries   Ordered map entries or annotation scalar members
 * @param mutations Initialisation calls performed on the constructed object
 */
public record JavaValue(Kind kind, String type, String text, List<JavaValue> values,
                        List<Entry> entries, List<JavaMutation> mutations)
{
	/**
	 * Java expression kinds supported by the stable extraction contract.
	 */
	public enum Kind
	{
		NULL, STRING, BOOLEAN, BYTE, SHORT, INTEGER, LONG, FLOAT, DOUBLE, CHARACTER, ENUM, CLASS,
		ARRAY, LIST, SET, MAP, CONSTRUCT, STATIC_CALL, REFERENCE, ANNOTATION, ACCESSOR
	}

	/**
	 * One map entry preserving duplicates and runtime order.
	 *
	 * @param key   The key expression
	 * @param value The value expression
	 */
	public record Entry(JavaValue key, JavaValue value)
	{
		/**
		 * Requires both expressions to be structurally present.
		 */
		public Entry
		{
			// A null map key or value must be expressed as JavaValue.nil(), not as a Java null.
			Objects.requireNonNull(key);
			Objects.requireNonNull(value);
		}
	}

	/**
	 * Normalises immutable collections and validates kind-specific payloads.
	 */
	public JavaValue
	{
		Objects.requireNonNull(kind, "kind");
		// Collections are frozen first so that the emptiness checks below see the stored lists.
		// List.copyOf also rejects null elements.
		values = values == null ? List.of() : List.copyOf(values);
		entries = entries == null ? List.of() : List.copyOf(entries);
		mutations = mutations == null ? List.of() : List.copyOf(mutations);
		// Type is optional in general, but when present it must pass JavaNames.type, for example
		// "int[]" or "java.util.ArrayList".
		if (type != null)
		{
			JavaNames.type(type);
		}
		// For these kinds, text holds a name (reference id, enum constant, method or accessor
		// name) and must be a non-keyword identifier.
		if (kind == Kind.REFERENCE || kind == Kind.ENUM || kind == Kind.STATIC_CALL || kind == Kind.ACCESSOR)
		{
			JavaNames.identifier(text);
		}
		// These kinds must carry a type, while LIST, SET, MAP, REFERENCE, NULL and the scalar
		// kinds may omit it. So sequence(ARRAY, null, ...) throws, but sequence(LIST, null, ...)
		// does not.
		if (kind == Kind.CONSTRUCT || kind == Kind.STATIC_CALL || kind == Kind.ENUM || kind == Kind.ARRAY ||
		    kind == Kind.CLASS || kind == Kind.ANNOTATION || kind == Kind.ACCESSOR)
		{
			Objects.requireNonNull(type, "type");
		}
		// Scalar literals need text, but the text is not parsed, so scalar(INTEGER, "x") passes.
		if (Set.of(Kind.STRING, Kind.BOOLEAN, Kind.BYTE, Kind.SHORT, Kind.INTEGER, Kind.LONG, Kind.FLOAT, Kind.DOUBLE, Kind.CHARACTER)
		       .contains(kind))
		{
			Objects.requireNonNull(text, "literal text");
		}
		// Only these kinds carry positional values: elements for ARRAY, LIST and SET, arguments
		// for CONSTRUCT and STATIC_CALL, and the receiver for ACCESSOR.
		if (!Set.of(Kind.ARRAY, Kind.LIST, Kind.SET, Kind.CONSTRUCT, Kind.STATIC_CALL, Kind.ACCESSOR).contains(kind) && !values.isEmpty())
		{
			throw new IllegalArgumentException("Unexpected argument values for " + kind);
		}
		if (kind != Kind.MAP && kind != Kind.ANNOTATION && !entries.isEmpty())
		{
			throw new IllegalArgumentException("Unexpected map entries for " + kind);
		}
		if (kind != Kind.CONSTRUCT && kind != Kind.ACCESSOR && !mutations.isEmpty())
		{
			throw new IllegalArgumentException("Unexpected mutations for " + kind);
		}
		// Example: accessor("java.lang.String", reference("div1"), "getText") stores the reference
		// as its single value and getText as its text.
		if (kind == Kind.ACCESSOR && values.size() != 1)
		{
			throw new IllegalArgumentException("An accessor requires exactly one receiver");
		}
	}

	/**
	 * Creates an untyped Java {@code null}.
	 *
	 * @return A null expression
	 */
	public static JavaValue nil()
	{
		return scalar(Kind.NULL, null);
	}

	/**
	 * Creates a typed-null marker.
	 * Ordinary {@link #nil()} expressions remain untyped.
	 *
	 * @param type The declared Java type expression
	 * @return A typed null expression
	 */
	public static JavaValue typedNull(String type)
	{
		// Same kind as nil(), but with a validated type; for example,
		// typedNull("java.lang.String") keeps the declared type while text stays null.
		return new JavaValue(Kind.NULL, type, null, null, null, null);
	}

	/**
	 * Creates a string literal.
	 *
	 * @param value The string value, or {@code null}
	 * @return A string expression
	 */
	public static JavaValue string(String value)
	{
		// Maps a Java null to NULL, because a STRING value without text would fail the literal
		// check.
		return value == null ? nil() : scalar(Kind.STRING, value);
	}

	/**
	 * Creates a boolean literal.
	 *
	 * @param value The boolean value
	 * @return A boolean expression
	 */
	public static JavaValue bool(boolean value)
	{
		return scalar(Kind.BOOLEAN, Boolean.toString(value));
	}

	/**
	 * Creates an integer literal.
	 *
	 * @param value The integer value
	 * @return An integer expression
	 */
	public static JavaValue integer(int value)
	{
		return scalar(Kind.INTEGER, Integer.toString(value));
	}

	/**
	 * Creates a scalar literal of an explicit kind.
	 *
	 * @param kind The scalar kind
	 * @param text The exact source text
	 * @return A scalar expression
	 */
	public static JavaValue scalar(Kind kind, String text)
	{
		// No type is recorded, so kinds that require a type, such as ENUM or CLASS, throw when
		// built through this method.
		return new JavaValue(kind, null, text, null, null, null);
	}

	/**
	 * References an earlier component variable.
	 *
	 * @param id The component identity
	 * @return A reference expression
	 */
	public static JavaValue reference(String id)
	{
		return new JavaValue(Kind.REFERENCE, null, id, null, null, null);
	}

	/**
	 * Constructs an object without direct initialisation calls.
	 *
	 * @param type      The fully qualified runtime type
	 * @param arguments Constructor arguments
	 * @return A constructor expression
	 */
	public static JavaValue construct(String type, JavaValue... arguments)
	{
		// List.of rejects null arguments, so pass nil() for a null constructor argument.
		return object(type, List.of(arguments), List.of());
	}

	/**
	 * Constructs an object and applies initialisation calls.
	 *
	 * @param type      The fully qualified runtime type
	 * @param arguments Constructor arguments
	 * @param mutations Ordered post-construction calls
	 * @return A constructor expression
	 */
	public static JavaValue object(String type, List<JavaValue> arguments, List<JavaMutation> mutations)
	{
		return new JavaValue(Kind.CONSTRUCT, type, null, arguments, null, mutations);
	}

	/**
	 * Invokes a static method.
	 *
	 * @param type      The fully qualified declaring type
	 * @param method    The static method name
	 * @param arguments Method arguments
	 * @return A static invocation expression
	 */
	public static JavaValue staticCall(String type, String method, JavaValue... arguments)
	{
		return new JavaValue(Kind.STATIC_CALL, type, method, List.of(arguments), null, null);
	}

	/**
	 * Reads one property from a receiver value.
	 *
	 * @param type     The property type
	 * @param receiver The object from which the property is read
	 * @param method   The property accessor name
	 * @return An accessor expression
	 */
	public static JavaValue accessor(String type, JavaValue receiver, String method)
	{
		return new JavaValue(Kind.ACCESSOR, type, method, List.of(receiver), null, null);
	}

	/**
	 * Creates an array, list, or set from expressions.
	 *
	 * @param kind   The collection kind
	 * @param type   The declared or runtime type
	 * @param values Ordered collection elements
	 * @return A collection expression
	 */
	public static JavaValue sequence(Kind kind, String type, List<JavaValue> values)
	{
		// Kind is not restricted here. A MAP or scalar kind given non-empty values is rejected by
		// the canonical constructor.
		return new JavaValue(kind, type, null, values, null, null);
	}

	/**
	 * Creates a map from expressions.
	 *
	 * @param entries Ordered entries
	 * @return A map expression
	 */
	public static JavaValue map(List<Entry> entries)
	{
		// Maps carry no type and no values. Entry order and duplicate keys are kept as given.
		return new JavaValue(Kind.MAP, null, null, null, entries, null);
	}
}
