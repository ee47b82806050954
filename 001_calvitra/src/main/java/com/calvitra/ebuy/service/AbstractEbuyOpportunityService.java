/*
 * Shared ingest and upsert flow for eBuy requests. Subclasses supply how the workspace link row is
 * inserted, upserted and read for its current status. upsert reads the stored row, merges incoming
 * fields into it and writes the result; it then touches the workspace record only when the row is
 * new or something changed. ingest inserts the search row only if absent, always inserts the
 * workspace record, and computes business alignment only for a newly inserted search row. Both
 * methods run in one Spring transaction when called through the proxy.
 */
package com.calvitra.ebuy.service;

import com.calvitra.documentstore.db.tables.pojos.OpportunitySearchEbuy;
import com.calvitra.ebuy.domain.EbuyParsedRequest;
import com.calvitra.ebuy.repository.OpportunitySearchEbuyRepository;
import com.calvitra.nextgen.service.EbuyOpportunitySearchBusinessAlignmentService;

import java.time.OffsetDateTime;
import java.util.Objects;
import java.util.Optional;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.transaction.annotation.Transactional;

@Slf4j
@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class AbstractEbuyOpportunityService implements EbuyOpportunityService {

    protected final OpportunitySearchEbuyRepository opportunitySearchEbuyRepository;
    protected final EbuyOpportunitySearchBusinessAlignmentService ebuyOpportunitySearchBusinessAlignmentService;

    protected abstract void insertWorkspaceRecord(EbuyParsedRequest request);

    protected abstract void upsertWorkspaceRecord(EbuyParsedRequest request);

    /**
     * Status stored on the workspace link for this request, or empty when none exists. hasChanges
     * compares it with the incoming status.
     */
    protected abstract Optional<String> findCurrentStatus(EbuyParsedRequest request);

    @Override
    @Transactional
    public void upsert(EbuyParsedRequest request) {
        Optional<OpportunitySearchEbuy> existing = opportunitySearchEbuyRepository.findByRequestId(request.getRequestId());
        // A new request is written as received. An existing one is merged first, so blank incoming
        // fields do not wipe stored values.
        EbuyParsedRequest merged = existing.map(ex -> mergeWithExisting(ex, request)).orElse(request);
        opportunitySearchEbuyRepository.insertOrUpdate(merged);
        // existing.get() is only reached when existing is present, because the || short-circuits.
        if (existing.isEmpty() || hasChanges(existing.get(), merged)) {
            upsertWorkspaceRecord(merged);
        }
        log.debug("Upserted {} eBuy request: requestId={}, workspaceId={}", merged.getStatus(), merged.getRequestId(), merged.getWorkspaceId());
    }

    /**
     * Fields such as status, workspaceId and requestId come from incoming through toBuilder. For
     * text fields, blank incoming values keep the stored value: an incoming title "  " over a
     * stored "Laptops" yields "Laptops". The stored posted date wins over the incoming one. The
     * incoming due date wins unless it is null.
     */
    private EbuyParsedRequest mergeWithExisting(OpportunitySearchEbuy existing, EbuyParsedRequest incoming) {
        return incoming.toBuilder()
                .vehicleName(firstNonBlank(incoming.getVehicleName(), existing.getVehicleName()))
                .contractVehicle(firstNonBlank(incoming.getContractVehicle(), existing.getContractVehicle()))
                .requestTitle(firstNonBlank(incoming.getRequestTitle(), existing.getRequestTitle()))
                .contactName(firstNonBlank(incoming.getContactName(), existing.getContactName()))
                .departmentAgency(firstNonBlank(incoming.getDepartmentAgency(), existing.getDepartmentAgency()))
                .subTier(firstNonBlank(incoming.getSubTier(), existing.getSubTier()))
                .postedDate(existing.getPostedDate() != null ? existing.getPostedDate() : incoming.getPostedDate())
                .dueDate(incoming.getDueDate() != null ? incoming.getDueDate() : existing.getDueDate())
                .build();
    }

    /**
     * Null, empty and whitespace-only strings all count as blank, because the value is trimmed
     * before the isEmpty check.
     */
    private String firstNonBlank(String incoming, String existing) {
        return (incoming != null && !incoming.trim().isEmpty()) ? incoming : existing;
    }

    /**
     * The status check is last and queries the workspace record, so it only runs when every
     * earlier field is equal. A stored status that is absent counts as null, so any non-null
     * incoming status then counts as a change.
     */
    private boolean hasChanges(OpportunitySearchEbuy existing, EbuyParsedRequest incoming) {
        return !Objects.equals(existing.getVehicleName(), incoming.getVehicleName()) ||
                !Objects.equals(existing.getRequestTitle(), incoming.getRequestTitle()) ||
                !Objects.equals(existing.getContactName(), incoming.getContactName()) ||
                !Objects.equals(existing.getDepartmentAgency(), incoming.getDepartmentAgency()) ||
                !Objects.equals(existing.getSubTier(), incoming.getSubTier()) ||
                offsetDateTimeChanged(existing.getPostedDate(), incoming.getPostedDate()) ||
                offsetDateTimeChanged(existing.getDueDate(), incoming.getDueDate()) ||
                !Objects.equals(incoming.getStatus(), findCurrentStatus(incoming).orElse(null));
    }

    /**
     * isEqual compares instants, so the same moment with different offsets is not a change: 10:00Z
     * and 12:00+02:00 are equal.
     */
    private boolean offsetDateTimeChanged(OffsetDateTime a, OffsetDateTime b) {
        if (a == null && b == null) return false;
        if (a == null || b == null) return true;
        return !a.isEqual(b);
    }

    @Override
    @Transactional
    public void ingest(EbuyParsedRequest request) {
        int inserted = opportunitySearchEbuyRepository.insert(request);
        // Runs even when the search row already existed, so an already known request can still be
        // linked to this request's workspace.
        insertWorkspaceRecord(request);
        // Alignment is computed only when the insert above affected a row, meaning a newly seen
        // request_id.
        if (inserted > 0) {
            ebuyOpportunitySearchBusinessAlignmentService.calculateForNewRecord(
                request.getRequestId(), request.getWorkspaceId());
        }
        log.debug("Ingested eBuy request: requestId={}, workspaceId={}", request.getRequestId(), request.getWorkspaceId());
    }
}
