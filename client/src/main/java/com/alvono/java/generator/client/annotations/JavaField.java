package com.alvono.java.generator.client.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Adds a raw Java field declaration.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(JavaField.List.class)
public @interface JavaField
{
	/**
	 * Gets the raw Java field declaration.
	 *
	 * @return the field declaration text
	 */
	String value();

	/**
	 * Container annotation used when a type declares multiple {@link JavaField} entries.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	@interface List
	{
		/**
		 * Gets the repeated field declarations.
		 *
		 * @return repeated {@link JavaField} annotations
		 */
		JavaField[] value();
	}
}
