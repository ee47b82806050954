/*
 * Converts stored eBuy settings between the JSONB column and the EbuySettings domain object
 * through one shared Jackson ObjectMapper with default configuration.
 */
package com.calvitra.ebuy.mapper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.ebuy.domain.EbuySettings;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;

@UtilityClass
@Slf4j
public class EbuySettingsMapper {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * Never throws on bad data: a null column, or JSON that Jackson cannot parse (logged as an
     * error), yields a default-built EbuySettings; pojo itself must be non-null.
     */
    public static EbuySettings toDomain(com.calvitra.documentstore.db.tables.pojos.EbuySettings pojo) {
        if (pojo.getSettings() == null) {
            return EbuySettings.builder().build();
        }
        try {
            return OBJECT_MAPPER.readValue(pojo.getSettings().data(), EbuySettings.class);
        } catch (JsonProcessingException e) {
            log.error("Error parsing eBuy settings JSON", e);
            return EbuySettings.builder().build();
        }
    }

    public static JSONB toJsonb(EbuySettings domain) throws JsonProcessingException {
        return JSONB.valueOf(OBJECT_MAPPER.writeValueAsString(domain));
    }
}
