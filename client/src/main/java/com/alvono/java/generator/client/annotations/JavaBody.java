package com.alvono.java.generator.client.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Adds raw Java body lines to the generated class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(JavaBody.List.class)
public @interface JavaBody
{
	/**
	 * Gets the Java statements or code lines to append.
	 *
	 * @return the raw Java body lines to append
	 */
	String value();

	/**
	 * Container annotation used when a type declares multiple {@link JavaBody} entries.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	@interface List
	{
		/**
		 * Gets the repeated body declarations.
		 *
		 * @return repeated {@link JavaBody} annotations
		 */
		JavaBody[] value();
	}
}
