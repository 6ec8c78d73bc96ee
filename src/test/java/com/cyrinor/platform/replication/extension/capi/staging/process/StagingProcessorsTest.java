/*
 * Runs the two staging processors against an H2 in-memory database kept alive across connections,
 * so committed() can read through a second connection and see only committed rows. createData
 * fills the editing tables (EDIT_*) and the live tables: process SP1 covers domain ORG1, and sites
 * carry the replication flags. The tests check that Append copies missing rows and Delete removes
 * live rows absent from editing, a table with two domain columns, and how a failing statement is
 * reported. dropData removes every object because the database outlives each test's connection.
 */
package com.cyrinor.platform.replication.extension.capi.staging.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.cyrinor.beehive.core.capi.naming.NamingMgr;
import com.cyrinor.beehive.core.capi.staging.ForeignKey;
import com.cyrinor.beehive.core.capi.staging.StagingEntityMgr;
import com.cyrinor.beehive.core.capi.staging.StagingGroup;
import com.cyrinor.beehive.core.capi.staging.StagingProcessComponent;
import com.cyrinor.beehive.core.capi.staging.StagingTable;
import com.cyrinor.beehive.core.capi.staging.process.PublicationException;
import com.cyrinor.beehive.core.capi.staging.process.StagingContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StagingProcessorsTest
{
    /**
     * DB_CLOSE_DELAY=-1 keeps the database until the JVM ends, so rows from one test would remain
     * in the next without dropData.
     */
    private static final String URL = "jdbc:h2:mem:staging;MODE=Oracle;DB_CLOSE_DELAY=-1";

    private final StagingTable repository = new StagingTable("REPOSITORY", "G1", null, "DOMAINID");

    private final StagingTable repositoryAV = new StagingTable("REPOSITORY_AV", "G1",
                    new ForeignKey(List.of("OWNERID"), "REPOSITORY", List.of("UUID")), "DOMAINID");

    /**
     * SP1 and G1 match the STAGINGPROCESSCOMPONENT row inserted in createData.
     */
    private final List<StagingProcessComponent> components = List.of(new StagingProcessComponent("SP1",
                    new StagingGroup(repository, repositoryAV)));

    private Connection connection;

    @Before
    public void createData() throws Exception
    {
        NamingMgr.register(StagingEntityMgr.class, new StagingEntityMgr(repository, repositoryAV));
        connection = DriverManager.getConnection(URL);
        Statement statement = connection.createStatement();
        statement.execute("RUNSCRIPT FROM 'stubs/staging-schema.sql'");
        // The staging process SP1 covers the domain ORG1 only; domain names are their UUIDs.
        statement.execute("INSERT INTO STAGINGPROCESSCOMPONENT VALUES ('SP1', 'G1', 'ORG1')");
        // Each S_ entry is a site with no parent; each D_ entry is a channel domain under its
        // site, for example D_MKT under S_MKT.
        statement.execute("INSERT INTO EDIT_DOMAIN VALUES ('ORG1', NULL), ('ORG2', NULL), ('S_MKT', NULL),"
                        + " ('S_TP', NULL), ('S_P1', NULL), ('S_P2', NULL), ('S_MKT2', NULL), ('D_MKT', 'S_MKT'),"
                        + " ('D_TP', 'S_TP'), ('D_P1', 'S_P1'), ('D_P2', 'S_P2'), ('D_MKT2', 'S_MKT2')");
        statement.execute("INSERT INTO EDIT_DOMAININFORMATION SELECT UUID, UUID FROM EDIT_DOMAIN");
        // S_MKT is a market that takes part and S_TP takes part without a market. S_P1 takes part
        // with market D_MKT, which takes part. S_P2 takes part with market D_MKT2, whose site
        // S_MKT2 is a market that does not take part.
        statement.execute("INSERT INTO EDIT_DOMAIN_AV VALUES ('S_MKT', 'IsMarketDomain', 'true'),"
                        + " ('S_MKT', 'TakesPartInReplication', 'true'), ('S_TP', 'TakesPartInReplication', 'true'),"
                        + " ('S_P1', 'TakesPartInReplication', 'true'), ('S_P1', 'MarketDomain', 'D_MKT'),"
                        + " ('S_P2', 'TakesPartInReplication', 'true'), ('S_P2', 'MarketDomain', 'D_MKT2'),"
                        + " ('S_MKT2', 'IsMarketDomain', 'true')");
        // R_OTHER belongs to ORG2, outside SP1's domain, although its channel domain D_TP takes
        // part.
        statement.execute("INSERT INTO EDIT_REPOSITORY VALUES ('R_MKT', 'ORG1', 'D_MKT', 52),"
                        + " ('R_TP', 'ORG1', 'D_TP', 52), ('R_P1', 'ORG1', 'D_P1', 52), ('R_P2', 'ORG1', 'D_P2', 52),"
                        + " ('R_OTHER', 'ORG2', 'D_TP', 52)");
        // Editing attribute rows exist only for R_MKT and R_P2; R_P1 has none to copy.
        statement.execute("INSERT INTO EDIT_REPOSITORY_AV VALUES ('R_MKT', 'A', '1'), ('R_P2', 'A', '1')");
        // Live rows: R_TP is already live, with REPOSITORYDOMAINID 'OLD' to show whether Append
        // overwrites it. R_GONE is live but absent from editing, and R_OTHER2 is in ORG2.
        statement.execute("INSERT INTO REPOSITORY VALUES ('R_TP', 'ORG1', 'OLD', 52),"
                        + " ('R_GONE', 'ORG1', 'D_TP', 52), ('R_OTHER2', 'ORG2', 'D_TP', 52)");
        statement.execute("INSERT INTO REPOSITORY_AV VALUES ('R_TP', 'B', '1'), ('R_GONE', 'A', '1'),"
                        + " ('R_OTHER2', 'A', '1')");
    }

    @After
    public void dropData() throws Exception
    {
        connection.createStatement().execute("DROP ALL OBJECTS");
        connection.close();
    }

    /**
     * Reads the rows through a second connection, so only committed rows show.
     */
    private static List<String> committed(String sql) throws Exception
    {
        List<String> rows = new ArrayList<String>();
        // A fresh connection per call, closed by the try block, so nothing uncommitted from the
        // test connection shows.
        try (Connection other = DriverManager.getConnection(URL);
                        ResultSet rs = other.createStatement().executeQuery(sql))
        {
            while (rs.next())
            {
                rows.add(rs.getString(1));
            }
        }
        return rows;
    }

    @Test
    public void appendCopiesMissingRowsOfTakingPartRepositoriesOfTheProcessDomains() throws Exception
    {
        // Expected: R_MKT and R_P1 plus R_MKT's attribute row are added. R_P2 is left out because
        // its market D_MKT2 does not take part. R_TP keeps 'OLD' and its B row, and R_GONE stays,
        // because Append only adds rows.
        new AppendRepositoryTakesPartDomainSpecificStagingProcessor().onPrePublicationHook(
                        new StagingContext(connection), components);

        // R_P2's market does not take part, R_OTHER is of another domain; R_TP was live already.
        assertEquals(List.of("R_GONE:D_TP", "R_MKT:D_MKT", "R_OTHER2:D_TP", "R_P1:D_P1", "R_TP:OLD"),
                        committed("SELECT UUID || ':' || REPOSITORYDOMAINID FROM REPOSITORY ORDER BY 1"));
        assertEquals(List.of("R_GONE:A", "R_MKT:A", "R_OTHER2:A", "R_TP:B"),
                        committed("SELECT OWNERID || ':' || NAME FROM REPOSITORY_AV ORDER BY 1"));
    }

    @Test
    public void deleteRemovesLiveRowsOfTheProcessDomainsMissingInEditing() throws Exception
    {
        DeleteDomainSpecificStagingProcessor processor = new DeleteDomainSpecificStagingProcessor();
        // The list is compared in this exact order, so the order of modes is part of what is
        // checked.
        assertEquals(List.of("Replication", "Publication", "ReplicationPublication", "Undo"),
                        processor.getSupportedStagingProcessModes());

        // R_GONE and its attribute row belong to ORG1 and are missing in editing, so they go.
        // R_OTHER2 survives as ORG2. R_TP survives in REPOSITORY but loses its B row, which has no
        // match in EDIT_REPOSITORY_AV.
        processor.onPrePublicationHook(new StagingContext(connection), components);

        assertEquals(List.of("R_OTHER2", "R_TP"), committed("SELECT UUID FROM REPOSITORY ORDER BY 1"));
        assertEquals(List.of("R_OTHER2:A"), committed("SELECT OWNERID || ':' || NAME FROM REPOSITORY_AV ORDER BY 1"));
    }

    @Test
    public void deleteBindsOneDomainSubQueryForAForeignKeyTableWithSeveralDomainColumns() throws Exception
    {
        // Same table as the field, but with a second domain column REPOSITORYDOMAINID; the group
        // holds only this table.
        StagingTable av = new StagingTable("REPOSITORY_AV", "G1",
                        new ForeignKey(List.of("OWNERID"), "REPOSITORY", List.of("UUID")), "DOMAINID", "REPOSITORYDOMAINID");

        new DeleteDomainSpecificStagingProcessor().onPrePublicationHook(new StagingContext(connection),
                        List.of(new StagingProcessComponent("SP1", new StagingGroup(av))));

        // The outcome equals the single-column case: only ORG2's row is left.
        assertEquals(List.of("R_OTHER2:A"), committed("SELECT OWNERID || ':' || NAME FROM REPOSITORY_AV ORDER BY 1"));
    }

    @Test
    public void failingStatementIsReportedAsPublicationException()
    {
        // MISSING has no table in the schema, so the processor's statement fails.
        List<StagingProcessComponent> missing = List.of(new StagingProcessComponent("SP1",
                        new StagingGroup(new StagingTable("MISSING", "G1", null, "DOMAINID"))));

        PublicationException ex = assertThrows(PublicationException.class,
                        () -> new DeleteDomainSpecificStagingProcessor().onPrePublicationHook(
                                        new StagingContext(connection), missing));
        // The message code is compared as it stands.
        assertEquals("ISH-CORE-2566", ex.getMessage());
    }
}
