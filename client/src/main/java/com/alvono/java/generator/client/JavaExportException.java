/*
 * The one failure type of an export: it names the diagnostic path of the state that could not be
 * exported, such as root.children[1].text, componentJson or configuration.imports, in its message.
 */
package com.alvono.java.generator.client;

/**
 * Thrown when a component, design or generated class cannot be exported.
 */
public class JavaExportException extends RuntimeException
{
	/**
	 * Creates an export failure.
	 *
	 * @param path    diagnostic path of the offending state
	 * @param message what is wrong there
	 */
	public JavaExportException(String path, String message)
	{
		super(path + ": " + message);
	}

	/**
	 * Creates an export failure with its cause.
	 *
	 * @param path    diagnostic path of the offending state
	 * @param message what is wrong there
	 * @param cause   the underlying failure
	 */
	public JavaExportException(String path, String message, Throwable cause)
	{
		super(path + ": " + message, cause);
	}
}
