package com.calvitra.proposaloutline.service;

import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocumentVersion;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItem;
import com.calvitra.nextgen.repository.NextGenDocumentVersionRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.util.DocumentEditorUtil;
import com.calvitra.proposaloutline.dto.DocumentSyncResultDto;
import com.calvitra.proposaloutline.dto.OutlineDocumentSyncDto;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service for synchronizing outline section changes (renames, level changes, deletions,
 * reorder) back to source documents by manipulating their HTML representations.
 *
 * <p>This service works with HTML documents that have outline item IDs embedded as
 * {@code data-outline-item-id} attributes on heading elements. When sections are renamed,
 * deleted, or reordered in the outline editor, this service updates the corresponding
 * HTML content in the source documents, creating new versions with an "Outline sync"
 * change note attributed to the user who made the changes.</p>
 *
 * <p><strong>Key operations:</strong></p>
 * <ul>
 *   <li><b>Rename:</b> Updates heading text content</li>
 *   <li><b>Delete:</b> Removes the heading element</li>
 *   <li><b>Reorder:</b> Reorders sections based on new outline item order</li>
 * </ul>
 *
 * <p><strong>Document Lock Handling:</strong></p>
 * Documents that are currently locked (being edited by another user) are skipped
 * and reported in the result DTO.
 *
 * @see OutlineDocumentSyncDto
 * @see DocumentSyncResultDto
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class OutlineDocumentSyncService {

    /** HTML attribute used to identify headings by their outline item ID */
    static final String DATA_OUTLINE_ITEM_ID = "data-outline-item-id";

    /** Change note for Outline Builder edits */
    private static final String SYNC_VERSION_COMMENT = "Outline sync";

    private static final String HEADING_SELECTOR = "[data-outline-item-id]";
    public static final String NO_DOCUMENT_VERSION_FOUND = "No document version found";
    public static final String STYLE_ATTRIBUTE = "style";

    private final NextGenDocumentVersionRepository documentVersionRepository;
    private final NextgenDocumentRepository documentRepository;

    /**
     * Applies all outline changes from the DTO to the affected documents.
     *
     * <p>This method consolidates all changes by document ID and processes each
     * document once, applying all renames, level changes, deletions, and reordering
     * in a single HTML manipulation pass.</p>
     *
     * <p><strong>Processing order:</strong></p>
     * <ol>
     *   <li>Rename headings</li>
     *   <li>Change heading levels</li>
     *   <li>Delete headings</li>
     *   <li>Reorder sections (if reorder data present)</li>
     * </ol>
     *
     * @param syncDto all changes to apply
     * @param username the user making the changes (attributed in version notes)
     * @return result containing per-document status
     */
    public DocumentSyncResultDto applyChanges(OutlineDocumentSyncDto syncDto, String username) {
        // A HashSet, so each document is processed once however many changes name it. Results come
        // back in no defined order.
        Set<Integer> affectedDocIds = collectAffectedDocumentIds(syncDto);

        if (affectedDocIds.isEmpty()) {
            return DocumentSyncResultDto.builder()
                    .results(List.of())
                    .build();
        }

        // Collectors.toMap throws IllegalStateException on a duplicate key. Two entries for one
        // outline item, or two reorders for one document, fail the call before any document is
        // read.
        Map<Integer, String> renameMap = buildRenameMap(syncDto.getRenames());
        // Renames, deletions and level changes are keyed by item id only and tried against every
        // affected document. Ids not present in a document are ignored there.
        Set<Integer> deletionSet = buildDeletionSet(syncDto.getDeletions());
        Map<Integer, List<Integer>> reorderMap = buildReorderMap(syncDto.getReorders());
        Map<Integer, Integer> levelChangeMap = buildLevelChangeMap(syncDto.getLevelChanges());

        List<DocumentSyncResultDto.DocumentResult> results = new ArrayList<>();

        for (Integer docId : affectedDocIds) {
            DocumentSyncResultDto.DocumentResult result = processDocument(
                    docId, renameMap, deletionSet, reorderMap, levelChangeMap, username);
            results.add(result);
        }

        return DocumentSyncResultDto.builder()
                .results(results)
                .build();
    }

    /**
     * Inserts new heading elements into a source document for the given new items and
     * creates a new document version. Only processes the specific new items in newItems.
     *
     * @param docId the document to update
     * @param newItems ALL new items in this document group (for positional context)
     * @param allGroupItems the current active items for this document group, in correct
     *        outline order
     * @param baseLevel the minimum level in the group (subtracted so nesting is preserved)
     * @param username the user making the change
     * @return result containing per-document status
     */
    public DocumentSyncResultDto.DocumentResult applyAdditions(Integer docId,
            List<ProposalOutlineItem> newItems, List<ProposalOutlineItem> allGroupItems,
            int baseLevel, String username) {
        log.info("Applying {} heading additions to document {}", newItems.size(), docId);

        Optional<DocumentSyncResultDto.DocumentResult> skipResult = validateDocumentForSync(docId);
        if (skipResult.isPresent()) {
            return skipResult.get();
        }

        // Validation already loaded the latest version. It is fetched again here for its content,
        // and this empty check covers the version vanishing in between.
        Optional<NextGenDocumentVersionRepository.NextgenDocumentVersionWithScoringFlag> latestVersion =
                documentVersionRepository.getLatestDocumentVersion(docId);
        if (latestVersion.isEmpty()) {
            log.warn("No document version found for document {}, skipping additions", docId);
            return DocumentSyncResultDto.DocumentResult.builder()
                    .documentId(docId)
                    .status(DocumentSyncResultDto.SyncStatus.SKIPPED_NO_CONTENT)
                    .detail(NO_DOCUMENT_VERSION_FOUND)
                    .build();
        }

        String html = latestVersion.get().version().getContent();
        Document doc = Jsoup.parse(html);
        Element body = doc.body();

        // Mutated below as each item is inserted.
        Set<Integer> newItemIds = newItems.stream()
                .map(ProposalOutlineItem::getId)
                .collect(Collectors.toSet());

        for (ProposalOutlineItem newItem : newItems) {
            insertHeadingForItem(doc, body, newItem, allGroupItems, newItemIds, baseLevel);
            // Removing the id once it is inserted lets later new items use this heading as their
            // anchor. So newItems must arrive in outline order. An item listed before its
            // predecessor falls back to an older anchor or to the top.
            newItemIds.remove(newItem.getId());
        }

        // Only the body's inner HTML is kept, so the stored content is treated as a body fragment.
        // The check below compares against the raw stored string, so jsoup re-serialising it
        // differently counts as a change and writes a version.
        String modifiedHtml = body.html();

        if (html.equals(modifiedHtml)) {
            return DocumentSyncResultDto.DocumentResult.builder()
                    .documentId(docId)
                    .status(DocumentSyncResultDto.SyncStatus.UPDATED)
                    .detail("No changes needed")
                    .build();
        }

        // Latest version 4 gives 5. No versions at all gives 0 + 1 = 1.
        int nextVersion = documentVersionRepository.getLatestVersionNumber(docId).orElse(0) + 1;
        // UTF-8 byte count, not character count: "é" counts as 2.
        long fileSize = modifiedHtml.getBytes(StandardCharsets.UTF_8).length;
        String checksum = DocumentEditorUtil.sha256Hex(modifiedHtml);

        documentVersionRepository.createSaveNewNextGenDocumentVersion(
                docId,
                nextVersion,
                modifiedHtml,
                SYNC_VERSION_COMMENT,
                username,
                fileSize,
                checksum);

        log.info("Inserted {} headings into document {} (version {})",
                newItems.size(), docId, nextVersion);

        return DocumentSyncResultDto.DocumentResult.builder()
                .documentId(docId)
                .status(DocumentSyncResultDto.SyncStatus.UPDATED)
                .detail("Inserted " + newItems.size() + " headings, version " + nextVersion)
                .build();
    }

    /**
     * Inserts a new heading element for one item into the DOM. Places it after the
     * section block of the nearest preceding non-new item, or before the first existing
     * heading if no such item precedes it.
     */
    private void insertHeadingForItem(Document doc, Element body,
            ProposalOutlineItem newItem, List<ProposalOutlineItem> allGroupItems,
            Set<Integer> newItemIds,
            int baseLevel) {
        // Levels are made relative to the group, then clamped to h1–h6. Level 3 with baseLevel 2
        // gives h2. Level 9 with baseLevel 1 gives 9, clamped to h6.
        int headingLevel = newItem.getLevel() - baseLevel + 1;
        String tagName = "h" + Math.min(Math.max(headingLevel, 1), 6);
        Element newHeading = doc.createElement(tagName);
        newHeading.attr(DATA_OUTLINE_ITEM_ID, String.valueOf(newItem.getId()));
        newHeading.text(newItem.getTitle());

        Element spacer = doc.createElement("p");
        spacer.html("<br>");

        Element insertAfterBlock = findInsertionPoint(body, newItem, allGroupItems, newItemIds);

        if (insertAfterBlock != null) {
            // Insert after the end of the preceding section's block (before any child headings)
            Node insertionPoint = findEndOfSectionBlock(insertAfterBlock);
            insertionPoint.after(spacer);        // reversed order: spacer first, then heading

            insertionPoint.after(newHeading);    // so final order is: heading, spacer
        } else {
            // No preceding anchor — insert before the first outlined item in the document
            // so the heading lands at the top of the outline, not the bottom.
            Element firstHeading = body.selectFirst(HEADING_SELECTOR);
            if (firstHeading != null) {
                firstHeading.before(newHeading);
                newHeading.after(spacer);
            } else {
                // Document has no outlined headings at all — safe to append
                body.appendChild(newHeading);
                body.appendChild(spacer);
            }
        }
    }

    /**
     * Walks backward through allGroupItems from the new item's position to find the
     * closest existing heading (non-new item) that precedes it. Returns null if no
     * such item is found.
     */
    private Element findInsertionPoint(Element body,
            ProposalOutlineItem newItem, List<ProposalOutlineItem> allGroupItems,
            Set<Integer> newItemIds) {
        // Find the position of newItem in allGroupItems
        int newItemIndex = -1;
        // If newItem is absent from allGroupItems the index stays -1. The backward walk then never
        // runs and null is returned, so the heading goes before the first outlined element.
        for (int i = 0; i < allGroupItems.size(); i++) {
            if (allGroupItems.get(i).getId().equals(newItem.getId())) {
                newItemIndex = i;
                break;
            }
        }

        // Walk backward to find closest existing heading (non-new item) in the DOM
        for (int i = newItemIndex - 1; i >= 0; i--) {
            ProposalOutlineItem candidate = allGroupItems.get(i);
            // Items inserted earlier in this call were already removed from newItemIds, so they
            // can serve as anchors.
            if (newItemIds.contains(candidate.getId())) {
                // Skip items that are also new (not yet in the DOM)
                continue;
            }
            // A candidate with no heading in this DOM is passed over, and the walk continues
            // further back.
            Element heading = body.selectFirst(outlineItemSelector(candidate.getId()));
            if (heading != null) {
                return heading;
            }
        }

        return null;
    }

    /**
     * Returns the last node that belongs to a section starting at heading.
     * Walks forward from heading until it finds the next outline heading, and returns
     * the node immediately before that next heading (or heading itself if it has no
     * following siblings before the next section). If a section has no child non-heading
     * nodes, heading is returned.
     */
    private Node findEndOfSectionBlock(Element heading) {
        // Only siblings of heading are walked, so a heading inside a wrapper ends its block at the
        // wrapper's last child. Any outline heading stops the walk, whatever its level. For h2, p,
        // p, h3 the block ends at the second p.
        Node last = heading;
        Node sibling = heading.nextSibling();
        while (sibling != null) {
            if (sibling instanceof Element el && isOutlineHeading(el)) {
                break;  // reached the next section — stop
            }
            last = sibling;
            sibling = sibling.nextSibling();
        }
        return last;
    }

    /**
     * Processes a single document, applying renames, level changes, deletions, and reordering.
     */
    private DocumentSyncResultDto.DocumentResult processDocument(
            Integer docId,
            Map<Integer, String> renameMap,
            Set<Integer> deletionSet,
            Map<Integer, List<Integer>> reorderMap,
            Map<Integer, Integer> levelChangeMap,
            String username) {

        // Validate document exists, not locked, and has content
        Optional<DocumentSyncResultDto.DocumentResult> skipResult = validateDocumentForSync(docId);
        if (skipResult.isPresent()) {
            return skipResult.get();
        }

        // Get current version
        Optional<NextGenDocumentVersionRepository.NextgenDocumentVersionWithScoringFlag> latestVersion =
                documentVersionRepository.getLatestDocumentVersion(docId);
        if (latestVersion.isEmpty()) {
            log.warn("No document version found for document {}, skipping sync", docId);
            return DocumentSyncResultDto.DocumentResult.builder()
                    .documentId(docId)
                    .status(DocumentSyncResultDto.SyncStatus.SKIPPED_NO_CONTENT)
                    .detail(NO_DOCUMENT_VERSION_FOUND)
                    .build();
        }

        // reorderMap has no entry when no reorder names this document. The null then means no
        // reordering.
        String html = latestVersion.get().version().getContent();

        // Apply all changes in one pass
        String modifiedHtml = manipulateHtml(html, renameMap, deletionSet,
                reorderMap.get(docId), levelChangeMap);

        // Check if anything changed
        if (html.equals(modifiedHtml)) {
            // Equality is against the raw stored string, so a difference in jsoup's serialisation
            // alone already leads to a new version.
            log.debug("No HTML changes for document {}, skipping version creation", docId);
            return DocumentSyncResultDto.DocumentResult.builder()
                    .documentId(docId)
                    .status(DocumentSyncResultDto.SyncStatus.UPDATED)
                    .detail("No changes needed")
                    .build();
        }

        // Create new version
        int nextVersion = documentVersionRepository.getLatestVersionNumber(docId).orElse(0) + 1;
        long fileSize = modifiedHtml.getBytes(StandardCharsets.UTF_8).length;
        String checksum = DocumentEditorUtil.sha256Hex(modifiedHtml);

        documentVersionRepository.createSaveNewNextGenDocumentVersion(
                docId,
                nextVersion,
                modifiedHtml,
                SYNC_VERSION_COMMENT,
                username,
                fileSize,
                checksum);

        log.info("Synced outline changes to document {} (version {})", docId, nextVersion);

        return DocumentSyncResultDto.DocumentResult.builder()
                .documentId(docId)
                .status(DocumentSyncResultDto.SyncStatus.UPDATED)
                .detail("Updated to version " + nextVersion)
                .build();
    }

    /**
     * Validates that a document exists, is not locked, and has HTML content.
     * Returns an empty Optional if the document is eligible for sync.
     */
    private Optional<DocumentSyncResultDto.DocumentResult> validateDocumentForSync(Integer docId) {
        Optional<NextgenDocument> docOpt = documentRepository.findById(docId);
        if (docOpt.isEmpty()) {
            log.warn("Document {} not found, skipping sync", docId);
            return Optional.of(DocumentSyncResultDto.DocumentResult.builder()
                    .documentId(docId)
                    .status(DocumentSyncResultDto.SyncStatus.SKIPPED_NOT_FOUND)
                    .detail("Document not found")
                    .build());
        }

        NextgenDocument doc = docOpt.get();
        // A null lock flag counts as unlocked.
        if (Boolean.TRUE.equals(doc.getLocked())) {
            // updatedBy is reported as the lock holder.
            log.info("Document {} is locked by {}, skipping sync", docId, doc.getUpdatedBy());
            return Optional.of(DocumentSyncResultDto.DocumentResult.builder()
                    .documentId(docId)
                    .status(DocumentSyncResultDto.SyncStatus.SKIPPED_LOCKED)
                    .detail("Locked by " + doc.getUpdatedBy())
                    .build());
        }

        Optional<NextGenDocumentVersionRepository.NextgenDocumentVersionWithScoringFlag> versionOpt =
                documentVersionRepository.getLatestDocumentVersion(docId);
        // Only null content is rejected. An empty string passes and parses to an empty body.
        if (versionOpt.isEmpty() || versionOpt.get().version().getContent() == null) {
            log.warn("No content found for document {}, skipping sync", docId);
            return Optional.of(DocumentSyncResultDto.DocumentResult.builder()
                    .documentId(docId)
                    .status(DocumentSyncResultDto.SyncStatus.SKIPPED_NO_CONTENT)
                    .detail("No document content found")
                    .build());
        }

        return Optional.empty();
    }

    /**
     * Manipulates HTML to apply all outline changes in a single pass.
     * (Delegates to the full 5-parameter version with an empty level-change map.)
     */
    String manipulateHtml(String html,
            Map<Integer, String> renameMap,
            Set<Integer> deletionSet,
            List<Integer> reorderIds) {
        return manipulateHtml(html, renameMap, deletionSet, reorderIds, Map.of());
    }

    /**
     * Manipulates HTML to apply renames, level changes, deletions, and reordering.
     *
     * @param html the HTML content to manipulate
     * @param renameMap map of outline item ID to new title
     * @param deletionSet set of outline item IDs to delete
     * @param reorderIds ordered list of outline item IDs, or null for no reordering
     * @param levelChangeMap map of outline item ID to new absolute level (1-6)
     * @return the manipulated HTML string
     */
    String manipulateHtml(String html,
            Map<Integer, String> renameMap,
            Set<Integer> deletionSet,
            List<Integer> reorderIds,
            Map<Integer, Integer> levelChangeMap) {

        Document doc = Jsoup.parse(html);
        Element body = doc.body();

        applyRenames(body, renameMap);
        applyLevelChanges(body, levelChangeMap);
        // Deletions run after renames and level changes, so editing a heading that is also deleted
        // has no effect. Reorder runs last, so deleted headings no longer start sections.
        applyDeletions(body, deletionSet);

        // Null and empty lists both keep the current section order.
        if (reorderIds != null && !reorderIds.isEmpty()) {
            applyReorder(body, reorderIds);
        }

        // Returns the body's inner HTML only, so anything jsoup places in head is dropped.
        return body.html();
    }

    private String outlineItemSelector(Integer id) {
        // The id is written in Integer.toString form, so only attribute values spelt exactly that
        // way match. "07" or " 7" does not match 7.
        return "[" + DATA_OUTLINE_ITEM_ID + "=" + id + "]";
    }

    /**
     * Applies heading renames by finding headings with matching outline item IDs
     * and replacing their text content.
     */
    private void applyRenames(Element body, Map<Integer, String> renameMap) {
        if (renameMap.isEmpty()) {
            return;
        }

        for (Map.Entry<Integer, String> entry : renameMap.entrySet()) {
            // Only the first element carrying the id is renamed.
            Element heading = body.selectFirst(outlineItemSelector(entry.getKey()));
            if (heading != null) {
                // text() replaces all children, so inline formatting inside the heading is lost.
                heading.text(entry.getValue());
            }
        }
    }

    /**
     * Changes heading elements to new levels and strips inline font-size styles.
     *
     * @param body the document body
     * @param levelChangeMap map of outline item ID to new absolute level (1-6)
     */
    private void applyLevelChanges(Element body, Map<Integer, Integer> levelChangeMap) {
        if (levelChangeMap == null || levelChangeMap.isEmpty()) {
            return;
        }

        for (Map.Entry<Integer, Integer> entry : levelChangeMap.entrySet()) {
            Element heading = body.selectFirst(outlineItemSelector(entry.getKey()));
            if (heading == null) {
                continue;
            }

            // Out-of-range levels are clamped: 0 becomes h1, 8 becomes h6.
            int newLevel = Math.min(Math.max(entry.getValue(), 1), 6);
            String newTag = "h" + newLevel;

            // A heading already at the target tag keeps its level attribute and its inline styles.
            if (!heading.tagName().equals(newTag)) {
                heading.tagName(newTag);
                heading.attr("level", String.valueOf(newLevel));
                stripInlineFontSize(heading);
            }
        }
    }

    /**
     * Removes inline {@code font-size} declarations from a heading and its children.
     */
    private void stripInlineFontSize(Element heading) {
        // Covers the heading itself and any descendant carrying a style attribute.
        for (Element el : heading.select("[" + STYLE_ATTRIBUTE + "]")) {
            String style = el.attr(STYLE_ATTRIBUTE);
            // "font-size: 14px; color: red" becomes "color: red". A style left empty is removed
            // entirely rather than kept as style="".
            String updated = style.replaceAll("font-size:\\s*[^;]+;?\\s*", "").trim();
            if (updated.isEmpty()) {
                el.removeAttr(STYLE_ATTRIBUTE);
            } else {
                el.attr(STYLE_ATTRIBUTE, updated);
            }
        }
    }

    /**
     * Removes the heading elements with the given outline item IDs.
     */
    private void applyDeletions(Element body, Set<Integer> deletionSet) {
        if (deletionSet.isEmpty()) {
            return;
        }

        for (Integer outlineItemId : deletionSet) {
            Element heading = body.selectFirst(outlineItemSelector(outlineItemId));
            if (heading == null) {
                continue;
            }

            // Only the heading element is removed. The content under it stays in place. If a
            // reorder runs in the same pass, that content becomes part of the preceding section,
            // or of the preamble.
            heading.remove();
        }
    }

    /**
     * Reorders content sections based on the provided order of outline item IDs.
     *
     * <p>The algorithm:</p>
     * <ol>
     *   <li>Parse body children into sections (heading + following content)</li>
     *   <li>Build a map of outline item ID to section content</li>
     *   <li>Rebuild body with sections in the new order</li>
     * </ol>
     */
    private void applyReorder(Element body, List<Integer> orderedOutlineItemIds) {
        // Parse the body into ordered sections
        List<SectionBlock> sections = parseSectionBlocks(body);
        if (sections.isEmpty()) {
            return;
        }

        // Build a map of sections by their outline item ID
        // Include non-heading items (preambles) that appear before headings
        Map<Integer, SectionBlock> sectionMap = new LinkedHashMap<>();
        List<Node> preamble = new ArrayList<>();
        for (SectionBlock block : sections) {
            // A null id covers content before the first heading and also sections whose heading id
            // is not an integer. Both are moved to the top, ahead of the ordered sections.
            if (block.outlineItemId == null) {
                preamble.addAll(block.nodes);
            } else {
                sectionMap.put(block.outlineItemId, block);
            }
        }

        // Use a set for O(1) lookup when checking if items are in the new order
        Set<Integer> orderedSet = new LinkedHashSet<>(orderedOutlineItemIds);

        // Reorder the outline sections
        List<Node> newOrder = new ArrayList<>(preamble);
        for (Integer itemId : orderedOutlineItemIds) {
            SectionBlock block = sectionMap.get(itemId);
            if (block != null) {
                newOrder.addAll(block.nodes);
            }
        }

        // Append any outline sections that weren't in the ordered list (safety net)
        for (Map.Entry<Integer, SectionBlock> entry : sectionMap.entrySet()) {
            // Sections missing from the requested order keep their original relative order and
            // follow the ordered ones.
            if (!orderedSet.contains(entry.getKey())) {
                newOrder.addAll(entry.getValue().nodes);
            }
        }

        // Rebuild body with reordered sections
        body.empty();
        for (Node node : newOrder) {
            body.appendChild(node);
        }
    }

    /**
     * Parses a body element into a list of SectionBlocks, where each block starts
     * with a heading that has {@code data-outline-item-id} and includes all nodes
     * until the next such heading.
     */
    List<SectionBlock> parseSectionBlocks(Element body) {
        List<SectionBlock> blocks = new ArrayList<>();
        List<Node> currentNodes = new ArrayList<>();
        Integer currentOutlineItemId = null;

        // Iterate over a snapshot of the child nodes rather than the live list
        for (Node node : new ArrayList<>(body.childNodes())) {
            // Only direct children of body are split. An outline heading nested inside another
            // element stays within whichever block holds its container.
            if (node instanceof Element el && isOutlineHeading(el)) {
                // Start a new section
                if (!currentNodes.isEmpty()) {
                    // Copied because currentNodes is cleared and reused for the next section.
                    blocks.add(new SectionBlock(currentOutlineItemId, new ArrayList<>(currentNodes)));
                    currentNodes.clear();
                }
                // Null when the attribute value is not an integer. applyReorder then treats the
                // block like preamble.
                currentOutlineItemId = parseOutlineItemId(el);
            }
            currentNodes.add(node);
        }

        // Add the last section
        if (!currentNodes.isEmpty()) {
            // Hands over currentNodes itself, since nothing reuses it after the loop.
            blocks.add(new SectionBlock(currentOutlineItemId, currentNodes));
        }

        return blocks;
    }

    /**
     * Checks if an element is a heading with an outline item ID.
     */
    private boolean isOutlineHeading(Element el) {
        // Both the attribute and an h1–h6 tag are required. Other elements carrying the attribute
        // neither start nor end a section.
        return el.hasAttr(DATA_OUTLINE_ITEM_ID) && el.tagName().matches("h[1-6]");
    }

    /**
     * Parses the outline item ID from an element's data attribute.
     * Returns null if the attribute value is not a valid integer.
     */
    private Integer parseOutlineItemId(Element el) {
        String raw = el.attr(DATA_OUTLINE_ITEM_ID);
        try {
            return Integer.parseInt(raw);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Collects the set of unique document IDs that need processing.
     */
    private Set<Integer> collectAffectedDocumentIds(OutlineDocumentSyncDto syncDto) {
        // Renames, deletions and level changes add no documents here. Only the listed ids and
        // reorder targets are processed.
        Set<Integer> docIds = new HashSet<>();

        if (syncDto.getAffectedDocumentIds() != null) {
            docIds.addAll(syncDto.getAffectedDocumentIds());
        }

        if (syncDto.getReorders() != null) {
            syncDto.getReorders().forEach(r -> docIds.add(r.getDocumentId()));
        }

        return docIds;
    }

    /**
     * Builds a map from outline item ID to new title for renames.
     */
    private Map<Integer, String> buildRenameMap(List<OutlineDocumentSyncDto.HeadingRename> renames) {
        if (renames == null || renames.isEmpty()) {
            return Map.of();
        }
        return renames.stream()
                .collect(Collectors.toMap(
                        OutlineDocumentSyncDto.HeadingRename::getOutlineItemId,
                        OutlineDocumentSyncDto.HeadingRename::getNewTitle));
    }

    /**
     * Builds a set of outline item IDs that have been deleted.
     */
    private Set<Integer> buildDeletionSet(List<OutlineDocumentSyncDto.HeadingDeletion> deletions) {
        if (deletions == null || deletions.isEmpty()) {
            return Set.of();
        }
        return deletions.stream()
                .map(OutlineDocumentSyncDto.HeadingDeletion::getOutlineItemId)
                .collect(Collectors.toSet());
    }

    /**
     * Builds a map from document ID to ordered list of outline item IDs for reordering.
     */
    private Map<Integer, List<Integer>> buildReorderMap(List<OutlineDocumentSyncDto.DocumentReorder> reorders) {
        if (reorders == null || reorders.isEmpty()) {
            return Map.of();
        }
        return reorders.stream()
                .collect(Collectors.toMap(
                        OutlineDocumentSyncDto.DocumentReorder::getDocumentId,
                        OutlineDocumentSyncDto.DocumentReorder::getOrderedOutlineItemIds));
    }

    /**
     * Builds a map from outline item ID to new absolute level for level changes.
     */
    private Map<Integer, Integer> buildLevelChangeMap(
            List<OutlineDocumentSyncDto.HeadingLevelChange> levelChanges) {
        if (levelChanges == null || levelChanges.isEmpty()) {
            return Map.of();
        }
        return levelChanges.stream()
                .collect(Collectors.toMap(
                        OutlineDocumentSyncDto.HeadingLevelChange::getOutlineItemId,
                        OutlineDocumentSyncDto.HeadingLevelChange::getNewLevel));
    }

    /**
     * Removes all {@code data-outline-item-id} attributes from headings in the document's
     * HTML content and creates a new version.
     *
     * <p>If the document has no version or no tracking attributes, this is a no-op.</p>
     *
     * @param docId the document to update
     * @param username the user performing the cleanup
     */
    @Transactional(rollbackFor = Exception.class)
    public void removeOutlineItemIds(Integer docId, String username) {
        Optional<NextGenDocumentVersionRepository.NextgenDocumentVersionWithScoringFlag> latestVersion =
                documentVersionRepository.getLatestDocumentVersion(docId);
        if (latestVersion.isEmpty()) {
            log.warn("No document version found for document {}, skipping outline ID removal", docId);
            return;
        }

        String html = latestVersion.get().version().getContent();
        if (html == null) {
            return; // No content, so no tracking attributes to remove
        }
        Document doc = Jsoup.parse(html);
        Element body = doc.body();

        // Selects every element carrying the attribute, not only headings, so the id is stripped
        // from all of them.
        Elements headings = body.select(HEADING_SELECTOR);
        if (headings.isEmpty()) {
            return; // No tracking attributes to remove
        }

        for (Element heading : headings) {
            heading.removeAttr(DATA_OUTLINE_ITEM_ID);
        }

        String modifiedHtml = body.html();
        if (html.equals(modifiedHtml)) {
            return;
        }

        int nextVersion = documentVersionRepository.getLatestVersionNumber(docId).orElse(0) + 1;
        long fileSize = modifiedHtml.getBytes(StandardCharsets.UTF_8).length;
        String checksum = DocumentEditorUtil.sha256Hex(modifiedHtml);

        NextgenDocumentVersion createdVersion = documentVersionRepository.createSaveNewNextGenDocumentVersion(
                docId,
                nextVersion,
                modifiedHtml,
                SYNC_VERSION_COMMENT,
                username,
                fileSize,
                checksum);

        // Only this path carries scan state forward; the other version saves in this class do not.
        // When called through the Spring proxy, a failure here rolls back the new version too.
        carryScanStateForward(latestVersion.get(), createdVersion);

        log.info("Removed outline item IDs from document {} (version {})", docId, nextVersion);
    }

    /**
     * Copies the scan state and watchword list of the previous version onto the newly
     * created version, when the previous version has scoring data and both versions have IDs.
     */
    private void carryScanStateForward(
            NextGenDocumentVersionRepository.NextgenDocumentVersionWithScoringFlag previous,
            NextgenDocumentVersion createdVersion) {
        // Nothing is copied when the previous version has no scoring data or either version lacks
        // an id.
        if (!previous.hasScoringData()
                || createdVersion == null
                || createdVersion.getId() == null
                || previous.version().getId() == null) {
            return;
        }
        documentVersionRepository.copyScanStateAndWatchwordList(
                previous.version().getId(), createdVersion.getId());
    }

    /**
     * Simple holder for a section block: an optional outline item ID and the DOM nodes for that section.
     */
    static class SectionBlock {
        final Integer outlineItemId;
        final List<Node> nodes;

        /**
         * Keeps the given list as is. outlineItemId is null for preamble or for a non-integer
         * heading id.
         */
        SectionBlock(Integer outlineItemId, List<Node> nodes) {
            this.outlineItemId = outlineItemId;
            this.nodes = nodes;
        }
    }

}
