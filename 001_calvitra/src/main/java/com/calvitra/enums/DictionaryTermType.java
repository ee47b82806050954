/*
 * Kinds of dictionary term, each with an integer code, a display name, a search-type string and
 * its own way of validating a term. Static maps built when the class loads allow lookup back from
 * either the code or the search type.
 */
package com.calvitra.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.calvitra.utils.RegexUtils;

import java.util.HashMap;
import java.util.Map;

public enum DictionaryTermType {
  /**
   * toString gives STRING_EXPRESSION rather than the constant name, and every term passes
   * validation.
   */
  STRING(0) {
    @Override
    public String toString() {
      return "STRING_EXPRESSION";
    }

    @Override
    public String getName() {
      return "string expression";
    }

    @Override
    public String getSearchType() {
      return "exact";
    }

    @Override
    public Boolean validate(String term) {
      return true;
    }
  },
  WILDCARD_EXPRESSION(1) {
    @Override
    public String toString() {
      return "WILDCARD_EXPRESSION";
    }

    @Override
    public String getName() {
      return "wildcard expression";
    }

    @Override
    public String getSearchType() {
      return "wildcard";
    }

    // A term must first pass the wildcard syntax check; only then is it converted to a regular
    // expression and tested, so a failed first check returns false without any conversion.
    @Override
    public Boolean validate(String term) {
      if (!RegexUtils.isWildcardExpression(term)) {
        return false;
      } else {
        return RegexUtils.testRegex(RegexUtils.vtRegexToRegex(term));
      }
    }
  },
  REGULAR_EXPRESSION(2) {
    @Override
    public String toString() {
      return "REGULAR_EXPRESSION";
    }

    @Override
    public String getName() {
      return "regular expression";
    }

    @Override
    public String getSearchType() {
      return "regex";
    }

    @Override
    public Boolean validate(String term) {
      return RegexUtils.testRegex(term);
    }
  };

  private final int value;
  private static final Map<Integer, DictionaryTermType> map = new HashMap<>();
  private static final Map<String, DictionaryTermType> searchTypeMap = new HashMap<>();
  static {
    for (DictionaryTermType dictionaryTermType : DictionaryTermType.values()) {
      map.put(dictionaryTermType.value, dictionaryTermType);
      searchTypeMap.put(dictionaryTermType.getSearchType(), dictionaryTermType);
    }
  }

  DictionaryTermType(final int value) {
    this.value = value;
  }

  /**
   * Jackson writes a constant as its code, so REGULAR_EXPRESSION serialises as 2.
   */
  @JsonValue
  public int getValue() {
    return value;
  }

  public abstract String getName();

  public abstract String getSearchType();

  public abstract Boolean validate(String term);

  /**
   * Returns null for a code with no constant, such as 3.
   */
  public static DictionaryTermType fromValue(int value) {
    return map.get(value);
  }

  /**
   * Exact, case-sensitive key match: "regex" gives REGULAR_EXPRESSION, while "Regex" gives null.
   */
  public static DictionaryTermType fromSearchType(String searchType) {
    return searchTypeMap.get(searchType);
  }
}
