package com.calvitra.documentstore.db;

import org.jooq.Sequence;
import org.jooq.impl.Internal;
import org.jooq.impl.SQLDataType;

/**
 * Convenience access to all sequences in public
 */
@SuppressWarnings({ "all", "unchecked", "rawtypes" })
public class Sequences {

	/**
	 * The sequence <code>public.auth_type_id_seq</code>
	 */
	public static final Sequence<Long> AUTH_TYPE_ID_SEQ = Internal.createSequence("auth_type_id_seq", Public.PUBLIC, SQLDataType.BIGINT.nullable(false), null, null, null, null, false, null);

	/**
	 * The sequence <code>public.contract_details_us_gov_con_id_seq</code>
	 */
	public static final Sequence<Integer> CONTRACT_DETAILS_US_GOV_CON_ID_SEQ = Internal.createSequence("contract_details_us_gov_con_id_seq", Public.PUBLIC, SQLDataType.INTEGER.nullable(false), null, null, null, null, false, null);

	/**
	 * The sequence <code>public.nextgen_entity_id_seq</code>
	 */
	public static final Sequence<Integer> NEXTGEN_ENTITY_ID_SEQ = Internal.createSequence("nextgen_entity_id_seq", Public.PUBLIC, SQLDataType.INTEGER.nullable(false), null, null, null, null, false, null);

	/**
	 * The sequence <code>public.opportunity_details_simple_id_seq</code>
	 */
	public static final Sequence<Integer> OPPORTUNITY_DETAILS_SIMPLE_ID_SEQ = Internal.createSequence("opportunity_details_simple_id_seq", Public.PUBLIC, SQLDataType.INTEGER.nullable(false), null, null, null, null, false, null);

	/**
	 * The sequence <code>public.opportunity_details_us_gov_con_id_seq</code>
	 */
	public static final Sequence<Integer> OPPORTUNITY_DETAILS_US_GOV_CON_ID_SEQ = Internal.createSequence("opportunity_details_us_gov_con_id_seq", Public.PUBLIC, SQLDataType.INTEGER.nullable(false), null, null, null, null, false, null);

	/**
	 * The sequence <code>public.proposal_details_simple_id_seq</code>
	 */
	public static final Sequence<Integer> PROPOSAL_DETAILS_SIMPLE_ID_SEQ = Internal.createSequence("proposal_details_simple_id_seq", Public.PUBLIC, SQLDataType.INTEGER.nullable(false), null, null, null, null, false, null);

	/**
	 * The sequence <code>public.ta_opportunity_id_seq</code>
	 */
	public static final Sequence<Integer> TA_OPPORTUNITY_ID_SEQ = Internal.createSequence("ta_opportunity_id_seq", Public.PUBLIC, SQLDataType.INTEGER.nullable(false), null, null, null, null, false, null);

	/**
	 * The sequence <code>public.vt_dashboard_document_stats_id_seq</code>
	 */
	public static final Sequence<Integer> VT_DASHBOARD_DOCUMENT_STATS_ID_SEQ = Internal.createSequence("vt_dashboard_document_stats_id_seq", Public.PUBLIC, SQLDataType.INTEGER.nullable(false), null, null, null, null, false, null);

	/**
	 * The sequence <code>public.workspaceid_seq</code>
	 */
	public static final Sequence<Long> WORKSPACEID_SEQ = Internal.createSequence("workspaceid_seq", Public.PUBLIC, SQLDataType.BIGINT.nullable(false), null, null, null, null, false, null);
}
