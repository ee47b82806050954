/*
 * Copies a database collection category row into a CollectionCategory transfer object, field by
 * field, through one static method. The private constructor means the class is never instantiated.
 */
package com.calvitra.settings.mapper;

import com.calvitra.documentstore.db.tables.pojos.CollectionCategories;
import com.calvitra.settings.dto.CollectionCategory;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class CollectionCategoriesMapper {

    public static CollectionCategory asCollectionCategory(CollectionCategories collectionCategories) {

        CollectionCategory collectionCategory = new CollectionCategory();

        collectionCategory.setId(collectionCategories.getId());
        collectionCategory.setTypeName(collectionCategories.getTypeName());
        collectionCategory.setCreatedBy(collectionCategories.getCreatedBy());
        collectionCategory.setUpdatedBy(collectionCategories.getUpdatedBy());
        // The timestamp becomes ISO-8601 local date-time text with no offset. A null LAST_UPDATED
        // throws NullPointerException at this call.
        collectionCategory.setLastUpdated(collectionCategories.getLastUpdated().toLocalDateTime().toString());
        collectionCategory.setLocked(collectionCategories.getLocked());

        return collectionCategory;
    }
}
