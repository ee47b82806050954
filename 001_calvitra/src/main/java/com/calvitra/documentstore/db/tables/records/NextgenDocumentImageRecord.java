/*
 * Typed jOOQ record for one NEXTGEN_DOCUMENT_IMAGE row, holding an image's raw bytes with its
 * filename, MIME type, size, owning document, workspace and creation stamp. Nine positional slots
 * back the accessors. The Integer id is the single-column primary key that UpdatableRecordImpl
 * uses to address the row. Records are built empty, from all values, or from the matching POJO.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.NextgenDocumentImage;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

public class NextgenDocumentImageRecord extends UpdatableRecordImpl<NextgenDocumentImageRecord> {


	/**
	 * Slot order 0 (id) to 8 (createdBy) must match the table's column order; each getter's cast
	 * depends on it.
	 */
	public void setId(Integer value) {set(0, value);}
	public Integer getId() {return (Integer) get(0);}

	public void setDocId(Integer value) {set(1, value);}
	public Integer getDocId() {return (Integer) get(1);}

	public void setWorkspaceId(Integer value) {set(2, value);}
	public Integer getWorkspaceId() {return (Integer) get(2);}

	public void setFilename(String value) {set(3, value);}
	public String getFilename() {return (String) get(3);}

	public void setMimeType(String value) {set(4, value);}
	public String getMimeType() {return (String) get(4);}

	/**
	 * The whole image sits in this one slot, so a record fetched with this column holds every byte
	 * of the image in memory.
	 */
	public void setData(byte[] value) {set(5, value);}
	public byte[] getData() {return (byte[]) get(5);}

	/**
	 * fileSize is a separate Long that nothing here derives from the data slot, so the caller sets
	 * both, for example 2048 bytes of data with fileSize 2048L.
	 */
	public void setFileSize(Long value) {set(6, value);}
	public Long getFileSize() {return (Long) get(6);}

	/**
	 * createdAt is a zone-less LocalDateTime.
	 */
	public void setCreatedAt(LocalDateTime value) {set(7, value);}
	public LocalDateTime getCreatedAt() {return (LocalDateTime) get(7);}

	public void setCreatedBy(String value) {set(8, value);}
	public String getCreatedBy() {return (String) get(8);}

	// Primary key
	@Override public Record1<Integer> key() {return (Record1<Integer>) super.key();}

		private static final long serialVersionUID = 1L;

	public NextgenDocumentImageRecord() {super(NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE);}

	/**
	 * Takes all nine values in slot order; resetChangedOnNotNull then clears the changed flag on
	 * nulls in NOT NULL columns, so a null id in such a column is left out of an insert.
	 */
	public NextgenDocumentImageRecord(Integer id, Integer docId, Integer workspaceId, String filename, String mimeType, byte[] data, Long fileSize, LocalDateTime createdAt, String createdBy) {
		super(NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE);

		this.setId(id);
		this.setDocId(docId);
		this.setWorkspaceId(workspaceId);
		this.setFilename(filename);
		this.setMimeType(mimeType);
		this.setData(data);
		this.setFileSize(fileSize);
		this.setCreatedAt(createdAt);
		this.setCreatedBy(createdBy);
		this.resetChangedOnNotNull();
	}

	/**
	 * A null POJO leaves an empty record; otherwise every field, including the byte array, is
	 * passed to its setter.
	 */
	public NextgenDocumentImageRecord(com.calvitra.documentstore.db.tables.pojos.NextgenDocumentImage value) {
		super(NextgenDocumentImage.NEXTGEN_DOCUMENT_IMAGE);

		if (value != null) {
			this.setId(value.getId());
			this.setDocId(value.getDocId());
			this.setWorkspaceId(value.getWorkspaceId());
			this.setFilename(value.getFilename());
			this.setMimeType(value.getMimeType());
			this.setData(value.getData());
			this.setFileSize(value.getFileSize());
			this.setCreatedAt(value.getCreatedAt());
			this.setCreatedBy(value.getCreatedBy());
			this.resetChangedOnNotNull();
		}
	}
}
