/*
 * Stand-in for an AlvoNo Angular client annotation: names the Angular selector of a component class.
 */
package com.alvono.core.base.angular.client.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a component class as an Angular component.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NgComponent
{
	/**
	 * Gets the selector.
	 *
	 * @return the Angular selector
	 */
	String value();
}
