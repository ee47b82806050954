package com.calvitra.nextgen.util;

import java.util.Optional;

import lombok.Generated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EnumParseUtils {

    @Generated
    private static final Logger log = LoggerFactory.getLogger(EnumParseUtils.class);

    private EnumParseUtils() {
    }

    /**
     * Parses a string into the given enum type.
     * Returns an empty Optional if the value is null, blank or invalid.
     * Logs a warning if invalid.
     */
    public static <E extends Enum<E>> Optional<E> parse(Class<E> type, String value) {
        if (value == null || value.isBlank()) {
            return Optional.empty();
        }

        try {
            return Optional.of(Enum.valueOf(type, value));
        } catch (IllegalArgumentException e) {
            log.warn("Unrecognised {} value '{}'", type.getSimpleName(), value);
            return Optional.empty();
        }
    }
}
