// Stand-in for the commerce server's API: reads table structure from JDBC metadata.
package com.cyrinor.beehive.core.capi.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Reads table structure from the database.
 */
public class JDBCMetaDataMgr
{
    /**
     * @param connection the connection
     * @param tableName the table name
     * @return the primary key's columns, in key order
     * @throws SQLException on a database error
     */
    public List<String> getPrimaryKey(Connection connection, String tableName) throws SQLException
    {
        TreeMap<Short, String> columns = new TreeMap<Short, String>();
        try (ResultSet rs = connection.getMetaData().getPrimaryKeys(null, null, tableName))
        {
            while (rs.next())
            {
                columns.put(rs.getShort("KEY_SEQ"), rs.getString("COLUMN_NAME"));
            }
        }
        return new ArrayList<String>(columns.values());
    }
}
