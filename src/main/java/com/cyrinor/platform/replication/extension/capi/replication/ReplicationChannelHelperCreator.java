package com.cyrinor.platform.replication.extension.capi.replication;

import com.cyrinor.beehive.core.capi.domain.Domain;
import com.cyrinor.beehive.core.capi.domain.DomainMgr;
import com.cyrinor.beehive.core.capi.naming.NamingMgr;
import com.cyrinor.component.mvc.capi.catalog.MVCatalogMgr;
import com.cyrinor.component.mvc.capi.catalog.Repository;
import com.cyrinor.component.organization.capi.Organization;
import com.cyrinor.component.organization.capi.OrganizationStructureMgr;

/**
 * Helper creator to get {code}ReplicationChannelHelper{code} instances.
 */
public class ReplicationChannelHelperCreator
{
    /**
     * Get {code}ReplicationChannelHelper{code} instance
     * according the given replication channel.
     *
     * @param channel the repository object
     * @return the replication channel helper
     */
    public ReplicationChannelHelper get(Repository channel)
    {
        // A new helper is built on every call and nothing is cached.
        return new ReplicationChannelHelper(channel);
    }

    /**
     * Get {code}ReplicationChannelHelper{code} instance
     * according the given replication channel UUID.
     *
     * @param channelUUID the replication channel UUID
     * @return the replication channel helper
     */
    public ReplicationChannelHelper getByUUID(String channelUUID)
    {
        // retrieve channel
        Repository channel = NamingMgr.getManager(MVCatalogMgr.class).getRepositoryByUUID(channelUUID);
        // return from get(Repository)
        return get(channel);
    }

    /**
     * Helper class to comfortable get replication settings.
     */
    public class ReplicationChannelHelper
    {
        /**
         * Instance of replication channel.
         */
        protected Repository channel;

        /**
         * Non-static inner class, so an instance needs an enclosing creator; the creator's get
         * methods supply it. The channel is not checked here, and with a null channel every getter
         * below except getReplicationChannel throws NullPointerException.
         */
        public ReplicationChannelHelper(Repository channel)
        {
            this.channel = channel;
        }

        /**
         * Get replication channel.
         *
         * @return the repository object
         */
        public Repository getReplicationChannel()
        {
            return this.channel;
        }

        /**
         * Get related organization.
         *
         * @return the organization object
         */
        public Organization getOrganization()
        {
            // The organization is found through the channel's owning domain, not the repository
            // domain whose site holds the replication flags.
            return NamingMgr.getManager(OrganizationStructureMgr.class).getOrganizationByOrganizationDomain(
                            this.channel.getOwningDomain());
        }

        /**
         * Get related market replication channel.
         *
         * @return the market replication channel
         */
        public Repository getMarketChannel()
        {
            // get market domain name
            String marketDomainName = this.channel.getRepositoryDomain().getSite()
                            .getString("MarketDomain");
            // get market domain
            if (marketDomainName != null && marketDomainName.trim().length() > 0)
            {
                // get domain
                Domain marketDomain = NamingMgr.getManager(DomainMgr.class)
                                .getDomainByName(marketDomainName);

                // get repository by domain
                return NamingMgr.getManager(MVCatalogMgr.class)
                                .getRepositoryByRepositoryDomain(marketDomain);
            }
            // Reached when the site has no MarketDomain value or only whitespace, so callers must
            // handle null.
            return null;
        }

        /**
         * Check if this channel is a market channel.
         *
         * @return true if this channel is a market channel,
         *         false if this channel is not a market channel.
         */
        public boolean isMarketChannel()
        {
            // get settings
            String isMarketDomain = this.channel.getRepositoryDomain().getSite()
                            .getString("IsMarketDomain");
            // Only the exact string "true" counts, so "TRUE", an empty value or an unset attribute
            // all give false. Calling equals on the literal keeps an unset attribute from
            // throwing.
            return "true".equals(isMarketDomain);
        }

        /**
         * Check if this channel takes part in replication process.
         *
         * @return true if this channel takes part in replication process,
         *         false if this channel does not take part in replication process.
         */
        public boolean isTakesPartInReplication()
        {
            // get settings
            String isTakesPartInReplication = this.channel.getRepositoryDomain().getSite()
                            .getString("TakesPartInReplication");
            // Same exact "true" rule as isMarketChannel.
            return "true".equals(isTakesPartInReplication);
        }
    }
}
