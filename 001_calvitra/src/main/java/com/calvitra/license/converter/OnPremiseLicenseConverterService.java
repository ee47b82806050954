/*
 * Reads and writes license XML as CalviTraLicense objects through one static XmlMapper, built once
 * in the static initializer and shared by every call. The bean is registered only when
 * OnPremiseModeCondition matches. Null input, or blank text, returns null instead of failing. The
 * String overloads rethrow Jackson failures as unchecked DataBindingException, while the File
 * reader lets IOException reach the caller.
 */
package com.calvitra.license.converter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.dataformat.xml.JacksonXmlModule;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.dataformat.xml.ser.ToXmlGenerator;
import com.fasterxml.jackson.module.jakarta.xmlbind.JakartaXmlBindAnnotationModule;
import com.calvitra.common.condition.OnPremiseModeCondition;
import com.calvitra.license.entity.CalviTraLicense;

import jakarta.xml.bind.DataBindingException;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * Converts license XML to and from {@link CalviTraLicense} using Jackson's
 * XmlMapper.
 */
@Service
@Conditional(OnPremiseModeCondition.class)
public class OnPremiseLicenseConverterService {

    private static final XmlMapper XML_MAPPER;

    static {
        JacksonXmlModule xmlModule = new JacksonXmlModule();
        // Without a default wrapper, list properties map to repeated elements directly under their
        // parent rather than inside an extra enclosing element.
        xmlModule.setDefaultUseWrapper(false);
        XML_MAPPER = new XmlMapper(xmlModule);
        // Elements or attributes in a license file with no matching property are skipped instead
        // of failing the read.
        XML_MAPPER.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        // Makes toXml output begin with an XML declaration line.
        XML_MAPPER.enable(ToXmlGenerator.Feature.WRITE_XML_DECLARATION);
        // Required so the @XmlAttribute and @XmlElement names on CalviTraLicense and
        // DocsLicense, such as UniqueId and Users, are honoured.
        XML_MAPPER.registerModule(new JakartaXmlBindAnnotationModule());
    }

    public CalviTraLicense fromXml(File xml) throws IOException {
        if (xml == null) {
            return null;
        }
        return XML_MAPPER.readValue(xml, CalviTraLicense.class);
    }

    public CalviTraLicense fromXml(String xml) {
        if (StringUtils.isBlank(xml)) {
            return null;
        }
        try {
            return XML_MAPPER.readValue(xml, CalviTraLicense.class);
        } catch (JsonProcessingException ex) {
            // Wraps the checked Jackson exception so callers of this overload need not declare it.
            throw new DataBindingException(ex);
        }
    }

    public String toXml(CalviTraLicense calviTraLicense) {
        if (calviTraLicense == null) {
            return null;
        }
        try {
            return XML_MAPPER.writeValueAsString(calviTraLicense);
        } catch (JsonProcessingException ex) {
            throw new DataBindingException(ex);
        }
    }
}
