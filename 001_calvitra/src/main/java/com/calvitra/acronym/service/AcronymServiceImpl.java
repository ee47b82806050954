/*
 * Turns acronyms found by an AcronymExtractor into rows for an acronym table. Each row carries a
 * status label, a style class and an HTML snippet of the acronym's sentence with the acronym and
 * its definition wrapped in spans. getAcronymTableRows drives the work: for every acronym it calls
 * getAcronymStatus, getAcronymStyleClass and formatParagraph, and it asks the extractor for usage
 * counts. Document text goes through XSS.escapeHtml, and the span markup is added around it. The
 * getExtractor methods fetch an extractor bean from the application context and run extraction
 * before returning it.
 */
package com.calvitra.acronym.service;

import com.calvitra.acronym.AcronymExtractor;
import com.calvitra.acronym.AcronymTableRow;
import com.calvitra.acronym.entity.Acronym;
import com.calvitra.acronym.entity.Definition;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.report.TermListManager;
import com.calvitra.security.XSS;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.FileTypeUtils;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@Slf4j
public class AcronymServiceImpl implements AcronymService {

    public static final String SPAN_TAG_CLASS_START = "<span class=\"";
    public static final String SPAN_TAG_END = "</span>";
    public static final String CHECKMARK = "\u2714";

    /**
     * Rebuilds the acronym's sentence as HTML by cutting it at character offsets into plain pieces
     * and highlighted spans that all use acronymClass. There are three layouts: definition after
     * the acronym, definition before it, or no usable definition, in which case only the acronym
     * is highlighted.
     */
    public String formatParagraph(Acronym acronym, String acronymClass) {
        // A definition is used only when its words list is non-null; a Definition with null words
        // is rendered the same as an undefined acronym.
        Definition definition = acronym.getDefinition();

        // Offsets index into getSentence. The definition counts as following the acronym when it
        // starts at or after the acronym's end, and text after the definition resumes one past
        // getSentenceEnd. Example: an acronym at 4 with length 3 ends at 7, so a definition
        // starting at 9 takes the first branch, and characters 7 to 8 fall between the two spans.
        ArrayList<String> parts = new ArrayList<>();

        // The acronym is defined
        if (definition != null && definition.getWords() != null) {
            // The definition is after the usage
            if (definition.getSentenceStart() >= acronym.getSentenceStart() + acronym.getAcronym().length()) {

                // Pre-acronym
                parts.add(XSS.escapeHtml(acronym.getSentence().substring(0, acronym.getSentenceStart())));
                // Acronym
                parts.add(SPAN_TAG_CLASS_START + acronymClass + "\">" + XSS.escapeHtml(acronym.getAcronym()) + SPAN_TAG_END);
                // Between.
                parts.add(XSS.escapeHtml(acronym.getSentence().substring(acronym.getSentenceStart() + acronym.getAcronym().length(), definition.getSentenceStart())));
                // The definition
                parts.add(SPAN_TAG_CLASS_START + acronymClass + "\">" + XSS.escapeHtml(definition.getContent()) + SPAN_TAG_END);
                // The part of the sentence after the definition
                parts.add(XSS.escapeHtml(acronym.getSentence().substring(definition.getSentenceEnd() + 1)));
            } else {
                // The definition is before the acronym

                // Pre-definition
                parts.add(XSS.escapeHtml(acronym.getSentence().substring(0, definition.getSentenceStart())));
                // The definition
                parts.add(SPAN_TAG_CLASS_START + acronymClass + "\">" + XSS.escapeHtml(definition.getContent()) + SPAN_TAG_END);
                // Between definition and acronym
                parts.add(XSS.escapeHtml(acronym.getSentence().substring(definition.getSentenceEnd() + 1, acronym.getSentenceStart())));
                // The acronym
                parts.add(SPAN_TAG_CLASS_START + acronymClass + "\">" + XSS.escapeHtml(acronym.getAcronym()) + SPAN_TAG_END);
                // Post-acronym
                parts.add(XSS.escapeHtml(acronym.getSentence().substring(acronym.getSentenceStart() + acronym.getAcronym().length())));
            }
        } else { // undefined acronyms
            // Pre-acronym
            parts.add(XSS.escapeHtml(acronym.getSentence().substring(0, acronym.getSentenceStart())));
            // Acronym
            parts.add(SPAN_TAG_CLASS_START + acronymClass + "\">" + XSS.escapeHtml(acronym.getAcronym()) + SPAN_TAG_END);
            // Post-acronym
            parts.add(XSS.escapeHtml(acronym.getSentence().substring(acronym.getSentenceStart() + acronym.getAcronym().length())));
        }

        // Pieces are joined with no separator, so the escaped sentence keeps its original order
        // with the highlighted parts wrapped.
        return String.join("", parts);
    }

    /**
     * Builds one row per list entry, in list order, so an acronym that appears several times in
     * the list yields several rows.
     */
    @Override
    public List<AcronymTableRow> getAcronymTableRows(List<Acronym> acronymList, AcronymExtractor extractor) {
        List<AcronymTableRow> data = new ArrayList<>();
        for (Acronym acronym : acronymList) {
            Definition definition = acronym.getDefinition();
            String status = getAcronymStatus(acronym);
            // occurrences is the extractor's count for the acronym text, while size below counts
            // list entries with the same text; if the list holds three entries for one acronym,
            // each of their rows gets size 3.
            int occurrences = extractor.getAcronymUsageCount(acronym.getAcronym());
            // An empty location stays empty; any other location is escaped for HTML.
            String location = acronym.getLocation().isEmpty() ? "" : XSS.escapeHtml(acronym.getLocation());
            String acronymClass = getAcronymStyleClass(acronym);
            // The definition column shows a dash when the acronym has no Definition object at all,
            // and the same style class is used for the spans and the row.
            AcronymTableRow acronymTableRow =
                    AcronymTableRow.builder().name(acronym.getAcronym())
                            .definition(definition == null ? "-" : XSS.escapeHtml(definition.getContent())).status(status)
                            .location(location).paragraph(formatParagraph(acronym, acronymClass))
                            .paragraphIndex(acronym.getParagraphInfo().getParagraphIndex())
                            .textParagraph(acronym.getParagraphInfo().getParagraph())
                            .plainTextParagraph(acronym.getParagraphInfo().getPlainTextParagraph())
                            .sectionNumber(acronym.getParagraphInfo().getSectionNumber())
                            .occurrences(occurrences)
                            .size(acronymList.stream()
                                    .filter(a -> a.getAcronym().equals(acronym.getAcronym())).toList().size())
                            .style(acronymClass).build();

            data.add(acronymTableRow);
        }
        return data;
    }

    /**
     * Because issue is tested first, multiple definitions outrank any warning. The result is issue
     * when the acronym is neither defined nor used before its definition, or has multiple
     * definitions. It is warning when the acronym is used before its definition, has repeated
     * definitions or has a defined-after-use value, and okay otherwise. Example: an acronym
     * defined once but first used earlier gets warning.
     */
    public String getAcronymStyleClass(Acronym acronym) {
        String acronymClass = "okay";
        if ((!acronym.isDefined() && !acronym.isUsedBeforeDefinition()) || acronym.hasMultipleDefinitions()) {
            acronymClass = "issue";
        } else if (acronym.isUsedBeforeDefinition() || acronym.hasRepeatedDefinitions() ||
                acronym.getDefinedAfterUse() != null) {
            acronymClass = "warning";
        }
        return acronymClass;
    }

    /**
     * Checks run in order and each match overwrites the label, so the last matching rule wins. The
     * rules run from weakest to strongest: the checkmark or Not defined, then Used before
     * definition, then Repeated definition, then Conflicting definitions. Example: an acronym used
     * before its definition that also has repeated definitions ends as Repeated definition.
     */
    private String getAcronymStatus(Acronym acronym) {
        String status = acronym.isDefined() ? CHECKMARK : "Not defined";

        if (acronym.isUsedBeforeDefinition()) {
            status = "Used before definition";
        }

        if (acronym.getDefinedAfterUse() != null && !acronym.hasRepeatedDefinitions()) {
            status = "Used before definition";
        }

        if (acronym.hasRepeatedDefinitions()) {
            status = "Repeated definition";
        }

        if (acronym.hasMultipleDefinitions()) {
            status = "Conflicting definitions";
        }
        return status;
    }

    /**
     * PDF is tested before Excel, and a name matching neither gets the word icon; the String
     * overload below applies the same rules to a bare name.
     */
    @Override
    public String getIconClass(VTDocument document) {
        String iconClass = "word";
        if (FileTypeUtils.isPdfFile(document.getName())) {
            iconClass = "pdf";
        } else if (FileTypeUtils.isExcelFile(document.getName())) {
            iconClass = "excel";
        }
        return iconClass;
    }

    @Override
    public String getIconClass(String documentName) {
        String iconClass = "word";
        if (FileTypeUtils.isPdfFile(documentName)) {
            iconClass = "pdf";
        } else if (FileTypeUtils.isExcelFile(documentName)) {
            iconClass = "excel";
        }
        return iconClass;
    }

    /**
     * Every exception from extraction is caught and logged here even though the interface declares
     * checked exceptions, and the extractor is returned anyway, so callers cannot tell failure
     * from the return value.
     */
    @Override
    public AcronymExtractor getExtractor(int folderId, int documentId, TermListManager termListManager) {
        // The bean is looked up on every call; whether this gives a fresh instance depends on the
        // bean's scope.
        AcronymExtractor extractor = ApplicationContextUtils.getApplicationContext().getBean(AcronymExtractor.class);
        try {
            extractor.extractAcronyms(folderId, documentId, termListManager);
        } catch (Exception e) {
            log.error("Error extracting acronyms:", e);
        }
        return extractor;
    }

    @Override
    public AcronymExtractor getExtractor(NextgenDocument nextgenDocument) {
        AcronymExtractor extractor = ApplicationContextUtils.getApplicationContext().getBean(AcronymExtractor.class);
        try {
            extractor.extractAcronyms(nextgenDocument);
        } catch (Exception e) {
            log.error("Error extracting acronyms:", e);
        }
        return extractor;
    }
}
