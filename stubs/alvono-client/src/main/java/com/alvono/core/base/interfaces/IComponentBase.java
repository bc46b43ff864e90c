/*
 * Stand-in for the AlvoNo IComponentBase: the root type of every component, and the entry that
 * rebuilds a component tree from its JSON document through IJsonRepresentation's shared mapper.
 */
package com.alvono.core.base.interfaces;

import com.guicedee.modules.services.jsonrepresentation.IJsonRepresentation;

/**
 * A component.
 *
 * @param <J> the component's own type
 */
public interface IComponentBase<J>
{
	/**
	 * Rebuilds a component tree from its JSON document. Each component object names its class under
	 * {@code componentClass}; the mapper understands that once the framework's Jackson module is
	 * registered with {@link IJsonRepresentation}.
	 *
	 * @param json the component document
	 * @return the rebuilt component, or {@code null} for a JSON {@code null}
	 */
	static IComponentBase<?> from(String json)
	{
		return IJsonRepresentation.getObjectMapper().readValue(json, IComponentBase.class);
	}
}
