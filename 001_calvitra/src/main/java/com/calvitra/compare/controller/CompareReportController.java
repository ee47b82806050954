/*
 * Accepts a POST to /compare/export with a JSON body naming two documents to compare, validates
 * it, and passes the fields to CompareExcelService, which starts report generation and returns a
 * job status. The reply is sent as HTTP 202 Accepted, so the caller gets the status object rather
 * than the report itself.
 */
package com.calvitra.compare.controller;

import com.calvitra.compare.dto.ExcelCompareRequest;
import com.calvitra.compare.service.CompareExcelService;
import com.calvitra.response.JobStoreStatus;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/compare/export")
public class CompareReportController {

    private final CompareExcelService compareExcelService;

    @Autowired
    public CompareReportController(CompareExcelService compareExcelService) {
        this.compareExcelService = compareExcelService;
    }

    @PostMapping
    public ResponseEntity<Object> downloadCompareReport(@Valid @RequestBody ExcelCompareRequest excelCompareRequest, HttpServletRequest request) throws SQLException {
        JobStoreStatus response = compareExcelService.generateExcel(request, excelCompareRequest.getOldDocumentId(), excelCompareRequest.getNewDocumentId(),
                excelCompareRequest.getExcludeText(), excelCompareRequest.isUseRegex(), excelCompareRequest.getReportType());
        return ResponseEntity.accepted().body(response);
    }
}
