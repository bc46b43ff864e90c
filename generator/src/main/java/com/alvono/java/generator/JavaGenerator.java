/*
 * Implements the source exporter as a capture step and a generation step around a fixed, sorted
 * adapter list. capture walks a live hierarchy with a fresh ComponentCapture, and generate renders
 * a design with a fresh JavaSourceWriter. exportJson restores a hierarchy from JSON and hands it
 * to the inherited export.
 */
package com.alvono.java.generator;

import com.alvono.core.base.interfaces.IComponentHierarchyBase;
import com.alvono.java.generator.client.JavaClassConfiguration;
import com.alvono.java.generator.client.JavaExportOptions;
import com.alvono.java.generator.client.JavaExportResult;
import com.alvono.java.generator.client.JavaSourceExporter;
import com.alvono.java.generator.client.model.JavaDesign;
import com.alvono.java.generator.client.spi.JavaTypeAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.ServiceLoader;

/**
 * Captures AlvoNo component hierarchies and generates reviewable Java sources.
 */
public final class JavaGenerator implements JavaSourceExporter
{
    /**
     * Immutable and sorted once at construction, and every capture call receives the same list.
     */
    private final List<JavaTypeAdapter> adapters;

    /**
     * Creates a generator with adapters discovered through ServiceLoader.
     */
    public JavaGenerator()
    {
        this(ServiceLoader.load(JavaTypeAdapter.class).stream().map(ServiceLoader.Provider::get).toList());
    }

    /**
     * Creates a generator with explicit adapters.
     *
     * @param adapters
     *         serialized component-family adapters
     */
    public JavaGenerator(Collection<? extends JavaTypeAdapter> adapters)
    {
        List<JavaTypeAdapter> all = new ArrayList<>(adapters);
        // The core adapter is always appended, so it is present even when no adapters are passed
        // or discovered.
        all.add(new CoreTypeAdapter());
        // Sorted by descending priority with the class name breaking ties, so the order does not
        // depend on discovery order; adapters at 10, 0 and -100 come out in that order.
        this.adapters = all.stream()
                .sorted(Comparator.comparingInt(JavaTypeAdapter::priority).reversed()
                                .thenComparing(adapter -> adapter.getClass().getName()))
                .toList();
    }

    @Override
    public JavaDesign capture(IComponentHierarchyBase<?, ?> component, JavaExportOptions options)
    {
        Objects.requireNonNull(component);
        Objects.requireNonNull(options);
        return new ComponentCapture(adapters, options).capture(component);
    }

    @Override
    public JavaExportResult generate(JavaDesign design, JavaExportOptions options)
    {
        return new JavaSourceWriter(Objects.requireNonNull(design), Objects.requireNonNull(options)).generate();
    }

    @Override
    public JavaExportResult exportJson(String json, JavaExportOptions options,
                                       JavaClassConfiguration configuration)
    {
        return export(JavaComponentIO.fromJson(json), options, configuration);
    }
}
