/*
 * Supplies comparators for CSV rows held as String arrays whose columns are theme, item, theme
 * aggregate frequency and item frequency. They are meant to be chained so rows order by theme or
 * item name ignoring case, or by frequency highest first.
 */
package com.calvitra.discovery.utils;

import static java.util.Comparator.comparing;
import static java.util.Comparator.reverseOrder;

import java.util.Comparator;

public class DiscoveryCSVBuilderUtils {

  private static final String NO_LOGICAL_GROUPING = "(no logical grouping)";
  private static final int INDEX_COLUMN_THEME = 0;
  private static final int INDEX_COLUMN_ITEM = 1;
  private static final int INDEX_COLUMN_THEME_AGGREGATE_FREQUENCY = 2;
  private static final int INDEX_COLUMN_ITEM_FREQUENCY = 3;

  private DiscoveryCSVBuilderUtils() {
    /*Empty Constructor*/
  }

  public static Comparator<String[]> sortNoLogicalGroupingAtTheEnd(){
    // Rows themed "(no logical grouping)" get key 1 and all others get 0, so in ascending order
    // they sort after every other row.
    return comparing(strings -> strings[INDEX_COLUMN_THEME].equals(NO_LOGICAL_GROUPING)? 1 : 0);
  }

  public static Comparator<String[]> sortByTheme(){
    return comparing(strings -> strings[INDEX_COLUMN_THEME], String::compareToIgnoreCase);
  }

  public static Comparator<String[]> sortByItem(){
    return comparing(strings -> strings[INDEX_COLUMN_ITEM], String::compareToIgnoreCase);
  }

  public static Comparator<String[]> sortByThemeAggregateFrequency(){
    // The column is parsed as an int, so a non-numeric cell throws NumberFormatException during
    // sorting; reverseOrder puts 12 before 3.
    return comparing(strings -> Integer.parseInt(strings[INDEX_COLUMN_THEME_AGGREGATE_FREQUENCY]), reverseOrder());
  }

  public static Comparator<String[]> sortByItemFrequency(){
    return comparing(strings -> Integer.parseInt(strings[INDEX_COLUMN_ITEM_FREQUENCY]), reverseOrder());
  }

}
