/*
 * Stand-in for the AlvoNo Page: the html root component, with its page options.
 */
package com.alvono.core;

import com.alvono.core.base.interfaces.IComponentHierarchyBase;
import com.alvono.core.base.servlets.enumarations.ComponentTypes;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A page.
 */
public class Page extends Component<IComponentHierarchyBase<?, ?>, Object, Object, Object, Page>
{
	private PageOptions options = new PageOptions(this);

	/**
	 * Creates an empty page.
	 */
	public Page()
	{
		super("html", ComponentTypes.Html, false);
	}

	/**
	 * Gets the page options. They are not part of the stand-in's JSON document.
	 *
	 * @return the options
	 */
	@JsonIgnore
	public PageOptions getOptions()
	{
		return options;
	}

	/**
	 * Replaces the page options.
	 *
	 * @param options the options
	 */
	public void setOptions(PageOptions options)
	{
		this.options = options;
	}
}
