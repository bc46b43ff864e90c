package com.alvono.java.generator.client.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Adds a raw Java class annotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(JavaClassAnnotation.List.class)
public @interface JavaClassAnnotation
{
	/**
	 * Gets the raw Java annotation declaration.
	 *
	 * @return the raw class annotation text
	 */
	String value();

	/**
	 * Container annotation used when a type declares multiple {@link JavaClassAnnotation} entries.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	@interface List
	{
		/**
		 * Gets the repeated class annotation declarations.
		 *
		 * @return repeated {@link JavaClassAnnotation} annotations
		 */
		JavaClassAnnotation[] value();
	}
}
