/*
 * Converts between the domain settings object and the JSONB column of the generated database POJO,
 * using one shared Jackson ObjectMapper. Reading never throws for bad data: a null column or
 * unparsable JSON gives a default-built domain object, while writing passes serialization errors
 * on to the caller.
 */
package com.calvitra.findatender.mapper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.findatender.domain.FindATenderSettings;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;

import static lombok.AccessLevel.PRIVATE;

@Slf4j
@NoArgsConstructor(access = PRIVATE)
public final class FindATenderSettingsMapper {
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public static FindATenderSettings toDomain(com.calvitra.documentstore.db.tables.pojos.FindATenderSettings pojo) {
        // Only the settings column may be null here; the pojo itself must be non-null, since it is
        // dereferenced straight away.
        if (pojo.getSettings() == null) {
            return FindATenderSettings.builder().build();
        }
        try {
            return OBJECT_MAPPER.readValue(pojo.getSettings().data(), FindATenderSettings.class);
        } catch (JsonProcessingException exception) {
            // Malformed stored JSON is logged and then treated like an empty column, so callers
            // get defaults and cannot tell the two cases apart.
            log.error("Error parsing Find A Tender settings JSON", exception);
            return FindATenderSettings.builder().build();
        }
    }

    public static JSONB toJsonb(FindATenderSettings domain) throws JsonProcessingException {
        return JSONB.valueOf(OBJECT_MAPPER.writeValueAsString(domain));
    }
}
