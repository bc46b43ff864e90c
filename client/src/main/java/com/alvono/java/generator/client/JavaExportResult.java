/*
 * Holds an export's design, its generated files keyed by relative path and its required modules,
 * and sorts and freezes both collections when it is built.
 */
package com.alvono.java.generator.client;

import com.alvono.java.generator.client.model.JavaDesign;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Immutable output of a AlvoNo component export.
 *
 * @param design retained design model
 * @param files unmodifiable map of relative file paths to Java source
 * @param requiredModules distinct sorted JPMS modules required by the emitted source
 */
public record JavaExportResult(JavaDesign design, Map<String, String> files, List<String> requiredModules)
{
	/**
	 * Creates an immutable sorted result.
	 *
	 * @param design design audit model
	 * @param files source files to compile or write
	 * @param requiredModules JPMS modules required by the emitted source
	 */
	public JavaExportResult
	{
		// Copying into a TreeMap sorts the paths lexicographically, and the wrapper blocks
		// changes; a null files map throws NullPointerException.
		files = Collections.unmodifiableMap(new TreeMap<>(files));
		// Duplicates are dropped and the names sorted, so [b, a, b] becomes [a, b]; toList returns
		// an unmodifiable list.
		requiredModules = requiredModules.stream().distinct().sorted().toList();
	}
	/**
	 * Returns the generated Java source, excluding the module descriptor.
	 *
	 * @return generated builder or bean source
	 */
	public String javaSource()
	{
		// Returns the first .java entry in sorted path order whose key is not exactly
		// module-info.java; with none, orElseThrow throws NoSuchElementException.
		return files.entrySet().stream().filter(e -> e.getKey().endsWith(".java") && !e.getKey().equals("module-info.java")).findFirst().orElseThrow().getValue();
	}
}
