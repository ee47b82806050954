/*
 * Builds an acronym report as a .docx file and returns a link to it. generate() creates an empty
 * package, sets its section to A4 landscape, has the subclass's table() fill tables sized to the
 * writable page width from dataProvider(), lets header() write into the document and runs the
 * beforeSaving hook. It then saves a temp file under the context's reports path and puts that file
 * name and an encoded download name into a URI.
 */
package com.calvitra.docx;

import com.calvitra.acronym.AcronymExtractor;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.docx.exception.WordReportException;
import com.calvitra.report.TermListManager;
import com.calvitra.report.excel.model.dto.context.ReportContext;
import com.calvitra.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.wml.STPageOrientation;
import org.docx4j.wml.SectPr;
import org.docx4j.wml.Tbl;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Subclasses supply the table filler, the header writer and the data source; the page setup,
 * saving and link building are fixed here.
 */
@Slf4j
public abstract class AbstractAcronymWordReport implements ReportProcessor {

    protected ReportContext reportContext;
    protected TermListManager manager;
    protected DocumentRepository documentRepository;
    protected final Config config;

    protected AbstractAcronymWordReport(ReportContext reportContext, TermListManager manager, DocumentRepository documentRepository, Config config) {
        this.reportContext = reportContext;
        this.manager = manager;
        this.documentRepository = documentRepository;
        this.config = config;
    }

    /**
     * Steps run in a fixed order: content, then the hook, then saving, so the hook sees the full
     * document and its changes are saved. A failure in creating, filling or saving raises
     * WordReportException, but a failed document lookup only leaves the download name null.
     */
    public URI generate() throws WordReportException, URISyntaxException {
        WordprocessingMLPackage wordPackage = getMlPackage();

        MainDocumentPart document = wordPackage.getMainDocumentPart();

        generateWordContent(wordPackage, document);

        beforeSaving(document);

        // Only the temp file's simple name goes into the URI, not its directory.
        File tempReport = saveReport(wordPackage, reportContext);

        String downloadDocName = getDownloadDocName(reportContext, config.getDownloadFileNamePattern());

        return getUri(tempReport.getName(), downloadDocName);
    }

    private WordprocessingMLPackage getMlPackage() throws WordReportException {
        try {
            return WordprocessingMLPackage.createPackage();
        } catch (InvalidFormatException e) {
            throw new WordReportException("error", e);
        }
    }

    private String getDownloadDocName(ReportContext reportContext, String fileNameTemplate) {
        // docId is parsed outside the try block, so a missing or non-numeric parameter throws
        // NumberFormatException out of generate().
        Integer docId = Integer.valueOf(reportContext.getParameter("docId"));
        String docName = null;
        String encodedUrl = null;
        try {
            // With the pattern "%s acronyms.docx" and a document named "Spec", docName is "Spec
            // acronyms.docx"; URLEncoder turns the space into "+", giving "Spec+acronyms.docx".
            docName = String.format(fileNameTemplate, documentRepository.getDocument(reportContext.getWorkspaceId(), docId).getName());
            encodedUrl = URLEncoder.encode(docName, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any lookup or formatting error is logged and swallowed, so null is returned.
            log.error("Error getting document: {}", CommonUtils.getStackTrace(e));
        }

        return encodedUrl;
    }

    private void generateWordContent(WordprocessingMLPackage wordPackage,
                                     MainDocumentPart document) throws WordReportException {
        try {
            setOrientation(document.getContents().getBody().getSectPr());
        } catch (Docx4JException e) {
            throw new WordReportException("Cannot get contents from document", e);
        }
        // The width is read from the first section after the orientation has been set on the
        // body's section properties.
        int writableWidthTwips = wordPackage.getDocumentModel()
                .getSections()
                .get(0)
                .getPageDimensions()
                .getWritableWidthTwips();

        Collection<Tbl> acronymTable = table()
                .fill(writableWidthTwips, dataProvider());

        // addHeader is called before any table is appended to the body.
        header().addHeader(document);

        acronymTable.forEach(tbl -> {
            document.addObject(tbl);
            // An empty paragraph after each table keeps consecutive tables separated by a
            // paragraph.
            document.addParagraphOfText("");
        });
    }

    protected void setOrientation(SectPr sectPr) {
        // A4 page in landscape, sizes in twips
        SectPr.PgSz landscape = new SectPr.PgSz();
        landscape.setOrient(STPageOrientation.LANDSCAPE);
        // A4 portrait is 11906 twips wide and 16838 tall; swapping them puts the long side across,
        // 16838 / 1440 ≈ 11.69 inches wide.
        landscape.setH(BigInteger.valueOf(11906));
        landscape.setW(BigInteger.valueOf(16838));
        sectPr.setPgSz(landscape);
    }

    private File saveReport(WordprocessingMLPackage mlPackage, ReportContext reportContext) throws WordReportException {
        String reportsPath = reportContext.getReportsPath();
        File savingDirectory = new File(reportsPath);

        if (!savingDirectory.exists()) {
            // mkdir creates only the last directory level; a missing parent makes createTempFile
            // fail below.
            savingDirectory.mkdir();
        }

        File reportFile;
        try {
            // The name looks like Word<random digits>.docx and is unique in the directory, so
            // reports saved at the same time do not overwrite each other.
            reportFile = File.createTempFile("Word", ".docx", savingDirectory);
        } catch (IOException e) {
            throw new WordReportException("Error creating temp report", e);
        }

        try {
            mlPackage.save(reportFile);
        } catch (Docx4JException e) {
            throw new WordReportException("Error saving temp report", e);
        }
        return reportFile;
    }

    private URI getUri(String originalName, String downloadName) throws URISyntaxException {
        // The two placeholders are filled in order: the temp file name into filename and the
        // already encoded name into downloadFilename.
        return new URI(UriComponentsBuilder.newInstance()
                .scheme("https")
                .path("/report")
                .query("filename={fileName}")
                .query("downloadFilename={downloadFilename}")
                .buildAndExpand(originalName, downloadName).toUriString());
    }

    /**
     * Fills tables from the data provider at the given width; each table in the returned list is
     * appended in list order.
     */
    protected abstract AcronymWordTable<AcronymExtractor, List<Tbl>> table();

    protected abstract AcronymWordHeader header();

    /**
     * The type is inferred at the call site; generateWordContent passes the result as the table
     * filler's AcronymExtractor input.
     */
    protected abstract <T extends AcronymExtractor> T dataProvider();

    /**
     * Does nothing by default; subclasses override it to change the document just before it is
     * saved.
     */
    @Override
    public void beforeSaving(MainDocumentPart document) throws WordReportException {

    }
}
