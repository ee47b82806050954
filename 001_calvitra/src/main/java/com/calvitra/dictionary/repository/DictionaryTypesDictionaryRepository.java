/*
 * Stores and removes the link rows that tie a dictionary type to a dictionary, through a jOOQ DAO
 * built once from the injected context's configuration. Each write builds a new link object
 * holding just the two ids and hands it to the DAO.
 */
package com.calvitra.dictionary.repository;

import com.calvitra.documentstore.db.tables.daos.DictionaryTypesDictionaryDao;
import com.calvitra.documentstore.db.tables.pojos.DictionaryTypesDictionary;

import java.util.List;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class DictionaryTypesDictionaryRepository {
  private final DSLContext dslContext;
  private final DictionaryTypesDictionaryDao dao;

  @Autowired
  public DictionaryTypesDictionaryRepository(DSLContext dslContext) {
    this.dslContext = dslContext;
    // The DAO shares the context's configuration, so it runs against the same connection setup as
    // any direct queries on dslContext.
    dao = new DictionaryTypesDictionaryDao(this.dslContext.configuration());
  }

  public void persistNewDictionaryTypesDictionary(int dictionaryTypeId, int dictionaryId) {
    DictionaryTypesDictionary dictionaryTypesDictionary = new DictionaryTypesDictionary();
    dictionaryTypesDictionary.setDictionaryId(dictionaryId);
    dictionaryTypesDictionary.setDictionaryTypesId(dictionaryTypeId);

    dao.insert(dictionaryTypesDictionary);
  }

  // Delete the link between a dictionary type and a dictionary.
  public void deleteDictionaryTypesDictionary(int dictionaryTypeId, int dictionaryId) {
    DictionaryTypesDictionary dictionaryTypesDictionary = new DictionaryTypesDictionary();
    dictionaryTypesDictionary.setDictionaryId(dictionaryId);
    dictionaryTypesDictionary.setDictionaryTypesId(dictionaryTypeId);

    // The object passed here is built from the two ids rather than fetched, so nothing is read
    // from the table before the delete.
    dao.delete(dictionaryTypesDictionary);
  }

  public List<DictionaryTypesDictionary> getDictionaryTypesDictionariesByDictionaryId(
      int dictionaryId) {
    return dao.fetchByDictionaryId(dictionaryId);
  }
}
