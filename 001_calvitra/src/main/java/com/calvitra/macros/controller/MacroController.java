/*
 * Exposes the /macros endpoint and delegates all work to MacroService. A POST takes the multipart
 * part named importedFile and stores it as the current workspace's macro workbook. A GET streams a
 * workbook into the servlet response, and the template flag chooses which workbook is sent.
 */
package com.calvitra.macros.controller;

import com.calvitra.dictionarysearch.exception.ValidateException;
import com.calvitra.macros.service.MacroService;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/macros")
public class MacroController {

    private final MacroService macroService;

    public MacroController(MacroService macroService) {
        this.macroService = macroService;
    }

    @PostMapping
    public ResponseEntity<String> uploadWorkbook(@RequestPart("importedFile") MultipartFile importedFile) throws ValidateException, IOException {
        macroService.uploadWorkbook(importedFile);
        // The reply is 200 with an empty body; ValidateException and IOException from the service
        // propagate to Spring, so a failed upload never reaches this line.
        return ResponseEntity.ok().build();
    }

    @GetMapping
    public void getWorkbook(boolean template, HttpServletResponse response) {
        // Returns void because the service writes straight to the response; with template false it
        // sends the workspace's stored workbook, storing the bundled template first when the
        // workspace has none.
        macroService.getWorkbook(template, response);
    }
}
