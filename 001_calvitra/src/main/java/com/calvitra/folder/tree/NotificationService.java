/*
 * Finds a notification message for a document, using version analysis records loaded once when the
 * service is built. getNotification first keeps the cached records whose version ranks after the
 * caller's version. It then keeps those that list the document's extension and returns the first
 * match's message.
 */
package com.calvitra.folder.tree;

import com.calvitra.documentstore.db.tables.pojos.VersionAnalysis;
import com.calvitra.folder.tree.dto.document.Notification;
import com.calvitra.utils.CommonUtils;
import com.calvitra.version.VersionAnalysisRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class NotificationService {
    /**
     * Filled in the constructor and read by getNotification; no shown method reloads it.
     */
    protected List<VersionAnalysis> versionAnalysisList;

    public NotificationService(VersionAnalysisRepository versionAnalysisRepository) {
        log.info("Setting up version analysis list from DB...");
        // A load failure is only logged, so the service is still created and the list is left
        // empty.
        try {
            versionAnalysisList = versionAnalysisRepository.getVersionAnalysisList();
        } catch (Exception e) {
            log.error(CommonUtils.getStackTrace(e, "Error initialising the list of VersionAnalysis"));
            versionAnalysisList = new ArrayList<>();
        }
    }

    /**
     * Returns null when no record matches, so callers must handle a missing notification. When
     * several records match, the earliest in the cached list order wins.
     */
    public Notification getNotification(String version, String documentExtension) {
        List<VersionAnalysis> versionAnalyses = this.getVersionAnalysisAfter(this.versionAnalysisList, version);
        List<VersionAnalysis> matchesVersionAnalyses =
                versionAnalyses.stream().filter(
                        versionAnalysis -> Arrays.asList(versionAnalysis.getDocumentExtension()).contains(documentExtension))
                        .collect(Collectors.toList());
        if (CollectionUtils.isEmpty(matchesVersionAnalyses)) {
            return null;
        } else {
            return new Notification(matchesVersionAnalyses.get(0).getMessage());
        }
    }

    /**
     * Keeps records for which compareVersions(version, record version) is negative, that is,
     * records whose version ranks after the given one under that comparison.
     */
    public List<VersionAnalysis> getVersionAnalysisAfter(List<VersionAnalysis> versionAnalysisList, String version) {
        return versionAnalysisList.stream().filter(versionAnalysis -> CommonUtils.compareVersions(
                version, versionAnalysis.getVersion()) < 0).collect(Collectors.toList());
    }
}
