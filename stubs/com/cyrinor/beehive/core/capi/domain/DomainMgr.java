// Stand-in for the commerce server's API: finds the domains the host created.
package com.cyrinor.beehive.core.capi.domain;

import java.util.List;

/**
 * Finds domains by name.
 */
public class DomainMgr
{
    private final List<Domain> domains;

    /**
     * @param domains the domains the host created
     */
    public DomainMgr(Domain... domains)
    {
        this.domains = List.of(domains);
    }

    /**
     * @param name the domain name
     * @return the domain, or null
     */
    public Domain getDomainByName(String name)
    {
        return domains.stream().filter(d -> d.name.equals(name)).findFirst().orElse(null);
    }
}
