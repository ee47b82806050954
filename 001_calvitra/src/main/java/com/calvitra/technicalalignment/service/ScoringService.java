package com.calvitra.technicalalignment.service;

import com.calvitra.technicalalignment.dto.ContractCategoryViewDto;
import com.calvitra.technicalalignment.dto.ContractHitCountDto;
import com.calvitra.technicalalignment.dto.ContractScoreDto;
import com.calvitra.technicalalignment.dto.ContractTermViewDto;
import com.calvitra.technicalalignment.model.ContractDocumentData;
import com.calvitra.technicalalignment.model.HitData;
import com.calvitra.technicalalignment.model.ParagraphHitData;
import com.calvitra.technicalalignment.model.TermData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

/**
 * Service for calculating scores and aggregating match data.
 * 
 * This service handles all scoring logic including:
 * - Term scores (hits / term frequency)
 * - Category scores (sum of term scores / total terms in category)
 * - Total scores (average of category scores)
 * 
 * Also builds contract and term aggregations from raw match results.
 * 
 */
@Slf4j
@Service
public class ScoringService {
    
    public static final String CATEGORY = "category";
    
    /**
     * Calculates category score for a single document using the aggregated approach.
     * 
     * Formula: Category Score = (Number of unique terms that appear in document) / (Total number of terms in the category)
     * 
     * For example, if a category has 89 terms and this document contains matches for 5 of those terms,
     * the score would be 5/89 = 0.056 (5.6%).
     * 
     * @param categoryHitsInDocument List of HitData for a specific category in a specific document
     * @param totalTermsPerCategory Total number of terms in this category (denominator)
     * @return Category score for the document
     */
    public Double calculateCategoryScoreForDocument(
            List<HitData> categoryHitsInDocument,
            Integer totalTermsPerCategory) {
        // A null total becomes 0, which makes the overload return 0.0.
        double termTotal = totalTermsPerCategory != null ? totalTermsPerCategory : 0.0;
        return calculateCategoryScoreForDocument(categoryHitsInDocument, termTotal);
    }


    public Double calculateCategoryScoreForDocument(
            List<HitData> categoryHitsInDocument,
            double termTotal) {
        // A null or non-positive term total scores 0.0 here rather than dividing, so callers can
        // pass a category with no extracted terms.
        if (categoryHitsInDocument.isEmpty() || termTotal <= 0) {
            return 0.0;
        }
        
        // Group by term and sum hits
        // GroupBy: Group HitData objects by their term field (same term may have multiple HitData entries)
        // Count terms that appear in this document: Count how many unique terms have at least one hit > 0
        Map<String, List<HitData>> termGroups = categoryHitsInDocument.stream()
            .collect(Collectors.groupingBy(HitData::getTerm));
        
        double totalScore = 0.0;
        for (Map.Entry<String, List<HitData>> termEntry : termGroups.entrySet()) {
            int totalHitsForTerm = termEntry.getValue().stream()
                .mapToInt(hit -> hit.getHits() != null ? hit.getHits() : 0)
                .sum();
            // Hits are summed across all entries for the term first, so a term counts once however
            // many entries it has. A term whose entries are all 0 or null is not counted. Example:
            // term A with entries of 2 and 0 hits adds 1.0, and 5 such terms out of 89 give 0.056.
            // The result is not capped and exceeds 1.0 when more distinct terms appear than
            // termTotal.
            if (totalHitsForTerm > 0) {
                totalScore += 1.0;
            }
        }
        
        // Category score = number of unique terms in document / total terms in category
        return totalScore / termTotal;
    }
    
    /**
     * Calculates category score from a list of terms and total terms in category.
     * 
     * Formula: Category Score = Sum of Term Scores / Total Number of Terms in Category
     * 
     * For example, if a category has 10 terms and 8 of them have matches,
     * with an average score of 0.5 for those that match,
     * the category score would be (8 * 0.5) / 10 = 0.4 (40%).
     * 
     * @param terms List of terms in the category
     * @param totalTermsInCategory Total number of terms in the category (denominator)
     * @return Category score
     */
    public Double calculateCategoryScore(List<ContractTermViewDto> terms, Integer totalTermsInCategory) {
        // Term scores are summed as given and not capped here.
        if (totalTermsInCategory == null || totalTermsInCategory <= 0) {
            return 0.0;
        }
        
        // Sum all term scores
        double totalScore = terms.stream()
            .mapToDouble(ContractTermViewDto::getScore)
            .sum();
        
        // Divide by total terms in category, not number of terms with matches
        return totalScore / totalTermsInCategory;
    }
    
    /**
     * Calculates total score for an opportunity from its categories (simple average).
     * For example: Category 1: 0.5 (50%), Category 2: 0.3 (30%), Category 3: 0.8 (80%)
     * Total score = (0.5 + 0.3 + 0.8) / 3 = 1.6 / 3 = 0.533 (53.3%)
     * 
     * @param categories List of categories with scores
     * @return Total score
     */
    public Double calculateContractTotalScore(List<ContractCategoryViewDto> categories) {
        // An empty list returns 0.0 instead of dividing by zero.
        if (categories.isEmpty()) {
            return 0.0;
        }
        
        // Sum all category scores
        double totalScore = categories.stream()
            .mapToDouble(category -> category.getScore() != null ? category.getScore() : 0.0)
            .sum();
        
        // Average of all category scores
        return totalScore / categories.size();
    }
    
    /**
     * Calculates weighted total score for an opportunity based on category weights.
     * Categories with more terms have higher weight (more representative of overall alignment).
     * Weighted formula: Sum(categoryScore * categoryWeight) / Sum(categoryWeight)
     * Where categoryWeight = number of terms in the category.
     * Falls back to the simple average when no category has a positive weight.
     * 
     * @param categories List of categories with scores
     * @param categoryTermCounts Map of category name to total term count (used as weight)
     * @return Weighted total score
     */
    public Double calculateContractTotalScore(
            List<ContractCategoryViewDto> categories,
            Map<String, Integer> categoryTermCounts) {
        if (categories.isEmpty()) {
            return 0.0;
        }
        
        // Calculate weighted sum: sum of (category score * weight)
        double weightedSum = 0.0;
        // totalWeight stays 0 only when every category is skipped. The result then falls back to
        // the simple average over all categories, including the skipped ones.
        double totalWeight = 0.0;
        
        for (ContractCategoryViewDto category : categories) {
            String categoryName = category.getName();
            // Get weight: number of terms in category (default to 1 if not found)
            double weight = categoryTermCounts.getOrDefault(categoryName, 1);
            
            // Skip categories without a positive weight
            if (weight <= 0) {
                // A category with weight 0 or below adds to neither the weighted sum nor the total
                // weight.
                continue;
            }
            
            // Add weighted score: categoryScore * weight
            double categoryScore = category.getScore() != null ? category.getScore() : 0.0;
            weightedSum += categoryScore * weight;
            
            // Add weight to total weight
            totalWeight += weight;
        }
        
        // Calculate weighted average: weightedSum / totalWeight
        // This ensures categories with more terms have higher influence
        return totalWeight > 0 ? weightedSum / totalWeight : calculateContractTotalScore(categories);
    }
    
    /**
     * Builds contract scores for a category from aggregated category hit data.
     * Contract score for a category = Number of unique terms with hits in that category / Total terms in that category
     * 
     * @param categoryName Category name
     * @param documentGroups Map of documentId -> List of HitData entries
     * @param totalTermsPerCategory Total number of terms in this category (denominator)
     * @param allContractDocuments All contract documents; those without hits get a score of 0
     * @return List of ContractScoreDto for this category
     */
    public List<ContractScoreDto> buildContractScoresForCategory(
            String categoryName,
            Map<Integer, List<HitData>> documentGroups,
            Integer totalTermsPerCategory,
            List<ContractDocumentData> allContractDocuments) {
        List<ContractScoreDto> contracts = new ArrayList<>();
        
        // Validate total terms count - must be > 0 to calculate valid scores
        double termTotal = totalTermsPerCategory != null ? totalTermsPerCategory : 0.0;
        if (termTotal <= 0) {
            log.debug("Category '{}' has no extracted terms - excluded from scoring", categoryName);
            // With no terms, the list is returned empty, so allContractDocuments gets no
            // zero-score rows either.
            return contracts;
        }
        
        // Calculate score for each document
        for (Map.Entry<Integer, List<HitData>> docEntry : documentGroups.entrySet()) {
            // Id 0 gets no scored row here. If allContractDocuments lists id 0, the second pass
            // still adds it with score 0.
            Integer documentId = docEntry.getKey();
            
            // Skip hits with documentId = 0
            if (documentId == 0) {
                continue;
            }
            
            List<HitData> documentHits = docEntry.getValue();
            
            // Filter to only hits for this category
            // Example: If categoryName = "Pricing & Payment Terms", only HitData with category = "Pricing & Payment Terms" will match
            List<HitData> categoryHitsInDocument = documentHits.stream()
                    .filter(hit -> categoryName.equals(hit.getCategory())) // Only keep hits where this condition is true
                    .toList(); // Collect the filtered hits into a new list
            
            // Skip if no hits for this category in this document
            if (categoryHitsInDocument.isEmpty()) {
                // A document without hits in this category gets no row here. It appears with score
                // 0 only if allContractDocuments lists it.
                continue;
            }
            
            // Score: number of unique terms with hits / total terms in category
            Double categoryScore = calculateCategoryScoreForDocument(categoryHitsInDocument, termTotal);
            
            // Cap the score at 1.0
            Double cappedScore = capScore(categoryScore);
            // The percentage is taken from the capped score, so it never shows more than "100%".
            String scorePercent = formatAsPercentage(cappedScore);
            
            // Total count: sum of all hits in this category for this document
            // Count represents the total number of term matches/hits in this category for this document
            int totalCount = categoryHitsInDocument.stream()
                    .mapToInt(hit -> hit.getHits() != null ? hit.getHits() : 0)
                    .sum();
            
            // count is the raw hit total, while the score counts distinct terms. Two hits on one
            // term give count 2 but add only one term to the score.
            contracts.add(ContractScoreDto.builder()
                    .id(documentId.toString())
                    .score(cappedScore)
                    .scorePercent(scorePercent)
                    .count(totalCount)
                    .build());
        }
        
        // Add all contracts with score 0 that are not already in the scoring list
        Set<String> existingContractIds = contracts.stream()
                .map(ContractScoreDto::getId)
                .collect(Collectors.toSet());
        
        for (ContractDocumentData contractDoc : allContractDocuments) {
            // Ids are compared as strings, matching the documentId.toString() form used above.
            // existingContractIds is not updated in this loop, so a document listed twice gets two
            // zero rows. Scored rows for ids missing from allContractDocuments are kept.
            String contractIdString = String.valueOf(contractDoc.getDocumentId());
            if (!existingContractIds.contains(contractIdString)) {
                contracts.add(ContractScoreDto.builder()
                        .id(contractIdString)
                        .score(0.0)
                        .scorePercent("0%")
                        .count(0)
                        .build());
            }
        }
        
        return contracts;
    }
    
    /**
     * Builds contract hit counts for a term from aggregated HitData DTOs, using totalInOpportunities as denominator.
     * Uses contractDocumentId (Integer) from HitData, converts to String for ContractHitCountDto.id.
     * Formula: Score = Hits for term / Total terms in all opportunities
     * 
     * @param termHits List of aggregated HitData DTOs for a specific term (one per contract document)
     * @param totalInOpportunities Total terms count from all opportunities in the category (denominator)
     * @return List of ContractHitCountDto with score based on totalInOpportunities
     */
    public List<ContractHitCountDto> buildContractHitsForTerm(
            List<HitData> termHits,
            Integer totalInOpportunities) {
        List<ContractHitCountDto> contracts = new ArrayList<>();
        
        for (HitData hit : termHits) {
            // Skip hits without contractDocumentId
            if (hit.getContractDocumentId() == null) {
                // An entry without a contract document id produces no row.
                continue;
            }
            
            Integer contractDocumentId = hit.getContractDocumentId();
            // Example: 3 hits with totalInOpportunities 12 give 0.25 and "25%". A null hit count
            // gives count 0 and score 0.0.
            Integer hitCount = hit.getHits();
            
            // Calculate score: hits for this term / totalInOpportunities (total terms in all opportunities)
            Double score = (totalInOpportunities > 0 && hitCount != null)
                    ? (double) hitCount / totalInOpportunities
                    : 0.0;
            
            // Cap the score at 1.0
            Double cappedScore = capScore(score);
            String scorePercent = formatAsPercentage(cappedScore);
            
            contracts.add(ContractHitCountDto.builder()
                    .id(contractDocumentId.toString())  // Convert Integer to String for DTO
                    .count(hitCount != null ? hitCount : 0)
                    .score(cappedScore)
                    .scorePercent(scorePercent)
                    .build());
        }
        
        return contracts;
    }
    
    /**
     * Formats a score (0.0 to 1.0) as a percentage string with no decimals.
     * Example: 0.635 → "64%"
     * 
     * @param score Score value (0.0 to 1.0)
     * @return Formatted percentage string (e.g., "64%")
     */
    public String formatAsPercentage(Double score) {
        if (score == null) {
            return "0%";
        }
        // %.0f rounds half up, so 0.125 becomes 12.5 and then "13%". The literal percent sign
        // needs the doubled %%.
        return String.format("%.0f%%", score * 100);
    }
    
    /**
     * Caps a score value at 1.0 (100%). A null score yields 0.0.
     * 
     * @param score Score value (may be > 1.0 due to aggregation or calculation)
     * @return Score capped at 1.0
     */
    public Double capScore(Double score) {
        // Only values above 1.0 are changed. Values below 0 pass through unchanged.
        if (score == null) {
            return 0.0;
        }
        // Cap at 1.0 (100%)
        return Math.min(score, 1.0);
    }
    
    /**
     * Calculates a score per term.
     * 
     * Formula: Term score = (Number of paragraph hits for the term) / (Frequency count of the term)
     * 
     * @param paragraphHits List of all paragraph-level matches
     * @return Map of term ID to score
     */
    public Map<String, Double> calculateTermScores(List<ParagraphHitData> paragraphHits) {
       
        Map<String, List<ParagraphHitData>> termGroup = paragraphHits.stream()
        		.collect(Collectors.groupingBy(ParagraphHitData::getTermId));
        Map<String, Double> termScores = new HashMap<>();

        for (Map.Entry<String, List<ParagraphHitData>> entry : termGroup.entrySet()) {
           String termId = entry.getKey();
           List<ParagraphHitData> termHits = entry.getValue();
           // The frequency is read from the first entry only, so all entries for one term are
           // taken to share it.
           ParagraphHitData termHit = termHits.get(0);
           Integer frequencyCount = termHit.getFrequencyCount();
           // The numerator counts paragraph entries, not summed hits, and the result is not
           // capped. Example: 3 entries with frequency 4 give 0.75, and 6 entries with frequency 4
           // give 1.5.
           int freq = frequencyCount != null ? frequencyCount.intValue() : 1;
           Double score = freq > 0 ? (double) termHits.size() / freq : 0.0;
          
           termScores.put(termId, score);
       }
	    return termScores;
        
    }
    
    /**
     * Calculates category scores from terms with hits.
     * Category score = sum of all term scores in the category / total terms per category.
     * 
     * Formula: Category score = Sum(Term scores) / Total terms per category
     * 
     * @param categoryTermsWithHits Map of category name to list of TermData objects with hit counts
     * @param totalTermsPerCategory Map of category name to total terms count
     * @return Map of category name to category score
     */
    public Map<String, Double> calculateCategoryScoresFromTerms(
    	    Map<String, List<TermData>> categoryTermsWithHits,
    	    Map<String, Integer> totalTermsPerCategory) {

    	    Map<String, Double> categoryScores = new HashMap<>();

    	    for (Map.Entry<String, List<TermData>> entry : categoryTermsWithHits.entrySet()) {
    	        String category = entry.getKey();
    	        List<TermData> terms = entry.getValue();
    	        Double score = getSumScore(terms);
    	        Integer totalTerms = totalTermsPerCategory.get(category);
    	        // A category missing from totalTermsPerCategory, or with a non-positive total,
    	        // scores 0.0. Categories present only in the totals map do not appear in the
    	        // result.
    	        double categoryScore = (totalTerms != null && totalTerms > 0)
    	                ? score / totalTerms
    	                : 0.0;

    	        categoryScores.put(category, categoryScore);
    	    }

    	    return categoryScores;
    	}

	// Sums per-term scores (hits / frequency, capped at 1.0)
	private static double getSumScore(List<TermData> terms) {
		double sumScore = 0.0;
    	for(TermData term : terms) {
    	    Integer frequencyCount = term.getFrequencyCount();
    	    Integer hits = term.getHits();

    	    // A null frequency counts as 1, so the hits themselves become the score before
    	    // capping. A frequency of 0 or below scores 0.0.
    	    int freq = frequencyCount != null ? frequencyCount.intValue() : 1;
    	    int hitCount = hits != null ? hits.intValue() : 0;

    	    double score = freq > 0 ? (double) hitCount / freq : 0.0;
    	    // Each term is capped before summing, so one term adds at most 1.0. Example: 3 hits at
    	    // frequency 2 give 1.5, which is capped to 1.0.
    	    if (score > 1.0) score = 1.0;
    	    sumScore += score;
    	}
		return sumScore;
	}

}
