/*
 * Reads, updates and deletes dictionary rows. Every query is limited to the workspace id of the
 * current Context from ContextManager. Each method opens its own Postgres connection and closes it
 * before returning. Errors are logged at debug level and turned into a null, an empty list or an
 * error DictionaryResult instead of being thrown. File holds one dictionary's name, XML content
 * and metadata. Dir wraps a list of File objects for the listing methods.
 */
package com.calvitra.dictionary;

import static com.calvitra.documentstore.db.tables.Dictionary.DICTIONARY;

import com.calvitra.common.ContextManager;
import com.calvitra.db.PostgresStore;
import com.calvitra.dictionary.dto.DictionaryResult;
import com.calvitra.documentstore.db.tables.records.DictionaryRecord;
import com.calvitra.entity.Context;
import com.calvitra.utils.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.io.IOUtils;
import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.impl.DSL;
import org.xml.sax.SAXException;

/**
 *
 * Contains any database operations performed on dictionary files.
 *
 *
 */
@Deprecated
@lombok.extern.slf4j.Slf4j
public class Dictionary {

	/**
	 * Returns null when no row matches or any exception occurs. If several rows matched, the last
	 * one would win. The File is built from name, content, updated, updated_by, locked, hash and
	 * description, so its id stays null.
	 */
	public static File getFile(Integer id) {
		Context ctx = ContextManager.getContext();
		int workspaceId = ctx.getWorkspaceId();
		File file = null;
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			con = PostgresStore.getDatabaseConnection();
			stmt = con.prepareStatement(
					"SELECT id, workspace_id, name, content, created, updated, updated_by, locked, comment, hash, description "
							+ "FROM dictionary WHERE workspace_id = ? AND id = ?");
			stmt.setInt(1, workspaceId);
			stmt.setInt(2, id);
			rs = stmt.executeQuery();
			while (rs.next()) {

				file = new File(rs.getString(3), rs.getString(4), rs.getTimestamp(6), rs.getString(7), rs.getBoolean(8),
						rs.getString(10), rs.getString(11));
			}
		} catch (Exception e) {
			log.debug("Error fetching dictionary file", e);
		} finally {
			DbUtils.closeQuietly(con);
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(stmt);
		}
		return file;
	}

	/**
	 * The delete is committed explicitly on this connection. A missing id simply deletes nothing,
	 * and failures are only logged, so the caller gets no signal either way.
	 */
	public static void deleteFile(Integer id) {
		Context ctx = ContextManager.getContext();
		int workspaceId = ctx.getWorkspaceId();
		Connection con = null;
		try {
			con = PostgresStore.getDatabaseConnection();
			DSLContext dslContext = DSL.using(con, SQLDialect.POSTGRES);
			dslContext.deleteFrom(DICTIONARY).where(DICTIONARY.WORKSPACE_ID.eq(workspaceId)).and(DICTIONARY.ID.eq(id))
					.execute();
			con.commit();

		} catch (Exception e) {
			log.debug("Error deleting dictionary record", e);
		} finally {
			DbUtils.closeQuietly(con);
		}
	}

	/**
	 * The update also clears the locked flag. The commit runs before the row count is checked.
	 */
	public static DictionaryResult updateFile(File file) {
		Context ctx = ContextManager.getContext();
		int workspaceId = ctx.getWorkspaceId();
		Connection con = null;

		PreparedStatement stmt = null;
		try {
			con = PostgresStore.getDatabaseConnection();
			stmt = con.prepareStatement(
					"UPDATE dictionary SET content = ?, locked = FALSE, description = ? WHERE workspace_id = ? AND id = ?");
			stmt.setString(1, file.getContent());
			stmt.setString(2, file.getDescription());
			stmt.setInt(3, workspaceId);
			stmt.setInt(4, file.getId());
			int rowCount = stmt.executeUpdate();
			con.commit();
			// Zero rows means no dictionary with this id exists in the current workspace. For
			// example, an id that belongs to another workspace lands here and returns OTHER_ERROR
			// with the id.
			if (rowCount == 0) {
				return new DictionaryResult(DictionaryResult.StatusCode.OTHER_ERROR,
						"Could not find dictionary in the database", file.getId());
			}
			return new DictionaryResult(DictionaryResult.StatusCode.SUCCESS, "", file.getId());
		} catch (Exception e) {
			log.debug("Error updating dictionary record", e);
		} finally {
			DbUtils.closeQuietly(con);
			DbUtils.closeQuietly(stmt);
		}

		// This is reached only after an exception, and unlike the other results it carries no id.
		return new DictionaryResult(DictionaryResult.StatusCode.OTHER_ERROR, "Error updating dictionary in database");

	}

	/**
	 * The query leaves out content, so each File gets an empty content string plus its name, hash,
	 * description and id, in name order. Each dictionary gets its own Dir holding a single File,
	 * so three dictionaries give three one-file Dirs. An error returns whatever was collected
	 * before it.
	 */
	public static List<Dir> getDictionariesMap() {
		List<Dir> dictionaries = new ArrayList<Dir>();
		Context ctx = ContextManager.getContext();
		int workspaceId = ctx.getWorkspaceId();
		// Dir is an inner, non-static class, so an enclosing Dictionary instance is needed to
		// construct it.
		Dictionary dict = new Dictionary();
		Connection con = null;
		try {
			con = PostgresStore.getDatabaseConnection();
			DSLContext dslContext = DSL.using(con, SQLDialect.POSTGRES);
			List<DictionaryRecord> dictionaryList = dslContext
					.select(DICTIONARY.ID, DICTIONARY.WORKSPACE_ID, DICTIONARY.NAME, DICTIONARY.CREATED,
							DICTIONARY.UPDATED, DICTIONARY.UPDATED_BY, DICTIONARY.LOCKED, DICTIONARY.COMMENT,
							DICTIONARY.HASH, DICTIONARY.DESCRIPTION)
					.from(DICTIONARY).where(DICTIONARY.WORKSPACE_ID.eq(workspaceId)).orderBy(DICTIONARY.NAME.asc())
					.fetch().into(DictionaryRecord.class);
			List<File> currentFiles = null;
			for (DictionaryRecord dictionaryRecord : dictionaryList) {
				File file = new File(dictionaryRecord.getName(), "", dictionaryRecord.getHash(),
						dictionaryRecord.getDescription());
				file.setId(dictionaryRecord.getId());
				currentFiles = new ArrayList<File>();
				dictionaries.add(dict.new Dir(currentFiles));
				// The file is added after the Dir is built. It still shows up in that Dir because
				// Dir keeps a reference to the same list.
				currentFiles.add(file);
			}
		} catch (Exception e) {
			log.debug("Error fetching dictionaries map", e);
		} finally {
			DbUtils.closeQuietly(con);
		}

		return dictionaries;
	}

	/**
	 * Returns a new ArrayList holding the same Dir objects as getDictionariesMap.
	 */
	public static List<Dir> getDirs() {
		return new ArrayList<Dir>(getDictionariesMap());
	}

	public class Dir {

		private List<File> files = new ArrayList<File>();

		/**
		 * The given list replaces the default empty list by reference, not by copy.
		 */
		public Dir(List<File> files) {
			this.files = files;
		}

		public List<File> getFiles() {
			return files;
		}

	}

	/**
	 * The id is set only by setId or by the Integer-id constructor. Every other constructor leaves
	 * it null.
	 */
	public static class File {

		private Integer id;
		private String name, content;
		private String updatedBy = null;
		private boolean locked = false;
		private String hash;
		private String description;

		public File(String name, String content, String hash, String description) {
			this.name = name;
			this.content = content;
			this.hash = hash;
			this.description = description;
		}

		public File(String name, String content, String description) {
			this.name = name;
			this.content = content;

			this.description = description;
		}

		/**
		 * Delegates to the six-argument constructor and then adds the hash. In that constructor
		 * the updated timestamp is accepted but not stored in any field.
		 */
		public File(String name, String content, Timestamp updated, String updatedBy, boolean locked, String hash,
				String description) {
			this(name, content, updated, updatedBy, locked, description);
			this.hash = hash;
		}

		public File(String name, String content, Timestamp updated, String updatedBy, boolean locked,
				String description) {
			this.name = name;
			this.content = content;

			this.updatedBy = updatedBy;
			this.locked = locked;
			this.description = description;
		}

		/**
		 * Serializes the DOM document through XMLUtils and forces empty CDATA descriptions. If
		 * conversion fails, content becomes an error element holding the exception message.
		 */
		public File(String name, org.w3c.dom.Document doc, String description) {
			this.name = name;

			this.description = description;
			try {
				String xml = XMLUtils.convertDocToString(doc, false);
				this.content = XMLUtils.forceEmptyCDataDescriptions(xml);
			} catch (Exception e) {
				log.debug("Error converting document to XML", e);
				this.content = "<error>" + e.getMessage() + "</error>";
			}
		}

		public File(Integer id, org.w3c.dom.Document doc, String description) {
			this.id = id;
			this.description = description;
			try {
				String xml = XMLUtils.convertDocToString(doc, false);
				this.content = XMLUtils.forceEmptyCDataDescriptions(xml);
			} catch (Exception e) {
				log.debug("Error converting document to XML", e);
				this.content = "<error>" + e.getMessage() + "</error>";
			}
		}

		public String getName() {
			return name;
		}

		public String getContent() {
			return content;
		}

		public boolean isLocked() {
			return locked;
		}

		public String getUpdatedBy() {
			return updatedBy;
		}

		/**
		 * Returns the content encoded as UTF-8 bytes.
		 */
		public InputStream asInputStream() {
			return IOUtils.toInputStream(this.content, StandardCharsets.UTF_8);
		}

		/**
		 * Parses the content as UTF-8 XML with external general and parameter entities turned off.
		 * Malformed content throws SAXException.
		 */
		public org.w3c.dom.Document asDocument() throws IOException, SAXException, ParserConfigurationException {
			DocumentBuilderFactory documentBuilderFactory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return documentBuilderFactory.newDocumentBuilder()
					.parse(IOUtils.toInputStream(this.content, StandardCharsets.UTF_8));
		}

		public String getHash() {
			return hash;
		}

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

	}

}
