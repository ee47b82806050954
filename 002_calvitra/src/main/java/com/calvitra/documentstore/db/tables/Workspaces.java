package com.calvitra.documentstore.db.tables;

import com.calvitra.documentstore.db.Keys;
import com.calvitra.documentstore.db.Public;
import com.calvitra.documentstore.db.tables.records.WorkspacesRecord;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.jooq.Condition;
import org.jooq.Field;
import org.jooq.ForeignKey;
import org.jooq.Identity;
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
 * "this-escape" is suppressed because the column initializers hand this to createField before the
 * constructor has finished.
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes", "this-escape" })
public class Workspaces extends TableImpl<WorkspacesRecord> {

    // TableImpl is serializable. Changing this value makes instances serialized under the old
    // value fail to deserialize with InvalidClassException.
    private static final long serialVersionUID = 1L;

    /**
     * The reference instance of <code>public.workspaces</code>
     */
    public static final Workspaces WORKSPACES = new Workspaces();

    /**
     * The class holding records for this type
     */
    @Override
    public Class<WorkspacesRecord> getRecordType() {
        // jOOQ creates instances of this class for rows fetched from this table. Typed fetches and
        // stores rely on it matching the record type parameter.
        return WorkspacesRecord.class;
    }

    /**
     * The column <code>public.workspaces.workspace_name</code>.
     */
    public final TableField<WorkspacesRecord, String> WORKSPACE_NAME = createField(DSL.name("workspace_name"), SQLDataType.CLOB.nullable(false), this, "");

    /**
     * The column <code>public.workspaces.active</code>.
     */
    public final TableField<WorkspacesRecord, Boolean> ACTIVE = createField(DSL.name("active"), SQLDataType.BOOLEAN.defaultValue(DSL.field(DSL.raw("true"), SQLDataType.BOOLEAN)), this, "");

    /**
     * The column <code>public.workspaces.date_modified</code>.
     */
    public final TableField<WorkspacesRecord, LocalDate> DATE_MODIFIED = createField(DSL.name("date_modified"), SQLDataType.LOCALDATE, this, "");

    /**
     * The column <code>public.workspaces.last_sign_in</code>.
     */
    public final TableField<WorkspacesRecord, LocalDate> LAST_SIGN_IN = createField(DSL.name("last_sign_in"), SQLDataType.LOCALDATE, this, "");

    /**
     * The column <code>public.workspaces.id</code>.
     */
    public final TableField<WorkspacesRecord, Integer> ID = createField(DSL.name("id"), SQLDataType.INTEGER.nullable(false).identity(true), this, "");

    /**
     * The column <code>public.workspaces.notes</code>.
     */
    public final TableField<WorkspacesRecord, String> NOTES = createField(DSL.name("notes"), SQLDataType.CLOB, this, "");

    /**
     * The column <code>public.workspaces.revision</code>.
     */
    public final TableField<WorkspacesRecord, LocalDateTime> REVISION = createField(DSL.name("revision"), SQLDataType.LOCALDATETIME(6).defaultValue(DSL.field(DSL.raw("now()"), SQLDataType.LOCALDATETIME)), this, "");

    /**
     * The column <code>public.workspaces.default_docset_settings</code>.
     */
    public final TableField<WorkspacesRecord, String> DEFAULT_DOCSET_SETTINGS = createField(DSL.name("default_docset_settings"), SQLDataType.CLOB, this, "");

    // This cache is transient, so it is not serialized with the table. Read it only through
    // activityLog(), which fills it on demand; the field itself may be null.
    private transient ActivityLog.ActivityLogPath _activityLog;

    /**
     * Get the implicit to-many join path to the
     * <code>public.activity_log</code> table
     */
    public ActivityLog.ActivityLogPath activityLog() {
        // The path is built on the first call and cached per instance, so an alias caches paths
        // rooted at the alias rather than at WORKSPACES. The check is not synchronized: two
        // threads racing here can each build a path, and the last assignment is kept. Because the
        // field is transient, it is null again after deserialization, and this branch rebuilds it.
        if (_activityLog == null)
            _activityLog = new ActivityLog.ActivityLogPath(this, null, Keys.ACTIVITY_LOG__ACTIVITY_LOG_WORKSPACE_FK.getInverseKey());

        // Every call on one instance after the first returns this same path object.
        return _activityLog;
    }

    private transient CollectionCategories.CollectionCategoriesPath _collectionCategories;

    /**
     * Get the implicit to-many join path to the
     * <code>public.collection_categories</code> table
     */
    public CollectionCategories.CollectionCategoriesPath collectionCategories() {
        if (_collectionCategories == null)
            _collectionCategories = new CollectionCategories.CollectionCategoriesPath(this, null, Keys.COLLECTION_CATEGORIES__COLLECTION_CATEGORIES_WORKSPACE_FKEY.getInverseKey());

        return _collectionCategories;
    }

    private transient CommentTarget.CommentTargetPath _commentTarget;

    /**
     * Get the implicit to-many join path to the
     * <code>public.comment_target</code> table
     */
    public CommentTarget.CommentTargetPath commentTarget() {
        if (_commentTarget == null)
            _commentTarget = new CommentTarget.CommentTargetPath(this, null, Keys.COMMENT_TARGET__COMMENT_TARGET_WORKSPACE_FK.getInverseKey());

        return _commentTarget;
    }

    private transient ContractArchiveStatuses.ContractArchiveStatusesPath _contractArchiveStatuses;

    /**
     * Get the implicit to-many join path to the
     * <code>public.contract_archive_statuses</code> table
     */
    public ContractArchiveStatuses.ContractArchiveStatusesPath contractArchiveStatuses() {
        if (_contractArchiveStatuses == null)
            _contractArchiveStatuses = new ContractArchiveStatuses.ContractArchiveStatusesPath(this, null, Keys.CONTRACT_ARCHIVE_STATUSES__CONTRACT_ARCHIVE_STATUSES_WORKSPACE_FKEY.getInverseKey());

        return _contractArchiveStatuses;
    }

    private transient ContractCategories.ContractCategoriesPath _contractCategories;

    /**
     * Get the implicit to-many join path to the
     * <code>public.contract_categories</code> table
     */
    public ContractCategories.ContractCategoriesPath contractCategories() {
        if (_contractCategories == null)
            _contractCategories = new ContractCategories.ContractCategoriesPath(this, null, Keys.CONTRACT_CATEGORIES__CONTRACT_CATEGORIES_WORKSPACE_FKEY.getInverseKey());

        return _contractCategories;
    }

    private transient Contract.ContractPath _contract;

    /**
     * Get the implicit to-many join path to the <code>public.contract</code>
     * table
     */
    public Contract.ContractPath contract() {
        if (_contract == null)
            _contract = new Contract.ContractPath(this, null, Keys.CONTRACT__CONTRACT_WORKSPACE_ID_FKEY.getInverseKey());

        return _contract;
    }

    private transient Customer.CustomerPath _customer;

    /**
     * Get the implicit to-many join path to the <code>public.customer</code>
     * table
     */
    public Customer.CustomerPath customer() {
        if (_customer == null)
            _customer = new Customer.CustomerPath(this, null, Keys.CUSTOMER__CUSTOMER_WORKSPACE_ID_FKEY.getInverseKey());

        return _customer;
    }

    // users() follows USERS__DEFAULT_WORKSPACE_FK, a different key from the one workspaceUsers()
    // follows. The two paths can reach different rows, so pick the key the query means.
    private transient Users.UsersPath _users;

    /**
     * Get the implicit to-many join path to the <code>public.users</code> table
     */
    public Users.UsersPath users() {
        if (_users == null)
            _users = new Users.UsersPath(this, null, Keys.USERS__DEFAULT_WORKSPACE_FK.getInverseKey());

        return _users;
    }

    private transient DictionaryTypes.DictionaryTypesPath _dictionaryTypes;

    /**
     * Get the implicit to-many join path to the
     * <code>public.dictionary_types</code> table
     */
    public DictionaryTypes.DictionaryTypesPath dictionaryTypes() {
        if (_dictionaryTypes == null)
            _dictionaryTypes = new DictionaryTypes.DictionaryTypesPath(this, null, Keys.DICTIONARY_TYPES__DICTIONARY_TYPES_WORKSPACE_FKEY.getInverseKey());

        return _dictionaryTypes;
    }

    private transient Dictionary.DictionaryPath _dictionary;

    /**
     * Get the implicit to-many join path to the
     * <code>public.dictionary</code> table
     */
    public Dictionary.DictionaryPath dictionary() {
        if (_dictionary == null)
            _dictionary = new Dictionary.DictionaryPath(this, null, Keys.DICTIONARY__DICTIONARY_WORKSPACE_FKEY.getInverseKey());

        return _dictionary;
    }

    private transient DiscoveryIgnore.DiscoveryIgnorePath _discoveryIgnore;

    /**
     * Get the implicit to-many join path to the
     * <code>public.discovery_ignore</code> table
     */
    public DiscoveryIgnore.DiscoveryIgnorePath discoveryIgnore() {
        if (_discoveryIgnore == null)
            _discoveryIgnore = new DiscoveryIgnore.DiscoveryIgnorePath(this, null, Keys.DISCOVERY_IGNORE__DISCOVERY_IGNORE_WORKSPACE_ID_FKEY.getInverseKey());

        return _discoveryIgnore;
    }

    private transient DocumentQueue.DocumentQueuePath _documentQueue;

    /**
     * Get the implicit to-many join path to the
     * <code>public.document_queue</code> table
     */
    public DocumentQueue.DocumentQueuePath documentQueue() {
        if (_documentQueue == null)
            _documentQueue = new DocumentQueue.DocumentQueuePath(this, null, Keys.DOCUMENT_QUEUE__DOCUMENT_QUEUE_WORKSPACE_ID_FKEY.getInverseKey());

        return _documentQueue;
    }

    private transient DocumentTemplate.DocumentTemplatePath _documentTemplate;

    /**
     * Get the implicit to-many join path to the
     * <code>public.document_template</code> table
     */
    public DocumentTemplate.DocumentTemplatePath documentTemplate() {
        if (_documentTemplate == null)
            _documentTemplate = new DocumentTemplate.DocumentTemplatePath(this, null, Keys.DOCUMENT_TEMPLATE__DOCUMENT_TEMPLATE_WORKSPACE_FKEY.getInverseKey());

        return _documentTemplate;
    }

    private transient EbuySettings.EbuySettingsPath _ebuySettings;

    /**
     * Get the implicit to-many join path to the
     * <code>public.ebuy_settings</code> table
     */
    public EbuySettings.EbuySettingsPath ebuySettings() {
        if (_ebuySettings == null)
            _ebuySettings = new EbuySettings.EbuySettingsPath(this, null, Keys.EBUY_SETTINGS__EBUY_SETTINGS_WORKSPACE_ID_FKEY.getInverseKey());

        return _ebuySettings;
    }

    private transient EntityAssignment.EntityAssignmentPath _entityAssignment;

    /**
     * Get the implicit to-many join path to the
     * <code>public.entity_assignment</code> table
     */
    public EntityAssignment.EntityAssignmentPath entityAssignment() {
        if (_entityAssignment == null)
            _entityAssignment = new EntityAssignment.EntityAssignmentPath(this, null, Keys.ENTITY_ASSIGNMENT__ENTITY_ASSIGNMENT_WORKSPACE_FKEY.getInverseKey());

        return _entityAssignment;
    }

    private transient Filter.FilterPath _filter;

    /**
     * Get the implicit to-many join path to the <code>public.filter</code> table
     */
    public Filter.FilterPath filter() {
        if (_filter == null)
            _filter = new Filter.FilterPath(this, null, Keys.FILTER__FILTER_WORKSPACE_ID_FKEY.getInverseKey());

        return _filter;
    }

    private transient FindATenderSettings.FindATenderSettingsPath _findATenderSettings;

    /**
     * Get the implicit to-many join path to the
     * <code>public.find_a_tender_settings</code> table
     */
    public FindATenderSettings.FindATenderSettingsPath findATenderSettings() {
        if (_findATenderSettings == null)
            _findATenderSettings = new FindATenderSettings.FindATenderSettingsPath(this, null, Keys.FIND_A_TENDER_SETTINGS__FIND_A_TENDER_SETTINGS_WORKSPACE_ID_FKEY.getInverseKey());

        return _findATenderSettings;
    }

    private transient SharepointSitePolicies.SharepointSitePoliciesPath _sharepointSitePolicies;

    /**
     * Get the implicit to-many join path to the
     * <code>public.sharepoint_site_policies</code> table
     */
    public SharepointSitePolicies.SharepointSitePoliciesPath sharepointSitePolicies() {
        if (_sharepointSitePolicies == null)
            _sharepointSitePolicies = new SharepointSitePolicies.SharepointSitePoliciesPath(this, null, Keys.SHAREPOINT_SITE_POLICIES__FK_SP_SITE_POLICY_WORKSPACE.getInverseKey());

        return _sharepointSitePolicies;
    }

    private transient TaAnalysisRun.TaAnalysisRunPath _taAnalysisRun;

    /**
     * Get the implicit to-many join path to the
     * <code>public.ta_analysis_run</code> table
     */
    public TaAnalysisRun.TaAnalysisRunPath taAnalysisRun() {
        if (_taAnalysisRun == null)
            _taAnalysisRun = new TaAnalysisRun.TaAnalysisRunPath(this, null, Keys.TA_ANALYSIS_RUN__FK_TA_ANALYSIS_RUN_WORKSPACE.getInverseKey());

        return _taAnalysisRun;
    }

    private transient TaAnalyses.TaAnalysesPath _taAnalyses;

    /**
     * Get the implicit to-many join path to the
     * <code>public.ta_analyses</code> table
     */
    public TaAnalyses.TaAnalysesPath taAnalyses() {
        if (_taAnalyses == null)
            _taAnalyses = new TaAnalyses.TaAnalysesPath(this, null, Keys.TA_ANALYSES__FK_TA_ANALYSIS_WORKSPACE.getInverseKey());

        return _taAnalyses;
    }

    private transient AuthenticationType.AuthenticationTypePath _authenticationType;

    /**
     * Get the implicit to-many join path to the
     * <code>public.authentication_type</code> table
     */
    public AuthenticationType.AuthenticationTypePath authenticationType() {
        if (_authenticationType == null)
            _authenticationType = new AuthenticationType.AuthenticationTypePath(this, null, Keys.AUTHENTICATION_TYPE__FK_WORKSPACE_ID.getInverseKey());

        return _authenticationType;
    }

    private transient KanbanBoards.KanbanBoardsPath _kanbanBoards;

    /**
     * Get the implicit to-many join path to the
     * <code>public.kanban_boards</code> table
     */
    public KanbanBoards.KanbanBoardsPath kanbanBoards() {
        if (_kanbanBoards == null)
            _kanbanBoards = new KanbanBoards.KanbanBoardsPath(this, null, Keys.KANBAN_BOARDS__KANBAN_BOARDS_WORKSPACE_ID_FKEY.getInverseKey());

        return _kanbanBoards;
    }

    private transient KanbanStageMove.KanbanStageMovePath _kanbanStageMove;

    /**
     * Get the implicit to-many join path to the
     * <code>public.kanban_stage_move</code> table
     */
    public KanbanStageMove.KanbanStageMovePath kanbanStageMove() {
        if (_kanbanStageMove == null)
            _kanbanStageMove = new KanbanStageMove.KanbanStageMovePath(this, null, Keys.KANBAN_STAGE_MOVE__KANBAN_STAGE_MOVE_WORKSPACE_ID_FKEY.getInverseKey());

        return _kanbanStageMove;
    }

    private transient MiscAnalysisArchiveStatuses.MiscAnalysisArchiveStatusesPath _miscAnalysisArchiveStatuses;

    /**
     * Get the implicit to-many join path to the
     * <code>public.misc_analysis_archive_statuses</code> table
     */
    public MiscAnalysisArchiveStatuses.MiscAnalysisArchiveStatusesPath miscAnalysisArchiveStatuses() {
        if (_miscAnalysisArchiveStatuses == null)
            _miscAnalysisArchiveStatuses = new MiscAnalysisArchiveStatuses.MiscAnalysisArchiveStatusesPath(this, null, Keys.MISC_ANALYSIS_ARCHIVE_STATUSES__MISC_ANALYSIS_ARCHIVE_STATUSES_WORKSPACE_FKEY.getInverseKey());

        return _miscAnalysisArchiveStatuses;
    }

    private transient MiscAnalysis.MiscAnalysisPath _miscAnalysis;

    /**
     * Get the implicit to-many join path to the
     * <code>public.misc_analysis</code> table
     */
    public MiscAnalysis.MiscAnalysisPath miscAnalysis() {
        if (_miscAnalysis == null)
            _miscAnalysis = new MiscAnalysis.MiscAnalysisPath(this, null, Keys.MISC_ANALYSIS__MISC_ANALYSIS_WORKSPACE_FK.getInverseKey());

        return _miscAnalysis;
    }

    private transient NotificationSettings.NotificationSettingsPath _notificationSettings;

    /**
     * Get the implicit to-many join path to the
     * <code>public.notification_settings</code> table
     */
    public NotificationSettings.NotificationSettingsPath notificationSettings() {
        if (_notificationSettings == null)
            _notificationSettings = new NotificationSettings.NotificationSettingsPath(this, null, Keys.NOTIFICATION_SETTINGS__NOTIFICATION_SETTINGS_WORKSPACE_FKEY.getInverseKey());

        return _notificationSettings;
    }

    private transient Notification.NotificationPath _notification;

    /**
     * Get the implicit to-many join path to the
     * <code>public.notification</code> table
     */
    public Notification.NotificationPath notification() {
        if (_notification == null)
            _notification = new Notification.NotificationPath(this, null, Keys.NOTIFICATION__NOTIFICATION_WORKSPACE_FKEY.getInverseKey());

        return _notification;
    }

    private transient OpportunityArchiveStatuses.OpportunityArchiveStatusesPath _opportunityArchiveStatuses;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_archive_statuses</code> table
     */
    public OpportunityArchiveStatuses.OpportunityArchiveStatusesPath opportunityArchiveStatuses() {
        if (_opportunityArchiveStatuses == null)
            _opportunityArchiveStatuses = new OpportunityArchiveStatuses.OpportunityArchiveStatusesPath(this, null, Keys.OPPORTUNITY_ARCHIVE_STATUSES__OPPORTUNITY_ARCHIVE_STATUSES_WORKSPACE_FKEY.getInverseKey());

        return _opportunityArchiveStatuses;
    }

    private transient OpportunitySearchBusinessAlignmentEbuy.OpportunitySearchBusinessAlignmentEbuyPath _opportunitySearchBusinessAlignmentEbuy;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_search_business_alignment_ebuy</code> table
     */
    public OpportunitySearchBusinessAlignmentEbuy.OpportunitySearchBusinessAlignmentEbuyPath opportunitySearchBusinessAlignmentEbuy() {
        if (_opportunitySearchBusinessAlignmentEbuy == null)
            _opportunitySearchBusinessAlignmentEbuy = new OpportunitySearchBusinessAlignmentEbuy.OpportunitySearchBusinessAlignmentEbuyPath(this, null, Keys.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY_WORKSPACE_ID_FKEY.getInverseKey());

        return _opportunitySearchBusinessAlignmentEbuy;
    }

    private transient OpportunitySearchBusinessAlignmentUkTender.OpportunitySearchBusinessAlignmentUkTenderPath _opportunitySearchBusinessAlignmentUkTender;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_search_business_alignment_uk_tender</code>
     * table
     */
    public OpportunitySearchBusinessAlignmentUkTender.OpportunitySearchBusinessAlignmentUkTenderPath opportunitySearchBusinessAlignmentUkTender() {
        if (_opportunitySearchBusinessAlignmentUkTender == null)
            _opportunitySearchBusinessAlignmentUkTender = new OpportunitySearchBusinessAlignmentUkTender.OpportunitySearchBusinessAlignmentUkTenderPath(this, null, Keys.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TENDER__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_UK_TEND_WORKSPACE_ID_FKEY.getInverseKey());

        return _opportunitySearchBusinessAlignmentUkTender;
    }

    private transient OpportunitySearchBusinessAlignmentSamGov.OpportunitySearchBusinessAlignmentSamGovPath _opportunitySearchBusinessAlignmentSamGov;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_search_business_alignment_sam_gov</code> table
     */
    public OpportunitySearchBusinessAlignmentSamGov.OpportunitySearchBusinessAlignmentSamGovPath opportunitySearchBusinessAlignmentSamGov() {
        if (_opportunitySearchBusinessAlignmentSamGov == null)
            _opportunitySearchBusinessAlignmentSamGov = new OpportunitySearchBusinessAlignmentSamGov.OpportunitySearchBusinessAlignmentSamGovPath(this, null, Keys.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_SAM_GOV__OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_WORKSPACE_FK.getInverseKey());

        return _opportunitySearchBusinessAlignmentSamGov;
    }

    private transient OpportunitySearchEbuyWorkspace.OpportunitySearchEbuyWorkspacePath _opportunitySearchEbuyWorkspace;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity_search_ebuy_workspace</code> table
     */
    public OpportunitySearchEbuyWorkspace.OpportunitySearchEbuyWorkspacePath opportunitySearchEbuyWorkspace() {
        if (_opportunitySearchEbuyWorkspace == null)
            _opportunitySearchEbuyWorkspace = new OpportunitySearchEbuyWorkspace.OpportunitySearchEbuyWorkspacePath(this, null, Keys.OPPORTUNITY_SEARCH_EBUY_WORKSPACE__OPPORTUNITY_SEARCH_EBUY_WORKSPACE_WORKSPACE_ID_FKEY.getInverseKey());

        return _opportunitySearchEbuyWorkspace;
    }

    private transient Opportunity.OpportunityPath _opportunity;

    /**
     * Get the implicit to-many join path to the
     * <code>public.opportunity</code> table
     */
    public Opportunity.OpportunityPath opportunity() {
        if (_opportunity == null)
            _opportunity = new Opportunity.OpportunityPath(this, null, Keys.OPPORTUNITY__OPPORTUNITY_WORKSPACE_ID_FKEY.getInverseKey());

        return _opportunity;
    }

    private transient OrganisationEbuy.OrganisationEbuyPath _organisationEbuy;

    /**
     * Get the implicit to-many join path to the
     * <code>public.organisation_ebuy</code> table
     */
    public OrganisationEbuy.OrganisationEbuyPath organisationEbuy() {
        if (_organisationEbuy == null)
            _organisationEbuy = new OrganisationEbuy.OrganisationEbuyPath(this, null, Keys.ORGANISATION_EBUY__ORGANISATION_EBUY_WORKSPACE_ID_FKEY.getInverseKey());

        return _organisationEbuy;
    }

    private transient OrganisationUkTender.OrganisationUkTenderPath _organisationUkTender;

    /**
     * Get the implicit to-many join path to the
     * <code>public.organisation_uk_tender</code> table
     */
    public OrganisationUkTender.OrganisationUkTenderPath organisationUkTender() {
        if (_organisationUkTender == null)
            _organisationUkTender = new OrganisationUkTender.OrganisationUkTenderPath(this, null, Keys.ORGANISATION_UK_TENDER__ORGANISATION_UK_TENDER_WORKSPACE_ID_FKEY.getInverseKey());

        return _organisationUkTender;
    }

    private transient OrganisationSamGov.OrganisationSamGovPath _organisationSamGov;

    /**
     * Get the implicit to-many join path to the
     * <code>public.organisation_sam_gov</code> table
     */
    public OrganisationSamGov.OrganisationSamGovPath organisationSamGov() {
        if (_organisationSamGov == null)
            _organisationSamGov = new OrganisationSamGov.OrganisationSamGovPath(this, null, Keys.ORGANISATION_SAM_GOV__ORGANISATION_WORKSPACE_ID_FKEY.getInverseKey());

        return _organisationSamGov;
    }

    private transient OutlineDocumentAssignment.OutlineDocumentAssignmentPath _outlineDocumentAssignment;

    /**
     * Get the implicit to-many join path to the
     * <code>public.outline_document_assignment</code> table
     */
    public OutlineDocumentAssignment.OutlineDocumentAssignmentPath outlineDocumentAssignment() {
        if (_outlineDocumentAssignment == null)
            _outlineDocumentAssignment = new OutlineDocumentAssignment.OutlineDocumentAssignmentPath(this, null, Keys.OUTLINE_DOCUMENT_ASSIGNMENT__OUTLINE_DOCUMENT_ASSIGNMENT_WORKSPACE_FKEY.getInverseKey());

        return _outlineDocumentAssignment;
    }

    private transient PromptCategories.PromptCategoriesPath _promptCategories;

    /**
     * Get the implicit to-many join path to the
     * <code>public.prompt_categories</code> table
     */
    public PromptCategories.PromptCategoriesPath promptCategories() {
        if (_promptCategories == null)
            _promptCategories = new PromptCategories.PromptCategoriesPath(this, null, Keys.PROMPT_CATEGORIES__PROMPT_CATEGORIES_WORKSPACE_FK.getInverseKey());

        return _promptCategories;
    }

    private transient ProposalArchiveStatuses.ProposalArchiveStatusesPath _proposalArchiveStatuses;

    /**
     * Get the implicit to-many join path to the
     * <code>public.proposal_archive_statuses</code> table
     */
    public ProposalArchiveStatuses.ProposalArchiveStatusesPath proposalArchiveStatuses() {
        if (_proposalArchiveStatuses == null)
            _proposalArchiveStatuses = new ProposalArchiveStatuses.ProposalArchiveStatusesPath(this, null, Keys.PROPOSAL_ARCHIVE_STATUSES__PROPOSAL_ARCHIVE_STATUSES_WORKSPACE_FKEY.getInverseKey());

        return _proposalArchiveStatuses;
    }

    private transient Proposal.ProposalPath _proposal;

    /**
     * Get the implicit to-many join path to the <code>public.proposal</code>
     * table
     */
    public Proposal.ProposalPath proposal() {
        if (_proposal == null)
            _proposal = new Proposal.ProposalPath(this, null, Keys.PROPOSAL__PROPOSAL_WORKSPACE_ID_FKEY.getInverseKey());

        return _proposal;
    }

    private transient ReadabilityConfiguration.ReadabilityConfigurationPath _readabilityConfiguration;

    /**
     * Get the implicit to-many join path to the
     * <code>public.readability_configuration</code> table
     */
    public ReadabilityConfiguration.ReadabilityConfigurationPath readabilityConfiguration() {
        if (_readabilityConfiguration == null)
            _readabilityConfiguration = new ReadabilityConfiguration.ReadabilityConfigurationPath(this, null, Keys.READABILITY_CONFIGURATION__READABILITY_WHITELIST_WORKSPACE_FK.getInverseKey());

        return _readabilityConfiguration;
    }

    private transient SamGovSettings.SamGovSettingsPath _samGovSettings;

    /**
     * Get the implicit to-many join path to the
     * <code>public.sam_gov_settings</code> table
     */
    public SamGovSettings.SamGovSettingsPath samGovSettings() {
        if (_samGovSettings == null)
            _samGovSettings = new SamGovSettings.SamGovSettingsPath(this, null, Keys.SAM_GOV_SETTINGS__SAM_GOV_SETTINGS_WORKSPACE_ID_FKEY.getInverseKey());

        return _samGovSettings;
    }

    private transient SharepointSettings.SharepointSettingsPath _sharepointSettings;

    /**
     * Get the implicit to-many join path to the
     * <code>public.sharepoint_settings</code> table
     */
    public SharepointSettings.SharepointSettingsPath sharepointSettings() {
        if (_sharepointSettings == null)
            _sharepointSettings = new SharepointSettings.SharepointSettingsPath(this, null, Keys.SHAREPOINT_SETTINGS__SHAREPOINT_SETTINGS_WORKSPACE_ID_FKEY.getInverseKey());

        return _sharepointSettings;
    }

    private transient SystemAiSettings.SystemAiSettingsPath _systemAiSettings;

    /**
     * Get the implicit to-many join path to the
     * <code>public.system_ai_settings</code> table
     */
    public SystemAiSettings.SystemAiSettingsPath systemAiSettings() {
        if (_systemAiSettings == null)
            _systemAiSettings = new SystemAiSettings.SystemAiSettingsPath(this, null, Keys.SYSTEM_AI_SETTINGS__SYSTEM_AI_SETTINGS_WORKSPACE_ID_FKEY.getInverseKey());

        return _systemAiSettings;
    }

    private transient UnlinkedEntity.UnlinkedEntityPath _unlinkedEntity;

    /**
     * Get the implicit to-many join path to the
     * <code>public.unlinked_entity</code> table
     */
    public UnlinkedEntity.UnlinkedEntityPath unlinkedEntity() {
        if (_unlinkedEntity == null)
            _unlinkedEntity = new UnlinkedEntity.UnlinkedEntityPath(this, null, Keys.UNLINKED_ENTITY__UNLINKED_ENTITY_WORKSPACE_FK.getInverseKey());

        return _unlinkedEntity;
    }

    private transient WatchWordLists.WatchWordListsPath _watchWordLists;

    /**
     * Get the implicit to-many join path to the
     * <code>public.watch_word_lists</code> table
     */
    public WatchWordLists.WatchWordListsPath watchWordLists() {
        if (_watchWordLists == null)
            _watchWordLists = new WatchWordLists.WatchWordListsPath(this, null, Keys.WATCH_WORD_LISTS__WATCH_WORD_LISTS_WORKSPACE_FKEY.getInverseKey());

        return _watchWordLists;
    }

    private transient WatchwordListCategories.WatchwordListCategoriesPath _watchwordListCategories;

    /**
     * Get the implicit to-many join path to the
     * <code>public.watchword_list_categories</code> table
     */
    public WatchwordListCategories.WatchwordListCategoriesPath watchwordListCategories() {
        if (_watchwordListCategories == null)
            _watchwordListCategories = new WatchwordListCategories.WatchwordListCategoriesPath(this, null, Keys.WATCHWORD_LIST_CATEGORIES__WATCHWORD_LIST_CATEGORIES_WORKSPACE_FKEY.getInverseKey());

        return _watchwordListCategories;
    }

    private transient AcronymIgnore.AcronymIgnorePath _acronymIgnore;

    /**
     * Get the implicit to-many join path to the
     * <code>public.acronym_ignore</code> table
     */
    public AcronymIgnore.AcronymIgnorePath acronymIgnore() {
        if (_acronymIgnore == null)
            _acronymIgnore = new AcronymIgnore.AcronymIgnorePath(this, null, Keys.ACRONYM_IGNORE__WORKSPACE_ACRONYM_FKID.getInverseKey());

        return _acronymIgnore;
    }

    private transient WorkspaceActivity.WorkspaceActivityPath _workspaceActivity;

    /**
     * Get the implicit to-many join path to the
     * <code>public.workspace_activity</code> table
     */
    public WorkspaceActivity.WorkspaceActivityPath workspaceActivity() {
        if (_workspaceActivity == null)
            _workspaceActivity = new WorkspaceActivity.WorkspaceActivityPath(this, null, Keys.WORKSPACE_ACTIVITY__WORKSPACE_ACTIVITY_WORKSPACE_FK.getInverseKey());

        return _workspaceActivity;
    }

    private transient WorkspaceCurrency.WorkspaceCurrencyPath _workspaceCurrency;

    /**
     * Get the implicit to-many join path to the
     * <code>public.workspace_currency</code> table
     */
    public WorkspaceCurrency.WorkspaceCurrencyPath workspaceCurrency() {
        if (_workspaceCurrency == null)
            _workspaceCurrency = new WorkspaceCurrency.WorkspaceCurrencyPath(this, null, Keys.WORKSPACE_CURRENCY__WORKSPACE_CURRENCY_WORKSPACE_FK.getInverseKey());

        return _workspaceCurrency;
    }

    private transient Documents.DocumentsPath _documents;

    /**
     * Get the implicit to-many join path to the <code>public.documents</code>
     * table
     */
    public Documents.DocumentsPath documents() {
        if (_documents == null)
            _documents = new Documents.DocumentsPath(this, null, Keys.DOCUMENTS__WORKSPACE_FK.getInverseKey());

        return _documents;
    }

    private transient Folders.FoldersPath _folders;

    /**
     * Get the implicit to-many join path to the <code>public.folders</code>
     * table
     */
    public Folders.FoldersPath folders() {
        if (_folders == null)
            _folders = new Folders.FoldersPath(this, null, Keys.FOLDERS__WORKSPACE_FK.getInverseKey());

        return _folders;
    }

    private transient Macros.MacrosPath _macros;

    /**
     * Get the implicit to-many join path to the <code>public.macros</code>
     * table
     */
    public Macros.MacrosPath macros() {
        if (_macros == null)
            _macros = new Macros.MacrosPath(this, null, Keys.MACROS__WORKSPACE_ID_FK.getInverseKey());

        return _macros;
    }

    private transient WorkspaceProps.WorkspacePropsPath _workspaceProps;

    /**
     * Get the implicit to-many join path to the
     * <code>public.workspace_props</code> table
     */
    public WorkspaceProps.WorkspacePropsPath workspaceProps() {
        if (_workspaceProps == null)
            _workspaceProps = new WorkspaceProps.WorkspacePropsPath(this, null, Keys.WORKSPACE_PROPS__WORKSPACE_PROPS_WORKSPACE_FKEY.getInverseKey());

        return _workspaceProps;
    }

    private transient WorkspaceUsers.WorkspaceUsersPath _workspaceUsers;

    /**
     * Get the implicit to-many join path to the
     * <code>public.workspace_users</code> table
     */
    public WorkspaceUsers.WorkspaceUsersPath workspaceUsers() {
        if (_workspaceUsers == null)
            _workspaceUsers = new WorkspaceUsers.WorkspaceUsersPath(this, null, Keys.WORKSPACE_USERS__WORKSPACE_USERS_WORKSPACE_FKEY.getInverseKey());

        return _workspaceUsers;
    }

    private transient CloudLicenses.CloudLicensesPath _cloudLicenses;

    /**
     * Get the implicit to-many join path to the
     * <code>public.cloud_licenses</code> table
     */
    public CloudLicenses.CloudLicensesPath cloudLicenses() {
        if (_cloudLicenses == null)
            _cloudLicenses = new CloudLicenses.CloudLicensesPath(this, null, Keys.CLOUD_LICENSES__WORKSPACES_FK.getInverseKey());

        return _cloudLicenses;
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.opportunity_search_ebuy</code> table
     */
    public OpportunitySearchEbuy.OpportunitySearchEbuyPath opportunitySearchEbuy() {
        // This many-to-many path has no cache of its own. It walks the cached to-many path into
        // opportunity_search_business_alignment_ebuy and continues from there, so the join always
        // passes through that table.
        return opportunitySearchBusinessAlignmentEbuy().opportunitySearchEbuy();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.opportunity_search_sam_gov</code> table
     */
    public OpportunitySearchSamGov.OpportunitySearchSamGovPath opportunitySearchSamGov() {
        // This joins through opportunity_search_business_alignment_sam_gov, reusing that cached
        // path, so the SAM.gov search rows are reached only via that link table.
        return opportunitySearchBusinessAlignmentSamGov().opportunitySearchSamGov();
    }

    /**
     * Get the implicit many-to-many join path to the
     * <code>public.opportunity_search_ocds_record</code> table
     */
    public OpportunitySearchOcdsRecord.OpportunitySearchOcdsRecordPath opportunitySearchOcdsRecord() {
        // opportunity_search_ocds_record is reached through the UK tender alignment table, not
        // through a table named after ocds. Changing the link table changes this path too.
        return opportunitySearchBusinessAlignmentUkTender().opportunitySearchOcdsRecord();
    }

    private Workspaces(Name alias, Table<WorkspacesRecord> aliased) {
        // Aliases built here carry no parameters and no where condition, so they describe the
        // plain table.
        this(alias, aliased, (Field<?>[]) null, null);
    }

    private Workspaces(Name alias, Table<WorkspacesRecord> aliased, Field<?>[] parameters, Condition where) {
        // The schema argument is null for every instance; getSchema() supplies public when this is
        // not an alias. Null parameters and a null where describe a plain table rather than a
        // table-valued call or a filtered derived table.
        super(alias, null, aliased, parameters, DSL.comment(""), TableOptions.table(), where);
    }

    /**
     * Create an aliased <code>public.workspaces</code> table reference
     */
    public Workspaces(String alias) {
        // An alias made by this constructor points at the reference instance WORKSPACES, so its
        // columns map to public.workspaces whatever string is given.
        this(DSL.name(alias), WORKSPACES);
    }

    /**
     * Create an aliased <code>public.workspaces</code> table reference
     */
    public Workspaces(Name alias) {
        this(alias, WORKSPACES);
    }

    /**
     * Create a <code>public.workspaces</code> table reference
     */
    public Workspaces() {
        // This is the reference instance's constructor: named workspaces and aliasing nothing.
        // aliased() is false, so getSchema() reports public.
        this(DSL.name("workspaces"), null);
    }

    public <O extends org.jooq.Record> Workspaces(Table<O> path, ForeignKey<O, WorkspacesRecord> childPath, InverseForeignKey<O, WorkspacesRecord> parentPath) {
        // This is the path constructor. The table is reached from path through childPath or
        // parentPath, and it aliases WORKSPACES, so its columns still map to public.workspaces.
        // This file's own accessors call the equivalent constructors on other tables with a null
        // child key and an inverse key.
        super(path, childPath, parentPath, WORKSPACES);
    }

    /**
     * A subtype implementing {@link Path} for simplified path-based joins.
     */
    public static class WorkspacesPath extends Workspaces implements Path<WorkspacesRecord> {

        private static final long serialVersionUID = 1L;

        /**
         * Other tables use this to build a to-one or to-many path that lands on workspaces.
         */
        public <O extends org.jooq.Record> WorkspacesPath(Table<O> path, ForeignKey<O, WorkspacesRecord> childPath, InverseForeignKey<O, WorkspacesRecord> parentPath) {
            super(path, childPath, parentPath);
        }

        /**
         * This is reached only from the as() overloads below. It keeps the path type when
         * aliasing.
         */
        private WorkspacesPath(Name alias, Table<WorkspacesRecord> aliased) {
            super(alias, aliased);
        }

        @Override
        public WorkspacesPath as(String alias) {
            // This returns a WorkspacesPath, not a plain Workspaces, so an aliased path can still
            // take part in path-based joins. The alias wraps this path rather than WORKSPACES.
            return new WorkspacesPath(DSL.name(alias), this);
        }

        @Override
        public WorkspacesPath as(Name alias) {
            return new WorkspacesPath(alias, this);
        }

        @Override
        public WorkspacesPath as(Table<?> alias) {
            // Only the other table's qualified name is taken; its columns and type play no part.
            return new WorkspacesPath(alias.getQualifiedName(), this);
        }
    }

    @Override
    public Schema getSchema() {
        // An aliased reference reports no schema, so its columns render qualified by the alias
        // alone. Only the unaliased table reports public. This override is the only place the
        // schema comes from, because the constructor below always passes null for it.
        return aliased() ? null : Public.PUBLIC;
    }

    @Override
    public Identity<WorkspacesRecord, Integer> getIdentity() {
        // The cast holds because ID is the only column declared identity(true). The database
        // assigns its value on insert, so inserts need not supply it.
        return (Identity<WorkspacesRecord, Integer>) super.getIdentity();
    }

    @Override
    public UniqueKey<WorkspacesRecord> getPrimaryKey() {
        // This primary key identifies a row when a WorkspacesRecord is updated, deleted or
        // refreshed.
        return Keys.WORKSPACE_ID_PK;
    }

    @Override
    public List<UniqueKey<WorkspacesRecord>> getUniqueKeys() {
        // WORKSPACE_ID_UNIQUE is reported apart from the primary key. Arrays.asList gives a
        // fixed-size list; adding to or removing from it throws UnsupportedOperationException.
        return Arrays.asList(Keys.WORKSPACE_ID_UNIQUE);
    }

    @Override
    public Workspaces as(String alias) {
        // The new alias wraps this instance, not WORKSPACES. Aliasing an alias or a derived table
        // keeps the link to whatever this instance refers to.
        return new Workspaces(DSL.name(alias), this);
    }

    @Override
    public Workspaces as(Name alias) {
        return new Workspaces(alias, this);
    }

    @Override
    public Workspaces as(Table<?> alias) {
        // Only the other table's qualified name is used as the alias.
        return new Workspaces(alias.getQualifiedName(), this);
    }

    /**
     * Rename this table
     */
    @Override
    public Workspaces rename(String name) {
        // Unlike as(), rename passes no aliased table. The result is a separate, unaliased table
        // under the new name, reported in schema public. Queries against it read that name, not
        // workspaces.
        return new Workspaces(DSL.name(name), null);
    }

    /**
     * Rename this table
     */
    @Override
    public Workspaces rename(Name name) {
        return new Workspaces(name, null);
    }

    /**
     * Rename this table
     */
    @Override
    public Workspaces rename(Table<?> name) {
        // Only the other table's qualified name is taken as the new name; its columns are not
        // copied.
        return new Workspaces(name.getQualifiedName(), null);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Workspaces where(Condition condition) {
        // The derived table keeps this table's qualified name. When this reference is an alias, it
        // stays tied to that alias. When it is not, null is passed, so the result names the base
        // table and getSchema() still reports public.
        return new Workspaces(getQualifiedName(), aliased() ? this : null, null, condition);
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Workspaces where(java.util.Collection<? extends Condition> conditions) {
        // All conditions in the collection are combined with AND into one where condition.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Workspaces where(Condition... conditions) {
        // The varargs form is combined with AND, the same as the collection form.
        return where(DSL.and(conditions));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Workspaces where(Field<Boolean> condition) {
        // A Boolean field is wrapped as a condition. Rows where it is false or null are filtered
        // out.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Workspaces where(SQL condition) {
        // @PlainSQL: the SQL text is placed into the query as written, with no quoting or
        // escaping.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Workspaces where(String condition) {
        // @PlainSQL: the string is placed into the query as written. Values belong in the binds
        // overload so they travel as bind variables.
        return where(DSL.condition(condition));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Workspaces where(String condition, Object... binds) {
        // Each ? placeholder in the text takes the next element of binds in order. The count of
        // placeholders and binds must match.
        return where(DSL.condition(condition, binds));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    @PlainSQL
    public Workspaces where(String condition, QueryPart... parts) {
        // Placeholders {0}, {1} and so on in the text are replaced by parts in index order. For
        // example, "{0} = {1}" with ACTIVE and a true value compares the active column.
        return where(DSL.condition(condition, parts));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Workspaces whereExists(Select<?> select) {
        // This keeps only rows for which select returns at least one row. select is normally
        // correlated with this table, or it filters all rows or none.
        return where(DSL.exists(select));
    }

    /**
     * Create an inline derived table from this table
     */
    @Override
    public Workspaces whereNotExists(Select<?> select) {
        // This keeps only rows for which select returns no rows. An uncorrelated select that
        // returns anything removes every row.
        return where(DSL.notExists(select));
    }
}
