/*
 * Stand-in for the AlvoNo IComponentHierarchyBase: a component with ordered children.
 */
package com.alvono.core.base.interfaces;

import java.util.List;

/**
 * A component that holds child components.
 *
 * @param <C> the child type
 * @param <J> the component's own type
 */
public interface IComponentHierarchyBase<C extends IComponentHierarchyBase<?, ?>, J> extends IComponentBase<J>
{
	/**
	 * Returns the live, mutable list of children in render order.
	 *
	 * @return the children
	 */
	List<C> getChildren();

	/**
	 * Appends a child.
	 *
	 * @param child the child to append
	 * @return this component
	 */
	J add(C child);
}
