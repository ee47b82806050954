/*
 * Spring controller that asks the injected factory for a service suited to the given report, calls
 * that service's generateReport and returns its string result. Any exception is passed on to the
 * caller.
 */
package com.calvitra.report.excel.controller;

import com.calvitra.report.excel.factory.ExcelReportServiceFactory;
import com.calvitra.report.excel.impl.ExcelReport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class ExcelReportController {

    private final ExcelReportServiceFactory excelReportServiceFactory;

    @Autowired
    public ExcelReportController(ExcelReportServiceFactory excelReportServiceFactory){
        this.excelReportServiceFactory = excelReportServiceFactory;
    }

    public String generateReport(ExcelReport excelReport) throws Exception {
        return excelReportServiceFactory.createExcelReportService(excelReport).generateReport(excelReport);
    }
}
