/*
 * Builds a small set of domains, channels and organizations, registers their managers with
 * NamingMgr, then runs the two pipelets and the two staging processors the way a host would. One
 * PipelineDictionary is shared: the first pipelet reads the properties file args[0] for process
 * args[1] and writes its results into it, then the same dictionary carries the partner Repository
 * into GetReplicationChannelHelper. The staging part loads schema and data scripts into an H2
 * in-memory database. It then runs each processor that lists the "Replication" mode, printing the
 * live REPOSITORY rows before and after each one.
 */
package com.cyrinor.platform.replication.extension.example;

import com.cyrinor.beehive.core.capi.domain.Domain;
import com.cyrinor.beehive.core.capi.domain.DomainMgr;
import com.cyrinor.beehive.core.capi.naming.NamingMgr;
import com.cyrinor.beehive.core.capi.pipeline.Pipelet;
import com.cyrinor.beehive.core.capi.pipeline.PipelineDictionary;
import com.cyrinor.beehive.core.capi.staging.ForeignKey;
import com.cyrinor.beehive.core.capi.staging.StagingEntityMgr;
import com.cyrinor.beehive.core.capi.staging.StagingGroup;
import com.cyrinor.beehive.core.capi.staging.StagingProcessComponent;
import com.cyrinor.beehive.core.capi.staging.StagingTable;
import com.cyrinor.beehive.core.capi.staging.process.StagingContext;
import com.cyrinor.beehive.core.capi.staging.process.TransactionalStagingProcessor;
import com.cyrinor.component.mvc.capi.catalog.MVCatalogMgr;
import com.cyrinor.component.mvc.capi.catalog.Repository;
import com.cyrinor.component.organization.capi.Organization;
import com.cyrinor.component.organization.capi.OrganizationStructureMgr;
import com.cyrinor.platform.replication.extension.capi.replication.ReplicationChannelHelperCreator.ReplicationChannelHelper;
import com.cyrinor.platform.replication.extension.capi.staging.process.AppendRepositoryTakesPartDomainSpecificStagingProcessor;
import com.cyrinor.platform.replication.extension.capi.staging.process.DeleteDomainSpecificStagingProcessor;
import com.cyrinor.platform.replication.extension.pipelet.replication.GetOrganizationsOfReplicationProcess;
import com.cyrinor.platform.replication.extension.pipelet.replication.GetReplicationChannelHelper;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Plays the commerce server's part: creates its objects, then runs the extension's pipelets and
 * staging processors as the server would.
 */
public class ReplicationHostExample
{
    /**
     * @param args the properties file and the replication process ID
     * @throws Exception when a job fails
     */
    public static void main(String[] args) throws Exception
    {
        // the server's domains, channels and organizations
        Domain org1Domain = new Domain("Org1", null, Map.of());
        // A site, since its site argument is null; both flags hold the exact string "true", which
        // the helper test shows is the only value that counts.
        Domain marketSite = new Domain("Org1-MarketSite", null,
                        Map.of("IsMarketDomain", "true", "TakesPartInReplication", "true"));
        Domain marketDomain = new Domain("Org1-Market", marketSite, Map.of());
        // MarketDomain names "Org1-Market", the name marketDomain is built with and
        // DomainMgr.getDomainByName matches on, so the partner channel's market channel comes out
        // as MarketChannel.
        Domain partnerSite = new Domain("Org1-PartnerSite", null,
                        Map.of("TakesPartInReplication", "true", "MarketDomain", "Org1-Market"));
        Domain partnerDomain = new Domain("Org1-Partner", partnerSite, Map.of());
        // The first argument is the channel's UUID, the value printed through getUUID below; both
        // channels share org1Domain as their organization domain.
        Repository market = new Repository("MarketChannel", org1Domain, marketDomain);
        Repository partner = new Repository("PartnerChannel", org1Domain, partnerDomain);
        NamingMgr.register(DomainMgr.class, new DomainMgr(org1Domain, marketDomain, partnerDomain));
        NamingMgr.register(MVCatalogMgr.class, new MVCatalogMgr(market, partner));
        // Org1 shares org1Domain with both channels; Org2 has no domain and does not match any
        // channel here.
        NamingMgr.register(OrganizationStructureMgr.class, new OrganizationStructureMgr(
                        new Organization("Org1", org1Domain), new Organization("Org2", null)));

        System.out.println("== GetOrganizationsOfReplicationProcess, process " + args[1]);
        PipelineDictionary dict = new PipelineDictionary();
        dict.put("ReplicationOrganizationsFile", new File(args[0]));
        dict.put("ReplicationProcessID", args[1]);
        // On PIPELET_ERROR nothing is read back, because the pipelet test shows an error leaves
        // Organizations and the flags unwritten.
        if (new GetOrganizationsOfReplicationProcess().execute(dict) == Pipelet.PIPELET_ERROR)
        {
            System.out.println("ended in error");
        }
        else
        {
            List<String> ids = new ArrayList<String>();
            // getOptional, not getRequired: when the process ID is not in the file the pipelet
            // returns PIPELET_NEXT yet writes no Organizations, and this prints "null" rather than
            // an empty list.
            Collection<?> organizations = (Collection<?>) dict.getOptional("Organizations");
            // The empty-list fallback keeps the loop from throwing on that missing value.
            for (Object organization : organizations == null ? List.of() : organizations)
            {
                ids.add(((Organization) organization).getID());
            }
            System.out.println("Organizations: " + (organizations == null ? null : ids));
            // Each of these keys may be absent: only one of IsAllChannels and IsBothChannelLists
            // is set for a given AllChannels value, and a blank placeholder leaves its key unset.
            for (String key : List.of("IsAllChannels", "IsBothChannelLists", "PlaceholderReplicationProcessID"))
            {
                System.out.println(key + ": " + dict.getOptional(key));
            }
        }

        System.out.println("== GetReplicationChannelHelper, channel " + partner.getUUID());
        // Reuses the dictionary from the first pipelet; only the Repository entry is added.
        dict.put("Repository", partner);
        new GetReplicationChannelHelper().execute(dict);
        // Present only because a Repository was put in; without one the pipelet leaves any earlier
        // helper in place.
        ReplicationChannelHelper helper = (ReplicationChannelHelper) dict.getOptional("ReplicationChannelHelper");
        System.out.println("organization: " + helper.getOrganization().getID());
        System.out.println("market channel: " + helper.getMarketChannel().getUUID());
        // Prints false, because partnerSite carries no IsMarketDomain. The next line prints true,
        // because partnerSite's TakesPartInReplication is exactly "true".
        System.out.println("isMarketChannel: " + helper.isMarketChannel());
        System.out.println("isTakesPartInReplication: " + helper.isTakesPartInReplication());

        // the staging framework's tables, one group, one staging process
        StagingTable repository = new StagingTable("REPOSITORY", "G1", null, "DOMAINID");
        // REPOSITORY_AV points at REPOSITORY through OWNERID to UUID; both tables name DOMAINID as
        // their domain column and belong to group G1.
        StagingTable repositoryAV = new StagingTable("REPOSITORY_AV", "G1",
                        new ForeignKey(List.of("OWNERID"), "REPOSITORY", List.of("UUID")), "DOMAINID");
        // Registered before the processors run, so each table can be found by name through
        // NamingMgr.
        NamingMgr.register(StagingEntityMgr.class, new StagingEntityMgr(repository, repositoryAV));
        // The group lists REPOSITORY before REPOSITORY_AV, the referenced table before the
        // referencing one.
        List<StagingProcessComponent> components = List.of(new StagingProcessComponent("SP1",
                        new StagingGroup(repository, repositoryAV)));
        // Without DB_CLOSE_DELAY an H2 in-memory database ends when its last connection closes, so
        // all staging work stays inside this try block.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:example;MODE=Oracle"))
        {
            Statement statement = connection.createStatement();
            // Both script paths are relative to the working directory, so the example has to be
            // started from the project root.
            statement.execute("RUNSCRIPT FROM 'stubs/staging-schema.sql'");
            statement.execute("RUNSCRIPT FROM 'example/example-data.sql'");
            printLive(statement, "before staging");
            // Append runs before Delete, so the second printout shows the rows that remain after
            // both processors.
            for (TransactionalStagingProcessor processor : List.of(
                            new AppendRepositoryTakesPartDomainSpecificStagingProcessor(),
                            new DeleteDomainSpecificStagingProcessor()))
            {
                String name = processor.getClass().getSimpleName();
                // Skips a processor that does not list "Replication" among its modes.
                if (processor.getSupportedStagingProcessModes().contains("Replication"))
                {
                    processor.onPrePublicationHook(new StagingContext(connection), components);
                    // printLive reuses the one Statement; its ResultSet is closed before the next
                    // processor runs.
                    printLive(statement, "after " + name);
                }
            }
        }
    }

    /**
     * The LEFT JOIN prints a repository even without attribute rows and prints it once per
     * attribute row otherwise; ORDER BY 1, 2 keeps the output stable from run to run.
     */
    private static void printLive(Statement statement, String when) throws Exception
    {
        System.out.println("== live rows " + when);
        try (ResultSet rs = statement.executeQuery("SELECT r.UUID, a.NAME FROM REPOSITORY r"
                        + " LEFT JOIN REPOSITORY_AV a ON a.OWNERID = r.UUID ORDER BY 1, 2"))
        {
            while (rs.next())
            {
                // A null NAME here means the repository has no REPOSITORY_AV row.
                System.out.println("REPOSITORY " + rs.getString(1)
                                + (rs.getString(2) == null ? "" : ", REPOSITORY_AV " + rs.getString(2)));
            }
        }
    }
}
