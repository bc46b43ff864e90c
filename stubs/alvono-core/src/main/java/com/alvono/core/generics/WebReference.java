/*
 * Stand-in for the AlvoNo WebReference: a named, versioned resource a page loads from a local or
 * remote address, in sort order.
 */
package com.alvono.core.generics;

/**
 * A resource reference.
 *
 * @param <J> the reference's own type
 */
public abstract class WebReference<J extends WebReference<J>>
{
	private String name;
	private String version;
	private String localReference;
	private String remoteReference;
	private int sortOrder;

	/**
	 * Creates a reference.
	 *
	 * @param name            the resource name
	 * @param version         the resource version
	 * @param localReference  the address on this server
	 * @param remoteReference the address elsewhere
	 * @param sortOrder       the load order
	 */
	protected WebReference(String name, String version, String localReference, String remoteReference, int sortOrder)
	{
		this.name = name;
		this.version = version;
		this.localReference = localReference;
		this.remoteReference = remoteReference;
		this.sortOrder = sortOrder;
	}

	/** @return the resource name */
	public String getName()
	{
		return name;
	}

	/**
	 * Renames the resource.
	 *
	 * @param name the resource name
	 * @return this reference
	 */
	@SuppressWarnings("unchecked")
	public J setName(String name)
	{
		this.name = name;
		return (J) this;
	}

	/** @return the resource version */
	public String getVersion()
	{
		return version;
	}

	/**
	 * Sets the version.
	 *
	 * @param version the resource version
	 * @return this reference
	 */
	@SuppressWarnings("unchecked")
	public J setVersion(String version)
	{
		this.version = version;
		return (J) this;
	}

	/** @return the address on this server */
	public String getLocalReference()
	{
		return localReference;
	}

	/** @return the address elsewhere */
	public String getRemoteReference()
	{
		return remoteReference;
	}

	/** @return the load order */
	public int getSortOrder()
	{
		return sortOrder;
	}

	/**
	 * Sets the load order.
	 *
	 * @param sortOrder the load order
	 * @return this reference
	 */
	@SuppressWarnings("unchecked")
	public J setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
		return (J) this;
	}
}
