/*
 * Converts DefaultSettings to and from an XML string with one shared XmlMapper, built once in a
 * static block and reused by both methods. The two methods handle missing input the same way: a
 * blank string or a null object gives null. Jackson processing failures come back as an unchecked
 * DataBindingException.
 */
package com.calvitra.dictionary.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.dataformat.xml.JacksonXmlModule;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.dataformat.xml.ser.ToXmlGenerator;
import com.fasterxml.jackson.module.jakarta.xmlbind.JakartaXmlBindAnnotationModule;
import com.calvitra.service.dictionary.model.DefaultSettings;

import jakarta.xml.bind.DataBindingException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class DefaultSettingsConverterService {

	private static final XmlMapper XML_MAPPER;

	static {
		final JacksonXmlModule xmlModule = new JacksonXmlModule();
		// Lists are written as repeated elements with no enclosing wrapper element, and read back
		// in the same form.
		xmlModule.setDefaultUseWrapper(false);
		XML_MAPPER = new XmlMapper(xmlModule);
		// XML elements with no matching property are skipped instead of failing the read.
		XML_MAPPER.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		// Output starts with an XML declaration line.
		XML_MAPPER.enable(ToXmlGenerator.Feature.WRITE_XML_DECLARATION);
		// Lets Jakarta XML Bind annotations on the model classes control element names and
		// structure.
		XML_MAPPER.registerModule(new JakartaXmlBindAnnotationModule());
	}

	public DefaultSettings fromXML(final String databaseString) {
		// Empty, whitespace-only and null strings all return null without calling the mapper.
		if (StringUtils.isBlank(databaseString)) {
			return null;
		}
		try {
			return XML_MAPPER.readValue(databaseString, DefaultSettings.class);
		}
		catch (JsonProcessingException e) {
			// Wraps the checked exception so callers need no throws clause.
			throw new DataBindingException(e);
		}
	}


	public String toXML(final DefaultSettings dictionarySettings) {
		if (dictionarySettings == null) {
			return null;
		}
		try {
			return XML_MAPPER.writeValueAsString(dictionarySettings);
		} catch (final JsonProcessingException ex) {
			throw new DataBindingException(ex);
		}
	}

}
