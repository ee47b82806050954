package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.CommentRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Check;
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
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class Comment extends TableImpl<CommentRecord> {

	// Fixed at 1. Changing it makes previously serialized instances unreadable.
	private static final long serialVersionUID = 1L;

	/**
	 * The reference instance of <code>public.comment</code>
	 */
	public final static Comment COMMENT = new Comment();

	/**
	 * The class holding records for this type
	 */
	@Override
	public Class<CommentRecord> getRecordType() {
		return CommentRecord.class;
	}

	/**
	 * The column <code>public.comment.id</code>.
	 */
	public final TableField<CommentRecord, Long> ID = createField(DSL.name("id"), SQLDataType.BIGINT.nullable(false).identity(true), this, "");

	/**
	 * The column <code>public.comment.target_id</code>.
	 */
	public final TableField<CommentRecord, Long> TARGET_ID = createField(DSL.name("target_id"), SQLDataType.BIGINT.nullable(false), this, "");

	/**
	 * The column <code>public.comment.parent_id</code>.
	 */
	public final TableField<CommentRecord, Long> PARENT_ID = createField(DSL.name("parent_id"), SQLDataType.BIGINT, this, "");

	/**
	 * The column <code>public.comment.author_user_name</code>.
	 */
	public final TableField<CommentRecord, String> AUTHOR_USER_NAME = createField(DSL.name("author_user_name"), SQLDataType.VARCHAR(160).nullable(false), this, "");

	/**
	 * The column <code>public.comment.body</code>.
	 */
	public final TableField<CommentRecord, String> BODY = createField(DSL.name("body"), SQLDataType.CLOB.nullable(false), this, "");

	/**
	 * The column <code>public.comment.created_at</code>.
	 */
	public final TableField<CommentRecord, OffsetDateTime> CREATED_AT = createField(DSL.name("created_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

	/**
	 * The column <code>public.comment.edited_at</code>.
	 */
	public final TableField<CommentRecord, OffsetDateTime> EDITED_AT = createField(DSL.name("edited_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

	/**
	 * The column <code>public.comment.deleted_at</code>.
	 */
	public final TableField<CommentRecord, OffsetDateTime> DELETED_AT = createField(DSL.name("deleted_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

	/**
	 * The column <code>public.comment.migrated_from_notes</code>.
	 */
	public final TableField<CommentRecord, Boolean> MIGRATED_FROM_NOTES = createField(DSL.name("migrated_from_notes"), SQLDataType.BOOLEAN.nullable(false).defaultValue(DSL.field(DSL.raw("false"), SQLDataType.BOOLEAN)), this, "");

	private Comment(Name alias, Table<CommentRecord> aliased) {
		// No parameters and no filter, so this is a plain table.
		this(alias, aliased, (Field<?>[]) null, null);
	}

	private Comment(Name alias, Table<CommentRecord> aliased, Field<?>[] parameters, Condition where) {
		// The schema argument is null because getSchema() supplies it.
		super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
	}

	/**
	 * Create an aliased <code>public.comment</code> table reference
	 */
	public Comment(String alias) {
		// Aliases are always built on the reference instance.
		this(DSL.name(alias), COMMENT);
	}

	/**
	 * Create an aliased <code>public.comment</code> table reference
	 */
	public Comment(Name alias) {
		this(alias, COMMENT);
	}

	/**
	 * Create a <code>public.comment</code> table reference
	 */
	public Comment() {
		// A null aliased table marks this instance as the base table.
		this(DSL.name("comment"), null);
	}

	public <O extends Record> Comment(Table<O> path, ForeignKey<O, CommentRecord> childPath, InverseForeignKey<O, CommentRecord> parentPath) {
		super(path, childPath, parentPath, COMMENT);
	}

	/**
	 * A subtype implementing {@link Path} for simplified path-based joins.
	 */
	public static class CommentPath extends Comment implements Path<CommentRecord> {

		private static final long serialVersionUID = 1L;
		public <O extends Record> CommentPath(Table<O> path, ForeignKey<O, CommentRecord> childPath, InverseForeignKey<O, CommentRecord> parentPath) {
			super(path, childPath, parentPath);
		}
		private CommentPath(Name alias, Table<CommentRecord> aliased) {
			super(alias, aliased);
		}

		@Override
		public CommentPath as(String alias) {
			return new CommentPath(DSL.name(alias), this);
		}

		@Override
		public CommentPath as(Name alias) {
			return new CommentPath(alias, this);
		}

		@Override
		public CommentPath as(Table<?> alias) {
			return new CommentPath(alias.getQualifiedName(), this);
		}
	}

	@Override
	public Schema getSchema() {
		// An aliased reference reports no schema and renders under its alias; the base table
		// renders as public.comment.
		return aliased() ? null : Public.PUBLIC;
	}

	@Override
	public List<Index> getIndexes() {
		// Index definitions, including whether each is unique, are declared in Indexes; this list
		// only exposes them.
		return Arrays.asList(Indexes.COMMENT_ONE_MIGRATED_PER_TARGET_UQ, Indexes.COMMENT_PARENT_IDX, Indexes.COMMENT_TARGET_ID_CREATED_IDX);
	}

	@Override
	public Identity<CommentRecord, Long> getIdentity() {
		// Narrows the inherited identity to Long, matching ID, the BIGINT column declared
		// identity(true).
		return (Identity<CommentRecord, Long>) super.getIdentity();
	}

	@Override
	public UniqueKey<CommentRecord> getPrimaryKey() {
		return Keys.COMMENT_PKEY;
	}

	@Override
	public List<ForeignKey<CommentRecord, ?>> getReferences() {
		// comment_parent_fk refers back to this same table, while comment_target_id_fk refers to
		// comment_target.
		return Arrays.asList(Keys.COMMENT__COMMENT_PARENT_FK, Keys.COMMENT__COMMENT_TARGET_ID_FK);
	}

	transient private CommentPath _comment;

	/**
	 * Get the implicit join path to the <code>public.comment</code> table, via the
	 * <code>comment_parent_fk</code> key.
	 */
	public CommentPath comment() {
		// Self-join from a reply to its parent through parent_id. Because parent_id is nullable, a
		// comment without a parent finds no row here. The path is cached in a transient field and
		// rebuilt after deserialization.
		if (_comment == null)
			_comment = new CommentPath(this, Keys.COMMENT__COMMENT_PARENT_FK, null);

		return _comment;
	}

	transient private CommentTarget.CommentTargetPath _commentTarget;

	/**
	 * Get the implicit join path to the <code>public.comment_target</code> table,
	 * via the <code>comment_target_id_fk</code> key.
	 */
	public CommentTarget.CommentTargetPath commentTarget() {
		// Every comment reaches exactly one target, since target_id is not nullable.
		if (_commentTarget == null)
			_commentTarget = new CommentTarget.CommentTargetPath(this, Keys.COMMENT__COMMENT_TARGET_ID_FK, null);

		return _commentTarget;
	}

	transient private CommentMention.CommentMentionPath _commentMention;

	/**
	 * Get the implicit to-many join path to the
	 * <code>public.comment_mention</code> table
	 */
	public CommentMention.CommentMentionPath commentMention() {
		// This is a to-many path, so the key is passed as the inverse side and childPath is null.
		// Joining a comment to its mentions yields one row per mention. Under an inner join, a
		// comment with no mentions yields no row.
		if (_commentMention == null)
			_commentMention = new CommentMention.CommentMentionPath(this, null, Keys.COMMENT_MENTION__COMMENT_MENTION_COMMENT_FK.getInverseKey());

		return _commentMention;
	}

	@Override
	public List<Check<CommentRecord>> getChecks() {
		// Both checks are enforced, as the final true argument states. A body longer than 5000
		// characters, say 6000, is accepted only when migrated_from_notes is true. A body that
		// trims to empty, such as three spaces, is accepted only once deleted_at is set, so a
		// blank body implies a deleted comment.
		return Arrays.asList(
			Internal.createCheck(this, DSL.name("comment_body_length_chk"), "((migrated_from_notes OR (length(body) <= 5000)))", true),
			Internal.createCheck(this, DSL.name("comment_body_not_blank_chk"), "(((deleted_at IS NOT NULL) OR (btrim(body) <> ''::text)))", true)
		);
	}

	@Override
	public Comment as(String alias) {
		return new Comment(DSL.name(alias), this);
	}

	@Override
	public Comment as(Name alias) {
		return new Comment(alias, this);
	}

	@Override
	public Comment as(Table<?> alias) {
		return new Comment(alias.getQualifiedName(), this);
	}

	/**
	 * Rename this table
	 */
	@Override
	public Comment rename(String name) {
		return new Comment(DSL.name(name), null);
	}

	/**
	 * Rename this table
	 */
	@Override
	public Comment rename(Name name) {
		return new Comment(name, null);
	}

	/**
	 * Rename this table
	 */
	@Override
	public Comment rename(Table<?> name) {
		return new Comment(name.getQualifiedName(), null);
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public Comment where(Condition condition) {
		// The derived table keeps this table's name. Only an aliased reference is passed on as its
		// source; otherwise the result stands for the base table with the condition attached.
		return new Comment(getQualifiedName(), aliased() ? this : null, null, condition);
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public Comment where(java.util.Collection<? extends Condition> conditions) {
		// Conditions are combined with AND; an empty collection yields no condition.
		return where(DSL.and(conditions));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public Comment where(Condition... conditions) {
		return where(DSL.and(conditions));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public Comment where(Field<Boolean> condition) {
		return where(DSL.condition(condition));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	@PlainSQL
	public Comment where(SQL condition) {
		return where(DSL.condition(condition));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	@PlainSQL
	public Comment where(String condition) {
		return where(DSL.condition(condition));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	@PlainSQL
	public Comment where(String condition, Object... binds) {
		return where(DSL.condition(condition, binds));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	@PlainSQL
	public Comment where(String condition, QueryPart... parts) {
		return where(DSL.condition(condition, parts));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public Comment whereExists(Select<?> select) {
		return where(DSL.exists(select));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public Comment whereNotExists(Select<?> select) {
		return where(DSL.notExists(select));
	}
}
