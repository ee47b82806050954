/*
 * Describes the public.workspace_users table to jOOQ so that queries can be typed against it. It
 * has three non-null columns, user_name (VARCHAR 160), workspace_id and an identity id, along with
 * its key and index metadata. Lazily built path objects let a query join implicitly to the users
 * and workspaces rows this table points at, and to the many tables whose rows point back at a
 * workspace user. Every alias, rename or where call returns a new immutable table object rather
 * than changing the shared WORKSPACE_USERS instance.
 */
package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Indexes;
import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.WorkspaceUsersRecord;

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
 * The column fields below pass this to createField from instance initializers while the object is
 * still being built, which is the escape that "this-escape" silences.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class WorkspaceUsers extends TableImpl<WorkspaceUsersRecord> {

    // Fixed so the serialized form of a table reference stays readable, given that the cached path
    // fields are transient and excluded from it.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.workspace_users</code>
     */
    public static final WorkspaceUsers WORKSPACE_USERS = new WorkspaceUsers();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<WorkspaceUsersRecord> getRecordType() {
        // Tells jOOQ which record class to create when rows of this table are fetched, so results
        // come back typed as WorkspaceUsersRecord.
        return WorkspaceUsersRecord.class;
    }

    /**
     * The column <code>public.workspace_users.user_name</code>.
     */
    public final TableField<WorkspaceUsersRecord, String> USER_NAME = createField(DSL.name("user_name"), SQLDataType.VARCHAR(160).nullable(false), this, "");

    /**
     * The column <code>public.workspace_users.workspace_id</code>.
     */
    public final TableField<WorkspaceUsersRecord, Integer> WORKSPACE_ID = createField(DSL.name("workspace_id"), SQLDataType.INTEGER.nullable(false), this, "");

    /**
     * The column <code>public.workspace_users.id</code>.
     */
    public final TableField<WorkspaceUsersRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    // Cached path to users. Like every path field here it is transient, so after deserialization
    // it starts out null and is rebuilt by its accessor on first use.
    private transient Users.UsersPath _users;

    /**
     * Get the implicit join path to the <code>public.users</code> table.
     */
    public Users.UsersPath users() {
        // A to-one path is built with the forward key as childPath and no parentPath, because this
        // table holds the foreign key and each workspace user row matches at most one users row.
        if (_users == null)
            _users = new Users.UsersPath(this, Keys.WORKSPACE_USERS__USER_FK, null);

        return _users;
    }

    // Cached to-one path to workspaces, reset on deserialization like the other transient path
    // fields.
    private transient Workspaces.WorkspacesPath _workspaces;

    /**
     * Get the implicit join path to the <code>public.workspaces</code> table.
     */
    public Workspaces.WorkspacesPath workspaces() {
        // Uses the second outgoing key listed in getReferences, joining on workspace_id.
        if (_workspaces == null)
            _workspaces = new Workspaces.WorkspacesPath(this, Keys.WORKSPACE_USERS__WORKSPACE_USERS_WORKSPACE_FKEY, null);

        return _workspaces;
    }

    // Cached to-many path to collection; it stays null until collection() is first called.
    private transient Collection.CollectionPath _collection;

    /**
     * Get the implicit to-many join path to the
     * <code>public.collection</code> table
     */
    public Collection.CollectionPath collection() {
        // A to-many path is the mirror of users(): childPath is null and parentPath is the inverse
        // of the collection table's foreign key, so one workspace user row can match many
        // collection rows.
        if (_collection == null)
            _collection = new Collection.CollectionPath(this, null, Keys.COLLECTION__COLLECTION_OWNER_USER_FK.getInverseKey());

        return _collection;
    }

    // collection_share refers to this table through two separate keys, so each key gets its own
    // cached path and they are never shared.
    private transient CollectionShare.CollectionSharePath _collectionShareSharedByWorkspaceUserIdFkey;

    /**
     * Get the implicit to-many join path to the
     * <code>public.collection_share</code> table
     */
    public CollectionShare.CollectionSharePath collectionShareSharedByWorkspaceUserIdFkey() {
        // Joins on the shared-by key only. Rows where this user is the recipient come through
        // collectionShareSharedWithWorkspaceUserIdFkey() instead.
        if (_collectionShareSharedByWorkspaceUserIdFkey == null)
            _collectionShareSharedByWorkspaceUserIdFkey = new CollectionShare.CollectionSharePath(this, null, Keys.COLLECTION_SHARE__COLLECTION_SHARE_SHARED_BY_WORKSPACE_USER_ID_FKEY.getInverseKey());

        return _collectionShareSharedByWorkspaceUserIdFkey;
    }

    private transient CollectionShare.CollectionSharePath _collectionShareSharedWithWorkspaceUserIdFkey;

    /**
     * Get the implicit to-many join path to the
     * <code>public.collection_share</code> table
     */
    public CollectionShare.CollectionSharePath collectionShareSharedWithWorkspaceUserIdFkey() {
        // Same target table as the previous path, but the inverse of the shared-with key. Choosing
        // the wrong one of the pair silently matches the other role.
        if (_collectionShareSharedWithWorkspaceUserIdFkey == null)
            _collectionShareSharedWithWorkspaceUserIdFkey = new CollectionShare.CollectionSharePath(this, null, Keys.COLLECTION_SHARE__COLLECTION_SHARE_SHARED_WITH_WORKSPACE_USER_ID_FKEY.getInverseKey());

        return _collectionShareSharedWithWorkspaceUserIdFkey;
    }

    private transient EntityAssignment.EntityAssignmentPath _entityAssignmentAssignedByFkey;

    /**
     * Get the implicit to-many join path to the
     * <code>public.entity_assignment</code> table
     */
    public EntityAssignment.EntityAssignmentPath entityAssignmentAssignedByFkey() {
        // entity_assignment also has two keys to this table. This path follows the assigned-by
        // key, so it yields the assignments this user made.
        if (_entityAssignmentAssignedByFkey == null)
            _entityAssignmentAssignedByFkey = new EntityAssignment.EntityAssignmentPath(this, null, Keys.ENTITY_ASSIGNMENT__ENTITY_ASSIGNMENT_ASSIGNED_BY_FKEY.getInverseKey());

        return _entityAssignmentAssignedByFkey;
    }

    private transient EntityAssignment.EntityAssignmentPath _entityAssignmentUserFkey;

    /**
     * Get the implicit to-many join path to the
     * <code>public.entity_assignment</code> table
     */
    public EntityAssignment.EntityAssignmentPath entityAssignmentUserFkey() {
        // Follows entity_assignment's user key, so it yields the assignments held by this user
        // rather than those this user made.
        if (_entityAssignmentUserFkey == null)
            _entityAssignmentUserFkey = new EntityAssignment.EntityAssignmentPath(this, null, Keys.ENTITY_ASSIGNMENT__ENTITY_ASSIGNMENT_USER_FKEY.getInverseKey());

        return _entityAssignmentUserFkey;
    }

    private transient ContractOwners.ContractOwnersPath _fkContractOwnersAssignedBy;

    /**
     * Get the implicit to-many join path to the
     * <code>public.contract_owners</code> table
     */
    public ContractOwners.ContractOwnersPath fkContractOwnersAssignedBy() {
        // Assigned-by side of contract_owners. contract() does not use this path; it goes through
        // fkContractOwnersUser().
        if (_fkContractOwnersAssignedBy == null)
            _fkContractOwnersAssignedBy = new ContractOwners.ContractOwnersPath(this, null, Keys.CONTRACT_OWNERS__FK_CONTRACT_OWNERS_ASSIGNED_BY.getInverseKey());

        return _fkContractOwnersAssignedBy;
    }

    private transient ContractOwners.ContractOwnersPath _fkContractOwnersUser;

    /**
     * Get the implicit to-many join path to the
     * <code>public.contract_owners</code> table
     */
    public ContractOwners.ContractOwnersPath fkContractOwnersUser() {
        // User side of contract_owners, and the first hop of contract().
        if (_fkContractOwnersUser == null)
            _fkContractOwnersUser = new ContractOwners.ContractOwnersPath(this, null, Keys.CONTRACT_OWNERS__FK_CONTRACT_OWNERS_USER.getInverseKey());

        return _fkContractOwnersUser;
    }

    private transient MiscAnalysisOwners.MiscAnalysisOwnersPath _fkMiscOwnersAssignedBy;

    /**
     * Get the implicit to-many join path to the
     * <code>public.misc_analysis_owners</code> table
     */
    public MiscAnalysisOwners.MiscAnalysisOwnersPath fkMiscOwnersAssignedBy() {
        // Assigned-by side of misc_analysis_owners.
        if (_fkMiscOwnersAssignedBy == null)
            _fkMiscOwnersAssignedBy = new MiscAnalysisOwners.MiscAnalysisOwnersPath(this, null, Keys.MISC_ANALYSIS_OWNERS__FK_MISC_OWNERS_ASSIGNED_BY.getInverseKey());

        return _fkMiscOwnersAssignedBy;
    }

    private transient MiscAnalysisOwners.MiscAnalysisOwnersPath _fkMiscOwnersUser;

    /**
     * Get the implicit to-many join path to the
     * <code>public.misc_analysis_owners</code> table
     */
    public MiscAnalysisOwners.MiscAnalysisOwnersPath fkMiscOwnersUser() {
        // User side of misc_analysis_owners, reused by miscAnalysis().
        if (_fkMiscOwnersUser == null)
            _fkMiscOwnersUser = new MiscAnalysisOwners.MiscAnalysisOwnersPath(this, null, Keys.MISC_ANALYSIS_OWNERS__FK_MISC_OWNERS_USER.getInverseKey());

        return _fkMiscOwnersUser;
    }

    private transient OpportunityOwners.OpportunityOwnersPath _fkOppOwnersAssignedBy;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_owners</code> table
     */
    public OpportunityOwners.OpportunityOwnersPath fkOppOwnersAssignedBy() {
        // Assigned-by side of opportunity_owners.
        if (_fkOppOwnersAssignedBy == null)
            _fkOppOwnersAssignedBy = new OpportunityOwners.OpportunityOwnersPath(this, null, Keys.OPPORTUNITY_OWNERS__FK_OPP_OWNERS_ASSIGNED_BY.getInverseKey());

        return _fkOppOwnersAssignedBy;
    }

    private transient OpportunityOwners.OpportunityOwnersPath _fkOppOwnersUser;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_owners</code> table
     */
    public OpportunityOwners.OpportunityOwnersPath fkOppOwnersUser() {
        // User side of opportunity_owners, reused by opportunity().
        if (_fkOppOwnersUser == null)
            _fkOppOwnersUser = new OpportunityOwners.OpportunityOwnersPath(this, null, Keys.OPPORTUNITY_OWNERS__FK_OPP_OWNERS_USER.getInverseKey());

        return _fkOppOwnersUser;
    }

    private transient ProposalOutlineItemOwners.ProposalOutlineItemOwnersPath _fkPoiOwnersAssignedBy;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_outline_item_owners</code> table
     */
    public ProposalOutlineItemOwners.ProposalOutlineItemOwnersPath fkPoiOwnersAssignedBy() {
        // Assigned-by side of proposal_outline_item_owners.
        if (_fkPoiOwnersAssignedBy == null)
            _fkPoiOwnersAssignedBy = new ProposalOutlineItemOwners.ProposalOutlineItemOwnersPath(this, null, Keys.PROPOSAL_OUTLINE_ITEM_OWNERS__FK_POI_OWNERS_ASSIGNED_BY.getInverseKey());

        return _fkPoiOwnersAssignedBy;
    }

    private transient ProposalOutlineItemOwners.ProposalOutlineItemOwnersPath _fkPoiOwnersUser;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_outline_item_owners</code> table
     */
    public ProposalOutlineItemOwners.ProposalOutlineItemOwnersPath fkPoiOwnersUser() {
        // User side of proposal_outline_item_owners, reused by proposalOutlineItem().
        if (_fkPoiOwnersUser == null)
            _fkPoiOwnersUser = new ProposalOutlineItemOwners.ProposalOutlineItemOwnersPath(this, null, Keys.PROPOSAL_OUTLINE_ITEM_OWNERS__FK_POI_OWNERS_USER.getInverseKey());

        return _fkPoiOwnersUser;
    }

    private transient ProposalOwners.ProposalOwnersPath _fkPropOwnersAssignedBy;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_owners</code> table
     */
    public ProposalOwners.ProposalOwnersPath fkPropOwnersAssignedBy() {
        // Assigned-by side of proposal_owners.
        if (_fkPropOwnersAssignedBy == null)
            _fkPropOwnersAssignedBy = new ProposalOwners.ProposalOwnersPath(this, null, Keys.PROPOSAL_OWNERS__FK_PROP_OWNERS_ASSIGNED_BY.getInverseKey());

        return _fkPropOwnersAssignedBy;
    }

    private transient ProposalOwners.ProposalOwnersPath _fkPropOwnersUser;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_owners</code> table
     */
    public ProposalOwners.ProposalOwnersPath fkPropOwnersUser() {
        // User side of proposal_owners, reused by proposal().
        if (_fkPropOwnersUser == null)
            _fkPropOwnersUser = new ProposalOwners.ProposalOwnersPath(this, null, Keys.PROPOSAL_OWNERS__FK_PROP_OWNERS_USER.getInverseKey());

        return _fkPropOwnersUser;
    }

    private transient Notification.NotificationPath _notificationActorFkey;

    /**
     * Get the implicit to-many join path to the
     * <code>public.notification</code> table
     */
    public Notification.NotificationPath notificationActorFkey() {
        // notification refers to this table twice. This path follows the actor key.
        if (_notificationActorFkey == null)
            _notificationActorFkey = new Notification.NotificationPath(this, null, Keys.NOTIFICATION__NOTIFICATION_ACTOR_FKEY.getInverseKey());

        return _notificationActorFkey;
    }

    private transient Notification.NotificationPath _notificationRecipientFkey;

    /**
     * Get the implicit to-many join path to the
     * <code>public.notification</code> table
     */
    public Notification.NotificationPath notificationRecipientFkey() {
        // Follows the recipient key of notification, the counterpart of notificationActorFkey().
        if (_notificationRecipientFkey == null)
            _notificationRecipientFkey = new Notification.NotificationPath(this, null, Keys.NOTIFICATION__NOTIFICATION_RECIPIENT_FKEY.getInverseKey());

        return _notificationRecipientFkey;
    }

    private transient NotificationSettings.NotificationSettingsPath _notificationSettings;

    /**
     * Get the implicit to-many join path to the
     * <code>public.notification_settings</code> table
     */
    public NotificationSettings.NotificationSettingsPath notificationSettings() {
        // The only key from notification_settings shown here is its updated-by key, so this path
        // matches the settings rows this user last updated.
        if (_notificationSettings == null)
            _notificationSettings = new NotificationSettings.NotificationSettingsPath(this, null, Keys.NOTIFICATION_SETTINGS__NOTIFICATION_SETTINGS_UPDATED_BY_FKEY.getInverseKey());

        return _notificationSettings;
    }

    private transient OutlineDocumentAssignment.OutlineDocumentAssignmentPath _outlineDocumentAssignmentAssignedByFkey;

    /**
     * Get the implicit to-many join path to the
     * <code>public.outline_document_assignment</code> table
     */
    public OutlineDocumentAssignment.OutlineDocumentAssignmentPath outlineDocumentAssignmentAssignedByFkey() {
        // Assigned-by side of outline_document_assignment.
        if (_outlineDocumentAssignmentAssignedByFkey == null)
            _outlineDocumentAssignmentAssignedByFkey = new OutlineDocumentAssignment.OutlineDocumentAssignmentPath(this, null, Keys.OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_ASSIGNED_BY_FKEY.getInverseKey());

        return _outlineDocumentAssignmentAssignedByFkey;
    }

    private transient OutlineDocumentAssignment.OutlineDocumentAssignmentPath _outlineDocumentAssignmentUserFkey;

    /**
     * Get the implicit to-many join path to the
     * <code>public.outline_document_assignment</code> table
     */
    public OutlineDocumentAssignment.OutlineDocumentAssignmentPath outlineDocumentAssignmentUserFkey() {
        // User side of outline_document_assignment, reused by nextgenDocument().
        if (_outlineDocumentAssignmentUserFkey == null)
            _outlineDocumentAssignmentUserFkey = new OutlineDocumentAssignment.OutlineDocumentAssignmentPath(this, null, Keys.OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_USER_FKEY.getInverseKey());

        return _outlineDocumentAssignmentUserFkey;
    }

    private transient PromptCategoryShares.PromptCategorySharesPath _promptCategorySharesCreatedByUserFk;

    /**
     * Get the implicit to-many join path to the
     * <code>public.prompt_category_shares</code> table
     */
    public PromptCategoryShares.PromptCategorySharesPath promptCategorySharesCreatedByUserFk() {
        // Follows the created-by key of prompt_category_shares.
        if (_promptCategorySharesCreatedByUserFk == null)
            _promptCategorySharesCreatedByUserFk = new PromptCategoryShares.PromptCategorySharesPath(this, null, Keys.PROMPT_CATEGORY_SHARES__PROMPT_CATEGORY_SHARES_CREATED_BY_USER_FK.getInverseKey());

        return _promptCategorySharesCreatedByUserFk;
    }

    private transient PromptCategoryShares.PromptCategorySharesPath _promptCategorySharesSharedWithUserFk;

    /**
     * Get the implicit to-many join path to the
     * <code>public.prompt_category_shares</code> table
     */
    public PromptCategoryShares.PromptCategorySharesPath promptCategorySharesSharedWithUserFk() {
        // Follows the shared-with key of prompt_category_shares.
        if (_promptCategorySharesSharedWithUserFk == null)
            _promptCategorySharesSharedWithUserFk = new PromptCategoryShares.PromptCategorySharesPath(this, null, Keys.PROMPT_CATEGORY_SHARES__PROMPT_CATEGORY_SHARES_SHARED_WITH_USER_FK.getInverseKey());

        return _promptCategorySharesSharedWithUserFk;
    }

    private transient UserRoles.UserRolesPath _userRoles;

    /**
     * Get the implicit to-many join path to the
     * <code>public.user_roles</code> table
     */
    public UserRoles.UserRolesPath userRoles() {
        // To-many path to user_roles through that table's workspace user key.
        if (_userRoles == null)
            _userRoles = new UserRoles.UserRolesPath(this, null, Keys.USER_ROLES__WORKSPACE_USER_FK.getInverseKey());

        return _userRoles;
    }

    private WorkspaceUsers(Name alias, Table<WorkspaceUsersRecord> aliased) {
        // Short form for alias and rename: no table parameters and no inline condition.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private WorkspaceUsers(Name alias, Table<WorkspaceUsersRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null because getSchema() supplies it dynamically. The empty
        // comment and plain table options mark this as an ordinary table rather than a view or
        // function.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.workspace_users</code> table reference
     */
    public WorkspaceUsers(String alias) {
        // Aliases the shared WORKSPACE_USERS instance. For example, new WorkspaceUsers("wu")
        // renders as workspace_users aliased to wu, with the same columns.
        this(DSL.name(alias), WORKSPACE_USERS);
    }

    /**
     * Create an aliased <code>public.workspace_users</code> table reference
     */
    public WorkspaceUsers(Name alias) {
        // Same as the String overload, but takes an already built, possibly qualified, Name.
        this(alias, WORKSPACE_USERS);
    }

    /**
     * Create a <code>public.workspace_users</code> table reference
     */
    public WorkspaceUsers() {
        // Builds the unaliased base table. WORKSPACE_USERS is created from this constructor, so
        // aliased() is false and getSchema() returns PUBLIC.
        this(DSL.name("workspace_users"), null);
    }

    // Called by another table's path accessor. One of childPath or parentPath names the key to
    // join on, and WORKSPACE_USERS is passed as the table this path aliases.
    public <O extends org.jooq.Record> WorkspaceUsers(Table<O> path, ForeignKey<O, WorkspaceUsersRecord> childPath, InverseForeignKey<O, WorkspaceUsersRecord> parentPath) {
        super(path, childPath, parentPath, WORKSPACE_USERS);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class WorkspaceUsersPath extends WorkspaceUsers implements Path<WorkspaceUsersRecord> {

        /**
         * Fixed for the same serialization reason as the outer class.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Instances are what other tables' accessors return when they join to workspace_users, so
         * they carry the joining key from the path constructor.
         */
        public <O extends org.jooq.Record> WorkspaceUsersPath(Table<O> path, ForeignKey<O, WorkspaceUsersRecord> childPath, InverseForeignKey<O, WorkspaceUsersRecord> parentPath) {
            super(path, childPath, parentPath);
        }
        /**
         * Private so that aliased paths are only created through as(...).
         */
        private WorkspaceUsersPath(Name alias, Table<WorkspaceUsersRecord> aliased) {
            super(alias, aliased);
        }

        /**
         * Overridden so an aliased path is still a WorkspaceUsersPath and can keep taking part in
         * path joins.
         */
        @Override
        public WorkspaceUsersPath as(String alias) {
            // Wraps this path, so the path's join key is kept under the new alias.
            return new WorkspaceUsersPath(DSL.name(alias), this);
        }

        @Override
        public WorkspaceUsersPath as(Name alias) {
            // Same as above, with an already built Name.
            return new WorkspaceUsersPath(alias, this);
        }

        @Override
        public WorkspaceUsersPath as(Table<?> alias) {
            // Takes the other table's full qualified name as the alias, not just its last part.
            return new WorkspaceUsersPath(alias.getQualifiedName(), this);
        }
    }

    // Decides whether column references get qualified with the schema.
    @Override
    public Schema getSchema() {
        // An aliased table returns null, so references use only the alias, for example wu.id
        // rather than public.workspace_users.id. The base table reports PUBLIC.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public List<Index> getIndexes() {
        // Arrays.asList returns a fixed-size list, so callers that try to add to or remove from
        // the returned metadata get an UnsupportedOperationException.
        return Arrays.asList(Indexes.WORKSPACES_USERS_USERNAME_WORKSPACE_ID_INDEX);
    }

    @Override
    public Identity<WorkspaceUsersRecord, Integer> getIdentity() {
        // The cast only narrows the generic type. The superclass finds the identity from the
        // column declared with identity(true), which is ID, so the Integer type matches.
        return (Identity<WorkspaceUsersRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<WorkspaceUsersRecord> getPrimaryKey() {
        // The primary key that record updates and deletes use to identify a row, separate from the
        // unique key below.
        return Keys.WORKSPACE_USERS_ID_PK;
    }

    @Override
    public List<UniqueKey<WorkspaceUsersRecord>> getUniqueKeys() {
        // The single unique key returned in addition to the primary key.
        return Arrays.asList(Keys.WORKSPACE_USER_UNIQUE);
    }

    @Override
    public List<ForeignKey<WorkspaceUsersRecord, ?>> getReferences() {
        // Exactly the two outgoing keys that back users() and workspaces(). Incoming keys from
        // other tables are not listed here.
        return Arrays.asList(Keys.WORKSPACE_USERS__USER_FK, Keys.WORKSPACE_USERS__WORKSPACE_USERS_WORKSPACE_FKEY);
    }

    // Goes through contract_owners by its user key, so the result is the contracts this user owns,
    // not those this user assigned.
    public Contract.ContractPath contract() {
        return fkContractOwnersUser().contract();
    }

    // Same two-hop pattern through misc_analysis_owners' user key.
    public MiscAnalysis.MiscAnalysisPath miscAnalysis() {
        return fkMiscOwnersUser().miscAnalysis();
    }

    // Same two-hop pattern through opportunity_owners' user key.
    public Opportunity.OpportunityPath opportunity() {
        return fkOppOwnersUser().opportunity();
    }

    // Reaches nextgen documents through outline_document_assignment's user key, not its
    // assigned-by key.
    public NextgenDocument.NextgenDocumentPath nextgenDocument() {
        return outlineDocumentAssignmentUserFkey().nextgenDocument();
    }

    // Same two-hop pattern through proposal_outline_item_owners' user key.
    public ProposalOutlineItem.ProposalOutlineItemPath proposalOutlineItem() {
        return fkPoiOwnersUser().proposalOutlineItem();
    }

    // Same two-hop pattern through proposal_owners' user key.
    public Proposal.ProposalPath proposal() {
        return fkPropOwnersUser().proposal();
    }

    // Passes this as the aliased source, so aliasing an already filtered or aliased table keeps
    // what it wraps.
    @Override
    public WorkspaceUsers as(String alias) {
        return new WorkspaceUsers(DSL.name(alias), this);
    }

    @Override
    public WorkspaceUsers as(Name alias) {
        // Same as the String overload, but takes an already built Name.
        return new WorkspaceUsers(alias, this);
    }

    @Override
    public WorkspaceUsers as(Table<?> alias) {
        // Uses the other table's qualified name as the alias.
        return new WorkspaceUsers(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public WorkspaceUsers rename(String name) {
        // Unlike as(), passes no aliased source. The new name therefore replaces the table name
        // itself, and aliased() stays false, so the schema qualifier is still PUBLIC.
        return new WorkspaceUsers(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public WorkspaceUsers rename(Name name) {
        // Same as the String overload, but takes an already built Name.
        return new WorkspaceUsers(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public WorkspaceUsers rename(Table<?> name) {
        // Renames to the other table's qualified name, still unaliased.
        return new WorkspaceUsers(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceUsers where(Condition condition) {
        // The result keeps this table's qualified name. The aliased source is this only when this
        // table is already aliased, so an alias survives filtering while a base table stays
        // unaliased.
        return new WorkspaceUsers(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceUsers where(java.util.Collection<? extends Condition> conditions) {
        // Every where overload below ends here: the conditions are joined with AND and passed to
        // where(Condition).
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceUsers where(Condition... conditions) {
        // Varargs form of the collection overload, also joined with AND.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceUsers where(Field<Boolean> condition) {
        // Wraps a boolean column or expression so it can be used as a condition.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WorkspaceUsers where(SQL condition) {
        // @PlainSQL lets jOOQ's plain SQL checks find callers that pass raw SQL text into the
        // query.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WorkspaceUsers where(String condition) {
        // The string is inserted into the SQL as written, so it must be valid in the target
        // dialect.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WorkspaceUsers where(String condition, Object... binds) {
        // Values passed in binds are sent as bind parameters for the placeholders in the text
        // rather than spliced into it.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public WorkspaceUsers where(String condition, QueryPart... parts) {
        // Query parts fill numbered placeholders in the text, so they are rendered by jOOQ rather
        // than written out by hand.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceUsers whereExists(Select<?> select) {
        // Keeps only rows for which the subquery returns at least one row. The subquery can refer
        // to this table to correlate.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public WorkspaceUsers whereNotExists(Select<?> select) {
        // Keeps only rows for which the subquery returns no rows.
        return where(DSL.notExists(select));
    }
}
