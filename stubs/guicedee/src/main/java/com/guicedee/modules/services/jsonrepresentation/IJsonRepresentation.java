/*
 * Stand-in for GuicedEE's IJsonRepresentation: one shared Jackson 3 mapper that modules register
 * their Jackson modules with.
 */
package com.guicedee.modules.services.jsonrepresentation;

import java.util.concurrent.atomic.AtomicReference;

import tools.jackson.databind.JacksonModule;
import tools.jackson.databind.json.JsonMapper;

/**
 * Access to the shared JSON mapper.
 */
public interface IJsonRepresentation
{
	/**
	 * Adds a Jackson module to the shared mapper; readers that fetch the mapper afterwards use it.
	 *
	 * @param module the module to add
	 */
	static void registerModule(JacksonModule module)
	{
		SharedMapper.MAPPER.updateAndGet(mapper -> mapper.rebuild().addModule(module).build());
	}

	/**
	 * Returns the shared mapper with every module registered so far.
	 *
	 * @return the shared mapper
	 */
	static JsonMapper getObjectMapper()
	{
		return SharedMapper.MAPPER.get();
	}
}

/**
 * Holds the shared mapper; Jackson 3 mappers are immutable, so registering swaps in a rebuilt one.
 */
final class SharedMapper
{
	static final AtomicReference<JsonMapper> MAPPER = new AtomicReference<>(JsonMapper.builder().build());

	private SharedMapper()
	{
	}
}
