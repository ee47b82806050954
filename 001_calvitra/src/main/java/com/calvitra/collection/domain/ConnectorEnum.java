package com.calvitra.collection.domain;

/**
 * Document repositories a connector can be built for.
 */
public enum ConnectorEnum
{
    SHAREPOINT
}
