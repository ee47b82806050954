package com.calvitra.report.controller;

import com.calvitra.report.service.ReportService;
import com.calvitra.utils.CSVUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/report")
public class ReportController {

    private final ReportService reportService;

    public ReportController(ReportService reportService) {
        this.reportService = reportService;
    }

    /**
     * GET and POST are passed whole to the service, which reads the request and writes the
     * response itself.
     */
    @GetMapping
    public void getDocument(HttpServletRequest request, HttpServletResponse response) {
        reportService.getDocument(request, response);
    }

    @PostMapping
    public void saveDocument(HttpServletRequest request, HttpServletResponse response) {
        reportService.saveDocument(request, response);
    }

    /**
     * Exports a given CSV string as a downloaded file
     * @param fileName name of file to create and export
     * @param details contents for the file in csv as a string and properly formatted with commas and line breaks
     */
    @PostMapping(path = "/export-csv")
    public void exportCSV(final HttpServletRequest req,
                          final HttpServletResponse resp,
                          @RequestParam final String fileName,
                          @RequestParam final String details) throws IOException {

        CSVUtils.createCSVFileForExport(fileName, details, req, resp, true);
    }
}
