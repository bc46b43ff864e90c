/**
 * Stand-in for GuicedEE's client module: only the context, logging and JSON mapper calls that the
 * generator makes. No injector is built; see the README.
 */
module com.guicedee.client
{
	requires transitive tools.jackson.databind;
	requires transitive org.apache.logging.log4j;
	requires org.apache.logging.log4j.core;

	exports com.guicedee.client;
	exports com.guicedee.client.utils;
	exports com.guicedee.modules.services.jsonrepresentation;
}
