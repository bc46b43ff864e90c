package com.alvono.java.generator.client.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Adds a qualified JPMS module dependency.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(JavaModule.List.class)
public @interface JavaModule
{
	/**
	 * Gets the qualified module dependency.
	 *
	 * @return the required module name
	 */
	String value();

	/**
	 * Container annotation used when a type declares multiple {@link JavaModule} entries.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	@interface List
	{
		/**
		 * Gets the repeated module dependency declarations.
		 *
		 * @return repeated {@link JavaModule} annotations
		 */
		JavaModule[] value();
	}
}
