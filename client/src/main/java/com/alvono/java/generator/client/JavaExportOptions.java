/*
 * Bundles the settings for one export: the target package, class and builder method names, the ID
 * policy, the output style and an optional module name. The compact constructor passes every name
 * to JavaNames and rejects null enums, so defaults and each copy method, which all rebuild through
 * it, get the same checks.
 */
package com.alvono.java.generator.client;

import com.alvono.java.generator.client.model.JavaNames;

import java.util.Objects;

/**
 * Immutable options controlling component capture, inversion, and Java emission.
 *
 * @param packageName destination package
 * @param className destination class
 * @param methodName builder method name
 * @param idPolicy ID preservation policy
 * @param outputStyle factory or component-subclass style
 * @param moduleName optional JPMS module name
 */
public record JavaExportOptions(String packageName, String className, String methodName, IdPolicy idPolicy,
                                OutputStyle outputStyle, String moduleName)
{
	/**
	 * Identifier preservation policy.
	 */
	public enum IdPolicy
	{
		/**
		 * Preserves IDs that were explicitly assigned.
		 */
		EXPLICIT_ONLY,
		/**
		 * Emits IDs for every node.
		 */
		PRESERVE_ALL
	}

	/**
	 * Selects how the generated Java type relates to the captured component.
	 */
	public enum OutputStyle
	{
		/**
		 * Emits a factory that creates the component.
		 */
		FACTORY,
		/**
		 * Emits a component subclass.
		 */
		COMPONENT_SUBCLASS
	}

	/**
	 * Creates normalized export options.
	 *
	 * @param packageName destination package
	 * @param className destination class
	 * @param methodName builder method
	 * @param idPolicy non-null ID policy
	 * @param outputStyle non-null output style
	 * @param moduleName nullable JPMS module
	 */
	public JavaExportOptions
	{
		// The results are discarded; unlike moduleName, these three values get no null check here,
		// so their handling rests on JavaNames.
		JavaNames.qualified(packageName);
		JavaNames.identifier(className);
		JavaNames.identifier(methodName);
		Objects.requireNonNull(idPolicy);
		Objects.requireNonNull(outputStyle);
		// moduleName is the only optional value: null skips the check and means no module name.
		if (moduleName != null) JavaNames.qualified(moduleName);
	}

	/**
	 * Creates conservative defaults: factory output and explicit IDs only.
	 *
	 * @param packageName destination package
	 * @param className destination builder class
	 * @return immutable export options
	 */
	public static JavaExportOptions defaults(String packageName, String className)
	{
		// The builder method defaults to create, and the module name is left null.
		return new JavaExportOptions(packageName, className, "create", IdPolicy.EXPLICIT_ONLY,
				OutputStyle.FACTORY, null);
	}

	/** Returns a copy using the component subclass output style. */
	public JavaExportOptions asComponent()
	{
		return new JavaExportOptions(packageName, className, methodName, idPolicy,
				OutputStyle.COMPONENT_SUBCLASS, moduleName);
	}

	/** Returns a copy with the given JPMS module name. */
	public JavaExportOptions withModule(String name)
	{
		// Passing null clears the module name, since the constructor accepts it.
		return new JavaExportOptions(packageName, className, methodName, idPolicy, outputStyle, name);
	}

	/** Returns a copy with the selected ID policy. */
	public JavaExportOptions withIds(IdPolicy policy)
	{
		// A null policy throws NullPointerException from the constructor.
		return new JavaExportOptions(packageName, className, methodName, policy, outputStyle, moduleName);
	}
}
