/*
 * Converts between a stored settings row, whose settings column holds JSONB text, and the domain
 * settings object, using one shared Jackson mapper. Reading never throws: a null column or
 * unparsable JSON both give a default object with enabled false.
 */
package com.calvitra.samgov.mapper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.samgov.domain.SamGovSettings;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;

@Slf4j
@UtilityClass
public class SamGovSettingsMapper {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public static SamGovSettings toDomain(com.calvitra.documentstore.db.tables.pojos.SamGovSettings pojo) {
        if (pojo.getSettings() == null) {
            return SamGovSettings.builder().build();
        }
        try {
            return OBJECT_MAPPER.readValue(pojo.getSettings().data(), SamGovSettings.class);
        } catch (JsonProcessingException e) {
            // The parse error is logged and swallowed, so callers cannot tell corrupt stored data
            // from absent data.
            log.error("Error parsing SAM Gov settings JSON", e);
            return SamGovSettings.builder().build();
        }
    }

    public static JSONB toJsonb(SamGovSettings domain) throws JsonProcessingException {
        return JSONB.valueOf(OBJECT_MAPPER.writeValueAsString(domain));
    }
}
