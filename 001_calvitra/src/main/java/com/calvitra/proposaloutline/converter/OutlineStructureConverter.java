package com.calvitra.proposaloutline.converter;

import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItem;
import com.calvitra.proposaloutline.dto.FlatOutlineSectionDto;
import com.calvitra.proposaloutline.dto.FlatOutlineStructureDto;
import com.calvitra.proposaloutline.dto.OutlineSectionDto;
import com.calvitra.proposaloutline.dto.OutlineStructureDto;
import com.calvitra.proposaloutline.dto.OutlineVolumeDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.springframework.stereotype.Component;
import org.springframework.web.util.HtmlUtils;

/**
 * Pure-function converter for the proposal-outline module.
 *
 * <p>Handles:
 * <ul>
 *   <li>Hierarchical &lt;-&gt; flat outline structure conversion</li>
 *   <li>HTML document generation for &quot;Start writing&quot; / combined-overview</li>
 * </ul>
 *
 * <p>All methods are stateless.</p>
 */
@Slf4j
@Component
public class OutlineStructureConverter {

    // -------------------------------------------------------------------------
    // Hierarchical <-> Flat outline structure conversion
    // -------------------------------------------------------------------------

    /**
     * Flattens hierarchical outline structure to a flat list.
     *
     * <p>Converts nested volumes/sections/subsections to a flat list with
     * explicit level fields (1=Volume, 2=Section, 3=Subsection).</p>
     *
     * @param hierarchical the hierarchical outline structure
     * @return flat representation, or null when the input is null
     */
    public FlatOutlineStructureDto toFlat(OutlineStructureDto hierarchical) {
        if (hierarchical == null) {
            return null;
        }

        List<FlatOutlineSectionDto> flatSections = new ArrayList<>();
        // One counter runs across all volumes and all nesting depths, so orderIndex is each row's
        // position in pre-order. Example: volume 0, its section 1, that section's subsection 2,
        // the next section 3.
        int orderIndex = 0;

        if (hierarchical.getVolumes() != null) {
            for (OutlineVolumeDto volume : hierarchical.getVolumes()) {
                // Volume rows carry only id, title and pageLimit. Fields that belong to sections
                // stay unset.
                FlatOutlineSectionDto flatVolume = FlatOutlineSectionDto.builder()
                    .id(volume.getId())
                    .title(volume.getTitle())
                    .level(1)
                    .orderIndex(orderIndex++)
                    .pageLimit(volume.getPageLimit())
                    .build();
                flatSections.add(flatVolume);

                // Flatten sections (level 2) recursively
                if (volume.getSections() != null) {
                    // The counter must be reassigned from the return value because ints are passed
                    // by value. Without this, the next volume would reuse indexes already handed
                    // out.
                    orderIndex = flattenSections(volume.getSections(), flatSections, 2, orderIndex);
                }
            }
        }

        log.debug("Converted hierarchical outline to flat: {} sections", flatSections.size());
        return FlatOutlineStructureDto.builder()
            .sections(flatSections)
            .alignmentSummary(hierarchical.getAlignmentSummary())
            .build();
    }

    private int flattenSections(
            List<OutlineSectionDto> sections,
            List<FlatOutlineSectionDto> flatSections,
            int level,
            int orderIndex) {

        if (sections == null) {
            return orderIndex;
        }

        for (OutlineSectionDto section : sections) {
            // Section rows carry no pageLimit. That field exists only on level 1.
            FlatOutlineSectionDto flatSection = FlatOutlineSectionDto.builder()
                .id(section.getId())
                .title(section.getTitle())
                .level(level)
                .orderIndex(orderIndex++)
                .sectionId(section.getSectionId())
                .rationale(section.getRationale())
                .evaluationFactor(section.getEvaluationFactor())
                .sowRequirements(section.getSowRequirements())
                .complianceNotes(section.getComplianceNotes())
                .build();
            flatSections.add(flatSection);

            // Recursive case: flatten subsections
            if (section.getSubsections() != null && !section.getSubsections().isEmpty()) {
                // Flattening has no depth limit. Level 4 and deeper come out as they are, and
                // collectSubsections reads them back.
                orderIndex = flattenSections(section.getSubsections(), flatSections, level + 1, orderIndex);
            }
        }

        return orderIndex;
    }

    /**
     * Converts flat outline to hierarchical format nested volume/section/subsection structure.
     *
     * <p>Groups flat sections into volumes based on level=1 entries,
     * then builds nested section hierarchy based on level=2 entries,
     * then nested subsections based on level=3 entries.</p>
     *
     * <p><b>Defensive handling:</b> This method is resilient to flat lists that start with
     * non-volume entries (orphaned sections). Such sections are logged and skipped.</p>
     *
     * @param flat the flat outline structure
     * @return hierarchical representation
     */
    public OutlineStructureDto toHierarchical(FlatOutlineStructureDto flat) {
        // A null or empty input returns an empty volume list, not null. The alignment summary is
        // kept whenever flat itself is non-null.
        if (flat == null || flat.getSections() == null || flat.getSections().isEmpty()) {
            return OutlineStructureDto.builder()
                .volumes(new ArrayList<>())
                .alignmentSummary(flat != null ? flat.getAlignmentSummary() : null)
                .build();
        }

        List<OutlineVolumeDto> volumes = new ArrayList<>();
        List<FlatOutlineSectionDto> sections = flat.getSections();

        int i = 0;

        while (i < sections.size()) {
            FlatOutlineSectionDto current = sections.get(i);

            if (current.getLevel() == 1) {
                // Found a volume
                OutlineVolumeDto volume = OutlineVolumeDto.builder()
                    .id(current.getId())
                    .title(current.getTitle())
                    .pageLimit(current.getPageLimit())
                    .sections(new ArrayList<>())
                    .build();
                volumes.add(volume);
                i++;

                // Collect all level=2 entries as top-level sections (with their nested level=3 entries)
                while (i < sections.size() && sections.get(i).getLevel() > 1) {
                    FlatOutlineSectionDto sectionFlat = sections.get(i);

                    if (sectionFlat.getLevel() == 2) {
                        OutlineSectionDto section = createSectionFromFlat(sectionFlat);
                        volume.getSections().add(section);
                        i++;

                        // Collect level=3+ entries as subsections of this section
                        i = collectSubsections(sections, i, section, 3);
                    } else {
                        // Defensive: skip orphaned sections at wrong level
                        log.warn("Orphaned section at index {} with level {} - skipping", i, sectionFlat.getLevel());
                        i++;
                    }
                }
            } else {
                // Defensive: non-volume entry at start of list
                log.warn("Non-volume item at start of list: level={}, title={}", current.getLevel(), current.getTitle());
                i++;
            }
        }

        log.debug("Converted flat outline to hierarchical: {} volumes", volumes.size());
        return OutlineStructureDto.builder()
            .volumes(volumes)
            .alignmentSummary(flat.getAlignmentSummary())
            .build();
    }

    /**
     * Recursively collects subsections at the given level from the flat list.
     *
     * @param sections flat section list
     * @param startIndex starting index in the list
     * @param parent the parent section to add subsections to
     * @param expectedLevel the level to collect (3 = first level subsections)
     * @return the updated index after processing all subsections
     */
    private int collectSubsections(
            List<FlatOutlineSectionDto> sections,
            int startIndex,
            OutlineSectionDto parent,
            int expectedLevel) {

        // This keeps the add() calls below from failing when a parent arrives without a list.
        if (parent.getSubsections() == null) {
            parent.setSubsections(new ArrayList<>());
        }

        int i = startIndex;
        while (i < sections.size()) {
            FlatOutlineSectionDto current = sections.get(i);

            // A shallower row ends this branch, and the caller continues from it.
            if (current.getLevel() < expectedLevel) {
                // Hit a higher level (e.g. next section or volume), stop collecting
                break;
            }

            if (current.getLevel() == expectedLevel) {
                OutlineSectionDto subsection = createSectionFromFlat(current);
                parent.getSubsections().add(subsection);
                i++;

                // Recursively collect deeper subsections
                i = collectSubsections(sections, i, subsection, expectedLevel + 1);
            } else {
                // Level skipped (deeper than expected), stop collecting
                break;
            }
        }

        return i;
    }

    /**
     * Creates a hierarchical section from a flat entry.
     */
    private OutlineSectionDto createSectionFromFlat(FlatOutlineSectionDto flat) {
        // Level and orderIndex are not copied because nesting and list order carry them. pageLimit
        // is dropped for sections.
        return OutlineSectionDto.builder()
            .id(flat.getId())
            .sectionId(flat.getSectionId())
            .title(flat.getTitle())
            .rationale(flat.getRationale())
            .evaluationFactor(flat.getEvaluationFactor())
            .sowRequirements(flat.getSowRequirements())
            .complianceNotes(flat.getComplianceNotes())
            .subsections(new ArrayList<>())
            .build();
    }

    // -------------------------------------------------------------------------
    // Document (HTML) generation
    // -------------------------------------------------------------------------

    /**
     * Builds an HTML document from outline items.
     *
     * <p>Each outline item becomes a heading with its level (clamped to h6).
     * Non-blank notes are included as body paragraphs so they are preserved
     * in the document content.</p>
     *
     * @param items Outline items to convert
     * @param baseLevel currently unused
     * @param notesParser a function to parse notes map from JSONB and item ID
     * @return HTML string
     */
    public String buildStartWritingHtml(
            List<ProposalOutlineItem> items,
            int baseLevel,
            BiFunction<JSONB, Integer, Map<String, String>> notesParser) {

        StringBuilder html = new StringBuilder();

        for (ProposalOutlineItem item : items) {
            appendHeadingWithNotes(html, item, notesParser);
        }

        return html.toString();
    }

    /**
     * Outcome of building the combined proposal-outline HTML document.
     *
     * <p>Pairs the emitted HTML with the list of linked document ids whose existing content
     * was carried forward, so callers can count carried sections.</p>
     *
     * @param html combined HTML (carried content + heading/NOTES stubs)
     * @param carriedDocumentIds linked document ids whose existing content was carried forward
     */
    public record CombinedHtmlResult(String html, List<Integer> carriedDocumentIds) {
        /** Number of sections whose previous document content was carried forward. */
        public int sectionsWithCarriedContent() {
            // The duplicate guard means this counts distinct documents, not items.
            return carriedDocumentIds.size();
        }
    }

    /**
     * Builds the combined proposal-outline HTML document, carrying forward the HTML of any
     * outline item whose linked document already has content.
     *
     * <p>Walks the outline items in order. For each item: when it has a linked document whose
     * content {@code linkedDocumentHtml} returns, that HTML is included verbatim; otherwise its
     * heading and any NOTES are emitted as a stub.</p>
     *
     * <p>Headings are emitted as {@code <hN>} (N = the item level, clamped to h6) carrying the
     * {@code data-outline-item-id} attribute. NOTES are emitted under a {@code [NOTES]} label,
     * one paragraph per non-blank notes-map value (keys are not surfaced).</p>
     *
     * <p><b>Duplicate guard:</b> when several items link to the same document, its content is
     * carried forward only once and the later items emit nothing.</p>
     *
     * <p>This is a pure projection — it does no I/O; the per-document existing HTML is supplied
     * by the caller via {@code linkedDocumentHtml}.</p>
     *
     * @param itemsInOutlineOrder the outline items in outline order
     * @param linkedDocumentHtml returns existing HTML for a linked document id, or
     *        {@link Optional#empty()} when there is none
     * @param notesParser parses the item's JSONB notes into a value map
     * @return the combined HTML plus the ids of carried-forward documents
     */
    public CombinedHtmlResult buildCombinedOutlineHtml(
            List<ProposalOutlineItem> itemsInOutlineOrder,
            Function<Integer, Optional<String>> linkedDocumentHtml,
            BiFunction<JSONB, Integer, Map<String, String>> notesParser) {

        StringBuilder html = new StringBuilder();
        List<Integer> carriedDocumentIds = new ArrayList<>();

        for (ProposalOutlineItem item : itemsInOutlineOrder) {
            Integer documentId = item.getNextgenDocumentId();
            if (documentId == null) {
                // No linked document: emit the heading + NOTES stub.
                appendHeadingWithNotes(html, item, notesParser);
                continue;
            }
            // Only documents whose content was actually carried are recorded. If an earlier item
            // linked to the same id but got no content, this item looks it up again and emits its
            // own stub.
            if (carriedDocumentIds.contains(documentId)) {
                // Duplicate guard: this document's content was already carried by an earlier item.
                continue;
            }
            Optional<String> existingContent = linkedDocumentHtml.apply(documentId);
            if (existingContent.isPresent()) {
                // Carried HTML is appended verbatim and unescaped. No heading is emitted for this
                // item, so the carried content stands in for it.
                html.append(existingContent.get());
                carriedDocumentIds.add(documentId);
            } else {
                appendHeadingWithNotes(html, item, notesParser);
            }
        }
        return new CombinedHtmlResult(html.toString(), carriedDocumentIds);
    }

    /**
     * Appends a section heading (a {@code hN} carrying the {@code data-outline-item-id}) and,
     * when the item has non-blank notes, a {@code [NOTES]} block of one paragraph per
     * notes-map value. Keys are never surfaced.
     */
    private void appendHeadingWithNotes(
            StringBuilder html,
            ProposalOutlineItem item,
            BiFunction<JSONB, Integer, Map<String, String>> notesParser) {

        // Levels deeper than 6 share h6. Example: level 8 gives h6.
        int level = Math.min(item.getLevel(), 6);
        String tag = "h" + level;
        // The title is HTML-escaped, and a null title produces an empty heading. The id is an
        // Integer and is written as is.
        html.append("<").append(tag)
            .append(" data-outline-item-id=\"").append(item.getId()).append("\">")
            .append(HtmlUtils.htmlEscape(
                item.getTitle() != null ? item.getTitle() : ""))
            .append("</").append(tag).append(">");

        // notesParser must return a non-null map, or the stream below throws. Paragraph order
        // follows the map's iteration order.
        Map<String, String> notesMap = notesParser.apply(item.getNotes(), item.getId());
        List<String> nonBlankNotes = notesMap.values().stream()
            .filter(v -> v != null && !v.isBlank())
            .toList();

        if (!nonBlankNotes.isEmpty()) {
            // The label appears only when at least one note is non-blank.
            html.append("<p><strong>[NOTES]</strong></p>");
            for (String noteValue : nonBlankNotes) {
                html.append("<p>").append(HtmlUtils.htmlEscape(noteValue)).append("</p>");
            }
        }

        // The spacer is added after every heading, with or without notes.
        html.append("<p><br></p>"); // spacer
    }


}
