/*
 * Stand-in for the AlvoNo ComponentHierarchyBase: a component's ordered children.
 */
package com.alvono.core.base;

import com.alvono.core.base.interfaces.IComponentHierarchyBase;
import com.alvono.core.base.servlets.enumarations.ComponentTypes;
import com.fasterxml.jackson.annotation.JsonMerge;

import java.util.ArrayList;
import java.util.List;

import tools.jackson.databind.annotation.JsonDeserialize;
import tools.jackson.databind.annotation.JsonSerialize;

/**
 * A component with children.
 *
 * @param <C> the child type
 * @param <J> the component's own type
 */
public abstract class ComponentHierarchyBase<C extends IComponentHierarchyBase<?, ?>, J> extends ComponentBase<J>
		implements IComponentHierarchyBase<C, J>
{
	// Children of a child are components too, whatever its type arguments resolve to, so each one
	// is written and read with its componentClass.
	@JsonMerge
	@JsonDeserialize(contentAs = IComponentHierarchyBase.class)
	@JsonSerialize(contentAs = IComponentHierarchyBase.class)
	private List<C> children = new ArrayList<>();

	/**
	 * Creates a component.
	 *
	 * @param tag              the HTML tag
	 * @param componentType    the element kind
	 * @param inlineClosingTag whether the tag closes itself
	 */
	protected ComponentHierarchyBase(String tag, ComponentTypes componentType, boolean inlineClosingTag)
	{
		super(tag, componentType, inlineClosingTag);
	}

	@Override
	public List<C> getChildren()
	{
		return children;
	}

	@Override
	@SuppressWarnings("unchecked")
	public J add(C child)
	{
		children.add(child);
		return (J) this;
	}
}
