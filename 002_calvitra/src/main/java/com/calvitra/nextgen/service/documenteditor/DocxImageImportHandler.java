package com.calvitra.nextgen.service.documenteditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.docx4j.model.images.AbstractWordXmlPicture;
import org.docx4j.model.images.ConversionImageHandler;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPart;
import org.docx4j.relationships.Relationship;

/**
 * ConversionImageHandler that stores DOCX images via {@link DocumentEditorImageService}
 * and returns nextgen URLs. The filename comes from the relationship target,
 * the data from {@code binaryPart.getBytes()}.
 */
@RequiredArgsConstructor
public class DocxImageImportHandler implements ConversionImageHandler {

    /** Src returned for an image that could not be stored. */
    private static final String UNSUPPORTED_IMAGE_PLACEHOLDER = "vt-unsupported-image";

    /**
     * The caches below live per instance, so deduplication spans only the images handled by this
     * handler.
     */
    private final DocumentEditorImageService imageService;
    private final Integer documentId;
    private final int workspaceId;
    private final String username;

    /**
     * Srcs of already stored images by relationship target, so several
     * references to the same target store the image once. Only stored images
     * are cached.
     */
    private final Map<String, String> srcByRelationshipTarget = new HashMap<>();
    /** Identifying targets already recorded as skipped. */
    private final Set<String> reportedDeclinedTargets = new HashSet<>();
    /** Target-less parts already recorded as skipped. */
    private final Set<BinaryPart> reportedDeclinedParts = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Names of the images that were declined, in the order first declined. */
    private final List<String> skippedImageNames = new ArrayList<>();

    /**
     * Names of the referenced images that could not be imported, by their
     * media-package target (e.g. {@code media/image1.png}) when docx4j gave
     * one, so duplicate references to the same rejected image read as a
     * single loss rather than one per run.
     */
    public List<String> getSkippedImageNames() {
        // Returns an unmodifiable copy, so callers cannot alter the recorded list.
        return List.copyOf(skippedImageNames);
    }

    @Override
    public String handleImage(AbstractWordXmlPicture picture,
                              Relationship relationship,
                              BinaryPart binaryPart) {
        // A picture without binary data yields null and is not recorded as skipped.
        if (binaryPart == null) return null;

        String target = identifyingTargetOf(relationship);
        // Only images with a target are deduplicated; target-less parts are stored on every call.
        String alreadyStored = target != null ? srcByRelationshipTarget.get(target) : null;
        if (alreadyStored != null) return alreadyStored;

        // With no target the name is "", and storeImportedImage then substitutes "image".
        String filename = filenameOf(target);
        String src = imageService
                .storeImportedImage(documentId, binaryPart.getBytes(), filename, workspaceId, username)
                .orElse(null);
        if (src == null) {
            // Declined images are never cached, so each repeat reference is offered again and
            // declined again. This check keeps the name list to one entry per image.
            if (isFirstDeclineOf(target, binaryPart)) {
                skippedImageNames.add(target != null ? target : filename);
            }
            return UNSUPPORTED_IMAGE_PLACEHOLDER;
        }

        if (target != null) {
            srcByRelationshipTarget.put(target, src);
        }
        return src;
    }

    /**
     * The part's media-package target, or null when there is no relationship
     * or its target is blank.
     */
    private String identifyingTargetOf(Relationship relationship) {
        String target = relationship != null ? relationship.getTarget() : null;
        return (target == null || target.isBlank()) ? null : target;
    }

    /**
     * True only for the first decline of this image; later declines of the
     * same image are not recorded again.
     */
    private boolean isFirstDeclineOf(String target, BinaryPart binaryPart) {
        // An identity set compares parts by reference: the same BinaryPart object counts once,
        // while distinct equal parts count separately.
        if (target == null) return reportedDeclinedParts.add(binaryPart);
        return reportedDeclinedTargets.add(target);
    }

    /** Last path segment of the media-package target, or "" when there is none. */
    private String filenameOf(String relationshipTarget) {
        if (relationshipTarget == null || relationshipTarget.isBlank()) return "";
        // "media/image1.png" becomes "image1.png". With no slash, lastIndexOf returns -1 and the
        // whole target is kept.
        return relationshipTarget.substring(relationshipTarget.lastIndexOf('/') + 1);
    }
}
