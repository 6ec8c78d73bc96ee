// Stand-in for the commerce server's API: the base of processors that append editing rows to
// the live tables.
package com.cyrinor.beehive.core.capi.staging.process;

import com.google.common.base.Joiner;
import com.cyrinor.beehive.core.capi.staging.StagingTable;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds the column lists an append statement needs.
 */
public abstract class AppendDomainSpecificStagingProcessor extends TransactionalStagingProcessor
{
    /**
     * @param table the table
     * @return the table's columns, comma-joined, in their order
     * @throws SQLException on a database error
     */
    protected String getViewColumnNameList(StagingTable table) throws SQLException
    {
        List<String> columns = new ArrayList<String>();
        try (ResultSet rs = getConnection().getMetaData().getColumns(null, null, table.getTableName(), null))
        {
            while (rs.next())
            {
                columns.add(rs.getString("COLUMN_NAME"));
            }
        }
        return Joiner.on(",").join(columns);
    }

    /**
     * @param columns the column names
     * @param srcPrefix the prefix of the one side, such as "src."
     * @param dstPrefix the prefix of the other side, such as "dst."
     * @return the columns compared pairwise, such as src.A=dst.A AND src.B=dst.B
     */
    protected String getColumnComparision(Collection<String> columns, String srcPrefix, String dstPrefix)
    {
        List<String> comparisons = new ArrayList<String>();
        for (String column : columns)
        {
            comparisons.add(srcPrefix + column + "=" + dstPrefix + column);
        }
        return Joiner.on(" AND ").join(comparisons);
    }
}
