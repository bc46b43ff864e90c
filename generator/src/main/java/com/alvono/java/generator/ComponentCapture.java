/*
 * Walks a component tree by reflection and records it as a JavaDesign: a model of the constructor
 * calls and mutation calls that would rebuild each component. capture first gives every component
 * in the tree an identity-based id. It then builds one ComponentDesign per node, and finally
 * appends any components that reference() discovered outside the tree during that walk. Each node
 * records its construction, core collections and properties, the remaining bean fields, adapter
 * mutations, and then maps and classes, always in that order. value() turns arbitrary objects into
 * JavaValue trees, and every failure is a JavaExportException carrying the path of the offending
 * state.
 */
package com.alvono.java.generator;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alvono.core.Component;
import com.alvono.core.base.ComponentBase;
import com.alvono.core.base.interfaces.IComponentHierarchyBase;
import com.alvono.core.base.servlets.enumarations.ComponentTypes;
import com.alvono.java.generator.client.JavaClassConfiguration;
import com.alvono.java.generator.client.JavaExportException;
import com.alvono.java.generator.client.JavaExportOptions;
import com.alvono.java.generator.client.model.ComponentDesign;
import com.alvono.java.generator.client.model.JavaAnnotation;
import com.alvono.java.generator.client.model.JavaDesign;
import com.alvono.java.generator.client.model.JavaMutation;
import com.alvono.java.generator.client.model.JavaValue;
import com.alvono.java.generator.client.spi.JavaCaptureContext;
import com.alvono.java.generator.client.spi.JavaTypeAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.RecordComponent;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.Period;
import java.time.Year;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.UUID;

import tools.jackson.databind.introspect.AnnotatedField;

/**
 * Acts as the capture context handed to adapters, so their calls to value, reference and field
 * share this instance's id table and stacks. None of the identity tables is ever cleared, so each
 * instance keeps the ids from every earlier capture.
 */
final class ComponentCapture implements JavaCaptureContext
{
	/**
	 * Registration order matters: when more than one adapter supports a type, the first match in
	 * this list is used.
	 */
	private final List<JavaTypeAdapter> adapters;
	private final JavaExportOptions options;
	/**
	 * Keyed by identity, so two equal but distinct components get separate ids; ids are
	 * "component0", "component1", and so on, in indexing order.
	 */
	private final IdentityHashMap<Object, String> componentIds = new IdentityHashMap<>();
	/**
	 * Holds the non-component objects that value() is converting right now, so a value that
	 * contains itself is reported instead of recursing forever.
	 */
	private final IdentityHashMap<Object, Boolean> valueStack = new IdentityHashMap<>();
	/**
	 * Components reached only through a reference; they are captured after the root under the
	 * paths "references[i]".
	 */
	private final List<IComponentHierarchyBase<?, ?>> referencedComponents = new ArrayList<>();
	/**
	 * Maps a component held in another object's field to an accessor expression on that owner;
	 * construction() returns it in place of a constructor call.
	 */
	private final IdentityHashMap<Object, JavaValue> ownedConstructions = new IdentityHashMap<>();
	/**
	 * Non-component values whose construction was an accessor, so components owned by them can be
	 * reached through the same accessor.
	 */
	private final IdentityHashMap<Object, JavaValue> receivers = new IdentityHashMap<>();
	/**
	 * The component whose node is being built; construction() may pass it to a one-argument
	 * constructor of the object it is creating.
	 */
	private Object owner;

	ComponentCapture(List<JavaTypeAdapter> adapters, JavaExportOptions options)
	{
		this.adapters = adapters;
		this.options = options;
	}

	JavaDesign capture(IComponentHierarchyBase<?, ?> root)
	{
		// Indexing must come before node(), so that reference() finds ids for in-tree components
		// instead of treating them as external and capturing them twice.
		index(root, "root", Collections.newSetFromMap(new IdentityHashMap<>()));
		ComponentDesign capturedRoot = node(root, "root");
		List<ComponentDesign> definitions = new ArrayList<>();
		// The size is re-read on every pass because capturing a referenced component can call
		// reference() and append further components to this list.
		for (int i = 0; i < referencedComponents.size(); i++)
		{
			definitions.add(node(referencedComponents.get(i), "references[" + i + "]"));
		}
		// Annotations and class configuration are read from the root's class only.
		return new JavaDesign(JavaDesign.CURRENT_VERSION, capturedRoot, annotations(root.getClass()), definitions, JavaClassConfiguration.from(root.getClass()));
	}

	/**
	 * Numbers components depth-first in pre-order. For example, a root with two children, the
	 * first of which has one child, gives root component0, first child component1, grandchild
	 * component2 and second child component3. The ancestors set holds only the current path and
	 * detects cycles. componentIds detects a node shared by two parents. The cycle check runs
	 * first, because an ancestor is also already present in componentIds.
	 */
	private void index(IComponentHierarchyBase<?, ?> component, String path, Set<Object> ancestors)
	{
		if (ancestors.contains(component))
		{
			throw fail(path, "A component hierarchy cycle cannot be exported");
		}
		if (componentIds.containsKey(component))
		{
			throw fail(path, "A component appears under more than one parent");
		}
		// The id is taken from the size before insertion, which keeps ids dense and unique.
		componentIds.put(component, "component" + componentIds.size());
		ancestors.add(component);
		int i = 0;
		for (Object child : children(component, path))
		{
			if (child instanceof IComponentHierarchyBase<?, ?> hierarchy)
			{
				index(hierarchy, path + ".children[" + i++ + "]", ancestors);
			}
			else
			{
				throw fail(path + ".children[" + i + "]", "Child is not a component hierarchy");
			}
		}
		// Removed on the way back up, so ancestors always holds exactly the current path.
		ancestors.remove(component);
	}

	/**
	 * Builds the design for one node. The previous owner is restored in the finally block, so
	 * nested nodes set their own owner and the outer value survives even when an exception is
	 * thrown.
	 */
	private ComponentDesign node(IComponentHierarchyBase<?, ?> component, String path)
	{
		Object previousOwner = owner;
		owner = component;
		try
		{
			JavaTypeAdapter adapter = adapter(component.getClass(), path);
			JavaValue construction = construction(component, adapter, path);
			List<JavaMutation> mutations = coreState(component, path);
			// Properties the adapter declares as handled are left out of the bean pass, so the
			// adapter alone produces their mutations.
			mutations.addAll(beanMutations(component, adapter == null ? Set.of()
																		 : adapter.handledProperties(), path));
			if (adapter != null)
			{
				mutations.addAll(adapter.mutations(component, this, path));
			}
			// Runs after the adapter mutations, so attribute, style and option maps and CSS
			// classes are always applied last.
			finishState(component, mutations, path);
			List<ComponentDesign> children = new ArrayList<>();
			int i = 0;
			for (Object child : children(component, path))
			{
				// The cast relies on index() having already thrown for any non-component child of
				// an indexed node.
				children.add(node((IComponentHierarchyBase<?, ?>) child, path + ".children[" + i++ + "]"));
			}
			return new ComponentDesign(componentIds.get(component), construction, mutations, children);
		}
		finally
		{
			owner = previousOwner;
		}
	}

	/**
	 * Finds the adapters whose supports() accepts the type. Ambiguity is judged only on the first
	 * two matches in list order: equal priorities fail, and otherwise the first match wins.
	 * Returns null when no adapter matches.
	 */
	private JavaTypeAdapter adapter(Class<?> type, String path)
	{
		List<JavaTypeAdapter> matches = adapters.stream().filter(a -> a.supports(type)).toList();
		if (matches.size() > 1 && matches.get(0).priority() == matches.get(1).priority())
		{
			throw fail(path, "Ambiguous adapters for " + type.getName() + " at priority "
							 + matches.getFirst().priority());
		}
		return matches.isEmpty() ? null : matches.getFirst();
	}

	/**
	 * Decides how to construct the object, trying these options in order: an accessor recorded for
	 * owned components, the adapter, the exact Component class with tag/type/inline-closing
	 * arguments, a public ComponentTypes constructor, a public no-arg constructor, and finally a
	 * single public one-argument constructor that accepts the current owner. If none of these
	 * applies, it fails.
	 */
	private JavaValue construction(Object source, JavaTypeAdapter adapter, String path)
	{
		if (ownedConstructions.containsKey(source))
		{
			return ownedConstructions.get(source);
		}
		if (adapter != null)
		{
			return Objects.requireNonNull(adapter.construction(source, this, path), "Adapter construction");
		}
		Class<?> type = source.getClass();
		publicType(type, path);
		// Exact class match only, so subclasses of Component fall through to the constructor
		// probes below.
		if (type == Component.class)
		{
			Component<?, ?, ?, ?, ?> component = (Component<?, ?, ?, ?, ?>) source;
			return JavaValue.construct(type.getCanonicalName(),
					value(component.getTag(), path + ".tag"),
					value(component.getComponentType(), path + ".componentType"),
					value(component.getInlineClosingTag(), path + ".inlineClosingTag"));
		}
		if (source instanceof ComponentBase<?> component)
		{
			try
			{
				// Used only as an existence test; a NoSuchMethodException falls through to the
				// no-arg probe.
				type.getConstructor(ComponentTypes.class);
				return JavaValue.construct(type.getCanonicalName(),
						value(component.getComponentType(), path + ".componentType"));
			}
			catch (NoSuchMethodException ignored)
			{
			}
		}
		try
		{
			type.getConstructor();
			return JavaValue.construct(type.getCanonicalName());
		}
		catch (NoSuchMethodException ignored)
		{
			// The owner is never passed to itself. The choice is made only when exactly one public
			// one-argument constructor accepts it, and that constructor gets the owner as a
			// component reference.
			if (owner != null && source != owner)
			{
				List<Constructor<?>> candidates = Arrays.stream(type.getConstructors()).filter(c -> c.getParameterCount() == 1 &&
																									c.getParameterTypes()[0].isInstance(owner)).toList();
				if (candidates.size() == 1)
				{
					return JavaValue.construct(type.getCanonicalName(), reference(owner, path));
				}
			}
			throw fail(path, "No public reconstruction constructor for " + type.getName() +
							 "; register a JavaTypeAdapter");
		}
	}

	/**
	 * Records the fixed state of ComponentBase instances; other objects get an empty list. The
	 * live children list is only emptied here, because children are recorded as separate
	 * ComponentDesigns.
	 */
	private List<JavaMutation> coreState(Object source, String path)
	{
		List<JavaMutation> result = new ArrayList<>();
		if (!(source instanceof ComponentBase<?>))
		{
			return result;
		}
		if (source instanceof IComponentHierarchyBase<?, ?>)
		{
			result.add(JavaMutation.on("getChildren", "clear"));
		}
		// Reference, feature, event, query and variable collections are copied before the scalar
		// properties.
		for (String accessor : List.of("getThemes", "getCssReferences", "getJavascriptReferences",
				"getFeatures", "getEvents", "getQueries", "getVariables"))
		{
			copyCollection(source, accessor, result, path);
		}
		// Each property needs both a public getter and a matching setter. The value is read
		// straight from the field named with a lowercase first letter, so "NewLineForRawText" is
		// read from newLineForRawText without calling the getter. An absent or null field gives a
		// typed null for object parameters and nothing at all for primitive ones.
		for (String property : List.of("Text", "Tiny", "Tag", "ClosingTag", "NewLineForRawText",
				"NewLineForClosingTag", "RenderTextBeforeChildren", "RenderTag", "RenderChildren",
				"RenderIDAttribute", "InvertColonRender", "CssName", "Name", "Priority",
				"SortOrder", "RenderAfterLoad", "JavascriptRenderedElsewhere"))
		{
			Method getter = getter(source.getClass(), property);
			// The setter is looked up by the getter's return type, so a property whose getter is
			// missing is skipped.
			Method setter = setter(source.getClass(), "set" + property, getter == null ? null : getter.getReturnType());
			if (getter != null && setter != null)
			{
				String field = Character.toLowerCase(property.charAt(0)) + property.substring(1);
				Object propertyValue = existingField(source, field, path);
				if (propertyValue != null)
				{
					result.add(JavaMutation.call(setter.getName(), value(propertyValue, path + "." + property)));
				}
				else if (!setter.getParameterTypes()[0].isPrimitive())
				{
					result.add(JavaMutation.call(setter.getName(),
							JavaValue.typedNull(getter.getReturnType().getCanonicalName())));
				}
			}
		}
		// Looks up a method under this exact name; when present, its result drives
		// setRenderIDAttribute below.
		Method renderIdGetter = method(source.getClass(), "isRenderIDAttibute");
		Method idGetter = getter(source.getClass(), "ID");
		Object attributes = existingField(source, "attributes", path);
		// PRESERVE_ALL copies whatever the ID getter returns. Any other policy records an id only
		// when the attributes map already holds a String under "id".
		if (options.idPolicy() == JavaExportOptions.IdPolicy.PRESERVE_ALL && idGetter != null)
		{
			result.add(JavaMutation.call("setID", value(invoke(idGetter, source, path + ".id"), path + ".id")));
		}
		else if (attributes instanceof Map<?, ?> map && map.get("id") instanceof String)
		{
			result.add(JavaMutation.call("setID", value(map.get("id"), path + ".id")));
		}
		if (renderIdGetter != null)
		{
			result.add(JavaMutation.call("setRenderIDAttribute",
					value(invoke(renderIdGetter, source, path + ".renderId"), path + ".renderId")));
		}
		Object css = existingField(source, "css", path);
		if (css != null)
		{
			result.add(JavaMutation.call("setCss", value(css, path + ".css")));
		}
		copyMap(source, "getCssTypeHashMap", result, path);
		// A linked component is recorded as a reference, which indexes it and captures it later if
		// it lies outside the tree.
		Method componentGetter = getter(source.getClass(), "Component");
		if (componentGetter != null)
		{
			Object component = invoke(componentGetter, source, path + ".component");
			if (component != null)
			{
				result.add(JavaMutation.call("setComponent", reference(component, path + ".component")));
			}
		}
		return result;
	}

	/**
	 * Emits the map and class state that must follow every other mutation of a ComponentBase.
	 */
	private void finishState(Object source, List<JavaMutation> result, String path)
	{
		if (!(source instanceof ComponentBase<?>))
		{
			return;
		}
		for (String accessor : List.of("getAttributes", "getStyles", "getOverrideAttributes", "getOption",
				"getProperties", "getJsonObjects"))
		{
			copyMap(source, accessor, result, path);
		}
		copyCollection(source, "getClasses", result, path);
	}

	/**
	 * Derives the field name by dropping "get" and lowering the next letter, so
	 * "getCssTypeHashMap" reads cssTypeHashMap; "getOption" is the one exception and reads
	 * options. A public no-arg accessor must exist. A null field yields only a clear, and a
	 * non-Map field yields nothing.
	 */
	private void copyMap(Object source, String accessor, List<JavaMutation> target, String path)
	{
		Method getter = method(source.getClass(), accessor);
		if (getter == null)
		{
			return;
		}
		String field = switch (accessor)
		{
			case "getOption" -> "options";
			default -> Character.toLowerCase(accessor.charAt(3)) + accessor.substring(4);
		};
		Object map = existingField(source, field, path);
		if (map == null)
		{
			target.add(JavaMutation.on(accessor, "clear"));
			return;
		}
		if (!(map instanceof Map<?, ?> entries))
		{
			return;
		}
		target.add(JavaMutation.on(accessor, "clear"));
		// Entries pass through sortedEntries, so unordered maps produce the same mutation order on
		// every run.
		for (Map.Entry<?, ?> entry : sortedEntries(entries))
		{
			target.add(JavaMutation.on(accessor, "put",
					value(entry.getKey(), path + "." + accessor + ".key"),
					value(entry.getValue(), path + "." + accessor + "[" + entry.getKey() + "]")));
		}
	}

	/**
	 * Uses the same field-name rule as copyMap. The named collections replay through their adder
	 * method, for example getClasses becomes addClass(x). Any other collection uses
	 * accessor().add(x), for example getQueries().add(x).
	 */
	private void copyCollection(Object source, String accessor, List<JavaMutation> target, String path)
	{
		Method getter = method(source.getClass(), accessor);
		if (getter == null)
		{
			return;
		}
		String field = Character.toLowerCase(accessor.charAt(3)) + accessor.substring(4);
		Object collection = existingField(source, field, path);
		if (collection == null)
		{
			target.add(JavaMutation.on(accessor, "clear"));
			return;
		}
		if (!(collection instanceof Collection<?> values))
		{
			return;
		}
		target.add(JavaMutation.on(accessor, "clear"));
		int i = 0;
		String adder = switch (accessor)
		{
			case "getEvents" -> "addEvent";
			case "getFeatures" -> "addFeature";
			case "getThemes" -> "addTheme";
			case "getClasses" -> "addClass";
			case "getCssReferences" -> "addCssReference";
			case "getJavascriptReferences" -> "addJavaScriptReference";
			default -> null;
		};
		// Sets without a defined order are sorted first, so the replay order is deterministic.
		for (Object item : ordered(values))
		{
			JavaValue captured = value(item, path + "." + accessor + "[" + i++ + "]");
			target.add(adder == null ? JavaMutation.on(accessor, "add", captured)
									 : JavaMutation.call(adder, captured));
		}
	}

	private List<JavaMutation> beanMutations(Object source, Set<String> handled, String path)
	{
		List<JavaMutation> result = new ArrayList<>();
		for (Field field : beanFields(source.getClass()))
		{
			JsonIgnore ignore = field.getAnnotation(JsonIgnore.class);
			if (handled.contains(field.getName()) || ignore != null && ignore.value())
			{
				continue;
			}
			String name = field.getName();
			if (field.getDeclaringClass().getName().equals("com.alvono.core.Page") &&
				name.equals("pageInitialized"))
			{
				continue;
			}
			// For example, field "title" looks for getTitle or isTitle and for setTitle taking the
			// field's type.
			String capitalized = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			Method getter = getter(source.getClass(), capitalized);
			Object fieldValue = readField(field, source, path + "." + name);
			Method setter = setter(source.getClass(), "set" + capitalized, field.getType());
			if (setter != null)
			{
				result.add(JavaMutation.call(setter.getName(),
						fieldValue == null ? JavaValue.typedNull(field.getType().getCanonicalName())
										   : value(fieldValue, path + "." + name)));
				continue;
			}
			if (fieldValue instanceof Map<?, ?> map)
			{
				if (getter == null)
				{
					throw fail(path + "." + name, "Collection has no public accessor; register a JavaTypeAdapter");
				}
				result.add(JavaMutation.on(getter.getName(), "clear"));
				for (Map.Entry<?, ?> entry : sortedEntries(map))
				{
					result.add(JavaMutation.on(getter.getName(), "put",
							value(entry.getKey(), path), value(entry.getValue(), path + "." + name)));
				}
			}
			else if (fieldValue instanceof Collection<?> collection)
			{
				if (getter == null)
				{
					throw fail(path + "." + name, "Collection has no public accessor; register a JavaTypeAdapter");
				}
				result.add(JavaMutation.on(getter.getName(), "clear"));
				for (Object item : ordered(collection))
				{
					result.add(JavaMutation.on(getter.getName(), "add", value(item, path + "." + name)));
				}
			}
			else if (fieldValue instanceof IComponentHierarchyBase<?, ?> && getter != null)
			{
				JavaValue receiver = componentIds.containsKey(source) ? JavaValue.reference(
						componentIds.get(source)) : receivers.get(source);
				if (receiver == null)
				{
					throw fail(path + "." + name, "Constructor-owned component needs a stable owner accessor or adapter");
				}
				receiver = CoreTypeAdapter.prepareOwnedReceiver(source, name, receiver);
				JavaValue owned = JavaValue.accessor(fieldValue.getClass().getCanonicalName(), receiver,
						getter.getName());
				// The first accessor recorded for an object wins; a second, different accessor for
				// the same object fails.
				JavaValue previous = ownedConstructions.putIfAbsent(fieldValue, owned);
				if (previous != null && !previous.equals(owned))
				{
					throw fail(path + "." + name, "Conflicting ownership accessors for a component");
				}
				// Indexes the owned component so its node is captured; its construction() then
				// returns the accessor recorded above.
				reference(fieldValue, path + "." + name);
			}
			else if (fieldValue != null || field.getType().isPrimitive())
			{
				throw fail(path + "." + name, "State has no public setter; register a JavaTypeAdapter for " +
											  source.getClass().getName());
			}
		}
		return result;
	}

	/**
	 * Returns the id of a known component. An unknown one is indexed together with its subtree and
	 * queued in referencedComponents, and it is captured after the root. Any non-component fails.
	 */
	@Override
	public JavaValue reference(Object component, String path)
	{
		String id = componentIds.get(component);
		if (id == null)
		{
			if (!(component instanceof IComponentHierarchyBase<?, ?> hierarchy))
			{
				throw fail(path, "Not a component reference");
			}
			index(hierarchy, path, Collections.newSetFromMap(new IdentityHashMap<>()));
			referencedComponents.add(hierarchy);
			id = componentIds.get(component);
		}
		return JavaValue.reference(id);
	}

	/**
	 * Reads a declared field of any visibility, searching superclasses, for adapters; unlike
	 * existingField it fails when no class declares the name.
	 */
	@Override
	public Object field(Object source, String name, String path)
	{
		Class<?> type = source.getClass();
		while (type != null)
		{
			try
			{
				return readField(type.getDeclaredField(name), source, path);
			}
			catch (NoSuchFieldException ignored)
			{
				type = type.getSuperclass();
			}
		}
		throw fail(path, "No field named " + name + " on " + source.getClass().getName());
	}

	/**
	 * The order of the checks matters. Components become references rather than inline values.
	 * Scalars are kept as text with their kind. Well-known value types are rebuilt from their
	 * string form. Everything else goes through adapters, arrays, maps, collections and records,
	 * and finally the same construction and mutation passes used for components.
	 */
	@Override
	public JavaValue value(Object source, String path)
	{
		if (source == null)
		{
			return JavaValue.nil();
		}
		if (source instanceof IComponentHierarchyBase<?, ?>)
		{
			return reference(source, path);
		}
		if (source instanceof String string)
		{
			return JavaValue.string(string);
		}
		if (source instanceof Boolean bool)
		{
			return JavaValue.bool(bool);
		}
		if (source instanceof Byte)
		{
			return JavaValue.scalar(JavaValue.Kind.BYTE, source.toString());
		}
		if (source instanceof Short)
		{
			return JavaValue.scalar(JavaValue.Kind.SHORT, source.toString());
		}
		if (source instanceof Integer)
		{
			return JavaValue.scalar(JavaValue.Kind.INTEGER, source.toString());
		}
		if (source instanceof Long)
		{
			return JavaValue.scalar(JavaValue.Kind.LONG, source.toString());
		}
		if (source instanceof Float)
		{
			return JavaValue.scalar(JavaValue.Kind.FLOAT, source.toString());
		}
		if (source instanceof Double)
		{
			return JavaValue.scalar(JavaValue.Kind.DOUBLE, source.toString());
		}
		if (source instanceof Character character)
		{
			return JavaValue.scalar(JavaValue.Kind.CHARACTER, character.toString());
		}
		// getDeclaringClass rather than getClass, because constants with their own bodies are
		// instances of anonymous subclasses.
		if (source instanceof Enum<?> enumeration)
		{
			return new JavaValue(JavaValue.Kind.ENUM, enumeration.getDeclaringClass().getCanonicalName(),
					enumeration.name(), null, null, null);
		}
		if (source instanceof Class<?> type)
		{
			return new JavaValue(JavaValue.Kind.CLASS, type.getCanonicalName(), null, null, null, null);
		}
		if (source instanceof Annotation annotation)
		{
			List<JavaValue.Entry> members = new ArrayList<>();
			// Members are sorted by name so the output order does not depend on reflection order.
			for (Method member : Arrays.stream(annotation.annotationType().getDeclaredMethods())
			                           .sorted(Comparator.comparing(Method::getName)).toList())
			{
				members.add(new JavaValue.Entry(JavaValue.string(member.getName()),
						value(invoke(member, annotation, path + "." + member.getName()), path + "." + member.getName())));
			}
			return new JavaValue(JavaValue.Kind.ANNOTATION, annotation.annotationType()
					.getCanonicalName(), null, null, members, null);
		}
		if (source instanceof BigDecimal || source instanceof BigInteger)
		{
			return JavaValue.construct(source.getClass().getCanonicalName(), JavaValue.string(source.toString()));
		}
		if (source instanceof UUID)
		{
			return JavaValue.staticCall("java.util.UUID", "fromString", JavaValue.string(source.toString()));
		}
		if (source instanceof URI)
		{
			return JavaValue.staticCall("java.net.URI", "create", JavaValue.string(source.toString()));
		}
		// ZoneOffset is a subclass of ZoneId, so it must be tested first or offsets would be
		// rebuilt through ZoneId.of.
		if (source instanceof ZoneOffset)
		{
			return JavaValue.staticCall("java.time.ZoneOffset", "of", JavaValue.string(source.toString()));
		}
		if (source instanceof ZoneId)
		{
			return JavaValue.staticCall("java.time.ZoneId", "of", JavaValue.string(source.toString()));
		}
		// Each of these types is rebuilt with parse() on its toString() text.
		if (source instanceof Instant || source instanceof LocalDate || source instanceof LocalTime ||
			source instanceof LocalDateTime || source instanceof OffsetTime || source instanceof OffsetDateTime ||
			source instanceof ZonedDateTime || source instanceof Year || source instanceof YearMonth ||
			source instanceof MonthDay || source instanceof Duration || source instanceof Period)
		{
			return JavaValue.staticCall(source.getClass().getCanonicalName(), "parse", JavaValue.string(source.toString()));
		}
		// Exact class only; subclasses of Date go on to the generic path. The time in milliseconds
		// becomes a LONG scalar argument.
		if (source.getClass() == Date.class)
		{
			return JavaValue.construct("java.util.Date", value(((Date) source).getTime(), path));
		}
		if (source instanceof StringBuilder || source instanceof StringBuffer)
		{
			return JavaValue.construct(source.getClass().getCanonicalName(), JavaValue.string(source.toString()));
		}
		// put returns the previous mapping, so a non-null result means this object is already
		// being converted further up the stack. The entry is removed in the finally block, so the
		// same object appearing twice in sibling positions is converted twice and not treated as a
		// cycle.
		if (valueStack.put(source, Boolean.TRUE) != null)
		{
			throw fail(path, "Cyclic non-component value; provide an adapter or remove the cycle");
		}
		try
		{
			Class<?> type = source.getClass();
			JavaTypeAdapter adapter = adapter(type, path);
			if (adapter == null && type.isArray())
			{
				List<JavaValue> elements = new ArrayList<>();
				for (int i = 0; i < Array.getLength(source); i++)
				{
					elements.add(value(Array.get(source, i), path + "[" + i + "]"));
				}
				return JavaValue.sequence(JavaValue.Kind.ARRAY, type.getComponentType()
																	.getCanonicalName(), elements);
			}
			if (adapter == null && source instanceof Map<?, ?> map)
			{
				// Only the TreeMap type name is recorded, so a custom comparator cannot be
				// reproduced; other maps carry no type hint.
				if (map instanceof SortedMap<?, ?> sorted && sorted.comparator() != null)
				{
					throw fail(path, "A sorted map with a custom comparator requires an adapter");
				}
				List<JavaValue.Entry> entries = new ArrayList<>();
				for (Map.Entry<?, ?> entry : sortedEntries(map))
				{
					entries.add(new JavaValue.Entry(value(entry.getKey(), path + ".key"),
							value(entry.getValue(), path + ".value")));
				}
				return new JavaValue(JavaValue.Kind.MAP, map instanceof SortedMap ? "java.util.TreeMap" : null, null, null,
						entries, null);
			}
			if (adapter == null && source instanceof Collection<?> collection)
			{
				if (collection instanceof SortedSet<?> sorted && sorted.comparator() != null)
				{
					throw fail(path, "A sorted set with a custom comparator requires an adapter");
				}
				List<JavaValue> elements = new ArrayList<>();
				int i = 0;
				for (Object item : ordered(collection))
				{
					elements.add(value(item, path + "[" + i++ + "]"));
				}
				// Type hints are TreeSet for sorted sets and LinkedList for linked lists; any
				// other collection gets none.
				String collectionType = collection instanceof SortedSet ? "java.util.TreeSet" :
				                        collection instanceof LinkedList ? "java.util.LinkedList" : null;
				return JavaValue.sequence(source instanceof Set ? JavaValue.Kind.SET : JavaValue.Kind.LIST, collectionType,
						elements);
			}
			// Record values are rebuilt with their canonical constructor, with arguments in
			// component order.
			if (adapter == null && type.isRecord())
			{
				publicType(type, path);
				List<JavaValue> args = new ArrayList<>();
				for (RecordComponent field : type.getRecordComponents())
				{
					args.add(value(invoke(field.getAccessor(), source, path + "." + field.getName()),
							path + "." + field.getName()));
				}
				return JavaValue.object(type.getCanonicalName(), args, List.of());
			}
			JavaValue constructor = construction(source, adapter, path);
			if (constructor.kind() == JavaValue.Kind.ACCESSOR)
			{
				// Remembered so that components owned by this value can be reached through the
				// same accessor chain in beanMutations.
				receivers.put(source, constructor);
			}
			List<JavaMutation> mutations = coreState(source, path);
			mutations.addAll(beanMutations(source, adapter == null ? Set.of() : adapter.handledProperties(), path));
			if (adapter != null)
			{
				mutations.addAll(adapter.mutations(source, this, path));
			}
			finishState(source, mutations, path);
			// The construction's own mutations are placed before every state mutation.
			mutations.addAll(0, constructor.mutations());
			return new JavaValue(constructor.kind(), constructor.type(), constructor.text(), constructor.values(),
					constructor.entries(), mutations);
		}
		finally
		{
			valueStack.remove(source);
		}
	}

	/**
	 * Keeps only annotations whose type lies in that package prefix. Members are stored by name in
	 * a TreeMap, and the result is sorted by annotation type, so the output is deterministic.
	 */
	private List<JavaAnnotation> annotations(Class<?> type)
	{
		List<JavaAnnotation> result = new ArrayList<>();
		for (Annotation annotation : type.getDeclaredAnnotations())
		{
			if (annotation.annotationType().getName().startsWith("com.alvono.core.base.angular.client.annotations."))
			{
				Map<String, JavaValue> members = new TreeMap<>();
				for (Method member : annotation.annotationType().getDeclaredMethods())
				{
					Object memberValue = invoke(member, annotation, "annotations." + member.getName());
					members.put(member.getName(), value(memberValue, "annotations." + member.getName()));
				}
				result.add(new JavaAnnotation(annotation.annotationType().getCanonicalName(), members));
			}
		}
		return result.stream().sorted(Comparator.comparing(JavaAnnotation::type)).toList();
	}

	/**
	 * Uses Jackson's AnnotatedField with fixAccess(true) to read private fields. A
	 * RuntimeException, such as a module refusing access, is rethrown with a hint naming the
	 * package to open.
	 */
	private static Object readField(Field field, Object source, String path)
	{
		try
		{
			AnnotatedField accessor = new AnnotatedField(null, field, null);
			accessor.fixAccess(true);
			return accessor.getValue(source);
		}
		catch (RuntimeException cause)
		{
			throw new JavaExportException(path, "Cannot inspect state; open " +
												field.getDeclaringClass().getPackageName() +
												" to tools.jackson.databind or provide a JavaTypeAdapter that handles this field", cause);
		}
	}

	/**
	 * Walks up the superclasses, and the first class declaring the name wins, so a subclass field
	 * shadows its parent's. It returns null both when the field is absent and when its value is
	 * null.
	 */
	private static Object existingField(Object source, String name, String path)
	{
		Class<?> type = source.getClass();
		while (type != null)
		{
			try
			{
				return readField(type.getDeclaredField(name), source, path + "." + name);
			}
			catch (NoSuchFieldException ignored)
			{
				type = type.getSuperclass();
			}
		}
		return null;
	}

	/**
	 * For ComponentBase the children field is read directly rather than through getChildren; a
	 * missing or null field means no children.
	 */
	private static List<?> children(IComponentHierarchyBase<?, ?> source, String path)
	{
		if (source instanceof ComponentBase<?>)
		{
			Object children = existingField(source, "children", path);
			return children == null ? List.of() : (List<?>) children;
		}
		return source.getChildren();
	}

	/**
	 * Fields of the class and its superclasses, stopping before Object, excluding static,
	 * transient and synthetic ones. Subclasses are visited first, so putIfAbsent keeps the
	 * subclass field when a name is shadowed. Classes whose name starts with the given prefix
	 * contribute nothing. The TreeMap makes the result name-ordered.
	 */
	private static List<Field> beanFields(Class<?> type)
	{
		Map<String, Field> fields = new TreeMap<>();
		for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass())
		{
			if (current.getName().startsWith("com.alvono.core.base.Component"))
			{
				continue;
			}
			for (Field field : current.getDeclaredFields())
			{
				if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()) && !field.isSynthetic())
				{
					fields.putIfAbsent(field.getName(), field);
				}
			}
		}
		return List.copyOf(fields.values());
	}

	/**
	 * LinkedHashMap and SortedMap keep their own iteration order; any other map is sorted by the
	 * scalarOrder of its keys.
	 */
	private static List<? extends Map.Entry<?, ?>> sortedEntries(Map<?, ?> map)
	{
		ArrayList<? extends Map.Entry<?, ?>> entries = new ArrayList<>(map.entrySet());
		if (!(map instanceof LinkedHashMap<?, ?>) && !(map instanceof SortedMap<?, ?>))
		{
			entries.sort(Comparator.comparing(entry -> scalarOrder(entry.getKey())));
		}
		return entries;
	}

	/**
	 * Lists, linked sets and sorted sets keep their order; other sets are sorted by scalarOrder.
	 */
	private static Collection<?> ordered(Collection<?> values)
	{
		if (values instanceof Set<?> && !(values instanceof LinkedHashSet) && !(values instanceof SortedSet<?>))
		{
			ArrayList<?> sorted = new ArrayList<>(values);
			sorted.sort(Comparator.comparing(ComponentCapture::scalarOrder));
			return sorted;
		}
		return values;
	}

	/**
	 * Produces a sort key of class name, colon and value. For example, Integer 10 gives
	 * "java.lang.Integer:10" and Integer 9 gives "java.lang.Integer:9", so 10 sorts before 9
	 * because the comparison is by text. Mixed types group by class name, and null gives "" and
	 * sorts first. Non-scalar items fail.
	 */
	private static String scalarOrder(Object value)
	{
		if (value == null)
		{
			return "";
		}
		if (!(value instanceof String) && !(value instanceof Number) && !(value instanceof Boolean) &&
		    !(value instanceof Character) && !(value instanceof Enum<?>))
		{
			throw fail("collection", "Unordered collections with complex keys/items need an ordered collection or adapter");
		}
		return value.getClass().getName() + ":" + value;
	}

	/**
	 * Tries get plus the property name. For names ending in "Meta" it also tries the name without
	 * that ending, so "TitleMeta" falls back to getTitle. Last it tries is plus the property name.
	 */
	private static Method getter(Class<?> type, String property)
	{
		Method get = method(type, "get" + property);
		if (get == null && property.endsWith("Meta"))
		{
			get = method(type, "get" + property.substring(0, property.length() - 4));
		}
		return get != null ? get : method(type, "is" + property);
	}

	/**
	 * Public methods only, inherited ones included; returns null when absent.
	 */
	private static Method method(Class<?> type, String name)
	{
		try
		{
			return type.getMethod(name);
		}
		catch (NoSuchMethodException ignored)
		{
			return null;
		}
	}

	/**
	 * Tries an exact parameter match first. Failing that, it takes any public non-bridge
	 * one-argument method with that name whose parameter, after boxing, accepts the given type;
	 * for example, an int field matches setX(Integer) or setX(Number). Ties are broken by
	 * toGenericString order, so the choice is stable.
	 */
	private static Method setter(Class<?> type, String name, Class<?> parameter)
	{
		if (parameter == null)
		{
			return null;
		}
		try
		{
			return type.getMethod(name, parameter);
		}
		catch (NoSuchMethodException ignored)
		{
			return Arrays.stream(type.getMethods())
			             .filter(m -> m.getName().equals(name) && m.getParameterCount() == 1 &&
			                          !m.isBridge() && boxed(m.getParameterTypes()[0])
					             .isAssignableFrom(boxed(parameter))).sorted(Comparator.comparing(Method::toGenericString))
			             .findFirst().orElse(null);
		}
	}

	/**
	 * Maps primitives to their wrapper classes; reference types come back unchanged.
	 */
	private static Class<?> boxed(Class<?> type)
	{
		if (!type.isPrimitive())
		{
			return type;
		}
		return Map.<Class<?>, Class<?>>of(boolean.class, Boolean.class, byte.class, Byte.class, short.class, Short.class,
				int.class, Integer.class, long.class, Long.class, float.class, Float.class,
				double.class, Double.class, char.class, Character.class).getOrDefault(type, type);
	}

	/**
	 * A missing method fails with the path. Reflection errors, including a getter that throws, are
	 * wrapped with the method name.
	 */
	private static Object invoke(Method method, Object source, String path)
	{
		if (method == null)
		{
			throw fail(path, "No public state accessor");
		}
		try
		{
			return method.invoke(source);
		}
		catch (ReflectiveOperationException cause)
		{
			throw new JavaExportException(path, "Cannot read " + method.getName(), cause);
		}
	}

	/**
	 * The type and every enclosing class must be public and have a canonical name; anonymous and
	 * local classes have none and are rejected.
	 */
	static void publicType(Class<?> type, String path)
	{
		for (Class<?> current = type; current != null; current = current.getEnclosingClass())
		{
			if (!Modifier.isPublic(current.getModifiers()) || current.getCanonicalName() == null)
			{
				throw fail(path, "Exported types must be public named classes: " + type.getName());
			}
		}
	}

	/**
	 * Builds the exception but does not throw it, so callers write "throw fail(...)".
	 */
	private static JavaExportException fail(String path, String message)
	{
		return new JavaExportException(path, message);
	}

}
