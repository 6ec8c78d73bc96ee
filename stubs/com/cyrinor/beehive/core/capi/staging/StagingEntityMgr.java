// Stand-in for the commerce server's API: finds the staged tables the host configured.
package com.cyrinor.beehive.core.capi.staging;

import java.util.List;

/**
 * Finds staged tables by name.
 */
public class StagingEntityMgr
{
    private final List<StagingTable> tables;

    /**
     * @param tables the tables the host configured
     */
    public StagingEntityMgr(StagingTable... tables)
    {
        this.tables = List.of(tables);
    }

    /**
     * @param tableName the table name
     * @return the table, or null
     */
    public StagingTable getStagingTableByTableName(String tableName)
    {
        return tables.stream().filter(t -> t.getTableName().equals(tableName)).findFirst().orElse(null);
    }
}
