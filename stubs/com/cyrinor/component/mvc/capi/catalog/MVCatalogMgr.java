// Stand-in for the commerce server's API: finds the repositories the host created.
package com.cyrinor.component.mvc.capi.catalog;

import com.cyrinor.beehive.core.capi.domain.Domain;

import java.util.List;

/**
 * Finds repositories by UUID or by repository domain.
 */
public class MVCatalogMgr
{
    private final List<Repository> repositories;

    /**
     * @param repositories the repositories the host created
     */
    public MVCatalogMgr(Repository... repositories)
    {
        this.repositories = List.of(repositories);
    }

    /**
     * @param uuid the UUID
     * @return the repository, or null
     */
    public Repository getRepositoryByUUID(String uuid)
    {
        return repositories.stream().filter(r -> r.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /**
     * @param domain the repository domain
     * @return the repository, or null
     */
    public Repository getRepositoryByRepositoryDomain(Domain domain)
    {
        return repositories.stream().filter(r -> r.getRepositoryDomain() == domain).findFirst().orElse(null);
    }
}
