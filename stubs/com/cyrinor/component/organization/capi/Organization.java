// Stand-in for the commerce server's API: an organization the host created.
package com.cyrinor.component.organization.capi;

import com.cyrinor.beehive.core.capi.domain.Domain;

/**
 * An organization with its ID and its domain.
 */
public class Organization
{
    private final String id;

    final Domain organizationDomain;

    /**
     * @param id the ID
     * @param organizationDomain the organization's domain
     */
    public Organization(String id, Domain organizationDomain)
    {
        this.id = id;
        this.organizationDomain = organizationDomain;
    }

    /**
     * @return the ID
     */
    public String getID()
    {
        return id;
    }
}
