-- The full-text search_vector of each SAM.gov notice, which the keyword search of
-- nextgen/repository/OpportunitySearchSamGovRepository matches with to_tsquery('simple', ...): the
-- words of the columns that keywordsearch/KeywordSearchColumns names, kept on every insert and update.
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
