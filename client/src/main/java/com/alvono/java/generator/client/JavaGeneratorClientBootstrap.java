/*
 * Entry point that turns on debug console logging, registers this module's name with the GuicedEE
 * context and then triggers injection.
 */
package com.alvono.java.generator.client;

import com.guicedee.client.IGuiceContext;
import com.guicedee.client.utils.LogUtils;

import org.apache.logging.log4j.Level;

/**
 * Bootstraps the Java generator module inside the shared AlvoNo Guice context.
 */
public final class JavaGeneratorClientBootstrap
{
	/**
	 * The private constructor keeps this static-only class from being instantiated.
	 */
	private JavaGeneratorClientBootstrap()
	{
		// Utility class.
	}

	/**
	 * Starts the generator's Guice module registration.
	 *
	 * @param args command-line arguments, currently unused
	 */
	public static void main(String[] args)
	{
		LogUtils.addHighlightedConsoleLogger(Level.DEBUG);
		IGuiceContext.registerModule("com.alvono.java.generator.client");
		IGuiceContext.instance().inject();
	}
}
