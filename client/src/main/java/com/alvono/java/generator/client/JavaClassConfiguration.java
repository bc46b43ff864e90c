/*
 * Gathers the raw Java snippets for a generated class (imports, class annotations, interfaces,
 * fields, methods, body lines and module names) into one immutable record. from walks a type's
 * superclass chain and reads the repeatable annotations declared on each class, root first, into
 * plain lists. It then hands them to the compact constructor, which replaces null lists with empty
 * immutable copies and passes each import, interface and module name to JavaNames.qualified. merge
 * concatenates two configurations field by field, this one first, and goes back through the same
 * constructor, so every instance holds immutable lists.
 */
package com.alvono.java.generator.client;

import com.alvono.java.generator.client.annotations.JavaBody;
import com.alvono.java.generator.client.annotations.JavaClassAnnotation;
import com.alvono.java.generator.client.annotations.JavaField;
import com.alvono.java.generator.client.annotations.JavaImplements;
import com.alvono.java.generator.client.annotations.JavaImport;
import com.alvono.java.generator.client.annotations.JavaMethod;
import com.alvono.java.generator.client.annotations.JavaModule;
import com.alvono.java.generator.client.model.JavaNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Normalized raw Java append metadata collected from generator and component annotations.
 *
 * @param imports           raw Java import declarations
 * @param annotations       raw class annotations
 * @param interfaces        qualified interfaces implemented by the generated class
 * @param fields            raw Java field declarations
 * @param methods           raw Java method declarations
 * @param body              raw Java body lines
 * @param requiredModules   qualified JPMS module names
 */
public record JavaClassConfiguration(List<String> imports,
									 List<String> annotations,
									 List<String> interfaces,
									 List<String> fields,
									 List<String> methods,
									 List<String> body,
									 List<String> requiredModules)
{
	/**
	 * Creates an empty append configuration.
	 *
	 * @return a configuration with no imports, annotations, methods, body, fields, interfaces, or required modules
	 */
	public static JavaClassConfiguration empty()
	{
		// Nulls are accepted here because copy turns each one into an empty immutable list.
		return new JavaClassConfiguration(null, null, null, null, null, null, null);
	}

	/**
	 * Creates a normalized immutable configuration.
	 *
	 * @param imports         raw imports
	 * @param annotations     raw class annotations
	 * @param interfaces      qualified interface names
	 * @param fields          raw field declarations
	 * @param methods         raw method declarations
	 * @param body            raw Java body lines
	 * @param requiredModules qualified JPMS module names
	 */
	public JavaClassConfiguration
	{
		// List.copyOf throws NullPointerException for a null element, so a list that contains null
		// fails construction.
		imports = copy(imports);
		annotations = copy(annotations);
		interfaces = copy(interfaces);
		fields = copy(fields);
		methods = copy(methods);
		body = copy(body);
		requiredModules = copy(requiredModules);
		// The return values are discarded, so these calls matter only through whatever
		// JavaNames.qualified does with each name; annotations, fields, methods and body lines get
		// no such call.
		imports.forEach(JavaNames::qualified);
		interfaces.forEach(JavaNames::qualified);
		requiredModules.forEach(JavaNames::qualified);
	}

	/**
	 * Merges this configuration with another configuration, preserving call order.
	 *
	 * @param other configuration to append after this configuration
	 * @return a new immutable merged configuration
	 * @throws NullPointerException if {@code other} is null
	 */
	public JavaClassConfiguration merge(JavaClassConfiguration other)
	{
		Objects.requireNonNull(other);
		// Each join puts this instance's entries before other's and keeps duplicates, so imports
		// [a] merged with [a, b] give [a, a, b]; the mutable joined lists become immutable again
		// in the constructor.
		return new JavaClassConfiguration(
				join(imports, other.imports),
				join(annotations, other.annotations),
				join(interfaces, other.interfaces),
				join(fields, other.fields),
				join(methods, other.methods),
				join(body, other.body),
				join(requiredModules, other.requiredModules)
		);
	}

	/**
	 * Collects append annotations from a class hierarchy from root superclass to most-derived type.
	 *
	 * @param componentType component runtime type
	 * @return normalized class configuration
	 */
	public static JavaClassConfiguration from(Class<?> componentType)
	{
		List<Class<?>> hierarchy = new ArrayList<>();
		// The loop stops after java.lang.Object, whose superclass is null; for an interface the
		// list holds only the type itself.
		for (Class<?> type = componentType; type != null; type = type.getSuperclass())
		{
			hierarchy.add(type);
		}
		// Reversing puts the root first, so for C extends B the order is Object, B, C and
		// superclass snippets come before subclass ones.
		Collections.reverse(hierarchy);
		List<String> imports = new ArrayList<>();
		List<String> annotations = new ArrayList<>();
		List<String> interfaces = new ArrayList<>();
		List<String> fields = new ArrayList<>();
		List<String> methods = new ArrayList<>();
		List<String> body = new ArrayList<>();
		List<String> modules = new ArrayList<>();
		for (Class<?> type : hierarchy)
		{
			// getDeclaredAnnotationsByType sees only annotations written on this class, not
			// inherited ones, so each level adds its entries once; it also unwraps the List
			// containers in declaration order.
			for (JavaImport value : type.getDeclaredAnnotationsByType(JavaImport.class))
			{
				imports.add(value.value());
			}
			for (JavaClassAnnotation value : type.getDeclaredAnnotationsByType(JavaClassAnnotation.class))
			{
				annotations.add(value.value());
			}
			for (JavaImplements value : type.getDeclaredAnnotationsByType(JavaImplements.class))
			{
				interfaces.add(value.value());
			}
			for (JavaField value : type.getDeclaredAnnotationsByType(JavaField.class))
			{
				fields.add(value.value());
			}
			for (JavaMethod value : type.getDeclaredAnnotationsByType(JavaMethod.class))
			{
				methods.add(value.value());
			}
			for (JavaBody value : type.getDeclaredAnnotationsByType(JavaBody.class))
			{
				body.add(value.value());
			}
			for (JavaModule value : type.getDeclaredAnnotationsByType(JavaModule.class))
			{
				modules.add(value.value());
			}
		}
		return new JavaClassConfiguration(imports, annotations, interfaces, fields, methods, body, modules);
	}

	/**
	 * Copies a nullable list into an immutable list.
	 *
	 * @param values nullable source values
	 * @return immutable copied values
	 */
	private static List<String> copy(List<String> values)
	{
		// A null list becomes empty, and a non-null one is copied, so later changes to the
		// caller's list do not reach the record.
		return values == null ? List.of() : List.copyOf(values);
	}

	/**
	 * Appends one immutable list to another.
	 *
	 * @param first  first ordered values
	 * @param second second ordered values
	 * @return a mutable ordered list containing all values
	 */
	private static List<String> join(List<String> first, List<String> second)
	{
		// The inputs are the record's immutable lists, so the concatenation must be built in a new
		// ArrayList.
		List<String> result = new ArrayList<>(first);
		result.addAll(second);
		return result;
	}

}
