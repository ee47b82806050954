/*
 * Describes the jOOQ metadata for the public.collection_share table, so that queries can refer to
 * its columns, keys, indexes and joins in a type-safe way. The shared COLLECTION_SHARE instance is
 * the unaliased base table. Aliases, renames and derived tables are built through private
 * constructors and always return new objects rather than changing this one. Three foreign keys
 * link a share to a collection and to two workspace_users rows: the user who shared it and the
 * user it was shared with. Each of these links has a join-path accessor that is built on first
 * use.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.CollectionShareRecord;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
import org.jooq.InverseForeignKey;
import org.jooq.Name;
import org.jooq.Path;
import org.jooq.PlainSQL;
import org.jooq.QueryPart;
import org.jooq.Record;
import org.jooq.SQL;
import org.jooq.Schema;
import org.jooq.Select;
import org.jooq.Table;
import org.jooq.TableField;
import org.jooq.TableOptions;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * The suppressions cover raw and unchecked generic casts, such as the one in getIdentity, and the
 * constructors passing this to createField before the object is fully built.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class CollectionShare extends TableImpl<CollectionShareRecord> {

	private static final long serialVersionUID = 1L;

	/**
	 * The reference instance of <code>public.collection_share</code>
	 */
	public static final CollectionShare COLLECTION_SHARE = new CollectionShare();

	/**
	 * The class holding records for this type
	 */
	@Override
	public Class<CollectionShareRecord> getRecordType() {
		return CollectionShareRecord.class;
	}

	/**
	 * The column <code>public.collection_share.id</code>.
	 */
	public final TableField<CollectionShareRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

	/**
	 * The column <code>public.collection_share.collection_id</code>.
	 */
	public final TableField<CollectionShareRecord, Integer> COLLECTION_ID = createField(DSL.name("collection_id"), SQLDataType.INTEGER.nullable(false), this, "");

	/**
	 * The column <code>public.collection_share.shared_with_workspace_user_id</code>.
	 */
	public final TableField<CollectionShareRecord, Integer> SHARED_WITH_WORKSPACE_USER_ID = createField(DSL.name("shared_with_workspace_user_id"), SQLDataType.INTEGER.nullable(false), this, "");

	/**
	 * The column <code>public.collection_share.shared_by_workspace_user_id</code>.
	 */
	public final TableField<CollectionShareRecord, Integer> SHARED_BY_WORKSPACE_USER_ID = createField(DSL.name("shared_by_workspace_user_id"), SQLDataType.INTEGER.nullable(false), this, "");

	/**
	 * The column <code>public.collection_share.shared_date</code>.
	 */
	public final TableField<CollectionShareRecord, LocalDateTime> SHARED_DATE = createField(DSL.name("shared_date"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("CURRENT_TIMESTAMP"), SQLDataType.LOCALDATETIME)), this, "");

	// Builds an alias with no table parameters and no filter condition.
	private CollectionShare(Name alias, Table<CollectionShareRecord> aliased) {
		this(alias, aliased, (Field<?>[]) null, null);
	}

	private CollectionShare(Name alias, Table<CollectionShareRecord> aliased, Field<?>[] parameters, Condition where) {
		// Always passes an empty table comment and plain table options; only the name, the aliased
		// base and the where condition vary.
		super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
	}

	/**
	 * Create an aliased <code>public.collection_share</code> table reference
	 */
	public CollectionShare(String alias) {
		// Aliases are built on the shared base instance, so aliased() is true and getSchema
		// returns null for them.
		this(DSL.name(alias), COLLECTION_SHARE);
	}

	/**
	 * Create an aliased <code>public.collection_share</code> table reference
	 */
	public CollectionShare(Name alias) {
		this(alias, COLLECTION_SHARE);
	}

	/**
	 * Create a <code>public.collection_share</code> table reference
	 */
	public CollectionShare() {
		// Passing null as the aliased table is what makes this the unaliased base reference;
		// getSchema then returns PUBLIC.
		this(DSL.name("collection_share"), null);
	}

	// Builds a table reached through a foreign key from another table. Use childPath when this
	// table is the referenced side, and parentPath when the link is reversed.
	public <O extends Record> CollectionShare(Table<O> path, ForeignKey<O, CollectionShareRecord> childPath, InverseForeignKey<O, CollectionShareRecord> parentPath) {
		super(path, childPath, parentPath, COLLECTION_SHARE);
	}

	/**
	 * A subtype implementing {@link Path} for simplified path-based joins.
	 */
	public static class CollectionSharePath extends CollectionShare implements Path<CollectionShareRecord> {

		private static final long serialVersionUID = 1L;
		/**
		 * Path subtype that the join accessors of other tables return to reach collection_share.
		 */
		public <O extends Record> CollectionSharePath(Table<O> path, ForeignKey<O, CollectionShareRecord> childPath, InverseForeignKey<O, CollectionShareRecord> parentPath) {
			super(path, childPath, parentPath);
		}
		private CollectionSharePath(Name alias, Table<CollectionShareRecord> aliased) {
			super(alias, aliased);
		}

		/**
		 * Overridden so that aliasing a path still yields a CollectionSharePath rather than a
		 * plain CollectionShare.
		 */
		@Override
		public CollectionSharePath as(String alias) {
			return new CollectionSharePath(DSL.name(alias), this);
		}

		@Override
		public CollectionSharePath as(Name alias) {
			return new CollectionSharePath(alias, this);
		}

		@Override
		public CollectionSharePath as(Table<?> alias) {
			return new CollectionSharePath(alias.getQualifiedName(), this);
		}
	}

	@Override
	public Schema getSchema() {
		// An aliased reference returns no schema, so it is rendered by its alias alone.
		return aliased() ? null : Public.PUBLIC;
	}

	@Override
	public List<Index> getIndexes() {
		// Lists indexes that are defined elsewhere; changing this list does not create or drop any
		// index in the database.
		return Arrays.asList(Indexes.IDX_COLLECTION_SHARE_BY_USER, Indexes.IDX_COLLECTION_SHARE_WITH_USER, Indexes.IDX_COLLECTION_SHARES_COLLECTION);
	}

	@Override
	public Identity<CollectionShareRecord, Integer> getIdentity() {
		// Narrows the inherited identity to the Integer type of the ID column, which is declared
		// identity(true).
		return (Identity<CollectionShareRecord, Integer>) super.getIdentity();
	}

	@Override
	public UniqueKey<CollectionShareRecord> getPrimaryKey() {
		// The primary key is returned separately from getUniqueKeys, which holds only
		// UNIQUE_USER_SHARE.
		return Keys.COLLECTION_SHARE_PKEY;
	}

	@Override
	public List<UniqueKey<CollectionShareRecord>> getUniqueKeys() {
		return Arrays.asList(Keys.UNIQUE_USER_SHARE);
	}

	@Override
	public List<ForeignKey<CollectionShareRecord, ?>> getReferences() {
		// These three keys are the same ones the three join-path accessors below pass as
		// childPath.
		return Arrays.asList(Keys.COLLECTION_SHARE__COLLECTION_SHARE_COLLECTION_ID_FKEY, Keys.COLLECTION_SHARE__COLLECTION_SHARE_SHARED_BY_WORKSPACE_USER_ID_FKEY, Keys.COLLECTION_SHARE__COLLECTION_SHARE_SHARED_WITH_WORKSPACE_USER_ID_FKEY);
	}

	// Marked transient so it is not serialized; after deserialization it is null, and collection()
	// rebuilds it.
	transient private Collection.CollectionPath _collection;

	/**
	 * Get the implicit join path to the <code>public.collection</code> table.
	 */
	public Collection.CollectionPath collection() {
		// Lazily creates the path with this table as the child side, then reuses the same object
		// on later calls.
		if (_collection == null)
			_collection = new Collection.CollectionPath(this, Keys.COLLECTION_SHARE__COLLECTION_SHARE_COLLECTION_ID_FKEY, null);

		return _collection;
	}

	// Two separate paths to workspace_users exist because two columns reference that table; each
	// path is bound to its own foreign key.
	transient private WorkspaceUsers.WorkspaceUsersPath _collectionShareSharedByWorkspaceUserIdFkey;

	/**
	 * Get the implicit join path to the <code>public.workspace_users</code> table,
	 * via the
	 * <code>collection_share_shared_by_workspace_user_id_fkey</code> key.
	 */
	public WorkspaceUsers.WorkspaceUsersPath collectionShareSharedByWorkspaceUserIdFkey() {
		// Built on first call through the shared_by key, so joins over it match the sharing user.
		if (_collectionShareSharedByWorkspaceUserIdFkey == null)
			_collectionShareSharedByWorkspaceUserIdFkey = new WorkspaceUsers.WorkspaceUsersPath(this, Keys.COLLECTION_SHARE__COLLECTION_SHARE_SHARED_BY_WORKSPACE_USER_ID_FKEY, null);

		return _collectionShareSharedByWorkspaceUserIdFkey;
	}

	transient private WorkspaceUsers.WorkspaceUsersPath _collectionShareSharedWithWorkspaceUserIdFkey;

	/**
	 * Get the implicit join path to the <code>public.workspace_users</code> table,
	 * via the
	 * <code>collection_share_shared_with_workspace_user_id_fkey</code> key.
	 */
	public WorkspaceUsers.WorkspaceUsersPath collectionShareSharedWithWorkspaceUserIdFkey() {
		// Built on first call through the shared_with key, so joins over it match the receiving
		// user.
		if (_collectionShareSharedWithWorkspaceUserIdFkey == null)
			_collectionShareSharedWithWorkspaceUserIdFkey = new WorkspaceUsers.WorkspaceUsersPath(this, Keys.COLLECTION_SHARE__COLLECTION_SHARE_SHARED_WITH_WORKSPACE_USER_ID_FKEY, null);

		return _collectionShareSharedWithWorkspaceUserIdFkey;
	}

	@Override
	public CollectionShare as(String alias) {
		// Uses this table as the aliased base; an alias of an alias therefore keeps the chain.
		return new CollectionShare(DSL.name(alias), this);
	}

	@Override
	public CollectionShare as(Name alias) {
		return new CollectionShare(alias, this);
	}

	@Override
	public CollectionShare as(Table<?> alias) {
		return new CollectionShare(alias.getQualifiedName(), this);
	}

	/**
	 * Rename this table
	 */
	@Override
	public CollectionShare rename(String name) {
		// Passing null as the aliased table means the renamed table is treated as unaliased and
		// still reports the PUBLIC schema.
		return new CollectionShare(DSL.name(name), null);
	}

	/**
	 * Rename this table
	 */
	@Override
	public CollectionShare rename(Name name) {
		return new CollectionShare(name, null);
	}

	/**
	 * Rename this table
	 */
	@Override
	public CollectionShare rename(Table<?> name) {
		return new CollectionShare(name.getQualifiedName(), null);
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public CollectionShare where(Condition condition) {
		// Keeps the current qualified name. When this reference is an alias, it is kept as the
		// base; otherwise the base table is used directly. The condition becomes the filter of the
		// new derived table.
		return new CollectionShare(getQualifiedName(), aliased() ? this : null, null, condition);
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public CollectionShare where(java.util.Collection<? extends Condition> conditions) {
		// Every where overload below combines or converts its input into a single Condition and
		// then delegates to where(Condition).
		return where(DSL.and(conditions));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public CollectionShare where(Condition... conditions) {
		// Multiple conditions are joined with AND. For example, passing a and b filters on a AND
		// b.
		return where(DSL.and(conditions));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public CollectionShare where(Field<Boolean> condition) {
		// Wraps a boolean column or expression as a condition, so that rows where it is true are
		// kept.
		return where(DSL.condition(condition));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	@PlainSQL
	public CollectionShare where(SQL condition) {
		return where(DSL.condition(condition));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	@PlainSQL
	public CollectionShare where(String condition) {
		// The string is inserted into the SQL as written; only the binds variant passes values as
		// bind parameters.
		return where(DSL.condition(condition));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	@PlainSQL
	public CollectionShare where(String condition, Object... binds) {
		// Each bind value fills a placeholder in the condition text in order. For example, "id =
		// ?" with 5 filters on id = 5.
		return where(DSL.condition(condition, binds));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	@PlainSQL
	public CollectionShare where(String condition, QueryPart... parts) {
		return where(DSL.condition(condition, parts));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public CollectionShare whereExists(Select<?> select) {
		// Keeps the rows for which the given subquery returns at least one row.
		return where(DSL.exists(select));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public CollectionShare whereNotExists(Select<?> select) {
		// Keeps the rows for which the given subquery returns no rows.
		return where(DSL.notExists(select));
	}
}
