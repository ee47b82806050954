package com.calvitra.comment.anchor;

/**
 * The identity of an acronym table row, used to find the matching row without depending on the
 * anchor hash. Consists of (name, paragraphIndex, location).
 */
public record AcronymRowKey(
    String name, Integer paragraphIndex, String location) { }
