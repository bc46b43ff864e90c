package com.alvono.java.generator.client.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Adds a qualified Java import declaration.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(JavaImport.List.class)
public @interface JavaImport
{
	/**
	 * Gets the Java import declaration.
	 *
	 * @return the import declaration text
	 */
	String value();

	/**
	 * Container annotation used when a type declares multiple {@link JavaImport} entries.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	@interface List
	{
		/**
		 * Gets the repeated import declarations.
		 *
		 * @return repeated {@link JavaImport} annotations
		 */
		JavaImport[] value();
	}
}
