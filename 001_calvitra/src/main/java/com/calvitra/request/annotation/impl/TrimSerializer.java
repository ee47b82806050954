/*
 * Turns a JSON string value into a Java String without its leading and trailing whitespace, and
 * rejects any other token type.
 */
package com.calvitra.request.annotation.impl;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class TrimSerializer extends JsonDeserializer<String> {

  public static final String NOT_VALID_FIELD_MSG = "@Trim can only be used for String values";

  @Override
  public String deserialize(final JsonParser jp, final DeserializationContext ctxt) throws IOException {
    final JsonToken jsonToken = jp.getCurrentToken();

    // Numbers, booleans, objects and arrays fail here with an IOException instead of being
    // coerced, so 42 is rejected.
    if (jsonToken != JsonToken.VALUE_STRING) {
      throw new IOException(NOT_VALID_FIELD_MSG);
    }

    // String.trim removes characters up to U+0020 at both ends, so "\t ab " becomes "ab" and an
    // all-blank value becomes an empty string.
    return jp.getValueAsString().trim();
  }
}
