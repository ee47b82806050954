package com.calvitra.settings.validator;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * This class is to provide validation for default ignore lists
 */
@Component
public class DefaultIgnoreListValidator extends IgnoreListValidator {
    /**
     * Default lists have no limit on term count or term length. Only the base trim, empty and
     * duplicate checks apply.
     */
    @Override
    void checkAmountOfTerms(List<String> ignoreList) {

    }

    @Override
    void checkLengthOfTerms(List<String> ignoreList) {

    }

}
