// Stand-in for the commerce server's API.
package com.cyrinor.beehive.core.capi.staging;

import java.util.List;

/**
 * A foreign key from a staged table to another table.
 */
public class ForeignKey
{
    private final List<String> sourceColumnNames;

    private final String targetTableName;

    private final List<String> targetColumnNames;

    /**
     * @param sourceColumnNames the referencing columns
     * @param targetTableName the referenced table
     * @param targetColumnNames the referenced columns, in the same order
     */
    public ForeignKey(List<String> sourceColumnNames, String targetTableName, List<String> targetColumnNames)
    {
        this.sourceColumnNames = sourceColumnNames;
        this.targetTableName = targetTableName;
        this.targetColumnNames = targetColumnNames;
    }

    /**
     * @return the referencing columns
     */
    public List<String> getSourceColumnNames()
    {
        return sourceColumnNames;
    }

    /**
     * @return the referenced table
     */
    public String getTargetTableName()
    {
        return targetTableName;
    }

    /**
     * @return the referenced columns
     */
    public List<String> getTargetColumnNames()
    {
        return targetColumnNames;
    }
}
