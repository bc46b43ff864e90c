/*
 * Stand-in for the AlvoNo Component: the concrete component any HTML element is built from. It
 * declares no state of its own; the state lives in the com.alvono.core.base.Component* classes.
 */
package com.alvono.core;

import com.alvono.core.base.ComponentHierarchyBase;
import com.alvono.core.base.interfaces.IComponentHierarchyBase;
import com.alvono.core.base.servlets.enumarations.ComponentTypes;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An HTML element component.
 *
 * @param <C> the child type
 * @param <A> the attribute type
 * @param <F> the feature type
 * @param <E> the event type
 * @param <J> the component's own type
 */
public class Component<C extends IComponentHierarchyBase<?, ?>, A, F, E, J extends Component<C, A, F, E, J>>
		extends ComponentHierarchyBase<C, J>
{
	/**
	 * Creates an element.
	 *
	 * @param tag              the HTML tag
	 * @param componentType    the element kind
	 * @param inlineClosingTag whether the tag closes itself
	 */
	@JsonCreator
	public Component(@JsonProperty("tag") String tag, @JsonProperty("componentType") ComponentTypes componentType,
	                 @JsonProperty("inlineClosingTag") boolean inlineClosingTag)
	{
		super(tag, componentType, inlineClosingTag);
	}
}
