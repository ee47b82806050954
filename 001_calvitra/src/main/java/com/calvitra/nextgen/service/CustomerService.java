/*
 * Resolves customers for a workspace: it lists them as DTOs, merges them with SAM.gov department
 * agency names, and finds or creates customer rows by name. Customer rows come from
 * CustomerRepository, while agency names are plain strings read from
 * OpportunitySearchSamGovRepository. The agency names serve two purposes: filling a merged list of
 * choices, and deciding whether a new customer is made from an agency or as a plain customer. The
 * find-or-create methods return the customer id.
 */
package com.calvitra.nextgen.service;

import com.calvitra.documentstore.db.enums.CustomerSource;
import com.calvitra.documentstore.db.tables.pojos.Customer;
import com.calvitra.nextgen.domain.CustomerAgencyDTO;
import com.calvitra.nextgen.domain.CustomerDTO;
import com.calvitra.nextgen.repository.CustomerRepository;
import com.calvitra.nextgen.repository.OpportunitySearchSamGovRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class CustomerService {
    private final CustomerRepository customerRepository;
    private final OpportunitySearchSamGovRepository opportunitySearchSamGovRepository;

    public List<CustomerDTO> getCustomers(int workspaceId) {
        // Each customer row is copied through mapToDTO, in the order the repository returns them.
        return customerRepository.getAllCustomers(workspaceId).stream()
                .map(this::mapToDTO).toList();
    }

    /**
     * Returns all customers (first) plus SAM.gov agencies (second).
     * SAM.gov agencies are excluded if any customer has the same name or external reference (case-insensitive).
     */
    public List<CustomerAgencyDTO> getCustomersWithAgencies(int workspaceId) {
        List<CustomerAgencyDTO> result = new ArrayList<>();
        // Holds lowercased customer names and external references, so each agency name is compared
        // case-insensitively; a customer named "Dept A" hides an agency "DEPT A".
        Set<String> existingNames = new HashSet<>();

        List<Customer> customers = customerRepository.getAllCustomers(workspaceId);
        for (Customer customer : customers) {
            result.add(CustomerAgencyDTO.builder()
                    .name(customer.getName())
                    .source(customer.getSource())
                    .isExistingCustomer(true)
                    .build());
            existingNames.add(customer.getName().toLowerCase());
            // External references are optional, and only non-null ones are added to the exclusion
            // set.
            if (customer.getExternalReference() != null) {
                existingNames.add(customer.getExternalReference().toLowerCase());
            }
        }

        // Agencies are checked only against customers, not against one another, so the result
        // keeps whatever duplicates the repository returns.
        List<String> agencies = opportunitySearchSamGovRepository.getAllUniqueDepartmentAgencies();
        for (String agency : agencies) {
            if (!existingNames.contains(agency.toLowerCase())) {
                result.add(CustomerAgencyDTO.builder()
                        .name(agency)
                        .source(CustomerSource.SAM_GOV)
                        .isExistingCustomer(false)
                        .build());
            }
        }

        return result;
    }

    public Integer getOrCreateCustomerFromAgency(String agencyName, int workspaceId) {
        // Passes the name straight to the repository, with none of the trimming or blank checks
        // that getOrCreateCustomer applies.
        return customerRepository.findOrCreateFromAgency(agencyName, workspaceId);
    }

    /**
     * Gets or creates a customer by trimmed name. If the customer name matches a SAM.gov agency,
     * the customer is created from that agency. Returns null for a null or blank name.
     */
    public Integer getOrCreateCustomer(String customerName, int workspaceId) {
        if (customerName == null || customerName.trim().isEmpty()) {
            return null;
        }

        // The trimmed name is used for the lookup and for any creation, so surrounding spaces
        // never reach the repository.
        String trimmedName = customerName.trim();

        // Try to find existing customer
        return customerRepository.findByNameAndWorkspaceId(trimmedName, workspaceId)
                .map(Customer::getId)
                .orElseGet(() -> {
                    // Check if it's a SAM.gov agency
                    List<String> samGovAgencies = opportunitySearchSamGovRepository.getAllUniqueDepartmentAgencies();
                    // The agency list is fetched only when no customer exists, because orElseGet
                    // calls its supplier lazily; the agency match ignores case, and the name
                    // stored is the trimmed input, not the agency's own spelling.
                    boolean isSamGovAgency = samGovAgencies.stream()
                            .anyMatch(agency -> agency.equalsIgnoreCase(trimmedName));

                    if (isSamGovAgency) {
                        return customerRepository.createCustomerFromAgency(trimmedName, workspaceId);
                    } else {
                        return customerRepository.createCustomer(trimmedName, workspaceId);
                    }
                });
    }

    /**
     * Gets or creates a customer ID by customer name.
     */
    Integer getOrCreateCustomerId(String customerName, int workspaceId) {
        // Package-private and unchecked: the name is used as given, with no trim or null check,
        // and a new row is always a plain customer, never one made from an agency.
        return customerRepository.findByNameAndWorkspaceId(customerName, workspaceId)
                .map(Customer::getId)
                .orElseGet(() -> customerRepository.createCustomer(customerName, workspaceId));
    }

    private CustomerDTO mapToDTO(Customer customer) {
        // Copies the five customer fields one to one into a new DTO.
        CustomerDTO dto = new CustomerDTO();
        dto.setId(customer.getId());
        dto.setWorkspaceId(customer.getWorkspaceId());
        dto.setName(customer.getName());
        dto.setSource(customer.getSource());
        dto.setExternalReference(customer.getExternalReference());
        return dto;
    }
}
