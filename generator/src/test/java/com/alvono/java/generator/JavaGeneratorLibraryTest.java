/*
 * Exercises the generator as a library: finding it through ServiceLoader, capturing a component
 * tree into a design, generating a factory or subclass source, adding a module descriptor, id
 * policies, annotation-driven and caller-supplied class members, adapters for typed values, design
 * file round trips, and the rules for writing files under an output root. Most tests compile the
 * generated source and compare the rebuilt component's JSON with the original's. The nested
 * classes feed these cases. Base and Card carry snippet annotations, and Card inherits Base's.
 * Sealed is final, and Box holds a measurement property for the adapter tests.
 */
package com.alvono.java.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvono.core.Component;
import com.alvono.core.Page;
import com.alvono.core.base.angular.client.annotations.NgComponent;
import com.alvono.core.base.interfaces.IComponentHierarchyBase;
import com.alvono.core.base.references.CSSReference;
import com.alvono.core.base.references.JavascriptReference;
import com.alvono.core.base.servlets.enumarations.ComponentTypes;
import com.alvono.core.htmlbuilder.css.measurement.MeasurementCSSImpl;
import com.alvono.java.generator.client.JavaClassConfiguration;
import com.alvono.java.generator.client.JavaExportException;
import com.alvono.java.generator.client.JavaExportOptions;
import com.alvono.java.generator.client.JavaExportResult;
import com.alvono.java.generator.client.JavaSourceExporter;
import com.alvono.java.generator.client.annotations.JavaBody;
import com.alvono.java.generator.client.annotations.JavaClassAnnotation;
import com.alvono.java.generator.client.annotations.JavaField;
import com.alvono.java.generator.client.annotations.JavaImplements;
import com.alvono.java.generator.client.annotations.JavaImport;
import com.alvono.java.generator.client.annotations.JavaMethod;
import com.alvono.java.generator.client.annotations.JavaModule;
import com.alvono.java.generator.client.model.ComponentDesign;
import com.alvono.java.generator.client.model.JavaDesign;
import com.alvono.java.generator.client.model.JavaValue;
import com.alvono.java.generator.client.spi.JavaCaptureContext;
import com.alvono.java.generator.client.spi.JavaTypeAdapter;
import com.guicedee.modules.services.jsonrepresentation.IJsonRepresentation;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tools.jackson.databind.json.JsonMapper;
import tools.jackson.databind.node.ObjectNode;

/**
 * The generator's jobs as a library, through JavaGenerator as callers use it.
 */
public class JavaGeneratorLibraryTest
{
	/**
	 * Shared defaults of package demo.app and class Greeting; tests derive variants with
	 * asComponent, withModule or withIds.
	 */
	static final JavaExportOptions OPTIONS = JavaExportOptions.defaults("demo.app", "Greeting");

	@TempDir
	Path dir;

	/**
	 * A component whose subclass carries more snippets, to show superclass entries come first.
	 */
	@JavaImport("java.util.List")
	@JavaBody("component.addClass(\"base\");")
	public static class Base extends Component<IComponentHierarchyBase<?, ?>, Object, Object, Object, Base>
	{
		public Base()
		{
			super("section", ComponentTypes.Div, false);
		}
	}

	/**
	 * Card adds one snippet annotation of each kind on top of Base's import and body. The
	 * annotation test expects Base's body line before Card's, and the imports merged as List, Map,
	 * Set.
	 */
	@NgComponent("app-card")
	@JavaImport("java.util.Map")
	@JavaClassAnnotation("@Deprecated")
	@JavaImplements("java.io.Serializable")
	@JavaField("private final List<String> notes = List.of(\"n\");")
	@JavaMethod("public Map<String, List<String>> notes() { return Map.of(\"notes\", notes); }")
	@JavaBody("component.addClass(\"card\");")
	@JavaModule("java.logging")
	public static class Card extends Base
	{
	}

	/**
	 * Final, so exporting it as a subclass is refused at the root.
	 */
	public static final class Sealed extends Component<IComponentHierarchyBase<?, ?>, Object, Object, Object, Sealed>
	{
		public Sealed()
		{
			super("div", ComponentTypes.Div, false);
		}
	}

	public static class Box extends Component<IComponentHierarchyBase<?, ?>, Object, Object, Object, Box>
	{
		/**
		 * Reachable only through the getter and setter pair, so capture records it as a setWidth
		 * call whose argument is a MeasurementCSSImpl construction.
		 */
		private MeasurementCSSImpl width;

		public Box()
		{
			super("div", ComponentTypes.Div, false);
		}

		public MeasurementCSSImpl getWidth()
		{
			return width;
		}

		public void setWidth(MeasurementCSSImpl width)
		{
			this.width = width;
		}
	}

	/**
	 * A class annotation a caller adds.
	 */
	public @interface Reviewed
	{
		String value();
	}

	/**
	 * Builds measurements as ems of a fixed size, to show which adapter ran.
	 */
	record EmAdapter(int priority) implements JavaTypeAdapter
	{
		/**
		 * Matches only the exact measurement class, not subclasses.
		 */
		@Override
		public boolean supports(Class<?> type)
		{
			return type == MeasurementCSSImpl.class;
		}

		@Override
		public JavaValue construction(Object value, JavaCaptureContext context, String path)
		{
			// Ignores the captured value and always builds 2.0 em, so the output shows whether
			// this adapter won; the double is printed as 2.0d.
			return JavaValue.construct(MeasurementCSSImpl.class.getName(), context.value(2.0, path), JavaValue.string("em"));
		}

		@Override
		public Set<String> handledProperties()
		{
			return Set.of("value", "measurementType");
		}
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	static Component element(String tag, ComponentTypes type, String text)
	{
		// Raw three-argument construction matching the constructor call the generated factory
		// writes for each plain component.
		Component component = new Component(tag, type, false);
		component.setText(text);
		return component;
	}

	/**
	 * div#main.card > (p > span), p
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	static Component tree()
	{
		// Four components in depth-first order: the root, the first paragraph, its span and the
		// second paragraph. Only the root gets an explicit id.
		Component root = element("div", ComponentTypes.Div, "Hello");
		Component first = element("p", ComponentTypes.Paragraph, "First");
		first.add(element("span", ComponentTypes.Span, "inner"));
		root.add(first);
		root.add(element("p", ComponentTypes.Paragraph, "Second"));
		root.setID("main");
		root.addClass("card");
		return root;
	}

	@Test
	void serviceLoaderFindsTheGeneratorThatCapturesAndGenerates()
	{
		// In a named module, ServiceLoader needs the caller to declare use of the service, so the
		// use is added at run time before loading.
		getClass().getModule().addUses(JavaSourceExporter.class);
		JavaSourceExporter exporter = ServiceLoader.load(JavaSourceExporter.class).findFirst().orElseThrow();
		assertInstanceOf(JavaGenerator.class, exporter);
		JavaDesign design = exporter.capture(tree(), OPTIONS);
		ComponentDesign root = design.root();
		// Ids follow a depth-first walk: the span under the first child is component2, ahead of
		// the second child, component3.
		assertEquals(List.of("component0", "component1", "component2", "component3"), List.of(root.id(),
				root.children().get(0).id(), root.children().get(0).children().get(0).id(), root.children().get(1).id()));
		String source = exporter.generate(design, OPTIONS).javaSource();
		assertTrue(source.contains("public final class Greeting {"), source);
		// Each component becomes a local named by its captured id in the factory body, indented
		// eight spaces.
		assertTrue(source.contains("public static Component create() {\n        var component0 = new Component(\"div\", "
				+ "ComponentTypes.Div, false);\n"), source);
	}

	@Test
	void asComponentExtendsTheRootTypeAndRefusesWhatItCannotExtend() throws Exception
	{
		// asComponent makes the root the class itself. Its construction becomes the super call and
		// component0 aliases this, so later mutations apply to the new instance.
		JavaExportResult result = new JavaGenerator().export(tree(), OPTIONS.asComponent());
		assertTrue(result.javaSource().contains("public class Greeting extends Component {\n    public Greeting() {\n"
				+ "        super(\"div\", ComponentTypes.Div, false);\n        var component0 = this;\n"), result.javaSource());
		Object rebuilt = GeneratedSources.compile(result, "demo.app.Greeting").getConstructor().newInstance();
		JsonMapper mapper = IJsonRepresentation.getObjectMapper();
		ObjectNode expected = (ObjectNode) mapper.readTree(GeneratedSources.json(tree()));
		// The rebuilt object is a Greeting, so its componentClass differs from the original's; the
		// expected tree is patched with that one field before comparing.
		assertEquals(expected.put("componentClass", "demo.app.Greeting"), mapper.readTree(GeneratedSources.json(rebuilt)));

		assertTrue(assertThrows(JavaExportException.class, () -> new JavaGenerator().export(new Sealed(), OPTIONS.asComponent()))
				.getMessage().startsWith("root: Root type cannot be exported as a concrete subclass"));
		// Here the root's constructor references another component. Java lets no statement run
		// before super, so component1 could not be built first, and the generator refuses.
		ComponentDesign other = new ComponentDesign("component1", JavaValue.construct(Component.class.getName(),
				JavaValue.string("p"), JavaValue.nil(), JavaValue.bool(false)), List.of(), List.of());
		JavaDesign needsOther = new JavaDesign(1, new ComponentDesign("component0", JavaValue.construct(Component.class.getName(),
				JavaValue.reference("component1"), JavaValue.nil(), JavaValue.bool(false)), List.of(), List.of()), List.of(), List.of(other));
		assertEquals("root: Subclass super constructor cannot reference another component", assertThrows(JavaExportException.class,
				() -> new JavaGenerator().generate(needsOther, OPTIONS.asComponent())).getMessage());
	}

	@Test
	void withModuleAddsADescriptorRequiringTheDiscoveredModules() throws Exception
	{
		// withModule adds module-info.java as a separate file beside the class. For this plain
		// tree the only required module is the framework core, and the class source stays free of
		// module text.
		JavaExportResult result = new JavaGenerator().export(tree(), OPTIONS.withModule("demo.app"));
		assertEquals(List.of("com.alvono.core"), result.requiredModules());
		assertEquals(JavaSourceWriter.HEADER + "module demo.app {\n    requires com.alvono.core;\n    exports demo.app;\n}\n",
				result.files().get("module-info.java"));
		assertFalse(result.javaSource().contains("module "));
		// With the descriptor present, GeneratedSources compiles on the module path, so the
		// requires line must be enough for the class to compile.
		GeneratedSources.compile(result, "demo.app.Greeting");
	}

	@Test
	void idPolicyDecidesWhichIdsAreSet()
	{
		// The default policy writes only the root's explicit main id. PRESERVE_ALL writes one
		// setID per component, four here, and the root still gets main.
		String explicit = new JavaGenerator().export(tree(), OPTIONS).javaSource();
		assertEquals(List.of("component0.setID(\"main\");"), explicit.lines().map(String::strip).filter(l -> l.contains("setID")).toList());
		String all = new JavaGenerator().export(tree(), OPTIONS.withIds(JavaExportOptions.IdPolicy.PRESERVE_ALL)).javaSource();
		assertEquals(4, all.lines().filter(l -> l.contains(".setID(\"")).count(), all);
		assertTrue(all.contains("component0.setID(\"main\");"), all);
	}

	@Test
	void annotationsAndCallerConfigurationLandInTheClass() throws Exception
	{
		// The first six lists carry imports, class annotations, interfaces, fields, methods and
		// body lines, and the last is empty. Each caller entry lands after those from the Base and
		// Card annotations.
		JavaClassConfiguration extra = new JavaClassConfiguration(List.of("java.util.Set"), List.of("@com.alvono.java.generator.JavaGeneratorLibraryTest.Reviewed(\"extra\")"),
				List.of("java.lang.Cloneable"), List.of("private final Set<String> tags = Set.of();"),
				List.of("public Set<String> tags() { return tags; }"), List.of("component.addClass(\"extra\");"), List.of());
		JavaExportResult result = new JavaGenerator().export(new Card(), OPTIONS.asComponent(), extra);
		String source = result.javaSource();
		assertTrue(source.contains("import java.util.List;\nimport java.util.Map;\nimport java.util.Set;\n"), source);
		// Class annotations come in annotation order, then caller order, with the
		// suppress-warnings line last before the declaration; interfaces appear by simple name.
		assertTrue(source.contains("@Deprecated\n@com.alvono.java.generator.JavaGeneratorLibraryTest.Reviewed(\"extra\")\n@SuppressWarnings({\"rawtypes\", \"unchecked\"})\n"
				+ "public class Greeting extends Card implements Serializable, Cloneable {\n"
				+ "\n    private final List<String> notes = List.of(\"n\");\n"
				+ "\n    private final Set<String> tags = Set.of();\n"), source);
		// Body snippets run against a local named component aliased to component0: the superclass
		// entry first, then the subclass's, then the caller's. Methods follow the constructor.
		assertTrue(source.contains("        var component = component0;\n        component.addClass(\"base\");\n"
				+ "        component.addClass(\"card\");\n        component.addClass(\"extra\");\n    }\n"
				+ "\n    public Map<String, List<String>> notes() { return Map.of(\"notes\", notes); }\n"
				+ "\n    public Set<String> tags() { return tags; }\n}\n"), source);
		// The JavaModule annotation adds java.logging to the required modules even though no
		// descriptor is requested.
		assertTrue(result.requiredModules().contains("java.logging"), result.requiredModules().toString());
		Component<?, ?, ?, ?, ?> rebuilt = (Component<?, ?, ?, ?, ?>) GeneratedSources.compile(result, "demo.app.Greeting")
				.getConstructor().newInstance();
		// The rebuilt instance's classes show that each body snippet ran, in that order.
		assertEquals(List.of("base", "card", "extra"), List.copyOf(rebuilt.getClasses()));

		// From the JSON document the class stays final with no superclass, so the caller's body
		// line lands in the factory just before the return.
		String fromJson = new JavaGenerator().exportJson(JavaGeneratorBootstrapTest.readmeJson(), OPTIONS, extra).javaSource();
		assertTrue(fromJson.contains("@com.alvono.java.generator.JavaGeneratorLibraryTest.Reviewed(\"extra\")\n@SuppressWarnings({\"rawtypes\", \"unchecked\"})\n"
				+ "public final class Greeting implements Cloneable {\n"), fromJson);
		assertTrue(fromJson.contains("        var component = component0;\n        component.addClass(\"extra\");\n"
				+ "        return component0;\n"), fromJson);
	}

	@Test
	void rootClassDesignAnnotationsAreWrittenOnSubclassOutput()
	{
		JavaDesign design = new JavaGenerator().capture(new Card(), OPTIONS);
		// Capture keeps the root class's NgComponent annotation in the design. Subclass output
		// writes it with named-value syntax, and factory output leaves it off.
		assertEquals(List.of(NgComponent.class.getName()), design.annotations().stream().map(a -> a.type()).toList());
		assertTrue(new JavaGenerator().generate(design, OPTIONS.asComponent()).javaSource()
				.contains("\n@NgComponent(value = \"app-card\")\n@Deprecated\n"));
		assertFalse(new JavaGenerator().generate(design, OPTIONS).javaSource().contains("@NgComponent"));
	}

	@Test
	void coreTypesAreCapturedAndRebuilt() throws Exception
	{
		// A Page with options, a child Box and two resource references covers nested objects and
		// types that a plain tree lacks.
		Page page = new Page();
		page.getOptions().setAuthor("Ada");
		Box box = new Box();
		box.setWidth(new MeasurementCSSImpl(12.5, "px"));
		page.add(box);
		page.addCssReference(new CSSReference("site", "1.0", "css/site.css", null, 1));
		page.addJavaScriptReference(new JavascriptReference("app", null, "js/app.js", "https://cdn.example.org/app.js", 2));
		JavaExportResult result = new JavaGenerator().export(page, OPTIONS);
		String source = result.javaSource();
		// The options object is reached through a cast local instead of being constructed. Its
		// author is first set to an empty string, then read back as component2 so that later lines
		// treat it as a component.
		assertTrue(source.contains("        var component0 = new Page();\n        var component1 = new Box();\n"
				+ "        var exportValue0 = (PageOptions) ((component0).getOptions());\n"
				+ "        exportValue0.setAuthor(\"\");\n"
				+ "        var component2 = (Component) ((exportValue0).getAuthor());\n"), source);
		// Double literals carry a d suffix so they compile as doubles.
		assertTrue(source.contains("component1.setWidth(new MeasurementCSSImpl(12.5d, \"px\"));"), source);
		Page rebuilt = (Page) GeneratedSources.compile(result, "demo.app.Greeting").getMethod("create").invoke(null);
		assertEquals(GeneratedSources.json(page), GeneratedSources.json(rebuilt));
		assertEquals(Map.of("name", "author", "content", "Ada"), rebuilt.getOptions().getAuthor().getAttributes());
		// Beyond JSON equality, the typed width value survives the round trip as 12.5.
		assertEquals(12.5, ((Box) rebuilt.getChildren().getFirst()).getWidth().value());
	}

	@Test
	void callerAdaptersTakePrecedenceByPriority()
	{
		// EmAdapter at priority 0 wins and prints 2.0 em. At -200 another handler wins and the
		// original 12.5 px comes back. Two adapters at the same priority fail as ambiguous,
		// reported at root.width.
		Box box = new Box();
		box.setWidth(new MeasurementCSSImpl(12.5, "px"));
		assertTrue(new JavaGenerator(List.of(new EmAdapter(0))).export(box, OPTIONS).javaSource()
				.contains("component0.setWidth(new MeasurementCSSImpl(2.0d, \"em\"));"));
		assertTrue(new JavaGenerator(List.of(new EmAdapter(-200))).export(box, OPTIONS).javaSource()
				.contains("component0.setWidth(new MeasurementCSSImpl(12.5d, \"px\"));"));
		assertEquals("root.width: Ambiguous adapters for " + MeasurementCSSImpl.class.getName() + " at priority 0",
				assertThrows(JavaExportException.class, () -> new JavaGenerator(List.of(new EmAdapter(0), new EmAdapter(0)))
						.export(box, OPTIONS)).getMessage());
	}

	@Test
	void designIoWritesAndReadsAnEqualDesign() throws IOException
	{
		// Page options and a child Card give the design nested values and annotations, and
		// equality after reading rests on the design's equals.
		Page page = new Page();
		page.getOptions().setAuthor("Ada");
		page.add(new Card());
		JavaDesign design = new JavaGenerator().capture(page, OPTIONS);
		Path file = dir.resolve("design.json");
		JavaDesignIO.write(design, file);
		assertEquals(design, JavaDesignIO.read(file));
	}

	@Test
	void exportFilesOverwriteOnlyWhenAskedAndStayUnderTheRoot() throws IOException
	{
		JavaExportResult result = new JavaGenerator().export(tree(), OPTIONS);
		Path target = dir.resolve("demo/app/Greeting.java");
		Files.createDirectories(target.getParent());
		Files.writeString(target, "old");
		// OVERWRITE replaces the existing file and returns the paths written, here only the class
		// source.
		assertEquals(List.of(target), JavaExportFiles.write(result, dir, JavaExportFiles.ExistingFiles.OVERWRITE));
		assertEquals(result.javaSource(), Files.readString(target));

		// Entries that climb out of the root, directly or through a later .., are refused under
		// every existing-file policy before anything is written.
		for (String escaping : new String[]{"../Greeting.java", "demo/../../Greeting.java"})
		{
			JavaExportResult outside = new JavaExportResult(result.design(), Map.of(escaping, "x"), List.of());
			for (JavaExportFiles.ExistingFiles policy : JavaExportFiles.ExistingFiles.values())
			{
				assertTrue(assertThrows(IOException.class, () -> JavaExportFiles.write(outside, dir.resolve("root"), policy))
						.getMessage().startsWith("Output path escapes source root"));
			}
		}
		Path linked = dir.resolve("linked");
		Files.createDirectories(linked.resolve("demo"));
		// A symbolic link on the path is refused under every policy, so nothing reaches the
		// earlier output through the linked directory; the original file is then checked
		// unchanged.
		Files.createSymbolicLink(linked.resolve("demo/app"), dir.resolve("demo/app"));
		for (JavaExportFiles.ExistingFiles policy : JavaExportFiles.ExistingFiles.values())
		{
			assertTrue(assertThrows(IOException.class, () -> JavaExportFiles.write(result, linked, policy))
					.getMessage().startsWith("Output paths cannot traverse symbolic links"));
		}
		assertEquals(result.javaSource(), Files.readString(target));
	}
}
