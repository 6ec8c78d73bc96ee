/*
 * Puts a new ReplicationChannelHelperCreator into the pipeline dictionary on every run and, when a
 * Repository is supplied, also the helper that creator returns for it; it always continues with
 * the next pipeline step.
 */
package com.cyrinor.platform.replication.extension.pipelet.replication;

import com.cyrinor.beehive.core.capi.pipeline.Pipelet;
import com.cyrinor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.cyrinor.beehive.core.capi.pipeline.PipelineDictionary;
import com.cyrinor.component.mvc.capi.catalog.Repository;
import com.cyrinor.platform.replication.extension.capi.replication.ReplicationChannelHelperCreator;

public class GetReplicationChannelHelper extends Pipelet
{

    protected static String DN_Repository = "Repository";
    protected static String DN_ReplicationChannelHelperCreator = "ReplicationChannelHelperCreator";
    protected static String DN_ReplicationChannelHelper = "ReplicationChannelHelper";
    
    public GetReplicationChannelHelper()
    {
        super();
    }

    public int execute(PipelineDictionary aPipelineDictionary) throws PipeletExecutionException
    {
        // The repository is optional; without it, only the creator is written out.
        Repository channel = (Repository) aPipelineDictionary.getOptional(DN_Repository);
        ReplicationChannelHelperCreator replicationChannelHelperCreator = new ReplicationChannelHelperCreator();
        // Stored before the null check, so later steps receive the creator even when no repository
        // was given.
        aPipelineDictionary.put(DN_ReplicationChannelHelperCreator, replicationChannelHelperCreator);
        if (channel != null)
        {
            aPipelineDictionary.put(DN_ReplicationChannelHelper, replicationChannelHelperCreator.get(channel));
        }
        return PIPELET_NEXT;
    }
}
