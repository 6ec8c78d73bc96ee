/*
 * Checks that GetReplicationChannelHelper always puts a ReplicationChannelHelperCreator into the
 * dictionary. It adds a helper only when a Repository is given; without one, a helper already
 * there is left in place.
 */
package com.cyrinor.platform.replication.extension.pipelet.replication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.cyrinor.beehive.core.capi.pipeline.Pipelet;
import com.cyrinor.beehive.core.capi.pipeline.PipelineDictionary;
import com.cyrinor.component.mvc.capi.catalog.Repository;
import com.cyrinor.platform.replication.extension.capi.replication.ReplicationChannelHelperCreator;
import com.cyrinor.platform.replication.extension.capi.replication.ReplicationChannelHelperCreator.ReplicationChannelHelper;

import org.junit.Test;

public class GetReplicationChannelHelperTest
{
    @Test
    public void givesCreatorAndHelperForTheRepository() throws Exception
    {
        // Null domains are enough here, because only getReplicationChannel is read back.
        Repository channel = new Repository("R1", null, null);
        PipelineDictionary dict = new PipelineDictionary();
        dict.put("Repository", channel);

        assertEquals(Pipelet.PIPELET_NEXT, new GetReplicationChannelHelper().execute(dict));

        assertNotNull(dict.getOptional("ReplicationChannelHelperCreator"));
        assertSame(channel, ((ReplicationChannelHelper) dict.getOptional("ReplicationChannelHelper"))
                        .getReplicationChannel());
    }

    @Test
    public void withoutRepositoryGivesCreatorOnlyAndLeavesEarlierHelper() throws Exception
    {
        PipelineDictionary dict = new PipelineDictionary();
        // The creator also accepts a null repository, which gives an earlier helper to compare
        // against.
        Object earlier = new ReplicationChannelHelperCreator().get(null);
        dict.put("ReplicationChannelHelper", earlier);

        assertEquals(Pipelet.PIPELET_NEXT, new GetReplicationChannelHelper().execute(dict));

        assertNotNull(dict.getOptional("ReplicationChannelHelperCreator"));
        // Same instance: with no Repository the pipelet neither replaces nor clears the helper
        // entry.
        assertSame(earlier, dict.getOptional("ReplicationChannelHelper"));
    }
}
