/*
 * Accepts uploaded documents, stores them and sends them for text analysis, either one at a time
 * through a background job or as a batch. For a single upload, processDocumentUpload validates the
 * name, copies the upload to a temp file, virus-scans it and, for PDFs, rejects portfolios and
 * unreadable or password-protected files through checkSupportedPDF. It then queues processDocument
 * on the worker pool and returns the job id at once. processDocument runs on the worker thread: it
 * resolves the folder, creates the document record under a unique name, saves the file in the
 * big-file store and routes it to the analyser, writing progress, result or error into the
 * AsyncJob through the job store. processDocuments handles a list on the calling thread, repeating
 * the same create, save and analyse steps for each document and deleting the record when a later
 * step throws.
 */
package com.calvitra.docupload;

import com.calvitra.aspect.AdvisoryLock;
import com.calvitra.common.ContextManager;
import com.calvitra.common.repository.WorkspaceActivityRepository;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.document.service.DocumentDeletionService;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.entity.AnalysisEvent;
import com.calvitra.entity.Context;
import com.calvitra.exception.GenericBadRequestException;
import com.calvitra.folder.FolderRepository;
import com.calvitra.gate.GATEAnalyserService;
import com.calvitra.security.FileSecurity;
import com.calvitra.security.VirusScanService;
import com.calvitra.systemadmin.repository.BigFileRepository;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.FileSystemUtils;
import com.calvitra.utils.FileTypeUtils;
import com.calvitra.workers.AsyncJob;
import com.calvitra.workers.AsyncJobHelper;
import com.calvitra.workers.AsyncJobStore;
import com.calvitra.workers.WorkerThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.text.PDFTextStripper;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@Component
public class FileUploadHelper {
    @Lazy
    @Autowired
    private GATEAnalyserService gateAnalyserService;

    @Lazy
    @Autowired
    private DocumentRepository documentRepository;

    @Autowired
    private FolderRepository folderRepository;

    @Autowired
    private DocumentDeletionService documentDeletionService;

    @Autowired
    private VirusScanService virusScanService;

    /**
     * Both messages are used only as log text for record-creation and worker failures.
     */
    public static final String UNEXPECTED_ERROR_CREATING_DOCUMENT_RECORD = "Unexpected Error creating document record in Database";
    public static final String EXCEPTION_THROWN_WHILE_IN_FILE_ANALYSIS_WORKER_THREAD = "Exception thrown while in file analysis worker thread";

    /**
     * Initial job message, visible to callers until the worker moves the job to RUNNING.
     */
    public static final String INIT_JOB_MESSAGE = "Upload Complete. Queued for analysis.";
    public static final String ERROR = "error";

    /**
     * Validates and scans on the calling thread, then hands the rest to the worker pool and
     * returns the new job's id without waiting; progress is then read from the job store. Throws
     * GenericBadRequestException for an empty file or missing name, SecurityException for an
     * unsupported type, FileUploadException for a rejected PDF, and rethrows any exception from
     * the virus scan.
     */
    public long processDocumentUpload(
            MultipartFile sourceFile,
            Integer docSetId,
            AsyncJobStore asyncJobStore) throws Exception {

        // docId stays -1 here, and processDocument creates the record itself whenever the id is
        // not positive.
        int docId = -1;

        if (!sourceFile.isEmpty()) {

            // User and workspace are copied out of this context into UploadedDocument, and the
            // task re-initialises a context from those copies before processing.
            Context ctx = ContextManager.getContext();

            String username = ctx.getUsername();

            String fileName = getAndValidateFileName(sourceFile);

            // The temp file below uses the original name as its prefix and, with a null suffix,
            // ends in ".tmp"; File.createTempFile throws IllegalArgumentException for a prefix
            // shorter than three characters.
            try {

                // put uploaded file in temp storage
                File uploadedFile = File.createTempFile(fileName, null);
                // From here on, the scan and PDF rejections each delete the temp file before
                // rethrowing.
                sourceFile.transferTo(uploadedFile);

                // virus scan
                try {
                    // Any exception from the scan deletes the temp file and propagates unchanged.
                    virusScanService.scan(uploadedFile);
                } catch (Exception e) {
                    FileSystemUtils.delete(uploadedFile);
                    throw e;
                }

                // Only names that FileTypeUtils classes as PDF are opened with PDFBox; other
                // supported types go straight to the queue.
                if (FileTypeUtils.isPdfFile(fileName)) {
                    try {
                        checkSupportedPDF(uploadedFile);
                    } catch (FileUploadException e) {
                        FileSystemUtils.delete(uploadedFile);
                        throw e;
                    }
                }
                // Everything the worker needs is bundled here, so the task reads nothing further
                // from the request.
                UploadedDocument uploadedDoc = new UploadedDocument();
                uploadedDoc.setUploadedFile(uploadedFile);
                uploadedDoc.setWorkspaceId(ctx.getWorkspaceId());
                uploadedDoc.setUsername(ctx.getUsername());
                uploadedDoc.setDocId(docId);
                uploadedDoc.setFolderId(docSetId);
                uploadedDoc.setDocRef(fileName);
                // The job exists before the task is submitted, so the returned id is valid even if
                // the worker has not started.
                AsyncJob theJob = AsyncJobHelper.createJob(asyncJobStore, username, ctx.getWorkspaceId(), AsyncJob.JobType.FILE_UPLOAD, INIT_JOB_MESSAGE);

                // processDocument writes its own failures into the job, so this catch mainly sees
                // context-initialisation errors, which are only logged and leave the job with its
                // initial message.
                WorkerThreadPool.runTask(
                        () -> {
                            try {
                                ContextManager.initContext(uploadedDoc.getUsername(), uploadedDoc.getWorkspaceId());
                                processDocument(theJob, uploadedDoc, asyncJobStore);
                            } catch (Exception e2) {
                                log.error("Exception thrown while initializing context, unable to process document", e2);
                            }
                        }
                );
                return theJob.getJobId();
            } catch (FileUploadException fe) {
                try {
                    documentDeletionService.deleteDocumentData(docSetId, docId);
                } catch (Exception e) {
                    log.info("Exception deleting document which failed to upload : {}", e.getMessage());
                }
                throw fe;
            }
        } else {
            // An empty upload is rejected before any temp file or job is created.
            throw new GenericBadRequestException("Document is Empty");
        }
    }

    @NotNull
    private static String getAndValidateFileName(MultipartFile sourceFile) throws Exception {
        String fileName = sourceFile.getOriginalFilename();
        if (fileName == null || fileName.isEmpty()) {
            throw new GenericBadRequestException("Document name not provided");
        }
        FileSecurity.checkFilename(fileName);
        if (!FileTypeUtils.isFileSupported(fileName)) {
            throw new SecurityException("File type not supported");
        }
        return fileName;
    }

    // Transfer any embedded files out to /tmp then check the document is not a pdf collection or encrypted
    public void checkSupportedPDF(File uploadedFile)
            throws FileUploadException {

        // doc and collection are declared outside the try so the catch can tell how far parsing
        // got: a null doc means loading failed, a non-null collection means the catalog has a
        // /Collection entry.
        PDDocument doc = null;
        COSBase collection = null;
        try {
            // PDFBox tries an empty password when loading; a file that needs a real password
            // throws InvalidPasswordException here, which the catch maps to the secure-PDF
            // message.
            doc = PDDocument.load(uploadedFile);
            // A /Collection entry in the catalog marks a PDF portfolio; it is read first but acted
            // on only after the embedded files have been written out.
            collection = doc.getDocumentCatalog().getCOSObject().getItem(COSName.getPDFName("Collection"));

            PDEmbeddedFilesNameTreeNode embeddedFiles = null;
            if (doc.getDocumentCatalog().getNames() != null) {
                embeddedFiles = doc.getDocumentCatalog().getNames().getEmbeddedFiles();
                if (embeddedFiles != null) {
                    // Names come from the whole name tree, the node's own entries and all its
                    // kids, in first-seen order with repeats removed.
                    for (String embeddedFilename : embeddedFileNames(embeddedFiles)) {
                        // Only attachments whose names end in .pdf, in any letter case, are
                        // extracted; all others are left inside the document.
                        if (embeddedFilename.toLowerCase().endsWith(".pdf")) {
                            // keep only the name part so the file cannot land outside /tmp, and give each one a new file of its own
                            File tpdf = Files.createTempFile(Paths.get("/tmp"), FilenameUtils.getBaseName(embeddedFilename), ".pdf").toFile();
                            // toByteArray reads the whole embedded stream into memory before the
                            // write, and try-with-resources closes the output stream even if the
                            // write fails.
                            try (final FileOutputStream fos = new FileOutputStream(tpdf)) {
                                fos.write(embeddedFiles.getValue(embeddedFilename).getEmbeddedFile().toByteArray());
                            }
                        }
                    }
                }
            }

            // Because this check comes after extraction, the embedded PDFs are already written out
            // even when the portfolio is then rejected.
            if (collection != null) {
                throw new FileUploadException("Could not read/analyze document. PDF Portfolio documents are not supported.");
            }

            // An encrypted file that did load is put through a full text extraction into a
            // discarded writer; any failure there lands in the catch, where doc.isEncrypted()
            // selects the secure-PDF message.
            if (doc.isEncrypted()) {
                PDFTextStripper pdfParser = new PDFTextStripper();
                pdfParser.writeText(doc, new StringWriter());
            }
        } catch (Throwable e) {
            if (e instanceof InvalidPasswordException || (doc != null && collection == null && doc.isEncrypted())) {
                throw new FileUploadException("Could not read/analyze document. Secure PDFs are not supported.");
            } else if (collection != null) {
                throw new FileUploadException("Could not read/analyze document. PDF Portfolio documents are not supported.");
            } else {
                throw new FileUploadException("Could not read/analyze document.");
            }
        } finally {
            // The finally closes the document on every path; a close failure is only logged, so it
            // cannot replace the exception being thrown.
            if (doc != null) {
                try {
                    doc.close();
                } catch (IOException ignored) {
                    log.info("Error closing document", ignored);
                }
            }
        }
    }

    /**
     * Walks the name tree depth-first, taking a node's own names before each kid's, recursively. A
     * node with neither names nor kids yields an empty set.
     */
    private static Set<String> embeddedFileNames(PDNameTreeNode<PDComplexFileSpecification> node) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        if (node.getNames() != null) {
            names.addAll(node.getNames().keySet());
        }
        if (node.getKids() != null) {
            for (PDNameTreeNode<PDComplexFileSpecification> kid : node.getKids()) {
                names.addAll(embeddedFileNames(kid));
            }
        }
        return names;
    }

    /**
     * Runs on a worker thread and reports through theJob: RUNNING with an "Analyzing.." message,
     * then COMPLETE with the document id and final name, or ERROR with a message. Failures are
     * caught and written to the job rather than thrown.
     */
    public void processDocument(
            AsyncJob theJob,
            UploadedDocument uploadedDoc,
            AsyncJobStore jobStore) {
        // metaInfo is replaced with a fresh map before each final status, so a finished job's meta
        // holds only that stage's keys.
        HashMap<String, String> metaInfo = new HashMap<String, String>();

        Folder folder = null;
        try {
            // Any failure to load the folder ends the job with the "out of synch" error and
            // deletes the temp file; no document record exists yet at this point.
            folder = folderRepository.getFolder(uploadedDoc.getWorkspaceId(), uploadedDoc.getFolderId());
            uploadedDoc.setDocSet(folder.getName());
        } catch (Exception ex) {
            log.error(EXCEPTION_THROWN_WHILE_IN_FILE_ANALYSIS_WORKER_THREAD, ex);
            theJob.setStatus(AsyncJob.JobStatus.ERROR);
            metaInfo.put("error", "Your browser is out of synch");
            FileSystemUtils.delete(uploadedDoc.getUploadedFile());
            theJob.parseJobMetaInfo(metaInfo);
            jobStore.updateJob(theJob);
            return;
        }

        try {

            // The job is saved as RUNNING before the slower steps, so pollers can see that work
            // has started.
            metaInfo.put("message", "Analyzing..");
            theJob.parseJobMetaInfo(metaInfo);
            theJob.setStatus(AsyncJob.JobStatus.RUNNING);
            jobStore.updateJob(theJob);

            // Only a non-positive docId triggers record creation; uploads from
            // processDocumentUpload always arrive with -1.
            if (uploadedDoc.getDocId() <= 0) {
                try {
                    createDocumentAndSaveFile(uploadedDoc, folder);
                } catch (Exception e) {
                    // The temp file is released only if createDocumentAndSaveFile has not already
                    // cleared it, and the record is deleted only if an id was assigned before the
                    // failure, for example when the store save threw after the insert succeeded.
                    if (uploadedDoc.getUploadedFile() != null) {
                        FileSystemUtils.release(uploadedDoc.getUploadedFile());
                    }
                    if (uploadedDoc.getDocId() > 0) {
                        try {
                            documentDeletionService.deleteDocumentData(uploadedDoc.getFolderId(), uploadedDoc.getDocId());
                        } catch (Exception e1) {
                            log.error(e1.getMessage(), e1);
                        }
                    }
                    // Rethrown to the outer catch, which marks the job ERROR with this exception's
                    // message.
                    throw e;
                }
            }
            try {
                // The folder is read again after the record and file exist, and the analyser
                // receives the final, possibly suffixed, document name.
                Folder f = folderRepository.getFolder(uploadedDoc.getWorkspaceId(), uploadedDoc.getFolderId());
                gateAnalyserService.analyseFileRouted(f, uploadedDoc.getDocRef(), Integer.toString(AnalysisEvent.DOCUMENT_ADDED), uploadedDoc.getUsername(), uploadedDoc.getWorkspaceId());
                metaInfo = new HashMap<String, String>();
                theJob.setStatus(AsyncJob.JobStatus.COMPLETE);

                // A completed job carries "vtid", the new document id, and "docName", the name
                // actually stored, e.g. "report (1).pdf" after a name clash.
                metaInfo.put("vtid", Integer.toString(uploadedDoc.getDocId()));
                metaInfo.put("docName", uploadedDoc.getDocRef());
                theJob.parseJobMetaInfo(metaInfo);
                jobStore.updateJob(theJob);
                log.info("Release  write lock in upload worker thread for user : {}}@{}", uploadedDoc.getUsername(), Thread.currentThread().getId());
            } catch (Exception e) {
                //Undo any effect of doc above
                try {
                    documentDeletionService.deleteDocumentData(uploadedDoc.getFolderId(), uploadedDoc.getDocId());
                } catch (Exception e1) {
                    log.error(e1.getMessage(), e1);
                }
                // Wrapping gives the job a fixed error text instead of the analyser's own message.
                throw new FileUploadException("Error reading/analyzing document.", e);
            }

        } catch (Exception ex) {
            // Exceptions and other Throwables are handled alike: the job becomes ERROR with the
            // throwable's message, which may be null.
            log.error(EXCEPTION_THROWN_WHILE_IN_FILE_ANALYSIS_WORKER_THREAD, ex);
            theJob.setStatus(AsyncJob.JobStatus.ERROR);
            metaInfo = new HashMap<String, String>();
            metaInfo.put("error", ex.getMessage());
            theJob.parseJobMetaInfo(metaInfo);
            jobStore.updateJob(theJob);
        } catch (Throwable th) {
            log.error("Error thrown while in file analysis worker thread", th);
            theJob.setStatus(AsyncJob.JobStatus.ERROR);
            metaInfo = new HashMap<String, String>();
            metaInfo.put("error", th.getMessage());
            theJob.parseJobMetaInfo(metaInfo);
            jobStore.updateJob(theJob);
        } finally {

            // Heap figures are logged after every document, whatever the outcome.
            log.info("After Free: {} Max: {} Total: {}",
                    Runtime.getRuntime().freeMemory(),
                    Runtime.getRuntime().maxMemory(),
                    Runtime.getRuntime().totalMemory());
        }
    }

    /**
     * Batch entry point; all work runs synchronously on the calling thread, and per-document
     * failures are logged rather than thrown.
     */
    @AdvisoryLock
    public void processDocuments(
            List<UploadedDocument> uploadedDocs
    ) {

        processUploadedDocuments(uploadedDocs);
    }

    /**
     * Inserts the document record, renaming on unique-name clashes, then copies the temp file into
     * the big-file store and releases it. On success uploadedDoc holds the new id and final name,
     * and its uploadedFile is null.
     */
    private void createDocumentAndSaveFile(UploadedDocument uploadedDoc, Folder folder) throws Exception {
        boolean retry = true;
        int retryCount = 0;
        // Base name and extension are split once from the original name, so each retry builds from
        // them: "report.pdf" becomes "report (1).pdf", then "report (2).pdf".
        String baseDocRef = FilenameUtils.getBaseName(uploadedDoc.getDocRef());
        String extension = FilenameUtils.getExtension(uploadedDoc.getDocRef());

        while (retry) {
            try {
                uploadedDoc.setDocId(FileSystemUtils.createDocumentId(uploadedDoc.getWorkspaceId(), folder, uploadedDoc.getDocRef()));
                retry = false;
            } catch (SQLException sqlException) {
                // A SQLException whose cause's message contains "unique" is treated as a name
                // clash. The loop has no retry limit and ends only on success or on any other
                // error, which is logged and rethrown.
                if (sqlException.getCause().getMessage().contains("unique")) {
                    //Generate a new name and try again
                    retryCount++;
                    uploadedDoc.setDocRef(baseDocRef + " (" + retryCount + ")." + extension);
                } else {
                    log.error(UNEXPECTED_ERROR_CREATING_DOCUMENT_RECORD, sqlException);
                    throw sqlException;
                }
                //Repeat loop and get a new doc id
            } catch (Exception e) {
                log.error(UNEXPECTED_ERROR_CREATING_DOCUMENT_RECORD, e);
                throw e;
            }
        }

        //Save the file in the bigfilestore
        BigFileRepository bigFileRepository = ApplicationContextUtils.getApplicationContext().getBean(BigFileRepository.class);
        // The big-file repository is fetched from the application context on each call rather than
        // injected.
        bigFileRepository.save(uploadedDoc.getFolderId(), uploadedDoc.getDocId(), uploadedDoc.getUploadedFile());
        // The check runs only when the JVM system property fileIntegrityCheck is exactly "true"; a
        // mismatch is logged and does not fail the upload.
        boolean fileIntegrityCheck = System.getProperties().getProperty("fileIntegrityCheck", "false").equals("true");
        if (fileIntegrityCheck) {
            //Check stored file matches original
            File proxy = FileSystemUtils.proxy(uploadedDoc.getFolderId(), uploadedDoc.getDocId());
            // The comparison needs the temp file still present, which is why it is released only
            // afterwards.
            boolean filesEquals = FileUtils.contentEquals(proxy, uploadedDoc.getUploadedFile());
            FileSystemUtils.release(proxy);
            log.info("fileIntegrityCheck {}", filesEquals ? "OK" : "FAILED");
        }
        //Cleanup uploaded file
        FileSystemUtils.release(uploadedDoc.getUploadedFile());
        // Clearing the reference tells processDocument's catch that the temp file has already been
        // released, so it is not released twice.
        uploadedDoc.setUploadedFile(null);
    }


    /**
     * Builds the unsaved record for the batch path from the folder's id and dictionary id; the
     * database id comes back from createDocument.
     */
    private static VTDocument buildVTDocument(int workspaceId, Folder folder, String document) {
        VTDocument doc = new VTDocument();
        doc.setName(document);
        doc.setFolderId(folder.getId());
        doc.setDictionaryId(folder.getDictionaryId());
        doc.setWorkspaceId(workspaceId);
        return doc;
    }


    /**
     * Handles each document in turn: folder lookup, record insert with rename retries, store save,
     * optional integrity check, analysis and activity logging. A failure in one document is logged
     * and the loop moves on to the next.
     */
    private void processUploadedDocuments(List uploadedDocs) {

        List successful = new ArrayList();
        List failed = new ArrayList();

        try {
            // Every document's folder is looked up by the first document's folder id, while store
            // save and deletion use each document's own folder id. An empty list makes get(0)
            // throw, which the outer catch logs.
            int folderId = ((UploadedDocument) uploadedDocs.get(0)).getFolderId();
            Iterator i = uploadedDocs.iterator();

            while (i.hasNext()) {

                UploadedDocument uploadedDoc = (UploadedDocument) i.next();

                Folder folder = null;
                try {
                    // A folder lookup failure skips only this document; nothing has been created
                    // for it yet.
                    folder = folderRepository.getFolder(uploadedDoc.getWorkspaceId(), folderId);
                    uploadedDoc.setDocSet(folder.getName());
                } catch (Exception ex) {
                    log.error(EXCEPTION_THROWN_WHILE_IN_FILE_ANALYSIS_WORKER_THREAD, ex);
                    failed.add(uploadedDoc);
                    continue;
                }

                try {

                    boolean retry = true;
                    int retryCount = 0;
                    String baseDocRef = FilenameUtils.getBaseName(uploadedDoc.getDocRef());
                    String extension = FilenameUtils.getExtension(uploadedDoc.getDocRef());

                    while (retry) {
                        try {
                            // A fresh VTDocument is built on each attempt, so every insert uses
                            // the current, possibly suffixed, name.
                            VTDocument vtDocument = buildVTDocument(uploadedDoc.getWorkspaceId(), folder, uploadedDoc.getDocRef());
                            int docId = documentRepository.createDocument(vtDocument);
                            uploadedDoc.setDocId(docId);
                            retry = false;
                        } catch (SQLException sqlException) {
                            // Same clash handling as createDocumentAndSaveFile: unbounded retries
                            // that append " (n)" to the base name.
                            if (sqlException.getCause().getMessage().contains("unique")) {
                                //Generate a new name and try again
                                retryCount++;
                                uploadedDoc.setDocRef(baseDocRef + " (" + retryCount + ")." + extension);
                            } else {
                                log.error(UNEXPECTED_ERROR_CREATING_DOCUMENT_RECORD, sqlException);
                                throw sqlException;
                            }
                            //Repeat loop and get a new doc id
                        } catch (Exception e) {
                            log.error(UNEXPECTED_ERROR_CREATING_DOCUMENT_RECORD, e);
                            throw e;
                        }
                    }

                    //Save the file in the bigfilestore
                    BigFileRepository bigFileRepository = ApplicationContextUtils.getApplicationContext().getBean(BigFileRepository.class);
                    try {
                        // If the save fails, the record just inserted is deleted before the
                        // exception is rethrown.
                        bigFileRepository.save(uploadedDoc.getFolderId(), uploadedDoc.getDocId(), uploadedDoc.getUploadedFile());
                    } catch (Exception e) {
                        //Undo the record created above
                        documentDeletionService.deleteDocumentData(uploadedDoc.getFolderId(), uploadedDoc.getDocId());
                        throw e;
                    }
                    // Same optional check as the single-file path, controlled by the
                    // fileIntegrityCheck system property.
                    boolean fileIntegrityCheck = System.getProperties().getProperty("fileIntegrityCheck", "false").equals("true");
                    if (fileIntegrityCheck) {
                        //Check stored file matches original
                        File proxy = FileSystemUtils.proxy(uploadedDoc.getFolderId(), uploadedDoc.getDocId());
                        boolean filesEquals = FileUtils.contentEquals(proxy, uploadedDoc.getUploadedFile());
                        FileSystemUtils.release(proxy);
                        log.info("fileIntegrityCheck {}", filesEquals ? "OK" : "FAILED");
                    }
                    //Cleanup uploaded file
                    FileSystemUtils.release(uploadedDoc.getUploadedFile());
                    // The temp file is released before analysis; the analyser is given only the
                    // folder and the document name.
                    uploadedDoc.setUploadedFile(null);

                    try {
                        Folder f = folderRepository.getFolder(uploadedDoc.getWorkspaceId(), uploadedDoc.getFolderId());
                        gateAnalyserService.analyseFileRouted(f, uploadedDoc.getDocRef(), Integer.toString(AnalysisEvent.DOCUMENT_ADDED), uploadedDoc.getUsername(), uploadedDoc.getWorkspaceId());
                        try {
                            // Activity logging is best effort: its failure only logs a warning and
                            // does not undo the upload. The workspace id comes from
                            // ContextManager's context, not from uploadedDoc.
                            WorkspaceActivityRepository workspaceActivityRepository = ApplicationContextUtils.getApplicationContext().getBean(WorkspaceActivityRepository.class);
                            workspaceActivityRepository.logActivity(ContextManager.getContext().getWorkspaceDetails().getWorkspaceId(),
                                    uploadedDoc.getUsername(),
                                    AnalysisEvent.DOCUMENT_ADDED, AnalysisEvent.generateEventDescription(AnalysisEvent.DOCUMENT_ADDED, uploadedDoc.getDocRef(), "", "", uploadedDoc.getUsername()), uploadedDoc.getDocId(), uploadedDoc.getFolderId());
                        } catch (Exception ex) {
                            log.warn("Problem logging event for documnet upload: {}", CommonUtils.getStackTrace(ex));
                        }
                    } catch (Exception e) {
                        //Undo any effect of doc above
                        documentDeletionService.deleteDocumentData(uploadedDoc.getFolderId(), uploadedDoc.getDocId());
                        // The record is removed before wrapping; if that deletion throws, its
                        // exception replaces this one and reaches the per-document catch.
                        throw new Exception("Error reading/analysing document.", e);
                    }
                } catch (Exception ex) {
                    // Any failure is logged, and the loop continues with the next document.
                    log.error(EXCEPTION_THROWN_WHILE_IN_FILE_ANALYSIS_WORKER_THREAD, ex);
                    failed.add(uploadedDoc);
                } catch (Throwable th) {
                    log.error("Error thrown while in file analysis worker thread", th);
                    failed.add(uploadedDoc);
                }
                successful.add(uploadedDoc);
            }
        } catch (Exception e) {
            // Only failures outside the per-document handling land here, such as an empty list,
            // and they end the whole batch.
            log.error("Error during bulk document upload", e);
        }
    }
}
