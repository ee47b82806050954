-- The full-text search_vector of each SAM.gov notice, eBuy RFQ and OCDS record, which the keyword
-- searches (utils/QueryUtils.buildKeywordSearchCondition) match with to_tsquery('simple', ...): for
-- SAM.gov the words of the columns that keywordsearch/KeywordSearchColumns names, for the others
-- their text columns; kept on every insert and update.
CREATE FUNCTION opportunity_search_sam_gov_search_vector() RETURNS trigger
    LANGUAGE plpgsql AS $$
BEGIN
    NEW.search_vector := to_tsvector('simple', concat_ws(' ', NEW.title, NEW.sol_number, NEW.department_agency,
        NEW.sub_tier, NEW.office, NEW."type", NEW.base_type, NEW.set_aside, NEW.naics_code, NEW.classification_code,
        NEW.pop_street_address, NEW.pop_city, NEW.pop_state, NEW.pop_zip, NEW.awardee, NEW.primary_contact_title,
        NEW.primary_contact_fullname, NEW.primary_contact_email, NEW.secondary_contact_title,
        NEW.secondary_contact_fullname, NEW.secondary_contact_email, NEW.organization_type, NEW.state, NEW.city,
        NEW.additional_info_link, NEW.link, NEW.description));
    RETURN NEW;
END;
$$;

CREATE TRIGGER opportunity_search_sam_gov_search_vector BEFORE INSERT OR UPDATE ON opportunity_search_sam_gov
    FOR EACH ROW EXECUTE FUNCTION opportunity_search_sam_gov_search_vector();

CREATE FUNCTION opportunity_search_ebuy_search_vector() RETURNS trigger
    LANGUAGE plpgsql AS $$
BEGIN
    NEW.search_vector := to_tsvector('simple', concat_ws(' ', NEW.request_id, NEW.request_title, NEW.vehicle_name,
        NEW.contract_vehicle, NEW.contact_name, NEW.department_agency, NEW.sub_tier));
    RETURN NEW;
END;
$$;

CREATE TRIGGER opportunity_search_ebuy_search_vector BEFORE INSERT OR UPDATE ON opportunity_search_ebuy
    FOR EACH ROW EXECUTE FUNCTION opportunity_search_ebuy_search_vector();

CREATE FUNCTION opportunity_search_ocds_record_search_vector() RETURNS trigger
    LANGUAGE plpgsql AS $$
BEGIN
    NEW.search_vector := to_tsvector('simple', concat_ws(' ', NEW.ocid, NEW.title, NEW.description, NEW.tender_reference,
        NEW.buyer_name, NEW.buyer_locality, NEW.buyer_region, NEW.buyer_country, NEW.contact_name, NEW.cpv_code,
        NEW.cpv_description, NEW.procurement_category, NEW.procedure_type));
    RETURN NEW;
END;
$$;

CREATE TRIGGER opportunity_search_ocds_record_search_vector BEFORE INSERT OR UPDATE ON opportunity_search_ocds_record
    FOR EACH ROW EXECUTE FUNCTION opportunity_search_ocds_record_search_vector();
