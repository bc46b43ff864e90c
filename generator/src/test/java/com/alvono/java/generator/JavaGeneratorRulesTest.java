package com.alvono.java.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alvono.core.Component;
import com.alvono.core.base.interfaces.IComponentHierarchyBase;
import com.alvono.core.base.servlets.enumarations.ComponentTypes;
import com.alvono.java.generator.client.JavaExportException;
import com.alvono.java.generator.client.JavaExportOptions;
import com.alvono.java.generator.client.model.ComponentDesign;
import com.alvono.java.generator.client.model.JavaDesign;
import com.alvono.java.generator.client.model.JavaMutation;
import com.alvono.java.generator.client.model.JavaValue;

import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/**
 * The rules capture and generation rest on: what they refuse, and literals that must come back
 * exactly.
 */
public class JavaGeneratorRulesTest
{
	static final JavaExportOptions OPTIONS = JavaExportOptions.defaults("demo.app", "Greeting");

	public static class Listing extends Component<IComponentHierarchyBase<?, ?>, Object, Object, Object, Listing>
	{
		private List<Object> items = new ArrayList<>();

		public Listing()
		{
			super("ul", ComponentTypes.Div, false);
		}

		public List<Object> getItems()
		{
			return items;
		}

		public void setItems(List<Object> items)
		{
			this.items = items;
		}
	}

	public static class Secret extends Component<IComponentHierarchyBase<?, ?>, Object, Object, Object, Secret>
	{
		private String secret = "kept";

		public Secret()
		{
			super("div", ComponentTypes.Div, false);
		}
	}

	public static class Labelled extends Component<IComponentHierarchyBase<?, ?>, Object, Object, Object, Labelled>
	{
		public Labelled(String label)
		{
			super("label", ComponentTypes.Span, false);
		}
	}

	@SuppressWarnings("rawtypes")
	static Component div()
	{
		return new Component("div", ComponentTypes.Div, false);
	}

	static ComponentDesign node(String id, JavaValue construction, List<JavaMutation> mutations, ComponentDesign... children)
	{
		return new ComponentDesign(id, construction, mutations, List.of(children));
	}

	static JavaValue component(JavaValue tag)
	{
		return JavaValue.construct(Component.class.getName(), tag, JavaValue.nil(), JavaValue.bool(false));
	}

	static String refusal(Supplier<?> export)
	{
		return assertThrows(JavaExportException.class, export::get).getMessage();
	}

	@Test
	@SuppressWarnings({"rawtypes", "unchecked"})
	void cyclesAreRefused()
	{
		Component a = div();
		Component b = div();
		a.add(b);
		b.add(a);
		assertEquals("root.children[0].children[0]: A component hierarchy cycle cannot be exported",
				refusal(() -> new JavaGenerator().capture(a, OPTIONS)));

		Listing listing = new Listing();
		listing.getItems().add(listing.getItems());
		assertEquals("root.items[0]: Cyclic non-component value; provide an adapter or remove the cycle",
				refusal(() -> new JavaGenerator().capture(listing, OPTIONS)));

		JavaDesign constructors = new JavaDesign(1, node("component0", component(JavaValue.string("div")), List.of()), List.of(),
				List.of(node("component1", component(JavaValue.reference("component2")), List.of()),
						node("component2", component(JavaValue.reference("component1")), List.of())));
		assertEquals("component1: Cyclic constructor references", refusal(() -> new JavaGenerator().generate(constructors, OPTIONS)));
	}

	@Test
	@SuppressWarnings({"rawtypes", "unchecked"})
	void sharedChildrenAndDuplicateIdsAreRefused()
	{
		Component root = div();
		Component other = div();
		Component shared = div();
		root.add(shared);
		root.add(other);
		other.add(shared);
		assertEquals("root.children[1].children[0]: A component appears under more than one parent",
				refusal(() -> new JavaGenerator().capture(root, OPTIONS)));

		JavaDesign duplicate = new JavaDesign(node("component0", component(JavaValue.string("div")), List.of(),
				node("component0", component(JavaValue.string("p")), List.of())));
		assertEquals("component0: Duplicate component identifier", refusal(() -> new JavaGenerator().generate(duplicate, OPTIONS)));
	}

	@Test
	void unresolvedReferencesAreRefused()
	{
		JavaDesign design = new JavaDesign(node("component0", component(JavaValue.string("div")),
				List.of(JavaMutation.call("setText", JavaValue.reference("component7")))));
		assertEquals("component7: Unresolved component reference", refusal(() -> new JavaGenerator().generate(design, OPTIONS)));
	}

	@Test
	void stateWithNoWayBackIsRefused()
	{
		assertEquals("root.secret: State has no public setter; register a JavaTypeAdapter for " + Secret.class.getName(),
				refusal(() -> new JavaGenerator().capture(new Secret(), OPTIONS)));
		assertEquals("root: No public reconstruction constructor for " + Labelled.class.getName() + "; register a JavaTypeAdapter",
				refusal(() -> new JavaGenerator().capture(new Labelled("name"), OPTIONS)));
		Listing listing = new Listing();
		listing.getItems().add(new HashSet<>(List.of(new StringBuilder("a"), new StringBuilder("b"))));
		assertEquals("collection: Unordered collections with complex keys/items need an ordered collection or adapter",
				refusal(() -> new JavaGenerator().capture(listing, OPTIONS)));
		JavaDesign badLiteral = new JavaDesign(node("component0", component(JavaValue.scalar(JavaValue.Kind.INTEGER, "x")), List.of()));
		assertEquals("literal: Invalid INTEGER literal", refusal(() -> new JavaGenerator().generate(badLiteral, OPTIONS)));
	}

	@Test
	@SuppressWarnings("unchecked")
	void literalsComeBackExactly() throws Exception
	{
		String text = "quote \" apostrophe ' back \\ line\n tab\t bell\u0007 del\u007f emoji \uD83D\uDE00 lone \uD800 end";
		Map<Object, Object> map = new LinkedHashMap<>();
		map.put("key \"1\"", List.of('\'', '"', '\n'));
		map.put(null, Double.NaN);
		List<Object> items = new ArrayList<>(Arrays.asList(text, 1, -2L, 3.5f, Double.NEGATIVE_INFINITY, (byte) -5, (short) 6,
				'\\', true, null, new BigDecimal("1.50"), UUID.fromString("123e4567-e89b-12d3-a456-426614174000"),
				LocalDate.of(2026, 12, 16), new Date(12345L), ComponentTypes.Span, Thread.State.NEW, RetentionPolicy.RUNTIME,
				String.class, map));
		Listing listing = new Listing();
		listing.setText(text);
		listing.getAttributes().put("data-\"x\"", text);
		listing.setItems(items);
		Listing rebuilt = (Listing) GeneratedSources.compile(new JavaGenerator().export(listing, OPTIONS), "demo.app.Greeting")
				.getMethod("create").invoke(null);
		assertEquals(text, rebuilt.getText());
		assertEquals(listing.getAttributes(), rebuilt.getAttributes());
		assertEquals(items, rebuilt.getItems());
	}
}
