/*
 * Base for ignore-list validation: validateTerms fixes the order of the checks, subclasses supply
 * only the count and length limits, and the trimmed list it returns is the one callers should
 * keep.
 */
package com.calvitra.settings.validator;

import com.calvitra.dictionarysearch.exception.ValidateException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
abstract class IgnoreListValidator {
    public List<String> validateTerms(List<String> ignoreList) throws ValidateException {
        checkAmountOfTerms(ignoreList);
        // Stream.toList gives a new unmodifiable list, and every later check sees the trimmed
        // terms, so a term made only of spaces becomes empty and is rejected.
        ignoreList = trimTerms(ignoreList);
        checkEmptyTerms(ignoreList);
        checkLengthOfTerms(ignoreList);
        checkDuplicateTerms(ignoreList);
        return ignoreList;
    }

    private List<String> trimTerms(List<String> ignoreList) {
        return ignoreList.stream().map(String::trim).toList();
    }

    abstract void checkAmountOfTerms(List<String> ignoreList) throws ValidateException;

    abstract void checkLengthOfTerms(List<String> ignoreList) throws ValidateException;

    private void checkEmptyTerms(List<String> ignoreList) throws ValidateException {
        for (String ignoreTerm : ignoreList) {
            if (StringUtils.isEmpty(ignoreTerm)) {
                throw new ValidateException("List contains empty terms");
            }
        }
    }

    private void checkDuplicateTerms(List<String> ignoreList) throws ValidateException {
        List<String> uniqueTerms = new ArrayList<>();
        for (String ignoreTerm : ignoreList) {
            // The first term has nothing to compare against; each later term is checked against
            // all earlier ones, so n terms cost about n squared comparisons.
            if (uniqueTerms.isEmpty()){
                uniqueTerms.add(ignoreTerm);
            } else {
                checkDuplicateTerm(ignoreTerm, uniqueTerms);
                uniqueTerms.add(ignoreTerm);
            }
        }
    }

    public void checkDuplicateTerm(String term, List<String> ignoreList) throws ValidateException {
        // Matching ignores case, so after trimming "Foo" and " foo " count as duplicates, and the
        // first repeat throws.
        if(ignoreList.stream().anyMatch(term.toLowerCase()::equalsIgnoreCase)) {
            throw new ValidateException("Unsuccessful, term cannot be added as it already exists in the Discovery Ignore List Table");
        }
    }
}
