package com.alvono.java.generator.client.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a qualified interface that the generated class must implement.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(JavaImplements.List.class)
public @interface JavaImplements
{
	/**
	 * Gets the qualified interface implemented by the generated class.
	 *
	 * @return the fully qualified interface name
	 */
	String value();

	/**
	 * Container annotation used when a type declares multiple {@link JavaImplements} entries.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	@interface List
	{
		/**
		 * Gets the repeated interface declarations.
		 *
		 * @return repeated {@link JavaImplements} annotations
		 */
		JavaImplements[] value();
	}
}
