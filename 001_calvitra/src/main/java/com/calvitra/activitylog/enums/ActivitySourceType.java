/*
 * Lists the three channels an activity can originate from, without extra data.
 */
package com.calvitra.activitylog.enums;

public enum ActivitySourceType {
  WEB_APP,
  ADD_IN,
  MCP_SERVER
}
