package com.alvono.java.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvono.core.implementations.AlvoNoJacksonModule;
import com.guicedee.modules.services.jsonrepresentation.IJsonRepresentation;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

/**
 * Compiles generated sources against the stand-ins and runs what they build.
 */
final class GeneratedSources
{
	private GeneratedSources()
	{
	}

	/**
	 * Compiles every Java file under the source root, module descriptors aside, and loads one class.
	 */
	static Class<?> compile(Path sourceRoot, String className) throws Exception
	{
		Path classes = Files.createTempDirectory("generated-classes");
		List<String> arguments = new ArrayList<>(List.of("-proc:none", "-classpath",
				System.getProperty("jdk.module.path"), "-d", classes.toString()));
		try (Stream<Path> files = Files.walk(sourceRoot))
		{
			files.filter(f -> f.toString().endsWith(".java") && !f.endsWith("module-info.java"))
					.forEach(f -> arguments.add(f.toString()));
		}
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(String[]::new)),
				"generated source compiles");
		return new URLClassLoader(new URL[]{classes.toUri().toURL()}, GeneratedSources.class.getClassLoader())
				.loadClass(className);
	}

	/**
	 * Compiles a generated factory class and calls its builder method.
	 */
	static Object create(Path sourceRoot, String className, String method) throws Exception
	{
		return compile(sourceRoot, className).getMethod(method).invoke(null);
	}

	/**
	 * The component document of a tree, with the framework's module registered.
	 */
	static String json(Object component)
	{
		IJsonRepresentation.registerModule(new AlvoNoJacksonModule());
		return IJsonRepresentation.getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(component);
	}
}
