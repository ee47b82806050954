/*
 * Copies a DictionaryTypes database row into a new DictionaryType DTO, field by field, through a
 * single static method.
 */
package com.calvitra.dictionary.converter;

import com.calvitra.dictionary.dto.DictionaryType;
import com.calvitra.documentstore.db.tables.pojos.DictionaryTypes;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

/**
 * The generated all-args constructor takes no arguments and is private, so the class cannot be
 * instantiated.
 */
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class DictionaryTypeMapper {

    /**
     * Returns corresponding dto class for database pojo.
     */
    public static DictionaryType asDictionaryType(DictionaryTypes dt) {
        DictionaryType dtType = new DictionaryType();
        dtType.setId(dt.getId());
        dtType.setTypeName(dt.getTypeName());
        dtType.setCreatedBy(dt.getCreatedBy());
        dtType.setUpdatedBy(dt.getUpdatedBy());
        // Null lastUpdated throws NullPointerException here. LocalDateTime.toString drops zero
        // seconds and fractions, so the text length varies.
        dtType.setLastUpdated(dt.getLastUpdated().toLocalDateTime().toString());
        dtType.setLocked(dt.getLocked());
        return dtType;

    }
}
