/*
 * Deduplicates dictionary terms by id, counting duplicates in termMultiplier, and keeps them with
 * a white list; it also builds the Pattern that finds a term in text. The pattern depends on the
 * term's type, its case flag and the characters it starts and ends with.
 */
package com.calvitra.common;

import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.enums.DictionaryTermType;
import com.calvitra.utils.RegexUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import lombok.Getter;

public class DictionaryTermSyntaxChecker {

  @Getter
  private final List<String> whiteList;
  @Getter
  private final List<DictionaryTerm> terms;

  public DictionaryTermSyntaxChecker(List<DictionaryTerm> terms, List<String> whiteList) {
    this.terms = getUniqueTerms(terms);
    this.whiteList = whiteList;
  }

  /**
   * Ids must not be null, and the result, taken from HashMap values, has no set order. If the
   * stored term is STRING, the newer term replaces it with the multiplier one higher; otherwise
   * the stored term gains one. Either way, three terms sharing an id end two above the first one's
   * multiplier, and input terms are changed in place.
   */
  private static List<DictionaryTerm> getUniqueTerms(List<DictionaryTerm> terms) {
    Map<String, DictionaryTerm> uniqueTerms = new HashMap<>(terms.size());
    for (DictionaryTerm term : terms) {
      DictionaryTerm existingTerm = uniqueTerms.get(term.getId().toString());
      if (existingTerm == null) {
        uniqueTerms.put(term.getId().toString(), term);
      } else if (existingTerm.getDictionaryTermType() == DictionaryTermType.STRING) {
        term.termMultiplier = existingTerm.termMultiplier + 1;
        uniqueTerms.put(term.getId().toString(), term);
      } else {
        existingTerm.termMultiplier++;
        uniqueTerms.put(term.getId().toString(), existingTerm);
      }
    }
    return uniqueTerms.values().stream().toList();
  }

  public static Pattern createSearchRegEx(DictionaryTerm dictTerm) {
    if (dictTerm.getDictionaryTermType() == DictionaryTermType.WILDCARD_EXPRESSION) {
      String patternString = RegexUtils.vtRegexToRegex(dictTerm.term);
      if (dictTerm.caseSensitive) {
        return Pattern.compile(patternString);
      }
      return Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
    }
    if (dictTerm.getDictionaryTermType() == DictionaryTermType.REGULAR_EXPRESSION) {
      String patternString = dictTerm.term;
      if (dictTerm.caseSensitive) {
        return Pattern.compile(patternString);
      }
      return Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
    } else {
      String patternString = "(" + Pattern.quote(dictTerm.term) + ")";
      // Number-like terms, made only of digits, dots and hyphens, must not touch another such
      // character, though a following ". " is allowed: "1.5" matches in "1.5 kg" and "1.5. " but
      // not in "11.5" or "1.55".
      if (Pattern.matches("[\\d\\.-]*", dictTerm.term)) {
        patternString = "(?<![\\d\\.-])" + patternString + "((?=\\. )|(?![\\d\\.-]))";
      } else {
        // apply a leading word boundary unless the term starts with a non-word character,
        // for example "(x)"
        patternString =
            Pattern.matches("\\W.*", dictTerm.term) ? patternString : "\\b" + patternString;
        // Non-STRING types add a lazy run to the next word boundary, so "run" also matches the
        // whole of "running"; STRING terms ending in a word character need a boundary right after,
        // so they match only "run".
        if (Pattern.matches(".*\\W", dictTerm.term)) {
          // Term ends in a non-Word character
          patternString = patternString +
              (dictTerm.getDictionaryTermType() == DictionaryTermType.STRING ? "" : ".*?\\b");
        } else {
          patternString = patternString +
              (dictTerm.getDictionaryTermType() == DictionaryTermType.STRING ? "\\b" : ".*?\\b");
        }
      }
      return dictTerm.isCaseSensitive() ? Pattern.compile(patternString) :
          Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
    }
  }
}
