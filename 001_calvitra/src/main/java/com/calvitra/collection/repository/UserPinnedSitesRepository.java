/*
 * Looks up, inserts and deletes a user's pinned SharePoint sites, using jOOQ queries for reads and
 * the generated DAO for writes. Sites are matched by user ID together with either a site host or a
 * site ID. Deletion first reads the matching row, then hands it to the DAO.
 */
package com.calvitra.collection.repository;

import com.calvitra.documentstore.db.tables.daos.UserPinnedSitesDao;
import com.calvitra.documentstore.db.tables.pojos.UserPinnedSites;

import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
@AllArgsConstructor
public class UserPinnedSitesRepository {

  private final DSLContext dslContext;
  private final UserPinnedSitesDao dao;

  @Autowired
  public UserPinnedSitesRepository(DSLContext dslContext) {
    this.dslContext = dslContext;
    this.dao = new UserPinnedSitesDao(this.dslContext.configuration());
  }

  /**
   * Returns an empty list when the user has no pins on that host.
   */
  public List<UserPinnedSites> findByUserIdAndSiteHost(String userId, String siteHost) {
    return dslContext.select(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.asterisk())
        .from(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES)
        .where(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.USER_ID.eq(userId)
            .and(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.SITE_HOST.eq(siteHost)))
        .fetchInto(UserPinnedSites.class);
  }

  /**
   * jOOQ's fetchOne throws if more than one row matches, so a user is expected to have at most one
   * pin per site ID.
   */
  public Optional<UserPinnedSites> findByUserIdAndSiteId(String userId, String siteId) {
    var userPinnedSitesRecord = dslContext.select(
            com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.asterisk())
        .from(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES)
        .where(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.USER_ID.eq(userId)
            .and(com.calvitra.documentstore.db.tables.UserPinnedSites.USER_PINNED_SITES.SITE_ID.eq(
                siteId)))
        .fetchOne();

    return Optional.ofNullable(userPinnedSitesRecord)
        .map(r -> r.into(UserPinnedSites.class));
  }

  public void save(UserPinnedSites userPinnedSites) {
    dao.insert(userPinnedSites);
  }

  public void deleteByUserIdAndSiteId(String userId, String siteId) {
    // Does nothing when no pin matches. Otherwise the DAO deletes the fetched row by its primary
    // key.
    findByUserIdAndSiteId(userId, siteId).ifPresent(dao::delete);
  }
}
