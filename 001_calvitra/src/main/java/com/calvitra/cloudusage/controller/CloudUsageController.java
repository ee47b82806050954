/*
 * Exposes workspace cloud-usage data under /api/cloud-usage, either as a JSON response or as a CSV
 * file download. Both endpoints check the CLOUD_USAGE_TRACKER feature flag with requireEnabled
 * before doing any other work. They then pass their optional filter parameters unchanged to the
 * services, which decide how to interpret them. The export endpoint also accepts sortBy and
 * sortDir, and streams the CSV string produced by the export service through the file downloader
 * builder.
 */
package com.calvitra.cloudusage.controller;

import com.calvitra.cloudusage.dto.CloudUsageResponseDto;
import com.calvitra.cloudusage.service.CloudUsageExportService;
import com.calvitra.cloudusage.service.CloudUsageService;
import com.calvitra.common.service.downloader.FileDownloaderFactory;
import com.calvitra.featureflag.FeatureFlag;
import com.calvitra.featureflag.FeatureFlagService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.time.LocalDate;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/cloud-usage")
public class CloudUsageController {

    /**
     * Base name handed unchanged to the downloader builder for the exported file.
     */
    private static final String EXPORT_FILENAME = "cloud-usage-workspaces";

    private final CloudUsageService cloudUsageService;
    private final CloudUsageExportService cloudUsageExportService;
    private final FeatureFlagService featureFlagService;
    private final FileDownloaderFactory fileDownloaderFactory;

    /**
     * All four collaborators are injected through the constructor and kept in final fields.
     */
    public CloudUsageController(CloudUsageService cloudUsageService,
                                CloudUsageExportService cloudUsageExportService,
                                FeatureFlagService featureFlagService,
                                FileDownloaderFactory fileDownloaderFactory) {
        this.cloudUsageService = cloudUsageService;
        this.cloudUsageExportService = cloudUsageExportService;
        this.featureFlagService = featureFlagService;
        this.fileDownloaderFactory = fileDownloaderFactory;
    }

    /**
     * from and to are parsed as ISO dates such as 2000-01-31, while range, source, accountType and
     * detail arrive as raw strings; every parameter is null when it is absent.
     */
    @GetMapping("/workspaces")
    public CloudUsageResponseDto getWorkspaces(
            @RequestParam(required = false) String range,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate from,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate to,
            @RequestParam(required = false) String source,
            @RequestParam(required = false) String accountType,
            @RequestParam(required = false) String detail) {
        // The flag check comes before the service call, so the gate applies whatever parameters
        // are sent.
        featureFlagService.requireEnabled(FeatureFlag.CLOUD_USAGE_TRACKER);
        return cloudUsageService.getAllWorkspaces(range, from, to, source, accountType, detail);
    }

    /**
     * Takes the same filters as the JSON endpoint plus sort options, and writes the file straight
     * to the servlet response instead of returning a body.
     */
    @GetMapping("/workspaces/export")
    public void exportWorkspaces(
            @RequestParam(required = false) String range,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate from,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate to,
            @RequestParam(required = false) String source,
            @RequestParam(required = false) String accountType,
            @RequestParam(required = false) String detail,
            @RequestParam(required = false) String sortBy,
            @RequestParam(required = false) String sortDir,
            HttpServletRequest request,
            HttpServletResponse response) throws IOException {

        featureFlagService.requireEnabled(FeatureFlag.CLOUD_USAGE_TRACKER);
        // The whole export is built in memory as one string before anything is written to the
        // response.
        String csv = cloudUsageExportService.exportWorkspaces(range, from, to, source, accountType, detail, sortBy, sortDir);

        // The builder needs both the request and the response before build; download then writes
        // the CSV content under EXPORT_FILENAME.
        fileDownloaderFactory.csv()
                .withRequest(request)
                .withResponse(response)
                .withFilename(EXPORT_FILENAME)
                .fromString(csv)
                .build()
                .download();
    }
}
