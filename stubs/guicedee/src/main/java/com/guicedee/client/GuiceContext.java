/*
 * Stand-in for GuicedEE's context implementation: it keeps the registered module names and, on the
 * first inject(), reports them with the services each provides instead of building an injector.
 */
package com.guicedee.client;

import java.lang.module.ModuleDescriptor;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The single context behind {@link IGuiceContext}.
 */
final class GuiceContext implements IGuiceContext
{
	static final GuiceContext INSTANCE = new GuiceContext();
	private static final Logger log = LogManager.getLogger(IGuiceContext.class);

	private final Set<String> modules = new LinkedHashSet<>();
	private boolean injected;

	private GuiceContext()
	{
	}

	synchronized void register(String moduleName)
	{
		modules.add(moduleName);
	}

	@Override
	public synchronized void inject()
	{
		if (injected)
		{
			return;
		}
		injected = true;
		for (String name : modules)
		{
			Optional<Module> module = ModuleLayer.boot().findModule(name);
			if (module.isEmpty())
			{
				log.debug("Module {} is registered but not in the boot layer", name);
				continue;
			}
			Set<ModuleDescriptor.Provides> provides = module.get().getDescriptor().provides();
			log.debug("Module {} started with {} service provider(s)", name, provides.size());
			for (ModuleDescriptor.Provides service : provides)
			{
				log.debug("Module {} provides {} with {}", name, service.service(), String.join(", ", service.providers()));
			}
		}
	}
}
