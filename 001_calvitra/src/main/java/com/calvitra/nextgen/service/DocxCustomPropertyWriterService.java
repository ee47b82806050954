/*
 * Writes string-valued custom document properties into a Word package, creating the
 * custom-properties part when the package has none. The file overload loads the document,
 * delegates to the package overload, and saves back over the same file. hasProperty loads a
 * document and reports whether any custom property carries a given name.
 */
package com.calvitra.nextgen.service;

import java.io.File;
import java.util.Map;

import org.docx4j.Docx4J;
import org.docx4j.docProps.custom.ObjectFactory;
import org.docx4j.docProps.custom.Properties;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.DocPropsCustomPart;
import org.springframework.stereotype.Service;

@Service
public class DocxCustomPropertyWriterService {

    /**
     * The fixed format id set on every property this class writes.
     */
    private static final String FMTID = "{D5CDD505-2E9C-101B-9397-08002B2CF9AE}";
    private static final ObjectFactory FACTORY = new ObjectFactory();

    /**
     * Property names used to tag documents with their metadata. The two ENTITY_TYPE constants are
     * values for the entity-type property.
     */
    public static final String PROP_DOCUMENT_ID    = "vt-metadata-documentId";
    public static final String PROP_ENTITY_TYPE    = "vt-metadata-entityType";
    public static final String PROP_ENTITY_ID      = "vt-metadata-entityId";
    public static final String PROP_DOCUMENT_NAME  = "vt-metadata-documentName";
    public static final String PROP_WORKSPACE_ID   = "vt-metadata-workspaceId";
    public static final String PROP_VERSION_ID     = "vt-metadata-versionId";

    public static final String ENTITY_TYPE_MISC_ANALYSIS_RESEARCH = "MISC_ANALYSIS_RESEARCH";

    public static final String ENTITY_TYPE_MISC_ANALYSIS_PROPOSAL_WRITING = "MISC_ANALYSIS_PROPOSAL_WRITING";

    public void writeProperties(WordprocessingMLPackage pkg, Map<String, String> properties)
            throws Docx4JException {
        // An empty map returns before touching the package, so no empty custom part is ever added.
        if (properties.isEmpty()) {
            return;
        }

        DocPropsCustomPart customPart = pkg.getDocPropsCustomPart();
        if (customPart == null) {
            customPart = new DocPropsCustomPart();
            pkg.addTargetPart(customPart);
        }

        Properties props = customPart.getJaxbElement();
        if (props == null) {
            props = FACTORY.createProperties();
            customPart.setJaxbElement(props);
        }

        // Property ids continue after those already present. With no existing properties the first
        // new one gets 2, then 3, 4 and so on; with three existing ones numbering starts at 5.
        // Names are not compared with existing entries, so writing a name already present adds a
        // second property rather than replacing it.
        int pid = 2 + props.getProperty().size();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            Properties.Property prop = FACTORY.createPropertiesProperty();
            prop.setFmtid(FMTID);
            prop.setPid(pid++);
            prop.setName(entry.getKey());
            prop.setLpwstr(entry.getValue());
            props.getProperty().add(prop);
        }
    }

    public void writeProperties(File docxFile, Map<String, String> properties)
            throws Docx4JException {
        // Returning early here also skips loading and rewriting the file.
        if (properties.isEmpty()) {
            return;
        }
        WordprocessingMLPackage pkg = Docx4J.load(docxFile);
        writeProperties(pkg, properties);
        pkg.save(docxFile);
    }

    public boolean hasProperty(File docxFile, String key) throws Docx4JException {
        WordprocessingMLPackage pkg = Docx4J.load(docxFile);
        DocPropsCustomPart customPart = pkg.getDocPropsCustomPart();
        // A missing part or missing properties element means nothing can match, so the answer is
        // false rather than an exception.
        if (customPart == null || customPart.getJaxbElement() == null) {
            return false;
        }
        return customPart.getJaxbElement().getProperty().stream()
                .anyMatch(p -> key.equals(p.getName()));
    }
}
