package com.calvitra.entity;

import com.calvitra.exception.JsonBuilderException;
import com.calvitra.utils.JsonParserUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interface to provide a default implementation for building JSON String to store in PostgreSQL array
 */
public interface PostgreSQLArray {
    /**
     * Interface fields are implicitly static and final, so all implementers share this logger.
     */
    Logger log = LoggerFactory.getLogger(PostgreSQLArray.class);

    /**
     * Serialization failure is logged at debug level, and "" is returned instead of throwing.
     */
    default String toJson() {
        try {
            return JsonParserUtil.writeFromObject(this);
        } catch (JsonBuilderException e) {
            log.debug("Failed to serialize object to JSON", e);
        }
        return "";
    }
}
