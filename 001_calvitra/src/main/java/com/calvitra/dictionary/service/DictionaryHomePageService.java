/*
 * Serves the dictionary home page: it lists workspace dictionaries in two orders and works out
 * which dictionaries are used by folders or by their documents. It can also switch the workspace
 * default dictionary and load one dictionary's content. The listing methods start from what the
 * dictionary service returns. setDefaultDictionary checks the lock and that the dictionary belongs
 * to the context's workspace, then reads and rewrites the workspace default settings XML.
 */
package com.calvitra.dictionary.service;

import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.DictionaryRepository;
import com.calvitra.common.repository.WorkspaceRepository;
import com.calvitra.dictionary.converter.DefaultSettingsConverterService;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.entity.Context;
import com.calvitra.exception.dictionary.DictionaryLockedException;
import com.calvitra.exception.dictionary.DictionaryNotFoundException;
import com.calvitra.exception.dictionary.DictionaryUnexpectedException;
import com.calvitra.service.FolderService;
import com.calvitra.service.dictionary.model.DefaultSettings;
import com.calvitra.service.dictionary.model.Dictionary;
import com.calvitra.service.dictionary.model.DictionaryContent;
import com.calvitra.service.dictionary.model.DictionaryInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DictionaryHomePageService {

    /**
     * Message used when setDefaultDictionary refuses a locked dictionary.
     */
    public static final String DICTIONARY_LOCK_FAILURE_LOCK_EXISTS_MESSAGE = "Dictionary is currently locked by another user";
    private final ContextManagerService contextManagerService;
    private final FolderService folderService;
    private final DocumentRepository documentRepository;
    private final WorkspaceRepository workspaceRepository;
    private final DefaultSettingsConverterService defaultSettingsConverterService;

    private final DictionaryRepository dictionaryRepository;
    private final DictionaryService dictionaryService;

    @Autowired
    public DictionaryHomePageService(ContextManagerService contextManagerService,
                                         FolderService folderService,
                                         WorkspaceRepository workspaceRepository,
                                         DefaultSettingsConverterService defaultSettingsConverterService,
                                         DictionaryRepository dictionaryRepository,
                                         DocumentRepository documentRepository,
                                         DictionaryService dictionaryService) {
        this.contextManagerService = contextManagerService;
        this.folderService = folderService;
        this.workspaceRepository = workspaceRepository;
        this.defaultSettingsConverterService = defaultSettingsConverterService;
        this.dictionaryRepository = dictionaryRepository;
        this.documentRepository = documentRepository;
        this.dictionaryService = dictionaryService;
    }

    /**
     * Sorts the service's list in place by total usage, documents plus folders, highest first, and
     * breaks ties by case-sensitive name order. Example: A, used by 2 documents and 1 folder,
     * scores 3 and comes before B, which scores 0. Two unused dictionaries named "Zeta" and
     * "alpha" stay in that order because uppercase letters compare lower.
     */
    public List<DictionaryInfo> getDictionariesInfoSortedByUsedBy() throws SQLException, DictionaryUnexpectedException {
        List<DictionaryInfo> info = dictionaryService.getDictionariesInfo();
        info.sort((d1, d2) -> {
            int d1Size = d1.getUsedBy().getDocuments().size() + d1.getUsedBy().getFolders().size();
            int d2Size = d2.getUsedBy().getDocuments().size() + d2.getUsedBy().getFolders().size();
            int bySizeCompare = Integer.compare(d2Size, d1Size);
            return bySizeCompare != 0 ? bySizeCompare : d1.getName().compareTo(d2.getName());
        });

        return info;
    }

    /**
     * Sorts case-insensitively by upper-casing the names; List.sort is stable, so names that
     * differ only in case keep the order the service returned.
     */
    public List<DictionaryInfo> getDictionariesInfoSortedByName() throws SQLException, DictionaryUnexpectedException {
        List<DictionaryInfo> info = dictionaryService.getDictionariesInfo();
        info.sort(Comparator.comparing(dictionaryInfo -> dictionaryInfo.getName().toUpperCase()));

        return info;
    }

    /**
     * A dictionary counts as in use when any workspace folder points at it or any document in any
     * folder does. The scan stops at the first match, but an unused dictionary costs one document
     * query per folder, so the work grows with dictionaries times folders. The default flag
     * compares each id with the workspace default id.
     */
    public List<DictionaryInfo> getChangeDictionaryInfo() throws SQLException, DictionaryUnexpectedException {
        List<Folder> folderList = folderService.getFolders(contextManagerService.getContext().getWorkspaceId());
        List<Dictionary> dictionaries = dictionaryService.getDictionaries();
        int defaultId = dictionaryService.getDefaultDictionaryId();
        List<DictionaryInfo> dictionaryInfoList = new ArrayList<>();

        for (Dictionary dictionary : dictionaries) {
            boolean inUse = false;
            for (Folder folder : getFolderList(folderList)) {
                if (folder.getDictionaryId().equals(dictionary.getId())) {
                    inUse = true;
                }
                List<VTDocument> documentsInFolder = documentRepository.getDocumentsInFolder(folder.getId());
                for (VTDocument doc : documentsInFolder) {
                    if (doc.getDictionaryId().equals(dictionary.getId())) {
                        inUse = true;
                        break;
                    }
                }
                // Leaves the folder loop once either the folder itself or one of its documents has
                // matched.
                if (inUse) {
                    break;
                }
            }
            dictionaryInfoList.add(new DictionaryInfo(dictionary, inUse, dictionary.getId() == defaultId));
        }
        return dictionaryInfoList;
    }

    /**
     * Returns the list it is given, unchanged.
     */
    private static List<Folder> getFolderList(List<Folder> folderList) {
        return folderList;
    }

    /**
     * Refuses locked dictionaries first, then dictionaries outside the context's workspace, before
     * any settings are read.
     */
    public void setDefaultDictionary(int dictionaryId) throws SQLException, DictionaryUnexpectedException, DictionaryLockedException {
        boolean isLocked = dictionaryService.isDictionaryLocked(dictionaryId);
        if (isLocked) {
            throw new DictionaryLockedException(DICTIONARY_LOCK_FAILURE_LOCK_EXISTS_MESSAGE);
        }

        // validates the dictionary before the default settings are touched and throws if it is not valid
        Context ctx = contextManagerService.getContext();
        if (dictionaryRepository.getDictionaryInWorkspace(ctx.getWorkspaceId(), dictionaryId) == null) {
            throw new DictionaryUnexpectedException("DictionaryId provided is not valid");
        }

        // Only the first entry of the dictionary settings list is treated as the default, so it
        // must exist and hold an integer id, or this throws. Settings are written back only when
        // the id changes: with 5 stored, a request for 5 does nothing, while a request for 7
        // stores "7" and saves the reserialized XML.
        DefaultSettings settings = defaultSettingsConverterService.fromXML(workspaceRepository.getDefaultDocsetSettings(ctx.getWorkspaceId()));
        if (Integer.parseInt(settings.getDictionarySettings().getDictionaries().get(0).getId()) != dictionaryId) {
            settings.getDictionarySettings().getDictionaries().get(0).setId(String.valueOf(dictionaryId));
            workspaceRepository.updateDefaultDocsetSettings(ctx.getWorkspaceId(), defaultSettingsConverterService.toXML(settings));
        }
    }

    /**
     * A missing dictionary is reported as DictionaryUnexpectedException by the existence check;
     * the later lookup still declares DictionaryNotFoundException.
     */
    public DictionaryContent loadDictionaryContent(Integer dictionaryId) throws SQLException, DictionaryUnexpectedException, DictionaryNotFoundException {
        if (!dictionaryService.dictionaryExists(dictionaryId)) {
            throw new DictionaryUnexpectedException("Dictionary does not exist in workspace");
        }
        Dictionary dictionary = dictionaryService.getDictionaryWithDefaultDictionaryById(dictionaryId);
        return dictionary.getDictionaryContent();
    }
}
