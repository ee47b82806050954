package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.controller.documenteditor.DocumentEditorImageController;

/**
 * A stored editor image: its id and the URL the editor loads it from.
 */
public record ImageUploadResponse(Integer id, String url) {

    public static ImageUploadResponse of(Integer id) {
        return new ImageUploadResponse(id, DocumentEditorImageController.BASE_PATH + "/" + id);
    }
}
