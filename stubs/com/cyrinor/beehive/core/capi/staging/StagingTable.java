// Stand-in for the commerce server's API: a table as the host's staging framework configures it.
package com.cyrinor.beehive.core.capi.staging;

import java.util.List;

/**
 * A staged table: its editing copy is published to the live table.
 */
public class StagingTable implements StagingEntity
{
    private final String tableName;

    private final String stagingGroupID;

    private final ForeignKey foreignKey;

    private final List<String> domainIDColumnNames;

    /**
     * @param tableName the table name, under which the live table stands too
     * @param stagingGroupID the ID of the table's staging group
     * @param foreignKey the foreign key to the table whose domains the rows follow, or null
     * @param domainIDColumnNames the domain ID columns; with a foreign key, the referenced table's
     */
    public StagingTable(String tableName, String stagingGroupID, ForeignKey foreignKey,
                    String... domainIDColumnNames)
    {
        this.tableName = tableName;
        this.stagingGroupID = stagingGroupID;
        this.foreignKey = foreignKey;
        this.domainIDColumnNames = List.of(domainIDColumnNames);
    }

    /**
     * @return the table name
     */
    public String getTableName()
    {
        return tableName;
    }

    /**
     * @return the live table's name, which is the table name here
     */
    public String getLiveTableName()
    {
        return tableName;
    }

    /**
     * @return the foreign key, or null
     */
    public ForeignKey getForeignKey()
    {
        return foreignKey;
    }

    /**
     * @return the ID of the table's staging group
     */
    public String getStagingGroupID()
    {
        return stagingGroupID;
    }

    /**
     * @return the domain ID column names
     */
    public List<String> getDomainIDColumnNames()
    {
        return domainIDColumnNames;
    }
}
