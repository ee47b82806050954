/*
 * Keeps each user's pinned sites in UserPinnedSitesRepository, and every public method runs in a
 * transaction. Lookups by host strip the URL scheme first, and pinning the same site twice for a
 * user stores it once.
 */
package com.calvitra.collection.service;

import com.calvitra.collection.mapper.SharepointMapper;
import com.calvitra.collection.repository.UserPinnedSitesRepository;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.documentstore.db.tables.pojos.UserPinnedSites;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
@Transactional
@Slf4j
public class PinnedSiteService {

    public static final String SITE_HOST_CANNOT_BE_NULL = "Site host cannot be null";
    public static final String REGEX = "^(http://|https://)";
    private final UserPinnedSitesRepository userPinnedSitesRepository;

    public List<UserPinnedSites> getUserPinnedSites(String userId, String siteHost) {
        return userPinnedSitesRepository.findByUserIdAndSiteHost(userId, normalizeSiteHost(siteHost));
    }

    private String normalizeSiteHost(String siteHost) {
        if (siteHost == null) {
            throw new IllegalArgumentException(SITE_HOST_CANNOT_BE_NULL);
        }
        return siteHost.replaceFirst(REGEX, "");
    }

    /**
     * Looks up the user and site id first. If a pin already exists it only logs at debug level, so
     * repeated calls save a single row.
     */
    public void savePinnedSite(String userId, Site site) {
        userPinnedSitesRepository.findByUserIdAndSiteId(userId, site.getId())
                .ifPresentOrElse(
                        existingPin -> log.debug("Site {} already pinned for user {}",
                                site.getId(), userId),
                        () -> mapSaveUserPinnedSite(userId, site)
                );
    }

    private void mapSaveUserPinnedSite(String userId, Site site) {
        UserPinnedSites newPinnedSite = SharepointMapper.mapSiteToUserPinnedSites(userId, site);
        userPinnedSitesRepository.save(newPinnedSite);
    }

    /**
     * Deletes directly by user and site id, with no earlier lookup of whether the site is pinned.
     */
    public void unpinSite(String userId, String siteId) {
        userPinnedSitesRepository.deleteByUserIdAndSiteId(userId, siteId);
    }
}
