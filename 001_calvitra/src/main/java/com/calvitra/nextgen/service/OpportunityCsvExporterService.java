/*
 * Exports the current workspace's tracked opportunities as a CSV download. The first exportCsv
 * reads the workspace id from the request context and fetches tracked opportunities from
 * OpportunityService, sorted by an optional column and order. It then filters them in memory by a
 * case-insensitive substring search, turns each into a 13-cell row and hands the rows to the
 * inherited writeCsv. Both search and row building branch on the runtime subtype of the details
 * DTO (SAM.gov, eBuy, OCDS, manual), because source-specific fields exist only on those subtypes.
 * The contract-list overload throws instead of exporting.
 */
package com.calvitra.nextgen.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.service.CsvService;
import com.calvitra.ebuy.domain.OpportunityDetailsEbuyDTO;
import com.calvitra.exception.CSVReportException;
import com.calvitra.nextgen.domain.OpportunityDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsManualDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsOcdsDTO;
import com.calvitra.nextgen.domain.OpportunityDetailsSamGovDTO;
import com.calvitra.nextgen.domain.OpportunityFullDTO;
import com.calvitra.nextgen.domain.TrackedEntitiesRequest;
import com.calvitra.nextgen.dto.BaseBusinessAlignmentScore;
import com.calvitra.nextgen.dto.ContractManagement;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class OpportunityCsvExporterService extends BaseCsvExporterService {

    /**
     * Column order must match the positional array returned by buildRow; adding or moving a header
     * without changing that array misaligns every row.
     */
    static final String[] CSV_HEADERS = {
            "Name", "Source", "Type", "Buyer", "NAICS/PSC", "Bus Alignment",
            "Posted Date", "Last Updated", "Due Date", "Tracked Date",
            "Eligibility/Conditions", "Notice Type", "Status"
    };

    /**
     * Stored source codes mapped to display labels; codes missing from the map come out as an
     * empty string in both the CSV and the search.
     */
    private static final Map<String, String> OPPORTUNITY_SOURCES = Map.of(
            "SAM_GOV", "SAM.gov", "MANUAL", "Manual",
            "EBUY", "eBuy", "FIND_A_TENDER", "Find a Tender");

    /**
     * Stored opportunity type codes mapped to display labels, looked up the same way as the
     * sources.
     */
    private static final Map<String, String> OPPORTUNITY_TYPES = Map.of(
            "US_GOV_CON", "U.S. Government", "SIMPLE", "Other",
            "OCDS", "UK Government");

    private final OpportunityService opportunityService;
    private final ContextManagerService contextManagerService;

    public OpportunityCsvExporterService(OpportunityService opportunityService,
                                          ContextManagerService contextManagerService,
                                          CsvService csvService) {
        super(csvService);
        this.opportunityService = opportunityService;
        this.contextManagerService = contextManagerService;
    }

    @Override
    protected String[] getCsvHeaders() {
        return CSV_HEADERS;
    }

    @Override
    public void exportCsv(String searchBy, String sortColumn, String sortOrder,
                           HttpServletRequest request, HttpServletResponse response)
            throws IOException, CSVReportException {
        // Scopes the export to the workspace held in the current request context, so callers pass
        // no workspace id.
        int workspaceId = contextManagerService.getContext().getWorkspaceId();

        TrackedEntitiesRequest sortRequest = new TrackedEntitiesRequest();
        // Sort values are set only when given, so a null column or order leaves whatever the new
        // TrackedEntitiesRequest already holds.
        if (sortColumn != null) {
            sortRequest.setSortColumn(sortColumn);
        }
        if (sortOrder != null) {
            sortRequest.setSortOrder(sortOrder);
        }

        List<OpportunityFullDTO> opportunities = opportunityService.findAllTrackedForWorkspace(
                workspaceId, sortRequest);

        // Filtering after the fetch keeps the order the service returned, since a stream filter
        // preserves encounter order.
        List<OpportunityFullDTO> filtered = applySearchFilter(opportunities, searchBy);

        List<String[]> rows = new ArrayList<>();
        for (OpportunityFullDTO dto : filtered) {
            rows.add(buildRow(dto));
        }

        writeCsv(rows, "Tracked_Opportunities", request, response);
    }

    @Override
    public void exportCsv(List<ContractManagement> contracts,
                           HttpServletRequest request, HttpServletResponse response)
            throws IOException, CSVReportException {
        // This exporter handles only tracked opportunities, so the contract overload of the base
        // class is rejected at runtime.
        throw new UnsupportedOperationException("Not supported by OpportunityCsvExporterService");
    }

    private List<OpportunityFullDTO> applySearchFilter(List<OpportunityFullDTO> opps, String searchBy) {
        // A null or blank search returns the fetched list itself, with no copy and no filtering.
        if (searchBy == null || searchBy.isBlank()) {
            return opps;
        }
        // The search is lowercased once with Locale.ROOT so that matching does not depend on the
        // server's default locale; each candidate value is lowercased the same way in matches.
        String search = searchBy.toLowerCase(Locale.ROOT);
        return opps.stream()
                .filter(dto -> matchesSearch(dto, search))
                .toList();
    }

    /**
     * Checks the display labels, not the raw codes, for source and type: a search for "sam.gov"
     * matches source SAM_GOV through its label, but "sam_gov" does not. Status is also searched as
     * it is shown in the CSV.
     */
    private boolean matchesSearch(OpportunityFullDTO dto, String search) {
        OpportunityDTO opp = dto.getOpportunityDTO();

        // naicsCode, classificationCode, setAside, and type are only on subtypes
        String naics = "", psc = "", setAside = "", type = "";
        OpportunityDetailsDTO details = dto.getOpportunityDetailsDTO();
        // OCDS and manual details leave these four fields empty, and matches rejects blank values,
        // so they never produce a hit.
        if (details instanceof OpportunityDetailsSamGovDTO s) {
            naics = orEmpty(s.getNaicsCode());
            psc = orEmpty(s.getClassificationCode());
            setAside = orEmpty(s.getSetAside());
            type = orEmpty(s.getType());
        } else if (details instanceof OpportunityDetailsEbuyDTO e) {
            naics = orEmpty(e.getNaicsCode());
        }

        return matches(search, opp.getTitle())
                || matches(search, getBuyer(details))
                || matches(search, OPPORTUNITY_SOURCES.getOrDefault(opp.getOpportunitySource(), ""))
                || matches(search, OPPORTUNITY_TYPES.getOrDefault(opp.getOpportunityType(), ""))
                || matches(search, naics)
                || matches(search, psc)
                || matches(search, setAside)
                || matches(search, type)
                || matches(search, getStatus(dto));
    }

    private boolean matches(String search, String value) {
        // Null and blank values are rejected before the substring test, so a field with nothing in
        // it cannot match any search.
        return value != null && !value.isBlank() && value.toLowerCase(Locale.ROOT).contains(search);
    }

    /**
     * The due date starts from the common opportunity DTO and is replaced by the subtype's own
     * deadline field; a details object of any other type keeps the common value.
     */
    private String[] buildRow(OpportunityFullDTO dto) {
        OpportunityDTO opp = dto.getOpportunityDTO();
        OpportunityDetailsDTO details = dto.getOpportunityDetailsDTO();

        String postedDate = "", lastUpdated = "", naicsPsc = "", eligibility = "", noticeType = "";
        String dueDate = formatDate(opp.getDueDate());

        // Each branch fills only the columns its source provides, and the rest stay as the empty
        // strings set above.
        if (details instanceof OpportunityDetailsSamGovDTO s) {
            postedDate = formatDate(s.getCreatedDate());
            lastUpdated = formatDate(s.getPostedDate());
            naicsPsc = buildNaicsPsc(s.getNaicsCode(), s.getClassificationCode());
            eligibility = orEmpty(s.getSetAside());
            noticeType = orEmpty(s.getType());
            dueDate = formatDate(s.getResponseDeadline());
        } else if (details instanceof OpportunityDetailsEbuyDTO e) {
            postedDate = formatDate(e.getCreatedDate());
            lastUpdated = formatDate(e.getPostedDate());
            dueDate = formatDate(e.getDueDate());
            naicsPsc = orEmpty(e.getNaicsCode());
        } else if (details instanceof OpportunityDetailsOcdsDTO o) {
            postedDate = formatDate(o.getPublishedDate());
            lastUpdated = formatDate(o.getLatestReleaseDate());
            noticeType = formatNoticeType(o.getNoticeType(), o.getNoticeTypeDescription());
            dueDate = formatDate(o.getSubmissionDeadline());
        } else if (details instanceof OpportunityDetailsManualDTO m) {
            // Manual entries provide only a due date of their own, taken from the manual details
            // rather than the common DTO.
            dueDate = formatDate(m.getDueDate());
            // postedDate, lastUpdated, naicsPsc, eligibility, noticeType remain ""
        }

        // Cells appear in the same order as CSV_HEADERS.
        return new String[]{
                orEmpty(opp.getTitle()),
                OPPORTUNITY_SOURCES.getOrDefault(opp.getOpportunitySource(), ""),
                OPPORTUNITY_TYPES.getOrDefault(opp.getOpportunityType(), ""),
                getBuyer(details),
                naicsPsc,
                formatScore(opp.getScore()),
                postedDate,
                lastUpdated,
                dueDate,
                formatDate(opp.getTrackedDate()),
                eligibility,
                noticeType,
                getStatus(dto)
        };
    }

    /**
     * The buyer comes from a different field per source (agency, buyer name or customer); a null
     * or unrecognised details object yields an empty buyer.
     */
    private String getBuyer(OpportunityDetailsDTO details) {
        if (details instanceof OpportunityDetailsSamGovDTO s) {
            return orEmpty(s.getDepartmentAgency());
        } else if (details instanceof OpportunityDetailsEbuyDTO e) {
            return orEmpty(e.getDepartmentAgency());
        } else if (details instanceof OpportunityDetailsOcdsDTO o) {
            return orEmpty(o.getBuyerName());
        } else if (details instanceof OpportunityDetailsManualDTO m) {
            return orEmpty(m.getCustomer());
        }
        return "";
    }

    // Status lives on the subclass (SAM.gov active flag; OCDS status string,
    // sentence-cased). Other sources yield an empty status.
    private String getStatus(OpportunityFullDTO dto) {
        OpportunityDetailsDTO details = dto.getOpportunityDetailsDTO();
        if (details instanceof OpportunityDetailsSamGovDTO s) {
            // Boolean.TRUE.equals treats a null active flag as false, so such records show
            // "Inactive".
            return Boolean.TRUE.equals(s.getActive()) ? "Active" : "Inactive";
        } else if (details instanceof OpportunityDetailsOcdsDTO o) {
            return toSentenceCase(o.getStatus());
        }
        return "";
    }

    private String formatNoticeType(String code, String description) {
        // Joins whichever parts exist: code "X" with description "Y" gives "X: Y", only one part
        // gives that part alone, neither gives "".
        if (code != null && description != null) return code + ": " + description;
        if (code != null) return code;
        if (description != null) return description;
        return "";
    }

    private String toSentenceCase(String value) {
        if (value == null || value.isBlank()) return "";
        // Only the first character is upper-cased and the rest is left as is, so "active" becomes
        // "Active" while "ACTIVE" stays "ACTIVE".
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    private String buildNaicsPsc(String naics, String psc) {
        // Labels appear only when both codes exist: "111" and "A1" give "NAICS: 111 / PSC: A1",
        // while a single code is shown bare.
        if (naics != null && psc != null) return "NAICS: " + naics + " / PSC: " + psc;
        if (naics != null) return naics;
        if (psc != null) return psc;
        return "";
    }

    private String formatScore(BaseBusinessAlignmentScore score) {
        if (score != null && score.getTotalScore() != null) {
            // The total's string form gets a percent sign appended; a missing score or a null
            // total leaves the cell empty.
            return score.getTotalScore() + "%";
        }
        return "";
    }
}
