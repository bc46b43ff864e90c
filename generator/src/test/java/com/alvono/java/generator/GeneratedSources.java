package com.alvono.java.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvono.core.implementations.AlvoNoJacksonModule;
import com.alvono.java.generator.client.JavaExportResult;
import com.guicedee.modules.services.jsonrepresentation.IJsonRepresentation;

import java.io.File;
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
	static
	{
		IJsonRepresentation.registerModule(new AlvoNoJacksonModule());
	}

	private GeneratedSources()
	{
	}

	/**
	 * Compiles every Java file under the source root and loads one class: as a module against the
	 * stand-ins where the root holds a module descriptor, else against them and this module's test
	 * components.
	 */
	static Class<?> compile(Path sourceRoot, String className) throws Exception
	{
		Path classes = Files.createTempDirectory("generated-classes");
		String modules = System.getProperty("jdk.module.path");
		List<String> arguments = new ArrayList<>(List.of("-proc:none", "-d", classes.toString()));
		if (Files.exists(sourceRoot.resolve("module-info.java")))
		{
			arguments.addAll(List.of("--module-path", modules));
		}
		else
		{
			arguments.addAll(List.of("-classpath", modules + File.pathSeparator
					+ Path.of(GeneratedSources.class.getProtectionDomain().getCodeSource().getLocation().toURI())));
		}
		try (Stream<Path> files = Files.walk(sourceRoot))
		{
			files.filter(f -> f.toString().endsWith(".java")).forEach(f -> arguments.add(f.toString()));
		}
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(String[]::new)),
				"generated source compiles");
		return new URLClassLoader(new URL[]{classes.toUri().toURL()}, GeneratedSources.class.getClassLoader())
				.loadClass(className);
	}

	/**
	 * Writes an export's files under a new source root and compiles them.
	 */
	static Class<?> compile(JavaExportResult result, String className) throws Exception
	{
		Path root = Files.createTempDirectory("generated-sources");
		JavaExportFiles.write(result, root);
		return compile(root, className);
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
		return IJsonRepresentation.getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(component);
	}
}
