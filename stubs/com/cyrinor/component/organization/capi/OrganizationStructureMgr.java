// Stand-in for the commerce server's API: finds the organizations the host created.
package com.cyrinor.component.organization.capi;

import com.cyrinor.beehive.core.capi.domain.Domain;

import java.util.List;

/**
 * Finds organizations by ID or by organization domain.
 */
public class OrganizationStructureMgr
{
    private final List<Organization> organizations;

    /**
     * @param organizations the organizations the host created
     */
    public OrganizationStructureMgr(Organization... organizations)
    {
        this.organizations = List.of(organizations);
    }

    /**
     * @param id the ID
     * @return the organization, or null
     */
    public Organization getOrganizationByID(String id)
    {
        return organizations.stream().filter(o -> o.getID().equals(id)).findFirst().orElse(null);
    }

    /**
     * @param domain the organization's domain
     * @return the organization, or null
     */
    public Organization getOrganizationByOrganizationDomain(Domain domain)
    {
        return organizations.stream().filter(o -> o.organizationDomain == domain).findFirst().orElse(null);
    }
}
