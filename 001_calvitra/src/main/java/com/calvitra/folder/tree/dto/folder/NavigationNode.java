/*
 * Folder entry for the navigation tree, carrying the folder's discovery flags and a leaf flag.
 */
package com.calvitra.folder.tree.dto.folder;

import com.calvitra.documentstore.Folder;
import com.calvitra.folder.tree.dto.document.DocumentNode;

import lombok.Getter;

@Getter
public class NavigationNode extends FolderNode {
    private final boolean needsDiscoveryReanalysis;
    private final boolean needsDiscoveryUpdate;
    private final boolean leaf;

    protected NavigationNode(Builder builder) {
        super(builder);
        this.leaf = builder.leaf;
        this.needsDiscoveryReanalysis = builder.needsDiscoveryReanalysis;
        this.needsDiscoveryUpdate = builder.needsDiscoveryUpdate;
    }

    public static class Builder extends FolderNode.Builder<Builder> {
        private boolean needsDiscoveryReanalysis;
        private boolean needsDiscoveryUpdate;
        private boolean leaf;

        public Builder withLeaf(boolean leaf) {
            this.leaf = leaf;
            return this;
        }

        /**
         * Only document children can raise needsDiscoveryReanalysis, and once it is true it stays
         * true. A folder child has static type FolderNode and binds to the inherited addChild, so
         * a subfolder's flag does not rise to its parent.
         */
        public Builder addChild(DocumentNode documentNode) {
            super.addChild(documentNode);
            if(this.needsDiscoveryReanalysis == false && documentNode.isNeedsDiscoveryReanalysis()) {
                this.needsDiscoveryReanalysis = true;
            }
            return this;
        }

        @Override
        public FolderNode build() {
            return new NavigationNode(this);
        }

        @Override
        protected NavigationNode.Builder self() {
            return this;
        }

        /**
         * Overwrites needsDiscoveryReanalysis with the folder's own value. from must therefore run
         * before addChild, or a flag raised by a document child is lost.
         */
        @Override
        public NavigationNode.Builder from(Folder folder) {
            super.from(folder);
            this.needsDiscoveryReanalysis = folder.getReanalyseDiscovery();
            this.needsDiscoveryUpdate = folder.getUpdateDiscovery();
            return this;
        }

    }
}
