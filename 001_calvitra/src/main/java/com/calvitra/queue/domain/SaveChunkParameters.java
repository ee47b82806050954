/*
 * Bundles a file chunk with its upload context in one mutable object; Lombok generates its
 * builder, accessors, equals, hashCode and toString.
 */
package com.calvitra.queue.domain;

import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.queue.domain.enums.FileUploadProcessTypeEnum;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class SaveChunkParameters {
	private Long fileUploadId;
	private FileDTO chunk;
	private String fileName;
	/**
	 * The builder leaves unset primitives at 0 or false; boxed fields stay null.
	 */
	private int chunkIndex;
	private Integer folderId;
	private String username;
	private FileUploadProcessTypeEnum fileUploadProcessType;
	private Integer workspaceId;
	private Integer workspaceUserId;
	private String fileHash;
	/**
	 * Lombok drops the is prefix, so the accessors are isNextgen() and setNextgen().
	 */
	private boolean isNextgen;
	private Integer entityId;
	private EntityTypeEnum entityType;
	private int ragDocumentId;
	private String collectionName;
	private int collectionId;
	private DocumentEntityType documentEntityType;

	private String flowId;
}
