/*
 * Stand-in for the AlvoNo JavascriptReference: a script a page loads.
 */
package com.alvono.core.base.references;

import com.alvono.core.generics.WebReference;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A script reference.
 */
public class JavascriptReference extends WebReference<JavascriptReference>
{
	/**
	 * Creates a reference.
	 *
	 * @param name            the resource name
	 * @param version         the resource version
	 * @param localReference  the address on this server
	 * @param remoteReference the address elsewhere
	 * @param sortOrder       the load order
	 */
	@JsonCreator
	public JavascriptReference(@JsonProperty("name") String name, @JsonProperty("version") String version,
	            @JsonProperty("localReference") String localReference,
	            @JsonProperty("remoteReference") String remoteReference, @JsonProperty("sortOrder") int sortOrder)
	{
		super(name, version, localReference, remoteReference, sortOrder);
	}
}
