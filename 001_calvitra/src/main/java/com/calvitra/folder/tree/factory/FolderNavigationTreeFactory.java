/*
 * Builds the navigation tree, in which each folder lists its subfolders and then its documents.
 * For every folder it queries FolderRepository for subfolders and DocumentRepository for
 * documents, and recurses into the subfolders. It converts the documents to Document values and
 * passes them to DocumentNodeFactory. Roots are built independently: an exception anywhere inside
 * one root's subtree is logged, that root is left out and the other roots are still returned.
 */
package com.calvitra.folder.tree.factory;

import com.calvitra.document.repository.DocumentRepository;
import com.calvitra.documentstore.Folder;
import com.calvitra.documentstore.VTDocument;
import com.calvitra.folder.FolderRepository;
import com.calvitra.folder.stats.Document;
import com.calvitra.folder.tree.dto.document.DocumentNode;
import com.calvitra.folder.tree.dto.folder.FolderNode;
import com.calvitra.folder.tree.dto.folder.NavigationNode;
import com.calvitra.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class FolderNavigationTreeFactory implements FolderTreeFactory {
    private final DocumentRepository documentRepository;
    private final FolderRepository folderRepository;
    private final DocumentNodeFactory documentNodeFactory;

    @Autowired
    public FolderNavigationTreeFactory(DocumentRepository documentRepository,
                                       FolderRepository folderRepository, DocumentNodeFactory documentNodeFactory) {
        this.documentRepository = documentRepository;
        this.folderRepository = folderRepository;
        this.documentNodeFactory = documentNodeFactory;
    }

    @Override
    public List<FolderNode> createFolderTree(List<Folder> folders) {
        // A null or empty root list yields an immutable empty list.
        if(CollectionUtils.isEmpty(folders)) {
            return Collections.emptyList();
        }
        List<FolderNode> folderNodes = new ArrayList<>();
        folders.forEach(folder -> {
            try {
                folderNodes.add(createFolderNode(folder));
            } catch (Exception e) {
                log.info(CommonUtils.getStackTrace(e));
            }
        });
        return folderNodes;
    }

    /**
     * Maps repository documents to Document in repository order. Documents are keyed by id, so
     * documents sharing a name are all kept.
     */
    private List<Document> getDocuments(Folder folder, List<VTDocument> docs) {
        try {
            // Null analysis versions become "1" so that later version comparisons always receive a
            // value.
            Map<Integer, Document> documents = docs.stream().map(vtDocument -> {
                String analysisVersion = vtDocument.getAnalysisVersion();
                analysisVersion = analysisVersion == null ? "1" : analysisVersion;
                return Document.builder()
                        .id(vtDocument.getId())
                        .name(vtDocument.getName())
                        .analysisVersion(analysisVersion)
                        .language(vtDocument.getLanguageDetected())
                        .dictionaryId(vtDocument.getDictionaryId())
                        .build();
            }).collect(Collectors.toMap(Document::getId, Function.identity()));

            //Keep the order of the documents as returned by the repository
            List<Document> orderedDocuments = new ArrayList<>();
            for(VTDocument doc : docs) {
                if(documents.containsKey(doc.getId())) {
                    orderedDocuments.add(documents.get(doc.getId()));
                }
            }
            return orderedDocuments;
        } catch (Exception e) {
            log.info(CommonUtils.getStackTrace(e));
            return Collections.emptyList();
        }
    }

    /**
     * Makes two repository queries per folder and recurses, so the cost grows with the folder
     * count. Subfolder children are added before document children, which gives that order in the
     * output.
     */
    private FolderNode createFolderNode(Folder folder) throws Exception {
        List<Folder> subFolders = folderRepository.getSubFolders(folder.getId());
        List<VTDocument> docs = documentRepository.getDocumentsInFolder(folder.getId());
        // Any document makes a folder non-leaf, since documents are added as children.
        boolean hasDocs = !docs.isEmpty();
        // from runs before any addChild, so the folder's own reanalysis flag is the starting
        // value, and document children can only raise it.
        NavigationNode.Builder builder = new NavigationNode.Builder()
                .from(folder)
                .withLeaf(subFolders.isEmpty() && !hasDocs);

        // Subfolder nodes go through the inherited addChild, so their reanalysis flags do not
        // raise this folder's flag.
        for(Folder nextFolder : subFolders) {
            builder.addChild(createFolderNode(nextFolder));
        }
        List<Document> documents = this.getDocuments(folder, docs);
        for(Document document : documents) {
            DocumentNode nextDoc = documentNodeFactory.createDocumentTreeNode(folder, document);
            builder.addChild(nextDoc);
        }
        return builder.build();
    }
}
