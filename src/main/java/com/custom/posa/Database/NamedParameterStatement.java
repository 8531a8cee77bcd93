package com.custom.posa.Database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * NamedParameterStatement class provides the functionality to handle parameters in SQL statements by their names instead
 * of indexes.
 * <p/>
 * Usage:
 * <p/>
 * <pre>
 * String stmtToPrepare = "SELECT * FROM my_profile WHERE login = @login";
 * NamedParameterStatement namedParameterStatement = new NamedParameterStatement(connection, stmtToPrepare);
 * // now we can set parameter values using its names
 * namedParameterStatement.setString("login", "myuser");
 * // get prepared statement and execute query
 * namedParameterStatement.getStatement().executeQuery();
 * </pre>
 * <p/>
 *
 * This class is not thread-safe as {@link PreparedStatement} is not thread-safe.
 *
 */
public class NamedParameterStatement {

    /**
     * The prepared statement.
     */
    public final PreparedStatement statement;

    /**
     * The parameter indexes map. Every index is an {@link Integer} in {@link List} for associated name of parameter in
     * {@link HashMap}.
     */
    public final HashMap parameterIndexes = new HashMap();

    /**
     * Creates NamedParameterStatement with the specified connection and SQL statement.
     *
     * @param connection The database connection.
     * @param query The statement to be prepared.
     *
     */
    public NamedParameterStatement(Connection connection, String query) throws SQLException {
        // Parses the query once. Each @name outside quotes becomes a JDBC '?', and its position is
        // recorded under the name. For "a = @x OR b = @y OR c = @x" the prepared SQL is "a = ? OR
        // b = ? OR c = ?", with x at [1, 3] and y at [2].
        int length = query.length();
        StringBuffer parsedQuery = new StringBuffer(length);
        boolean inSingleQuote = false;
        boolean inDoubleQuote = false;
        // JDBC parameter positions start at 1 and are counted across all names in order of
        // appearance.
        int index = 1;

        for (int i = 0; i < length; i++) {
            char c = query.charAt(i);
            // Inside a quoted literal only the matching closing quote is checked, so an '@' there
            // stays part of the text. A doubled quote such as 'it''s' closes and reopens the
            // literal, which leaves the state the same.
            if (inSingleQuote) {
                if (c == '\'') {
                    inSingleQuote = false;
                }
            } else if (inDoubleQuote) {
                if (c == '"') {
                    inDoubleQuote = false;
                }
            } else {
                if (c == '\'') {
                    inSingleQuote = true;
                } else if (c == '"') {
                    inDoubleQuote = true;
                } else if (c == '@' && i + 1 < length && Character.isJavaIdentifierStart(query.charAt(i + 1))) {
                    // i + 1 was already checked as an identifier start, so the name scan continues
                    // from i + 2.
                    int j = i + 2;

                    while (j < length && Character.isJavaIdentifierPart(query.charAt(j))) {
                        j++;
                    }
                    String name = query.substring(i + 1, j);
                    c = '?'; // replace the parameter with a question mark
                    // Together with the loop's i++, this moves past the last character of the
                    // name, so only the '?' is appended in place of "@name".
                    i += name.length(); // skip past the end of the parameter

                    // A name used several times keeps every position, so one setter call fills all
                    // of them.
                    List indexList = (List) parameterIndexes.get(name);
                    if (indexList == null) {
                        indexList = new LinkedList();
                        parameterIndexes.put(name, indexList);
                    }
                    indexList.add(new Integer(index));

                    index++;
                }
            }
            parsedQuery.append(c);
        }

        // replace the lists of Integer objects with arrays of ints
        for (Iterator itr = parameterIndexes.entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            List list = (List) entry.getValue();
            int[] indexes = new int[list.size()];
            int i = 0;
            for (Iterator itr2 = list.iterator(); itr2.hasNext();) {
                Integer x = (Integer) itr2.next();
                indexes[i++] = x.intValue();
            }
            // Replacing the value in place is allowed during iteration because it does not change
            // the map's structure. Afterwards every value is an int[], which findIndexes relies
            // on.
            entry.setValue(indexes);
        }

        // The statement is prepared only after parsing. If the driver throws here, the constructor
        // throws and no instance is returned.
        statement = connection.prepareStatement(parsedQuery.toString());
    }

    /**
     * Returns indexes for the specified name.
     *
     * @param name Parameter name.
     *
     * @return Parameter indexes.
     *
     * @throws IllegalArgumentException If parameter does not exist.
     */
    public final int[] findIndexes(String name) {
        // Names are looked up exactly as written after '@': case-sensitive and without the '@'.
        int[] indexes = (int[]) parameterIndexes.get(name);
        if (indexes == null) {
            throw new IllegalArgumentException("Parameter not found: " + name);
        }
        return indexes;
    }

    /**
     * Sets a parameter.
     *
     * @param name Parameter name.
     * @param value Parameter value.
     *
     * @throws SQLException             If an error occurred.
     * @throws IllegalArgumentException If parameter does not exist.
     *
     * @see PreparedStatement#setInt(int, int)
     */
    public void setInt(String name, int value)
            throws SQLException {
        // An unknown name throws before any position is set, so nothing is left partly bound.
        int[] indexes = findIndexes(name);
        for (int i = 0; i < indexes.length; i++) {
            statement.setInt(indexes[i], value);
        }
    }

    /**
     * Sets a parameter.
     *
     * @param name Parameter name.
     * @param value Parameter value.
     *
     * @throws SQLException             If an error occurred.
     * @throws IllegalArgumentException If parameter does not exist.
     *
     * @see PreparedStatement#setLong(int, long)
     */
    public void setLong(String name, long value)
            throws SQLException {
        int[] indexes = findIndexes(name);
        for (int i = 0; i < indexes.length; i++) {
            statement.setLong(indexes[i], value);
        }
    }

    /**
     * Sets a parameter.
     *
     * @param name Parameter name.
     * @param value Parameter value.
     *
     * @throws SQLException             If an error occurred.
     * @throws IllegalArgumentException If parameter does not exist.
     *
     * @see PreparedStatement#setObject(int, Object)
     */
    public void setObject(String name, Object value)
            throws SQLException {
        int[] indexes = findIndexes(name);
        for (int i = 0; i < indexes.length; i++) {
            statement.setObject(indexes[i], value);
        }
    }

    /**
     * Sets a parameter.
     *
     * @param name Parameter name.
     * @param value Parameter value.
     *
     * @throws SQLException             If an error occurred.
     * @throws IllegalArgumentException If parameter does not exist.
     *
     * @see PreparedStatement#setString(int, String)
     */
    public void setString(String name, String value)
            throws SQLException {
        int[] indexes = findIndexes(name);
        for (int i = 0; i < indexes.length; i++) {
            statement.setString(indexes[i], value);
        }
    }

    /**
     * Sets a parameter.
     *
     * @param name Parameter name.
     * @param value Parameter value.
     *
     * @throws SQLException             If an error occurred.
     * @throws IllegalArgumentException If parameter does not exist.
     *
     * @see PreparedStatement#setTimestamp(int, Timestamp)
     */
    public void setTimestamp(String name, Timestamp value)
            throws SQLException {
        int[] indexes = findIndexes(name);
        for (int i = 0; i < indexes.length; i++) {
            statement.setTimestamp(indexes[i], value);
        }
    }

    /**
     * Closes this statement.
     *
     * @throws SQLException If an error occurred.
     *
     * @see PreparedStatement#close()
     */
    public void close()
            throws SQLException {

        statement.close();
    }

    /**
     * Adds this statement to batch.
     *
     * @throws SQLException If an error occurred.
     *
     * @see PreparedStatement#addBatch()
     */
    public void addBatch()
            throws SQLException {

        statement.addBatch();
    }

    /**
     * Executes the statement. When this method finishes its running, client will need to get prepared statement with
     * {@link #getStatement()} method and then use it to obtain necessary results.
     *
     * @throws SQLException If an error occurred.
     *
     * @see PreparedStatement#execute()
     */
    public boolean execute()
            throws SQLException {
        return statement.execute();
    }

    /**
     * Executes the statement.
     *
     * @see PreparedStatement#executeBatch()
     */
    public int[] executeBatch()
            throws SQLException {
        return statement.executeBatch();
    }

    /**
     * Executes the statement. When this method finishes its running, client will need to get prepared statement with
     * {@link #getStatement()} method and then use it to obtain necessary results.
     *
     * @throws SQLException If an error occurred.
     * @see PreparedStatement#executeQuery()
     */
    public ResultSet executeQuery()
            throws SQLException {

        return statement.executeQuery();
    }

    /**
     * Executes the statement.
     *
     * @throws SQLException If an error occurred.
     *
     * @see PreparedStatement#executeUpdate()
     */
    public int executeUpdate()
            throws SQLException {
        return statement.executeUpdate();
    }

    /**
     * Returns current prepared statement.
     *
     * @return current prepared statement.
     */
    public PreparedStatement getStatement() {
        return statement;
    }
}
