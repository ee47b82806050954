/*
 * Serves the admin CSV download of usage across all workspaces: the filter parameter is parsed
 * into a DateFilter, the service builds the report text, and a CSV downloader built with the
 * request, response and the file name usageReport is handed that text.
 */
package com.calvitra.usagedashboard.workspace;

import com.calvitra.common.service.downloader.FileDownloaderFactory;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/systemAdmin")
@SuppressWarnings("WeakerAccess")
public class WorkspaceUsageController {

    private final WorkspaceUsageService workspaceUsageService;
    private final FileDownloaderFactory fileDownloaderFactory;

    public WorkspaceUsageController(final WorkspaceUsageService workspaceUsageService,
                                    final FileDownloaderFactory fileDownloaderFactory) {
        this.workspaceUsageService = workspaceUsageService;
        this.fileDownloaderFactory = fileDownloaderFactory;
    }

    @GetMapping("/usage")
    public ResponseEntity<String> getUsage(@RequestParam String filter, HttpServletRequest request,
                                           HttpServletResponse response) throws IOException {

        // Parsing is exact, so "12m" is accepted but "12M" or an empty value gets a 400 with the
        // text "Unknown filter" and no report is built.
        final DateFilter filterEnum = DateFilter.from(filter);
        if (null == filterEnum) {
            return ResponseEntity.badRequest().body("Unknown filter");
        }

        // The whole report string is built before download is called; only after download returns
        // does the method answer with an empty 200.
        this.fileDownloaderFactory.csv()
                .withRequest(request)
                .withResponse(response)
                .withFilename("usageReport")
                .fromString(this.workspaceUsageService.createReport(filterEnum))
                .build()
                .download();
        return ResponseEntity.ok().build();
    }

}
