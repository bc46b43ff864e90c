package com.alvono.java.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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

	@Test
	void componentJsonBecomesAFactoryClass() throws Exception
	{
		Path input = Files.writeString(dir.resolve("component.json"), readmeJson());
		JavaGeneratorBootstrap.main(new String[]{"--component-json", input.toString(), "demo.app", "Greeting",
				dir.resolve("out").toString()});
		String source = Files.readString(dir.resolve("out/demo/app/Greeting.java"));
		assertTrue(source.contains("public final class Greeting {"), source);
		assertTrue(source.contains("public static Component create() {"), source);
		assertEquals(1, source.split("new Component\\(\"span\", ComponentTypes.Span, true\\)").length - 1, source);
	}
}
