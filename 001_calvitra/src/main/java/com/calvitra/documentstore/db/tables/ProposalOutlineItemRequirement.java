/*
 * Describes the link table that pairs outline items with requirements for the jOOQ query DSL. It
 * has two non-nullable integer columns, outline_item_id and requirement_id, along with the table's
 * primary key, one index and two foreign keys. One shared reference instance is the base that
 * every alias points back to. The path constructor and nested Path subtype let other tables reach
 * this one through a foreign key. Join paths to the item and requirement tables are built lazily
 * and cached per instance, and the as, rename and where methods return new instances instead of
 * altering this one.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineItemRequirementRecord;

import java.util.Arrays;
import java.util.Collection;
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

/**
 * Junction between outline items and requirements
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ProposalOutlineItemRequirement extends TableImpl<ProposalOutlineItemRequirementRecord> {

    // The join path caches further down are transient, so they are left out of the serialized form
    // and come back as null after deserialization; their accessors then rebuild them on first use.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>proposal_outline_item_requirement</code>
     */
    public static final ProposalOutlineItemRequirement PROPOSAL_OUTLINE_ITEM_REQUIREMENT = new ProposalOutlineItemRequirement();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalOutlineItemRequirementRecord> getRecordType() {
        // Tells jOOQ which record class to instantiate for rows of this table. Both columns
        // declared next are non-nullable integers, so every row carries an item id and a
        // requirement id.
        return ProposalOutlineItemRequirementRecord.class;
    }

    /**
     * The column <code>proposal_outline_item_requirement.outline_item_id</code>.
     */
    public final TableField<ProposalOutlineItemRequirementRecord, Integer> OUTLINE_ITEM_ID = createField(DSL.name("outline_item_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>proposal_outline_item_requirement.requirement_id</code>.
     */
    public final TableField<ProposalOutlineItemRequirementRecord, Integer> REQUIREMENT_ID = createField(DSL.name("requirement_id"), SQLDataType.INTEGER.nullable(false), this, "");

    // Shortcut used by aliasing and renaming, with no parameters and no filter condition. A null
    // aliased argument makes the instance name the real table; a non-null one makes it an alias of
    // that table.
    private ProposalOutlineItemRequirement(Name alias, Table<ProposalOutlineItemRequirementRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // Every non-path constructor ends here. The schema argument stays null because getSchema
    // supplies it, the table comment is empty, and the options mark an ordinary table. A non-null
    // where makes the instance an inline derived table filtered by that condition.
    private ProposalOutlineItemRequirement(Name alias, Table<ProposalOutlineItemRequirementRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.proposal_outline_item_requirement</code> table reference
     */
    public ProposalOutlineItemRequirement(String alias) {
        // Aliases the shared reference instance, so new ProposalOutlineItemRequirement("r") refers
        // to the same table under the name r.
        this(DSL.name(alias), PROPOSAL_OUTLINE_ITEM_REQUIREMENT);
    }

    /**
     * Create an aliased <code>public.proposal_outline_item_requirement</code> table reference
     */
    public ProposalOutlineItemRequirement(Name alias) {
        this(alias, PROPOSAL_OUTLINE_ITEM_REQUIREMENT);
    }

    /**
     * Create a <code>public.proposal_outline_item_requirement</code> table reference
     */
    public ProposalOutlineItemRequirement() {
        // Builds the unaliased reference. The static PROPOSAL_OUTLINE_ITEM_REQUIREMENT field is
        // created this way, which is what the alias constructors point at.
        this(DSL.name("proposal_outline_item_requirement"), null);
    }

    // Builds this table as the far end of a join from path. childPath is a foreign key held by
    // path that points here, and parentPath is an inverse key for the to-many direction; the
    // callers shown pass one of the two as null.
    public <O extends Record> ProposalOutlineItemRequirement(Table<O> path, ForeignKey<O, ProposalOutlineItemRequirementRecord> childPath, InverseForeignKey<O, ProposalOutlineItemRequirementRecord> parentPath) {
        super(path, childPath, parentPath, PROPOSAL_OUTLINE_ITEM_REQUIREMENT);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings("hiding")
    public static class ProposalOutlineItemRequirementPath extends ProposalOutlineItemRequirement implements Path<ProposalOutlineItemRequirementRecord> {

        /**
         * The variant handed out by join accessors on related tables. It inherits all columns and
         * keys and only narrows the return type of as, so an aliased path is still a Path.
         */
        private static final long serialVersionUID = 1L;
        public <O extends Record> ProposalOutlineItemRequirementPath(Table<O> path, ForeignKey<O, ProposalOutlineItemRequirementRecord> childPath, InverseForeignKey<O, ProposalOutlineItemRequirementRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Used only by the as overrides below; the alias is built on this path instance rather
         * than on the shared reference.
         */
        private ProposalOutlineItemRequirementPath(Name alias, Table<ProposalOutlineItemRequirementRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ProposalOutlineItemRequirementPath as(String alias) {
            return new ProposalOutlineItemRequirementPath(DSL.name(alias), this);
        }

        @Override
        public ProposalOutlineItemRequirementPath as(Name alias) {
            return new ProposalOutlineItemRequirementPath(alias, this);
        }

        @Override
        public ProposalOutlineItemRequirementPath as(Table<?> alias) {
            // Only the qualified name of the given table is taken; its columns and conditions play
            // no part.
            return new ProposalOutlineItemRequirementPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased instances report no schema, so they are referred to by their alias alone. The
        // base table and renamed copies report the public schema.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Metadata only: lists the single secondary index declared on requirement_id; nothing here
        // creates it.
        return Arrays.asList(Indexes.IDX_PROPOSAL_OUTLINE_ITEM_REQUIREMENT_REQUIREMENT_ID);
    }

    @Override
    public UniqueKey<ProposalOutlineItemRequirementRecord> getPrimaryKey() {
        return Keys.PROPOSAL_OUTLINE_ITEM_REQUIREMENT_PKEY;
    }

    @Override
    public List<ForeignKey<ProposalOutlineItemRequirementRecord, ?>> getReferences() {
        // Both outgoing foreign keys, one towards outline items and one towards requirements; the
        // join accessors below use the same key constants.
        return Arrays.asList(Keys.PROPOSAL_OUTLINE_ITEM_REQUIREMENT__PROPOSAL_OUTLINE_ITEM_REQUIREMENT_ITEM_FKEY, Keys.PROPOSAL_OUTLINE_ITEM_REQUIREMENT__PROPOSAL_OUTLINE_ITEM_REQUIREMENT_REQUIREMENT_FKEY);
    }

    // Cache for proposalOutlineItem(), null until its first call.
    private transient ProposalOutlineItem.ProposalOutlineItemPath _proposalOutlineItem;

    /**
     * Get the implicit join path to the
     * <code>public.proposal_outline_item</code> table.
     */
    public ProposalOutlineItem.ProposalOutlineItemPath proposalOutlineItem() {
        // The first call builds the path with this instance as its source, so the join starts from
        // whichever alias the caller holds; later calls return the same object. Example: new
        // ProposalOutlineItemRequirement("r").proposalOutlineItem() joins from r.
        if (_proposalOutlineItem == null)
            _proposalOutlineItem = new ProposalOutlineItem.ProposalOutlineItemPath(this, Keys.PROPOSAL_OUTLINE_ITEM_REQUIREMENT__PROPOSAL_OUTLINE_ITEM_REQUIREMENT_ITEM_FKEY, null);

        return _proposalOutlineItem;
    }

    private transient ProposalOutlineRequirement.ProposalOutlineRequirementPath _proposalOutlineRequirement;

    /**
     * Get the implicit join path to the
     * <code>public.proposal_outline_requirement</code> table.
     */
    public ProposalOutlineRequirement.ProposalOutlineRequirementPath proposalOutlineRequirement() {
        // Same lazy pattern for the requirement side, keyed on the requirement foreign key.
        if (_proposalOutlineRequirement == null)
            _proposalOutlineRequirement = new ProposalOutlineRequirement.ProposalOutlineRequirementPath(this, Keys.PROPOSAL_OUTLINE_ITEM_REQUIREMENT__PROPOSAL_OUTLINE_ITEM_REQUIREMENT_REQUIREMENT_FKEY, null);

        return _proposalOutlineRequirement;
    }

    @Override
    public ProposalOutlineItemRequirement as(String alias) {
        // The result wraps this instance as its aliased table, so its getSchema returns null.
        return new ProposalOutlineItemRequirement(DSL.name(alias), this);
    }

    @Override
    public ProposalOutlineItemRequirement as(Name alias) {
        return new ProposalOutlineItemRequirement(alias, this);
    }

    @Override
    public ProposalOutlineItemRequirement as(Table<?> alias) {
        return new ProposalOutlineItemRequirement(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineItemRequirement rename(String name) {
        // A null aliased argument makes the result a plain table under the new name, so it reports
        // the public schema and keeps no link to this instance.
        return new ProposalOutlineItemRequirement(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineItemRequirement rename(Name name) {
        return new ProposalOutlineItemRequirement(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineItemRequirement rename(Table<?> name) {
        return new ProposalOutlineItemRequirement(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItemRequirement where(Condition condition) {
        // The qualified name is kept. If this instance is an alias it is wrapped, so the filter
        // applies under the alias; otherwise the result is unaliased. Parameters are not carried
        // over.
        return new ProposalOutlineItemRequirement(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItemRequirement where(Collection<? extends Condition> conditions) {
        // The conditions are joined with AND into one before delegating, so where(List.of(a, b))
        // behaves like where(a.and(b)).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItemRequirement where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItemRequirement where(Field<Boolean> condition) {
        // Turns a boolean column or expression into a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineItemRequirement where(SQL condition) {
        // Plain SQL: the text is copied into the query as-is, with no escaping or quoting.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineItemRequirement where(String condition) {
        // The string is treated as raw SQL text in the same way as the SQL overload.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineItemRequirement where(String condition, Object... binds) {
        // Each ? in the text is bound, in order, to the next value of binds.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineItemRequirement where(String condition, QueryPart... parts) {
        // Placeholders {0}, {1} and so on in the text are replaced by the query part at that
        // position.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItemRequirement whereExists(Select<?> select) {
        // Keeps rows for which the subquery yields at least one row; the subquery may reference
        // this table's columns to correlate.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineItemRequirement whereNotExists(Select<?> select) {
        // The inverse filter: keeps rows for which the subquery yields no row.
        return where(DSL.notExists(select));
    }
}
