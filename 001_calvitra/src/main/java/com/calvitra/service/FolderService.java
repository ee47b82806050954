/*
 * Spring service for workspace folders: it creates, moves, renames, deletes and sizes them,
 * reorders documents inside a folder and builds a folder summary. Most operations take the
 * workspace from the current request context through ContextManagerService and hand persistence to
 * FolderRepository or DocumentRepository. A name clash is detected as SQL state 23505 wrapped as
 * the cause of a repository exception. Creation turns a clash into an empty Optional and then a
 * FolderException, while a move retries with a numbered name suffix. Creation reports to Intercom
 * and the activity log, and moves report to the workspace activity log.
 */
package com.calvitra.service;

import com.calvitra.activitylog.dto.ActivityEvent;
import com.calvitra.activitylog.enums.ActionType;
import com.calvitra.activitylog.enums.ActivityEventDescription;
import com.calvitra.activitylog.enums.Area;
import com.calvitra.activitylog.enums.SubArea;
import com.calvitra.activitylog.service.ActivityLogService;
import com.calvitra.common.ContextManagerService;
import com.calvitra.common.exception.FolderException;
import com.calvitra.common.service.WorkspaceActivityService;
import com.calvitra.dictionary.service.DictionaryService;
import com.calvitra.docset.DocSet;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.document.service.DocumentService;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.documentstore.db.tables.pojos.Documents;
import com.calvitra.dto.DocumentInfo;
import com.calvitra.dto.FolderInfo;
import com.calvitra.entity.Context;
import com.calvitra.folder.FolderRepository;
import com.calvitra.folder.FolderUtils;
import com.calvitra.intercom.enums.IntercomEvents;
import com.calvitra.intercom.service.IntercomService;
import com.calvitra.response.FolderResponse;
import com.calvitra.response.MoveDocumentResponse;
import com.calvitra.security.InputValidation;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.XMLUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Element;

@Service
@Slf4j
public class FolderService {

  private final DocumentRepository documentRepository;
  private final FolderRepository folderRepository;
  private final ContextManagerService contextManagerService;
  private final DictionaryService dictionaryService;
  private final IntercomService intercomService;
  private final WorkspaceActivityService workspaceActivityService;
  private final DocumentService documentService;
  private final ActivityLogService activityLogService;

  @SuppressWarnings("java:S6813")
  @Autowired
  public FolderService(
      DocumentRepository documentRepository,
      FolderRepository folderRepository,
      ContextManagerService contextManagerService,
      DictionaryService dictionaryService,
      IntercomService intercomService,
      WorkspaceActivityService workspaceActivityService,
      DocumentService documentService,
      ActivityLogService activityLogService) {
    this.documentRepository = documentRepository;
    this.folderRepository = folderRepository;
    this.contextManagerService = contextManagerService;
    this.dictionaryService = dictionaryService;
    this.intercomService = intercomService;
    this.workspaceActivityService = workspaceActivityService;
    this.documentService = documentService;
    this.activityLogService = activityLogService;
  }

  /**
   * Delegates the reorder to the repository, then maps each document it returns to its id and
   * position in the repository's order; an empty result gives an empty list.
   */
  public List<MoveDocumentResponse> moveDocumentPosition(
      int folderId, int srcDocId, int destDocId, boolean moveBefore) throws SQLException {
    List<VTDocument> docs =
        documentRepository.moveDocumentPosition(folderId, srcDocId, destDocId, moveBefore);
    List<MoveDocumentResponse> moveDocumentResponses = new ArrayList<>();
    docs.forEach(
        doc -> {
          MoveDocumentResponse moveDocumentResponse = new MoveDocumentResponse();
          moveDocumentResponse.setVtid(doc.getId().intValue());
          moveDocumentResponse.setPosition(doc.getPosition());
          moveDocumentResponses.add(moveDocumentResponse);
        });
    return moveDocumentResponses;
  }

  public long getFolderSize(int folderId, int workspaceId) throws SQLException {
    return folderRepository.getFolderDocumentsSize(folderId, workspaceId);
  }

  /**
   * Adds up the repository size of each root folder in the workspace, one query per folder; with
   * no root folders the result is 0. Example: roots of 120 and 30 give 150.
   */
  public long getRootFolderSize(int workspaceId) throws SQLException {
    long folderToDownloadSize = 0;
    List<Folder> rootFolders = folderRepository.getRootFolders(workspaceId);
    for (Folder folder : rootFolders) {
      folderToDownloadSize += getFolderSize(folder.getId(), workspaceId);
    }
    return folderToDownloadSize;
  }

  /**
   * Returns the bytes this JVM may use on the partition holding the path; File.getUsableSpace
   * gives 0 when the path names no partition, so a missing directory reads as no space.
   */
  public long checkUsableSpaceOfServerDirectory(String directory) {
    File file = new File(directory);
    return file.getUsableSpace();
  }

  public List<Folder> getFolders(int workspaceId) throws SQLException {
    return folderRepository.getFolders(workspaceId);
  }

  /**
   * The workspace id passed to the lookup comes from the current request context, not from the
   * caller.
   */
  public Folder getFolder(int folderId) throws SQLException {
    Context ctx = contextManagerService.getContext();
    return folderRepository.getFolder(ctx.getWorkspaceId(), folderId);
  }

  /**
   * Rejects names that InputValidation refuses before any repository call; createFolder and
   * renameFolder call it, but createDocSet takes names as given.
   */
  private void validateFolderName(String folderName) throws FolderException {
    if (!InputValidation.isValidName(folderName)) {
      throw new FolderException("Folder name contains invalid characters");
    }
  }

  /**
   * The name is checked before anything is written. An empty result from createDocSet is reported
   * as a name clash; any other failure is thrown by createDocSet.
   */
  public FolderResponse createFolder(String folderName, Integer parentFolderId)
      throws FolderException, SQLException {
    validateFolderName(folderName);
    Optional<Integer> folderId = createDocSet(folderName, parentFolderId);
    // Intercom and the activity log are notified only after the folder row is created; a name
    // clash skips both.
    if (folderId.isPresent()) {
      Context ctx = contextManagerService.getContext();
      intercomService.sendUserEvent(
          ctx.getUsername(), IntercomEvents.CREATEDDOCSET.toString(), new Date());
      activityLogService.record(
          ActivityEvent.builder()
              .actor(ctx.getUsername())
              .workspace(ctx.getWorkspaceId())
              .area(Area.VT_DOCS_LEGACY)
              .subArea(SubArea.FOLDER)
              .action(ActionType.CREATE)
              .describedAs(ActivityEventDescription.VT_DOCS_LEGACY_FOLDER_CREATE, folderName)
              .build());
      return FolderResponse.builder().id(folderId.get()).build();
    } else {
      throw new FolderException("A Folder with the name '" + folderName + "' already exists");
    }
  }

  /**
   * Overload that takes the workspace from the current request context.
   */
  public Optional<Integer> createDocSet(String docSet, Integer parentFolderId) {
    Context ctx = contextManagerService.getContext();
    return createDocSet(ctx.getWorkspaceId(), docSet, parentFolderId);
  }

  /**
   * Builds a folder row in the given workspace with the default dictionary and an initial stats
   * XML document serialized to a string, then inserts it. parentFolderId is passed through
   * unchanged, null included.
   */
  public Optional<Integer> createDocSet(int workspaceId, String docSet, Integer parentFolderId) {
    Folder folder = new Folder();
    folder.setName(docSet);
    folder.setParentId(parentFolderId);
    folder.setWorkspaceId(workspaceId);
    try {
      folder.setDictionaryId(dictionaryService.getDefaultDictionaryId());
      folder.setStats(XMLUtils.convertDocToString(FolderUtils.createNewFolderStats(docSet), false));
      int folderId = folderRepository.createFolder(folder);
      return Optional.of(folderId);
    } catch (Exception e) {
      // 23505 is a unique constraint violation, i.e. the folder name is already taken
      if (!(e.getCause() instanceof SQLException)
          || !((SQLException) e.getCause()).getSQLState().equals("23505")) {
        // Any other failure, including one from the dictionary lookup or stats building, is logged
        // and rethrown unchecked, so callers get an empty Optional only for a clash.
        log.error(CommonUtils.getStackTrace(e));
        throw new RuntimeException(e);
      }
      // Only a wrapped unique-constraint violation reaches here, and it is reported as an empty
      // result instead of an exception.
      return Optional.empty();
    }
  }

  /**
   * Reads the first DocSet element of the folder's stats XML and its change node, which supply the
   * user and creation date, then orders the folder's documents with
   * DocSet.getOrderedDocumentNodes. Content sizes come from one query for all document ids, and
   * each ordered node becomes a DocumentInfo.
   */
  public FolderInfo getFolderInfo(Integer folderId) throws Exception {
    Integer workspaceId = contextManagerService.getContext().getWorkspaceId();
    Folder folder = folderRepository.getFolder(workspaceId, folderId);
    Element docSetNode = (Element) folder.getStatsAsDoc().getElementsByTagName("DocSet").item(0);
    Element changeNode = FolderUtils.getChangeNode(docSetNode);
    List<VTDocument> docs = documentRepository.getDocumentsInFolder(workspaceId, folderId);
    LinkedHashMap<String, Element> docNodes =
        DocSet.getOrderedDocumentNodes(docSetNode, folder.getId(), docs);
    // Ids are taken from every document in the folder, while the count and listing below follow
    // the ordered docNodes.
    List<Integer> docIds = docs.stream().map(Documents::getId).collect(Collectors.toList());
    Map<Integer, Integer> contentSizes =
        documentRepository.queryDocumentsContentSizes(folderId, docIds);
    // Singular is used for 1 only, e.g. 1 → "1 document", 0 or 3 → "0 documents", "3 documents".
    return FolderInfo.builder()
        .folderId(folderId)
        .folderName(folder.getName())
        .docCountDisplay(
            docNodes.size() + (docNodes.size() != 1 ? " documents" : " document"))
        .username(changeNode.getAttribute("user"))
        .creationDate(FolderUtils.getChangeNodeCreationDate(changeNode))
        .documents(
            docNodes.keySet().stream()
                .map(docName -> fetchDocumentInfo(docName, docNodes, contentSizes, folder))
                .collect(Collectors.toList()))
        .build();
  }

  private DocumentInfo fetchDocumentInfo(
      String docName,
      LinkedHashMap<String, Element> docNodes,
      Map<Integer, Integer> contentSizes,
      Folder folder) {
    try {
      // The document id is read from the node's id attribute; a document with no recorded content
      // size counts as size 0.
      int docId = Integer.parseInt(docNodes.get(docName).getAttribute("id"));
      int size = contentSizes.getOrDefault(docId, 0);
      return documentService.getDocumentInfo(folder.getId(), docId, size, true);
    } catch (Exception e) {
      // Checked failures are wrapped unchecked because this runs inside a stream lambda.
      throw new RuntimeException(e);
    }
  }

  /**
   * Runs in one transaction that rolls back on SQLException. A parentFolderId of -1 means the
   * workspace root: the parent is stored as null and the history and log name it Root.
   */
  @Transactional(rollbackFor = SQLException.class)
  public void moveFolder(Integer folderId, Integer parentFolderId) throws SQLException {
    String newParentName;
    if (parentFolderId != -1) {
      Folder parentFolder =
          folderRepository.getFolder(contextManagerService.getContext().getWorkspaceId(), parentFolderId);
      newParentName = parentFolder.getName();
    } else {
      newParentName = "Root";
      parentFolderId = null;
    }
    // Each attempt reloads the folder, so the suffix replaces rather than accumulates: a folder
    // named Report tries Report(1) after the first clash and Report(2) after the second, never
    // Report(1)(2).
    boolean attemptMove = true;
    int folderUniqueNumber = 0;
    while (attemptMove) {
      Folder folder =
          folderRepository.getFolder(contextManagerService.getContext().getWorkspaceId(), folderId);
      folder.setParentId(parentFolderId);
      if (folderUniqueNumber > 0) {
        folder.setName(folder.getName() + "(" + folderUniqueNumber + ")");
      }
      try {
        // Because the folder is reloaded on each attempt, history added on a failed attempt is not
        // carried into the next one.
        DocSet.addMoveFolderChangeHistory(folder, newParentName);
        folderRepository.updateFolder(folder);
        // The activity entry is logged only after the update succeeds, and it uses the final,
        // possibly suffixed, name.
        workspaceActivityService.logFolderEvent(
            16,
            String.format("Moved Folder '%s' to '%s'", folder.getName(), newParentName));
        attemptMove = false;
      } catch (Exception e) {
        if (!(e.getCause() instanceof SQLException)
            || !((SQLException) e.getCause()).getSQLState().equals("23505")) {
          // Any failure other than a wrapped 23505 ends the loop with an SQLException, which
          // triggers the transactional rollback.
          throw new SQLException(
              String.format("Problem moving folder %d to %d", folderId, parentFolderId), e);
        }
        // name clash in the target folder: retry with a numbered suffix
        folderUniqueNumber++;
      }
    }
  }

  /**
   * Only the characters of the name are checked here; a clash with an existing name is left to the
   * repository.
   */
  public void renameFolder(Integer folderId, String folderName)
      throws FolderException, SQLException {
    validateFolderName(folderName);
    folderRepository.renameFolder(
        contextManagerService.getContext().getWorkspaceId(), folderId, folderName);
  }

  /**
   * The folder is first looked up in the context's workspace, so an unknown id is a silent no-op;
   * the delete uses the id of the loaded record.
   */
  public void deleteFolder(Integer folderId) throws SQLException {
    Folder folder =
        folderRepository.getFolder(contextManagerService.getContext().getWorkspaceId(), folderId);
    if (folder == null) {
      return;
    }
    folderRepository.deleteFolder(folder.getId());
  }
}
