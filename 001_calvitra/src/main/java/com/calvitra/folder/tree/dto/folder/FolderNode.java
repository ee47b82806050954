/*
 * Base for folder entries of the tree. Its builder is self-typed, so chained calls on a subclass
 * builder keep returning that subclass builder. from copies a stored folder's id and name, and
 * addChild collects folder or document children.
 */
package com.calvitra.folder.tree.dto.folder;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.calvitra.documentstore.Folder;
import com.calvitra.folder.tree.dto.TreeNode;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public abstract class FolderNode implements TreeNode {
    protected Integer vtid;
    protected String name;
    protected String text;
    protected String isFolder;
    @JsonDeserialize
    protected List<TreeNode> children;

    protected FolderNode(Builder<?> builder) {
        this.vtid = builder.vtid;
        this.name = builder.name;
        this.text = builder.text;
        this.isFolder = builder.isFolder;
        // The builder's list is handed over directly, so children stays null for a folder that was
        // given no child.
        this.children = builder.children;

    }

    public abstract static class Builder<T extends Builder<T>> {
        protected Integer vtid;
        protected String name;
        protected String text;
        protected String isFolder;
        private List<TreeNode> children;

        public T from(Folder folder) {
            this.vtid = folder.getId();
            this.name = folder.getName();
            this.text =folder.getName();
            // isFolder is the string "true", not a boolean, and name and text both carry the
            // folder name.
            this.isFolder = "true";
            return self();
        }

        public T addChild(TreeNode child) {
            if(this.children == null) {
                this.children = new ArrayList<>();
            }
            this.children.add(child);
            return self();
        }

        protected abstract T self();

        public abstract FolderNode build();
    }
}
