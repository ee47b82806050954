/*
 * Spring service that manages a workspace's dictionaries: creating, cloning, updating, deleting,
 * locking and listing them, and adding single terms. Every operation is scoped to the workspace
 * and user from ContextManagerService's current context. Creates and updates share one order:
 * check existence and access, validate the name, validate categories and terms, sync type names
 * into the content, persist, then send an Intercom event and an activity-log entry, and re-read
 * the stored dictionary. Deletion reassigns any documents and folders that used the removed
 * dictionary to the workspace default, which is read from the default docset settings.
 */
package com.calvitra.dictionary.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEntityType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.repository.WorkspaceRepository;
import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.dictionary.converter.DefaultSettingsConverterService;
import com.calvitra.dictionary.converter.DictionaryContentConverterService;
import com.calvitra.dictionary.dto.AddTermRequest;
import com.calvitra.dictionary.dto.DictionaryTerm;
import com.calvitra.dictionary.dto.DictionaryType;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.dto.response.dictionary.DictionaryErrorCode;
import com.calvitra.entity.Context;
import com.calvitra.enums.DictionaryTermType;
import com.calvitra.enums.Roles;
import com.calvitra.exception.dictionary.DictionaryException;
import com.calvitra.exception.dictionary.DictionaryFileSizeException;
import com.calvitra.exception.dictionary.DictionaryInputException;
import com.calvitra.exception.dictionary.DictionaryLockedException;
import com.calvitra.exception.dictionary.DictionaryNotFoundException;
import com.calvitra.exception.dictionary.DictionaryUnexpectedException;
import com.calvitra.folder.FolderRepository;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.repository.DictionaryRepository;
import com.calvitra.security.FileSecurity;
import com.calvitra.security.InputValidation;
import com.calvitra.security.exception.UnauthorizedException;
import com.calvitra.service.dictionary.model.DefaultSettings;
import com.calvitra.service.dictionary.model.Dictionary;
import com.calvitra.service.dictionary.model.DictionaryContent;
import com.calvitra.service.dictionary.model.DictionaryGroup;
import com.calvitra.service.dictionary.model.DictionaryInfo;
import com.calvitra.service.dictionary.model.DictionaryTypeField;
import com.calvitra.service.dictionary.model.DocumentNameIds;
import com.calvitra.service.dictionary.model.FolderNameId;
import com.calvitra.service.dictionary.model.UsedBy;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class DictionaryService {

    /**
     * Both lock messages take the user name stored as the dictionary's updatedBy, which is treated
     * as the current lock holder.
     */
    public static final String DICTIONARY_LOCK_FAILURE_LOCK_EXISTS_MESSAGE = "You can not edit this dictionary as %s is currently editing it";
    public static final String DICTIONARY_UNLOCK_FAILURE_LOCK_EXISTS_MESSAGE = "You can not unlock this dictionary as %s is currently editing it";
    public static final String DICTIONARY_LOCK_FAILURE_SERVER_ERROR_MESSAGE = "Failed - a server error occurred while acquiring dictionary lock";
    public static final String DICTIONARY_DELETE_WRONG_WORKSPACE_MESSAGE = "Failed - you do not have permissions to delete a dictionary in this workspace";
    public static final String DICTIONARY_DELETE_NO_PERMISSIONS = "Failed - you do not have permissions to delete a dictionary";
    public static final String DICTIONARY_UPDATE_WRONG_WORKSPACE_MESSAGE = "Failed - you do not have permissions to update a dictionary in this workspace";
    public static final String DICTIONARY_UPDATE_NO_PERMISSIONS = "Failed - you do not have permissions to update a dictionary";
    public static final String DICTIONARY_NOT_FOUND = "Failed - dictionary Not Found";
    public static final String CATEGORY_VALIDATION_EMPTY = "Failed - category name can't be empty";
    public static final String CATEGORY_VALIDATION_NOT_UNIQUE = "Failed - the text entered is the same as another category name in the dictionary";
    public static final String DICTIONARY_VALIDATION_NAME_CONTAINS_INVALID_CHARACTERS = "Failed - There are invalid character(s) in your Dictionary name.\n"
            + " Can only contain alphanumeric characters and the following special characters &().+-";
    public static final String TERM_VALIDATION_EMPTY = "Failed - term name can't be empty";
    public static final String TERM_VALIDATION_SAME_COLOUR = "Failed - to continue, please use different colors for duplicate dictionary terms";
    public static final String TERM_DICTIONARY_NAME_ALREADY_EXISTS = "Failed - The dictionary name entered is already in use. Please choose a unique name for the dictionary";
    /**
     * The limit in this text must match MAX_TERM_COUNT, which validateDictionaryTerms compares
     * against the term total of the whole dictionary.
     */
    public static final String DICTIONARY_TERM_COUNT_ABOVE_MAX_SIZE = "The total amount of terms in this dictionary is over 5000. Dictionaries can have a maximum of 5000 terms";
    public static final String DICTIONARY_TERM_COUNT_ZERO = "The selected file is empty. Please upload a file with content and try again.";
    public static final int MAX_TERM_COUNT = 5000;
    public static final String DICTIONARY_NAME_CANNOT_BE_BLANK = "Dictionary name cannot be blank";
    private static final String METADATA_NAME_KEY = "name";

    /**
     * The qualifier selects which DictionaryRepository bean is meant for this field.
     */
    @Qualifier("commonDictionaryRepository")
    private final DictionaryRepository commonDictionaryRepository;
    private final ContextManagerService contextManagerService;
    private final WorkspaceUsersRepository workspaceUsersRepository;
    private final DictionaryContentConverterService dictionaryContentConverterService;
    private final WorkspaceRepository workspaceRepository;
    private final DefaultSettingsConverterService defaultSettingsConverterService;
    private final DocumentRepository documentRepository;
    private final FolderRepository folderRepository;
    private final IntercomService intercomService;
    private final WorkspaceActivityService workspaceActivityService;
    private final DictionaryTypesService dictionaryTypesService;
    private final ActivityLogService activityLogService;

    /**
     * All collaborators are injected once and never reassigned, so the service keeps no
     * per-request state; the workspace and user are read from the context on each call.
     */
    @Autowired
    public DictionaryService(DictionaryRepository commonDictionaryRepository,
                             ContextManagerService contextManagerService,
                             WorkspaceUsersRepository workspaceUsersRepository,
                             WorkspaceRepository workspaceRepository,
                             DictionaryContentConverterService dictionaryContentConverterService,
                             DefaultSettingsConverterService defaultSettingsConverterService,
                             DocumentRepository documentRepository,
                             FolderRepository folderRepository,
                             IntercomService intercomService,
                             WorkspaceActivityService workspaceActivityService,
                             DictionaryTypesService dictionaryTypesService,
                             ActivityLogService activityLogService) {
        this.commonDictionaryRepository = commonDictionaryRepository;
        this.contextManagerService = contextManagerService;
        this.workspaceUsersRepository = workspaceUsersRepository;
        this.dictionaryContentConverterService = dictionaryContentConverterService;
        this.workspaceRepository = workspaceRepository;
        this.defaultSettingsConverterService = defaultSettingsConverterService;
        this.documentRepository = documentRepository;
        this.folderRepository = folderRepository;
        this.intercomService = intercomService;
        this.workspaceActivityService = workspaceActivityService;
        this.dictionaryTypesService = dictionaryTypesService;
        this.activityLogService = activityLogService;
    }

    /**
     * Lets a lambda that throws a checked exception, such as a repository call declaring
     * SQLException, be passed where a java.util.function.Consumer is expected.
     */
    @FunctionalInterface
    public interface ThrowingConsumer<T, E extends Exception> {
        void accept(T i) throws E;
    }

    // Wraps a consumer that throws checked exceptions, rethrowing them as RuntimeException
    static <T> Consumer<T> lambdaWithException(ThrowingConsumer<T, Exception> throwingConsumer) {

        // The returned consumer calls the wrapped one for each element; the first failure stops
        // the surrounding forEach.
        return i -> {
            try {
                throwingConsumer.accept(i);
            } catch (Exception ex) {
                // The cause is kept, so a caller can unwrap the original SQLException; callers see
                // only an unchecked exception.
                throw new RuntimeException(ex);
            }
        };
    }

    /**
     * Deletes a dictionary in the current workspace and moves everything that used it onto the
     * default dictionary. Checks run in order: not found, locked, wrong workspace or missing role,
     * then default dictionary.
     */
    public void deleteDictionary(int dictionaryId) throws SQLException, DictionaryUnexpectedException,
            DictionaryLockedException, DictionaryNotFoundException {

        int workspaceId = contextManagerService.getContext().getWorkspaceId();

        // The lock state is read before the existence check, but it is only acted on after that
        // check has passed.
        boolean isLocked = commonDictionaryRepository.isDictionaryLocked(dictionaryId);

        if (!dictionaryExists(dictionaryId)) {
            throw new DictionaryNotFoundException(DICTIONARY_NOT_FOUND);
        }
        if (isLocked) {
            // Loaded only to name the lock holder in the message.
            Dictionary dictionary = getDictionaryWithDefaultDictionaryById(dictionaryId);
            throw new DictionaryLockedException(
                    String.format(DICTIONARY_LOCK_FAILURE_LOCK_EXISTS_MESSAGE, dictionary.getUpdatedBy()));
        }
        validateDictionaryAccess(workspaceId, DICTIONARY_DELETE_WRONG_WORKSPACE_MESSAGE, DICTIONARY_DELETE_NO_PERMISSIONS);

        // The default id comes from the workspace settings; deleting it would leave deletion's
        // reassignment with no target.
        int defaultDictionaryId = getDefaultDictionaryId();

        if (defaultDictionaryId == dictionaryId) {
            throw new DictionaryUnexpectedException("The default dictionary cannot be deleted");
        }

        // Usage and name are captured before the delete, so the folder and document lists to
        // reassign are taken while the dictionary is still listed.
        Optional<DictionaryInfo> dictInfoOptional = getDictionariesInfo().stream().filter(d -> d.getId() == dictionaryId)
                .findFirst();

        commonDictionaryRepository.deleteDictionary(dictionaryId, workspaceId);

        // An empty string is used when no info was found, because recordDictionaryEvent puts the
        // name into Map.of, which rejects null values.
        String dictionaryName = dictInfoOptional.map(DictionaryInfo::getName).orElse("");

        sendUserEventToIntercom(contextManagerService.getContext().getUsername(), IntercomEvents.DLTDICT);
        recordDictionaryEvent(workspaceId, dictionaryId, ActionType.DELETE,
                ActivityEventDescription.CONFIG_DICTIONARIES_DELETE, dictionaryName);

        // Reassignment runs after the delete and the events. A failing update surfaces as a
        // RuntimeException from lambdaWithException, leaving later documents or folders unchanged.
        dictInfoOptional.ifPresent(dictInfo -> {
            dictInfo.getUsedBy().getDocuments().forEach(
                    lambdaWithException(doc -> documentRepository.updateDictionaryId(doc.getId(), defaultDictionaryId))
            );
            dictInfo.getUsedBy().getFolders().forEach(
                    lambdaWithException(folder -> folderRepository.updateDictionaryId(folder.getId(), defaultDictionaryId))
            );
        });
    }

    /**
     * Builds one DictionaryInfo per workspace dictionary with the folders and documents assigned
     * to it, its types, its categories and whether it is the default. Because getDictionaries
     * throws when none exist, the result is never empty.
     */
    public List<DictionaryInfo> getDictionariesInfo() throws SQLException, DictionaryUnexpectedException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();

        List<Dictionary> dictionaries = getDictionaries();
        int defaultId = getDefaultDictionaryId();
        // Fetched once and scanned again for every dictionary, so the cost grows with dictionaries
        // times documents.
        Map<Folder, List<VTDocument>> folderDocMap = folderRepository.getFoldersWithDocuments(workspaceId);

        List<DictionaryInfo> dictionaryInfoList = new ArrayList<>();

        for (Dictionary dictionary : dictionaries) {
            boolean isDefault = dictionary.getId() == defaultId;

            List<FolderNameId> folders = new ArrayList<>();
            List<DocumentNameIds> documents = new ArrayList<>();
            for (Map.Entry<Folder, List<VTDocument>> entry : folderDocMap.entrySet()) {
                Folder folder = entry.getKey();
                // Folders may have no dictionary, so a null id is skipped; a folder matches only
                // when its own id equals this dictionary's.
                if (folder.getDictionaryId() != null && folder.getDictionaryId().equals(dictionary.getId())) {
                    folders.add(new FolderNameId(folder));
                }
                // Documents are matched on their own dictionary id, independently of whether their
                // folder matched. For example, a document using dictionary 7 inside a folder using
                // dictionary 3 is listed under 7 only.
                for (VTDocument doc : entry.getValue()) {
                    if (doc.getDictionaryId().equals(dictionary.getId())) {
                        documents.add(new DocumentNameIds(doc));
                    }
                }
            }

            DictionaryInfo dictionaryInfo = new DictionaryInfo(dictionary, new UsedBy(folders, documents), isDefault);
            // One call to the types service per dictionary.
            dictionaryInfo.setDictionaryTypes(dictionaryTypesService.getDictionaryTypesOfDictionary(dictionary.getId()));
            dictionaryInfo.setCategories(dictionary.getDictionaryContent().getDictionaryGroups());
            dictionaryInfoList.add(dictionaryInfo);
        }
        return dictionaryInfoList;
    }

    /**
     * Acquires or releases the edit lock for the current user. Re-locking your own lock and
     * unlocking an unlocked dictionary are no-ops; touching another user's lock throws. A locked
     * flag that is null falls through to the write.
     */
    public void updateLockForDictionary(final int dictionaryId, boolean lock) throws SQLException, DictionaryException {
        Context ctx = contextManagerService.getContext();
        Dictionary dictionary = getDictionaryById(dictionaryId);

        // Example: dictionary locked by alice; alice asks to lock, so it returns; bob asks to
        // lock, so it throws naming alice.
        if (Boolean.TRUE.equals(dictionary.getLocked()) && lock) {
            if (dictionary.getUpdatedBy().equals(ctx.getUsername())) {
                return;
            }
            throw new DictionaryLockedException(String.format(DICTIONARY_LOCK_FAILURE_LOCK_EXISTS_MESSAGE, dictionary.getUpdatedBy()));
        }
        else if (Boolean.TRUE.equals(dictionary.getLocked()) && !lock && !dictionary.getUpdatedBy().equals(ctx.getUsername())) {
            throw new DictionaryLockedException(String.format(DICTIONARY_UNLOCK_FAILURE_LOCK_EXISTS_MESSAGE, dictionary.getUpdatedBy()));
        }
        else if (Boolean.FALSE.equals(dictionary.getLocked()) && !lock) {
            return;
        }
        // Reached when locking an unlocked dictionary or when the holder unlocks. The current user
        // is passed along with the new lock state.
        try {
            commonDictionaryRepository.updateLock(ctx.getWorkspaceId(), dictionaryId, lock, ctx.getUsername());
        }
        catch (SQLException sqlException) {
            // The same server-error message is used for failed locks and failed unlocks.
            throw new DictionaryUnexpectedException(DICTIONARY_LOCK_FAILURE_SERVER_ERROR_MESSAGE);
        }
    }

    /**
     * Sets the lock state of every dictionary for the given user in one repository call. Database
     * failures are mapped to DictionaryUnexpectedException with the lock error message.
     */
    public void updateAllLocksForUser(String userName, boolean lock) throws DictionaryException {
        try {
            commonDictionaryRepository.updateAllLocks(userName, lock);
        }
        catch (SQLException sqlException) {
            throw new DictionaryUnexpectedException(DICTIONARY_LOCK_FAILURE_SERVER_ERROR_MESSAGE);
        }
    }

    /**
     * True only when the dictionary is locked by someone other than the current user. The lock
     * state is read straight from the repository, without the existence check that
     * getDictionaryById performs.
     */
    public Boolean isDictionaryLocked(int dictionaryId) throws SQLException {
        Context ctx = contextManagerService.getContext();
        Dictionary dictionary = commonDictionaryRepository.getDictionaryById(ctx.getWorkspaceId(), dictionaryId);
        return dictionary.getLocked() && !dictionary.getUpdatedBy().equals(ctx.getUsername());
    }

    /**
     * Every workspace is expected to hold at least one dictionary; a null or empty result is
     * treated as an error rather than returned.
     */
    public List<Dictionary> getDictionaries() throws SQLException, DictionaryUnexpectedException {
        List<Dictionary> dictionaries = commonDictionaryRepository.getDictionariesByWorkspace(contextManagerService.getContext().getWorkspaceId());

        if (dictionaries == null || dictionaries.isEmpty()) {
            throw new DictionaryUnexpectedException(
                    "Could not find dictionaries for workspace: "
                            + contextManagerService.getContext().getWorkspaceId());
        } else {
            return dictionaries;
        }
    }

    public boolean dictionaryExists(int dictionaryId) throws SQLException {
        Context ctx = contextManagerService.getContext();
        return commonDictionaryRepository.dictionaryExistsInWorkspace(ctx.getWorkspaceId(), dictionaryId);
    }

    // Returns the name with appendix, e.g. (1) if the dictionary name exists
    public String updateDictionaryName(String name) throws SQLException {
        String currentName = name;
        int suffixNumber = 1;
        while (commonDictionaryRepository.dictionaryExistsInWorkspace(contextManagerService.getContext().getWorkspaceId(), currentName)) {
            currentName = name + " (" + suffixNumber + ")";
            suffixNumber++;
        }
        return currentName;
    }

    // Returns the name with appendix, e.g. (1) if the dictionary name exists
    public String updateImportedDictionaryName(String name) throws SQLException {
        // The extension is dropped before checking and suffixing. Example: "terms.csv" becomes
        // "terms", and if that is taken, "terms (1)".
        String baseName = FilenameUtils.removeExtension(name);
        String currentName = FilenameUtils.removeExtension(name);
        int suffixNumber = 1;
        while (commonDictionaryRepository.dictionaryExistsInWorkspace(contextManagerService.getContext().getWorkspaceId(), currentName)) {
            currentName = baseName + " (" + suffixNumber + ")";
            suffixNumber++;
        }
        return currentName;
    }

    /**
     * Flattens the groups of the content into a list of DTO terms, each carrying the name of its
     * category. Null group or term lists count as empty.
     */
    public List<DictionaryTerm> mapDictionaryContentToDictionaryTermList(DictionaryContent dictionaryContent) {
        List<DictionaryTerm> dictionaryTerms = new ArrayList<>();
        for (DictionaryGroup group : CollectionUtils.emptyIfNull(dictionaryContent.getDictionaryGroups())) {
            for (com.calvitra.service.dictionary.model.DictionaryTerm dictionaryTerm : CollectionUtils.emptyIfNull(
                    group.getDictionaryTerms())) {
                DictionaryTerm dictTerm = new DictionaryTerm(dictionaryTerm.isCaseSensitive(), dictionaryTerm.getName(),
                        group.getName(), dictionaryTerm.getDescription(),
                        dictionaryTerm.getDictionaryTermType(), dictionaryTerm.getId(), dictionaryTerm.getColour());
                // Type and colour are set again after construction, with the same values passed to
                // the constructor.
                dictTerm.setDictionaryTermType(dictionaryTerm.getDictionaryTermType());
                dictTerm.setColour(dictionaryTerm.getColour());
                dictionaryTerms.add(dictTerm);
            }
        }
        return dictionaryTerms;
    }


    /**
     * Adds the default flag and the linked types, which the repository read does not fill in.
     * dictionaryId is unboxed for the default comparison.
     */
    public Dictionary getDictionaryWithDefaultDictionaryById(Integer dictionaryId)
            throws SQLException, DictionaryNotFoundException {
        Dictionary dictionary = getDictionaryById(dictionaryId);
        dictionary.setDefaultDictionary(getDefaultDictionaryId() == dictionaryId);
        dictionary.setDictionaryTypes(dictionaryTypesService.getDictionaryTypesOfDictionary(dictionaryId));
        return dictionary;
    }

    /**
     * Throws DictionaryNotFoundException when the id is not in the current workspace, so other
     * workspaces' dictionaries are never returned.
     */
    public Dictionary getDictionaryById(Integer dictionaryId) throws SQLException, DictionaryNotFoundException {
        if (!dictionaryExists(dictionaryId)) {
            throw new DictionaryNotFoundException(DICTIONARY_NOT_FOUND);
        }
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        return commonDictionaryRepository.getDictionaryById(workspaceId, dictionaryId);
    }

    /**
     * Parses the workspace's default docset settings from XML and takes the id of the first listed
     * dictionary. An empty list makes get(0) throw, and a non-numeric id makes parseInt throw
     * NumberFormatException.
     */
    public int getDefaultDictionaryId() throws SQLException {
        int workspaceId = contextManagerService.getContext().getWorkspaceId();
        DefaultSettings defaultSettings = defaultSettingsConverterService.fromXML
                (workspaceRepository.getDefaultDocsetSettings(workspaceId));
        return Integer.parseInt(defaultSettings.getDictionarySettings().getDictionaries().get(0).getId());
    }

    public void updateDictionaryLastUsedDate(Integer dictionaryId) throws SQLException {
        commonDictionaryRepository.updateLastUsed(contextManagerService.getContext().getWorkspaceId(), dictionaryId);
    }

    /**
     * Validates and saves an edited dictionary, then returns the stored version. The workspaceId
     * argument is used only to look up workspace types; the access check uses the dictionary's own
     * workspace id against the context.
     */
    public Dictionary updateDictionary(Integer workspaceId, Dictionary dictionary)
            throws SQLException, DictionaryException {

        if (!dictionaryExists(dictionary.getId())) {
            throw new DictionaryNotFoundException(DICTIONARY_NOT_FOUND);
        }

        validateDictionaryAccess(dictionary.getWorkspaceId(), DICTIONARY_UPDATE_WRONG_WORKSPACE_MESSAGE,
                DICTIONARY_UPDATE_NO_PERMISSIONS);

        validateDictionaryName(dictionary.getName());

        // The dictionary's own id is excluded, so keeping an unchanged name passes.
        checkDictionaryNameAlreadyExists(dictionary.getName(), dictionary.getId());
        validateDictionaryContent(dictionary);
        List<DictionaryType> workspaceDictionaryTypes = dictionaryTypesService.getDictionaryTypes(workspaceId,
                false);
        // Must run before the save, because it rewrites the type list inside the content that is
        // persisted.
        syncDictionaryTypesWithXmlContent(dictionary, workspaceDictionaryTypes);
        if (dictionary.getDictionaryTypes() != null) {
            dictionaryTypesService.updateDictionaryTypeLinks(dictionary.getDictionaryTypes(), dictionary.getId());
        }
        commonDictionaryRepository.updateDictionary(dictionary);

        sendUserEventToIntercom(contextManagerService.getContext().getUsername(), IntercomEvents.UPDTDICT);
        recordDictionaryEvent(contextManagerService.getContext().getWorkspaceId(), dictionary.getId(),
                ActionType.UPDATE, ActivityEventDescription.CONFIG_DICTIONARIES_UPDATE, dictionary.getName());

        // Re-read after saving, so the caller gets the default flag and the type links as stored.
        return getDictionaryWithDefaultDictionaryById(dictionary.getId());
    }

    /**
     * Adds one term to a named category, creating the category when missing, then saves through
     * updateDictionary. All validation, including duplicate and colour checks, therefore runs on
     * the dictionary with the term already added.
     */
    public Dictionary addTermToDictionary(Integer workspaceId, AddTermRequest addTermRequest)
            throws SQLException, DictionaryException {
        Dictionary dictionary = getDictionaryById(addTermRequest.getDictionaryId());
        validateDictionaryAccess(dictionary.getWorkspaceId(), DICTIONARY_UPDATE_WRONG_WORKSPACE_MESSAGE,
                DICTIONARY_UPDATE_NO_PERMISSIONS);

        // Any lock stops the add; the message names the user stored as updatedBy.
        if (commonDictionaryRepository.isDictionaryLocked(dictionary.getId())) {
            throw new DictionaryLockedException(
                    String.format(DICTIONARY_LOCK_FAILURE_LOCK_EXISTS_MESSAGE, dictionary.getUpdatedBy()));
        }

        com.calvitra.service.dictionary.model.DictionaryTerm term
                = new com.calvitra.service.dictionary.model.DictionaryTerm(
                addTermRequest.getTermName(), addTermRequest.getTermDescription(), addTermRequest.isCaseSensitive());

        addTermToCategoryIfExistsOrCreateNewCategory(addTermRequest, dictionary, term);
        return updateDictionary(workspaceId, dictionary);
    }

    /* This method validates provided dictionary name and content, inserts it and retrieves all the necessary
    information. */
    public Dictionary createDictionary(Integer workspaceId, Dictionary dictionary) throws SQLException, DictionaryException {
        List<DictionaryType> workspaceDictionaryTypes = dictionaryTypesService.getDictionaryTypes(workspaceId,
                false);
        syncDictionaryTypesWithXmlContent(dictionary, workspaceDictionaryTypes);
        dictionary.setName(updateDictionaryName(dictionary.getName()));
        validateDictionaryName(dictionary.getName());

        validateDictionaryContent(dictionary);

        // The content is serialized to XML for storage; the returned id is the new dictionary's
        // key for links and events.
        int id = commonDictionaryRepository.insertDictionary(dictionary,
                dictionaryContentConverterService.toXml(dictionary.getDictionaryContent()));

        // Type links are written only when types were supplied; the full supplied list is used,
        // not the filtered list synced into the content.
        if (CollectionUtils.isNotEmpty(dictionary.getDictionaryTypes())) {
            dictionaryTypesService.persistDictionaryTypeLinks(dictionary.getDictionaryTypes(), id);
        }

        sendUserEventToIntercom(contextManagerService.getContext().getUsername(), IntercomEvents.CRTDICT);
        recordDictionaryEvent(contextManagerService.getContext().getWorkspaceId(), id,
                ActionType.CREATE, ActivityEventDescription.CONFIG_DICTIONARIES_CREATE, dictionary.getName());
        return getDictionaryWithDefaultDictionaryById(id);
    }

    /**
     * When uploading a new dictionary, we receive some fields as DictionaryType and some in DictionaryTypeField.
     * We need to sync them together in order for them to be synced between DB and the XML structure.
     **/
    private void syncDictionaryTypesWithXmlContent(Dictionary dictionary, List<DictionaryType> workspaceDictionaryTypes) {
        DictionaryContent dictionaryContent = dictionary.getDictionaryContent();
        dictionaryContent.setDictionaryTypes(new ArrayList<>());

        if (dictionary.getDictionaryTypes() != null) {
            for (DictionaryType dictionaryType : dictionary.getDictionaryTypes()) {
                Optional<DictionaryType> dictionaryTypeOptional = workspaceDictionaryTypes.stream().filter(
                        type -> type.getId().equals(dictionaryType.getId())).findFirst();

                if (dictionaryTypeOptional.isPresent()) {
                    DictionaryTypeField dictType = new DictionaryTypeField();
                    dictType.setName(dictionaryTypeOptional.get().getTypeName());
                    dictionaryContent.getDictionaryTypes().add(dictType);
                }
            }
        }
    }

    /**
     * Copies a dictionary under a new name via createDictionary, which may still add a suffix such
     * as " (1)" when the name is taken.
     */
    public Dictionary cloneDictionary(Integer workspaceId, int dictionaryId, String dictionaryName)
            throws SQLException, DictionaryException {
        boolean isLocked = commonDictionaryRepository.isDictionaryLocked(dictionaryId);
        if (isLocked) {
            Dictionary dictionary = getDictionaryWithDefaultDictionaryById(dictionaryId);
            throw new DictionaryLockedException(String
                    .format(DICTIONARY_LOCK_FAILURE_LOCK_EXISTS_MESSAGE, dictionary.getUpdatedBy()));
        }

        // The new name must pass the filename check before anything is copied.
        FileSecurity.checkFilename(dictionaryName);

        Dictionary dictionary = getDictionaryWithDefaultDictionaryById(dictionaryId);
        // Each term gets a new random UUID, so the copy shares no term ids with its source.
        refreshIds(dictionary.getDictionaryContent());
        dictionary.setName(dictionaryName);

        return createDictionary(workspaceId, dictionary);
    }

    public void validateDictionaryContent(Dictionary dictionary) throws DictionaryException {
        validateDictionaryCategories(dictionary);
    }

    /**
     * Checks each category in list order: a non-empty name, a name unique among categories, then
     * its terms. The first failure throws. A null group list is not handled here.
     */
    private void validateDictionaryCategories(Dictionary dictionary) throws DictionaryException {
        List<DictionaryGroup> categories = dictionary.getDictionaryContent().getDictionaryGroups();

        for (DictionaryGroup category : categories) {
            if (StringUtils.isEmpty(category.getName())) {
                throw new DictionaryInputException(CATEGORY_VALIDATION_EMPTY);
            }
            if (!isCategoryUnique(category, categories)) {
                throw new DictionaryInputException(CATEGORY_VALIDATION_NOT_UNIQUE);
            }
            validateDictionaryTerms(category, dictionary);
        }
    }

    private void refreshIds(DictionaryContent dictionaryContent) {
        for (DictionaryGroup group : CollectionUtils.emptyIfNull(dictionaryContent.getDictionaryGroups())) {
            for (com.calvitra.service.dictionary.model.DictionaryTerm dictionaryTerm : CollectionUtils.emptyIfNull(
                    group.getDictionaryTerms())) {
                dictionaryTerm.setId(UUID.randomUUID());
            }
        }
    }

    /**
     * Blank and invalid-character names both map to HTTP 400 with separate error codes, so clients
     * can tell the two apart.
     */
    private void validateDictionaryName(String dictionaryName) throws DictionaryInputException {
        if (StringUtils.isEmpty(dictionaryName)) {
            throw new DictionaryInputException.Builder(DICTIONARY_NAME_CANNOT_BE_BLANK)
                    .withStatus(HttpStatus.BAD_REQUEST).withError(DictionaryErrorCode.DICTIONARY_NAME_EMPTY).build();
        }

        if (!InputValidation.isValidName(dictionaryName))
            throw new DictionaryInputException.Builder(DICTIONARY_VALIDATION_NAME_CONTAINS_INVALID_CHARACTERS)
                    .withStatus(HttpStatus.BAD_REQUEST)
                    .withError(DictionaryErrorCode.DICTIONARY_NAME_INVALID_CHARACTERS).build();
    }

    /**
     * Compares names exactly and case-sensitively with every dictionary in the workspace; a
     * missing or empty list means no conflict.
     */
    private void checkDictionaryNameAlreadyExists(String dictionaryName, int dictionaryId)
            throws SQLException, DictionaryInputException {
        List<Dictionary> dictionaries = commonDictionaryRepository.getDictionariesByWorkspace(contextManagerService.getContext().getWorkspaceId());
        if (dictionaries == null || dictionaries.isEmpty()) {
            return;
        }
        for (Dictionary dictionary : dictionaries) {
            if (dictionary.getName().equals(dictionaryName) && dictionary.getId() != dictionaryId) {
                throw new DictionaryInputException.Builder(TERM_DICTIONARY_NAME_ALREADY_EXISTS).withStatus(HttpStatus.BAD_REQUEST)
                        .withError(DictionaryErrorCode.DICTIONARY_NAME_ALREADY_EXIST).build();
            }
        }
    }

    /**
     * Validates one category's terms against the whole dictionary. Categories with a null term
     * list are skipped, including the total-count check.
     */
    private void validateDictionaryTerms(DictionaryGroup category, Dictionary dictionary) throws DictionaryException {
        List<DictionaryGroup> categories = dictionary.getDictionaryContent().getDictionaryGroups();

        if (category.getDictionaryTerms() == null) {
            return;
        }

        // The count covers all categories, not just this one. Example: three categories of 2000
        // terms give 6000 > 5000, so it throws on the first category that has terms.
        long termCount = categories.stream().mapToLong(cat -> CollectionUtils.emptyIfNull(cat.getDictionaryTerms()).size()).sum();

        if (termCount > MAX_TERM_COUNT) {
            throw new DictionaryFileSizeException(DICTIONARY_TERM_COUNT_ABOVE_MAX_SIZE);
        }

        // Checks per term in order: empty name, duplicate within the category, same colour as a
        // matching term in another category, then the type's format.
        for (com.calvitra.service.dictionary.model.DictionaryTerm term : category.getDictionaryTerms()) {
            if (StringUtils.isEmpty(term.getName())) {
                throw new DictionaryInputException(TERM_VALIDATION_EMPTY);
            }
            if (!isTermUniqueInItsCategory(term, category)) {
                throwTermNotUniqueError(term.getName(), category.getName());
            }
            if (!isTermColourValid(term, category, categories)) {
                throw new DictionaryInputException(TERM_VALIDATION_SAME_COLOUR);
            }
            if (!termHasValidFormat(term)) {
                throw new DictionaryInputException(
                        String.format("%s is not valid.", StringUtils.capitalize(term.getDictionaryTermType().getName()))
                );
            }
        }
    }

    /**
     * Counts categories with an equal name, including the one being checked; exactly one means no
     * other shares it. Matching is case-sensitive.
     */
    private boolean isCategoryUnique(DictionaryGroup category, List<DictionaryGroup> categories) {
        return categories.stream().filter(current -> current.getName().equals(category.getName())).toList().size() == 1;
    }

    private boolean isTermUniqueInItsCategory(com.calvitra.service.dictionary.model.DictionaryTerm term, DictionaryGroup category) {
        // Ids are compared with ==, as object references, so only a term whose id is the same
        // object is skipped.
        for (com.calvitra.service.dictionary.model.DictionaryTerm currentTerm : category.getDictionaryTerms()) {
            // Skip the term itself (same id instance)
            if (currentTerm.getId() == term.getId()) {
                continue;
            }
            if (areSameTerms(currentTerm, term)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Always throws; the message names the term and the category.
     */
    private void throwTermNotUniqueError(String termName, String categoryName) throws DictionaryInputException {
        throw new DictionaryInputException("The term " + termName + " already exists in " + categoryName + ". Please re-enter and try again");
    }

    /**
     * Terms in the same category are skipped here, because within a category duplicates are
     * already rejected by isTermUniqueInItsCategory.
     */
    private boolean isTermColourValid(com.calvitra.service.dictionary.model.DictionaryTerm term, DictionaryGroup termCategory, List<DictionaryGroup> categories) {
        // A term with this colour is accepted without checking other categories.
        if (term.getColour().equals("#FCEFC7")) {
            // Default color is allowed for each term
            return true;
        }
        for (DictionaryGroup category : categories) {
            if (category.getName().equals(termCategory.getName())) {
                continue;
            }
            for (com.calvitra.service.dictionary.model.DictionaryTerm currentTerm : CollectionUtils.emptyIfNull(category.getDictionaryTerms())) {
                // Example: case-insensitive "Acme" in category A and "ACME" in category B with the
                // same colour fail; with different colours they pass.
                if (areSameTerms(currentTerm, term) && Objects.equals(currentTerm.getColour(), term.getColour())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Two terms are the same only if they share case sensitivity and type, and their names match
     * exactly when case-sensitive or ignoring case when not. Example: "Acme" and "ACME" match only
     * if both are case-insensitive.
     */
    private boolean areSameTerms(com.calvitra.service.dictionary.model.DictionaryTerm term1,
                                 com.calvitra.service.dictionary.model.DictionaryTerm term2) {
        if (!term1.getName().equalsIgnoreCase(term2.getName()))
            return false;
        if (term1.isCaseSensitive() != term2.isCaseSensitive())
            return false;
        if (term1.getDictionaryTermType() != term2.getDictionaryTermType())
            return false;

        if (term1.isCaseSensitive() && term2.isCaseSensitive()) {
            return term1.getName().equals(term2.getName());
        }
        else if (!term1.isCaseSensitive() && !term2.isCaseSensitive()) {
            return term1.getName().equalsIgnoreCase(term2.getName());
        }
        return false;
    }

    /**
     * Plain STRING terms and terms with no type always pass; other types check the term name with
     * their own validate method.
     */
    private boolean termHasValidFormat(com.calvitra.service.dictionary.model.DictionaryTerm term) {
        if (term.getDictionaryTermType() == DictionaryTermType.STRING || term.getDictionaryTermType() == null) {
            return true;
        }

        return term.getDictionaryTermType().validate(term.getName());
    }

    /**
     * Throws UnauthorizedException, which is unchecked because it is not declared. The workspace
     * must be the caller's current one, and the user must hold the DICTIONARY role in it. The
     * workspace check runs first.
     */
    private void validateDictionaryAccess(int workspaceId, String wrongWorkspaceMessage, String noPermissionsMessage)
            throws SQLException {
        Context ctx = contextManagerService.getContext();
        if (workspaceId != ctx.getWorkspaceId()) {
            throw new UnauthorizedException(wrongWorkspaceMessage);
        }

        if (!workspaceUsersRepository.hasRoleInWorkspace(workspaceId, ctx.getUsername(), Roles.UserRoles.DICTIONARY)) {
            throw new UnauthorizedException(noPermissionsMessage);
        }
    }

    /**
     * Skips the event when the context has no user name; the event is stamped with the current
     * time.
     */
    private void sendUserEventToIntercom(String userName, IntercomEvents intercomEvent) {
        if (userName != null) {
            intercomService.sendUserEvent(userName, intercomEvent.toString(), new Date());
        }
    }

    /**
     * Records a Config/Dictionaries activity. The name is formatted into the event description and
     * stored as metadata under "name"; Map.of throws on a null name.
     */
    private void recordDictionaryEvent(int workspaceId, int dictionaryId, ActionType action,
                                       ActivityEventDescription description, String dictionaryName) {
        activityLogService.record(
                ActivityEvent.builder().actor(contextManagerService.getContext().getUsername())
                        .workspace(workspaceId).area(Area.CONFIG).subArea(SubArea.DICTIONARIES).action(action)
                        .entity(ActivityEntityType.DICTIONARY, dictionaryId)
                        .description(String.format(description.description(), dictionaryName))
                        .metadata(Map.of(METADATA_NAME_KEY, dictionaryName)).build());
    }

    /**
     * Mutates the given dictionary in place. The category is matched by exact name; when none
     * matches, a new category holding only this term is added.
     */
    private void addTermToCategoryIfExistsOrCreateNewCategory(AddTermRequest addTermRequest, Dictionary dictionary,
                                                              com.calvitra.service.dictionary.model.DictionaryTerm term) {
        DictionaryGroup category = dictionary.getDictionaryContent().getDictionaryGroups().stream()
                .filter(cat -> cat.getName().equals(addTermRequest.getCategoryName())).findFirst().orElse(null);

        if (category == null) {
            // The group list is copied before appending, so an unmodifiable list returned by the
            // content is never added to directly.
            List<DictionaryGroup> categories = new ArrayList<>(dictionary.getDictionaryContent().getDictionaryGroups());
            category = new DictionaryGroup();
            category.setName(addTermRequest.getCategoryName());
            // singletonList cannot grow; a later add to this category relies on the copy made in
            // the else branch.
            category.setDictionaryTerms(Collections.singletonList(term));
            categories.add(category);
            dictionary.getDictionaryContent().setDictionaryGroups(categories);
        } else {
            // Copied into a new ArrayList before adding, because the existing list may be
            // fixed-size, such as a singletonList created above.
            List<com.calvitra.service.dictionary.model.DictionaryTerm> terms = new ArrayList<>(category.getDictionaryTerms());
            terms.add(term);
            category.setDictionaryTerms(terms);
        }
    }
}
