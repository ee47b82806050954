/*
 * Maintains the join rows that link collection categories to collections, using a DAO built from
 * the injected jOOQ configuration. Links are added and removed one category/collection pair at a
 * time. All links of a single collection can be listed.
 */
package com.calvitra.settings.repository;

import com.calvitra.documentstore.db.tables.daos.CollectionCategoriesCollectionDao;
import com.calvitra.documentstore.db.tables.pojos.CollectionCategoriesCollection;

import java.util.List;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CollectionCategoriesCollectionRepository {

    private final DSLContext dslContext;
    private final CollectionCategoriesCollectionDao dao;

    @Autowired
    public CollectionCategoriesCollectionRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        // The DAO uses the same configuration as the DSLContext, so both share connection and
        // transaction settings.
        dao = new CollectionCategoriesCollectionDao(this.dslContext.configuration());
    }

    public void persistNewCollectionCategoriesCollection(int collectionCategoriesId, int collectionId) {

        CollectionCategoriesCollection dictionaryTypesDictionary =
                new CollectionCategoriesCollection();
        dictionaryTypesDictionary.setCollectionId(collectionId);
        dictionaryTypesDictionary.setCollectionCategoriesId(collectionCategoriesId);
        // The pair is inserted without first checking whether it already exists.
        dao.insert(dictionaryTypesDictionary);
    }

    public void deleteCollectionCategoriesCollection(int collectionCategoriesId, int collectionId) {

        CollectionCategoriesCollection dictionaryTypesDictionary =
                new CollectionCategoriesCollection();
        dictionaryTypesDictionary.setCollectionId(collectionId);
        dictionaryTypesDictionary.setCollectionCategoriesId(collectionCategoriesId);
        // The DAO deletes by the primary-key values it reads from this object, so which of these
        // two ids select the row depends on the table's key.
        dao.delete(dictionaryTypesDictionary);
    }

    public List<CollectionCategoriesCollection> getCollectionCategoriesCollectionByCollectionId(int collectionId) {
        return dao.fetchByCollectionId(collectionId);
    }

}
