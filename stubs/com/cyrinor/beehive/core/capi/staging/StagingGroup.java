// Stand-in for the commerce server's API.
package com.cyrinor.beehive.core.capi.staging;

import java.util.Iterator;
import java.util.List;

/**
 * Tables that are staged together, in the order the host gives.
 */
public class StagingGroup
{
    private final List<StagingEntity> entities;

    /**
     * @param entities the group's tables
     */
    public StagingGroup(StagingEntity... entities)
    {
        this.entities = List.of(entities);
    }

    /**
     * @return an iterator over the group's tables
     */
    public Iterator<StagingEntity> createStagingEntitiesIterator()
    {
        return entities.iterator();
    }
}
