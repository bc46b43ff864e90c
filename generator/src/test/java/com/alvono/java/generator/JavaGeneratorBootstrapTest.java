/*
 * Drives the command-line entry point as a user would. With no arguments it only starts and logs
 * its services. With an input, a package, a class name and an output directory it writes one
 * generated source under that directory. The input is either a component JSON document marked by a
 * flag or a saved design file, and both cases are checked by compiling the written file and
 * comparing the rebuilt tree's JSON with the input's. The private run helper appends the output
 * root so every job writes into the temporary directory. The last tests cover reruns and how
 * argument and input mistakes are reported.
 */
package com.alvono.java.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvono.java.generator.client.JavaExportException;
import com.alvono.java.generator.client.JavaExportOptions;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line's jobs, run through JavaGeneratorBootstrap.main as the README runs them.
 */
class JavaGeneratorBootstrapTest
{
	@TempDir
	Path dir;

	/**
	 * The component document the README shows.
	 */
	static String readmeJson() throws Exception
	{
		// DOTALL lets the lazy group span newlines, so the first fenced json block is taken whole;
		// the README is resolved against the parent of the working directory, so the test must run
		// from the module directory.
		Matcher json = Pattern.compile("```json\n(.*?)```", Pattern.DOTALL)
				.matcher(Files.readString(Path.of("..", "README.md")));
		assertTrue(json.find(), "README shows a component document");
		return json.group(1);
	}

	@Test
	void noArgumentsStartTheContextAndLogItsServices() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
		try
		{
			JavaGeneratorBootstrap.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		String text = log.toString(StandardCharsets.UTF_8);
		assertTrue(text.contains("DEBUG"), text);
		assertTrue(text.contains("Module com.alvono.java.generator provides "
				+ "com.alvono.java.generator.client.JavaSourceExporter with com.alvono.java.generator.JavaGenerator"), text);
	}

	/**
	 * Runs the command line with the output root as its last argument.
	 */
	private Path run(String... arguments) throws Exception
	{
		// The output root becomes the extra last argument: flag, input, demo.app and Greeting
		// become five arguments ending in dir/out. The returned path always assumes demo.app and
		// Greeting, whatever was passed.
		String[] all = Arrays.copyOf(arguments, arguments.length + 1);
		all[arguments.length] = dir.resolve("out").toString();
		JavaGeneratorBootstrap.main(all);
		return dir.resolve("out/demo/app/Greeting.java");
	}

	@Test
	void componentJsonBecomesAFactoryThatRebuildsTheTree() throws Exception
	{
		String json = readmeJson();
		Path input = Files.writeString(dir.resolve("component.json"), json);
		String source = Files.readString(run("--component-json", input.toString(), "demo.app", "Greeting"));
		assertTrue(source.contains("public final class Greeting {"), source);
		assertTrue(source.contains("public static Component create() {"), source);
		Object rebuilt = GeneratedSources.create(dir.resolve("out"), "demo.app.Greeting", "create");
		// Both sides go through the same JSON writer, so equal text means the compiled factory
		// rebuilt the parsed tree.
		assertEquals(GeneratedSources.json(JavaComponentIO.fromJson(json)), GeneratedSources.json(rebuilt));
	}

	@Test
	void savedDesignBecomesTheSameFactory() throws Exception
	{
		var tree = JavaComponentIO.fromJson(readmeJson());
		var options = JavaExportOptions.defaults("demo.app", "Greeting");
		Path design = dir.resolve("design.json");
		JavaDesignIO.write(new JavaGenerator().capture(tree, options), design);
		String source = Files.readString(run(design.toString(), "demo.app", "Greeting"));
		// A saved design must yield exactly the source text that exporting the tree directly with
		// the same options gives.
		assertEquals(new JavaGenerator().export(tree, options).javaSource(), source);
		Object rebuilt = GeneratedSources.create(dir.resolve("out"), "demo.app.Greeting", "create");
		assertEquals(GeneratedSources.json(tree), GeneratedSources.json(rebuilt));
	}

	@Test
	void rerunAcceptsTheSameFileAndRefusesAnother() throws Exception
	{
		Path input = Files.writeString(dir.resolve("component.json"), readmeJson());
		Path target = run("--component-json", input.toString(), "demo.app", "Greeting");
		String first = Files.readString(target);
		// A second run with unchanged input returns the same target without error. Once the file's
		// content differs, the run throws FileAlreadyExistsException and leaves the edited file as
		// it was.
		assertEquals(target, run("--component-json", input.toString(), "demo.app", "Greeting"));
		Files.writeString(target, first + "// edited\n");
		assertThrows(FileAlreadyExistsException.class, () -> run("--component-json", input.toString(), "demo.app", "Greeting"));
		assertEquals(first + "// edited\n", Files.readString(target));
	}

	@Test
	void mistakesEndInTheirOwnErrors() throws Exception
	{
		// Two arguments and six arguments are both wrong counts, and each ends in the usage
		// message before any input is read.
		assertTrue(assertThrows(IllegalArgumentException.class, () -> JavaGeneratorBootstrap.main(new String[]{"a", "b"}))
				.getMessage().startsWith("Usage:"));
		assertTrue(assertThrows(IllegalArgumentException.class, () -> JavaGeneratorBootstrap.main(
				new String[]{"--component-json", "in.json", "demo", "Greeting", "out", "extra"})).getMessage().startsWith("Usage:"));
		// A JSON null gives no component and is reported at componentClass. Truncated JSON and a
		// class that is not a component are reported at componentJson.
		Path noComponent = Files.writeString(dir.resolve("null.json"), "null");
		assertTrue(assertThrows(JavaExportException.class, () -> run("--component-json", noComponent.toString(), "demo.app", "Greeting"))
				.getMessage().startsWith("componentClass: "));
		for (String bad : new String[]{"{\"componentClass\": ", "{\"componentClass\": \"java.lang.String\"}"})
		{
			Path input = Files.writeString(dir.resolve("bad.json"), bad);
			assertTrue(assertThrows(JavaExportException.class, () -> run("--component-json", input.toString(), "demo.app", "Greeting"))
					.getMessage().startsWith("componentJson: "));
		}
		Path input = Files.writeString(dir.resolve("component.json"), readmeJson());
		// Name errors come out as IllegalArgumentException with the bare message, not wrapped in
		// an export failure. None of these failures creates the output directory.
		assertEquals("Invalid Java identifier: class", assertThrows(IllegalArgumentException.class,
				() -> run("--component-json", input.toString(), "demo.class", "Greeting")).getMessage());
		assertEquals("Invalid Java identifier: 1Greeting", assertThrows(IllegalArgumentException.class,
				() -> run("--component-json", input.toString(), "demo", "1Greeting")).getMessage());
		assertFalse(Files.exists(dir.resolve("out")));
	}
}
