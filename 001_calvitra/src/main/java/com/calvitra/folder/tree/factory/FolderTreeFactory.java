/*
 * Contract for turning a list of root folders into their tree nodes.
 */
package com.calvitra.folder.tree.factory;

import com.calvitra.documentstore.Folder;
import com.calvitra.folder.tree.dto.folder.FolderNode;

import java.util.List;

interface FolderTreeFactory {
    List<FolderNode> createFolderTree(List<Folder> folders);
}
