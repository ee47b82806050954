/*
 * Turns JDBC result-set rows into flat view items, choosing the column layout for each row from
 * the result set's column count. Six columns carry theme, document id and name, frequency,
 * position and item; five drop the item; four also drop the document name. Every mapper reads
 * columns by position, so each query's column order must match its mapper.
 */
package com.calvitra.dto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class GroupViewItem {
    private String theme;
    private String item;
    private int docId;
    private String docName;
    private int frequency;
    /**
     * The mappers fill this with getInt, which gives 0 for SQL NULL, so a null position arrives
     * here as 0 rather than null.
     */
    private Integer position;

    // The column count tells which view the rows come from
    public static List<GroupViewItem> recordsIntoGroupViewItems(final ResultSet resultSet) throws SQLException {
        final List<GroupViewItem> groups = new ArrayList<>();
        // The column count belongs to the whole result set, so every row takes the same branch. An
        // empty result returns an empty list without checking it, while a count such as 3 or 7
        // throws on the first row.
        while (resultSet.next()) {
            if (hasSixColumns(resultSet)) {
                groups.add(recordThemesAndItemsIntoGroupViewItem(resultSet));
            } else if (hasFiveColumns(resultSet)) {
                groups.add(recordFolderViewIntoGroupViewItem(resultSet));
            } else if (hasFourColumns(resultSet)) {
                groups.add(recordDocumentViewIntoGroupViewItem(resultSet));
            } else {
                throw new SQLException("Unexpected number of columns in result set");
            }
        }
        return groups;
    }

    private static boolean hasSixColumns(ResultSet rs) throws SQLException {
        return rs.getMetaData().getColumnCount() == 6;
    }

    private static boolean hasFiveColumns(ResultSet rs) throws SQLException {
        return rs.getMetaData().getColumnCount() == 5;
    }

    private static boolean hasFourColumns(ResultSet rs) throws SQLException {
        return rs.getMetaData().getColumnCount() == 4;
    }

    public static GroupViewItem recordThemesAndItemsIntoGroupViewItem(final ResultSet resultSet) throws SQLException {
        final String themeRecord = resultSet.getString(1);
        final int docIdRecord = (int) resultSet.getLong(2);
        final String docNameRecord = resultSet.getString(3);
        // intValue drops any fraction of the decimal column, so 3.7 becomes 3.
        final int frequencyRecord = resultSet.getBigDecimal(4).intValue();
        final int positionRecord = resultSet.getInt(5);
        final String itemRecord = resultSet.getString(6);

        return new GroupViewItem(themeRecord, itemRecord, docIdRecord, docNameRecord, frequencyRecord, positionRecord);
    }

    public static GroupViewItem recordFolderViewIntoGroupViewItem(final ResultSet resultSet) throws SQLException {
        final String themeRecord = resultSet.getString(1);
        final int docIdRecord = (int) resultSet.getLong(2);
        final String docNameRecord = resultSet.getString(3);
        final int frequencyRecord = resultSet.getBigDecimal(4).intValue();
        final int positionRecord = resultSet.getInt(5);
        // A five-column row has no item column, so item stays null.
        return new GroupViewItem(themeRecord, null, docIdRecord, docNameRecord, frequencyRecord, positionRecord);
    }

    public static GroupViewItem recordDocumentViewIntoGroupViewItem(final ResultSet resultSet) throws SQLException {
        final String themeRecord = resultSet.getString(1);
        final int docIdRecord = (int) resultSet.getLong(2);
        // With no document-name column, frequency and position move one place left, to columns 3
        // and 4.
        final int frequencyRecord = resultSet.getBigDecimal(3).intValue();
        final int positionRecord = resultSet.getInt(4);
        return new GroupViewItem(themeRecord, null, docIdRecord, null, frequencyRecord, positionRecord);
    }


}
