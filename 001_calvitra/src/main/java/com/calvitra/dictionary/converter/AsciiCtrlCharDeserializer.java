/*
 * Jackson deserializer that reads the current token with getValueAsString and returns it after
 * passing it through XMLUtils.removeAsciiControlCharacters.
 */
package com.calvitra.dictionary.converter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.calvitra.utils.XMLUtils;

import java.io.IOException;

public class AsciiCtrlCharDeserializer extends JsonDeserializer<String> {

	@Override
	public String deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		return XMLUtils.removeAsciiControlCharacters(jp.getValueAsString());
	}
}
