/*
 * Turns an overview's category, term and contract hierarchy into CSV text that is built in memory
 * and returned as a string. A fixed 13-column header comes first, then one row for each
 * term-contract pair. A term without contracts, or a category without terms, still gets one row
 * with the lower-level columns left blank, so every category and term appears. The opportunity
 * name is repeated on every row, and contract names are looked up by id from the overview's
 * contract documents. With null categories, only the header is written.
 */
package com.calvitra.technicalalignment.service;

import au.com.bytecode.opencsv.CSVWriter;

import com.calvitra.technicalalignment.dto.CategoryOverviewDto;
import com.calvitra.technicalalignment.dto.ContractDocumentOverviewDto;
import com.calvitra.technicalalignment.dto.ContractHitCountDto;
import com.calvitra.technicalalignment.dto.OverviewResponseDto;
import com.calvitra.technicalalignment.dto.TermOverviewDto;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Service class responsible for converting overview data into CSV format.
 */
@Slf4j
@Service
@AllArgsConstructor
public class TechnicalAlignmentCsvService {

    /**
     * Converts overview hierarchical data into CSV format.
     *
     * @param overview the complete overview data
     * @return CSV content as a string
     * @throws IOException if an I/O error occurs during CSV generation
     */
    public String convertOverviewToCsv(final OverviewResponseDto overview) throws IOException {
        log.debug("Converting overview data to CSV format");
        
        // The whole CSV is held in this StringWriter until it is returned, so memory use grows
        // with categories times terms times contracts.
        StringWriter stringWriter = new StringWriter();
        
        // Try-with-resources closes the CSVWriter, which also closes the StringWriter; closing a
        // StringWriter has no effect, so its content can still be read after the block.
        try (CSVWriter csvWriter = new CSVWriter(stringWriter)) {
            
            // Write CSV header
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
            // The header fixes the column positions; every data row below must give its 13 values
            // in this same order.
            csvWriter.writeNext(header);
            
            // Get opportunity name
            String opportunityName = overview.getOpportunity() != null ? 
                overview.getOpportunity().getName() : "";
            
            // Create contract ID to name mapping for quick lookup
            Map<String, String> contractIdToName = new HashMap<>();
            // Contract names come only from the overview's top-level contract documents; the
            // per-term contract entries are named through this map.
            if (overview.getContractDocuments() != null) {
                for (ContractDocumentOverviewDto contract : overview.getContractDocuments()) {
                    // On a duplicate id, the later document's name overwrites the earlier one.
                    contractIdToName.put(contract.getId(), contract.getName());
                }
            }
            
            // Process categories and terms - one row per term-contract combination
            if (overview.getCategories() != null) {
                for (CategoryOverviewDto category : overview.getCategories()) {
                    // Category level data
                    String categoryId = category.getId() != null ? category.getId() : "";
                    // Null fields become empty strings throughout, so a missing value shows as a
                    // blank cell rather than the text null.
                    String categoryName = category.getName() != null ? category.getName() : "";
                    String categoryCount = category.getCount() != null ? 
                        category.getCount().toString() : "";
                    
                    // A null term list and an empty term list are treated alike; both fall through
                    // to the single category-only row.
                    if (category.getTerms() != null && !category.getTerms().isEmpty()) {
                        for (TermOverviewDto term : category.getTerms()) {
                            // Term level data
                            String termId = term.getId() != null ? term.getId() : "";
                            String termName = term.getName() != null ? term.getName() : "";
                            String termCount = term.getCount() != null ? 
                                term.getCount().toString() : "";
                            String termTotalInOpportunities = term.getTotalInOpportunities() != null ? 
                                term.getTotalInOpportunities().toString() : "";
                            
                            // If term has contracts, create one row per contract
                            if (term.getContracts() != null && !term.getContracts().isEmpty()) {
                                for (ContractHitCountDto contract : term.getContracts()) {
                                    // Contract level data
                                    String contractId = contract.getId() != null ? contract.getId() : "";
                                    // A contract with no matching document, or whose null id
                                    // became an empty string, gets a blank name instead of
                                    // failing.
                                    String contractName = contractIdToName.getOrDefault(contractId, "");
                                    // The score is formatted to two decimals using the default
                                    // locale, e.g. 0.857 becomes 0.86; the percent value is
                                    // written exactly as provided.
                                    String contractScore = contract.getScore() != null ? 
                                        String.format("%.2f", contract.getScore()) : "";
                                    String contractScorePercent = contract.getScorePercent() != null ? 
                                        contract.getScorePercent() : "";
                                    String contractHitCount = contract.getCount() != null ? 
                                        contract.getCount().toString() : "";
                                    
                                    // Category and term values repeat on each contract row; e.g. a
                                    // term with three contracts gives three rows that share the
                                    // first 8 columns.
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
                                    csvWriter.writeNext(row);
                                }
                            } else {
                                // Term with no contracts - still output one row
                                String[] row = {
                                    opportunityName,
                                    categoryId,
                                    categoryName,
                                    categoryCount,
                                    termId,
                                    termName,
                                    termCount,
                                    termTotalInOpportunities,
                                    "", "", "", "", "" // Empty contract data
                                };
                                // Eight filled values plus five blanks keep this row at 13
                                // columns.
                                csvWriter.writeNext(row);
                            }
                        }
                    } else {
                        // Category with no terms - still output one row
                        String[] row = {
                            opportunityName,
                            categoryId,
                            categoryName,
                            categoryCount,
                            "", "", "", "", // Empty term data
                            "", "", "", "", "" // Empty contract data
                        };
                        // Four category values, four blank term columns and five blank contract
                        // columns give the same 13-column width.
                        csvWriter.writeNext(row);
                    }
                }
            }
            
            // Pushes any buffered rows into the StringWriter before it is read; closing the
            // CSVWriter at the end of the block would also flush.
            csvWriter.flush();
        }
        
        String csvContent = stringWriter.toString();
        log.debug("Successfully converted overview data to CSV with {} bytes", csvContent.length());
        
        return csvContent;
    }

}
