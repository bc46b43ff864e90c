/*
 * Command-line entry point with three modes chosen by argument count. Five arguments starting with
 * --component-json export a saved component hierarchy, four arguments generate from a saved
 * design, and no arguments start the Guice context. Both export modes write with the create-only
 * default policy.
 */
package com.alvono.java.generator;

import com.guicedee.client.IGuiceContext;
import com.guicedee.client.utils.LogUtils;
import com.alvono.core.base.interfaces.IComponentHierarchyBase;
import com.alvono.java.generator.client.JavaExportOptions;
import com.alvono.java.generator.client.JavaExportResult;
import com.alvono.java.generator.client.model.JavaDesign;

import java.nio.file.Path;

import org.apache.logging.log4j.Level;

/**
 * Initializes runtime SPI components and exposes a small command-line edge for
 * generator runs.
 */
public final class JavaGeneratorBootstrap
{
    private JavaGeneratorBootstrap()
    {
    }

    /**
     * Runs an export command or initializes the Java SPI context.
     *
     * @param args
     *         optional export input, package, type, and output directory
     */
    public static void main(String[] args) throws Exception
    {
        // Five arguments without the flag fall through to the usage error below.
        if (args.length == 5 && args[0].equals("--component-json"))
        {
            IComponentHierarchyBase<?, ?> component = JavaComponentIO.read(Path.of(args[1]));
            // args[2] and args[3] are the package and class name, as the usage text orders them,
            // and args[4] is the output source root.
            JavaExportResult result = new JavaGenerator().export(component, JavaExportOptions.defaults(args[2], args[3]));
            JavaExportFiles.write(result, Path.of(args[4]));
            return;
        }
        if (args.length == 4)
        {
            JavaDesign design = JavaDesignIO.read(Path.of(args[0]));
            JavaExportResult result = new JavaGenerator().generate(design, JavaExportOptions.defaults(args[1], args[2]));
            JavaExportFiles.write(result, Path.of(args[3]));
            return;
        }
        if (args.length != 0)
        {
            throw new IllegalArgumentException(
                    "Usage: [--component-json] input.json package.name ClassName output-source-root");
        }
        // Only reached with no arguments: adds a console logger at DEBUG level, registers this
        // module's package and injects.
        LogUtils.addHighlightedConsoleLogger(Level.DEBUG);
        IGuiceContext.registerModule("com.alvono.java.generator");
        IGuiceContext.instance().inject();
    }
}
