package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.Proposal.ProposalPath;
import com.calvitra.documentstore.db.tables.ShreddingReport.ShreddingReportPath;
import com.calvitra.documentstore.db.tables.records.ProposalShreddingRecord;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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
 * Junction table linking proposals to shredding reports.
 */
@SuppressWarnings({
    "all",
    "unchecked",
    "rawtypes"
})
public class ProposalShredding extends TableImpl<ProposalShreddingRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>proposal_shredding</code>
     */
    public static final ProposalShredding PROPOSAL_SHREDDING = new ProposalShredding();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalShreddingRecord> getRecordType() {
        return ProposalShreddingRecord.class;
    }

    /**
     * The column <code>proposal_shredding.proposal_id</code>.
     */
    public final TableField<ProposalShreddingRecord, Integer> PROPOSAL_ID = createField(DSL.name("proposal_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>proposal_shredding.shredding_report_id</code>.
     */
    public final TableField<ProposalShreddingRecord, Integer> SHREDDING_REPORT_ID = createField(DSL.name("shredding_report_id"), SQLDataType.INTEGER.nullable(false), this, "");

    // Convenience form for plain aliases, with no parameters and no condition.
    private ProposalShredding(Name alias, Table<ProposalShreddingRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Parameters stay null because this is an ordinary table. A non-null where condition makes the
    // reference an inline derived table.
    private ProposalShredding(Name alias, Table<ProposalShreddingRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>proposal_shredding</code> table reference
     */
    public ProposalShredding(String alias) {
        // The alias always wraps the static base instance.
        this(DSL.name(alias), PROPOSAL_SHREDDING);
    }

    /**
     * Create an aliased <code>proposal_shredding</code> table reference
     */
    public ProposalShredding(Name alias) {
        this(alias, PROPOSAL_SHREDDING);
    }

    /**
     * Create a <code>proposal_shredding</code> table reference
     */
    public ProposalShredding() {
        // A null aliased source means this is the real table under its own name. The static
        // PROPOSAL_SHREDDING instance is built this way.
        this(DSL.name("proposal_shredding"), null);
    }

    // Entry point for implicit joins: this table is reached from the given table through one
    // foreign key, as child or as parent.
    public <O extends Record> ProposalShredding(Table<O> path, ForeignKey<O, ProposalShreddingRecord> childPath, InverseForeignKey<O, ProposalShreddingRecord> parentPath) {
        super(path, childPath, parentPath, PROPOSAL_SHREDDING);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ProposalShreddingPath extends ProposalShredding implements Path<ProposalShreddingRecord> {

        private static final long serialVersionUID = 1L;
        public <O extends Record> ProposalShreddingPath(Table<O> path, ForeignKey<O, ProposalShreddingRecord> childPath, InverseForeignKey<O, ProposalShreddingRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ProposalShreddingPath(Name alias, Table<ProposalShreddingRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ProposalShreddingPath as(String alias) {
            // Returning the Path subtype keeps the aliased reference usable in path-based joins.
            return new ProposalShreddingPath(DSL.name(alias), this);
        }

        @Override
        public ProposalShreddingPath as(Name alias) {
            return new ProposalShreddingPath(alias, this);
        }

        @Override
        public ProposalShreddingPath as(Table<?> alias) {
            // Only the qualified name of the given table is taken as the alias.
            return new ProposalShreddingPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased references are rendered without a schema. Only the unaliased table is qualified
        // with public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public UniqueKey<ProposalShreddingRecord> getPrimaryKey() {
        return Keys.PROPOSAL_SHREDDING_PKEY;
    }

    @Override
    public List<ForeignKey<ProposalShreddingRecord, ?>> getReferences() {
        // The two keys lead to different tables, so each join path below is named after its target
        // table and no key has to be chosen.
        return Arrays.asList(Keys.PROPOSAL_SHREDDING__PROPOSAL_SHREDDING_PROPOSAL_ID_FKEY, Keys.PROPOSAL_SHREDDING__PROPOSAL_SHREDDING_SHREDDING_REPORT_ID_FKEY);
    }

    // Created on the first call and cached on this instance. It is transient, so it is not written
    // when the table is serialized and is rebuilt on the next call.
    private transient ProposalPath _proposal;

    /**
     * Get the implicit join path to the <code>public.proposal</code> table.
     */
    public ProposalPath proposal() {
        if (_proposal == null)
            _proposal = new ProposalPath(this, Keys.PROPOSAL_SHREDDING__PROPOSAL_SHREDDING_PROPOSAL_ID_FKEY, null);

        return _proposal;
    }

    private transient ShreddingReportPath _shreddingReport;

    /**
     * Get the implicit join path to the <code>public.shredding_report</code>
     * table.
     */
    public ShreddingReportPath shreddingReport() {
        if (_shreddingReport == null)
            _shreddingReport = new ShreddingReportPath(this, Keys.PROPOSAL_SHREDDING__PROPOSAL_SHREDDING_SHREDDING_REPORT_ID_FKEY, null);

        return _shreddingReport;
    }

    @Override
    public ProposalShredding as(String alias) {
        return new ProposalShredding(DSL.name(alias), this);
    }

    @Override
    public ProposalShredding as(Name alias) {
        return new ProposalShredding(alias, this);
    }

    @Override
    public ProposalShredding as(Table<?> alias) {
        return new ProposalShredding(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalShredding rename(String name) {
        return new ProposalShredding(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalShredding rename(Name name) {
        return new ProposalShredding(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalShredding rename(Table<?> name) {
        // Renaming drops any alias source, so the result is a base table with the new name and
        // keeps the public schema.
        return new ProposalShredding(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalShredding where(Condition condition) {
        // This instance stays the aliased source only if it is already an alias, so the condition
        // is applied under that alias. Otherwise it applies to the real table.
        return new ProposalShredding(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalShredding where(Collection<? extends Condition> conditions) {
        // With an empty collection the combined condition is no condition, so nothing is filtered.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalShredding where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalShredding where(Field<Boolean> condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalShredding where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalShredding where(String condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalShredding where(String condition, Object... binds) {
        // The text goes into the SQL unchanged. The binds fill its placeholders as bind values.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalShredding where(String condition, QueryPart... parts) {
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalShredding whereExists(Select<?> select) {
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalShredding whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
