// Stand-in for the commerce server's API: the base of staging processors that work in one
// JDBC transaction.
package com.cyrinor.beehive.core.capi.staging.process;

import com.google.common.base.Joiner;
import com.cyrinor.beehive.core.capi.jdbc.JDBCMetaDataMgr;
import com.cyrinor.beehive.core.capi.naming.NamingMgr;
import com.cyrinor.beehive.core.capi.staging.StagingEntityMgr;
import com.cyrinor.beehive.core.capi.staging.StagingGroup;
import com.cyrinor.beehive.core.capi.staging.StagingProcessComponent;
import com.cyrinor.beehive.core.capi.staging.StagingTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A staging processor that the staging framework calls before publication.
 */
public abstract class TransactionalStagingProcessor
{
    private final JDBCMetaDataMgr jdbcMetaDataMgr = new JDBCMetaDataMgr();

    private Connection connection;

    /**
     * @return the staging process modes the processor runs in: those that publish editing data
     */
    public Collection<String> getSupportedStagingProcessModes()
    {
        return List.of("Replication", "Publication", "ReplicationPublication");
    }

    /**
     * Called before publication; commits the transaction a subclass opened.
     *
     * @param ctx the staging context
     * @param components the staging process components
     * @throws ReplicationException when the commit fails
     */
    public void onPrePublicationHook(StagingContext ctx, List<?> components) throws ReplicationException
    {
        try
        {
            commit();
        }
        catch (SQLException ex)
        {
            throw new PublicationException("core.Exception", ex);
        }
    }

    /**
     * Opens a transaction on the context's connection.
     *
     * @param ctx the staging context
     * @throws SQLException on a database error
     */
    protected void openTxConnection(StagingContext ctx) throws SQLException
    {
        connection = ctx.getConnection();
        connection.setAutoCommit(false);
    }

    /**
     * @return the connection of the open transaction
     */
    protected Connection getConnection()
    {
        return connection;
    }

    /**
     * Commits the open transaction.
     *
     * @throws SQLException on a database error
     */
    protected void commit() throws SQLException
    {
        connection.commit();
    }

    /**
     * Fills the statement's {n} with the entries and runs it with the bind values in order.
     *
     * @param sql the statement pattern
     * @param msgEntries the texts for {0}, {1}, ...
     * @param bindValues the values for the ? markers
     * @throws SQLException on a database error
     */
    protected void executeSQL(String sql, String[] msgEntries, Object[] bindValues) throws SQLException
    {
        try (PreparedStatement statement = connection.prepareStatement(MessageFormat.format(sql,
                        (Object[]) msgEntries)))
        {
            for (int i = 0; i < bindValues.length; i++)
            {
                statement.setObject(i + 1, bindValues[i]);
            }
            statement.executeUpdate();
        }
    }

    /**
     * @param components the staging process components
     * @return their distinct staging groups, in order
     */
    protected List<StagingGroup> getStagingGroups(List<?> components)
    {
        Set<StagingGroup> groups = new LinkedHashSet<StagingGroup>();
        for (Object component : components)
        {
            groups.add(((StagingProcessComponent) component).getStagingGroup());
        }
        return new ArrayList<StagingGroup>(groups);
    }

    /**
     * @param table the table
     * @return the table's domain ID column names, joined by ';'
     */
    protected String getColumnNameOfDomainID(StagingTable table)
    {
        return Joiner.on(";").join(table.getDomainIDColumnNames());
    }

    /**
     * @return the JDBC metadata manager
     */
    protected JDBCMetaDataMgr getJDBCMetaDataMgr()
    {
        return jdbcMetaDataMgr;
    }

    /**
     * @return the staging entity manager the host registered
     */
    protected StagingEntityMgr getStagingEntityMgr()
    {
        return NamingMgr.getManager(StagingEntityMgr.class);
    }
}
