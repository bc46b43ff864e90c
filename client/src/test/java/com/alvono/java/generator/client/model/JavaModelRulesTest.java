/*
 * Checks that names, options, values and designs are refused as they are built when they break
 * their shape. Name checks also fix the message, which echoes the rejected word; the other cases
 * are checked only by exception type.
 */
package com.alvono.java.generator.client.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alvono.java.generator.client.JavaExportOptions;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The checks every design and option passes when it is built.
 */
class JavaModelRulesTest
{
	@Test
	void namesMustBeJavaNames()
	{
		// Reserved words, the contextual names var and record, the lone underscore, a leading
		// digit, a hyphen and the empty string are each refused with the same message prefix.
		for (String word : new String[]{"class", "var", "record", "_", "1a", "a-b", ""})
		{
			assertEquals("Invalid Java identifier: " + word, assertThrows(IllegalArgumentException.class,
					() -> JavaNames.identifier(word)).getMessage());
		}
		// Qualified names refuse a trailing dot and blank text, and type names accept array
		// suffixes but refuse generic arguments.
		assertThrows(IllegalArgumentException.class, () -> JavaNames.qualified("java.util."));
		assertThrows(IllegalArgumentException.class, () -> JavaNames.qualified(" "));
		assertEquals("int[][]", JavaNames.type("int[][]"));
		assertThrows(IllegalArgumentException.class, () -> JavaNames.type("java.util.List<String>"));
		assertThrows(IllegalArgumentException.class, () -> JavaExportOptions.defaults("demo.app", "Greeting").withModule("demo.module."));
		assertThrows(NullPointerException.class, () -> JavaExportOptions.defaults("demo.app", "Greeting").withIds(null));
	}

	@Test
	void valuesAndDesignsHaveTheirKindsShape()
	{
		// A sequence needs a non-null element type, a reference needs an id-shaped string, and a
		// MAP given one nil item is refused.
		assertThrows(NullPointerException.class, () -> JavaValue.sequence(JavaValue.Kind.ARRAY, null, List.of()));
		assertThrows(IllegalArgumentException.class, () -> JavaValue.reference("not an id"));
		assertThrows(IllegalArgumentException.class, () -> JavaValue.sequence(JavaValue.Kind.MAP, null, List.of(JavaValue.nil())));
		assertThrows(IllegalArgumentException.class, () -> new JavaValue(JavaValue.Kind.ACCESSOR, "java.lang.String", "getText",
				List.of(), null, null));
		// A root construction that carries its own mutations is refused, as is a plain string in
		// place of a construction.
		JavaValue owned = JavaValue.object("com.alvono.core.Component", List.of(), List.of(JavaMutation.call("setText",
				JavaValue.string("x"))));
		assertThrows(IllegalArgumentException.class, () -> new ComponentDesign("component0", owned, null, null));
		assertThrows(IllegalArgumentException.class, () -> new ComponentDesign("component0", JavaValue.string("x"), null, null));
		ComponentDesign root = new ComponentDesign("component0", JavaValue.construct("com.alvono.core.Component"), null, null);
		assertThrows(IllegalArgumentException.class, () -> new JavaDesign(2, root, List.of()));
	}
}
