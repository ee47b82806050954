/*
 * Produces a readability report for a single document. It loads that document from the repository
 * and computes plain-language statistics from the metrics named in the request. It then supplies
 * the report's paragraphs and a six-column layout. Both the statistics and the score column read
 * what initReadabilityParameters stores in the shared readabilityParameters, so that call must
 * come first.
 */
package com.calvitra.report.excel.impl.readability;

import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.exception.DatabaseConnectionException;
import com.calvitra.plainlanguage.PlainLanguageStats;
import com.calvitra.report.excel.model.components.report_table.column.Column;
import com.calvitra.report.excel.model.components.report_table.column.ColumnUtils;
import com.calvitra.terms.ParagraphInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;

public class ClearLanguage extends ReadabilityReport {

    @Override
    public void initReport(List<VTDocument> setOfFiles) {}

    @Override
    public List<VTDocument> getListOfFilesToAnalyze(DocumentRepository documentRepository) throws DatabaseConnectionException, SQLException, NamingException {

        // The document id arrives as a string in the report context, so Integer.parseInt throws
        // NumberFormatException if it is not numeric. The returned list always holds exactly one
        // entry.
        List<VTDocument> setOfFiles = new ArrayList<>();
        //Add single file to list of files to analyze
        setOfFiles.add(documentRepository.getDocument(reportContext.getWorkspaceId(), Integer.parseInt(reportContext.getDocumentId())));
        return setOfFiles;
    }

    /**
     * Get objects to display for the document
     *
     * @return a list of objects to display
     */
    @Override
    public List<ParagraphInfo> getReportParagraphInfos() {

        // The metric names chosen for the report are passed unchanged to PlainLanguageStats.
        String[] metricsToShow = reportContext.getParameterValues("metricsToShow[]");

        // The stats are stored on readabilityParameters as well as read back, so code that
        // receives readabilityParameters reaches the same stats. Each call builds new stats and
        // replaces the previous ones.
        readabilityParameters.setPlainLanguageStats(getPlainLanguageStats(document.getName(), metricsToShow));
        return readabilityParameters.getPlainLanguageStats().getParagraphInstances();
    }


    @Override
    public List<Column> getColumns() {
        List<Column> columns = new ArrayList<>();
        columns.add(ColumnUtils.READABILITY_LOCATION.apply(readabilityParameters));
        columns.add(ColumnUtils.READABILITY_CATEGORY.apply(readabilityParameters));
        columns.add(ColumnUtils.READABILITY_CONTENT.apply(readabilityParameters));
        // The Flesch column is used for English and the LIX column otherwise, following useFlesch.
        // The column count stays six either way.
        if(readabilityParameters.isUseFlesch()) {
            columns.add(ColumnUtils.READABILITY_FLESCH.apply(readabilityParameters));
        } else {
            columns.add(ColumnUtils.READABILITY_LIX.apply(readabilityParameters));
        }
        columns.add(ColumnUtils.GRADE_LEVEL.apply(readabilityParameters));
        columns.add(ColumnUtils.SUGGESTIONS);
        return columns;
    }

    @Override
    public int getEventType() {
        return 808;
    }

    /**
     * Stats are scoped by the numeric id of the document's folder, taken from the report context,
     * plus the document name and the detected language.
     */
    private PlainLanguageStats getPlainLanguageStats(String docName, String[] metricsToShow) {
        return new PlainLanguageStats(reportContext.getDocumentContext().getFolder().getId().intValue(),
                                      docName, metricsToShow, readabilityParameters.getLanguageDetected());
    }

}
