package com.calvitra.proposaloutline.service;

import com.calvitra.documentstore.db.tables.pojos.ProposalOutline;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItem;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.nextgen.util.DocumentEditorUtil;
import com.calvitra.proposaloutline.dto.AttachDocumentCommand;
import com.calvitra.proposaloutline.dto.AttachDocumentResponseDto;
import com.calvitra.proposaloutline.dto.PreparedDocxAttachment;
import com.calvitra.proposaloutline.dto.SyncHeadingsRequestDto;
import com.calvitra.proposaloutline.exception.OutlineNotFoundException;
import com.calvitra.proposaloutline.owner.OutlineDocumentSourceRegistry;
import com.calvitra.proposaloutline.owner.OutlineOwner;
import com.calvitra.proposaloutline.owner.OutlineOwnerResolverRegistry;
import com.calvitra.proposaloutline.repository.ProposalOutlineItemRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineRepository;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Persists an attached .docx document: derives outline items from the extracted headings (only when
 * headings exist), creates the {@link com.calvitra.nextgen.dto.DocumentEditor} via the owner's
 * document source, then batch-links all matched items (anchor + any included child items) to the new
 * document via
 * {@link com.calvitra.proposaloutline.repository.ProposalOutlineItemRepository#batchLinkDocument}.
 *
 * <p>Runs inside a single {@code @Transactional(rollbackFor = SQLException.class)} surrounding the
 * document creation, item insertion and batch linkage.
 *
 * <p>For documents with headings, two strategies are used:
 * <ul>
 *   <li><strong>Pre-injected</strong> — when the command says the headings include the section title
 *       and the anchor's title is among them: each heading is reused from the known matched set
 *       when its title appears there, or inserted as a new item after the anchor.</li>
 *   <li><strong>Re-based</strong> (fallback) — the headings are re-based so the shallowest extracted
 *       level is placed as direct child of the anchor ({@code anchorLevel + 1}) and every heading is
 *       inserted as a new item.</li>
 * </ul>
 *
 * <p>When no headings are found, the document is created directly from the prepared HTML with
 * no items inserted, and all matched existing items are still linked to it.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class OutlineDocumentAttachmentService {

    /**
     * Headings are capped at this level, so anything that would land deeper is clamped to 6.
     */
    private static final int MAX_HEADING_LEVEL = 6;

    private final OutlineOwnerResolverRegistry ownerResolverRegistry;
    private final OutlineDocumentSourceRegistry documentSourceRegistry;
    private final ProposalOutlineRepository outlineRepository;
    private final ProposalOutlineItemRepository outlineItemRepository;
    @Lazy
    @Autowired
    private ProposalOutlineService proposalOutlineService;

    /**
     * Persists document + heading items using the already prepared {@code prepared} attachment.
     *
     * <p>Heading insertion, document creation, and link are committed atomically; checked failures
     * are rethrown as {@link IllegalStateException}.
     */
    @Transactional(rollbackFor = SQLException.class)
    public AttachDocumentResponseDto persistAttachedDocument(AttachDocumentCommand command,
                                                             PreparedDocxAttachment prepared) {

        final var ownerType = command.ownerType();
        final Integer ownerId = command.ownerId();
        final Integer atOutlineItemId = command.atOutlineItemId();
        final Integer workspaceId = command.workspaceId();

        final OutlineOwner owner = ownerResolverRegistry.resolve(ownerType, ownerId, workspaceId);

        log.debug("Persisting attached DOCX document for ownerType={}, ownerId={}, atOutlineItemId={}, "
                + "workspaceId={}", ownerType, ownerId, atOutlineItemId, workspaceId);

        // This lookup sits outside the try below, so OutlineNotFoundException propagates as is
        // rather than as IllegalStateException.
        final ProposalOutline outline = outlineRepository.findByOwner(owner.typeAsString(), owner.id())
                .orElseThrow(() -> new OutlineNotFoundException(
                        "No outline found for owner=" + ownerType + " " + ownerId));

        final ProposalOutlineItem anchor = proposalOutlineService.findAnchorItem(
                outline, atOutlineItemId, workspaceId);

        // Validate child item IDs belong to this outline.
        final List<Integer> validatedChildItemIds = validateChildItemsBelongToOutline(
                outline, command.childOutlineItemIds(), workspaceId);

        // Checked failures become IllegalStateException, a runtime exception. Spring's default
        // rule rolls back on runtime exceptions, so IOException and Docx4JException also undo the
        // inserts and the document.
        try {
            // The empty case is checked first, so both heading paths below always see at least one
            // heading.
            if (prepared.extractedHeadings().isEmpty()) {
                return attachWithoutHeadings(command, prepared, owner, anchor, validatedChildItemIds,
                        workspaceId);
            }
            // The pre-injected path needs both the flag and the anchor's title among the headings.
            // Otherwise every heading is inserted as new.
            if (usePreInjectedHeadings(command, prepared, anchor)) {
                return attachWithPreInjectedHeadings(command, prepared, owner, outline, anchor,
                                                     validatedChildItemIds, workspaceId);
            }

            return attachWithReBasedHeadings(command, prepared, owner, outline, anchor,
                                             validatedChildItemIds, workspaceId);

        } catch (IOException | SQLException | Docx4JException e) {
            log.error("Failed to attach DOCX document for ownerType={}, ownerId={}, atOutlineItemId={}",
                    ownerType, ownerId, atOutlineItemId, e);
            throw new IllegalStateException("Failed to attach uploaded document", e);
        }
    }

    /**
     * No headings: create the document from the prepared HTML with no outline items inserted. All
     * matched existing items (anchor + validated children) are linked to the new document.
     */
    private AttachDocumentResponseDto attachWithoutHeadings(AttachDocumentCommand command,
                                                            PreparedDocxAttachment prepared,
                                                            OutlineOwner owner,
                                                            ProposalOutlineItem anchor,
                                                            List<Integer> validatedChildItemIds,
                                                            Integer workspaceId)
            throws IOException, SQLException, Docx4JException {

        log.debug("Uploaded DOCX has no headings; creating document without outline items for "
                + "ownerType={}, ownerId={}", command.ownerType(), command.ownerId());

        final DocumentEditor document = documentSourceRegistry.get(owner.type())
                .createUploadedDocument(workspaceId, owner.id(), prepared.documentTitle(),
                        prepared.html(), prepared.docxBytes(), command.source());

        linkItemsToDocument(distinctIds(anchor.getId(), validatedChildItemIds),
                document.getId(), workspaceId);

        return AttachDocumentResponseDto.builder()
                .document(document)
                .createdItems(List.of())
                .build();
    }

    /**
     * Re-based heading path: headings are re-based off the anchor depth and a new item is inserted
     * for every heading.
     */
    private AttachDocumentResponseDto attachWithReBasedHeadings(AttachDocumentCommand command,
                                                                PreparedDocxAttachment prepared,
                                                                OutlineOwner owner,
                                                                ProposalOutline outline,
                                                                ProposalOutlineItem anchor,
                                                                List<Integer> validatedChildItemIds,
                                                                Integer workspaceId)
            throws IOException, SQLException, Docx4JException {

        // Re-base headings off the anchor depth: the shallowest becomes anchorLevel + 1, deeper
        // headings keep their relative nesting (level + offset, capped at H6).
        final int shallowestLevel = prepared.extractedHeadings().stream()
                .mapToInt(DocumentEditorUtil.ExtractedHeading::level).min().orElse(1);
        // Worked examples: an anchor at level 2 with a shallowest H1 gives offset 2, so H1→3 and
        // H2→4. An anchor at level 1 with a shallowest H4 gives offset -2, so H4→2. orElse(1)
        // never applies here because empty headings are handled before this path.
        final int offset = anchor.getLevel() + 1 - shallowestLevel;
        final List<SyncHeadingsRequestDto.HeadingEntry> headingEntries = new ArrayList<>();
        for (final DocumentEditorUtil.ExtractedHeading heading : prepared.extractedHeadings()) {
            // The cap can flatten nesting. An anchor at level 5 gives H1→6 and H2→7, which is
            // clamped to 6.
            final int level = Math.min(MAX_HEADING_LEVEL, heading.level() + offset);
            headingEntries.add(SyncHeadingsRequestDto.HeadingEntry.builder()
                    .title(heading.title())
                    .headingLevel(level)
                    .build());
        }

        final ProposalOutlineService.HeadingInsertResult insertResult =
                proposalOutlineService.insertHeadingsAfterAnchor(outline, anchor, headingEntries,
                        null, command.username(), workspaceId);

        // Each annotation carries the inserted item's stored level and id, in the order
        // insertResult returns them.
        final List<DocumentEditorUtil.HeadingAnnotation> annotations = insertResult.insertedItems().stream()
                .map(item -> new DocumentEditorUtil.HeadingAnnotation(item.getLevel(), item.getId()))
                .toList();

        return finalizeAttachment(command, prepared, owner, anchor, validatedChildItemIds,
                                  annotations, insertResult, workspaceId);
    }

    /**
     * Pre-injected heading path: the uploaded headings (with the anchor title included) are
     * authoritative. The anchor and any matched {@code childOutlineItemIds} are the "known
     * items". Each upload heading is walked in document order:
     * <ul>
     *   <li>Same normalised title as a known item → reuse that item's id, nothing inserted.</li>
     *   <li>Otherwise → a new item, inserted after the anchor.</li>
     * </ul>
     */
    private AttachDocumentResponseDto attachWithPreInjectedHeadings(AttachDocumentCommand command,
                                                                    PreparedDocxAttachment prepared,
                                                                    OutlineOwner owner,
                                                                    ProposalOutline outline,
                                                                    ProposalOutlineItem anchor,
                                                                    List<Integer> validatedChildItemIds,
                                                                    Integer workspaceId)
            throws IOException, SQLException, Docx4JException {

        final List<DocumentEditorUtil.ExtractedHeading> extracted = prepared.extractedHeadings();

        // Build the known set: anchor first, then each matched child item, indexed by normalised
        // title; each known id is reused at most once.
        final Map<String, Deque<Integer>> knownIdsByTitle =
                buildKnownIdsByTitle(outline, anchor, validatedChildItemIds, workspaceId);

        // resolved runs parallel to extracted. A null entry means the heading at that index is
        // inserted as a new item.
        final List<Integer> resolved = new ArrayList<>(extracted.size());
        final List<SyncHeadingsRequestDto.HeadingEntry> inserts = new ArrayList<>();
        for (final DocumentEditorUtil.ExtractedHeading heading : extracted) {
            // Polling consumes the id. If a title repeats more often than known items share it,
            // the later headings with that title are inserted as new items.
            final Integer reusedId = pollKnownId(knownIdsByTitle, heading.title());
            resolved.add(reusedId);
            // Unlike the re-based path, the level is not shifted by the anchor depth.
            if (reusedId == null) {
                // Unknown heading: insert a new item at the upload's own level (capped at H6).
                inserts.add(SyncHeadingsRequestDto.HeadingEntry.builder()
                        .title(heading.title())
                        .headingLevel(Math.min(MAX_HEADING_LEVEL, heading.level()))
                        .build());
            }
        }

        // This is called even when inserts is empty, which happens when every heading matched a
        // known item.
        final ProposalOutlineService.HeadingInsertResult insertResult =
                proposalOutlineService.insertHeadingsAfterAnchor(outline, anchor, inserts,
                        null, command.username(), workspaceId);

        // This relies on insertedItems following the order of inserts, one item per null entry in
        // resolved.
        final List<DocumentEditorUtil.HeadingAnnotation> annotations =
                buildPreInjectedAnnotations(extracted, resolved, insertResult.insertedItems());

        return finalizeAttachment(command, prepared, owner, anchor, validatedChildItemIds,
                                  annotations, insertResult, workspaceId);
    }

    /**
     * Builds the annotations for the pre-injected path: reused headings carry their existing item
     * id, and each heading without one takes the next inserted item from {@code contentItems}.
     */
    private List<DocumentEditorUtil.HeadingAnnotation> buildPreInjectedAnnotations(
            List<DocumentEditorUtil.ExtractedHeading> extracted,
            List<Integer> resolved,
            List<ProposalOutlineItem> contentItems) {

        final List<DocumentEditorUtil.HeadingAnnotation> annotations = new ArrayList<>(extracted.size());
        final Iterator<ProposalOutlineItem> contentIterator = contentItems.iterator();
        // Each null in resolved consumes the next created item. If there are fewer created items
        // than nulls, next() throws NoSuchElementException.
        for (int i = 0; i < extracted.size(); i++) {
            final Integer reusedId = resolved.get(i);
            if (reusedId != null) {
                // Reused headings keep the upload's level. Created ones take the level stored on
                // the new item.
                annotations.add(new DocumentEditorUtil.HeadingAnnotation(extracted.get(i).level(), reusedId));
            } else {
                final ProposalOutlineItem created = contentIterator.next();
                annotations.add(new DocumentEditorUtil.HeadingAnnotation(created.getLevel(), created.getId()));
            }
        }
        return annotations;
    }

    /**
     * Builds the normalised-title → queue-of-item-ids index from the anchor and the matched child
     * items. Duplicate titles map to multiple ids (consumed once per heading); anchor id is included.
     */
    private Map<String, Deque<Integer>> buildKnownIdsByTitle(ProposalOutline outline,
                                                             ProposalOutlineItem anchor,
                                                             List<Integer> childItemIds,
                                                             Integer workspaceId) {

        final Map<Integer, String> titlesById = outlineItemRepository
                .findByProposalOutlineId(outline.getId(), workspaceId).stream()
                .collect(Collectors.toMap(ProposalOutlineItem::getId,
                        ProposalOutlineItem::getTitle));

        // The anchor is registered before the children. If a child shares the anchor's title, the
        // first matching heading reuses the anchor id and the next one reuses the child's.
        final Map<String, Deque<Integer>> index = new LinkedHashMap<>();
        registerKnownTitle(index, anchor.getTitle(), anchor.getId());
        for (final Integer childId : childItemIds) {
            // Children were validated against this outline, so the lookup finds them. A null title
            // is normalised to the empty key.
            registerKnownTitle(index, titlesById.get(childId), childId);
        }
        return index;
    }

    private void registerKnownTitle(Map<String, Deque<Integer>> index, String title, Integer itemId) {
        index.computeIfAbsent(normaliseTitle(title), k -> new ArrayDeque<>()).add(itemId);
    }

    private Integer pollKnownId(Map<String, Deque<Integer>> index, String title) {
        final Deque<Integer> ids = index.get(normaliseTitle(title));
        // Ids are handed out first-in, first-out, in registration order.
        return ids == null || ids.isEmpty() ? null : ids.poll();
    }

    private String normaliseTitle(String title) {
        // Matching ignores case and surrounding whitespace, so " Intro " matches "intro". Inner
        // whitespace is not collapsed. A null title matches empty and blank titles.
        return title == null ? "" : title.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Stamps annotations into the prepared HTML, creates the backing document, and links all matched
     * items to it. Shared by both the re-based and pre-injected heading paths.
     */
    private AttachDocumentResponseDto finalizeAttachment(AttachDocumentCommand command,
                                                         PreparedDocxAttachment prepared,
                                                         OutlineOwner owner,
                                                         ProposalOutlineItem anchor,
                                                         List<Integer> validatedChildItemIds,
                                                         List<DocumentEditorUtil.HeadingAnnotation> annotations,
                                                         ProposalOutlineService.HeadingInsertResult insertResult,
                                                         Integer workspaceId)
            throws IOException, SQLException, Docx4JException {

        // Annotations are stamped before the document is created, so the stored HTML already
        // carries them.
        final String annotatedHtml = DocumentEditorUtil.applyOutlineHeadings(prepared.html(), annotations);

        final DocumentEditor document = documentSourceRegistry.get(owner.type())
                .createUploadedDocument(workspaceId, owner.id(), prepared.documentTitle(),
                        annotatedHtml, prepared.docxBytes(), command.source());

        final List<Integer> newItemIds = insertResult.insertedItems().stream()
                .map(ProposalOutlineItem::getId)
                .toList();
        // The anchor goes first, then new items, then children. distinct drops repeats, so an id
        // is linked once even if it appears in several lists.
        final List<Integer> allLinkIds = distinctIds(anchor.getId(),
                Stream.concat(newItemIds.stream(), validatedChildItemIds.stream()).toList());

        // No empty guard is needed because the list always holds at least the anchor id.
        outlineItemRepository.batchLinkDocument(allLinkIds, document.getId(), workspaceId);

        log.debug("Attached DOCX document id={} and created {} outline items for ownerType={}, ownerId={}",
                document.getId(), newItemIds.size(), command.ownerType(), command.ownerId());

        return AttachDocumentResponseDto.builder()
                .document(document)
                .createdItems(insertResult.createdMappings())
                .build();
    }

    /**
     * Whether to take the pre-injected heading path for this upload. Requires the command's
     * {@code headingsIncludeSectionTitle} flag and that the extracted headings actually contain the
     * anchor's own title. When the flag is set but the anchor title is absent, we fall back to the
     * re-based path.
     */
    private boolean usePreInjectedHeadings(AttachDocumentCommand command,
                                           PreparedDocxAttachment prepared,
                                           ProposalOutlineItem anchor) {
        if (!command.headingsIncludeSectionTitle()) {
            return false;
        }
        // The anchor title is normalised the same way as headings, so the comparison ignores case
        // and surrounding spaces.
        final String anchorTitle = normaliseTitle(anchor.getTitle());
        final boolean anchorHeadingPresent = prepared.extractedHeadings().stream()
                .anyMatch(heading -> normaliseTitle(heading.title()).equals(anchorTitle));
        if (!anchorHeadingPresent) {
            log.warn("Pre-injected attach requested but the anchor title heading is absent from the "
                    + "upload; falling back to re-based extraction for ownerType={}, ownerId={}",
                    command.ownerType(), command.ownerId());
            return false;
        }
        return true;
    }

    /**
     * Validates that every optional child item ID belongs to the target outline.
     * Throws {@link IllegalArgumentException} if any ID is foreign.
     */
    private List<Integer> validateChildItemsBelongToOutline(ProposalOutline outline,
                                                            List<Integer> childOutlineItemIds,
                                                            Integer workspaceId) {
        // Null and empty both mean "no children", and the repository is not queried.
        if (childOutlineItemIds == null || childOutlineItemIds.isEmpty()) {
            return List.of();
        }
        final Set<Integer> outlineItemIds = outlineItemRepository
                .findByProposalOutlineId(outline.getId(), workspaceId).stream()
                .map(ProposalOutlineItem::getId)
                .collect(Collectors.toSet());

        // Each foreign id is reported once, even if the caller repeated it.
        final List<Integer> unknownIds = childOutlineItemIds.stream()
                .filter(id -> !outlineItemIds.contains(id))
                .distinct()
                .toList();
        if (!unknownIds.isEmpty()) {
            throw new IllegalArgumentException(
                    "Child outline items not found in outline: " + unknownIds);
        }
        // Duplicates are dropped, and the order of first occurrence is kept.
        return childOutlineItemIds.stream().distinct().toList();
    }

    private List<Integer> distinctIds(Integer anchorId, List<Integer> otherIds) {
        // Stream.distinct keeps encounter order, so the anchor stays first. For example, anchor 5
        // with [7, 5, 7] gives [5, 7].
        return Stream.concat(Stream.of(anchorId), otherIds.stream()).distinct().toList();
    }

    private void linkItemsToDocument(List<Integer> itemIds, Integer documentId, Integer workspaceId) {
        if (!itemIds.isEmpty()) {
            outlineItemRepository.batchLinkDocument(itemIds, documentId, workspaceId);
        }
    }
}
