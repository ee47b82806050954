/*
 * Declares an empty annotation type with no elements and default class-file retention.
 */
package com.calvitra.usermanagement;

public @interface webServlet {

}
