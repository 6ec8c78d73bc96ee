// Stand-in for the commerce server's API: a repository (sales channel) the host created.
package com.cyrinor.component.mvc.capi.catalog;

import com.cyrinor.beehive.core.capi.domain.Domain;

/**
 * A repository, owned by one domain and holding its content in another.
 */
public class Repository
{
    private final String uuid;

    private final Domain owningDomain;

    private final Domain repositoryDomain;

    /**
     * @param uuid the UUID
     * @param owningDomain the owner's domain
     * @param repositoryDomain the repository's own domain
     */
    public Repository(String uuid, Domain owningDomain, Domain repositoryDomain)
    {
        this.uuid = uuid;
        this.owningDomain = owningDomain;
        this.repositoryDomain = repositoryDomain;
    }

    /**
     * @return the UUID
     */
    public String getUUID()
    {
        return uuid;
    }

    /**
     * @return the owner's domain
     */
    public Domain getOwningDomain()
    {
        return owningDomain;
    }

    /**
     * @return the repository's own domain
     */
    public Domain getRepositoryDomain()
    {
        return repositoryDomain;
    }
}
