/*
 * Turns a saved AlvoNo component JSON document, from a string or a UTF-8 file, back into a live
 * component hierarchy. It registers the framework's Jackson module once before the first parse and
 * reports any failure as a JavaExportException.
 */
package com.alvono.java.generator;

import com.guicedee.modules.services.jsonrepresentation.IJsonRepresentation;
import com.alvono.core.base.interfaces.IComponentBase;
import com.alvono.core.base.interfaces.IComponentHierarchyBase;
import com.alvono.core.implementations.AlvoNoJacksonModule;
import com.alvono.java.generator.client.JavaExportException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Restores serialized AlvoNo component hierarchies through the registered
 * framework component representation module.
 */
public final class JavaComponentIO
{
    /**
     * Guarded by the synchronized configureMapper, so the module is registered at most once for
     * this class.
     */
    private static boolean mapperConfigured;

    private JavaComponentIO()
    {
    }

    private static synchronized void configureMapper()
    {
        if (!mapperConfigured)
        {
            IJsonRepresentation.registerModule(new AlvoNoJacksonModule());
            mapperConfigured = true;
        }
    }

    /**
     * Reconstructs the original component hierarchy from its JSON document.
     *
     * @param json
     *         AlvoNo component JSON document
     *
     * @return reconstructed component hierarchy
     */
    public static IComponentHierarchyBase<?, ?> fromJson(String json)
    {
        configureMapper();
        try
        {
            Object restored = IComponentBase.from(json);
            if (restored instanceof IComponentHierarchyBase<?, ?> component)
            {
                return component;
            }
        }
        catch (JavaExportException e)
        {
            // Rethrown as is so that the general RuntimeException branch below does not wrap it a
            // second time.
            throw e;
        }
        catch (RuntimeException e)
        {
            throw new JavaExportException("componentJson", "Cannot reconstruct the AlvoNo component document", e);
        }
        // Reached when the restored object is not a component hierarchy, including when it is
        // null.
        throw new JavaExportException("componentClass", "The component must implement IComponentHierarchyBase");
    }

    /**
     * Reconstructs a component hierarchy from a saved AlvoNo JSON file.
     */
    public static IComponentHierarchyBase<?, ?> read(Path path) throws IOException
    {
        return fromJson(Files.readString(path, StandardCharsets.UTF_8));
    }
}
