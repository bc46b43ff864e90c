/*
 * Top-level recipe for a generated component class: a versioned root ComponentDesign, plus class
 * annotations, separately referenced components and a class configuration. Every shorter
 * constructor and withConfiguration funnel into the canonical constructor. Because of that, the
 * version check and list normalisation always apply and instances stay immutable.
 */
package com.alvono.java.generator.client.model;

import com.alvono.java.generator.client.JavaClassConfiguration;

import java.util.List;
import java.util.Objects;

/**
 * Recipe used to reproduce a component graph.
 *
 * @param version              The design schema version accepted by the generator
 * @param root                 The root of the component graph
 * @param annotations          Class-level annotations to apply to the generated component class
 * @param referencedComponents Component objects reached through fields but outside the normal component graph
 * @param configuration        Optional class configuration
 */
public record JavaDesign(int version, ComponentDesign root, List<JavaAnnotation> annotations,
                         List<ComponentDesign> referencedComponents, JavaClassConfiguration configuration)
{
	/**
	 * The structural design schema version produced by this library.
	 */
	public static final int CURRENT_VERSION = 1;

	/**
	 * Normalises immutable collections and preserves their declared order.
	 */
	public JavaDesign
	{
		// Only CURRENT_VERSION (1) is accepted. A design carrying version 0 or 2 throws here
		// rather than being read with the wrong schema.
		if (version != CURRENT_VERSION)
		{
			throw new IllegalArgumentException("Unsupported Java design version: " + version);
		}
		Objects.requireNonNull(root, "root");
		// List.copyOf snapshots the caller's list in order and rejects null elements. Null lists
		// become empty.
		annotations = annotations == null ? List.of() : List.copyOf(annotations);
		referencedComponents = referencedComponents == null ? List.of() : List.copyOf(referencedComponents);
		// A null configuration is replaced by JavaClassConfiguration.empty(), so
		// withConfiguration(null) resets to the empty configuration.
		configuration = configuration == null ? JavaClassConfiguration.empty() : configuration;
	}

	/**
	 * Creates a design with an empty class configuration.
	 *
	 * @param version              The design schema version
	 * @param root                 The root component design
	 * @param annotations          Class-level annotations
	 * @param referencedComponents Independently referenced components
	 */
	public JavaDesign(int version, ComponentDesign root, List<JavaAnnotation> annotations, List<ComponentDesign> referencedComponents)
	{
		// Passes empty() explicitly. Passing null would reach the same result through the
		// canonical constructor.
		this(version, root, annotations, referencedComponents, JavaClassConfiguration.empty());
	}

	/**
	 * Creates a design containing no referenced components.
	 *
	 * @param version     The design schema version
	 * @param root        The root component design
	 * @param annotations Class-level annotations
	 */
	public JavaDesign(int version, ComponentDesign root, List<JavaAnnotation> annotations)
	{
		this(version, root, annotations, List.of());
	}

	/**
	 * Creates a current-version design without class-level metadata.
	 *
	 * @param root The root component design
	 */
	public JavaDesign(ComponentDesign root)
	{
		// Fixes the version at CURRENT_VERSION and leaves annotations and referenced components
		// empty.
		this(CURRENT_VERSION, root, List.of());
	}

	/**
	 * Returns an equivalent design with replaced class configuration.
	 *
	 * @param configuration The class configuration to use
	 * @return A replacement design
	 */
	public JavaDesign withConfiguration(JavaClassConfiguration configuration)
	{
		// Builds a new record instead of modifying this one, which reruns all canonical
		// validation.
		return new JavaDesign(version, root, annotations, referencedComponents, configuration);
	}
}
