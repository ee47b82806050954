/*
 * Request body for starting a template upload, holding the files to register.
 */
package com.calvitra.documenttemplate.dto;

import com.calvitra.queue.domain.FileUploadDTO;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class TemplateUploadInitRequest {
    private List<FileUploadDTO> files;
}
