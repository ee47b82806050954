/*
 * Contract for building a folder tree that marks the folders with the given ids as disabled.
 */
package com.calvitra.folder.tree.factory;

import com.calvitra.documentstore.Folder;
import com.calvitra.folder.tree.dto.folder.FolderNode;

import java.util.List;

interface FolderTreeDisableFactory {
    List<FolderNode> createFolderTree(List<Folder> folders, String[] disableFolderIdStrings);
}
