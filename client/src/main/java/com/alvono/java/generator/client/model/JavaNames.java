/*
 * Static checks that throw IllegalArgumentException for malformed Java names and otherwise return
 * the input unchanged. The model records call them for validation only and ignore the returned
 * value.
 */
package com.alvono.java.generator.client.model;

import java.util.Set;

import javax.lang.model.SourceVersion;

/**
 * Validation helpers for Java structural identifiers.
 */
public final class JavaNames
{
	private JavaNames()
	{
	}

	/**
	 * Validates one Java identifier without permitting keywords or restricted words.
	 *
	 * @param value The identifier to validate
	 * @return The validated identifier
	 */
	public static String identifier(String value)
	{
		// Besides SourceVersion's identifier and keyword tests, the words _, var, yield, record,
		// sealed and permits are also refused. Null throws the same IllegalArgumentException
		// rather than a NullPointerException.
		if (value == null || !SourceVersion.isIdentifier(value) || SourceVersion.isKeyword(value) ||
		    value.equals("_") || value.equals("var") || value.equals("yield") || value.equals("record") ||
		    value.equals("sealed") || value.equals("permits"))
		{
			throw new IllegalArgumentException("Invalid Java identifier: " + value);
		}
		return value;
	}

	/**
	 * Validates a dotted Java name of non-keyword identifiers.
	 *
	 * @param value A fully qualified type or package name
	 * @return The validated name
	 */
	public static String qualified(String value)
	{
		if (value == null || value.isBlank())
		{
			throw new IllegalArgumentException("A qualified Java name is required");
		}
		// The -1 limit keeps empty segments, so "java.util." splits into java, util and an empty
		// part that fails identifier.
		for (String part : value.split("\\.", -1))
		{
			identifier(part);
		}
		return value;
	}

	/**
	 * Validates a Java type name without requiring {@code .class} bytecode to be present.
	 *
	 * @param value A primitive, reference, or array type expression
	 * @return The validated type expression
	 */
	public static String type(String value)
	{
		if (value == null)
		{
			throw new IllegalArgumentException("A Java type is required");
		}
		var base = value;
		// Strips every trailing [] pair. For example, int[][] is checked as int and
		// java.lang.String[] as java.lang.String, while type arguments such as List<String> fail
		// the qualified check.
		while (base.endsWith("[]"))
		{
			base = base.substring(0, base.length() - 2);
		}
		var primitive = Set.of("boolean", "byte", "short", "int", "long", "float", "double", "char", "void").contains(base);
		if (!primitive)
		{
			qualified(base);
		}
		return value;
	}
}
