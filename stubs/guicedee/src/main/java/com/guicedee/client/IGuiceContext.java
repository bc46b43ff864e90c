/*
 * Stand-in for GuicedEE's IGuiceContext, written for the generator's bootstraps. It builds no
 * injector: registerModule records a module name, and the first inject() logs at DEBUG each
 * registered module and the services that module provides in the boot module layer.
 */
package com.guicedee.client;

/**
 * The process-wide context that modules register with before injection starts.
 */
public interface IGuiceContext
{
	/**
	 * Records a module to start with the context.
	 *
	 * @param moduleName JPMS module name
	 */
	static void registerModule(String moduleName)
	{
		GuiceContext.INSTANCE.register(moduleName);
	}

	/**
	 * Returns the process-wide context.
	 *
	 * @return the context
	 */
	static IGuiceContext instance()
	{
		return GuiceContext.INSTANCE;
	}

	/**
	 * Starts the context once per process; later calls do nothing.
	 */
	void inject();
}
