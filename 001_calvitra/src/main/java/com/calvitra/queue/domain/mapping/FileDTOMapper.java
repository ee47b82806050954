/*
 * Builds a FileDTO from an uploaded multipart file. It copies the file's name, content type, size
 * and emptiness, and keeps the file itself alongside a caller-supplied hash.
 */
package com.calvitra.queue.domain.mapping;

import com.calvitra.queue.domain.FileDTO;

import lombok.experimental.UtilityClass;

import org.springframework.web.multipart.MultipartFile;

@UtilityClass
public class FileDTOMapper {

  public static FileDTO toFileDTO(MultipartFile file, String hash) {
    return FileDTO.builder()
        .fileName(file.getOriginalFilename())
        .contentType(file.getContentType())
        .size(file.getSize())
        .multipartFile(file)
        .empty(file.isEmpty())
        .hash(hash)
        .build();
  }

  /**
   * For callers without a hash; delegates with an empty hash string.
   */
  public static FileDTO toFileDTO(MultipartFile file) {
    return toFileDTO(file, "");
  }

}
