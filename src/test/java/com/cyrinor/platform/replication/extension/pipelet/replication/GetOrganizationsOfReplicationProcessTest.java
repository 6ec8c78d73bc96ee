/*
 * Writes a properties file to a temporary folder and checks what
 * GetOrganizationsOfReplicationProcess puts into the dictionary.
 * "ReplicationProcessOrganizations.<id>" lists organization IDs, and the ".AllChannels" and
 * ".PlaceholderReplicationProcessID" suffixes add flags. The tests cover file order and
 * duplicates, both AllChannels branches, error results that write nothing, and a process missing
 * from the file.
 */
package com.cyrinor.platform.replication.extension.pipelet.replication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyrinor.beehive.core.capi.naming.NamingMgr;
import com.cyrinor.beehive.core.capi.pipeline.Pipelet;
import com.cyrinor.beehive.core.capi.pipeline.PipelineDictionary;
import com.cyrinor.component.organization.capi.Organization;
import com.cyrinor.component.organization.capi.OrganizationStructureMgr;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetOrganizationsOfReplicationProcessTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Organization a = new Organization("A", null);

    private final Organization b = new Organization("B", null);

    /**
     * JUnit creates a new test instance per test, so each test starts with an empty dictionary.
     */
    private final PipelineDictionary dict = new PipelineDictionary();

    @Before
    public void registerOrganizations()
    {
        // Only A and B are known, so any other ID in the file is unknown.
        NamingMgr.register(OrganizationStructureMgr.class, new OrganizationStructureMgr(a, b));
    }

    private int run(String properties, String processID) throws Exception
    {
        // run writes a new file on each call, so a test can run the pipelet more than once.
        File file = folder.newFile();
        Files.writeString(file.toPath(), properties);
        dict.put("ReplicationOrganizationsFile", file);
        dict.put("ReplicationProcessID", processID);
        return new GetOrganizationsOfReplicationProcess().execute(dict);
    }

    @Test
    public void givesOrganizationsInFileOrderWithBothChannelListsAndPlaceholder() throws Exception
    {
        // "B,, A ,B" gives [b, a, b]: the empty entry is skipped, spaces around " A " are trimmed,
        // and duplicates and file order are kept.
        int result = run("ReplicationProcessOrganizations.Nightly=B,, A ,B\n"
                        + "ReplicationProcessOrganizations.Nightly.AllChannels=both\n"
                        + "ReplicationProcessOrganizations.Nightly.PlaceholderReplicationProcessID=Weekly\n",
                        "Nightly");

        assertEquals(Pipelet.PIPELET_NEXT, result);
        assertEquals(List.of(b, a, b), dict.getOptional("Organizations"));
        // Only the exact lowercase "both" sets IsBothChannelLists; IsAllChannels then stays unset.
        assertEquals(Boolean.TRUE, dict.getOptional("IsBothChannelLists"));
        assertNull(dict.getOptional("IsAllChannels"));
        assertEquals("Weekly", dict.getOptional("PlaceholderReplicationProcessID"));
    }

    @Test
    public void otherAllChannelsValueGivesIsAllChannelsAndBlankPlaceholderIsAbsent() throws Exception
    {
        run("ReplicationProcessOrganizations.Nightly=A\n"
                        + "ReplicationProcessOrganizations.Nightly.AllChannels=Both\n"
                        + "ReplicationProcessOrganizations.Nightly.PlaceholderReplicationProcessID=  \n",
                        "Nightly");

        // "Both" does not match "both", so IsAllChannels is set instead and holds false.
        assertEquals(Boolean.FALSE, dict.getOptional("IsAllChannels"));
        assertNull(dict.getOptional("IsBothChannelLists"));
        // A placeholder of spaces only counts as absent.
        assertNull(dict.getOptional("PlaceholderReplicationProcessID"));
    }

    @Test
    public void unknownOrganizationOrUnreadableFileIsAnErrorAndWritesNothing() throws Exception
    {
        // One unknown ID, X, fails the whole run even though A is known, and nothing is written.
        assertEquals(Pipelet.PIPELET_ERROR, run("ReplicationProcessOrganizations.Nightly=A,X\n"
                        + "ReplicationProcessOrganizations.Nightly.AllChannels=true\n", "Nightly"));
        assertNull(dict.getOptional("Organizations"));
        assertNull(dict.getOptional("IsAllChannels"));

        // A directory in place of a file cannot be read as properties, which also gives
        // PIPELET_ERROR.
        dict.put("ReplicationOrganizationsFile", folder.getRoot());
        assertEquals(Pipelet.PIPELET_ERROR, new GetOrganizationsOfReplicationProcess().execute(dict));
        assertNull(dict.getOptional("Organizations"));
    }

    @Test
    public void processMissingFromFileWritesNothing() throws Exception
    {
        // A missing process is not an error: the result is PIPELET_NEXT, with nothing written.
        assertEquals(Pipelet.PIPELET_NEXT, run("ReplicationProcessOrganizations.Weekly=A\n", "Nightly"));
        assertNull(dict.getOptional("Organizations"));
    }
}
