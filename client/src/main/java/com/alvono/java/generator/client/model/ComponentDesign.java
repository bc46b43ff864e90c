/*
 * Models one component node in a design tree. The compact constructor checks the id and the
 * construction expression and freezes the lists, so every node reachable from a root has already
 * passed these checks.
 */
package com.alvono.java.generator.client.model;

import java.util.List;
import java.util.Objects;

/**
 * Describes the construction and ordered initialisation of one component instance.
 *
 * @param id           The instance variable and source-map identity used by parent and sibling expressions
 * @param construction The expression used to create the component
 * @param mutations    Ordered method calls applied to the component after construction
 * @param children     Child components of this component
 */
public record ComponentDesign(String id, JavaValue construction, List<JavaMutation> mutations, List<ComponentDesign> children)
{
	/**
	 * Validates the construction and normalises immutable collections for this component node.
	 */
	public ComponentDesign
	{
		JavaNames.identifier(id);
		Objects.requireNonNull(construction, "construction");
		if (construction.kind() != JavaValue.Kind.CONSTRUCT && construction.kind() != JavaValue.Kind.ACCESSOR)
		{
			throw new IllegalArgumentException("Component construction must be a CONSTRUCT or ACCESSOR value");
		}
		// Rejects a construction built with non-empty mutations, for example through
		// JavaValue.object(...). Calls for the component belong in this record's mutations list
		// instead.
		if (!construction.mutations().isEmpty())
		{
			throw new IllegalArgumentException("Component mutations belong on the component, not its constructor");
		}
		// List.copyOf takes an unmodifiable snapshot and throws on null elements. A null list
		// becomes empty.
		mutations = mutations == null ? List.of() : List.copyOf(mutations);
		children = children == null ? List.of() : List.copyOf(children);
	}
}
