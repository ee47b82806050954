/*
 * Stores and looks up customers with jOOQ, always scoped to a workspace id. There are two insert
 * paths, and they differ in the source they record: a manual one, and an agency one that also
 * keeps the agency name as an external reference. findOrCreateFromAgency runs the two lookups and
 * then the agency insert, reusing an existing customer before it creates a new one.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.Tables.CUSTOMER;

import com.calvitra.documentstore.db.enums.CustomerSource;
import com.calvitra.documentstore.db.tables.pojos.Customer;

import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@Slf4j
public class CustomerRepository {

  private final DSLContext dslContext;

  public CustomerRepository(DSLContext dslContext) {
    this.dslContext = dslContext;
  }

  /**
   * Records the customer as MANUAL with no external reference set, and returns the generated id
   * read back through RETURNING.
   */
  public Integer createCustomer(String customerName, int workspaceId) {
    return dslContext
        .insertInto(CUSTOMER)
        .set(CUSTOMER.NAME, customerName)
        .set(CUSTOMER.WORKSPACE_ID, workspaceId)
        .set(CUSTOMER.SOURCE, CustomerSource.MANUAL)
        .returning(CUSTOMER.ID)
        .fetchOne()
        .getId();
  }

  /**
   * The agency name is used both as the display name and as the external reference, so later
   * lookups on either column find this row.
   */
  public Integer createCustomerFromAgency(String agencyName, int workspaceId) {
    return dslContext
        .insertInto(CUSTOMER)
        .set(CUSTOMER.NAME, agencyName)
        .set(CUSTOMER.WORKSPACE_ID, workspaceId)
        .set(CUSTOMER.SOURCE, CustomerSource.SAM_GOV)
        .set(CUSTOMER.EXTERNAL_REFERENCE, agencyName)
        .returning(CUSTOMER.ID)
        .fetchOne()
        .getId();
  }

  /**
   * Returns an empty list when the workspace has no customers.
   */
  public List<Customer> getAllCustomers(int workspaceId) {
    return dslContext
        .selectFrom(CUSTOMER)
        .where(CUSTOMER.WORKSPACE_ID.eq(workspaceId))
        .orderBy(CUSTOMER.NAME.asc())
        .fetchInto(Customer.class);
  }

  /**
   * fetchOptionalInto gives an empty Optional when nothing matches, and makes jOOQ throw if more
   * than one row in the workspace has this name.
   */
  public Optional<Customer> findByNameAndWorkspaceId(String name, int workspaceId) {
    return dslContext
        .selectFrom(CUSTOMER)
        .where(CUSTOMER.NAME.eq(name))
        .and(CUSTOMER.WORKSPACE_ID.eq(workspaceId))
        .fetchOptionalInto(Customer.class);
  }

  public Optional<Customer> findByExternalReferenceAndWorkspaceId(
      String externalReference, int workspaceId) {
    return dslContext
        .selectFrom(CUSTOMER)
        .where(CUSTOMER.EXTERNAL_REFERENCE.eq(externalReference))
        .and(CUSTOMER.WORKSPACE_ID.eq(workspaceId))
        .fetchOptionalInto(Customer.class);
  }

  /**
   * Checks the external reference first and then the name, so a customer entered manually under
   * the agency's exact name is reused instead of duplicated. Only when both lookups are empty is a
   * SAM_GOV customer inserted.
   */
  public Integer findOrCreateFromAgency(String agencyName, int workspaceId) {
    Optional<Customer> existing = findByExternalReferenceAndWorkspaceId(agencyName, workspaceId);
    if (existing.isPresent()) {
      return existing.get().getId();
    }
    existing = findByNameAndWorkspaceId(agencyName, workspaceId);
    if (existing.isPresent()) {
      return existing.get().getId();
    }
    return createCustomerFromAgency(agencyName, workspaceId);
  }
}
