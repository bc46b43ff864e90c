/*
 * Runs the client's entry point with standard output captured and checks that it logs a
 * debug-level start line for the client module.
 */
package com.alvono.java.generator.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The client's start, as the README runs it.
 */
class JavaGeneratorClientBootstrapTest
{
	@Test
	void startRegistersTheClientAndLogsAtDebug()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush sends each printed line into the buffer, and the finally block restores the
		// real stream even if main throws.
		System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
		try
		{
			JavaGeneratorClientBootstrap.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		String text = log.toString(StandardCharsets.UTF_8);
		assertTrue(text.contains("DEBUG") && text.contains("Module com.alvono.java.generator.client started"), text);
	}
}
