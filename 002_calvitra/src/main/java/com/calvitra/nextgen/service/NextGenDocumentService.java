/*
 * Lists, retags, deletes and streams documents attached to opportunities, proposals, contracts and
 * misc analyses in a workspace. Listing methods read rows from the repositories, stamp each DTO
 * with its origin type and usually the origin id, and attach linked outline items to proposal and
 * misc-analysis documents. The workspace-scoped retag and delete entry points first confirm the
 * document belongs to the workspace through getDocument. They then apply the change and record an
 * activity event against the owner found by resolveOwningEntity. Download and inline streaming
 * copy the stored content to a temporary file, may write docx custom properties into that copy,
 * hand it to TermListManager, and remove the file afterwards.
 */
package com.calvitra.nextgen.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.documentstore.db.tables.pojos.DocumentQueue;
import com.calvitra.documentstore.db.tables.pojos.DocumentType;
import com.calvitra.entity.Context;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.nextgen.domain.DocumentDeleteCheckResponse;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.NextgenDocument;
import com.calvitra.nextgen.exception.DocumentException;
import com.calvitra.nextgen.exception.DocumentNotFoundException;
import com.calvitra.nextgen.exception.DocumentStreamingException;
import com.calvitra.nextgen.mapper.EntityMapper;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisDocsRepository;
import com.calvitra.nextgen.repository.ContractDocsRepository;
import com.calvitra.nextgen.repository.DocumentTypeRepository;
import com.calvitra.nextgen.repository.NextGenDocumentTypesRepository;
import com.calvitra.nextgen.repository.NextGenDocumentVersionRepository;
import com.calvitra.nextgen.repository.NextgenDocumentRepository;
import com.calvitra.nextgen.repository.OpportunityDocsRepository;
import com.calvitra.nextgen.repository.ProposalDocsRepository;
import com.calvitra.nextgen.repository.ProposalDocumentRepository;
import com.calvitra.nextgen.repository.ProposalRepository;
import com.calvitra.proposaloutline.owner.OutlineOwnerType;
import com.calvitra.proposaloutline.service.ProposalOutlineService;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.queue.repository.DocumentQueueRepository;
import com.calvitra.report.TermListManager;
import com.calvitra.utils.FileTypeUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@AllArgsConstructor
public class NextGenDocumentService {

    /**
     * Prefix for temporary file names: createTempFile appends a random part to "NextgenDocument-"
     * plus the id, with an empty suffix so the file gets no extension.
     */
    public static final String NEXTGEN_DOCUMENT_PREFIX = "NextgenDocument-";

    private final NextgenDocumentRepository nextgenDocumentRepository;
    private final ProposalDocumentRepository proposalDocumentRepository;
    private final NextGenDocumentTypesRepository nextGenDocumentTypesRepository;
    private final DocumentTypeRepository documentTypeRepository;
    private final ContextManagerService contextManagerService;
    private final IntercomService intercomService;
    private final WorkspaceActivityService workspaceActivityService;
    private final ProposalRepository proposalRepository;
    private final DocxCustomPropertyWriterService docxCustomPropertyWriter;
    private final DocumentQueueRepository documentQueueRepository;
    private final ProposalOutlineService proposalOutlineService;
    private final OpportunityDocsRepository opportunityDocsRepository;
    private final ProposalDocsRepository proposalDocsRepository;
    private final ContractDocsRepository contractDocsRepository;
    private final MiscAnalysisDocsRepository miscAnalysisDocsRepository;
    private final ActivityLogService activityLogService;
    private final NextGenDocumentVersionRepository nextGenDocumentVersionRepository;

    /**
     * Returns the repository page as is, so origin, originId and linked outline items are not
     * filled in here, unlike the other listing methods.
     */
    public List<NextgenDocument> fetchWorkspaceDocuments(Integer workspaceId, String search, int pageNumber, int pageSize, String sortColumn, String sortOrder, EntityTypeEnum entityType, Integer entityId) {
        return nextgenDocumentRepository.findWorkspaceDocumentsPageable(
                workspaceId, search, pageNumber, pageSize, sortColumn, sortOrder, entityType, entityId);
    }

    /**
     * Concatenates the four per-entity lists in a fixed order (opportunities, proposals,
     * contracts, misc analyses) without sorting, setting only origin; originId and linked outline
     * items are left as the repositories return them.
     */
    public List<NextgenDocument> fetchAllWorkspaceDocuments(Integer workspaceId) {
        List<NextgenDocument> opportunities = nextgenDocumentRepository.findAllOpportunityDocumentsByWorkspace(workspaceId);
        setOrigin(opportunities, EntityTypeEnum.OPPORTUNITY);
        List<NextgenDocument> proposals = proposalDocumentRepository.findAllProposalDocumentsByWorkspace(workspaceId);
        setOrigin(proposals, EntityTypeEnum.PROPOSAL);
        List<NextgenDocument> contracts = nextgenDocumentRepository.findAllContractDocumentsByWorkspace(workspaceId);
        setOrigin(contracts, EntityTypeEnum.CONTRACT);
        List<NextgenDocument> miscAnalyses = nextgenDocumentRepository.findAllMiscAnalysisDocumentsByWorkspace(workspaceId);
        setOrigin(miscAnalyses, EntityTypeEnum.MISC_ANALYSIS);
        List<NextgenDocument> all = new ArrayList<>(opportunities);
        all.addAll(proposals);
        all.addAll(contracts);
        all.addAll(miscAnalyses);
        return all;
    }

    /**
     * Chooses the query by the entity the caller is viewing; originFilter is used only by the
     * opportunity and proposal paths. Contract documents get no linked outline items, while
     * misc-analysis documents do.
     */
    public List<NextgenDocument> fetchNextgenDocuments(Integer workspaceId, EntityTypeEnum entityType, Integer entityId,
            EntityTypeEnum originFilter) {
        if (EntityTypeEnum.OPPORTUNITY.equals(entityType)) {
            return fetchOpportunityDocuments(workspaceId, entityId, originFilter);
        } else if (EntityTypeEnum.CONTRACT.equals(entityType)) {
            List<NextgenDocument> contractDocuments =
                    nextgenDocumentRepository.findContractDocumentByWorkspaceAndContractId(workspaceId, entityId);
            setOrigin(contractDocuments, EntityTypeEnum.CONTRACT);
            setOriginId(contractDocuments, entityId);
            return contractDocuments;
        } else if (EntityTypeEnum.MISC_ANALYSIS.equals(entityType)) {
            List<NextgenDocument> miscAnalysisDocuments =
                    nextgenDocumentRepository.findMiscAnalysisDocumentsByWorkspaceAndMiscAnalysisId(workspaceId, entityId);
            setOrigin(miscAnalysisDocuments, EntityTypeEnum.MISC_ANALYSIS);
            setOriginId(miscAnalysisDocuments, entityId);
            appendLinkedItems(miscAnalysisDocuments, OutlineOwnerType.MISC_ANALYSIS, entityId, workspaceId);
            return miscAnalysisDocuments;
        } else {
            // Any other entity type, including null, is treated as a proposal
            return fetchProposalDocuments(workspaceId, entityId, originFilter);
        }
    }

    /**
     * entityId is unboxed into opportunityId here, so it must not be null on this path. A null or
     * unrecognised originFilter merges both lists.
     */
    private List<NextgenDocument> fetchOpportunityDocuments(Integer workspaceId, int opportunityId,
            EntityTypeEnum originFilter) {
        if (EntityTypeEnum.OPPORTUNITY.equals(originFilter)) {
            return fetchOpportunityOnlyDocs(workspaceId, opportunityId);
        } else if (EntityTypeEnum.PROPOSAL.equals(originFilter)) {
            // Proposal documents reached through an opportunity keep whatever originId the
            // repository returned, and linked outline items are not attached to them.
            return fetchProposalDocsForOpportunity(workspaceId, opportunityId);
        } else {
            List<NextgenDocument> combined = new ArrayList<>(fetchOpportunityOnlyDocs(workspaceId, opportunityId));
            combined.addAll(fetchProposalDocsForOpportunity(workspaceId, opportunityId));
            // Case-insensitive order by name, e.g. "Beta", "alpha" and "Gamma" come out as alpha,
            // Beta, Gamma; a document with a null name would fail this comparator.
            combined.sort(Comparator.comparing(d -> d.getName().toLowerCase()));
            return combined;
        }
    }

    /**
     * The opportunity id is resolved before branching, and only the OPPORTUNITY and merged
     * branches use it. The merged list holds this proposal's documents plus the opportunity's own
     * documents, not documents of other proposals under that opportunity.
     */
    private List<NextgenDocument> fetchProposalDocuments(Integer workspaceId, int proposalId,
            EntityTypeEnum originFilter) {
        int opportunityId = proposalRepository.getOpportunityIdForProposal(proposalId);
        if (EntityTypeEnum.PROPOSAL.equals(originFilter)) {
            List<NextgenDocument> proposalDocuments =
                    proposalDocumentRepository.findProposalDocumentsByWorkspaceAndProposalId(workspaceId, proposalId);
            setOrigin(proposalDocuments, EntityTypeEnum.PROPOSAL);
            setOriginId(proposalDocuments, proposalId);
            appendLinkedItems(proposalDocuments, OutlineOwnerType.PROPOSAL, proposalId, workspaceId);
            return proposalDocuments;
        } else if (EntityTypeEnum.OPPORTUNITY.equals(originFilter)) {
            return fetchOpportunityOnlyDocs(workspaceId, opportunityId);
        } else {
            List<NextgenDocument> opportunityResults = fetchOpportunityOnlyDocs(workspaceId, opportunityId);
            List<NextgenDocument> proposalDocuments =
                    proposalDocumentRepository.findProposalDocumentsByWorkspaceAndProposalId(workspaceId, proposalId);
            setOrigin(proposalDocuments, EntityTypeEnum.PROPOSAL);
            setOriginId(proposalDocuments, proposalId);
            appendLinkedItems(proposalDocuments, OutlineOwnerType.PROPOSAL, proposalId, workspaceId);
            List<NextgenDocument> combined = new ArrayList<>(opportunityResults);
            combined.addAll(proposalDocuments);
            combined.sort(Comparator.comparing(d -> d.getName().toLowerCase()));
            return combined;
        }
    }

    // Returns the documents attached directly to the opportunity.
    private List<NextgenDocument> fetchOpportunityOnlyDocs(Integer workspaceId, int opportunityId) {
        List<NextgenDocument> docs =
                nextgenDocumentRepository.findOpportunityDocumentByWorkspaceAndEntityTypeAndEntityId(
                        workspaceId, opportunityId);
        setOrigin(docs, EntityTypeEnum.OPPORTUNITY);
        setOriginId(docs, opportunityId);
        return docs;
    }

    // Returns the proposal documents that belong to this opportunity.
    private List<NextgenDocument> fetchProposalDocsForOpportunity(Integer workspaceId, int opportunityId) {
        List<NextgenDocument> docs =
                proposalDocumentRepository.findProposalDocumentsWithOriginByWorkspaceAndOpportunityId(
                        workspaceId, opportunityId);
        setOrigin(docs, EntityTypeEnum.PROPOSAL);
        return docs;
    }

    /**
     * Fills linked outline items in place, one lookup per document. A failing lookup is logged and
     * replaced by an empty list, so one bad document does not abort the whole listing.
     */
    private void appendLinkedItems(List<NextgenDocument> docs, OutlineOwnerType ownerType, int ownerId, int workspaceId) {
        docs.forEach(doc -> {
            try {
                var linkedItems =
                        proposalOutlineService.getLinkedItems(ownerType, ownerId, doc.getId(), workspaceId);
                doc.setLinkedOutlineItems(linkedItems);
            } catch (Exception e) {
                log.warn("Failed to fetch linked outline items for documentId={}, ownerId={}: {}", doc.getId(), ownerId, e.getMessage());
                doc.setLinkedOutlineItems(List.of());
            }
        });
    }

    /**
     * Changes a document's tag (type). Both id and type are required, and the document must exist
     * in the given workspace before any update happens.
     */
    public void patchNextgenDocument(int workspaceId, NextgenDocument nextgenDocument) throws DocumentNotFoundException {
        Integer id = nextgenDocument.getId();
        if (id == null) {
            throw new IllegalArgumentException("id is required");
        }
        String newType = nextgenDocument.getType();
        if (newType == null) {
            throw new IllegalArgumentException("type is required");
        }

        getDocument(id, workspaceId);

        // The type row is looked up by name and passed to the update exactly as returned.
        DocumentType documentType = documentTypeRepository.fetchByName(newType);
        nextGenDocumentTypesRepository.updateDocument(id, documentType);

        // The Intercom event and the activity event use the username and workspace from the
        // request context, not the workspaceId argument.
        Context ctx = contextManagerService.getContext();
        intercomService.sendUserEvent(ctx.getUsername(), IntercomEvents.TAG_DOCUMENT.toString(), new Date());

        // If no owner is found, the tag is still updated but no activity event is recorded and
        // nothing is logged.
        resolveOwningEntity(ctx.getWorkspaceId(), id).ifPresent(owner -> activityLogService.record(
                ActivityEvent.builder()
                        .actor(ctx.getUsername())
                        .workspace(ctx.getWorkspaceId())
                        .area(areaForEntityType(owner.entityType()))
                        .subArea(SubArea.DOCUMENT_EDITING)
                        .action(ActionType.UPDATE)
                        .description(ActivityEventDescription.DOCUMENT_EDITING_UPDATE_TAG.description())
                        .entity(ActivityEntityType.DOCUMENT, id)
                        .owner(owner.entityType(), owner.entityId())
                        .build()));
    }

    /**
     * Probes the link tables in order: opportunity, proposal, contract, misc analysis. The first
     * match wins, so a document linked to both an opportunity and a proposal is attributed to the
     * opportunity. Returns empty if none match.
     */
    private Optional<OwningEntity> resolveOwningEntity(int workspaceId, int documentId) {
        Optional<Integer> opportunityId = opportunityDocsRepository.findOpportunityIdByDocumentId(workspaceId, documentId);
        if (opportunityId.isPresent()) return Optional.of(new OwningEntity(ActivityEntityType.OPPORTUNITY, opportunityId.get()));
        Optional<Integer> proposalId = proposalDocsRepository.findProposalIdByDocumentId(workspaceId, documentId);
        if (proposalId.isPresent()) return Optional.of(new OwningEntity(ActivityEntityType.PROPOSAL, proposalId.get()));
        Optional<Integer> contractId = contractDocsRepository.findContractIdByDocumentId(workspaceId, documentId);
        if (contractId.isPresent()) return Optional.of(new OwningEntity(ActivityEntityType.CONTRACT, contractId.get()));
        return miscAnalysisDocsRepository.findMiscAnalysisIdByDocumentId(workspaceId, documentId)
                .map(id -> new OwningEntity(ActivityEntityType.MISC_ANALYSIS, id));
    }

    /**
     * Only reports whether shredding reports exist so the caller can warn before deleting; nothing
     * is removed here.
     */
    public DocumentDeleteCheckResponse checkDocumentDelete(int workspaceId, Integer id) throws DocumentNotFoundException {
        getDocument(id, workspaceId);
        boolean hasShreddingReports = nextgenDocumentRepository.hasShreddingReports(id);
        return DocumentDeleteCheckResponse.builder()
                .hasShredding(hasShreddingReports)
                .build();
    }

    /**
     * Maps the owner type to the activity area. resolveOwningEntity only produces these four
     * types, so the default branch is not reached from within this class.
     */
    private static Area areaForEntityType(ActivityEntityType entityType) {
        return switch (entityType) {
            case OPPORTUNITY -> Area.BD_CAPTURE;
            case PROPOSAL -> Area.PROPOSALS;
            case CONTRACT -> Area.CONTRACTS;
            case MISC_ANALYSIS -> Area.MISC_ANALYSIS;
            default -> throw new IllegalStateException(
                    "Unsupported entity type for document activity logging: " + entityType);
        };
    }

    /**
     * Pairs the owner's activity type with its id for building the activity event.
     */
    private record OwningEntity(com.calvitra.activitylog.enums.ActivityEntityType entityType, Integer entityId) {}

    /**
     * Workspace-checked entry point: a missing or foreign document raises
     * DocumentNotFoundException before anything is deleted or logged.
     */
    public void deleteNextgenDocument(int workspaceId, Integer id) throws DocumentNotFoundException {
        getDocument(id, workspaceId);
        deleteNextgenDocument(id, true);
    }

    /**
     * With userInitiated false, the context lookup, name fetch and activity event are all skipped,
     * and no workspace check is made. Callers of that form must have validated the id themselves.
     */
    public void deleteNextgenDocument(Integer id, boolean userInitiated) {
        if (userInitiated) {
            Context ctx = contextManagerService.getContext();
            com.calvitra.documentstore.db.tables.pojos.NextgenDocument nextgenDocument = null;
            try {
                // The name is read before the delete because the row is gone afterwards and the
                // activity description needs it; a SQLException is rethrown unchecked.
                nextgenDocument = nextgenDocumentRepository.fetchNextgenDocument(id);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            String documentName = nextgenDocument == null ? null : nextgenDocument.getName();
            resolveOwningEntity(ctx.getWorkspaceId(), id).ifPresentOrElse(owner -> {
                var eventBuilder = ActivityEvent.builder()
                        .actor(ctx.getUsername())
                        .workspace(ctx.getWorkspaceId())
                        .area(areaForEntityType(owner.entityType()))
                        .subArea(SubArea.DOCUMENT_EDITING)
                        .action(ActionType.DELETE)
                        .entity(ActivityEntityType.DOCUMENT, id)
                        .owner(owner.entityType(), owner.entityId());
                // If the name could not be read, the event is still recorded, but without the
                // delete description.
                if (documentName != null) {
                    eventBuilder.describedAs(ActivityEventDescription.DOCUMENT_EDITING_DELETE, documentName);
                }
                activityLogService.record(eventBuilder.build());
            }, () -> log.warn("Could not resolve owning entity for document {} - skipping activity log", id));
        }

        // The delete runs whether or not an owner was found. The count is 0 when no row matched,
        // and no exception is raised for that.
        int deletedRows = nextgenDocumentRepository.deleteNextgenDocument(id);
        log.info("Deleted {} row from NEXTGEN_DOCUMENT for id {}", deletedRows, id);
    }

    /**
     * The NotExcel value selects a separate query for every non-Excel document; any other value
     * filters by that type. The workspace always comes from the request context.
     */
    public List<NextgenDocument> getDocuments(int nextgenEntityId, FileTypeUtils.DocType fileType) {
        var documentContentNoObjs = fileType != FileTypeUtils.DocType.NotExcel
                ? nextgenDocumentRepository.getDocumentsByEntityAndType(
                        contextManagerService.getContext().getWorkspaceId(),
                        nextgenEntityId, fileType)
                : nextgenDocumentRepository.getDocumentsByEntityAndNotExcel(
                        contextManagerService.getContext().getWorkspaceId(),
                        nextgenEntityId);

        // Builds lightweight DTOs holding only id, name, source and a file type derived again from
        // the name rather than copied from the requested filter.
        return documentContentNoObjs.stream()
                .map(doc -> NextgenDocument.builder()
                        .id(doc.getId())
                        .name(doc.getName())
                        .fileType(FileTypeUtils.getDocType(doc.getName()))
                        .source(doc.getSource())
                        .build()).toList();
    }

    /**
     * Downloads a document as an attachment. Content existence is checked by id alone first;
     * getDocument then enforces workspace ownership. Both failures raise the same not-found
     * message.
     */
    public void downloadNextgenDocument(Integer workspaceId, int id, HttpServletRequest request,
            HttpServletResponse response) throws DocumentException {
        if (!nextgenDocumentRepository.hasContent(id)) {
            throw new DocumentNotFoundException(
                "Document not found with id: " + id + " in workspace: " + workspaceId
            );
        }

        try {
            com.calvitra.documentstore.db.tables.pojos.NextgenDocument dbDocument = getDocument(id, workspaceId);
            NextgenDocument document = EntityMapper.nextgenDocumentToNextgenDocumentDTO(dbDocument);
            // Download is allowed only for LOCAL or SAM_GOV sources; any other source, including
            // null, is rejected before any content is copied.
            validateFileSource(id, document);
            streamDocument(document.getName(), true, id, request, response);
        } catch (IOException e) {
            throw new DocumentStreamingException("Error while streaming document with id " + id);
        }
    }

    /**
     * Inline view: unlike download, it skips the content-existence check, the source check and
     * docx property injection.
     */
    public void streamNextgenDocument(Integer workspaceId, int id, HttpServletRequest request,
            HttpServletResponse response) throws DocumentException {
        try {
            com.calvitra.documentstore.db.tables.pojos.NextgenDocument document = getDocument(id, workspaceId);
            streamDocument(document.getName(), false, id, request, response);
        } catch (IOException e) {
            throw new DocumentStreamingException("Error while streaming document with id " + id);
        }
    }

    /**
     * Compares enum names against the stored source string, so the match is exact and
     * case-sensitive.
     */
    private void validateFileSource(int id, NextgenDocument document) throws DocumentException {
        String source = document.getSource();
        if (!FileSourceEnum.LOCAL.name().equals(source) && !FileSourceEnum.SAM_GOV.name().equals(source)) {
            throw new DocumentException(
                "Document with id " + id + " has an unsupported source type for download"
            );
        }
    }

    /**
     * Copies the stored content into a temp file so it can be modified and handed to
     * TermListManager as a File. The finally block removes the temp file even when copying or
     * streaming fails.
     */
    private void streamDocument(String documentName, boolean isDownload, int id, HttpServletRequest request, HttpServletResponse response) throws IOException {
        Path tmpFilePath = Files.createTempFile(NEXTGEN_DOCUMENT_PREFIX + id, "");
        try {
            nextgenDocumentRepository.streamDocumentContentToFile(id, tmpFilePath.toFile());
            // Only downloads of .docx files get property injection; the check is case-insensitive,
            // so "Report.DOCX" qualifies. The properties go into the temp copy only, not the
            // stored content.
            if (isDownload && documentName.toLowerCase().endsWith(".docx")) {
                injectVtPropertiesIfAbsent(id, tmpFilePath.toFile(), documentName);
            }

            TermListManager manager = new TermListManager(request);
            manager.streamDocument(documentName, tmpFilePath.toFile(), isDownload, request, response);
        } finally {
            Files.deleteIfExists(tmpFilePath);
        }
    }

    /**
     * Workspace-scoped lookup shared by the retag, delete-check, delete and streaming paths; a
     * null result becomes DocumentNotFoundException carrying both ids.
     */
    private com.calvitra.documentstore.db.tables.pojos.NextgenDocument getDocument(int id, int workspaceId) throws DocumentNotFoundException {
        com.calvitra.documentstore.db.tables.pojos.NextgenDocument document = nextgenDocumentRepository.findByIdAndWorkspace(id, workspaceId);
        if (document == null) throw new DocumentNotFoundException(
            "Document not found with id: " + id + " in workspace: " + workspaceId
        );
        return document;
    }

    /**
     * Mutates the DTOs in place; an empty list is left unchanged.
     */
    private void setOrigin(List<NextgenDocument> docs, EntityTypeEnum origin) {
        docs.forEach(doc -> doc.setOrigin(origin));
    }

    private void setOriginId(List<NextgenDocument> docs, Integer originId) {
        docs.forEach(doc -> doc.setOriginId(originId));
    }

    /**
     * Writes identifying custom properties into a downloaded docx copy when they are missing.
     * Every exception is swallowed and logged, so the download continues with the unmodified file.
     */
    private void injectVtPropertiesIfAbsent(int nextgenDocumentId, File docxFile, String documentName) {
        try {
            // Injection is skipped only when both documentId and versionId properties are already
            // present; if either is missing, the full set is written again.
            boolean hasVtProps = docxCustomPropertyWriter.hasProperty(docxFile, "vt-metadata-documentId") &&
                    docxCustomPropertyWriter.hasProperty(docxFile, "vt-metadata-versionId");
            if (hasVtProps) {
                return;
            }
            Optional<DocumentQueue> queueEntry = documentQueueRepository.findByNextgenDocumentId(nextgenDocumentId);
            // The entity type, entity id and workspace come from the queue entry, so a document
            // without one gets no properties at all.
            if (queueEntry.isEmpty()) {
                log.warn("No DocumentQueue entry for nextgen document id {}, skipping property injection", nextgenDocumentId);
                return;
            }
            DocumentQueue dq = queueEntry.get();
            // LinkedHashMap keeps insertion order for the writer. entityId is optional, and
            // versionId is added only when a latest version exists, so a document without versions
            // gets no versionId property and will be injected again on every download.
            Map<String, String> props = new LinkedHashMap<>();
            props.put("vt-metadata-documentId", String.valueOf(nextgenDocumentId));
            props.put("vt-metadata-entityType", dq.getEntityType().getLiteral());
            if (dq.getEntityId() != null) {
                props.put("vt-metadata-entityId", dq.getEntityId().toString());
            }
            props.put("vt-metadata-documentName", documentName);
            props.put("vt-metadata-workspaceId", dq.getWorkspaceId().toString());
            nextGenDocumentVersionRepository.getLatestDocumentVersion(nextgenDocumentId)
                    .ifPresent(vwf -> props.put("vt-metadata-versionId",
                            String.valueOf(vwf.version().getId())));
            docxCustomPropertyWriter.writeProperties(docxFile, props);
        } catch (Exception e) {
            log.warn("Failed to inject VT custom properties for document id {}: {}", nextgenDocumentId, e.getMessage());
        }
    }

}
