/*
 * Generates a stylesheet that preloads a fixed set of dashboard SVG icons and writes it straight
 * to the servlet response. Each icon path is expanded under two install roots, then cut back to
 * the part from "/svgs" onward, so both roots give the same relative URLs that MediaCss turns into
 * CSS. The method commits the response itself before returning, so the returned entity carries no
 * body.
 */
package com.calvitra.controller;

import com.calvitra.utils.MediaCss;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
public class CSSLoaderController {

    private static final String RED_HAT_PATH = "/opt/calvitra/tomcat/";
    /**
     * Read once at class load. If HOME is unset, System.getenv returns null and the prefix becomes
     * "null/tomcat/", which the strip in css removes anyway.
     */
    private static final String UBUNTU_PATH = System.getenv("HOME") + "/tomcat/";

    @GetMapping("/css/media.css")
    public ResponseEntity<Void> css(HttpServletResponse response) throws IOException {

        // The greedy regex strips everything up to the last "dashboard". So
        // "/opt/calvitra/tomcat/dashboard/svgs/search.svg" becomes "/svgs/search.svg", and
        // both roots yield the same path.
        final String mediaCss = MediaCss.builder()
                .from(svgFilesToPreload())
                .map(url -> url.replaceFirst("^.*dashboard", ""))
                .sort(this::sortSvgFileName)
                .then()
                .getCss();

        // flushBuffer commits the response, so the 200 status and the text/css type are already
        // sent here and the returned entity cannot alter them.
        response.setContentType("text/css");
        response.getWriter().write(mediaCss);
        response.flushBuffer();

        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * Orders non-.svg names first and treats any two .svg names as equal; every listed icon ends
     * in .svg, so each comparison here yields 0.
     */
    private int sortSvgFileName(final String firstFile, final String secondFile) {
        if (!firstFile.endsWith(".svg")) {
            return -1;
        } else return !secondFile.endsWith(".svg") ? 1 : 0;
    }

    private List<String> svgFilesToPreload() {
        final List<String> svgs = Arrays.asList("dashboard/svgs/settings_selected.svg",
                "dashboard/svgs/user_admin_hover.svg",
                "dashboard/svgs/upload_documents_secondary_hover.svg",
                "dashboard/svgs/reskin/Pdf.svg",
                "dashboard/svgs/reskin/Word.svg",
                "dashboard/svgs/reskin/Excel.svg",
                "dashboard/svgs/create_folder_primary_hover.svg",
                "dashboard/svgs/modal_close_hover.svg",
                "dashboard/svgs/add_document_hover.svg",
                "dashboard/svgs/create_folder2_hover.svg",
                "dashboard/svgs/upload_doc_hover2.svg",
                "dashboard/svgs/add_document_hover.svg",
                "dashboard/svgs/edit_pencil_hover.svg",
                "dashboard/svgs/arrow_selector_selected.svg",
                "dashboard/svgs/freq_arrow_dropdown.svg",
                "dashboard/svgs/create_category_shred_primary_button_icon_white.svg",
                "dashboard/svgs/search.svg",
                "dashboard/svgs/search_rollover.svg",
                "dashboard/svgs/add_user_hover.svg",
                "dashboard/svgs/delete_user_hover.svg",
                "dashboard/svgs/reskin/new-folder.svg",
                "dashboard/svgs/reskin/upload.svg",
				"dashboard/svgs/reskin/Actions.svg",
                "dashboard/svgs/reskin/folder-open.svg",
                "dashboard/svgs/reskin/folder-closed.svg",
				"dashboard/svgs/reskin/Actions-hover.svg",
				"dashboard/svgs/reskin/New-hover.svg",
                "dashboard/svgs/opened_collapsable_menu_selected.svg",
                "dashboard/svgs/close_collapsable_menu_selected.svg");
        // Ubuntu-rooted copies come first, then the Red Hat ones; after the prefix strip the two
        // copies of each entry become identical strings.
        return Stream.concat(
                svgs.stream().map(svg -> UBUNTU_PATH + svg).toList().stream(),
                svgs.stream().map(svg -> RED_HAT_PATH + svg).toList().stream()
        ).collect(Collectors.toList());

    }
}
