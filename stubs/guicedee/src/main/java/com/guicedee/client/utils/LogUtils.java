/*
 * Stand-in for GuicedEE's LogUtils: adds a console appender with a highlighted level to log4j-core's
 * root logger.
 */
package com.guicedee.client.utils;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * Logging set-up helpers.
 */
public final class LogUtils
{
	private static final String APPENDER = "HighlightedConsole";

	private LogUtils()
	{
	}

	/**
	 * Logs everything at or above the level to standard output, replacing an earlier appender of
	 * this helper so that no line is printed twice. The root logger's other appenders keep the
	 * level the root had before the first call.
	 *
	 * @param level the lowest level printed
	 */
	public static synchronized void addHighlightedConsoleLogger(Level level)
	{
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		Configuration configuration = context.getConfiguration();
		ConsoleAppender appender = ConsoleAppender.newBuilder()
				.setName(APPENDER)
				.setConfiguration(configuration)
				.setLayout(PatternLayout.newBuilder()
						.setConfiguration(configuration)
						.setPattern("%d{HH:mm:ss.SSS} %highlight{%-5level} %logger{1} - %msg%n")
						.build())
				.build();
		appender.start();
		LoggerConfig root = configuration.getRootLogger();
		if (root.getAppenders().containsKey(APPENDER))
		{
			root.removeAppender(APPENDER);
		}
		else
		{
			for (Appender other : root.getAppenders().values())
			{
				root.removeAppender(other.getName());
				root.addAppender(other, root.getLevel(), null);
			}
		}
		root.addAppender(appender, level, null);
		root.setLevel(level);
		context.updateLoggers();
	}
}
