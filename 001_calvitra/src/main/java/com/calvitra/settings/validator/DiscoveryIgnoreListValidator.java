/*
 * Sets the Discovery ignore list limits for the shared validateTerms pipeline: at most 2000 terms
 * and at most 50 characters per term, both limits inclusive.
 */
package com.calvitra.settings.validator;

import com.calvitra.dictionarysearch.exception.ValidateException;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * This class is used to provide validation for Discovery ignore lists
 */
@Component
public class DiscoveryIgnoreListValidator extends IgnoreListValidator {
    public static final int MAX_IGNORE_LIST_SIZE = 2000;
    public static final int MAX_IGNORE_LIST_ITEM_LENGTH = 50;

    @Override
    void checkAmountOfTerms(List<String> ignoreList) throws ValidateException {
        // Runs before trimming, so the raw list size is counted; exactly 2000 terms pass and 2001
        // fail.
        if (ignoreList.size() > MAX_IGNORE_LIST_SIZE) {
            throw new ValidateException("List contains more than 2000 terms. Please shorten the list and try again.");
        }
    }

    @Override
    void checkLengthOfTerms(List<String> ignoreList) throws ValidateException {
        for (String ignoreTerm : ignoreList) {
            // Runs after trimming, so surrounding spaces don't count; length is measured in UTF-16
            // chars.
            if (ignoreTerm.length() > MAX_IGNORE_LIST_ITEM_LENGTH) {
                throw new ValidateException("List contains terms which are longer than 50 characters. Please shorten the terms and try again.");
            }
        }
    }
}
