/*
 * Records, on each search result, the display names of the columns whose values explain why it
 * matched the request. For a keyword query, the text is parsed by KeywordSearch into a tree, and
 * every non-negated term becomes a case-insensitive literal pattern that is tried against each
 * searchable column. For regular opportunities, office location, place of performance, sub-tier
 * and office filters are also compared against their own columns. Results are changed in place and
 * the same list is returned. Names already on an opportunity are kept, and no name is added twice.
 */
package com.calvitra.nextgen.service;

import com.calvitra.ebuy.domain.EbuySearchRequest;
import com.calvitra.ebuy.domain.enums.EbuySearchColumn;
import com.calvitra.ebuy.dto.EbuyOpportunitySearch;
import com.calvitra.keywordsearch.KeywordSearch;
import com.calvitra.keywordsearch.ast.AndNode;
import com.calvitra.keywordsearch.ast.NotNode;
import com.calvitra.keywordsearch.ast.OrNode;
import com.calvitra.keywordsearch.ast.SearchExpression;
import com.calvitra.keywordsearch.ast.TermNode;
import com.calvitra.nextgen.domain.OpportunitySearchRequest;
import com.calvitra.nextgen.domain.enums.OpportunitySearchColumn;
import com.calvitra.nextgen.dto.OpportunitySearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ColumnMatchingService {

  /**
   * Finds matching columns for each opportunity based on the request parameters
   * It iterates through all opportunities and checks for matches in each searchable column.
   * 
   * @param opportunities The list of opportunities to search
   * @param request The search criteria
   * @return The list of opportunities with matching columns
   * 
   */
  public List<OpportunitySearch> findMatchingColumns(List<OpportunitySearch> opportunities,
      OpportunitySearchRequest request) {
    // A null or empty list is handed back as is, so the request is never read in that case.
    if (opportunities == null || opportunities.isEmpty()) {
      return opportunities;
    }
    for (OpportunitySearch opportunity : opportunities) {
      // Starts from any names already set, so earlier matches are kept and new ones are appended.
      List<String> matchedColumns = Optional.ofNullable(opportunity.getMatchedColumns())
          .orElseGet(ArrayList::new);
      if (request.getKeywords() != null && !request.getKeywords().isBlank()) {
        // An empty pattern list, for example when the query holds only negated terms, adds nothing
        // in the keyword pass.
        List<Pattern> patterns = createKeywordPatterns(request.getKeywords());
        checkFieldsForKeywordMatches(opportunity, patterns, matchedColumns);
      }
      // Location text is split into words, and a single word found in any of these columns is
      // enough: "Austin, TX" becomes "Austin" and "TX", and a CITY of "Austin" matches.
      checkMultiColumnField(request.getOfficeLocation(),
          List.of(
              OpportunitySearchColumn.STATE,
              OpportunitySearchColumn.CITY,
              OpportunitySearchColumn.ZIP_CODE,
              OpportunitySearchColumn.COUNTRY_CODE
          ),
          opportunity, matchedColumns);
      checkMultiColumnField(request.getPlaceOfPerformance(),
          List.of(
              OpportunitySearchColumn.POP_STREET_ADDRESS,
              OpportunitySearchColumn.POP_CITY,
              OpportunitySearchColumn.POP_STATE,
              OpportunitySearchColumn.POP_ZIP,
              OpportunitySearchColumn.POP_COUNTRY
          ),
          opportunity, matchedColumns);
      // Sub-tier and office are not split, so the whole request string must appear somewhere in
      // the field.
      checkSingleField(request.getSubTier(), OpportunitySearchColumn.SUB_TIER, opportunity, matchedColumns);
      checkSingleField(request.getOffice(), OpportunitySearchColumn.OFFICE, opportunity, matchedColumns);
      // Set back explicitly so that a new list is stored when the opportunity had none.
      opportunity.setMatchedColumns(matchedColumns);
    }
    return opportunities;
  }

  /**
   * Finds matching columns for eBuy opportunities based on the keywords matched
   * against each eBuy column.
   * 
   * @param opportunities The list of eBuy opportunities to search
   * @param request The search criteria
   * @return The list of eBuy opportunities with matching columns
   */
  public List<EbuyOpportunitySearch> findMatchingColumns(
      List<EbuyOpportunitySearch> opportunities,
      EbuySearchRequest request) {
    if (opportunities == null || opportunities.isEmpty()) {
      return opportunities;
    }
    for (EbuyOpportunitySearch opportunity : opportunities) {
      List<String> matchedColumns = Optional.ofNullable(opportunity.getMatchedColumns())
          .orElseGet(ArrayList::new);
      if (request.getKeywords() != null && !request.getKeywords().isBlank()) {
        List<Pattern> patterns = createKeywordPatterns(request.getKeywords());
        // Every eBuy column is tried, and each column reads its own value from the opportunity.
        for (EbuySearchColumn column : EbuySearchColumn.values()) {
          checkFieldForKeywords(
              column.extractValue(opportunity),
              column.displayName(),
              patterns,
              matchedColumns);
        }
      }
      opportunity.setMatchedColumns(matchedColumns);
    }
    return opportunities;
  }

  private void checkSingleField(String requestValue, OpportunitySearchColumn column,
      OpportunitySearch opportunity, List<String> matchedColumns) {
    String fieldValue = column.extractValue(opportunity);
    // Whole-string, case-insensitive substring test.
    if (matches(requestValue, fieldValue, false)) {
      String displayName = column.displayName();
      // Keeps the list free of repeats when the same column is already there from the keyword pass
      // or an earlier call.
      if (!matchedColumns.contains(displayName)) {
        matchedColumns.add(displayName);
      }
    }
  }

  private void checkMultiColumnField(String requestValue, List<OpportunitySearchColumn> columns,
      OpportunitySearch opportunity, List<String> matchedColumns) {
    for (OpportunitySearchColumn column : columns) {
      String fieldValue = column.extractValue(opportunity);
      if (matches(requestValue, fieldValue, true)) {
        String displayName = column.displayName();
        if (!matchedColumns.contains(displayName)) {
          matchedColumns.add(displayName);
        }
      }
    }
  }

  private boolean matches(String requestValue, String fieldValue, boolean splitWords) {
    // An empty request value or field value never matches, so unset filters and blank columns add
    // nothing.
    if (StringUtils.isEmpty(requestValue) || StringUtils.isEmpty(fieldValue)) {
      return false;
    }
    if (splitWords) {
      // Splits on runs of whitespace and commas. A value of only spaces trims to an empty string,
      // which produces one blank word, so it finds no match.
      String[] words = requestValue.trim().split("[\\s,]+");
      for (String word : words) {
        if (!word.isBlank()) {
          // Pattern.quote makes each word a literal, so characters such as "." or "(" in user
          // input are not read as regex syntax.
          Pattern pattern = Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE);
          if (pattern.matcher(fieldValue).find()) {
            return true;
          }
        }
      }
      return false;
    }
    // find() matches anywhere in the field, so "Army" also matches "Department of the Army".
    Pattern pattern = Pattern.compile(Pattern.quote(requestValue), Pattern.CASE_INSENSITIVE);
    return pattern.matcher(fieldValue).find();
  }

  private List<Pattern> createKeywordPatterns(String keywords) {
    if (keywords == null || keywords.isBlank()) {
      return List.of();
    }
    // A null parse result is treated the same as no keywords.
    SearchExpression ast = KeywordSearch.parse(keywords);
    if (ast == null) {
      return List.of();
    }
    List<Pattern> patterns = new ArrayList<>();
    collectPatternsFromAst(ast, patterns, false);
    return patterns;
  }


  /**
   * Flattens the tree into a list of patterns, ignoring the AND/OR structure: a column is
   * highlighted if any positive term appears in it. Once negated is true, it stays true for the
   * whole subtree, so "cloud AND NOT (legacy OR mainframe)" yields only the "cloud" pattern. Node
   * types not handled here contribute nothing.
   */
  private void collectPatternsFromAst(SearchExpression expr, List<Pattern> patterns, boolean negated) {
    if (expr instanceof TermNode termNode) {
      addPositiveTerm(termNode, patterns, negated);
      return;
    }
    if (expr instanceof AndNode andNode) {
      collectPatternsFromAst(andNode.left(), patterns, negated);
      collectPatternsFromAst(andNode.right(), patterns, negated);
      return;
    }
    if (expr instanceof OrNode orNode) {
      collectPatternsFromAst(orNode.left(), patterns, negated);
      collectPatternsFromAst(orNode.right(), patterns, negated);
      return;
    }
    if (expr instanceof NotNode notNode) {
      collectPatternsFromAst(notNode.operand(), patterns, true);
    }
  }

  private void addPositiveTerm(TermNode termNode, List<Pattern> patterns, boolean negated) {
    // Negated terms describe what must be absent, so they never mark a column as matched.
    if (negated) {
      return;
    }
    String term = termNode.value();
    if (term.isBlank()) {
      return;
    }
    // The term is quoted so it matches literally, ignoring case.
    patterns.add(Pattern.compile(Pattern.quote(term), Pattern.CASE_INSENSITIVE));
  }

  private void checkFieldsForKeywordMatches(
      OpportunitySearch opportunity,
      List<Pattern> patterns,
      List<String> matchedColumns) {
    // Every opportunity column is scanned, including the location and office columns that the
    // filter checks also test.
    for (OpportunitySearchColumn column : OpportunitySearchColumn.values()) {
      checkFieldForKeywords(
          column.extractValue(opportunity),
          column.displayName(),
          patterns,
          matchedColumns);
    }
  }

  private void checkFieldForKeywords(
      String fieldValue,
      String displayName,
      List<Pattern> patterns,
      List<String> matchedColumns) {
    if (fieldValue == null || fieldValue.isBlank()) {
      return;
    }
    // One matching pattern is enough to add the column.
    boolean matches = patterns.stream().anyMatch(pattern -> pattern.matcher(fieldValue).find());
    if (!matches) {
      return;
    }
    if (!matchedColumns.contains(displayName)) {
      matchedColumns.add(displayName);
    }
  }
}
