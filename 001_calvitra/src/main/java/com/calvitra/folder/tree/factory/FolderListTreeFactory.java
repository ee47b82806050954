/*
 * Builds the folder-only tree used for lists, walking each root's subfolders recursively through
 * FolderRepository. Both public overloads funnel into one private builder that takes integer ids
 * to disable, and the array overload parses its strings first. A node is disabled only when its
 * own id is in that set, not because of its parent. A failure anywhere under a root is logged, and
 * that whole root is dropped.
 */
package com.calvitra.folder.tree.factory;

import com.calvitra.documentstore.Folder;
import com.calvitra.folder.FolderRepository;
import com.calvitra.folder.tree.dto.folder.FolderNode;
import com.calvitra.folder.tree.dto.folder.ListNode;
import com.calvitra.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class FolderListTreeFactory implements FolderTreeFactory, FolderTreeDisableFactory {
    private final FolderRepository folderRepository;

    public FolderListTreeFactory(FolderRepository folderRepository) {
        this.folderRepository = folderRepository;
    }

    @Override
    public List<FolderNode> createFolderTree(List<Folder> folders) {
        // An empty id list means that no folder is disabled.
        return createFolderTree(folders, Collections.emptyList());
    }

    @Override
    public List<FolderNode> createFolderTree(List<Folder> folders, String[] disableFolderIdStrings) {
        List<Integer> disableFolderIds = new ArrayList<>();
        // Parsing runs before any per-folder error handling. A non-numeric or null entry therefore
        // throws to the caller, and so does a null array.
        for (String folderId : disableFolderIdStrings) {
            disableFolderIds.add(Integer.valueOf(folderId));
        }
        return createFolderTree(folders, disableFolderIds);
    }

    private List<FolderNode> createFolderTree(List<Folder> folders, List<Integer> disableFolderIds) {
        List<FolderNode> folderNodes = new ArrayList<>();
        folders.forEach(folder -> {
            try {
                folderNodes.add(createFolderNode(folder, disableFolderIds));
            } catch (Exception e) {
                log.info(CommonUtils.getStackTrace(e));
            }
        });
        return folderNodes;
    }

    /**
     * Issues one subfolder query per folder, so the number of queries grows with the number of
     * folders in the subtree.
     */
    private FolderNode createFolderNode(Folder folder, List<Integer> disableFolderIds) throws Exception {
        List<Folder> subFolders = folderRepository.getSubFolders(folder.getId());
        ListNode.Builder folderNodeBuilder = new ListNode.Builder()
                .from(folder)
                .withDisabled(disableFolderIds.contains(folder.getId()))
                .withLeaf(subFolders.isEmpty());

        for(Folder nextFolder : subFolders) {
            folderNodeBuilder.addChild(createFolderNode(nextFolder, disableFolderIds));
        }
        return folderNodeBuilder.build();
    }
}
