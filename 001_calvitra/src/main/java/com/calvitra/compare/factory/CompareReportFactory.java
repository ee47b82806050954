/*
 * Picks the comparison implementation for a file: spreadsheets get CompareExcel, while Word or PDF
 * files, or anything from the VT_EDITOR source, get CompareDocs.
 */
package com.calvitra.compare.factory;

import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.report.excel.impl.compare.CompareDocs;
import com.calvitra.report.excel.impl.compare.CompareExcel;
import com.calvitra.report.excel.impl.compare.CompareReport;
import com.calvitra.utils.FileTypeUtils;

import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class CompareReportFactory {

    public CompareReport getCompareReport(String fileName, String source){
        // The Excel check runs first, so an Excel file name yields CompareExcel even when the
        // source is VT_EDITOR; names matching no branch throw IllegalArgumentException.
        if(FileTypeUtils.isExcelFile(fileName)){
            return new CompareExcel();
        } else if(FileTypeUtils.isWordFile(fileName) || (FileTypeUtils.isPdfFile(fileName)) || Objects.equals(source, FileSourceEnum.VT_EDITOR.name())){
            return new CompareDocs();
        } else {
            throw new IllegalArgumentException("Unsupported File Type");
        }
    }
}
