/**
 * Declares the generator module, which reads the client API and core transitively, opens its
 * package to Jackson, uses type adapters and provides JavaGenerator as the source exporter.
 */
module com.alvono.java.generator
{
    requires transitive com.alvono.java.generator.client;
    requires transitive com.alvono.core;
    requires java.compiler;
    requires org.apache.logging.log4j;

    exports com.alvono.java.generator;

    opens com.alvono.java.generator to tools.jackson.databind;

    uses com.alvono.java.generator.client.spi.JavaTypeAdapter;
    provides com.alvono.java.generator.client.JavaSourceExporter
            with com.alvono.java.generator.JavaGenerator;
}
