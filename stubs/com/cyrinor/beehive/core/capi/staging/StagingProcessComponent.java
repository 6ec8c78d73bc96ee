// Stand-in for the commerce server's API.
package com.cyrinor.beehive.core.capi.staging;

/**
 * One staging group of a staging process.
 */
public class StagingProcessComponent
{
    private final String stagingProcessID;

    private final StagingGroup stagingGroup;

    /**
     * @param stagingProcessID the staging process ID
     * @param stagingGroup the staging group
     */
    public StagingProcessComponent(String stagingProcessID, StagingGroup stagingGroup)
    {
        this.stagingProcessID = stagingProcessID;
        this.stagingGroup = stagingGroup;
    }

    /**
     * @return the staging process ID
     */
    public String getStagingProcessID()
    {
        return stagingProcessID;
    }

    /**
     * @return the staging group
     */
    public StagingGroup getStagingGroup()
    {
        return stagingGroup;
    }
}
