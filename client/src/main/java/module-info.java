/**
 * JPMS metadata for the Java generator AlvoNo module.
 */
module com.alvono.java.generator.client
{
	requires java.compiler;
	requires org.apache.logging.log4j;
	// Transitive, so modules that read this one also read com.alvono.client, whose component types
	// appear in exported signatures.
	requires transitive com.alvono.client;

	exports com.alvono.java.generator.client;
	exports com.alvono.java.generator.client.model;
	exports com.alvono.java.generator.client.spi;
	exports com.alvono.java.generator.client.annotations;

	// Deep reflection on these two packages is opened only to tools.jackson.databind.
	opens com.alvono.java.generator.client to tools.jackson.databind;
	opens com.alvono.java.generator.client.model to tools.jackson.databind;
}
