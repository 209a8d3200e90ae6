/*
 * Wraps one JDBC connection and gives the program query, update, batch, transaction and
 * schema-lookup calls on it. Public methods hand the SQL to private run and query helpers. When a
 * helper throws an SQLException carrying one of two retry codes, the wrapper reconnects and runs
 * the helper again, up to maxRetries times; any other failure becomes a DatabaseException. The
 * instance methods share the connection and autoCommit fields, and reconnect replaces the
 * connection in place. The constructor connects at once; after disconnect, the closed connection
 * fails further calls until reconnect opens a new one.
 */
package calypso;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class DatabaseConnection implements DatabaseAccess, TransactionSupport, QueryExecutor, SchemaInspector, Network.Connectable
{
	/**
	 * Replaced by each connect; every helper creates its statements on whichever connection is
	 * current at the time of the call.
	 */
	private Connection connection;
	/**
	 * Mirrors the last value set through setAutoCommit; when false, the recovery paths of the
	 * query and execute methods end with rollback.
	 */
	private boolean autoCommit;
	
	public static String defaultName = decodeString(decodeChars(""));
	
	/**
	 * Upper bound on reconnect attempts in each retry loop, also used as a sentinel: an index
	 * still equal to it after the loop means no retry succeeded.
	 */
	private int maxRetries = 3;
	/**
	 * Driver error codes treated as a lost connection; only an SQLException carrying one of these
	 * two codes is retried, and any other code fails at once.
	 */
	private int retryErrorCodeA = -2;
	private int retryErrorCodeB = -3;

	/**
	 * Connects immediately, so construction fails with DatabaseException when the driver class is
	 * missing or the connection is refused.
	 */
	public DatabaseConnection() throws DatabaseException
	{
		connect();
	}
	
	public void connect() throws DatabaseException
	{
		try {
			// Loads and instantiates the driver class reflectively, so DriverManager can find it
			// before getConnection.
			Class.forName(strings[12]).newInstance();
			connection = DriverManager.getConnection(strings[9], strings[10], strings[7]);
		}
		catch (ClassNotFoundException e) {
			System.err.println(strings[6]);
			throw new DatabaseException(Messages.getMessage(0));
		}
		catch (SQLException e) {
			System.err.println(strings[13] + e);
			throw new DatabaseException(strings[8] + Messages.getMessage(1) + strings[5] + e.toString());
		}
		catch (Exception e) {
			// Failures other than a missing driver or an SQLException are only logged here, so
			// connect returns normally and connection keeps its earlier value.
			System.err.println(strings[11] + e);
		}
	}
	
	public void setAutoCommitRetry(boolean autoCommit) 
		throws DatabaseException
	{
		try {			
			setAutoCommit(autoCommit);
		}		
		catch (SQLException e) {
			// Starting at maxRetries makes a non-retryable error code skip the loop and reach the
			// throw below.
			int iretry = maxRetries;
           if (AppState.isOfflineMode()) System.out.println(strings[38] + e.getErrorCode() + " " + e.toString());
           
	   		if (e.getErrorCode() == retryErrorCodeA ||
	   				e.getErrorCode() == retryErrorCodeB) {
	   			// reconnect and try again, up to maxRetries times
 	            for (iretry = 0; iretry<maxRetries; iretry++) {   
 	            	// A failed reconnect uses up one attempt, and so does a failed setAutoCommit
 	            	// on a fresh connection, which is swallowed. Example with maxRetries 3: if the
 	            	// second reconnect works and setAutoCommit succeeds, the loop breaks with
 	            	// iretry 1, so nothing is thrown.
 	            	if (reconnect()) {
						try {
							setAutoCommit(autoCommit);
							break;
						}
						catch (Exception e2) {
						}
 	            	}
	            }
	        }
	   		// fails unless a retry succeeded
	   		if (iretry == maxRetries) {
	   			System.err.println(strings[37]);
	   			throw new DatabaseException(strings[36] + Messages.getMessage(1));
	   		}
	    }
	}
	
	/**
	 * Reports the outcome as a boolean rather than an exception so the retry loops can count
	 * attempts; a failure closing the old connection is ignored, so it does not stop a new one
	 * from being opened.
	 */
	public boolean reconnect() 
		throws DatabaseException
	{
		try {
			disconnect();
		}
		catch (Exception e) {
		}
		try {
			connect();			
		}
		catch (Exception e) {
			return false;
		}
		return true;
		
	}
	
	/**
	 * Throws DatabaseException if closing fails; reconnect ignores that failure.
	 */
	public void disconnect() throws DatabaseException
	{
		try {
			connection.close();
		}
		catch (SQLException e) {
			System.err.println(strings[20]);
			throw new DatabaseException(strings[19] + Messages.getMessage(1));
		}
	}
	
	public void close() throws DatabaseException
	{
		disconnect();
	}

	/**
	 * Runs a fixed query only to show that the connection answers; the result set is not read, and
	 * try-with-resources closes the statement.
	 */
	public void ping() throws DatabaseException
	{
		try (Statement dbStatement = connection.createStatement()) {
			dbStatement.executeQuery(strings[14]);
		}
		catch (SQLException e) {
			throw new DatabaseException(Messages.getMessage(56) + strings[5] + e.toString());
		}
	}
	
	public void commit() 
		throws DatabaseException
	{
		try {
			connection.commit();
		} catch (SQLException e) {
			System.err.println(strings[4] + e.getMessage());
   			// Reconnecting here only restores the connection for later calls. The first successful
   			// reconnect ends the loop by throwing, and if every attempt fails the throw below is
   			// reached, so commit returns normally only when the first commit worked.
   			if (e.getErrorCode() == retryErrorCodeA ||
   				e.getErrorCode() == retryErrorCodeB) {
   				// the commit itself is not repeated after reconnecting
   				for (int iretry = 0; iretry<maxRetries; iretry++) {   
 		            if (reconnect()) {  			
 		            	System.err.println(strings[3] + e);
 		            	throw new DatabaseException(Messages.getMessage(3) + strings[5] + e.toString());
 		            }
   				}
	        }		
		
			System.err.println(strings[3] + e);
			throw new DatabaseException(Messages.getMessage(3) + strings[5] + e.toString());
		}

	}
	
	public void rollback()
		throws DatabaseException
	{
		try {
			connection.rollback();
		}
		catch (SQLException e) {
			// Same sentinel scheme as setAutoCommitRetry: a successful rollback on a new
			// connection breaks out with iretry below maxRetries, and the original error is
			// dropped.
			int iretry = maxRetries;
	   	   			if (e.getErrorCode() == retryErrorCodeA ||
	   	   				e.getErrorCode() == retryErrorCodeB) {
	 	            for (iretry = 0; iretry<maxRetries; iretry++) {   
	 	            	if (reconnect()) {
							try {
								connection.rollback();
								break;
							}
							catch (Exception e2) {
							}
	 	            	}
		            }
		        }

		   		if (iretry == maxRetries) {
		   			System.err.println(strings[32]+ e);
		   			throw new DatabaseException(strings[33] + Messages.getMessage(1));
		   		}			
		}

	}
	
	/**
	 * Returns one Vector per result row, each holding the string values of the named columns in
	 * the order given. Example: columns ID and NAME with two matching rows give a Vector of two
	 * two-element Vectors.
	 */
	public Vector queryRows(String statement, Vector columns)
		throws DatabaseException
	{
		Vector rows = new Vector(0);
		try {
			// A null columns Vector raises NullPointerException, not SQLException, so it passes
			// straight out without a retry.
			rows = queryRowsRaw(statement, columns);
		} catch (SQLException e) {
			System.err.println(strings[4] + e.getMessage());
			int iretry = maxRetries;
   			if (e.getErrorCode() == retryErrorCodeA ||
   				e.getErrorCode() == retryErrorCodeB) {
	            for (iretry = 0; iretry<maxRetries; iretry++) {   
 	            	if (reconnect()) {
 	            	try {
						rows = queryRowsRaw(statement, columns);
 	            	break;
	            	} catch (Exception exret) {
	 	            	System.err.println(strings[4] + exret.getMessage());
	            	}
 	            	}
	            }
	        }	
			
	   		// Passing this check means a retry returned rows, and those rows are returned; with
	   		// autoCommit off, the rollback below still runs after that successful retry.
	   		if (iretry == maxRetries) {
				System.err.println(strings[4] + e.getMessage());
				throw new DatabaseException(Messages.getMessage(4) + strings[5] + e.toString());
	   		}
	   		if (!autoCommit) rollback();
		}    			

		return rows;
	}
	
	/**
	 * Delegates unchanged to queryRows.
	 */
	public Vector query(String statement, Vector columns)
		throws DatabaseException
	{
		return queryRows(statement, columns);
	}

	/**
	 * Same retry scheme as queryRows, with parameters bound to the placeholders in order; failed
	 * retries are not logged here.
	 */
	public Vector queryRowsPrepared(String statement, Object[] parameters, Vector columns)
		throws DatabaseException
	{
		Vector rows = new Vector(0);
		try {
			rows = queryRowsPreparedRaw(statement, parameters, columns);
		} catch (SQLException e) {
			int iretry = maxRetries;
			if (e.getErrorCode() == retryErrorCodeA ||
					e.getErrorCode() == retryErrorCodeB) {
				for (iretry = 0; iretry<maxRetries; iretry++) {   
					if (reconnect()) {
						try {
							rows = queryRowsPreparedRaw(statement, parameters, columns);
							break;
						} catch (Exception exret) {
						}
					}
				}
			}		
			
			if (iretry == maxRetries) {
				System.err.println(strings[4] + e.getMessage());
				throw new DatabaseException(Messages.getMessage(4) + strings[5] + e.toString());
			}
			if (!autoCommit) rollback();
		}    			
    			
		return rows;
	}
	
	/**
	 * Returns true whenever it returns normally: runUpdate never returns false, and every path
	 * that leaves success false ends in a thrown DatabaseException.
	 */
	public boolean execute(String statement)
		throws DatabaseException
	{

   	   	    boolean success = false;
			try {
				success = runUpdate(statement);				
			}
			catch (SQLException e) {
				int iretry = maxRetries;
	       		if (e.getErrorCode() == retryErrorCodeA ||
	       				e.getErrorCode() == retryErrorCodeB) {
	   	            for (iretry = 0; iretry<maxRetries; iretry++) {   
	   	            	if (reconnect()) {
							try {
								success = runUpdate(statement);
								break;
							}
							catch (Exception e2) {
							}
	   	            	}
	   	            }
   				}			
				
		   		if (iretry == maxRetries) {
					System.err.println(strings[4] + e.getMessage());
					throw new DatabaseException(Messages.getMessage(5) + strings[5] + e.toString());
		   		}	
		   		if (!autoCommit) rollback();

			}


		return success;
	}

	/**
	 * Same steps as execute but through runUpdateAlt, logging the first failure and each failed
	 * retry, and reporting failure with a different message.
	 */
	public boolean executeStatement(String statement)
		throws DatabaseException
	{

   	   	boolean success = false;
		
		try {
			success = runUpdateAlt(statement);				
		}
		catch (SQLException e) {
			System.err.println(strings[28]+ e.getMessage());
			int iretry = maxRetries;
	       		if (e.getErrorCode() == retryErrorCodeA ||
	       				e.getErrorCode() == retryErrorCodeB) {
	   	            for (iretry = 0; iretry<maxRetries; iretry++) {   
	   	            	if (reconnect()) {
							try {
								success = runUpdateAlt(statement);
								break;
							}
							catch (Exception e2) {
								System.err.println(strings[27]+ e2.getMessage());
							}
	   	            	}
	   	            }
   				}			
				
		   		if (iretry == maxRetries) {
					System.err.println(strings[29] + e.getMessage());
					throw new DatabaseException(Messages.getMessage(2) + strings[5] + e.toString());
		   		}	
		   		if (!autoCommit) rollback();

			}

		return success;
	}

	/**
	 * Delegates to executeStatement.
	 */
	public boolean executeUpdate(String statement)
		throws DatabaseException
	{
		return executeStatement(statement);
	}

	/**
	 * Parameters fill the placeholders by position, the first element going to index 1.
	 */
	public boolean executePrepared(String statement, Object[] parameters)
		throws DatabaseException
	{

   	   	    boolean success = false;
			try {
				success = runPreparedUpdate(statement, parameters);				
			}
			catch (SQLException e) {
				int iretry = maxRetries;
	            if (AppState.isOfflineMode()) System.out.println(e.toString());
	       		if (e.getErrorCode() == retryErrorCodeA ||
	       				e.getErrorCode() == retryErrorCodeB) {
	   	            for (iretry = 0; iretry<maxRetries; iretry++) {   
	   	            	if (reconnect()) {
							try {
								success = runPreparedUpdate(statement, parameters);
								break;
							}
							catch (Exception e2) {
							}
	   	            	}
	   	            }
   				}			
				
		   		if (iretry == maxRetries) {
		   			System.err.println(strings[31] + e.getMessage());
		   			throw new DatabaseException(Messages.getMessage(2) + strings[5] + e.toString());
		   		}
		   		if (!autoCommit) rollback();

			}


		return success;
	}

	/**
	 * Runs each string as a separate update on one Statement and stops at the first failure; a
	 * retry starts again from the first statement in the list.
	 */
	public boolean executeBatch(Vector statements)
		throws DatabaseException
	{
   	   	    boolean success = false;
			try {
				success = runBatch(statements);				
			}
			catch (SQLException e) {
				System.err.println(strings[18]+ e.getMessage());
				int iretry = maxRetries;
	       		if (e.getErrorCode() == retryErrorCodeA ||
	       				e.getErrorCode() == retryErrorCodeB) {
	   	            for (iretry = 0; iretry<maxRetries; iretry++) {   
	   	            	if (reconnect()) {
							try {
								success = runBatch(statements);
								break;
							}
							catch (Exception e2) {
								System.err.println(strings[17]+ e2.getMessage());
							}
	   	            	}
	   	            }
   				}			
				
		   		if (iretry == maxRetries) {
					System.err.println(strings[16] + e.getMessage());
					throw new DatabaseException(Messages.getMessage(2) + strings[5] + e.toString());
		   		}		   		
		   		if (!autoCommit) rollback();
			}


		return success;
	}

	/**
	 * statements and prepared are parallel Vectors: each element of prepared must be an Object[]
	 * of parameters for the SQL at the same index.
	 */
	public boolean executeBatchParams(Vector statements, Vector prepared)
		throws DatabaseException
	{
   			boolean success = false;
			try {
				success = runBatchParams(statements, prepared);				
			}
			catch (SQLException e) {
				System.err.println(strings[15]+ e.getMessage());
				int iretry = maxRetries;
	       		if (e.getErrorCode() == retryErrorCodeA ||
	       				e.getErrorCode() == retryErrorCodeB) {
	   	            for (iretry = 0; iretry<maxRetries; iretry++) {   
	   	            	if (reconnect()) {
							try {
								success = runBatchParams(statements, prepared);
								break;
							}
							catch (Exception e2) {
								System.err.println(strings[4] + e2.getMessage());
							}
	   	            	}
	   	            }
   				}			
				
		   		if (iretry == maxRetries) {
					System.err.println(strings[4] + e.getMessage());
					throw new DatabaseException(Messages.getMessage(2) + strings[5] + e.toString());
		   		}
 		   		if (!autoCommit) rollback();
			}


		return success;
	}
	
	/**
	 * Reads each column by label with getString, so every value arrives as a String or null; an
	 * empty columns Vector yields one empty row Vector per result row.
	 */
	private Vector queryRowsRaw(String statement, Vector columns)
		throws SQLException
	{
		Vector rows=new Vector(0);
		Statement dbStatement = null;
		ResultSet result = null;
	
		try {
			dbStatement = connection.createStatement();
			result = dbStatement.executeQuery(statement);
			
			// The fetch size serves only as the initial capacity of the Vector; rows are still
			// added one by one.
			rows = new Vector(result.getFetchSize());			
			int cols = columns.size();
			while (result.next()) {
				Vector row = new Vector(cols);
				for (int col = 0; col < cols; col++) {
					row.add(result.getString((String)columns.get(col)));
				}
				rows.add(row);
			}
			
		} finally {
			// Under JDBC, closing a Statement also closes its current ResultSet, so the second
			// close acts on an already closed set.
			if (dbStatement != null)
				dbStatement.close();			
			if (result != null)
				result.close();			
		}
		
		return rows;
	}

	private Vector queryRowsPreparedRaw(String statement, Object[] parameters, Vector columns)
		throws SQLException
	{
		Vector rows=new Vector(0);
		PreparedStatement dbStatement = null;
		ResultSet result = null;
	
		try {
			dbStatement = connection.prepareStatement(statement);

			// JDBC parameter indexes start at 1, hence parm+1; a null parameters array throws
			// NullPointerException, which the callers do not retry.
			for (int parm = 0; parm < parameters.length; parm++) {
				dbStatement.setObject(parm+1, parameters[parm]);
			}

			result = dbStatement.executeQuery();
			
			rows = new Vector(result.getFetchSize());			
			int cols = columns.size();
			while (result.next()) {
				Vector row = new Vector(cols);
				for (int col = 0; col < cols; col++) {
					row.add(result.getString((String)columns.get(col)));
				}
				rows.add(row);
			}
			
		} finally {
			if (dbStatement != null)
				dbStatement.close();			
			if (result != null)
				result.close();			
		}
		
		return rows;
	}

	
	/**
	 * Returns true whenever it returns; any failure arrives as SQLException, which the public
	 * callers inspect for their retry decision.
	 */
	private boolean runUpdate(String statement)
		throws SQLException
	{
		Statement dbStatement = null;

		try {
			dbStatement = connection.createStatement();
			dbStatement.executeUpdate(statement);
		} finally {
			if (dbStatement != null)
				dbStatement.close();
		}

    	return true;
	}

	/**
	 * Same steps as runUpdate; used by executeStatement and the transaction statements.
	 */
	private boolean runUpdateAlt(String statement)
	throws SQLException
	{
		Statement dbStatement = null;


		try {
			dbStatement = connection.createStatement();
			dbStatement.executeUpdate(statement);
		} finally {

			if (dbStatement != null)
				dbStatement.close();
		}



		return true;
	}

	private boolean runPreparedUpdate(String statement, Object[] parameters)
		throws SQLException
	{
		PreparedStatement dbStatement = null;
		
		try {
			dbStatement = connection.prepareStatement(statement);
			
			for (int parm = 0; parm < parameters.length; parm++) {
				dbStatement.setObject(parm+1, parameters[parm]);
			}
			
			dbStatement.executeUpdate();
		} finally {
			if (dbStatement != null)
				dbStatement.close();
		}

    	return true;
	}
	
	/**
	 * Sends a fixed statement directly, with no retry, and lets SQLException reach the caller;
	 * endTransaction does the same with its own statement.
	 */
	public void startTransaction()
		throws SQLException
	{
		this.runUpdateAlt(strings[39]);		
	}
	
	public void endTransaction()
		throws SQLException
	{
		this.runUpdateAlt(strings[30]);
	}

	private boolean runBatch(Vector statements)
		throws SQLException
    {
		Statement dbStatement = null;
		
		
		try {
			dbStatement = connection.createStatement();
			
			for (int cnt = 0; cnt < statements.size(); cnt++) {
				// Each element is cast to String, so a non-String element throws
				// ClassCastException, which is not retried.
				dbStatement.executeUpdate((String)statements.get(cnt));
				
			}
			if (statements.size() > 0) {
				 dbStatement.getUpdateCount();
			}
		} finally {
			if (dbStatement != null)
				dbStatement.close();
		}
		
		return true;
    }

	private boolean runBatchParams(Vector statements, Vector prepared)
	throws SQLException
{
		PreparedStatement dbStatement = null;
	
	
		try {
			
			for (int cnt = 0; cnt < statements.size(); cnt++) {
			// Closing the previous PreparedStatement before preparing the next keeps only one open
			// at a time; the finally block closes the last one.
			if (dbStatement != null)
				dbStatement.close();
			dbStatement = connection.prepareStatement((String)statements.get(cnt));
			// A prepared Vector shorter than statements throws ArrayIndexOutOfBoundsException
			// here, which is not retried.
			Object[] parameters = (Object[])prepared.get(cnt);
			for (int parm = 0; parm < parameters.length; parm++) {
				dbStatement.setObject(parm+1, parameters[parm]);
			}
				dbStatement.executeUpdate();				
			}
		} finally {
			if (dbStatement != null)
				dbStatement.close();
		}
	
		return true;
	}
	
	
	/**
	 * The field is written only after the driver accepts the change, so it never reports a mode
	 * the connection did not take.
	 */
	private void setAutoCommit(boolean autoCommit)
		throws SQLException
	{
		connection.setAutoCommit(autoCommit);
		this.autoCommit=autoCommit;
	}
	
	/**
	 * Drops the tables found through the metadata one at a time, each by appending its name to a
	 * fixed statement prefix; success stays false when no table is processed.
	 */
	public boolean deleteAllTables() 
		throws SQLException, DatabaseException
	{
				
		DatabaseMetaData meta = connection.getMetaData();
		ResultSet res = meta.getTables( null, null, "",new String[] {strings[22]});
		boolean success = false;  

	    StringBuffer sql = new StringBuffer(strings[23]);
	    int sqlLen = sql.length();
	    
		try {
			while (res.next()) {
				String name = res.getString(3);
				
				// One table name, matched ignoring case, is left in place.
				if (name.equalsIgnoreCase(strings[25])) {
					continue;
				}
				
				sql.append(name);
	    		success = this.runUpdate(sql.toString());
	    		if (!success) {
					System.err.println(strings[24] + name + strings[26]);
					break;
	    		}
				// With autoCommit off, each drop is committed at once, so tables already dropped
				// stay dropped if a later one fails.
				if (!connection.getAutoCommit()) {
					this.commit();
				}
	    		// Cuts the buffer back to the prefix: with a prefix of length n and a table named
	    		// ORDERS, the statement runs and setLength(n) leaves only the prefix for the next
	    		// name.
	    		sql.setLength(sqlLen);
			}
		} finally {
			// The metadata result set is closed even when a drop or commit throws.
			res.close();
		}
	    return success;
	}
	
	/**
	 * Compares names exactly, including case, against every table of the requested type; null or
	 * blank names and metadata errors give false.
	 */
	public boolean tableExists(String table)
	{
		boolean exists = false;
		
		
		if ((table != null) && (table.trim().length() != 0)) {

			try {
				DatabaseMetaData meta = connection.getMetaData();
				ResultSet res = meta.getTables( null, null, "",
						new String[] {strings[22]});
				
				while (res.next()) {
					// Column 3 of the getTables result is TABLE_NAME.
					if (table.equals(res.getString(3))) {
						exists = true;
						break;
					}			
				}
				res.close();
			} catch (SQLException se) {
				if (AppState.isOfflineMode()) System.err.println(strings[21] + se.getMessage());
			}
		}
	
		return exists;
	}

	/**
	 	Checks whether the given column exists in the given table.
	*/
	public boolean columnExists(String table, String column)
	{
		boolean exists = false;

		if ((table != null && table.trim().length() != 0) && (column != null && column.trim().length() != 0)) {

			try {
				DatabaseMetaData meta = connection.getMetaData();
				// table and column are passed as search patterns, which can match more than the
				// exact names, so the loop below keeps only an exact match on column 4,
				// COLUMN_NAME.
				ResultSet res = meta.getColumns( null, null, table,
						column);
				
				while (res.next()) {
					if (column.equals(res.getString(4))) {
						exists = true;
						break;
					}			
				}
				res.close();
			} catch (SQLException se) {
				if (AppState.isOfflineMode()) System.err.println(strings[34]+ table + column  + strings[35] + se.getMessage());
			}
		}

		return exists;
	}

	
	/**
	 * Unlike execute, there is no reconnect or rollback: failure is reported as false, and the
	 * exception is logged only in offline mode.
	 */
	public boolean tryExecute(String statement)
	{
		boolean success = true;
		
		Statement dbStatement = null;
		
		try {
			dbStatement = connection.createStatement();
			dbStatement.executeUpdate(statement);
		} catch (SQLException e) {
			if (AppState.isOfflineMode()) System.err.println(strings[2]+ statement + strings[0]+ e.getMessage());
			success = false;
		} finally {
			if (dbStatement != null) {
                // A failure closing the statement is logged and does not change the result.
                try {
                    dbStatement.close();
                } catch (Exception e) {
                    if (AppState.isOfflineMode()) System.err.println(strings[2]+ statement + strings[1]+ e.getMessage());                    
                }
            }
		}

		return success;
	}
	
    /**
     * Returns the string's chars; only a one-char array is changed, by XOR with a fixed value.
     */
    private static char[] decodeChars(String sblob){
        char[] result1=sblob.toCharArray();
        if(result1.length!=1){
            return result1;
        }
        while(result1.length==0){
        }
        result1[0]^='\172';
        return result1;
    }
    /**
     * XORs each char in place with one of five constants chosen by its index modulo 5 and returns
     * the interned String; the array passed in is modified.
     */
    private static String decodeString(char[] sarg) {
        int ic = 0;
        while (ic < sarg.length) {
            sarg[ic]^=(ic%5==0?'\114':(ic%5==1?'\126':(ic%5==2?'\012':(ic%5==3?'\101':'\172'))));
            ic++;
        }
        return (new String(sarg)).intern();
    }

	/**
	 * Messages, SQL text and connection settings used across the class by fixed index, built once
	 * when the class loads.
	 */
	private static String[] strings =
			{
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
				decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
				decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars("")),
			    decodeString(decodeChars(""))};
}
