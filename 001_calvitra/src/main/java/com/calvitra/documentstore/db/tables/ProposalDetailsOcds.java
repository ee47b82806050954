/*
 * Describes the public.proposal_details_ocds table to jOOQ, so that queries can name its columns,
 * primary key, index and link to public.proposal with checked Java types. Each column is an
 * instance TableField created against this, so every alias, rename or filtered copy builds its own
 * set of fields bound to that copy. A static reference instance serves plain use. The as() methods
 * wrap a table under a new name, the rename() methods make a separate table under another name,
 * and the where() family puts a filter on the current name. proposal() and the nested path subtype
 * carry the foreign key, so jOOQ can add the join to public.proposal itself.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.Proposal.ProposalPath;
import com.calvitra.documentstore.db.tables.records.ProposalDetailsOcdsRecord;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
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
 * Typed against ProposalDetailsOcdsRecord, so rows fetched through this table come back as that
 * record class. Columns whose Java type is String[] map to SQL arrays of text, and those typed
 * JSONB keep nested structures as raw JSONB values.
 */
public class ProposalDetailsOcds extends TableImpl<ProposalDetailsOcdsRecord> {

    /**
     * TableImpl is Serializable, and a fixed id keeps serialized table references readable across
     * builds of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.proposal_details_ocds</code>
     */
    public static final ProposalDetailsOcds PROPOSAL_DETAILS_OCDS = new ProposalDetailsOcds();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<ProposalDetailsOcdsRecord> getRecordType() {
        // jOOQ uses this class to create a record for each row it reads from this table, and to
        // type the records passed to inserts and updates.
        return ProposalDetailsOcdsRecord.class;
    }

    /**
     * <code>public.proposal_details_ocds.proposal_id</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, Integer> PROPOSAL_ID = createField(DSL.name("proposal_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * <code>public.proposal_details_ocds.external_id</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> EXTERNAL_ID = createField(DSL.name("external_id"), SQLDataType.VARCHAR(255), this, "");

    /**
     * <code>public.proposal_details_ocds.ocid</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> OCID = createField(DSL.name("ocid"), SQLDataType.VARCHAR(255), this, "");

    /**
     * <code>public.proposal_details_ocds.source_code</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> SOURCE_CODE = createField(DSL.name("source_code"), SQLDataType.VARCHAR(50), this, "");

    /**
     * <code>public.proposal_details_ocds.latest_release_id</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> LATEST_RELEASE_ID = createField(DSL.name("latest_release_id"), SQLDataType.VARCHAR(255), this, "");

    /**
     * <code>public.proposal_details_ocds.latest_release_date</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, OffsetDateTime> LATEST_RELEASE_DATE = createField(DSL.name("latest_release_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * <code>public.proposal_details_ocds.tender_reference</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> TENDER_REFERENCE = createField(DSL.name("tender_reference"), SQLDataType.VARCHAR(255), this, "");

    /**
     * <code>public.proposal_details_ocds.status</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> STATUS = createField(DSL.name("status"), SQLDataType.VARCHAR(100), this, "");

    /**
     * <code>public.proposal_details_ocds.published_date</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, OffsetDateTime> PUBLISHED_DATE = createField(DSL.name("published_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * <code>public.proposal_details_ocds.submission_deadline</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, OffsetDateTime> SUBMISSION_DEADLINE = createField(DSL.name("submission_deadline"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * <code>public.proposal_details_ocds.enquiry_deadline</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, OffsetDateTime> ENQUIRY_DEADLINE = createField(DSL.name("enquiry_deadline"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * <code>public.proposal_details_ocds.procurement_category</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> PROCUREMENT_CATEGORY = createField(DSL.name("procurement_category"), SQLDataType.VARCHAR(100), this, "");

    /**
     * <code>public.proposal_details_ocds.procedure_type</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> PROCEDURE_TYPE = createField(DSL.name("procedure_type"), SQLDataType.VARCHAR(255), this, "");

    /**
     * <code>public.proposal_details_ocds.procurement_method</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> PROCUREMENT_METHOD = createField(DSL.name("procurement_method"), SQLDataType.VARCHAR(100), this, "");

    /**
     * <code>public.proposal_details_ocds.legal_basis</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> LEGAL_BASIS = createField(DSL.name("legal_basis"), SQLDataType.VARCHAR(255), this, "");

    /**
     * <code>public.proposal_details_ocds.above_threshold</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, Boolean> ABOVE_THRESHOLD = createField(DSL.name("above_threshold"), SQLDataType.BOOLEAN, this, "");

    /**
     * <code>public.proposal_details_ocds.framework_agreement</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, Boolean> FRAMEWORK_AGREEMENT = createField(DSL.name("framework_agreement"), SQLDataType.BOOLEAN, this, "");

    /**
     * <code>public.proposal_details_ocds.estimated_value</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, BigDecimal> ESTIMATED_VALUE = createField(DSL.name("estimated_value"), SQLDataType.NUMERIC(18, 2), this, "");

    /**
     * <code>public.proposal_details_ocds.currency</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> CURRENCY = createField(DSL.name("currency"), SQLDataType.VARCHAR(10), this, "");

    /**
     * <code>public.proposal_details_ocds.classification_scheme</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> CLASSIFICATION_SCHEME = createField(DSL.name("classification_scheme"), SQLDataType.VARCHAR(100), this, "");

    /**
     * <code>public.proposal_details_ocds.classification_id</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> CLASSIFICATION_ID = createField(DSL.name("classification_id"), SQLDataType.VARCHAR(100), this, "");

    /**
     * <code>public.proposal_details_ocds.classification_description</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> CLASSIFICATION_DESCRIPTION = createField(DSL.name("classification_description"), SQLDataType.CLOB, this, "");

    /**
     * <code>public.proposal_details_ocds.classification_uri</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> CLASSIFICATION_URI = createField(DSL.name("classification_uri"), SQLDataType.CLOB, this, "");

    /**
     * <code>public.proposal_details_ocds.cpv_code</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> CPV_CODE = createField(DSL.name("cpv_code"), SQLDataType.VARCHAR(50), this, "");

    /**
     * <code>public.proposal_details_ocds.cpv_description</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> CPV_DESCRIPTION = createField(DSL.name("cpv_description"), SQLDataType.CLOB, this, "");

    /**
     * <code>public.proposal_details_ocds.additional_cpv_codes</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String[]> ADDITIONAL_CPV_CODES = createField(DSL.name("additional_cpv_codes"), SQLDataType.CLOB.array(), this, "");

    /**
     * <code>public.proposal_details_ocds.buyer_name</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> BUYER_NAME = createField(DSL.name("buyer_name"), SQLDataType.VARCHAR(500), this, "");

    /**
     * <code>public.proposal_details_ocds.buyer_id</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> BUYER_ID = createField(DSL.name("buyer_id"), SQLDataType.VARCHAR(255), this, "");

    /**
     * <code>public.proposal_details_ocds.buyer_street_address</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> BUYER_STREET_ADDRESS = createField(DSL.name("buyer_street_address"), SQLDataType.VARCHAR(500), this, "");

    /**
     * <code>public.proposal_details_ocds.buyer_locality</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> BUYER_LOCALITY = createField(DSL.name("buyer_locality"), SQLDataType.VARCHAR(255), this, "");

    /**
     * <code>public.proposal_details_ocds.buyer_postal_code</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> BUYER_POSTAL_CODE = createField(DSL.name("buyer_postal_code"), SQLDataType.VARCHAR(50), this, "");

    /**
     * <code>public.proposal_details_ocds.buyer_region</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> BUYER_REGION = createField(DSL.name("buyer_region"), SQLDataType.VARCHAR(100), this, "");

    /**
     * <code>public.proposal_details_ocds.buyer_country</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> BUYER_COUNTRY = createField(DSL.name("buyer_country"), SQLDataType.VARCHAR(100), this, "");

    /**
     * <code>public.proposal_details_ocds.buyer_type</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> BUYER_TYPE = createField(DSL.name("buyer_type"), SQLDataType.CLOB, this, "");

    /**
     * <code>public.proposal_details_ocds.buyer_website</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> BUYER_WEBSITE = createField(DSL.name("buyer_website"), SQLDataType.CLOB, this, "");

    /**
     * <code>public.proposal_details_ocds.contact_name</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> CONTACT_NAME = createField(DSL.name("contact_name"), SQLDataType.VARCHAR(255), this, "");

    /**
     * <code>public.proposal_details_ocds.contact_email</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> CONTACT_EMAIL = createField(DSL.name("contact_email"), SQLDataType.VARCHAR(255), this, "");

    /**
     * <code>public.proposal_details_ocds.contact_telephone</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> CONTACT_TELEPHONE = createField(DSL.name("contact_telephone"), SQLDataType.VARCHAR(100), this, "");

    /**
     * <code>public.proposal_details_ocds.delivery_region</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String[]> DELIVERY_REGION = createField(DSL.name("delivery_region"), SQLDataType.CLOB.array(), this, "");

    /**
     * <code>public.proposal_details_ocds.delivery_country</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String[]> DELIVERY_COUNTRY = createField(DSL.name("delivery_country"), SQLDataType.CLOB.array(), this, "");

    /**
     * <code>public.proposal_details_ocds.delivery_location_description</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String[]> DELIVERY_LOCATION_DESCRIPTION = createField(DSL.name("delivery_location_description"), SQLDataType.CLOB.array(), this, "");

    /**
     * <code>public.proposal_details_ocds.number_of_lots</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, Integer> NUMBER_OF_LOTS = createField(DSL.name("number_of_lots"), SQLDataType.INTEGER, this, "");

    /**
     * <code>public.proposal_details_ocds.award_date</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, LocalDate> AWARD_DATE = createField(DSL.name("award_date"), SQLDataType.LOCALDATE, this, "");

    /**
     * <code>public.proposal_details_ocds.supplier_name</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String[]> SUPPLIER_NAME = createField(DSL.name("supplier_name"), SQLDataType.CLOB.array(), this, "");

    /**
     * <code>public.proposal_details_ocds.supplier_id</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String[]> SUPPLIER_ID = createField(DSL.name("supplier_id"), SQLDataType.CLOB.array(), this, "");

    /**
     * <code>public.proposal_details_ocds.active</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, Boolean> ACTIVE = createField(DSL.name("active"), SQLDataType.BOOLEAN, this, "");

    /**
     * <code>public.proposal_details_ocds.link</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> LINK = createField(DSL.name("link"), SQLDataType.CLOB, this, "");

    /**
     * <code>public.proposal_details_ocds.created_date</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, OffsetDateTime> CREATED_DATE = createField(DSL.name("created_date"), SQLDataType.TIMESTAMPWITHTIMEZONE(6), this, "");

    /**
     * <code>public.proposal_details_ocds.documents</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, JSONB> DOCUMENTS = createField(DSL.name("documents"), SQLDataType.JSONB, this, "");

    /**
     * <code>public.proposal_details_ocds.contracts</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, JSONB> CONTRACTS = createField(DSL.name("contracts"), SQLDataType.JSONB, this, "");

    /**
     * <code>public.proposal_details_ocds.lots</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, JSONB> LOTS = createField(DSL.name("lots"), SQLDataType.JSONB, this, "");

    /**
     * <code>public.proposal_details_ocds.related_processes</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, JSONB> RELATED_PROCESSES = createField(DSL.name("related_processes"), SQLDataType.JSONB, this, "");

    /**
     * <code>public.proposal_details_ocds.planning</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, JSONB> PLANNING = createField(DSL.name("planning"), SQLDataType.JSONB, this, "");

    /**
     * <code>public.proposal_details_ocds.awards</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, JSONB> AWARDS = createField(DSL.name("awards"), SQLDataType.JSONB, this, "");

    /**
     * <code>public.proposal_details_ocds.tender</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, JSONB> TENDER = createField(DSL.name("tender"), SQLDataType.JSONB, this, "");

    /**
     * <code>public.proposal_details_ocds.parties</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, JSONB> PARTIES = createField(DSL.name("parties"), SQLDataType.JSONB, this, "");

    /**
     * <code>public.proposal_details_ocds.all_tender_references</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String[]> ALL_TENDER_REFERENCES = createField(DSL.name("all_tender_references"), SQLDataType.CLOB.array(), this, "");

    /**
     * <code>public.proposal_details_ocds.all_notice_types</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String[]> ALL_NOTICE_TYPES = createField(DSL.name("all_notice_types"), SQLDataType.CLOB.array(), this, "");

    /**
     * <code>public.proposal_details_ocds.all_notice_type_descriptions</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String[]> ALL_NOTICE_TYPE_DESCRIPTIONS = createField(DSL.name("all_notice_type_descriptions"), SQLDataType.CLOB.array(), this, "");

    /**
     * <code>public.proposal_details_ocds.notice_type</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> NOTICE_TYPE = createField(DSL.name("notice_type"), SQLDataType.VARCHAR(100), this, "");

    /**
     * <code>public.proposal_details_ocds.notice_type_description</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> NOTICE_TYPE_DESCRIPTION = createField(DSL.name("notice_type_description"), SQLDataType.CLOB, this, "");

    /**
     * <code>public.proposal_details_ocds.procurement_stage</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String> PROCUREMENT_STAGE = createField(DSL.name("procurement_stage"), SQLDataType.VARCHAR(50), this, "");

    /**
     * <code>public.proposal_details_ocds.suitability</code>.
     */
    public final TableField<ProposalDetailsOcdsRecord, String[]> SUITABILITY = createField(DSL.name("suitability"), SQLDataType.CLOB.array(), this, "");

    /**
     * Caches the join path built by proposal() so repeated calls return one object. It is
     * transient, so after deserialization it is null again and proposal() rebuilds it on the next
     * call.
     */
    private transient ProposalPath _proposal;

    /**
     * Shortcut for an alias or plain name with no parameters and no filter. It passes a null Field
     * array so the call resolves to the four-argument constructor below.
     */
    private ProposalDetailsOcds(Name alias, Table<ProposalDetailsOcdsRecord> aliased) {
        // The cast on null is needed because a bare null cannot pick between the overloaded
        // constructors.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    /**
     * Every non-path constructor ends here. A null aliased table means a real table with this
     * name. A non-null one means alias renders as a new name for that table. A non-null where
     * turns the reference into an inline derived table filtered by that condition.
     */
    private ProposalDetailsOcds(Name alias, Table<ProposalDetailsOcdsRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null here; getSchema() supplies PUBLIC for unaliased copies
        // instead. The comment is empty, and TableOptions.table() marks this as an ordinary table
        // rather than a view or function.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.proposal_details_ocds</code> table reference
     */
    public ProposalDetailsOcds(String alias) {
        // Aliases the static reference instance, so new ProposalDetailsOcds("d") renders as
        // proposal_details_ocds as d. Its fields qualify as d.proposal_id and so on.
        this(DSL.name(alias), PROPOSAL_DETAILS_OCDS);
    }

    /**
     * Create an aliased <code>public.proposal_details_ocds</code> table reference
     */
    public ProposalDetailsOcds(Name alias) {
        // Same as the String form, but takes a ready Name, which may be quoted or qualified.
        this(alias, PROPOSAL_DETAILS_OCDS);
    }

    /**
     * Create a <code>public.proposal_details_ocds</code> table reference
     */
    public ProposalDetailsOcds() {
        // Builds the plain, unaliased table. The static PROPOSAL_DETAILS_OCDS is made this way
        // during class initialization, before the alias constructors can refer to it.
        this(DSL.name("proposal_details_ocds"), null);
    }

    /**
     * Used when this table is reached by navigating from another table along a key. childPath is
     * the foreign key held by the other table that points here, and parentPath is the inverse
     * link. jOOQ uses the path to add the join by itself.
     */
    public <O extends Record> ProposalDetailsOcds(Table<O> path, ForeignKey<O, ProposalDetailsOcdsRecord> childPath, InverseForeignKey<O, ProposalDetailsOcdsRecord> parentPath) {
        // PROPOSAL_DETAILS_OCDS is passed as the table this path stands for, so the path's columns
        // match those of the reference instance.
        super(path, childPath, parentPath, PROPOSAL_DETAILS_OCDS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class ProposalDetailsOcdsPath extends ProposalDetailsOcds implements Path<ProposalDetailsOcdsRecord> {

        /**
         * Same fixed serialization id as the outer class, for the same reason.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Entry point jOOQ uses to build navigation paths into this table from tables that
         * reference it. It only forwards to the outer path constructor.
         */
        public <O extends Record> ProposalDetailsOcdsPath(Table<O> path, ForeignKey<O, ProposalDetailsOcdsRecord> childPath, InverseForeignKey<O, ProposalDetailsOcdsRecord> parentPath) {
            // Delegates to the outer path constructor, which records the origin table and both key
            // directions.
            super(path, childPath, parentPath);
        }

        /**
         * Only reached from the as() overrides below, so aliasing a path keeps its path type.
         */
        private ProposalDetailsOcdsPath(Name alias, Table<ProposalDetailsOcdsRecord> aliased) {
            // Goes through the outer private alias constructor, so the result has no parameters
            // and no filter.
            super(alias, aliased);
        }

        /**
         * Overridden so that aliasing a path still returns a Path. Otherwise it would fall back to
         * the outer as() and lose the path-join behaviour.
         */
        @Override
        public ProposalDetailsOcdsPath as(String alias) {
            // The current path becomes the aliased table, so p.as("x") renders the path's table
            // under the name x.
            return new ProposalDetailsOcdsPath(DSL.name(alias), this);
        }

        /**
         * Name form of the alias; it wraps this path the same way as the String form.
         */
        @Override
        public ProposalDetailsOcdsPath as(Name alias) {
            // Wraps this path under the given Name, keeping the path type for further navigation.
            return new ProposalDetailsOcdsPath(alias, this);
        }

        /**
         * Takes its alias from another table reference: that table's full qualified name becomes
         * the new alias name.
         */
        @Override
        public ProposalDetailsOcdsPath as(Table<?> alias) {
            // getQualifiedName() may include a schema part, and all of it is used as the alias
            // name.
            return new ProposalDetailsOcdsPath(alias.getQualifiedName(), this);
        }
    }

    /**
     * Decides whether rendered SQL prefixes this table with the public schema.
     */
    @Override
    public Schema getSchema() {
        // An alias is referred to by its alias name alone, so it reports no schema. The real table
        // reports PUBLIC, so it renders as public.proposal_details_ocds.
        return aliased() ? null : Public.PUBLIC;
    }

    /**
     * Lets jOOQ know the table's indexes, for example when it creates DDL from these definitions.
     */
    @Override
    public List<Index> getIndexes() {
        // Lists exactly one index, defined in the shared Indexes holder. A new index on the table
        // has to be added here to be visible through this class.
        return Arrays.asList(Indexes.IDX_PROP_DETAILS_OCDS_DEADLINE);
    }

    /**
     * jOOQ reads this key to find a row's identity, for example when a record is stored or
     * refreshed.
     */
    @Override
    public UniqueKey<ProposalDetailsOcdsRecord> getPrimaryKey() {
        // The key definition lives in the shared Keys holder, so this table and any code reading
        // Keys use the same object.
        return Keys.PROPOSAL_DETAILS_OCDS_PKEY;
    }

    /**
     * Lists the foreign keys this table holds to other tables. jOOQ uses it for implicit joins and
     * relationship navigation.
     */
    @Override
    public List<ForeignKey<ProposalDetailsOcdsRecord, ?>> getReferences() {
        // A single reference, the proposal_id foreign key. It is the same key that proposal() uses
        // to build its join path.
        return Arrays.asList(Keys.PROPOSAL_DETAILS_OCDS__PROPOSAL_DETAILS_OCDS_PROPOSAL_ID_FKEY);
    }

    /**
     * Get the implicit join path to the <code>public.proposal</code> table.
     */
    public ProposalPath proposal() {
        // Builds the path to public.proposal lazily on first use and keeps it in _proposal, so
        // later calls on the same instance reuse it. The third argument is null because this side
        // holds the foreign key and has no inverse link.
        if (_proposal == null)
            _proposal = new ProposalPath(this, Keys.PROPOSAL_DETAILS_OCDS__PROPOSAL_DETAILS_OCDS_PROPOSAL_ID_FKEY, null);

        // Returns the cached path. Each alias or copy of this table has its own field, so paths
        // from different aliases stay separate.
        return _proposal;
    }

    /**
     * Returns a renamed reference to this same table. Wrapping this rather than the static
     * instance means an alias of a filtered or aliased copy still refers to that copy.
     */
    @Override
    public ProposalDetailsOcds as(String alias) {
        // For example, t.as("d") yields a table that renders as d, and its fields are rebuilt as
        // d.status and so on.
        return new ProposalDetailsOcds(DSL.name(alias), this);
    }

    /**
     * Name-based alias; behaves like the String form but takes a prepared Name.
     */
    @Override
    public ProposalDetailsOcds as(Name alias) {
        // Wraps this table under the given Name with no parameters and no filter.
        return new ProposalDetailsOcds(alias, this);
    }

    /**
     * Uses another table reference only for its name: its qualified name becomes this table's
     * alias.
     */
    @Override
    public ProposalDetailsOcds as(Table<?> alias) {
        // Only the other table's name is taken; its columns and type play no part in the result.
        return new ProposalDetailsOcds(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalDetailsOcds rename(String name) {
        // Unlike as(), a null aliased table makes this a new real table named name with the same
        // columns, not an alias of proposal_details_ocds. Any where() filter on this instance is
        // dropped.
        return new ProposalDetailsOcds(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalDetailsOcds rename(Name name) {
        // Name form of rename. The result stands alone and is not tied to this table's current
        // alias or filter.
        return new ProposalDetailsOcds(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public ProposalDetailsOcds rename(Table<?> name) {
        // Takes the new table name from another table reference's qualified name, again with no
        // link back to this table.
        return new ProposalDetailsOcds(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsOcds where(Condition condition) {
        // Keeps the current name. An aliased copy is wrapped so the filter applies to that alias,
        // while an unaliased one passes null and stays the real table. The condition replaces any
        // earlier where() filter on this instance rather than being added to it.
        return new ProposalDetailsOcds(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsOcds where(Collection<? extends Condition> conditions) {
        // Joins the collection with AND into one condition and hands it to the single-condition
        // form. For example, [a, b] becomes a and b.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsOcds where(Condition... conditions) {
        // Varargs form: the conditions are joined with AND the same way as the collection form,
        // then passed on.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsOcds where(Field<Boolean> condition) {
        // Turns a boolean-valued column or expression into a condition, such as the active column,
        // so t.where(t.ACTIVE) keeps the rows whose active value is true.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDetailsOcds where(SQL condition) {
        // Plain SQL: the SQL template is inserted into the statement as written. jOOQ does not
        // check it against this table's columns.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDetailsOcds where(String condition) {
        // The string is pasted into the generated SQL as is. Values should go through the binds
        // overload below rather than being joined into the text.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDetailsOcds where(String condition, Object... binds) {
        // Each ? in the string is replaced by a bind variable taken in order from binds. For
        // example, where("status = ?", "open") sends open as a parameter.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public ProposalDetailsOcds where(String condition, QueryPart... parts) {
        // Each {0}, {1} placeholder in the string is replaced by the rendered query part at that
        // index, such as a field or a nested expression.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsOcds whereExists(Select<?> select) {
        // Keeps only the rows for which the subquery returns at least one row. The subquery is
        // usually correlated with this table's fields.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public ProposalDetailsOcds whereNotExists(Select<?> select) {
        // The opposite of whereExists: keeps only the rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
