/*
 * Adapts five exact core classes for capture. A page becomes a no-argument construction and its
 * options become an accessor call on the owning page. Measurements and CSS or JavaScript
 * references become constructor calls built from their fields. prepareOwnedReceiver separately
 * seeds a page-options receiver with one setter call chosen by field name, and JavaGenerator
 * always adds this adapter at priority -100.
 */
package com.alvono.java.generator;

import com.alvono.core.Page;
import com.alvono.core.PageOptions;
import com.alvono.core.generics.WebReference;
import com.alvono.core.htmlbuilder.css.measurement.MeasurementCSSImpl;
import com.alvono.java.generator.client.model.JavaMutation;
import com.alvono.java.generator.client.model.JavaValue;
import com.alvono.java.generator.client.spi.JavaCaptureContext;
import com.alvono.java.generator.client.spi.JavaTypeAdapter;

import java.util.List;
import java.util.Set;

/**
 * Converts the core page objects, measurement value holders and resolved web
 * references into native construction values.
 */
public final class CoreTypeAdapter implements JavaTypeAdapter
{
    /**
     * Returns the receiver unchanged for anything but PageOptions and for unmapped fields. For
     * example, field "author" maps to setAuthor, so the copy carries the single mutation
     * setAuthor(""). The copy keeps the receiver's kind, type, text, values and entries.
     */
    static JavaValue prepareOwnedReceiver(Object source, String field, JavaValue receiver)
    {
        if (!(source instanceof PageOptions))
        {
            return receiver;
        }
        String setter = switch(field)
        {
            case "descriptionMeta" -> "setDescription";
            case "applicationNameMeta" -> "setApplicationNameMeta";
            case "author" -> "setAuthor";
            case "generatorMeta" -> "setGenerator";
            case "keywordsMeta" -> "setKeywords";
            case "favIconLink" -> "setFavIcon";
            default -> null;
        };
        JavaMutation initial = setter == null
                ? null
                : JavaMutation.call(setter, JavaValue.string(""));
        // httpEquivMeta has no case in the switch, so it would be null there; here it gets
        // setCompatibilityMode with the Edge enum constant instead.
        if (field.equals("httpEquivMeta"))
        {
            initial = JavaMutation.call("setCompatibilityMode", new JavaValue(
                    JavaValue.Kind.ENUM,
                    "com.alvono.core.base.client.InternetExplorerCompatibilityMode",
                    "Edge", null, null, null));
        }
        return initial == null ? receiver : new JavaValue(
                receiver.kind(), receiver.type(), receiver.text(), receiver.values(),
                receiver.entries(), List.of(initial));
    }

    @Override
    public boolean supports(Class<?> type)
    {
        // Matches exact classes only, so subclasses are not supported; the two reference types are
        // compared by class name rather than by class literal.
        return type == Page.class
                       || type == PageOptions.class
                       || type == MeasurementCSSImpl.class
                       || type.getName().equals("com.alvono.core.base.references.CSSReference")
                       || type.getName().equals("com.alvono.core.base.references.JavascriptReference");
    }

    @Override
    public int priority()
    {
        // JavaGenerator sorts adapters by descending priority, so this one comes after every
        // adapter with a priority above -100.
        return -100;
    }

    @Override
    public Set<String> handledProperties()
    {
        return Set.of("value", "measurementType", "localReference", "remoteReference", "htmlVersion", "pageInitialized");
    }

    @Override
    public JavaValue construction(Object source, JavaCaptureContext context, String path)
    {
        if (source.getClass() == Page.class)
        {
            return JavaValue.construct(Page.class.getCanonicalName());
        }
        if (source.getClass() == PageOptions.class)
        {
            Object page = context.field(source, "page", path + ".page");
            return JavaValue.accessor(PageOptions.class.getCanonicalName(),
                    context.reference(page, path), "getOptions");
        }
        if (source instanceof MeasurementCSSImpl measurement)
        {
            return JavaValue.construct(source.getClass().getCanonicalName(),
                    context.value(measurement.value(), path + ".value"),
                    context.value(context.field(measurement, "measurementType", path + ".measurementType"), path + ".measurementType"));
        }
        // Any source that is not one of the three classes above is cast to WebReference, and
        // supports admits only the two reference types besides them.
        WebReference<?> reference = (WebReference<?>)source;
        // Name and the local and remote references become plain string literals, while version and
        // sort order go through context.value with their own sub-paths.
        return JavaValue.construct(source.getClass().getCanonicalName(),
                JavaValue.string(reference.getName()),
                context.value(reference.getVersion(), path + ".version"),
                JavaValue.string(reference.getLocalReference()),
                JavaValue.string(reference.getRemoteReference()),
                context.value(reference.getSortOrder(), path + ".sortOrder"));
    }
}
