/*
 * Stand-in for the AlvoNo ComponentBase: the state every component renders from (tag, element kind,
 * text, attributes, CSS classes, style sheet and script references). It lives here rather than in
 * Component, as in the framework, so that the generator's bean pass leaves it to its core pass.
 */
package com.alvono.core.base;

import com.alvono.core.base.interfaces.IComponentBase;
import com.alvono.core.base.references.CSSReference;
import com.alvono.core.base.references.JavascriptReference;
import com.alvono.core.base.servlets.enumarations.ComponentTypes;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonMerge;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The base of every component.
 *
 * @param <J> the component's own type
 */
public abstract class ComponentBase<J> implements IComponentBase<J>
{
	private static final AtomicLong IDS = new AtomicLong();

	private String tag;
	private ComponentTypes componentType;
	private boolean inlineClosingTag;
	private String text;
	// JSON content is merged into these live, ordered collections rather than replacing them.
	@JsonMerge
	private Map<String, String> attributes = new LinkedHashMap<>();
	@JsonMerge
	private Set<String> classes = new LinkedHashSet<>();
	@JsonMerge
	private Set<CSSReference> cssReferences = new LinkedHashSet<>();
	@JsonMerge
	private Set<JavascriptReference> javascriptReferences = new LinkedHashSet<>();
	/**
	 * The id the component renders with until one is set.
	 */
	private final String generatedId = "id" + IDS.incrementAndGet();

	/**
	 * Creates a component.
	 *
	 * @param tag              the HTML tag
	 * @param componentType    the element kind
	 * @param inlineClosingTag whether the tag closes itself
	 */
	protected ComponentBase(String tag, ComponentTypes componentType, boolean inlineClosingTag)
	{
		this.tag = tag;
		this.componentType = componentType;
		this.inlineClosingTag = inlineClosingTag;
	}

	/** @return the HTML tag */
	public String getTag()
	{
		return tag;
	}

	/** @return the element kind */
	public ComponentTypes getComponentType()
	{
		return componentType;
	}

	/** @return whether the tag closes itself */
	public boolean getInlineClosingTag()
	{
		return inlineClosingTag;
	}

	/** @return the text rendered inside the tag, or {@code null} */
	public String getText()
	{
		return text;
	}

	/**
	 * Sets the text rendered inside the tag.
	 *
	 * @param text the text
	 * @return this component
	 */
	@SuppressWarnings("unchecked")
	public J setText(String text)
	{
		this.text = text;
		return (J) this;
	}

	/**
	 * Gets the id: the explicit one from the attributes, or else the one generated for this
	 * component.
	 *
	 * @return the id
	 */
	@JsonIgnore
	public String getID()
	{
		return attributes.getOrDefault("id", generatedId);
	}

	/**
	 * Sets an explicit id, kept as the {@code id} attribute.
	 *
	 * @param id the id
	 * @return this component
	 */
	@JsonIgnore
	@SuppressWarnings("unchecked")
	public J setID(String id)
	{
		attributes.put("id", id);
		return (J) this;
	}

	/** @return the live, ordered attribute map */
	public Map<String, String> getAttributes()
	{
		return attributes;
	}

	/** @return the live, ordered CSS class set */
	public Set<String> getClasses()
	{
		return classes;
	}

	/**
	 * Adds a CSS class.
	 *
	 * @param className the class
	 * @return this component
	 */
	@SuppressWarnings("unchecked")
	public J addClass(String className)
	{
		classes.add(className);
		return (J) this;
	}

	/** @return the live, ordered style sheet references */
	public Set<CSSReference> getCssReferences()
	{
		return cssReferences;
	}

	/**
	 * Adds a style sheet reference.
	 *
	 * @param reference the reference
	 * @return this component
	 */
	@SuppressWarnings("unchecked")
	public J addCssReference(CSSReference reference)
	{
		cssReferences.add(reference);
		return (J) this;
	}

	/** @return the live, ordered script references */
	public Set<JavascriptReference> getJavascriptReferences()
	{
		return javascriptReferences;
	}

	/**
	 * Adds a script reference.
	 *
	 * @param reference the reference
	 * @return this component
	 */
	@SuppressWarnings("unchecked")
	public J addJavaScriptReference(JavascriptReference reference)
	{
		javascriptReferences.add(reference);
		return (J) this;
	}
}
