/*
 * Plain constants with no fields; name() and toString both give the constant name.
 */
package com.calvitra.enums;

public enum MessageType {
    FOLDER, DOC, DEFAULT;
}
