/*
 * Builds folder trees for the current workspace. Each public method reads the workspace id from
 * the ContextManager context, loads that workspace's root folders from FolderRepository and hands
 * them to a tree factory. The navigation tree places documents under their folders. The list tree
 * holds folders only and can mark chosen folders as disabled.
 */
package com.calvitra.folder.tree;

import com.calvitra.common.ContextManager;
import com.calvitra.folder.FolderRepository;
import com.calvitra.folder.tree.dto.folder.FolderNode;
import com.calvitra.folder.tree.factory.FolderListTreeFactory;
import com.calvitra.folder.tree.factory.FolderNavigationTreeFactory;

import java.sql.SQLException;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class FolderTreeService {
    private final FolderNavigationTreeFactory folderNavigationTreeFactory;
    private final FolderListTreeFactory folderListTreeFactory;
    private final FolderRepository folderRepository;

    public FolderTreeService(FolderNavigationTreeFactory folderNavigationTreeFactory,
                             FolderListTreeFactory folderListTreeFactory,
                             FolderRepository folderRepository) {
        this.folderNavigationTreeFactory = folderNavigationTreeFactory;
        this.folderListTreeFactory = folderListTreeFactory;
        this.folderRepository = folderRepository;
    }

    public List<FolderNode> getFolderNavigationTree() throws SQLException {
        return folderNavigationTreeFactory.createFolderTree(folderRepository.getRootFolders(
                ContextManager.getContext().getWorkspaceId()));
    }

    public List<FolderNode> getFolderListTree() throws SQLException {
        return folderListTreeFactory.createFolderTree(folderRepository.getRootFolders(
                ContextManager.getContext().getWorkspaceId().intValue()));
    }

    /**
     * Every entry of folderIdDisabled must parse as an integer. The factory parses them before
     * building, so a value such as "abc" throws NumberFormatException here instead of being
     * skipped.
     */
    public List<FolderNode> getFolderListTree(String[] folderIdDisabled) throws SQLException {
        return folderListTreeFactory.createFolderTree(folderRepository.getRootFolders(
                ContextManager.getContext().getWorkspaceId().intValue()), folderIdDisabled);
    }
}
