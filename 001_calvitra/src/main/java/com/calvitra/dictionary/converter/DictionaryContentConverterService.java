/*
 * Converts dictionary content to and from XML with one shared XmlMapper, configured the same way
 * as the one in DefaultSettingsConverterService. Both readers always build a DictionaryTerms
 * object and return it as DictionaryContent. toXml first normalizes term descriptions in place and
 * then serializes, so the caller's object is changed by the call. Null or blank input gives null
 * in every method.
 */
package com.calvitra.dictionary.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.dataformat.xml.JacksonXmlModule;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.dataformat.xml.ser.ToXmlGenerator;
import com.fasterxml.jackson.module.jakarta.xmlbind.JakartaXmlBindAnnotationModule;
import com.calvitra.service.dictionary.model.DictionaryContent;
import com.calvitra.service.dictionary.model.DictionaryGroup;
import com.calvitra.service.dictionary.model.DictionaryTerm;
import com.calvitra.service.dictionary.model.DictionaryTerms;

import jakarta.xml.bind.DataBindingException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class DictionaryContentConverterService {

	private static final XmlMapper XML_MAPPER;

	static {
		final JacksonXmlModule xmlModule = new JacksonXmlModule();
		xmlModule.setDefaultUseWrapper(false);
		XML_MAPPER = new XmlMapper(xmlModule);
		XML_MAPPER.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		XML_MAPPER.enable(ToXmlGenerator.Feature.WRITE_XML_DECLARATION);
		XML_MAPPER.registerModule(new JakartaXmlBindAnnotationModule());
	}

	/**
	 * Reads from a file and passes IOException straight to the caller, unlike the String overload.
	 */
	public DictionaryContent fromXml(File dictionaryContentXml) throws IOException {
		if (dictionaryContentXml == null) {
			return null;
		}
		// DictionaryTerms is the concrete type bound here, whatever DictionaryContent
		// implementation the caller expects.
		return XML_MAPPER.readValue(dictionaryContentXml, DictionaryTerms.class);
	}

	/**
	 * Null, empty or whitespace-only text returns null, and parse failures are rethrown as
	 * unchecked DataBindingException.
	 */
	public DictionaryContent fromXml(String dictionaryContentXml) {
		if (StringUtils.isBlank(dictionaryContentXml)) {
			return null;
		}
		try {
			return XML_MAPPER.readValue(dictionaryContentXml, DictionaryTerms.class);
		} catch (JsonProcessingException ex) {
			throw new DataBindingException(ex);
		}
	}

	public String toXml(DictionaryContent dictionaryContent) {
		if (dictionaryContent == null) {
			return null;
		}
		try {
			// This mutates the argument before writing it, so descriptions stay empty strings
			// after the call returns.
			normalizeTermDescriptions(dictionaryContent);
			return XML_MAPPER.writeValueAsString(dictionaryContent);
		} catch (final JsonProcessingException ex) {
			throw new DataBindingException(ex);
		}
	}

	/**
	 * Null groups or null term lists are skipped, so only existing terms are touched. For example,
	 * a term with description null becomes "" and one with "abc" keeps "abc".
	 */
	private void normalizeTermDescriptions(DictionaryContent dictionaryContent) {
		if (dictionaryContent.getDictionaryGroups() == null) {
			return;
		}
		for (DictionaryGroup group : dictionaryContent.getDictionaryGroups()) {
			List<DictionaryTerm> terms = group.getDictionaryTerms();
			if (terms == null) {
				continue;
			}
			for (DictionaryTerm term : terms) {
				term.setDescription(term.getDescription() == null ? "" : term.getDescription());
			}
		}
	}

}
