// Stand-in for the commerce server's API: the names of staging's database objects, as
// stubs/staging-schema.sql creates them.
package com.cyrinor.beehive.core.capi.staging;

/**
 * Names the editing copies and the views of staged tables.
 */
public class StagingNamingUtil
{
    /**
     * @param name a table or view name
     * @return the name of its editing copy, such as EDIT_REPOSITORY
     */
    public static String toEditingDBObject(String name)
    {
        return "EDIT_" + name;
    }

    /**
     * @param tableName a table name
     * @return the name of its view, such as REPOSITORY_V
     */
    public static String getViewName(String tableName)
    {
        return tableName + "_V";
    }
}
