/*
 * Flattens an overview response into one CSV string by walking its categories, then each
 * category's terms, then each term's contract hits, and writing one row per innermost item
 * reached. Contract hits carry only an ID, so a map from contract ID to name is built from the
 * overview's contract documents before any row is written. Every row has the same thirteen columns
 * as the header. A term with no hits, or a category with no terms, still gets one row with the
 * missing columns blank. Rows are built in memory and returned whole.
 */
package com.calvitra.technicalalignment.service;

import com.calvitra.technicalalignment.dto.CategoryOverviewDto;
import com.calvitra.technicalalignment.dto.ContractDocumentOverviewDto;
import com.calvitra.technicalalignment.dto.ContractHitCountDto;
import com.calvitra.technicalalignment.dto.OverviewResponseDto;
import com.calvitra.technicalalignment.dto.TermOverviewDto;
import com.calvitra.utils.FormulaSafeCSVWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Lombok supplies the log field and a constructor; the class holds no state, so one instance can
 * serve concurrent calls.
 */
@Slf4j
@Service
@AllArgsConstructor
public class TechnicalAlignmentCsvService {

    /**
     * Convert overview data to CSV format. Does not do streaming.
     *
     * @param overview The overview data to convert
     * @return CSV content as a string
     * @throws IOException If there's an error writing the CSV
     */
    public String convertOverviewToCsv(OverviewResponseDto overview) throws IOException {
        log.debug("Converting overview data to CSV format");

        // The CSV writer writes into this in-memory buffer, and its text is read once all rows are
        // written.
        StringWriter stringWriter = new StringWriter();

        // try-with-resources closes the writer on both the return path and any IOException from
        // writing.
        try (FormulaSafeCSVWriter csvWriter = new FormulaSafeCSVWriter(stringWriter)) {
            String[] header = {
                "Opportunity",
                "Category ID",
                "Category Name",
                "Category Count",
                "Term ID",
                "Term Name",
                "Term Count",
                "Term Total in Opportunities",
                "Contract ID",
                "Contract Name",
                "Contract Score",
                "Contract Score Percent",
                "Contract Hit Count"
            };
            csvWriter.writeNext(header);

            // The opportunity name is repeated in the first column of every row; a null
            // opportunity leaves that column blank.
            String opportunityName = overview.getOpportunity() != null ?
                overview.getOpportunity().getName() : "";

            // If two documents share an ID, the later one's name wins. A hit whose ID has no
            // document gets a blank name.
            Map<String, String> contractIdToName = new HashMap<>();
            if (overview.getContractDocuments() != null) {
                for (ContractDocumentOverviewDto contract : overview.getContractDocuments()) {
                    contractIdToName.put(contract.getId(), contract.getName());
                }
            }

            if (overview.getCategories() != null) {
                for (CategoryOverviewDto category : overview.getCategories()) {
                    // Null fields become empty strings so missing values show up as blank cells
                    // rather than being left out.
                    String categoryId = category.getId() != null ? category.getId() : "";
                    String categoryName = category.getName() != null ? category.getName() : "";
                    String categoryCount = category.getCount() != null ? category.getCount().toString() : "";

                    // A null list and an empty list both fall to the else branch, which writes one
                    // category-only row, so each category appears at least once.
                    if (category.getTerms() != null && !category.getTerms().isEmpty()) {
                        for (TermOverviewDto term : category.getTerms()) {
                            String termId = term.getId() != null ? term.getId() : "";
                            String termName = term.getName() != null ? term.getName() : "";
                            String termCount = term.getCount() != null ? term.getCount().toString() : "";
                            String termTotalInOpportunities = term.getTotalInOpportunities() != null ?
                                term.getTotalInOpportunities().toString() : "";

                            // As with categories, a term without hits still produces one row, with
                            // its five contract columns blank.
                            if (term.getContracts() != null && !term.getContracts().isEmpty()) {
                                for (ContractHitCountDto contract : term.getContracts()) {
                                    String contractId = contract.getId() != null ? contract.getId() : "";
                                    String contractName = contractIdToName.getOrDefault(contractId, "");

                                    // The score is written with two decimals in the default
                                    // locale, e.g. 0.8765 becomes "0.88". The percent value is
                                    // used as the string it already is.
                                    String contractScore = contract.getScore() != null ?
                                        String.format("%.2f", contract.getScore()) : "";
                                    String contractScorePercent = contract.getScorePercent() != null ?
                                        contract.getScorePercent() : "";
                                    String contractHitCount = contract.getCount() != null ?
                                        contract.getCount().toString() : "";

                                    String[] row = {
                                        opportunityName,
                                        categoryId,
                                        categoryName,
                                        categoryCount,
                                        termId,
                                        termName,
                                        termCount,
                                        termTotalInOpportunities,
                                        contractId,
                                        contractName,
                                        contractScore,
                                        contractScorePercent,
                                        contractHitCount
                                    };
                                    // One row per hit, so a term with three hits produces three
                                    // rows that repeat the same category and term columns.
                                    csvWriter.writeNext(row);
                                }
                            } else {
                                String[] row = {
                                    opportunityName,
                                    categoryId,
                                    categoryName,
                                    categoryCount,
                                    termId,
                                    termName,
                                    termCount,
                                    termTotalInOpportunities,
                                    "",
                                    "",
                                    "",
                                    "",
                                    ""
                                };
                                csvWriter.writeNext(row);
                            }
                        }
                    } else {
                        String[] row = {
                            opportunityName,
                            categoryId,
                            categoryName,
                            categoryCount,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            ""
                        };
                        csvWriter.writeNext(row);
                    }
                }
            }

            // The flush before reading the buffer pushes any rows the writer still holds into the
            // string.
            csvWriter.flush();
            String csvContent = stringWriter.toString();
            // The logged figure is the string's length in characters.
            log.debug("Successfully converted overview data to CSV with {} bytes", csvContent.length());
            return csvContent;
        }
    }
}
