package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.CommentMentionRecord;

import java.util.Arrays;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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

@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class CommentMention extends TableImpl<CommentMentionRecord> {

	// Fixed at 1. Changing it makes previously serialized instances unreadable.
	private static final long serialVersionUID = 1L;

	/**
	 * The reference instance of <code>public.comment_mention</code>
	 */
	public final static CommentMention COMMENT_MENTION = new CommentMention();

	/**
	 * The class holding records for this type
	 */
	@Override
	public Class<CommentMentionRecord> getRecordType() {
		return CommentMentionRecord.class;
	}

	/**
	 * The column <code>public.comment_mention.comment_id</code>.
	 */
	public final TableField<CommentMentionRecord, Long> COMMENT_ID = createField(DSL.name("comment_id"), SQLDataType.BIGINT.nullable(false), this, "");

	/**
	 * The column <code>public.comment_mention.mentioned_user_name</code>.
	 */
	public final TableField<CommentMentionRecord, String> MENTIONED_USER_NAME = createField(DSL.name("mentioned_user_name"), SQLDataType.VARCHAR(160).nullable(false), this, "");

	private CommentMention(Name alias, Table<CommentMentionRecord> aliased) {
		this(alias, aliased, (Field<?>[]) null, null);
	}

	private CommentMention(Name alias, Table<CommentMentionRecord> aliased, Field<?>[] parameters, Condition where) {
		// The schema argument is null because getSchema() supplies it.
		super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
	}

	/**
	 * Create an aliased <code>public.comment_mention</code> table reference
	 */
	public CommentMention(String alias) {
		// Aliases are always built on the reference instance.
		this(DSL.name(alias), COMMENT_MENTION);
	}

	/**
	 * Create an aliased <code>public.comment_mention</code> table reference
	 */
	public CommentMention(Name alias) {
		this(alias, COMMENT_MENTION);
	}

	/**
	 * Create a <code>public.comment_mention</code> table reference
	 */
	public CommentMention() {
		// A null aliased table marks this instance as the base table.
		this(DSL.name("comment_mention"), null);
	}

	public <O extends Record> CommentMention(Table<O> path, ForeignKey<O, CommentMentionRecord> childPath, InverseForeignKey<O, CommentMentionRecord> parentPath) {
		super(path, childPath, parentPath, COMMENT_MENTION);
	}

	/**
	 * A subtype implementing {@link Path} for simplified path-based joins.
	 */
	public static class CommentMentionPath extends CommentMention implements Path<CommentMentionRecord> {

		private static final long serialVersionUID = 1L;
		public <O extends Record> CommentMentionPath(Table<O> path, ForeignKey<O, CommentMentionRecord> childPath, InverseForeignKey<O, CommentMentionRecord> parentPath) {
			super(path, childPath, parentPath);
		}
		private CommentMentionPath(Name alias, Table<CommentMentionRecord> aliased) {
			super(alias, aliased);
		}

		@Override
		public CommentMentionPath as(String alias) {
			return new CommentMentionPath(DSL.name(alias), this);
		}

		@Override
		public CommentMentionPath as(Name alias) {
			return new CommentMentionPath(alias, this);
		}

		@Override
		public CommentMentionPath as(Table<?> alias) {
			return new CommentMentionPath(alias.getQualifiedName(), this);
		}
	}

	@Override
	public Schema getSchema() {
		// An aliased reference reports no schema and renders under its alias; the base table
		// renders as public.comment_mention.
		return aliased() ? null : Public.PUBLIC;
	}

	@Override
	public List<Index> getIndexes() {
		// This is the only index; its columns are declared in Indexes.
		return Arrays.asList(Indexes.COMMENT_MENTION_USER_IDX);
	}

	@Override
	public UniqueKey<CommentMentionRecord> getPrimaryKey() {
		// There is a primary key but no identity column, so getIdentity() is not overridden. Both
		// columns are non-nullable with no default, so an insert must supply both.
		return Keys.COMMENT_MENTION_PKEY;
	}

	@Override
	public List<ForeignKey<CommentMentionRecord, ?>> getReferences() {
		// This is the only reference. Comment.commentMention() walks this same key in reverse.
		return Arrays.asList(Keys.COMMENT_MENTION__COMMENT_MENTION_COMMENT_FK);
	}

	transient private Comment.CommentPath _comment;

	/**
	 * Get the implicit join path to the <code>public.comment</code> table.
	 */
	public Comment.CommentPath comment() {
		// Many-to-one path from a mention to its comment through the single foreign key.
		// comment_id is not nullable, so every mention has one comment. The path is cached in a
		// transient field and built on first call.
		if (_comment == null)
			_comment = new Comment.CommentPath(this, Keys.COMMENT_MENTION__COMMENT_MENTION_COMMENT_FK, null);

		return _comment;
	}

	@Override
	public CommentMention as(String alias) {
		return new CommentMention(DSL.name(alias), this);
	}

	@Override
	public CommentMention as(Name alias) {
		return new CommentMention(alias, this);
	}

	@Override
	public CommentMention as(Table<?> alias) {
		return new CommentMention(alias.getQualifiedName(), this);
	}

	/**
	 * Rename this table
	 */
	@Override
	public CommentMention rename(String name) {
		return new CommentMention(DSL.name(name), null);
	}

	/**
	 * Rename this table
	 */
	@Override
	public CommentMention rename(Name name) {
		return new CommentMention(name, null);
	}

	/**
	 * Rename this table
	 */
	@Override
	public CommentMention rename(Table<?> name) {
		return new CommentMention(name.getQualifiedName(), null);
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public CommentMention where(Condition condition) {
		// The derived table keeps this table's name. Only an aliased reference is passed on as its
		// source; otherwise the result stands for the base table with the condition attached.
		return new CommentMention(getQualifiedName(), aliased() ? this : null, null, condition);
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public CommentMention where(java.util.Collection<? extends Condition> conditions) {
		// Conditions are combined with AND; an empty collection yields no condition.
		return where(DSL.and(conditions));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public CommentMention where(Condition... conditions) {
		return where(DSL.and(conditions));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public CommentMention where(Field<Boolean> condition) {
		return where(DSL.condition(condition));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	@PlainSQL
	public CommentMention where(SQL condition) {
		return where(DSL.condition(condition));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	@PlainSQL
	public CommentMention where(String condition) {
		return where(DSL.condition(condition));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	@PlainSQL
	public CommentMention where(String condition, Object... binds) {
		return where(DSL.condition(condition, binds));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	@PlainSQL
	public CommentMention where(String condition, QueryPart... parts) {
		return where(DSL.condition(condition, parts));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public CommentMention whereExists(Select<?> select) {
		return where(DSL.exists(select));
	}

	/**
	 * Create an inline derived table from this table
	 */
	@Override
	public CommentMention whereNotExists(Select<?> select) {
		return where(DSL.notExists(select));
	}
}
