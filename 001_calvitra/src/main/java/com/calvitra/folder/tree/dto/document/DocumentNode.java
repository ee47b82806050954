/*
 * Holds one document entry of the folder tree as a response object. Its fields are set through the
 * nested Builder, since the class has getters but no setters. The factory fills the builder from a
 * stored document and its folder, and Jackson serializes the getters.
 */
package com.calvitra.folder.tree.dto.document;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.calvitra.folder.tree.dto.TreeNode;

import lombok.Getter;

@Getter
public class DocumentNode implements TreeNode {
    private String vtid;
    private String text;

    /**
     * Pins the JSON name to isDoc. The getter Lombok makes for a boolean named isDoc is isDoc(),
     * which Jackson would otherwise expose as doc.
     */
    @JsonProperty("isDoc")
    private boolean isDoc;
    private Integer folderId;
    private boolean leaf;
    private String docType;
    private boolean needsDiscoveryReanalysis;
    private String languageDetected;
    @JsonDeserialize
    private Notification notification;

    /**
     * The defaults mark a built node as a document and as a leaf, so callers set only what varies.
     * Notification is not among the builder's fields.
     */
    public static final class Builder {
        private String vtid;
        private String text;
        private boolean isDoc = true;
        private Integer folderId;
        private boolean leaf = true;
        private String docType;
        private boolean needsDiscoveryReanalysis;
        private String languageDetected;

        public Builder withVtid(String vtid) {
            this.vtid = vtid;
            return this;
        }

        public Builder withText(String text) {
            this.text = text;
            return this;
        }

        public Builder withIsDoc(boolean isDoc) {
            this.isDoc = isDoc;
            return this;
        }

        public Builder withFolderId(Integer folderId) {
            this.folderId = folderId;
            return this;
        }

        public Builder withLeaf(boolean leaf) {
            this.leaf = leaf;
            return this;
        }

        public Builder withDocType(String docType) {
            this.docType = docType;
            return this;
        }

        public Builder withNeedsDiscoveryReanalysis(boolean needsDiscoveryReanalysis) {
            this.needsDiscoveryReanalysis = needsDiscoveryReanalysis;
            return this;
        }

        public Builder withLanguageDetected(String languageDetected) {
            this.languageDetected = languageDetected;
            return this;
        }

        /**
         * Copies each builder field into a new node. One builder can therefore produce several
         * nodes, and later with-calls do not change nodes already built.
         */
        public DocumentNode build() {
            DocumentNode documentNode = new DocumentNode();
            documentNode.isDoc = isDoc;
            documentNode.needsDiscoveryReanalysis = needsDiscoveryReanalysis;
            documentNode.vtid = vtid;
            documentNode.languageDetected = languageDetected;
            documentNode.text = text;
            documentNode.docType = docType;
            documentNode.leaf = leaf;
            documentNode.folderId = folderId;
            return documentNode;
        }
    }
}
