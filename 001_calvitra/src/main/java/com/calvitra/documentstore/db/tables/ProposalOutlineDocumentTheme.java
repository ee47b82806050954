/*
 * Describes the public.proposal_outline_document_theme table for jOOQ queries: five non-null
 * columns, its primary key, one unique key, one index and two foreign keys. The static
 * PROPOSAL_OUTLINE_DOCUMENT_THEME instance is the base reference. Aliases, renames and
 * where-filtered derived tables are new instances built through the two private constructors, and
 * an alias points back at the table it wraps. The nested path type and the nextgenDocument() and
 * proposalOutline() accessors let queries reach the referenced tables through implicit joins. Each
 * accessor builds its path once per instance and caches it in a transient field.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineDocumentThemeRecord;

import java.time.OffsetDateTime;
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
 * The as, rename and where methods each return a new instance and leave the receiver unchanged;
 * the only state that changes after construction is the two lazily filled join-path caches.
 */
public class ProposalOutlineDocumentTheme extends TableImpl<ProposalOutlineDocumentThemeRecord> {
	private static final long serialVersionUID = 1L;
	/**
	 * Built during class initialisation with a null aliased table, so aliased() is false for it
	 * and getSchema() reports PUBLIC. The String and Name constructors pass this instance as the
	 * table they alias.
	 */
	public static final ProposalOutlineDocumentTheme PROPOSAL_OUTLINE_DOCUMENT_THEME = new ProposalOutlineDocumentTheme();

	/**
	 * The path form of the table, created when another table navigates here through a foreign key.
	 * Its as(...) overrides return the path type, so an aliased path still works as a join path.
	 */
	public static class ProposalOutlineDocumentThemePath extends ProposalOutlineDocumentTheme
			implements Path<ProposalOutlineDocumentThemeRecord> {
		private static final long serialVersionUID = 1L;

		/**
		 * Delegates to the outer three-argument constructor, which records the source table and
		 * key and uses the base instance as the aliased table.
		 */
		public <O extends org.jooq.Record> ProposalOutlineDocumentThemePath(Table<O> path,
				ForeignKey<O, ProposalOutlineDocumentThemeRecord> childPath,
				InverseForeignKey<O, ProposalOutlineDocumentThemeRecord> parentPath) {
			super(path, childPath, parentPath);
		}

		private ProposalOutlineDocumentThemePath(Name alias, Table<ProposalOutlineDocumentThemeRecord> aliased) {
			super(alias, aliased);
		}

		@Override
		public ProposalOutlineDocumentThemePath as(Name alias) {
			return new ProposalOutlineDocumentThemePath(alias, this);
		}

		@Override
		public ProposalOutlineDocumentThemePath as(String alias) {
			return new ProposalOutlineDocumentThemePath(DSL.name(alias), this);
		}

		@Override
		public ProposalOutlineDocumentThemePath as(Table<?> alias) {
			return new ProposalOutlineDocumentThemePath(alias.getQualifiedName(), this);
		}
	}

    @Override
	public Class<ProposalOutlineDocumentThemeRecord> getRecordType() {
		return ProposalOutlineDocumentThemeRecord.class;
	}

	/**
	 * The only column marked identity(true), which is what getIdentity() narrows to an Integer
	 * identity. THEME holds at most 32 characters, and CREATED_DATE declares a now() default so an
	 * insert may leave it out.
	 */
	public final TableField<ProposalOutlineDocumentThemeRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");
	
	/**
     * The column <code>public.proposal_outline_document_theme.proposal_outline_id</code>.
     */
    public final TableField<ProposalOutlineDocumentThemeRecord, Integer> PROPOSAL_OUTLINE_ID = createField(DSL.name("proposal_outline_id"), SQLDataType.INTEGER.nullable(false), this, "");
	
	/**
     * The column <code>public.proposal_outline_document_theme.nextgen_document_id</code>.
     */
    public final TableField<ProposalOutlineDocumentThemeRecord, Integer> NEXTGEN_DOCUMENT_ID = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.proposal_outline_document_theme.theme</code>.
     */
    public final TableField<ProposalOutlineDocumentThemeRecord, String> THEME = createField(DSL.name("theme"), SQLDataType.VARCHAR(32).nullable(false), this, "");

    /**
     * The column <code>public.proposal_outline_document_theme.created_date</code>.
     */
    public final TableField<ProposalOutlineDocumentThemeRecord, OffsetDateTime> CREATED_DATE = createField(DSL.name("created_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * Join-path caches, null until the matching accessor first runs. Being transient, they are
     * skipped by serialisation and rebuilt on demand.
     */
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;
    private transient ProposalOutline.ProposalOutlinePath _proposalOutline;
    
    private ProposalOutlineDocumentTheme(Name alias, Table<ProposalOutlineDocumentThemeRecord> aliased) {
        this(alias, aliased, null, null);
    }

    /**
     * Every constructor except the path one ends here. The schema argument is null because
     * getSchema() supplies it, and a non-null aliased table makes aliased() report true.
     */
    private ProposalOutlineDocumentTheme(Name alias, Table<ProposalOutlineDocumentThemeRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.proposal_outline_document_theme</code> table reference
     */
    public ProposalOutlineDocumentTheme(String alias) {
        this(DSL.name(alias), PROPOSAL_OUTLINE_DOCUMENT_THEME);
    }

    /**
     * Create an aliased <code>public.proposal_outline_document_theme</code> table reference
     */
    public ProposalOutlineDocumentTheme(Name alias) {
        this(alias, PROPOSAL_OUTLINE_DOCUMENT_THEME);
    }

    /**
     * Create a <code>public.proposal_outline_document_theme</code> table reference
     */
    public ProposalOutlineDocumentTheme() {
        this(DSL.name("proposal_outline_document_theme"), null);
    }

    public <O extends org.jooq.Record> ProposalOutlineDocumentTheme(Table<O> path, ForeignKey<O, ProposalOutlineDocumentThemeRecord> childPath, InverseForeignKey<O, ProposalOutlineDocumentThemeRecord> parentPath) {
        super(path, childPath, parentPath, PROPOSAL_OUTLINE_DOCUMENT_THEME);
    }

    @Override
    public Schema getSchema() {
        // An alias reports no schema, so its columns are qualified by the alias name alone; the
        // base table stays in the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.asList(Indexes.IDX_PROPOSAL_OUTLINE_DOCUMENT_THEME_OUTLINE_ID);
    }
    
    @Override
	public Identity<ProposalOutlineDocumentThemeRecord, Integer> getIdentity() {
		// Unchecked cast of the inherited identity; it holds because ID is the only identity
		// column and is typed Integer.
		return (Identity<ProposalOutlineDocumentThemeRecord, Integer>) super.getIdentity();
	}

    @Override
    public UniqueKey<ProposalOutlineDocumentThemeRecord> getPrimaryKey() {
        return Keys.PROPOSAL_OUTLINE_DOCUMENT_THEME_PKEY;
    }

    @Override
    public List<UniqueKey<ProposalOutlineDocumentThemeRecord>> getUniqueKeys() {
        return Arrays.asList(Keys.PROPOSAL_OUTLINE_DOCUMENT_THEME_UNIQUE);
    }

    @Override
    public List<ForeignKey<ProposalOutlineDocumentThemeRecord, ?>> getReferences() {
        // The document key comes first and the outline key second; these same two keys drive
        // nextgenDocument() and proposalOutline().
        return Arrays.asList(Keys.PROPOSAL_OUTLINE_DOCUMENT_THEME__PROPOSAL_OUTLINE_DOCUMENT_THEME_DOCUMENT_FKEY, Keys.PROPOSAL_OUTLINE_DOCUMENT_THEME__PROPOSAL_OUTLINE_DOCUMENT_THEME_OUTLINE_FKEY);
    }

    /**
     * Get the implicit join path to the <code>public.nextgen_document</code>
     * table.
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Built on the first call and reused afterwards, so repeated calls on one instance return
        // the same path object. The key is passed as the child path with a null parent path, so
        // the path leads from this table to the referenced row.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.PROPOSAL_OUTLINE_DOCUMENT_THEME__PROPOSAL_OUTLINE_DOCUMENT_THEME_DOCUMENT_FKEY, null);

        return _nextgenDocument;
    }

    /**
     * Get the implicit join path to the <code>public.proposal_outline</code>
     * table.
     */
    public ProposalOutline.ProposalOutlinePath proposalOutline() {
        if (_proposalOutline == null)
            _proposalOutline = new ProposalOutline.ProposalOutlinePath(this, Keys.PROPOSAL_OUTLINE_DOCUMENT_THEME__PROPOSAL_OUTLINE_DOCUMENT_THEME_OUTLINE_FKEY, null);

        return _proposalOutline;
    }

    @Override
    public ProposalOutlineDocumentTheme as(Name alias) {
        // The alias wraps this instance rather than the base table, so aliasing an alias or a path
        // keeps that object as the aliased table.
        return new ProposalOutlineDocumentTheme(alias, this);
    }

    @Override
    public ProposalOutlineDocumentTheme as(String alias) {
        return new ProposalOutlineDocumentTheme(DSL.name(alias), this);
    }

    @Override
    public ProposalOutlineDocumentTheme as(Table<?> alias) {
        return new ProposalOutlineDocumentTheme(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineDocumentTheme rename(Name name) {
        // A null aliased table makes the result a base-style reference under the new name rather
        // than an alias of this one, and it still reports the public schema.
        return new ProposalOutlineDocumentTheme(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineDocumentTheme rename(String name) {
        return new ProposalOutlineDocumentTheme(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineDocumentTheme rename(Table<?> name) {
        return new ProposalOutlineDocumentTheme(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineDocumentTheme where(Condition condition) {
        // Keeps the current name and passes this as the aliased table only when it is already
        // aliased. For example, filtering the static base instance gives an unaliased reference
        // still named proposal_outline_document_theme that carries the given condition.
        return new ProposalOutlineDocumentTheme(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineDocumentTheme where(java.util.Collection<? extends Condition> conditions) {
        // All the other where overloads route into where(Condition). Collections and arrays are
        // joined with AND, and boolean fields or SQL text are wrapped as conditions.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineDocumentTheme where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineDocumentTheme where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineDocumentTheme where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineDocumentTheme where(String condition) {
        // Plain SQL text goes into the query as written; use the binds or QueryPart overloads
        // below for values that vary.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineDocumentTheme where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineDocumentTheme where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineDocumentTheme whereExists(Select<?> select) {
        // The subquery becomes an EXISTS condition; whereNotExists below does the same with NOT
        // EXISTS.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineDocumentTheme whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
