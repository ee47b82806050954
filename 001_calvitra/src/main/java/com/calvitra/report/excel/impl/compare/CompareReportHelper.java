package com.calvitra.report.excel.impl.compare;

import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.enums.CompareReportDocumentTypes;
import com.calvitra.report.excel.impl.ExcelReport;
import com.calvitra.report.excel.model.components.report_table.column.Column;
import com.calvitra.report.excel.model.components.report_table.column.ColumnUtils;
import com.calvitra.report.excel.model.content.cell.impl.ComplexString;
import com.calvitra.report.excel.style.ExcelStylesEnum;
import com.calvitra.terms.ParagraphInfo;
import com.calvitra.utils.FileTypeUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lombok.Generated;

public class CompareReportHelper extends ExcelReport {
    
    protected List<VTDocument> documents;
    protected CompareReport compareReport = null;
    
    @Override
    public List<VTDocument> getListOfFilesToAnalyze(DocumentRepository documentRepository) throws SQLException {
        List<VTDocument> setOfFiles = new ArrayList<>();
        setOfFiles.add(documentRepository.getDocument(reportContext.getWorkspaceId(), Integer.parseInt(reportContext.getParameter("oldDocId"))));
        setOfFiles.add(documentRepository.getDocument(reportContext.getWorkspaceId(), Integer.parseInt(reportContext.getParameter("newDocId"))));
        return setOfFiles;
    }
    
    @Override
    public List<ParagraphInfo> getReportParagraphInfos() {
        return Collections.emptyList();
    }
    
    @Override
    public List<Column> getColumns() {
        List<Column> columns = new ArrayList<>();
        if(FileTypeUtils.isExcelFile(compareReport != null ? compareReport.getOldFilename() : documents.get(0).getName())) {
            columns.add(ColumnUtils.COMPARE_OLD_EXCEL_REF);
            columns.add(ColumnUtils.COMPARE_OLD_EXCEL_CONTENT);

            columns.add(ColumnUtils.COMPARE_EXCEL_STATUS);

            columns.add(ColumnUtils.COMPARE_NEW_EXCEL_REF);
            columns.add(ColumnUtils.COMPARE_NEW_EXCEL_CONTENT);
        } else if(FileTypeUtils.isPdfFile(compareReport != null ? compareReport.getOldFilename() : documents.get(0).getName())) {
            columns.add(ColumnUtils.COMPARE_OLD_PAGE_NO);
            columns.add(ColumnUtils.COMPARE_OLD_REF);
            if (excelExportParameters.getMaximumWordTableColumn() > 0) {
                columns.addAll(ColumnUtils.getCompareOldContentColumns(excelExportParameters.getMaximumWordTableColumn(), ExcelStylesEnum.Font.CUSTOM_HIT_FONT_BOLD));
            } else {
                columns.add(ColumnUtils.COMPARE_SIMPLE_OLD_CONTENT);
            }

            columns.add(ColumnUtils.COMPARE_STATUS);

            columns.add(ColumnUtils.COMPARE_NEW_PAGE_NO);
            columns.add(ColumnUtils.COMPARE_NEW_REF);
            if (excelExportParameters.getMaximumWordTableColumn() > 0) {
                columns.addAll(ColumnUtils.getCompareNewContentColumns(excelExportParameters.getMaximumWordTableColumn(), ExcelStylesEnum.Font.CUSTOM_HIT_FONT_BOLD));
            } else {
                columns.add(ColumnUtils.COMPARE_SIMPLE_NEW_CONTENT);
            }
        } else {
            columns.add(ColumnUtils.COMPARE_OLD_HEADING);
            columns.add(ColumnUtils.COMPARE_OLD_REF);
            if (excelExportParameters.getMaximumWordTableColumn() > 0) {
                columns.addAll(ColumnUtils.getCompareOldContentColumns(excelExportParameters.getMaximumWordTableColumn(), ExcelStylesEnum.Font.CUSTOM_HIT_FONT_BOLD));
            } else {
                columns.add(ColumnUtils.COMPARE_SIMPLE_OLD_CONTENT);
            }

            columns.add(ColumnUtils.COMPARE_STATUS);

            columns.add(ColumnUtils.COMPARE_NEW_HEADING);
            columns.add(ColumnUtils.COMPARE_NEW_REF);
            if (excelExportParameters.getMaximumWordTableColumn() > 0) {
                columns.addAll(ColumnUtils.getCompareNewContentColumns(excelExportParameters.getMaximumWordTableColumn(), ExcelStylesEnum.Font.CUSTOM_HIT_FONT_BOLD));
            } else {
                columns.add(ColumnUtils.COMPARE_SIMPLE_NEW_CONTENT);
            }
        }

        if(excelExportParameters != null
                && excelExportParameters.isAmendmentExport()) {
            columns.add(ColumnUtils.COMPARE_REVIEW_STATUS);
            columns.add(ColumnUtils.COMPARE_REVIEW_NOTES);
        } else {
            columns.add(ColumnUtils.BLANK);
        }

        return columns;
    }

    @Override
    public void initReport(List<VTDocument> documents) {
        this.documents = documents;
    }
    
    @Override
    public void initReport(VTDocument document) {
        
    }

    public void initReport(CompareReport compareReport) {
        this.compareReport = compareReport;
    }
    
    @Override
    public int getEventType() {
        return 800;
    }
    
    public ComplexString getTitle() {
        return new ComplexString()
                .append("CalviTra Document Comparison Report - ")
                .append("\"")
                .append(compareReport != null ? compareReport.getOldFilename() : documents.get(0).getName(), ExcelStylesEnum.Font.DEFAULT_FONT)
                .append("\"")
                .append(" Vs ")
                .append("\"")
                .append(compareReport != null ? compareReport.getNewFilename() : documents.get(1).getName(), ExcelStylesEnum.Font.DEFAULT_FONT)
                .append("\"");
    }
    
    public ComplexString getSubtitle() {
        return new ComplexString()
                .append("Generated ")
                .append(new SimpleDateFormat("d MMM yyyy HH:mm").format(new Date()));
    }
    
    public ComplexString getSheetsCompared(int noOfSheets) {
        return new ComplexString()
                .append(String.valueOf(noOfSheets))
                .append(" Sheets Compared");
    }
    
    public ComplexString getContentTitle(CompareReportDocumentTypes reportDocumentType, String titlePrefix) {
        return new ComplexString()
                .append(titlePrefix)
                .append(reportDocumentType.toString());
    }
    
    public ComplexString getDocumentTitle(String docName) {
        return new ComplexString().append(docName);
    }
    
    public ComplexString getChangedParagraphsTitle(int noOfChangedParagraphs) {
        return new ComplexString()
                .append(String.valueOf(noOfChangedParagraphs), ExcelStylesEnum.Font.COMPARE_RED)
                .append(" changes");
    }
    
    public ComplexString getChangedRowsTitle(int noOfChangedRows) {
        return new ComplexString()
                .append(String.valueOf(noOfChangedRows), ExcelStylesEnum.Font.COMPARE_RED)
                .append(noOfChangedRows == 1 ? " row changed" : " rows changed");
    }

    public List<VTDocument> getDocuments() {
        return documents;
    }
    
    public void setDocuments(List<VTDocument> documents) {
        this.documents = documents;
    }
    
    public List<Column> getSummaryColumns() {
        List<Column> columns = new ArrayList<>();
        columns.add(ColumnUtils.BLANK);
        columns.add(ColumnUtils.BLANK);
        
        columns.add(ColumnUtils.SUMMARY_TITLE);
        columns.add(ColumnUtils.SUMMARY_OLD_CONTENT);
        columns.add(ColumnUtils.SUMMARY_VERSUS);
        columns.add(ColumnUtils.SUMMARY_NEW_CONTENT);
        columns.add(ColumnUtils.SUMMARY_RESULTS);
        columns.add(ColumnUtils.SUMMARY_LINK);
        
        return columns;
    }

    @Generated
    public CompareReport getCompareReport() {
        return compareReport;
    }
}
