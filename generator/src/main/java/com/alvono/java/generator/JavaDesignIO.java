/*
 * Round-trips a captured JavaDesign through JSON with one shared, default-configured Jackson
 * mapper. read and write go through the string methods using UTF-8, so a written design reads back
 * through fromJson.
 */
package com.alvono.java.generator;

import com.alvono.java.generator.client.model.JavaDesign;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import tools.jackson.databind.json.JsonMapper;

/**
 * Reads and writes the captured Java source DOM.
 */
public final class JavaDesignIO
{
    /**
     * Built once and shared by all calls; a Jackson mapper that is no longer being configured may
     * be used from several threads at once.
     */
    private static final JsonMapper MAPPER = JsonMapper.builder().build();

    private JavaDesignIO()
    {
    }

    /**
     * Serializes a captured design as newline-terminated pretty-printed JSON.
     *
     * @param design
     *         design to serialize
     * @return JSON document with one trailing newline
     */
    public static String toJson(JavaDesign design)
    {
        // The appended newline makes written files end with a line break, and fromJson accepts the
        // text with or without it.
        return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(design) + "\n";
    }

    /**
     * Parses a Java source DOM document.
     *
     * @param json
     *         document text
     * @return parsed design
     */
    public static JavaDesign fromJson(String json)
    {
        // Jackson 3 signals malformed or mismatched JSON with unchecked exceptions, so no checked
        // exception is declared here.
        return MAPPER.readValue(json, JavaDesign.class);
    }

    /**
     * Reads a Java source DOM document from a file.
     *
     * @param path
     *         input file
     * @return parsed design
     * @throws IOException
     *         when the file cannot be read
     */
    public static JavaDesign read(Path path) throws IOException
    {
        return fromJson(Files.readString(path, StandardCharsets.UTF_8));
    }

    /**
     * Writes a Java source DOM document as UTF-8.
     *
     * @param design
     *         design to persist
     * @param path
     *         output file
     * @throws IOException
     *         when writing fails
     */
    public static void write(JavaDesign design, Path path) throws IOException
    {
        Files.writeString(path, toJson(design), StandardCharsets.UTF_8);
    }
}
