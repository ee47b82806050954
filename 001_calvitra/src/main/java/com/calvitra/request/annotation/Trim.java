/*
 * Marks a String field or parameter so Jackson reads it through TrimSerializer, which strips
 * surrounding whitespace; JacksonAnnotationsInside lets the bundled annotations apply as one.
 */
package com.calvitra.request.annotation;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.calvitra.request.annotation.impl.TrimSerializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is needed so Jackson can find the annotation by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@JacksonAnnotationsInside
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(using = TrimSerializer.class)
public @interface Trim {
}
