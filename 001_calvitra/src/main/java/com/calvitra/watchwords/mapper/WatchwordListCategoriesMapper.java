/*
 * Copies a category row into its DTO field by field: the row's WatchWordListCatId becomes id and
 * its Id becomes internalId.
 */
package com.calvitra.watchwords.mapper;

import com.calvitra.documentstore.db.tables.pojos.WatchwordListCategories;
import com.calvitra.watchwords.dto.WatchwordListCategory;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class WatchwordListCategoriesMapper {

    public static WatchwordListCategory asWatchwordListCategory(WatchwordListCategories watchRecord) {
        var category = new WatchwordListCategory();
        category.setId(watchRecord.getWatchWordListCatId());
        category.setInternalId(watchRecord.getId());
        category.setTypeName(watchRecord.getTypeName());
        category.setCreatedBy(watchRecord.getCreatedBy());
        category.setUpdatedBy(watchRecord.getUpdatedBy());
        // lastUpdated goes through toLocalDateTime(), so the stored offset is dropped from the
        // string.
        category.setLastUpdated(watchRecord.getLastUpdated().toLocalDateTime().toString());
        category.setLocked(watchRecord.getLocked());
        return category;
    }
    
}
