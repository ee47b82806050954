/*
 * Holds one paragraph of a document along with its text, position, heading path, page and the
 * dictionary terms found in it, and derives lookups from those terms. The constructors chain from
 * the simplest one upward. The term-set constructor builds the legend and categories from the
 * terms through the static helpers before it stores the terms themselves. Lombok generates the
 * accessors, equals/hashCode and toString, and Jackson skips unknown properties when it reads
 * JSON.
 */
package com.calvitra.terms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.utils.CommonUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.json.JSONObject;
import org.w3c.dom.Node;

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParagraphInfo {
  public String paragraph;
  public String plainTextParagraph;
  public TermInstanceMap[] startTags, endTags;
  public int paragraphIndex;
  private int sentenceIndex;
  private String sentenceId;
  private int paragraphId;
  public String paragraphName;
  public Set<String> legend, categories;
  Set<DictionaryTerm> terms;
  public List<String> headingPath = null;
  public String sectionNumber = "";
  public JSONObject paragraphProperties = null;
  public String pageNo = "";
  public String hints = "";
  public SentenceSuggestion suggestions = null;
  public int numberOfTerms;
  /**
   * Starts as an empty map rather than null, so callers can add to it without creating it first.
   */
  private Map<String, List<String>> termHitMap = new HashMap<>();
  private TableContext tableContext;
  private String criticality;
  private String reviewNotes;

  public ParagraphInfo(String paragraph, int paragraphIndex, Set<String> legend) {
    this.paragraph = paragraph;
    this.paragraphIndex = paragraphIndex;
    this.legend = legend;
  }

  public ParagraphInfo(String paragraph, int paragraphIndex, Set<String> legend,
      List<String> headingsPath) {
    this(paragraph, paragraphIndex, legend);
    this.headingPath = headingsPath;
  }

  public ParagraphInfo(String paragraph, int paragraphIndex, Set<String> legend,
      List<String> headingsPath, String pageNo) {
    this(paragraph, paragraphIndex, legend, headingsPath);
    this.pageNo = pageNo;
  }

  public ParagraphInfo(String paragraph, int paragraphIndex, Set<String> legend,
      List<String> headingsPath, String pageNo, Set<String> categories) {
    this(paragraph, paragraphIndex, legend, headingsPath);
    this.pageNo = pageNo;
    this.categories = categories;
  }

  /**
   * The terms set must be non-null, because both static helpers iterate over it before this()
   * runs. The terms are stored only after the chained constructors have set the legend, headings,
   * page and categories.
   */
  public ParagraphInfo(String paragraph, int paragraphIndex, List<String> headingsPath,
      Set<DictionaryTerm> terms, String pageNo) {
    this(paragraph, paragraphIndex, getLegendFromTerms(terms), headingsPath, pageNo,
        getCategoriesFromTerms(terms));
    this.terms = terms;
  }

  /**
   * Each term contributes its id as text, or its term text when it has no id. The LinkedHashSet
   * keeps the first-seen order and drops repeated keys.
   */
  public static Set<String> getLegendFromTerms(Set<DictionaryTerm> terms) {
    Set<String> legend = new LinkedHashSet<>();
    for (DictionaryTerm term : terms) {
      if (term.getId() != null) {
        legend.add(term.getId().toString());
      } else {
        legend.add(term.getTerm());
      }
    }
    return legend;
  }

  /**
   * Only terms with an id can match, so a legend key taken from term text returns "". An unmatched
   * key also returns "", never null.
   */
  public String getTermDescription(String term) {
    for (DictionaryTerm dict : this.terms) {
      if (dict.getId() == null) {
        continue;
      }
      var id = dict.getId().toString();
      if (id.equals(term)) {
        return dict.description;
      }
    }
    return "";
  }

  /**
   * Merges the category sets of all the terms, so categories shared by several terms appear only
   * once.
   */
  public static Set<String> getCategoriesFromTerms(Set<DictionaryTerm> terms) {
    Set<String> categories = new HashSet<>();
    for (DictionaryTerm term : terms) {
      categories.addAll(term.categories);
    }
    return categories;
  }

  /**
   * Returns the deepest heading, for example ["Scope", "Definitions"] gives "Definitions". A null
   * or empty path gives "".
   */
  public String getHeadingName() {
    String section = "";
    if (headingPath != null && !headingPath.isEmpty())
      section = headingPath.get(headingPath.size() - 1);
    return section;
  }

  public String getHeadingPathJSON() {
    return CommonUtils.getListAsJson(this.headingPath);
  }

  /**
   * If the attribute is absent, paragraphId keeps its current value. A non-numeric value makes
   * parseInt throw NumberFormatException.
   */
  public void setParagraphIdFromAttributes(Node paragraphNode) {
    if (paragraphNode.getAttributes() != null) {
      if (paragraphNode.getAttributes().getNamedItem("paragraphId") != null) {
        this.setParagraphId(Integer
            .parseInt(paragraphNode.getAttributes().getNamedItem("paragraphId").getTextContent()));
      }
    }
  }

  /**
   * Collecting into a set merges terms that share the same text, so the count can be smaller than
   * the number of terms.
   */
  public Set<String> getTermsNames() {
    return this.getTerms().stream().map(DictionaryTerm::getTerm).collect(Collectors.toSet());
  }

  public Set<String> getDescriptions() {
    return this.getTerms().stream().map(DictionaryTerm::getDescription).collect(Collectors.toSet());
  }
}
