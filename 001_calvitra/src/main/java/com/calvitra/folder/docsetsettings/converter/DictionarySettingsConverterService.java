/*
 * Serializes DictionarySettings to an XML string with one statically configured Jackson XmlMapper
 * that every call shares. Null input yields null. Jackson processing failures are rethrown as the
 * unchecked DataBindingException.
 */
package com.calvitra.folder.docsetsettings.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.dataformat.xml.JacksonXmlModule;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.dataformat.xml.ser.ToXmlGenerator;
import com.fasterxml.jackson.module.jakarta.xmlbind.JakartaXmlBindAnnotationModule;
import com.calvitra.folder.docsetsettings.model.DictionarySettings;

import jakarta.xml.bind.DataBindingException;

import org.springframework.stereotype.Service;

@Service
public class DictionarySettingsConverterService {

    /**
     * Configured once in the static block and then only used for writing, so concurrent calls can
     * share it.
     */
    private static final XmlMapper XML_MAPPER;

    static {
        JacksonXmlModule xmlModule = new JacksonXmlModule();
        // Collections are written as repeated elements with no enclosing wrapper element, unless a
        // model annotation asks for one.
        xmlModule.setDefaultUseWrapper(false);
        XML_MAPPER = new XmlMapper(xmlModule);
        // Affects only reading XML, which this class does not do.
        XML_MAPPER.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        XML_MAPPER.enable(ToXmlGenerator.Feature.WRITE_XML_DECLARATION);
        // Lets Jakarta XML Binding annotations on the model control element and attribute names.
        XML_MAPPER.registerModule(new JakartaXmlBindAnnotationModule());
    }

    public String toXml(DictionarySettings dictionarySettings) {
        if (dictionarySettings == null)
            return null;

        try {
            return XML_MAPPER.writeValueAsString(dictionarySettings);
        } catch (JsonProcessingException ex) {
            throw new DataBindingException(ex);
        }
    }
}
