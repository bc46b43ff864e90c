/*
 * Stand-in for the AlvoNo ComponentTypes: the kinds of element a component renders.
 */
package com.alvono.core.base.servlets.enumarations;

/**
 * Element kinds.
 */
public enum ComponentTypes
{
	/** The document root. */
	Html,
	/** The document body. */
	Body,
	/** A block container. */
	Div,
	/** A paragraph. */
	Paragraph,
	/** An inline container. */
	Span,
	/** A meta element. */
	Meta
}
