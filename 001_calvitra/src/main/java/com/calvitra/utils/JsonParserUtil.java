/*
 * Converts between JSON text and Java objects with Jackson, through static helpers, a configurable
 * Builder and instance methods for callers that inject this Spring component. Each call or Builder
 * creates its own ObjectMapper, so no mapper settings are shared between calls. The write paths
 * wrap Jackson failures in JsonBuilderException, while the static read methods let Jackson's
 * exceptions propagate.
 */
package com.calvitra.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.calvitra.exception.JsonBuilderException;

import java.io.File;
import java.io.IOException;

import org.springframework.stereotype.Component;

@Component
public class JsonParserUtil {

    // Static JSON → Object

    public static <T> Object readFromFile(File file, Class<T> clazz) throws IOException {
        // findAndRegisterModules adds every Jackson module found on the classpath, such as Java
        // time support.
        ObjectMapper mapper = new ObjectMapper();
        mapper.findAndRegisterModules();
        return mapper.readValue(file, clazz);
    }

    public static <T> Object readFromString(String string, Class<T> clazz) throws JsonProcessingException {
        // A null string gives null instead of an exception; an empty string still goes to Jackson.
        if (string == null) return null;
        ObjectMapper mapper = new ObjectMapper();
        mapper.findAndRegisterModules();
        return mapper.readValue(string, clazz);
    }

    // Static Object → JSON; the single-argument overload excludes default values

    public static String writeFromObject(Object obj, boolean excludeDefaults) throws JsonBuilderException {
        if (obj == null) throw new JsonBuilderException("Null object passed to parser");

        // The time and Optional modules are registered explicitly, so they apply even if the
        // classpath scan finds neither.
        ObjectMapper mapper = new ObjectMapper()
                .registerModules(new JavaTimeModule(), new Jdk8Module());
        mapper.findAndRegisterModules();

        if (excludeDefaults) {
            // NON_DEFAULT omits properties equal to their type's default, so an int field holding
            // 0 or a null field does not appear in the output.
            mapper.setSerializationInclusion(JsonInclude.Include.NON_DEFAULT);
        }

        try {
            return mapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new JsonBuilderException("Error converting object to JSON : " + e.getMessage());
        }
    }

    /**
     * Passes true, so default-valued properties are dropped.
     */
    public static String writeFromObject(Object obj) throws JsonBuilderException {
        return writeFromObject(obj, true);
    }

    // Builder for customising serialization
    public static class Builder {

        /**
         * excludeDefaults and pretty change this one mapper, so their settings add up and apply to
         * every later writeFromObject call on the same Builder.
         */
        private final ObjectMapper mapper = new ObjectMapper();

        public Builder() {
            this.mapper.findAndRegisterModules();
        }

        public Builder excludeDefaults() {
            this.mapper.setSerializationInclusion(JsonInclude.Include.NON_DEFAULT);
            return this;
        }

        public Builder pretty() {
            this.mapper.enable(SerializationFeature.INDENT_OUTPUT);
            return this;
        }

        public String writeFromObject(Object obj) throws JsonBuilderException {
            if (obj == null) {
                throw new JsonBuilderException("Null object passed to parser");
            }
            try {
                return mapper.writeValueAsString(obj);
            } catch (JsonProcessingException e) {
                throw new JsonBuilderException("Error converting object to JSON : " + e.getMessage());
            }
        }
    }

    // EXPOSING INSTANCE METHODS FOR OBJECT -> JSON AND VICE-VERSA CONVERSION

    public String toJson(Object o) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.findAndRegisterModules();
            // Unlike the static writer, a null o is not rejected here; Jackson writes it as
            // "null".
            return mapper.writeValueAsString(o);
        } catch (JsonProcessingException e) {
            throw new JsonBuilderException("Error converting object to JSON : " + e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T fromJson(String s, Class clazz) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.findAndRegisterModules();
            // The cast to T is unchecked, so if T does not match clazz the ClassCastException
            // appears at the caller's assignment.
            return (T) mapper.readValue(s, clazz);
        } catch (JsonProcessingException e) {
            throw new JsonBuilderException("Error converting JSON to object : " + e.getMessage());
        }
    }
}
