/*
 * Describes the public.proposal_outline_extraction_cache table for jOOQ queries: twelve columns,
 * its primary key, one unique key, one index and a single foreign key. The static
 * PROPOSAL_OUTLINE_EXTRACTION_CACHE instance is the base reference. Aliases, renames and
 * where-filtered derived tables are new instances built through the private constructors. The
 * nested path type and nextgenDocument() give an implicit join to the document table, and the path
 * is built once per instance and cached in a transient field. Only LAST_USED_DATE may hold null,
 * and FIRST_EXTRACTED_DATE declares a now() default so an insert may leave it out.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineExtractionCacheRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
import org.jooq.Index;
import org.jooq.InverseForeignKey;
import org.jooq.JSONB;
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
 * The as, rename and where methods each return a new table object and leave the receiver
 * unchanged; only the join-path cache is filled in later.
 */
public class ProposalOutlineExtractionCache extends TableImpl<ProposalOutlineExtractionCacheRecord> {
	private static final long serialVersionUID = 1L;
	/**
	 * Initialised with no aliased table, so aliased() is false for it and getSchema() returns
	 * PUBLIC. The String and Name constructors alias this instance.
	 */
	public static final ProposalOutlineExtractionCache PROPOSAL_OUTLINE_EXTRACTION_CACHE = new ProposalOutlineExtractionCache();

	/**
	 * The path form used when another table navigates here through a foreign key. The as(...)
	 * overrides return the path type, so an aliased path can still serve as a join path.
	 */
	public static class ProposalOutlineExtractionCachePath extends ProposalOutlineExtractionCache
			implements Path<ProposalOutlineExtractionCacheRecord> {
		private static final long serialVersionUID = 1L;

		/**
		 * Hands off to the outer three-argument constructor, which records the source table and
		 * key and aliases the base instance.
		 */
		public <O extends org.jooq.Record> ProposalOutlineExtractionCachePath(Table<O> path,
				ForeignKey<O, ProposalOutlineExtractionCacheRecord> childPath,
				InverseForeignKey<O, ProposalOutlineExtractionCacheRecord> parentPath) {
			super(path, childPath, parentPath);
		}

		private ProposalOutlineExtractionCachePath(Name alias, Table<ProposalOutlineExtractionCacheRecord> aliased) {
			super(alias, aliased);
		}

		@Override
		public ProposalOutlineExtractionCachePath as(Name alias) {
			return new ProposalOutlineExtractionCachePath(alias, this);
		}

		@Override
		public ProposalOutlineExtractionCachePath as(String alias) {
			return new ProposalOutlineExtractionCachePath(DSL.name(alias), this);
		}

		@Override
		public ProposalOutlineExtractionCachePath as(Table<?> alias) {
			return new ProposalOutlineExtractionCachePath(alias.getQualifiedName(), this);
		}
	}

    @Override
	public Class<ProposalOutlineExtractionCacheRecord> getRecordType() {
		return ProposalOutlineExtractionCacheRecord.class;
	}

	/**
	 * The only column marked identity(true), which is what getIdentity() narrows to an Integer
	 * identity. The columns below declare length limits of 64 characters for FRAME_HASH, 50 for
	 * PROVIDER, 200 for MODEL and 40 for PARAGRAPH_IDENTITY.
	 */
	public final TableField<ProposalOutlineExtractionCacheRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.proposal_outline_extraction_cache.nextgen_document_id</code>.
     */
    public final TableField<ProposalOutlineExtractionCacheRecord, Integer> NEXTGEN_DOCUMENT_ID = createField(DSL.name("nextgen_document_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.proposal_outline_extraction_cache.workspace_id</code>.
     */
    public final TableField<ProposalOutlineExtractionCacheRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.proposal_outline_extraction_cache.frame_hash</code>.
     */
    public final TableField<ProposalOutlineExtractionCacheRecord, String> FRAME_HASH = createField(DSL.name("frame_hash"), SQLDataType.VARCHAR(64).nullable(false), this, "");

    /**
     * The column <code>public.proposal_outline_extraction_cache.provider</code>.
     */
    public final TableField<ProposalOutlineExtractionCacheRecord, String> PROVIDER = createField(DSL.name("provider"), SQLDataType.VARCHAR(50).nullable(false), this, "");

    /**
     * The column <code>public.proposal_outline_extraction_cache.model</code>.
     */
    public final TableField<ProposalOutlineExtractionCacheRecord, String> MODEL = createField(DSL.name("model"), SQLDataType.VARCHAR(200).nullable(false), this, "");

    /**
     * The column <code>public.proposal_outline_extraction_cache.prompt_version</code>.
     */
    public final TableField<ProposalOutlineExtractionCacheRecord, Integer> PROMPT_VERSION = createField(DSL.name("prompt_version"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.proposal_outline_extraction_cache.batch_outcomes</code>.
     */
    public final TableField<ProposalOutlineExtractionCacheRecord, JSONB> BATCH_OUTCOMES = createField(DSL.name("batch_outcomes"), SQLDataType.JSONB.nullable(false), this, "");

    /**
     * The column <code>public.proposal_outline_extraction_cache.total_batches</code>.
     */
    public final TableField<ProposalOutlineExtractionCacheRecord, Integer> TOTAL_BATCHES = createField(DSL.name("total_batches"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.proposal_outline_extraction_cache.first_extracted_date</code>.
     */
    public final TableField<ProposalOutlineExtractionCacheRecord, OffsetDateTime> FIRST_EXTRACTED_DATE = createField(DSL.name("first_extracted_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).nullable(false).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>public.proposal_outline_extraction_cache.last_used_date</code>.
     */
    public final TableField<ProposalOutlineExtractionCacheRecord, OffsetDateTime> LAST_USED_DATE = createField(DSL.name("last_used_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>public.proposal_outline_extraction_cache.paragraph_identity</code>.
     */
    public final TableField<ProposalOutlineExtractionCacheRecord, String> PARAGRAPH_IDENTITY = createField(DSL.name("paragraph_identity"), SQLDataType.VARCHAR(40).nullable(false), this, "");

    /**
     * Cache for the single join path. Being transient, it is skipped by serialisation and rebuilt
     * on the next nextgenDocument() call.
     */
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;
    /**
     * Shorthand for an alias or base reference with no table parameters and no filter; the cast
     * fixes the array type of the null argument.
     */
    private ProposalOutlineExtractionCache(Name alias, Table<ProposalOutlineExtractionCacheRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    /**
     * Every non-path constructor ends here. The schema argument is null because getSchema()
     * supplies it, and a non-null aliased table makes aliased() report true.
     */
    private ProposalOutlineExtractionCache(Name alias, Table<ProposalOutlineExtractionCacheRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.proposal_outline_extraction_cache</code> table reference
     */
    public ProposalOutlineExtractionCache(String alias) {
        this(DSL.name(alias), PROPOSAL_OUTLINE_EXTRACTION_CACHE);
    }

    /**
     * Create an aliased <code>public.proposal_outline_extraction_cache</code> table reference
     */
    public ProposalOutlineExtractionCache(Name alias) {
        this(alias, PROPOSAL_OUTLINE_EXTRACTION_CACHE);
    }

    /**
     * Create a <code>public.proposal_outline_extraction_cache</code> table reference
     */
    public ProposalOutlineExtractionCache() {
        // The base reference named proposal_outline_extraction_cache, with nothing aliased; the
        // static instance is built this way.
        this(DSL.name("proposal_outline_extraction_cache"), null);
    }

    public <O extends org.jooq.Record> ProposalOutlineExtractionCache(Table<O> path, ForeignKey<O, ProposalOutlineExtractionCacheRecord> childPath, InverseForeignKey<O, ProposalOutlineExtractionCacheRecord> parentPath) {
        super(path, childPath, parentPath, PROPOSAL_OUTLINE_EXTRACTION_CACHE);
    }

    @Override
    public Schema getSchema() {
        // An alias reports no schema, so its columns are qualified by the alias alone; the base
        // table stays in the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        return Arrays.asList(Indexes.IDX_POEC_DOCUMENT_ID);
    }
    
    @Override
	public Identity<ProposalOutlineExtractionCacheRecord, Integer> getIdentity() {
		// Unchecked cast of the inherited identity; it is valid because ID is the only identity
		// column and holds Integer values.
		return (Identity<ProposalOutlineExtractionCacheRecord, Integer>) super.getIdentity();
	}

    @Override
    public UniqueKey<ProposalOutlineExtractionCacheRecord> getPrimaryKey() {
        return Keys.PROPOSAL_OUTLINE_EXTRACTION_CACHE_PKEY;
    }

    @Override
    public List<UniqueKey<ProposalOutlineExtractionCacheRecord>> getUniqueKeys() {
        return Arrays.asList(Keys.POEC_KEY_UNIQUE);
    }

    @Override
    public List<ForeignKey<ProposalOutlineExtractionCacheRecord, ?>> getReferences() {
        // Only the document foreign key is declared, so WORKSPACE_ID has no referenced table or
        // join accessor here. The same key builds the path in nextgenDocument().
        return Arrays.asList(Keys.PROPOSAL_OUTLINE_EXTRACTION_CACHE__POEC_DOCUMENT_FKEY);
    }

    /**
     * Get the implicit join path to the <code>public.nextgen_document</code>
     * table.
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Created on the first call and cached, so one instance hands back the same path each
        // time. The key is passed as the child path with a null parent path, so the path leads
        // from this table to the referenced document row.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.PROPOSAL_OUTLINE_EXTRACTION_CACHE__POEC_DOCUMENT_FKEY, null);

        return _nextgenDocument;
    }

    @Override
    public ProposalOutlineExtractionCache as(Name alias) {
        // The new alias wraps this instance, so aliasing an alias or a path keeps that object as
        // the aliased table.
        return new ProposalOutlineExtractionCache(alias, this);
    }

    @Override
    public ProposalOutlineExtractionCache as(String alias) {
        return new ProposalOutlineExtractionCache(DSL.name(alias), this);
    }

    @Override
    public ProposalOutlineExtractionCache as(Table<?> alias) {
        return new ProposalOutlineExtractionCache(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineExtractionCache rename(Name name) {
        // A null aliased table makes the renamed result a base-style reference under the new name
        // rather than an alias of this instance, and it still reports the public schema.
        return new ProposalOutlineExtractionCache(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineExtractionCache rename(String name) {
        return new ProposalOutlineExtractionCache(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineExtractionCache rename(Table<?> name) {
        return new ProposalOutlineExtractionCache(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineExtractionCache where(Condition condition) {
        // Keeps this name and wraps this instance only when it is already aliased. For example,
        // filtering the static base instance gives an unaliased reference still named
        // proposal_outline_extraction_cache that carries the given condition.
        return new ProposalOutlineExtractionCache(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineExtractionCache where(java.util.Collection<? extends Condition> conditions) {
        // The remaining where overloads all route into where(Condition). Collections and arrays
        // are joined with AND, and boolean fields or SQL text become conditions.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineExtractionCache where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineExtractionCache where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineExtractionCache where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineExtractionCache where(String condition) {
        // Plain SQL text goes into the query as written; values that vary belong in the binds or
        // QueryPart overloads below.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineExtractionCache where(String condition, Object... binds) {
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineExtractionCache where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineExtractionCache whereExists(Select<?> select) {
        // The subquery becomes an EXISTS condition; whereNotExists below does the same with NOT
        // EXISTS.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineExtractionCache whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
