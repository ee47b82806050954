package com.calvitra.watchwords.enums;

import java.util.Arrays;

/**
 * Languages a watchword term can be limited to, with the code stored on the term. All matches
 * every language. The label is the name with underscores as spaces.
 */
public enum LanguageEnum {
    All("ALL"),
    English("en"),
    French("fr"),
    Spanish("es");

    private final String value;

    LanguageEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Case is ignored. Returns null for an unknown label.
     */
    public static LanguageEnum findByLabel(String label) {
        return Arrays.stream(values())
                .filter(language -> language.name().replace('_', ' ').equalsIgnoreCase(label))
                .findFirst()
                .orElse(null);
    }
}
