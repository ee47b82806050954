/*
 * Folder entry for the list tree, adding a disabled flag and a leaf flag to the base folder
 * fields.
 */
package com.calvitra.folder.tree.dto.folder;

import lombok.Getter;

@Getter
public class ListNode extends FolderNode {
    private final boolean disabled;
    private final boolean leaf;

    ListNode(Builder builder) {
        super(builder);
        this.disabled = builder.disabled;
        this.leaf = builder.leaf;
    }

    /**
     * Both flags default to false. The list factory sets leaf when a folder has no subfolders, and
     * disabled when its own id is in the requested set.
     */
    public static class Builder extends FolderNode.Builder<Builder> {
        private boolean disabled;
        private boolean leaf;

        public Builder withDisabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public Builder withLeaf(boolean leaf) {
            this.leaf = leaf;
            return this;
        }

        @Override
        public FolderNode build() {
            return new ListNode(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
