/*
 * Holds one row of the RAG document table: an integer id, title, source, hash, status and raw byte
 * content, a creation time, three SharePoint location strings and a flow id. Each accessor reads
 * or writes a fixed position through the inherited get and set. The filling constructors keep the
 * changed flag only on non-null values, and key returns the single integer primary key.
 */
package com.calvitra.documentstore.db.tables.records;

import com.calvitra.documentstore.db.tables.RagDocument;

import java.time.LocalDateTime;

import org.jooq.Record1;
import org.jooq.impl.UpdatableRecordImpl;

/**
 * Positions 0 to 10 must follow the column order of RagDocument.RAG_DOCUMENT, or values land in
 * the wrong columns and getter casts throw ClassCastException.
 */
public class RagDocumentRecord extends UpdatableRecordImpl<RagDocumentRecord> {

	private static final long serialVersionUID = 1L;

	public void setId(Integer value) {
		set(0, value);
	}
	
	public Integer getId() {
		return (Integer) get(0);
	}
	
	public void setTitle(String value) {
		set(1, value);
	}
	
	public String getTitle() {
		return (String) get(1);
	}
	
	public void setSource(String value) {
		set(2, value);
	}
	
	public String getSource() {
		return (String) get(2);
	}
	
	/**
	 * The hash is stored as given. Setting the content does not recompute it, so callers must keep
	 * the two in step.
	 */
	public void setHash(String value) {
		set(3, value);
	}
	
	public String getHash() {
		return (String) get(3);
	}
	
	public void setStatus(String value) {
		set(4, value);
	}
	
	public String getStatus() {
		return (String) get(4);
	}
	
	/**
	 * Content is held as a byte array with no size limit or check here, and null is accepted.
	 */
	public void setContent(byte[] value) {
		set(5, value);
	}
	
	public byte[] getContent() {
		return (byte[]) get(5);
	}
	
	/**
	 * The creation date is a LocalDateTime with no zone offset, so the caller decides which zone
	 * it refers to.
	 */
	public void setCreationDate(LocalDateTime value) {
		set(6, value);
	}
	
	public LocalDateTime getCreationDate() {
		return (LocalDateTime) get(6);
	}
	
	/**
	 * Site path, host and file path from the site are stored as three separate strings; nothing
	 * here joins or checks them.
	 */
	public void setSharepointSitePath(String value) {
		set(7, value);
	}
	
	public String getSharepointSitePath() {
		return (String) get(7);
	}
	
	public void setSharepointHost(String value) {
		set(8, value);
	}
	
	public String getSharepointHost() {
		return (String) get(8);
	}
	
	public void setSharepointFilePathFromSite(String value) {
		set(9, value);
	}
	
	public String getSharepointFilePathFromSite() {
		return (String) get(9);
	}
	
	public void setFlowId(String value) {
		set(10, value);
	}
	
	public String getFlowId() {
		return (String) get(10);
	}
	
	/**
	 * Create a detached, initialised RagDocumentRecord
	 */
	public RagDocumentRecord() {
		super(RagDocument.RAG_DOCUMENT);
	}
	
	/**
	 * Create a detached, initialised RagDocumentRecord
	 */
	public RagDocumentRecord(Integer id, String title, String source, String hash, String status, byte[] content, LocalDateTime creationDate, String sharepointSitePath, String sharepointHost, String sharepointFilePathFromSite, String flowId) {
		super(RagDocument.RAG_DOCUMENT);
		
		// For example, with only title "Spec", source "upload" and content non-null, those three
		// are flagged as changed, and the null id is left out of an insert.
		setId(id);
		setTitle(title);
		setSource(source);
		setHash(hash);
		setStatus(status);
		setContent(content);
		setCreationDate(creationDate);
		setSharepointSitePath(sharepointSitePath);
		setSharepointHost(sharepointHost);
		setSharepointFilePathFromSite(sharepointFilePathFromSite);
		setFlowId(flowId);
		resetChangedOnNotNull();
	}
	
	/**
	 * Create a detached, initialised RagDocumentRecord
	 */
	public RagDocumentRecord(com.calvitra.documentstore.db.tables.pojos.RagDocument value) {
		super(RagDocument.RAG_DOCUMENT);
		
		// A null POJO leaves every column null and unflagged.
		if (value != null) {
			setId(value.getId());
			setTitle(value.getTitle());
			setSource(value.getSource());
			setHash(value.getHash());
			setStatus(value.getStatus());
			setContent(value.getContent());
			setCreationDate(value.getCreationDate());
			setSharepointSitePath(value.getSharepointSitePath());
			setSharepointHost(value.getSharepointHost());
			setSharepointFilePathFromSite(value.getSharepointFilePathFromSite());
			setFlowId(value.getFlowId());
			resetChangedOnNotNull();
		}
	}
	
	// -------------------------------------------------------------------------
	// Primary key information
	// -------------------------------------------------------------------------
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Record1<Integer> key() {
		// The unchecked cast narrows the raw key record to a single Integer value.
		return (Record1) super.key();
	}
}
