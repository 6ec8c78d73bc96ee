package com.cyrinor.platform.replication.extension.capi.staging.process;

import com.cyrinor.beehive.core.capi.staging.ForeignKey;
import com.cyrinor.beehive.core.capi.staging.StagingEntity;
import com.cyrinor.beehive.core.capi.staging.StagingGroup;
import com.cyrinor.beehive.core.capi.staging.StagingNamingUtil;
import com.cyrinor.beehive.core.capi.staging.StagingProcessComponent;
import com.cyrinor.beehive.core.capi.staging.StagingTable;
import com.cyrinor.beehive.core.capi.staging.process.PublicationException;
import com.cyrinor.beehive.core.capi.staging.process.ReplicationException;
import com.cyrinor.beehive.core.capi.staging.process.StagingContext;
import com.cyrinor.beehive.core.capi.staging.process.TransactionalStagingProcessor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Deletes the domain specific data from the live tables that does not
 * exist in the editing tables anymore.
 */
public class DeleteDomainSpecificStagingProcessor extends TransactionalStagingProcessor
{
    /**
     * An SQL snippet for the select domain statement.
     */
    private final String DOMAIN_SUB_QUERY =
                    "(SELECT stagingdomainid FROM stagingprocesscomponent WHERE stagingprocessid=? AND staginggroupid=?)";

    /**
     * See super implementation. This processor is used in Replication, Publication,
     * ReplicationPublication and Undo mode.
     */
    @Override
    public Collection<String> getSupportedStagingProcessModes()
    {
        // This handler is used in Replication, Publication, ReplicationPublication and Undo mode.
        Collection<String> modes = new ArrayList<String>();
        // A fresh list is built on every call.
        modes.add("Replication");
        modes.add("Publication");
        modes.add("ReplicationPublication");
        modes.add("Undo");
        return modes;
    }

    /**
     * Activated before the staging process is executed.<br/>
     * Deletes the domain specific rows of the live tables which are missing in the editing tables.
     */
    @Override
    public void onPrePublicationHook(StagingContext ctx, List components) throws ReplicationException
    {
        // get staging process ID
        String stagingProcessID = ((StagingProcessComponent) components.get(0)).getStagingProcessID();

        try
        {
            // open data base connection
            openTxConnection(ctx);

            // iterate staging groups
            for (StagingGroup group : (List<StagingGroup>) getStagingGroups(components))
            {
                // Tables with a foreign key go first because their live filter looks up parent
                // rows in the live target table. Deleting those parents first would leave the
                // child rows unmatched and undeleted. addFirst also reverses the iteration order
                // among these tables.
                LinkedList<StagingTable> sortedTables = new LinkedList<StagingTable>();
                Iterator<StagingEntity> tables = group.createStagingEntitiesIterator();
                while (tables.hasNext())
                {
                    StagingTable table = (StagingTable) tables.next();
                    if (table.getForeignKey() != null)
                    {
                        sortedTables.addFirst(table); // tables with a foreign key are handled first
                    }
                    else
                    {
                        sortedTables.addLast(table); // tables without a foreign key are handled last
                    }
                }

                // iterate tables of each group
                for (StagingTable table : sortedTables)
                {
                    // Compares against the editing copy of the table's view, not the table itself.
                    String srcTableName = StagingNamingUtil.toEditingDBObject(StagingNamingUtil.getViewName(table
                                    .getTableName()));

                    // generate the primary key column list of the table
                    Collection pk = getJDBCMetaDataMgr().getPrimaryKey(getConnection(),
                                    table.getTableName());

                    // sql custom statement
                    String[] msgEntries = new String[5];
                    // The DELETE removes live rows whose key is in the live domain slice but not
                    // in the editing slice. MINUS is Oracle's set difference.
                    msgEntries[0] = table.getLiveTableName();
                    msgEntries[1] = srcTableName;
                    msgEntries[2] = dstTableDomainFilter(table);
                    msgEntries[3] = srcTableDomainFilter(table);
                    // {4} is the primary key list, used as a row value such as (ID,DOMAINID).
                    msgEntries[4] = toColumnList(pk);
                    // generate the DELETE statement
                    String sql = "DELETE FROM {0} dst " + "WHERE ({4}) IN"
                                    + " (  SELECT {4} FROM {0} dst WHERE {2} " + " MINUS "
                                    + " SELECT {4} FROM {1} src WHERE {3})";

                    // {2} comes before {3}, and both use the same domain sub-queries, so the same
                    // bind values are added twice in a row. Example: one domain column gives
                    // processID, groupID, processID, groupID.
                    Object[] bindValues = bindValues(table, stagingProcessID);
                    ArrayList<Object> binds = new ArrayList<Object>();
                    binds.addAll(Arrays.asList(bindValues));
                    binds.addAll(Arrays.asList(bindValues));

                    // SQL statement
                    executeSQL(sql, msgEntries, binds.toArray());
                }
            }
        }
        catch (Exception ex)
        {
            // generate an exception
            throw new PublicationException("ISH-CORE-2566", ex);
        }
        // Reached only after the deletes of all groups succeeded, since an exception leaves before
        // the super hook runs.
        super.onPrePublicationHook(ctx, components);
    }

    /**
     * Create a an object array based on the given table and staging process ID.
     *
     * @param table the table
     * @param stagingProcessID the staging process ID
     * @return object array
     */
    private Object[] bindValues(StagingTable table, String stagingProcessID)
    {
        // A table with a foreign key has a single domain sub-query, on its referenced table.
        String[] columns = table.getForeignKey() == null ? getColumnNameOfDomainID(table).split(";") : new String[1];
        Object bindValues[] = new Object[columns.length * 2];
        for (int i = 0; i < columns.length * 2; i += 2)
        {
            bindValues[i] = stagingProcessID;
            bindValues[i + 1] = table.getStagingGroupID();
        }
        return bindValues;
    }

    /**
     * Create the domain filter for the live table.
     *
     * @param table the table
     * @return the domain filter
     */
    private String dstTableDomainFilter(StagingTable table) throws SQLException
    {
        // Reads parent rows from the live target table, while srcTableDomainFilter reads its
        // editing copy.
        if (table.getForeignKey() == null)
        {
            return domainTableDomainFilter(table);
        }
        ForeignKey fk = table.getForeignKey();
        String fkString = toColumnList(fk.getSourceColumnNames());
        String pkString = toColumnList(fk.getTargetColumnNames());
        StagingTable targetTable = getStagingEntityMgr().getStagingTableByTableName(fk.getTargetTableName());
        return "(" + fkString + ") IN (SELECT " + pkString + " FROM " + fk.getTargetTableName() + " WHERE "
                        + getColumnNameOfDomainID(targetTable) + " IN " + DOMAIN_SUB_QUERY + ")";
    }

    /**
     * Create the domain filter for the editing table.
     *
     * @param table the table
     * @return the domain filter
     */
    private String srcTableDomainFilter(StagingTable table) throws SQLException
    {
        if (table.getForeignKey() == null)
        {
            return domainTableDomainFilter(table);
        }
        ForeignKey fk = table.getForeignKey();
        String fkString = toColumnList(fk.getSourceColumnNames());
        String pkString = toColumnList(fk.getTargetColumnNames());
        StagingTable targetTable = getStagingEntityMgr().getStagingTableByTableName(fk.getTargetTableName());
        return "(" + fkString + ") IN (SELECT " + pkString + " FROM "
                        + StagingNamingUtil.toEditingDBObject(fk.getTargetTableName()) + " WHERE "
                        + getColumnNameOfDomainID(targetTable) + " IN " + DOMAIN_SUB_QUERY + ")";
    }

    /**
     * Create the domain filter over all domain ID columns of a table without foreign key.
     *
     * @param table the table
     * @return the domain filter
     */
    private String domainTableDomainFilter(StagingTable table)
    {
        String[] columns = getColumnNameOfDomainID(table).split(";");
        String filter = "";
        for (String column : columns)
        {
            filter += " OR " + column + " IN " + DOMAIN_SUB_QUERY;
        }

        // Each column adds " OR <column> IN <sub-query>", and substring drops the leading " OR ".
        // Example: DOMAINID;SITEID gives (DOMAINID IN ... OR SITEID IN ...).
        return "(" + filter.substring(" OR ".length()) + ")";
    }

    /**
     * Join the given column names with commas.
     *
     * @param names the column names
     * @return the comma separated column list
     */
    private String toColumnList(Collection<String> names)
    {
        String string = "";
        for (String name : names)
        {
            string += ',' + name;
        }
        // Each name is prefixed with a comma and the first comma is dropped, so [ID, DOMAINID]
        // becomes ID,DOMAINID. An empty collection makes substring(1) throw
        // StringIndexOutOfBoundsException, so at least one name is required.
        return string.substring(1);
    }
}
