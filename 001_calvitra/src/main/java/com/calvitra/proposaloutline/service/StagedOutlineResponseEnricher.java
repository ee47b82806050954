/*
 * Fills the staged-pipeline fields of an outline response builder from several repositories, with
 * every lookup scoped by outline id and workspace id. The outline's documents are loaded first; if
 * there are none, enrich returns and the builder keeps its defaults. Otherwise it resolves file
 * names in one batch, maps documents and requirements to DTOs, and groups section-to-requirement
 * links. It sets gate state only when the processing status names an open review gate. It sets a
 * reuse date only when the latest run reused cached extractions.
 */
package com.calvitra.proposaloutline.service;

import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineClarification;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineDocument;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineItemRequirement;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineRequirement;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.proposaloutline.dto.ClarificationGate;
import com.calvitra.proposaloutline.dto.OutlineGateStateDto;
import com.calvitra.proposaloutline.dto.OutlineRequirementDto;
import com.calvitra.proposaloutline.dto.OutlineSourceDocumentDto;
import com.calvitra.proposaloutline.dto.ProcessingStatus;
import com.calvitra.proposaloutline.dto.ProposalOutlineResponseDto;
import com.calvitra.proposaloutline.repository.OutlineExtractionCacheRepository;
import com.calvitra.proposaloutline.repository.OutlineRunRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineClarificationRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineDocumentRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineItemRequirementRepository;
import com.calvitra.proposaloutline.repository.ProposalOutlineRequirementRepository;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

/**
 * Read-only enrichment of a {@link ProposalOutlineResponseDto} with the staged-pipeline
 * fields: the source documents, the formal requirement list, the section→requirement links,
 * the current clarification-gate state and the extraction reuse date. All absent outside the
 * staged flow.
 */
@Service
@RequiredArgsConstructor
public class StagedOutlineResponseEnricher {

    /**
     * Each repository is injected through the Lombok-generated constructor. Each is queried with
     * the same outline id and workspace id pair.
     */
    private final ProposalOutlineDocumentRepository documentRepository;
    private final ProposalOutlineRequirementRepository requirementRepository;
    private final ProposalOutlineClarificationRepository clarificationRepository;
    private final RequirementCategoryCodec categoryCodec;
    private final OutlineRunRepository runRepository;
    private final OutlineExtractionCacheRepository cacheRepository;
    private final NextgenDocumentRepository nextgenDocumentRepository;
    private final ProposalOutlineItemRequirementRepository linkRepository;

    public void enrich(ProposalOutlineResponseDto.ProposalOutlineResponseDtoBuilder builder,
                       Integer outlineId, String processingStatus, Integer workspaceId) {
        // The same document list is reused below for the file-name lookup and for the reuse-date
        // query, so documents are fetched only once per call.
        List<ProposalOutlineDocument> documents = documentRepository.findByOutlineId(outlineId, workspaceId);
        if (documents.isEmpty()) {
            return; // Not a staged outline — leave the defaults.
        }
        // A document whose nextgen id has no entry in the returned map gets a null file name in
        // its DTO.
        Map<Integer, String> fileNames = documentNames(documents);
        builder.outlineDocuments(documents.stream()
                .map(d -> toDocumentDto(d, fileNames.get(d.getNextgenDocumentId())))
                .toList());
        builder.requirements(requirementRepository.findByOutlineId(outlineId, workspaceId).stream()
                .map(this::toRequirementDto)
                .toList());
        // This is set whenever documents exist, so an outline with no section links still gets an
        // empty map.
        builder.sectionRequirementIds(sectionRequirementIds(outlineId, workspaceId));
        // Gate state is only added for the two awaiting-review statuses. For any other status the
        // builder's gate field is left untouched.
        currentGate(processingStatus)
                .ifPresent(gate -> builder.gateState(buildGateState(outlineId, workspaceId, gate)));
        reuseDate(outlineId, workspaceId, documents).ifPresent(builder::extractionReusedFrom);
    }

    /**
     * The earliest first-extracted date among this outline's documents when its latest run
     * reused any cached extraction, surfaced as 'extraction reused from <date>'.
     */
    private Optional<OffsetDateTime> reuseDate(Integer outlineId, Integer workspaceId,
                                               List<ProposalOutlineDocument> documents) {
        // An absent latest run, a null reused count and a count of zero all give false. For
        // example, reusedDocuments = 0 yields no reuse date, while 3 triggers the cache lookup.
        boolean reused = runRepository.findLatestWithReuseByOutlineId(outlineId, workspaceId)
                .map(r -> r.getReusedDocuments() != null && r.getReusedDocuments() > 0)
                .orElse(false);
        if (!reused) return Optional.empty();
        // Collects each document's nextgen id in document order so the cache can report the
        // earliest first-extracted date across all of them.
        List<Integer> serverDocIds = documents.stream()
                .map(ProposalOutlineDocument::getNextgenDocumentId).toList();
        return cacheRepository.findEarliestFirstExtracted(serverDocIds, workspaceId);
    }

    private Optional<ClarificationGate> currentGate(String processingStatus) {
        // The constant's string is the receiver of equals, so a null processing status matches
        // neither branch and yields no gate.
        if (ProcessingStatus.AWAITING_TYPE_REVIEW.toDbString().equals(processingStatus)) {
            return Optional.of(ClarificationGate.TYPE_REVIEW);
        }
        if (ProcessingStatus.AWAITING_REQ_REVIEW.toDbString().equals(processingStatus)) {
            return Optional.of(ClarificationGate.REQ_REVIEW);
        }
        return Optional.empty(); // any other status has no open gate
    }

    /** Latest round for the gate, its question block, and whether it has been answered. */
    private OutlineGateStateDto buildGateState(Integer outlineId, Integer workspaceId, ClarificationGate gate) {
        List<ProposalOutlineClarification> rounds =
                clarificationRepository.findByOutlineIdAndGate(outlineId, workspaceId, gate);
        // A gate with no recorded rounds still reports its name, with null round and block and
        // answered = false.
        if (rounds.isEmpty()) {
            return new OutlineGateStateDto(gate.name(), null, null, false);
        }
        // The last element is taken as the latest round, so this depends on the repository
        // returning rounds in ascending order.
        ProposalOutlineClarification latest = rounds.get(rounds.size() - 1);
        return new OutlineGateStateDto(
                gate.name(),
                latest.getRound(),
                latest.getBlock() != null ? latest.getBlock().data() : null,
                latest.getAnsweredAt() != null);
    }

    /** sectionId → requirement ids, preserving insertion order, built from the section links. */
    private Map<Integer, List<Integer>> sectionRequirementIds(Integer outlineId, Integer workspaceId) {
        // LinkedHashMap keeps sections in first-seen order. For example, links (5,1), (2,3), (5,4)
        // give {5=[1,4], 2=[3]}. Duplicate links are kept as repeated ids.
        Map<Integer, List<Integer>> bySection = new LinkedHashMap<>();
        for (ProposalOutlineItemRequirement link : linkRepository.findByOutlineId(outlineId, workspaceId)) {
            bySection.computeIfAbsent(link.getOutlineItemId(), k -> new ArrayList<>())
                    .add(link.getRequirementId());
        }
        return bySection;
    }

    /** Resolve the document IDs back to their source file names in one batched call. */
    private Map<Integer, String> documentNames(List<ProposalOutlineDocument> documents) {
        // Null nextgen ids are filtered out before the batch call, so only real ids are sent to
        // the name lookup.
        return nextgenDocumentRepository.findNamesByIds(
                documents.stream()
                        .map(ProposalOutlineDocument::getNextgenDocumentId)
                        .filter(Objects::nonNull)
                        .toList());
    }

    private OutlineSourceDocumentDto toDocumentDto(ProposalOutlineDocument d, String fileName) {
        // The Boolean.TRUE.equals checks map a null isPrimary or userConfirmed to false rather
        // than passing null into the DTO.
        return new OutlineSourceDocumentDto(
                d.getId(),
                d.getNextgenDocumentId(),
                fileName,
                d.getDocTypeLabel(),
                d.getDocTypeKey(),
                d.getConfidence(),
                Boolean.TRUE.equals(d.getIsPrimary()),
                Boolean.TRUE.equals(d.getUserConfirmed()));
    }

    private OutlineRequirementDto toRequirementDto(ProposalOutlineRequirement r) {
        // Categories are stored as JSONB and decoded through the category codec. Every other field
        // is copied straight from the requirement row.
        return new OutlineRequirementDto(
                r.getId(),
                r.getRefLabel(),
                r.getOrderIndex(),
                r.getRestatedText(),
                r.getVerbatimQuote(),
                r.getSourceDocumentId(),
                r.getParagraphIndexStart(),
                r.getParagraphIndexEnd(),
                r.getSectionRef(),
                r.getPageNumber(),
                categoryCodec.fromJsonb(r.getCategories()),
                r.getVerification(),
                r.getOrigin(),
                r.getStatus(),
                r.getRelevance());
    }
}
