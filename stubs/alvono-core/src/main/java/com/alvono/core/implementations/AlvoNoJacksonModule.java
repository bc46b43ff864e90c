/*
 * Stand-in for the AlvoNo Jackson module: it lets a mapper write and rebuild components. Every
 * component object names its class under "componentClass", so a document's root and its children,
 * recursively, come back as the classes they were.
 */
package com.alvono.core.implementations;

import com.alvono.core.base.interfaces.IComponentBase;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import tools.jackson.databind.module.SimpleModule;

/**
 * Jackson 3 module for AlvoNo components.
 */
public class AlvoNoJacksonModule extends SimpleModule
{
	/**
	 * Creates the module.
	 */
	public AlvoNoJacksonModule()
	{
		super("AlvoNoJacksonModule");
		setMixInAnnotation(IComponentBase.class, ComponentClass.class);
	}

	/**
	 * Lends its type id rule to every component type.
	 */
	@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "componentClass")
	private interface ComponentClass
	{
	}
}
