package com.calvitra.nextgen.util;

import static com.calvitra.utils.FileTypeUtils.DocType.PDF;
import static com.calvitra.utils.FileTypeUtils.DocType.Word;

import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionarysearch.dto.SectionItem;
import com.calvitra.nextgen.dto.Categories;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.utils.FileTypeUtils.DocType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * Utility class for shredding term operations.
 *
 */
public class NextgenShreddingTermUtils {

    /**
     * Builds a list of section items from paragraph information.
     *
     * @param paragraphInfoList the list of paragraph information
     * @param document          the document containing metadata
     * @param docType           the document type (PDF or Word)
     * @return list of section items
     */
    public static List<SectionItem> buildSectionTerms(List<ParagraphInfo> paragraphInfoList,
                                                      NextgenDocument document,
                                                      DocType docType) {

        // docType must not be null. Every type other than Word, PDF included, takes the page-based
        // path.
        return docType.equals(DocType.Word)
                ? buildWordSectionTerms(paragraphInfoList, document)
                : buildPdfSectionTerms(paragraphInfoList, document);
    }

    /**
     * Each item links to the most recent header paragraph seen so far. Paragraphs before the first
     * header link to themselves instead.
     */
    private static List<SectionItem> buildWordSectionTerms(List<ParagraphInfo> paragraphInfoList,
                                                           NextgenDocument document) {
        List<SectionItem> sectionTerms = new ArrayList<>();
        String cachedHeaderLocation = null;
        Integer cachedHeaderParagraphId = null;

        for (ParagraphInfo paragraphInfo : paragraphInfoList) {
            String termInstanceLocation = getTermInstanceLocation(paragraphInfo, document.getName());
            // A paragraph counts as a header when its computed location starts with its own
            // trimmed text.
            boolean isHeader = termInstanceLocation.trim().startsWith(paragraphInfo.getPlainTextParagraph().trim());
            Integer currentParagraphId = paragraphInfo.getParagraphId();

            // Update cached header when encountering a new header paragraph
            if (isHeader) {
                // The cache is kept only when both the location and the id are unchanged. The same
                // heading text under a new paragraph id still starts a new section.
                boolean isNewHeader = !ObjectUtils.nullSafeEquals(cachedHeaderLocation, termInstanceLocation)
                        || !ObjectUtils.nullSafeEquals(cachedHeaderParagraphId, currentParagraphId);

                if (isNewHeader) {
                    cachedHeaderLocation = termInstanceLocation;
                    cachedHeaderParagraphId = currentParagraphId;
                }
            }

            // Fallback: use current values if no header found yet
            String effectiveHeaderLocation = cachedHeaderLocation != null
                    ? cachedHeaderLocation : termInstanceLocation;
            Integer effectiveHeaderParagraphId = cachedHeaderParagraphId != null
                    ? cachedHeaderParagraphId : currentParagraphId;

            sectionTerms.add(SectionItem.buildSectionItemInstance(effectiveHeaderLocation,
                    termInstanceLocation,
                    effectiveHeaderParagraphId,
                    currentParagraphId,
                    isHeader,
                    paragraphInfo.getTermHitMap()));
        }
        return sectionTerms;
    }

    /**
     * A new section starts whenever the location changes. Every following paragraph with that
     * location links to the first one's id. The "" and -1 start values make the first paragraph
     * always open a section. PDF items are never flagged as headers.
     */
    private static List<SectionItem> buildPdfSectionTerms(List<ParagraphInfo> paragraphInfoList,
                                                          NextgenDocument document) {
        List<SectionItem> sectionTerms = new ArrayList<>();
        String headerLocation = "";
        Integer headerParagraphId = -1;

        for (ParagraphInfo paragraphInfo : paragraphInfoList) {
            String termInstanceLocation = getTermInstanceLocation(paragraphInfo, document.getName());
            if (!ObjectUtils.nullSafeEquals(headerLocation, termInstanceLocation)) {
                headerLocation = termInstanceLocation;
                headerParagraphId = paragraphInfo.getParagraphId();
            }
            sectionTerms.add(SectionItem.buildSectionItemInstance(headerLocation, termInstanceLocation,
                    headerParagraphId, paragraphInfo.getParagraphId(), false, paragraphInfo.getTermHitMap()));
        }
        return sectionTerms;
    }

    /**
     * Gets the term instance location for a paragraph.
     *
     * @param paragraphInfo the paragraph information
     * @param documentName  the document name
     * @return the term instance location
     */
    public static String getTermInstanceLocation(ParagraphInfo paragraphInfo, String documentName) {
        // PDF file names give "Page N" whatever the heading is. Otherwise a present paragraph name
        // is prefixed in brackets, e.g. name "Intro" and heading "Scope" give "[Intro]Scope".
        String termInstanceLocation = paragraphInfo.getHeadingName();
        String paragraphName = paragraphInfo.getParagraphName();
        if (FileTypeUtils.isPdfFile(documentName)) {
            termInstanceLocation = "Page " + paragraphInfo.getPageNo();
        } else if (paragraphName != null) {
            termInstanceLocation = "[" + paragraphName + "]" + termInstanceLocation;
        }
        return termInstanceLocation;
    }

    /**
     * Checks if the location key represents a section.
     *
     * @param docType       the document type
     * @param sectionTerms  the list of section terms
     * @param paragraphInfo the paragraph information
     * @param key           the location key
     * @param locations     the current list of locations
     * @return true if this is a new section
     */
    public static boolean isSection(DocType docType,
                                    List<SectionItem> sectionTerms,
                                    ParagraphInfo paragraphInfo,
                                    String key,
                                    List<String> locations) {

        // The first key always opens a section: it is recorded and true is returned.
        Optional<String> lastItem = lastItem(locations);
        if (lastItem.isEmpty()) {
            return locations.add(key);
        }

        if (docType.equals(Word)) {
            return isHeader(sectionTerms, paragraphInfo, locations);
        } else {
            // For non-Word types, a key that is a prefix of the last recorded location continues
            // the current section. Any other key is recorded and opens a new one.
            if (!lastItem.get().startsWith(key)) {
                return locations.add(key);
            }
            return false;
        }
    }

    private static Optional<String> lastItem(List<String> locations) {
        return locations.isEmpty() ? Optional.empty() : Optional.of(locations.get(locations.size() - 1));
    }

    /**
     * Uses the first section item with this paragraph id. It opens a section if it is a header or
     * links to itself, which covers Word paragraphs before the first header. The header location
     * is recorded, not the key. Returns false if no item matches.
     */
    private static boolean isHeader(List<SectionItem> sectionTerms, ParagraphInfo paragraphInfo, List<String> locations) {

        Optional<SectionItem> result = sectionTerms.stream()
                .filter(s -> Objects.equals(s.getParagraphId(), paragraphInfo.getParagraphId()))
                .findFirst();
        if (result.isPresent()) {
            if (result.get().isHeader()) {
                return locations.add(result.get().getHeaderLocation());
            } else if (!result.get().isHeader() && result.get().getParagraphId().equals(result.get().getHeaderParagraphId())) {
                return locations.add(result.get().getHeaderLocation());
            }
        }
        return false;
    }

    /**
     * Determines the section for a paragraph based on document type.
     *
     * @param docType       the document type
     * @param paragraphInfo the paragraph information
     * @param key           the location key
     * @return the section part
     */
    public static String determineSection(DocType docType, ParagraphInfo paragraphInfo, String key) {
        // Types other than PDF and Word give an empty string.
        if (docType.equals(PDF)) {
            return paragraphInfo.getSectionNumber();
        } else if (docType.equals(Word)) {
            return key;
        }
        return "";
    }

    /**
     * Gathers linked paragraph IDs for a header paragraph.
     *
     * @param headerParagraphId the header paragraph ID
     * @param allSectionTerms   the list of all section terms
     * @return set of linked paragraph IDs
     */
    public static Set<Integer> gatherLinkedParagraphs(Integer headerParagraphId,
                                                      List<SectionItem> allSectionTerms) {

        // headerParagraphId must not be null. The header's own id is included, since its item
        // links to itself.
        return allSectionTerms.stream()
                .filter(s -> headerParagraphId.equals(s.getHeaderParagraphId()))
                .map(SectionItem::getParagraphId)
                .collect(Collectors.toSet());
    }

    /**
     * Gathers all terms for a section.
     *
     * @param headerParagraphId the header paragraph ID
     * @param allSectionTerms   the list of all section terms
     * @return list of terms in the section
     */
    public static List<String> gatherAllTermsForASection(Integer headerParagraphId,
                                                         List<SectionItem> allSectionTerms) {
        // Duplicates are kept, so a term hit in two paragraphs of the section appears twice.
        return allSectionTerms.stream()
                .filter(s -> headerParagraphId.equals(s.getHeaderParagraphId()))
                .flatMap(s -> s.getTerms().stream())
                .toList();
    }

    /**
     * Checks if a paragraph is visible based on its ID.
     *
     * @param paragraphInfo   the paragraph information
     * @param shreddedRegions the list of paragraph IDs that are hidden
     * @return true if the paragraph is visible
     */
    public static boolean isVisible(ParagraphInfo paragraphInfo, List<Integer> shreddedRegions) {
        // A null or empty hidden list means every paragraph is visible.
        if (CollectionUtils.isEmpty(shreddedRegions)) {
            return true;
        }
        return !shreddedRegions.contains(paragraphInfo.getParagraphId());
    }

    /**
     * Extracts term occurrences from categories.
     *
     * @param categories the categories containing hidden terms
     * @return map of term occurrences with count
     */
    public static Map<String, Long> extractOccurrences(Categories categories) {
        List<String> terms = (categories != null && categories.getHiddenTerms() != null)
                ? categories.getHiddenTerms() : List.of();
        // Counts each hidden term, e.g. ["7","7","9"] gives {7=2, 9=1}.
        return terms.stream().collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));
    }

    /**
     * Reduces shredding report term frequencies based on hidden terms map.
     *
     * @param shreddingReportTermFrequencies the term frequencies to modify
     * @param occurrences                    the occurrences to subtract
     */
    public static void reduceShreddingReportTermFrequencies(Map<DictionaryTerm, Integer> shreddingReportTermFrequencies,
                                                            Map<String, Long> occurrences) {
        // Keys are matched against each dictionary term's id as a string, and only the first match
        // is reduced. The change is made in place through Entry.setValue and is floored at zero,
        // e.g. 3 minus 5 gives 0.
        for (Map.Entry<String, Long> entry : occurrences.entrySet()) {
            shreddingReportTermFrequencies.entrySet().stream()
                    .filter(e -> entry.getKey().equals((e.getKey().getId().toString())))
                    .findFirst()
                    .ifPresent(item -> {
                        int adjustedValue = Math.max(item.getValue() - entry.getValue().intValue(), 0);
                        item.setValue(adjustedValue);
                    });
        }
    }

    private NextgenShreddingTermUtils() { }
}
