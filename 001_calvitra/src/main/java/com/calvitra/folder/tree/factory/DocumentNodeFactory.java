/*
 * Turns a stored document into a document tree node. It derives a type label from the file name,
 * HTML-escapes the name and flags discovery reanalysis.
 */
package com.calvitra.folder.tree.factory;

import com.calvitra.documentstore.Folder;
import com.calvitra.folder.stats.Document;
import com.calvitra.folder.tree.dto.document.DocumentNode;
import com.calvitra.utils.CommonUtils;
import com.calvitra.utils.FileTypeUtils;

import org.apache.commons.text.StringEscapeUtils;
import org.springframework.stereotype.Component;

@Component
class DocumentNodeFactory {
    protected DocumentNode createDocumentTreeNode(Folder folder, Document document) {
        // Names that match neither the word check nor the excel check fall back to "pdf", so any
        // other extension is labelled pdf too.
        String fileType = "pdf";
        if(FileTypeUtils.isWordFile(document.getName())) {
            fileType = "word";
        } else if(FileTypeUtils.isExcelFile(document.getName())) {
            fileType = "excel";
        }

        return new DocumentNode.Builder()
                .withVtid(String.valueOf(document.getId()))
                .withText(StringEscapeUtils.escapeHtml4(document.getName()))
                .withFolderId(folder.getId())
                .withDocType(fileType)
                .withNeedsDiscoveryReanalysis(folder.getReanalyseDiscovery() || doesItNeedDiscoveryReanalysis(document))
                .withLanguageDetected(document.getLanguage())
                .build();
    }

    /**
     * True when compareVersions ranks the analysis version below "3". The navigation factory
     * passes "1" for documents with no recorded version.
     */
    private boolean doesItNeedDiscoveryReanalysis(Document document) {
        return CommonUtils.compareVersions(document.getAnalysisVersion(), String.valueOf(3)) < 0;
    }
}
