// Stand-in for the commerce server's API.
package com.cyrinor.beehive.core.capi.staging.process;

import java.sql.Connection;

/**
 * What the staging framework hands its processors: here, the database connection.
 */
public class StagingContext
{
    private final Connection connection;

    /**
     * @param connection the staging database connection
     */
    public StagingContext(Connection connection)
    {
        this.connection = connection;
    }

    /**
     * @return the staging database connection
     */
    public Connection getConnection()
    {
        return connection;
    }
}
