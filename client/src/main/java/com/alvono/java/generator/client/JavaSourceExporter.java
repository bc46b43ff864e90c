/*
 * Defines a two-step export in which capture turns a component tree into a JavaDesign and generate
 * turns that design into a JavaExportResult. The default methods chain these steps. The JSON
 * variants first rebuild a component through IComponentBase.from, and the three-argument export
 * appends caller-supplied configuration after the captured one before generating. Implementations
 * need to supply only capture and generate.
 */
package com.alvono.java.generator.client;

import com.alvono.core.base.interfaces.IComponentBase;
import com.alvono.core.base.interfaces.IComponentHierarchyBase;
import com.alvono.java.generator.client.model.JavaDesign;

/**
 * Service contract that captures live AlvoNo components and inverts retained designs to source.
 */
public interface JavaSourceExporter
{
	/**
	 * Captures a component hierarchy into the immutable design model.
	 *
	 * @param component component root
	 * @param options export options
	 * @return captured design model
	 */
	JavaDesign capture(IComponentHierarchyBase<?, ?> component, JavaExportOptions options);

	/**
	 * Emits Java source for a captured design.
	 *
	 * @param design captured design model
	 * @param options export options
	 * @return generated Java facts
	 */
	JavaExportResult generate(JavaDesign design, JavaExportOptions options);

	/**
	 * Captures and emits Java source in one pipeline call.
	 *
	 * @param component component root
	 * @param options export options
	 * @return generated Java facts
	 */
	default JavaExportResult export(IComponentHierarchyBase<?, ?> component, JavaExportOptions options)
	{
		// The same options are passed to both steps.
		return generate(capture(component, options), options);
	}

	/**
	 * Emits Java from component JSON.
	 *
	 * @param componentJson component JSON
	 * @param options export options
	 * @return generated Java facts
	 */
	default JavaExportResult exportJson(String componentJson, JavaExportOptions options)
	{
		// An empty configuration adds nothing when merged, so this gives the same result as the
		// three-argument form with no extras.
		return exportJson(componentJson, options, JavaClassConfiguration.empty());
	}

	/**
	 * Emits Java with additional annotation-derived append configuration.
	 *
	 * @param componentJson component JSON
	 * @param options export options
	 * @param configuration extra configuration
	 * @return generated Java facts
	 */
	default JavaExportResult exportJson(String componentJson, JavaExportOptions options, JavaClassConfiguration configuration)
	{
		var component = IComponentBase.from(componentJson);
		// Only hierarchy components can be captured; any other parsed type, and null, ends in
		// JavaExportException.
		if (component instanceof IComponentHierarchyBase<?, ?> hierarchy)
		{
			return export(hierarchy, options, configuration);
		}
		throw new JavaExportException("componentClass", "The component must implement IComponentHierarchyBase");
	}

	/**
	 * Captures a design, merges extra configuration, and emits Java source.
	 *
	 * @param component component root
	 * @param options export options
	 * @param configuration user append configuration
	 * @return generated Java facts
	 */
	default JavaExportResult export(IComponentHierarchyBase<?, ?> component, JavaExportOptions options, JavaClassConfiguration configuration)
	{
		var captured = capture(component, options);
		// The captured configuration comes first in the merge, so caller entries follow the
		// annotation-derived ones; merge throws NullPointerException for a null configuration.
		var design = captured.withConfiguration(captured.configuration().merge(configuration));
		return generate(design, options);
	}
}
