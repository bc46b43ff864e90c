package com.alvono.java.generator.client.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Adds raw Java method source to the generated class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(JavaMethod.List.class)
public @interface JavaMethod
{
	/**
	 * Gets the raw Java method declaration and body.
	 *
	 * @return the method source text
	 */
	String value();

	/**
	 * Container annotation used when a type declares multiple {@link JavaMethod} entries.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	@interface List
	{
		/**
		 * Gets the repeated method declarations.
		 *
		 * @return repeated {@link JavaMethod} annotations
		 */
		JavaMethod[] value();
	}
}
