/*
 * Describes the requirement table of a proposal outline for the jOOQ query DSL. Its columns are an
 * identity id, the owning outline and workspace ids, a label and order, requirement texts,
 * optional source-location fields, status and classification strings, JSON columns and audit
 * timestamps. As with the junction table, a shared reference instance anchors every alias, and
 * aliased instances drop the schema qualifier. Join accessors lead outward through this table's
 * foreign keys to the outline and the source document, and inward through the junction table to
 * outline items. Each path is created on first use and cached on the instance, and as, rename and
 * where return new instances.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.ProposalOutlineRequirementRecord;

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
 * A requirement belonging to a proposal outline
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class ProposalOutlineRequirement extends TableImpl<ProposalOutlineRequirementRecord> {

    // The join path caches below are transient; after deserialization they are null, and their
    // accessors rebuild them on the next call.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>proposal_outline_requirement</code>
     */
    public static final ProposalOutlineRequirement PROPOSAL_OUTLINE_REQUIREMENT = new ProposalOutlineRequirement();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalOutlineRequirementRecord> getRecordType() {
        // Rows of this table become this record type. Among the columns declared next, id is an
        // identity, and status falls back to ACTIVE and created_date to now() when an insert omits
        // them; modified_date has no default. id, the outline and workspace ids, ref_label,
        // order_index, restated_text, verification, origin and status are non-nullable, and every
        // other column may be null. The VARCHAR columns hold at most 20 characters, except
        // section_ref at 100 and created_by at 160.
        return ProposalOutlineRequirementRecord.class;
    }

    /**
     * The column <code>proposal_outline_requirement.id</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>proposal_outline_requirement.proposal_outline_id</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, Integer> PROPOSAL_OUTLINE_ID = createField(DSL.name("proposal_outline_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>proposal_outline_requirement.workspace_id</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>proposal_outline_requirement.ref_label</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, String> REF_LABEL = createField(DSL.name("ref_label"), SQLDataType.VARCHAR(20).nullable(false), this, "");

    /**
     * The column <code>proposal_outline_requirement.order_index</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, Integer> ORDER_INDEX = createField(DSL.name("order_index"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>proposal_outline_requirement.restated_text</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, String> RESTATED_TEXT = createField(DSL.name("restated_text"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>proposal_outline_requirement.verbatim_quote</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, String> VERBATIM_QUOTE = createField(DSL.name("verbatim_quote"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>proposal_outline_requirement.source_document_id</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, Integer> SOURCE_DOCUMENT_ID = createField(DSL.name("source_document_id"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>proposal_outline_requirement.paragraph_index_start</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, Integer> PARAGRAPH_INDEX_START = createField(DSL.name("paragraph_index_start"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>proposal_outline_requirement.paragraph_index_end</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, Integer> PARAGRAPH_INDEX_END = createField(DSL.name("paragraph_index_end"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>proposal_outline_requirement.section_ref</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, String> SECTION_REF = createField(DSL.name("section_ref"), SQLDataType.VARCHAR(100), this, "");

    /**
     * The column <code>proposal_outline_requirement.page_number</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, Integer> PAGE_NUMBER = createField(DSL.name("page_number"), SQLDataType.INTEGER, this, "");

    /**
     * The column <code>proposal_outline_requirement.verification</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, String> VERIFICATION = createField(DSL.name("verification"), SQLDataType.VARCHAR(20).nullable(false), this, "");

    /**
     * The column <code>proposal_outline_requirement.origin</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, String> ORIGIN = createField(DSL.name("origin"), SQLDataType.VARCHAR(20).nullable(false), this, "");

    /**
     * The column <code>proposal_outline_requirement.status</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, String> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR(20).nullable(false).defaultValue(DSL.field(DSL.raw("'ACTIVE'::character varying"), SQLDataType.VARCHAR)), this, "");

    /**
     * The column <code>proposal_outline_requirement.alternate_locations</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, JSONB> ALTERNATE_LOCATIONS = createField(DSL.name("alternate_locations"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>proposal_outline_requirement.created_by</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, String> CREATED_BY = createField(DSL.name("created_by"), SQLDataType.VARCHAR(160), this, "");

    /**
     * The column <code>proposal_outline_requirement.created_date</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, OffsetDateTime> CREATED_DATE = createField(DSL.name("created_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.TIMESTAMPWITHTIMEZONE)), this, "");

    /**
     * The column <code>proposal_outline_requirement.modified_date</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, OffsetDateTime> MODIFIED_DATE = createField(DSL.name("modified_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * The column <code>proposal_outline_requirement.categories</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, JSONB> CATEGORIES = createField(DSL.name("categories"), SQLDataType.JSONB, this, "");

    /**
     * The column <code>proposal_outline_requirement.relevance</code>.
     */
    public final TableField<ProposalOutlineRequirementRecord, String> RELEVANCE = createField(DSL.name("relevance"), SQLDataType.VARCHAR(20), this, "");

    // Shortcut for aliasing and renaming, with no parameters and no filter. A null aliased
    // argument names the real table; a non-null one makes this an alias of it.
    private ProposalOutlineRequirement(Name alias, Table<ProposalOutlineRequirementRecord> aliased) {
        this(alias, aliased, (Field<?>[]) null, null);
    }

    // All non-path constructors end here. The schema argument is null because getSchema supplies
    // it, and a non-null where turns the instance into an inline derived table.
    private ProposalOutlineRequirement(Name alias, Table<ProposalOutlineRequirementRecord> aliased, Field<?>[] parameters, Condition where) {
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.proposal_outline_requirement</code> table reference
     */
    public ProposalOutlineRequirement(String alias) {
        // Aliases the shared reference instance, so new ProposalOutlineRequirement("q") refers to
        // the same table under the name q.
        this(DSL.name(alias), PROPOSAL_OUTLINE_REQUIREMENT);
    }

    /**
     * Create an aliased <code>public.proposal_outline_requirement</code> table reference
     */
    public ProposalOutlineRequirement(Name alias) {
        this(alias, PROPOSAL_OUTLINE_REQUIREMENT);
    }

    /**
     * Create a <code>public.proposal_outline_requirement</code> table reference
     */
    public ProposalOutlineRequirement() {
        // Creates the unaliased reference that the static PROPOSAL_OUTLINE_REQUIREMENT field holds
        // and that alias constructors wrap.
        this(DSL.name("proposal_outline_requirement"), null);
    }

    // Builds this table as the target of a join from path. childPath is a foreign key on path
    // pointing here, and parentPath is an inverse key used when the join runs from the referenced
    // side.
    public <O extends Record> ProposalOutlineRequirement(Table<O> path, ForeignKey<O, ProposalOutlineRequirementRecord> childPath, InverseForeignKey<O, ProposalOutlineRequirementRecord> parentPath) {
        super(path, childPath, parentPath, PROPOSAL_OUTLINE_REQUIREMENT);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    @SuppressWarnings("hiding")
    public static class ProposalOutlineRequirementPath extends ProposalOutlineRequirement implements Path<ProposalOutlineRequirementRecord> {

        /**
         * Path variant returned by join accessors of other tables. It only overrides as, so
         * aliasing a path keeps the Path type.
         */
        private static final long serialVersionUID = 1L;
        public <O extends Record> ProposalOutlineRequirementPath(Table<O> path, ForeignKey<O, ProposalOutlineRequirementRecord> childPath, InverseForeignKey<O, ProposalOutlineRequirementRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Reached only through the as overrides, which pass this path instance as the aliased
         * table.
         */
        private ProposalOutlineRequirementPath(Name alias, Table<ProposalOutlineRequirementRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public ProposalOutlineRequirementPath as(String alias) {
            return new ProposalOutlineRequirementPath(DSL.name(alias), this);
        }

        @Override
        public ProposalOutlineRequirementPath as(Name alias) {
            return new ProposalOutlineRequirementPath(alias, this);
        }

        @Override
        public ProposalOutlineRequirementPath as(Table<?> alias) {
            // Only the other table's qualified name is used as the alias.
            return new ProposalOutlineRequirementPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // Aliased instances have no schema and are referred to by alias; the base table and
        // renamed copies report public.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Metadata only: three secondary indexes, whose names point at the outline, the outline
        // with status, and the source document; their exact columns live in the index constants.
        return Arrays.asList(Indexes.IDX_PROPOSAL_OUTLINE_REQUIREMENT_OUTLINE_ID, Indexes.IDX_PROPOSAL_OUTLINE_REQUIREMENT_OUTLINE_STATUS, Indexes.IDX_PROPOSAL_OUTLINE_REQUIREMENT_SOURCE_DOCUMENT_ID);
    }

    @Override
    public Identity<ProposalOutlineRequirementRecord, Integer> getIdentity() {
        // Narrows the inherited identity so callers get an Integer-typed id without casting. jOOQ
        // derives it from the id column, which is flagged as identity.
        return (Identity<ProposalOutlineRequirementRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<ProposalOutlineRequirementRecord> getPrimaryKey() {
        return Keys.PROPOSAL_OUTLINE_REQUIREMENT_PKEY;
    }

    @Override
    public List<UniqueKey<ProposalOutlineRequirementRecord>> getUniqueKeys() {
        // One unique key besides the primary key; its column list is defined by the key constant,
        // not here.
        return Arrays.asList(Keys.PROPOSAL_OUTLINE_REQUIREMENT_REF_UNIQUE);
    }

    @Override
    public List<ForeignKey<ProposalOutlineRequirementRecord, ?>> getReferences() {
        // Two outgoing foreign keys, towards nextgen_document and towards proposal_outline. The
        // accessors below build their paths from these same constants.
        return Arrays.asList(Keys.PROPOSAL_OUTLINE_REQUIREMENT__PROPOSAL_OUTLINE_REQUIREMENT_DOCUMENT_FKEY, Keys.PROPOSAL_OUTLINE_REQUIREMENT__PROPOSAL_OUTLINE_REQUIREMENT_OUTLINE_FKEY);
    }

    // Cache for nextgenDocument(), null until first requested.
    private transient NextgenDocument.NextgenDocumentPath _nextgenDocument;

    /**
     * Get the implicit join path to the <code>public.nextgen_document</code>
     * table.
     */
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        // Built with this instance as source, so the join starts from the caller's alias; later
        // calls return the cached object. The document column may be null, so not every
        // requirement has a row at the other end.
        if (_nextgenDocument == null)
            _nextgenDocument = new NextgenDocument.NextgenDocumentPath(this, Keys.PROPOSAL_OUTLINE_REQUIREMENT__PROPOSAL_OUTLINE_REQUIREMENT_DOCUMENT_FKEY, null);

        return _nextgenDocument;
    }

    private transient ProposalOutline.ProposalOutlinePath _proposalOutline;

    /**
     * Get the implicit join path to the <code>public.proposal_outline</code>
     * table.
     */
    public ProposalOutline.ProposalOutlinePath proposalOutline() {
        // Same lazy pattern towards the owning outline. proposal_outline_id is non-nullable, so
        // every row has a value to follow.
        if (_proposalOutline == null)
            _proposalOutline = new ProposalOutline.ProposalOutlinePath(this, Keys.PROPOSAL_OUTLINE_REQUIREMENT__PROPOSAL_OUTLINE_REQUIREMENT_OUTLINE_FKEY, null);

        return _proposalOutline;
    }

    // Cache for the to-many path into the junction table.
    private transient ProposalOutlineItemRequirement.ProposalOutlineItemRequirementPath _proposalOutlineItemRequirement;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_outline_item_requirement</code> table
     */
    public ProposalOutlineItemRequirement.ProposalOutlineItemRequirementPath proposalOutlineItemRequirement() {
        // Unlike the to-one paths, this one runs against a foreign key held by the other table.
        // childPath is null and parentPath is the inverse of the junction table's requirement key,
        // so one requirement can match many junction rows.
        if (_proposalOutlineItemRequirement == null)
            _proposalOutlineItemRequirement = new ProposalOutlineItemRequirement.ProposalOutlineItemRequirementPath(this, null, Keys.PROPOSAL_OUTLINE_ITEM_REQUIREMENT__PROPOSAL_OUTLINE_ITEM_REQUIREMENT_REQUIREMENT_FKEY.getInverseKey());

        return _proposalOutlineItemRequirement;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.proposal_outline_item</code> table
     */
    public ProposalOutlineItem.ProposalOutlineItemPath proposalOutlineItem() {
        // Two cached hops, first to the junction path held here and then to the item path held
        // inside it, so repeated calls return the same object. The resulting join runs from
        // requirement to junction row to outline item.
        return proposalOutlineItemRequirement().proposalOutlineItem();
    }

    @Override
    public ProposalOutlineRequirement as(String alias) {
        // The result wraps this instance, so its getSchema returns null.
        return new ProposalOutlineRequirement(DSL.name(alias), this);
    }

    @Override
    public ProposalOutlineRequirement as(Name alias) {
        return new ProposalOutlineRequirement(alias, this);
    }

    @Override
    public ProposalOutlineRequirement as(Table<?> alias) {
        return new ProposalOutlineRequirement(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineRequirement rename(String name) {
        // A null aliased argument gives a plain table under the new name that still reports the
        // public schema.
        return new ProposalOutlineRequirement(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineRequirement rename(Name name) {
        return new ProposalOutlineRequirement(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalOutlineRequirement rename(Table<?> name) {
        return new ProposalOutlineRequirement(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineRequirement where(Condition condition) {
        // The qualified name is kept; an aliased instance is wrapped so the filter applies under
        // its alias, and otherwise the result is unaliased. Parameters are not carried over.
        return new ProposalOutlineRequirement(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineRequirement where(Collection<? extends Condition> conditions) {
        // Joins every condition with AND into one before delegating to the single-condition form.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineRequirement where(Condition... conditions) {
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineRequirement where(Field<Boolean> condition) {
        // Turns a boolean column or expression into a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineRequirement where(SQL condition) {
        // Plain SQL: the text goes into the query unchanged, with no escaping.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineRequirement where(String condition) {
        // Raw SQL text, handled like the SQL overload.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineRequirement where(String condition, Object... binds) {
        // Each ? in the text is bound in order to the next element of binds.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalOutlineRequirement where(String condition, QueryPart... parts) {
        // Placeholders {0}, {1} and so on are replaced by the query part at that index.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineRequirement whereExists(Select<?> select) {
        // Keeps rows for which the subquery returns at least one row; it may reference this
        // table's columns.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalOutlineRequirement whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns nothing.
        return where(DSL.notExists(select));
    }
}
