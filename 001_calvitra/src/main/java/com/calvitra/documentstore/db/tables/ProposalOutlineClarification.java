/*
 * Describes the public.proposal_outline_clarification table to jOOQ as a typed table object, with
 * column fields, keys and an index, so queries can be built against it without spelling out column
 * names. One shared reference instance stands for the unaliased table. The constructors, as(),
 * rename() and where() each build a new instance, pointing back at that reference instance or at
 * the receiver, and leave the receiver unchanged. Its single foreign key, to
 * public.proposal_outline, is reported by getReferences() and also backs the join path returned by
 * proposalOutline(). The nested path subtype is the form in which another table reaches this one
 * by following a key.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineClarificationRecord;

import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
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
 * The this-escape warning is silenced because every column initializer passes this to createField
 * before construction has finished.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class ProposalOutlineClarification extends TableImpl<ProposalOutlineClarificationRecord> {

    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of
     * <code>public.proposal_outline_clarification</code>
     */
    public static final ProposalOutlineClarification PROPOSAL_OUTLINE_CLARIFICATION = new ProposalOutlineClarification();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalOutlineClarificationRecord> getRecordType() {
        return ProposalOutlineClarificationRecord.class;
    }

    /**
     * The column
     * <code>public.proposal_outline_clarification.id</code>.
     */
    public final TableField<ProposalOutlineClarificationRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column
     * <code>public.proposal_outline_clarification.proposal_outline_id</code>.
     */
    public final TableField<ProposalOutlineClarificationRecord, Integer> PROPOSAL_OUTLINE_ID = createField(DSL.name("proposal_outline_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column
     * <code>public.proposal_outline_clarification.workspace_id</code>.
     */
    public final TableField<ProposalOutlineClarificationRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column
     * <code>public.proposal_outline_clarification.gate</code>.
     */
    public final TableField<ProposalOutlineClarificationRecord, String> GATE = createField(DSL.name("gate"), SQLDataType.VARCHAR(20).nullable(false), this, "");

    /**
     * The column
     * <code>public.proposal_outline_clarification.round</code>.
     */
    public final TableField<ProposalOutlineClarificationRecord, Integer> ROUND = createField(DSL.name("round"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column
     * <code>public.proposal_outline_clarification.block</code>.
     */
    public final TableField<ProposalOutlineClarificationRecord, JSONB> BLOCK = createField(DSL.name("block"), SQLDataType.JSONB.nullable(false), this, "");

    /**
     * The column
     * <code>public.proposal_outline_clarification.answers</code>.
     */
    public final TableField<ProposalOutlineClarificationRecord, JSONB> ANSWERS = createField(DSL.name("answers"), SQLDataType.JSONB, this, "");

    /**
     * The column
     * <code>public.proposal_outline_clarification.asked_at</code>.
     */
    public final TableField<ProposalOutlineClarificationRecord, OffsetDateTime> ASKED_AT = createField(DSL.name("asked_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column
     * <code>public.proposal_outline_clarification.answered_at</code>.
     */
    public final TableField<ProposalOutlineClarificationRecord, OffsetDateTime> ANSWERED_AT = createField(DSL.name("answered_at"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    // Holds the join path built on the first call to proposalOutline(). Being transient, it is not
    // serialized, so after deserialization it is null and is rebuilt on the next call.
    private transient ProposalOutline.ProposalOutlinePath _proposalOutline;

    /**
     * Create an aliased <code>public.proposal_outline_clarification</code>
     * table reference
     */
    private ProposalOutlineClarification(Name alias, Table<ProposalOutlineClarificationRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // The parameters and where condition are null for a plain alias and non-null only when where()
    // builds a derived table.
    private ProposalOutlineClarification(Name alias, Table<ProposalOutlineClarificationRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null here because getSchema() supplies it. The empty comment and
        // default table options apply to every instance built through this constructor.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.proposal_outline_clarification</code>
     * table reference
     */
    public ProposalOutlineClarification(String alias) {
        // Aliases the shared reference instance. For example, new
        // ProposalOutlineClarification("c") is rendered as the base table with alias c, and its
        // fields are qualified with c.
        this(DSL.name(alias), PROPOSAL_OUTLINE_CLARIFICATION);
    }

    /**
     * Create an aliased <code>public.proposal_outline_clarification</code>
     * table reference
     */
    public ProposalOutlineClarification(Name alias) {
        this(alias, PROPOSAL_OUTLINE_CLARIFICATION);
    }

    /**
     * Create a <code>public.proposal_outline_clarification</code> table
     * reference
     */
    public ProposalOutlineClarification() {
        // A null aliased table makes this instance the base table itself, under the name
        // proposal_outline_clarification. The static reference instance is built this way.
        this(DSL.name("proposal_outline_clarification"), null);
    }

    // Builds this table as the far end of a join that starts at the table path. childPath is given
    // when path holds a key pointing at this table, and parentPath when this table holds a key
    // pointing at path. The reference instance supplies the table definition.
    public <O extends org.jooq.Record> ProposalOutlineClarification(Table<O> path, ForeignKey<O, ProposalOutlineClarificationRecord> childPath, InverseForeignKey<O, ProposalOutlineClarificationRecord> parentPath) {
        super(path, childPath, parentPath, PROPOSAL_OUTLINE_CLARIFICATION);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ProposalOutlineClarificationPath extends ProposalOutlineClarification implements Path<ProposalOutlineClarificationRecord> {

        private static final long serialVersionUID = 1L;
        /**
         * Built with the table it is reached from and one of the two key directions, and passed
         * straight to the outer class.
         */
        public <O extends org.jooq.Record> ProposalOutlineClarificationPath(Table<O> path, ForeignKey<O, ProposalOutlineClarificationRecord> childPath, InverseForeignKey<O, ProposalOutlineClarificationRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        private ProposalOutlineClarificationPath(Name alias, Table<ProposalOutlineClarificationRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ProposalOutlineClarificationPath as(String alias) {
            // Overridden so that an aliased path is still a Path and stays usable in path joins.
            // The alias wraps this instance.
            return new ProposalOutlineClarificationPath(DSL.name(alias), this);
        }

        @Override
        public ProposalOutlineClarificationPath as(Name alias) {
            return new ProposalOutlineClarificationPath(alias, this);
        }

        @Override
        public ProposalOutlineClarificationPath as(Table<?> alias) {
            return new ProposalOutlineClarificationPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An alias reports no schema, so it is rendered without a schema qualifier. Only the base
        // table reports Public.PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Arrays.asList builds a new fixed-size list on each call, so callers cannot add to the
        // table's index list.
        return Arrays.asList(Indexes.IDX_PROPOSAL_OUTLINE_CLARIFICATION_OUTLINE_GATE);
    }

    @Override
    public Identity<ProposalOutlineClarificationRecord, Integer> getIdentity() {
        // The superclass resolves the identity. ID is the only column declared identity(true), and
        // the cast only narrows the key type to Integer.
        return (Identity<ProposalOutlineClarificationRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ProposalOutlineClarificationRecord> getPrimaryKey() {
        return Keys.PROPOSAL_OUTLINE_CLARIFICATION_PKEY;
    }

    @Override
    public List<UniqueKey<ProposalOutlineClarificationRecord>> getUniqueKeys() {
        // A unique key declared alongside the primary key, so the table carries two distinct
        // uniqueness rules.
        return Arrays.asList(Keys.PROPOSAL_OUTLINE_CLARIFICATION_UNIQUE);
    }

    @Override
    public List<ForeignKey<ProposalOutlineClarificationRecord, ?>> getReferences() {
        // The same key object is used by proposalOutline(), so the reported reference and the join
        // path always agree.
        return Arrays.asList(Keys.PROPOSAL_OUTLINE_CLARIFICATION__PROPOSAL_OUTLINE_CLARIFICATION_OUTLINE_FKEY);
    }

    /**
     * Get the implicit join path to the
     * <code>public.proposal_outline</code> table.
     */
    public ProposalOutline.ProposalOutlinePath proposalOutline() {
        // Builds the path only once per instance. This table is passed as the child side of the
        // key, and no inverse key is given.
        if (_proposalOutline == null)
            _proposalOutline = new ProposalOutline.ProposalOutlinePath(this, Keys.PROPOSAL_OUTLINE_CLARIFICATION__PROPOSAL_OUTLINE_CLARIFICATION_OUTLINE_FKEY, null);

        return _proposalOutline;
    }

    @Override
    public ProposalOutlineClarification as(String alias) {
        // The alias wraps the receiver rather than the reference instance, so aliasing an alias
        // nests one reference inside another.
        return new ProposalOutlineClarification(DSL.name(alias), this);
    }

    @Override
    public ProposalOutlineClarification as(Name alias) {
        return new ProposalOutlineClarification(alias, this);
    }

    @Override
    public ProposalOutlineClarification as(Table<?> alias) {
        return new ProposalOutlineClarification(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineClarification rename(String name) {
        // A null aliased table means the result is a separate base table under the new name, with
        // the same columns. Any alias or where condition on the receiver is not carried over.
        return new ProposalOutlineClarification(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineClarification rename(Name name) {
        return new ProposalOutlineClarification(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineClarification rename(Table<?> name) {
        return new ProposalOutlineClarification(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineClarification where(Condition condition) {
        // Keeps the receiver's qualified name. If the receiver is an alias, the derived table
        // wraps it; otherwise it stands alone with the condition attached. For example,
        // PROPOSAL_OUTLINE_CLARIFICATION.where(ID.eq(5)) gives a reference still named
        // proposal_outline_clarification but limited to rows with id 5.
        return new ProposalOutlineClarification(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineClarification where(Collection<? extends Condition> conditions) {
        // Joins the conditions with AND and then goes through where(Condition), so every overload
        // ends in the same constructor.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineClarification where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineClarification where(Field<Boolean> condition) {
        // Wraps a boolean field as a condition, so a column or expression of type Boolean can
        // filter the table directly.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineClarification where(SQL condition) {
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineClarification where(String condition) {
        // The string is copied into the SQL as written, with no bind values.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineClarification where(String condition, Object... binds) {
        // The text is embedded as written, and binds supplies the values for its ? placeholders as
        // bind variables.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineClarification where(String condition, QueryPart... parts) {
        // Placeholders such as {0} in the text are replaced by the rendered query parts, in order.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineClarification whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row. The subquery may refer
        // to this table to correlate with it.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineClarification whereNotExists(Select<?> select) {
        return where(DSL.notExists(select));
    }
}
