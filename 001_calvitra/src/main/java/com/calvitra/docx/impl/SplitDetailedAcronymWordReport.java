/*
 * Produces the acronym Word report whose table may be split into several tables, by overriding the
 * table, header and dataProvider hooks of AbstractAcronymWordReport. The table comes from the
 * configured SplitDetailedAcronymWordTable, the header is a simple one, and the data is an
 * AcronymExtractor from the application context, filled for the folder and document named in the
 * report parameters. Before saving, beforeSaving counts the top-level tables and, when there is
 * more than one, puts a styled warning paragraph at the top of the body giving the split threshold
 * and the table count.
 */
package com.calvitra.docx.impl;

import com.calvitra.acronym.AcronymExtractor;
import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.docx.AbstractAcronymWordReport;
import com.calvitra.docx.AcronymWordHeader;
import com.calvitra.docx.AcronymWordTable;
import com.calvitra.docx.Config;
import com.calvitra.docx.exception.WordReportException;
import com.calvitra.report.TermListManager;
import com.calvitra.report.excel.model.dto.context.ReportContext;
import com.calvitra.utils.ApplicationContextUtils;
import com.calvitra.utils.CommonUtils;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.wml.P;
import org.docx4j.wml.Tbl;

/**
 * Acronym Word report that instantiates a {@link SplitDetailedAcronymWordTable}.
 */
@Slf4j
public class SplitDetailedAcronymWordReport extends AbstractAcronymWordReport {

    public SplitDetailedAcronymWordReport(final ReportContext reportContext,
                                          final TermListManager manager,
                                          final DocumentRepository documentRepository,
                                          final Config config) {
        super(reportContext, manager, documentRepository, config);
    }

    /**
     * Implements {@link AbstractAcronymWordReport#table()}.
     *
     * @return A table configured using the {@link com.calvitra.docx.Config}.
     */
    @Override
    protected AcronymWordTable<AcronymExtractor, List<Tbl>> table() {
        return new SplitDetailedAcronymWordTable(this.config.getTableConfig());
    }

    /**
     * Implements {@link AbstractAcronymWordReport#header()}.
     *
     * @return a simple header.
     */
    @Override
    protected AcronymWordHeader header() {
        return new SimpleAcronymWordHeader(this.reportContext, this.documentRepository);
    }


    /**
     * Implements {@link AbstractAcronymWordReport#dataProvider()}.
     *
     * @return The {@link com.calvitra.acronym.AcronymExtractor} after extracting the acronyms.
     */
    @Override
    protected AcronymExtractor dataProvider() {

        // The extractor is fetched from the application context on each call rather than held as a
        // field.
        AcronymExtractor extractor = ApplicationContextUtils.getApplicationContext()
                .getBean(AcronymExtractor.class);

        // Both parameters must hold integer text; a missing or non-numeric value makes
        // Integer.valueOf throw NumberFormatException before any extraction starts.
        final Integer docId = Integer.valueOf(this.reportContext.getParameter("docId"));
        final Integer folderId = Integer.valueOf(this.reportContext.getParameter("folderId"));

        // Extraction failures are logged and rethrown as an unchecked exception, so no report is
        // built from a partly filled extractor.
        try {
            extractor.extractAcronyms(folderId, docId, manager);
        } catch (Exception e) {
            log.error("Error trying to extract acronyms: {}", CommonUtils.getStackTrace(e));
            throw new IllegalStateException("Error trying to extract acronyms", e);
        }

        return extractor;
    }

    /**
     * If the output was split into more than one table, prepends a warning paragraph
     * about MS Word performance.
     */
    @Override
    public void beforeSaving(MainDocumentPart document) throws WordReportException {
        // Only tables directly in the main document content are counted; a single table means no
        // split happened, and no warning is added.
        final Long tableCount = document.getContent().stream()
                .filter(Tbl.class::isInstance)
                .count();

        if (tableCount > 1) {
            final P warningParagraph = buildP(tableCount);

            try {
                // Index 0 puts the warning above all existing body content.
                document.getContents()
                        .getBody()
                        .getContent()
                        .add(0, warningParagraph);
            } catch (Docx4JException e) {
                throw new WordReportException("Unable to retreive document contents", e);
            }
        }
    }

    private P buildP(final Long tableNumber) {

        // The first %s is the configured split threshold and the second the table count: splitAt
        // 5000 and 3 tables give "more than 5000 rows" and "split the output into 3 tables".
        final String headerWarning = String.format("This Acronym report contains more than %s rows. "
                        + "Large tables are known to cause performance issues in MS Word, particularly if you "
                        + "wish to change the table layout. To avoid any performance issues with MS Word, we have "
                        + "split the output into %s tables.",
                config.getTableConfig().splitAt(),
                tableNumber);

        // "Emphasis" is passed as a run style id through withStyle, not as paragraph style.
        return AcronymDocUtils.createP(headerWarning, "Emphasis");
    }

}
