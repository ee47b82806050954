/*
 * Names a target inside a container with one record type per surface. Five records are permitted,
 * and each returns its own constant surface, so a ref's type and its surface cannot disagree. The
 * sealed permits list closes the set, which lets a switch over ItemRef cover every case.
 */
package com.calvitra.comment.dto;

import com.calvitra.comment.anchor.AcronymRowKey;
import com.calvitra.comment.enums.CommentSurface;

/**
 * Sealed, surface-keyed reference to a target inside a container. Each
 * variant knows which {@link CommentSurface} it belongs to.
 */
public sealed interface ItemRef
        permits ItemRef.ShredParagraphItemRef,
                ItemRef.ShredSentenceItemRef,
                ItemRef.OutlineSectionItemRef,
                ItemRef.AcronymEntryItemRef,
                ItemRef.CompareResultItemRef {

    /**
     * Each variant hard-codes this value, so a new variant must be added to the permits list and
     * give its own surface.
     */
    CommentSurface surface();

    record ShredParagraphItemRef(int paragraphId) implements ItemRef {

        @Override
        public CommentSurface surface() {
            return CommentSurface.SHRED_PARAGRAPH;
        }
    }

    /**
     * A sentence is located by its paragraph id plus the start offset inside that paragraph.
     */
    record ShredSentenceItemRef(int paragraphId, int sentenceStartOffset) implements ItemRef {

        @Override
        public CommentSurface surface() {
            return CommentSurface.SHRED_SENTENCE;
        }
    }

    record OutlineSectionItemRef(int outlineItemId) implements ItemRef {

        @Override
        public CommentSurface surface() {
            return CommentSurface.OUTLINE_SECTION;
        }
    }

    /**
     * paragraphIndex is a boxed Integer, so it may be null, unlike the int fields of the other
     * variants.
     */
    record AcronymEntryItemRef(String name, Integer paragraphIndex, String location) implements ItemRef {

        @Override
        public CommentSurface surface() {
            return CommentSurface.ACRONYM_ENTRY;
        }

        /**
         * Copies name, paragraphIndex and location into AcronymRowKey in the same order, including
         * a null paragraphIndex.
         */
        public AcronymRowKey toRowKey() {
            return new AcronymRowKey(name, paragraphIndex, location);
        }
    }

    /**
     * A compare result is located by sheet name plus start index.
     */
    record CompareResultItemRef(String sheetName, int rawStartIndex) implements ItemRef {

        @Override
        public CommentSurface surface() {
            return CommentSurface.COMPARE_RESULT;
        }
    }
}
