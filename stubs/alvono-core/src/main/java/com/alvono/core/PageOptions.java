/*
 * Stand-in for the AlvoNo PageOptions: the head metadata of one page, held as the meta components
 * the page renders.
 */
package com.alvono.core;

import com.alvono.core.base.servlets.enumarations.ComponentTypes;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Options of a page.
 */
public class PageOptions
{
	@JsonIgnore
	private final Page page;
	private Component<?, ?, ?, ?, ?> author;

	/**
	 * Creates the options of a page.
	 *
	 * @param page the page
	 */
	public PageOptions(Page page)
	{
		this.page = page;
	}

	/**
	 * Gets the author meta component.
	 *
	 * @return the author meta, or {@code null} when no author is set
	 */
	public Component<?, ?, ?, ?, ?> getAuthor()
	{
		return author;
	}

	/**
	 * Sets the author, creating the author meta component.
	 *
	 * @param author the author's name
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void setAuthor(String author)
	{
		this.author = new Component("meta", ComponentTypes.Meta, true);
		this.author.getAttributes().put("name", "author");
		this.author.getAttributes().put("content", author);
	}
}
