/*
 * Checks the channel helper against sites whose attributes are near misses ("TRUE", "yes") or
 * exact ("true"). Managers are registered again before each test because NamingMgr keeps them in
 * one static map. Both lookup paths are covered: getByUUID and get with a Repository.
 */
package com.cyrinor.platform.replication.extension.capi.replication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyrinor.beehive.core.capi.domain.Domain;
import com.cyrinor.beehive.core.capi.domain.DomainMgr;
import com.cyrinor.beehive.core.capi.naming.NamingMgr;
import com.cyrinor.component.mvc.capi.catalog.MVCatalogMgr;
import com.cyrinor.component.mvc.capi.catalog.Repository;
import com.cyrinor.component.organization.capi.Organization;
import com.cyrinor.component.organization.capi.OrganizationStructureMgr;
import com.cyrinor.platform.replication.extension.capi.replication.ReplicationChannelHelperCreator.ReplicationChannelHelper;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class ReplicationChannelHelperCreatorTest
{
    private final Domain orgDomain = new Domain("Org", null, Map.of());

    /**
     * The market site's MarketDomain is a single space, and the market channel test expects no
     * market channel for it.
     */
    private final Domain marketSite = new Domain("MarketSite", null,
                    Map.of("IsMarketDomain", "true", "TakesPartInReplication", "true", "MarketDomain", " "));

    private final Domain marketDomain = new Domain("Market-Channel", marketSite, Map.of());

    /**
     * "TRUE" and "yes" are there so the test can prove that case variants and other truthy words
     * read as false. MarketDomain names marketDomain by its name, which leads to the repository M.
     */
    private final Domain partnerSite = new Domain("PartnerSite", null,
                    Map.of("IsMarketDomain", "TRUE", "TakesPartInReplication", "yes", "MarketDomain", "Market-Channel"));

    private final Domain partnerDomain = new Domain("Partner-Channel", partnerSite, Map.of());

    private final Organization organization = new Organization("Org", orgDomain);

    /**
     * "M" and "P" are the UUIDs that getByUUID looks up.
     */
    private final Repository market = new Repository("M", orgDomain, marketDomain);

    private final Repository partner = new Repository("P", orgDomain, partnerDomain);

    /**
     * register overwrites by class key, so each test sees these instances and not ones left behind
     * by another test class.
     */
    @Before
    public void registerManagers()
    {
        NamingMgr.register(DomainMgr.class, new DomainMgr(orgDomain, marketDomain, partnerDomain));
        NamingMgr.register(MVCatalogMgr.class, new MVCatalogMgr(market, partner));
        NamingMgr.register(OrganizationStructureMgr.class, new OrganizationStructureMgr(organization));
    }

    @Test
    public void partnerChannelFoundByUUIDAnswersThroughItsDomains()
    {
        // Looks the channel up by UUID only; its organization and market channel must then come
        // through the domains.
        ReplicationChannelHelper helper = new ReplicationChannelHelperCreator().getByUUID("P");

        assertSame(partner, helper.getReplicationChannel());
        assertSame(organization, helper.getOrganization());
        // market is the repository whose channel domain is the one partnerSite names in
        // MarketDomain.
        assertSame(market, helper.getMarketChannel());
        // only the exact "true" counts
        assertFalse(helper.isMarketChannel());
        assertFalse(helper.isTakesPartInReplication());
    }

    @Test
    public void marketChannelHasNoMarketChannelAndItsFlagsSet()
    {
        // Passes the Repository directly instead of going through a UUID lookup.
        ReplicationChannelHelper helper = new ReplicationChannelHelperCreator().get(market);

        // Expects null even though the site holds a MarketDomain attribute, here blank.
        assertNull(helper.getMarketChannel());
        assertTrue(helper.isMarketChannel());
        assertTrue(helper.isTakesPartInReplication());
    }
}
