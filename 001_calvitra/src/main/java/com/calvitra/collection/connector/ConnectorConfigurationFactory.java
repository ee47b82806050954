/*
 * Hands out one DocumentConnector and one DocumentConfiguration per ConnectorEnum value and caches
 * each in an EnumMap, so later calls for the same value return the same instance. Every enum value
 * gets a SharepointConnector and the injected SharepointConfiguration.
 */
package com.calvitra.collection.connector;

import com.calvitra.collection.domain.ConnectorEnum;
import com.calvitra.connector.sharepoint.SharepointConnector;
import com.calvitra.connector.sharepoint.helper.JsonHelper;
import com.calvitra.connector.sharepoint.helper.RequestHelper;
import com.calvitra.docrepostarter.DocumentConnector;

import java.util.EnumMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ConnectorConfigurationFactory {

    private final SharepointConfiguration sharepointConfiguration;

    Map<ConnectorEnum, DocumentConnector> connectors = new EnumMap<>(ConnectorEnum.class);
    Map<ConnectorEnum, DocumentConfiguration> configurations = new EnumMap<>(ConnectorEnum.class);

    /**
     * The first call for a value builds a JsonHelper, shares it between the RequestHelper and the
     * connector, stores the connector and returns it; later calls return the cached instance.
     */
    public DocumentConnector createDocumentConnector(ConnectorEnum connectorEnum) {

        if (connectors.containsKey(connectorEnum)) {
            return connectors.get(connectorEnum);
        }

        JsonHelper jsonHelper = new JsonHelper();
        RequestHelper requestHelper = new RequestHelper(jsonHelper);
        SharepointConnector connector = new SharepointConnector(jsonHelper, requestHelper);
        connectors.put(connectorEnum, connector);
        return connector;
    }

    public DocumentConfiguration createDocumentConfiguration(ConnectorEnum connectorEnum) {

        if (configurations.containsKey(connectorEnum)) {
            return configurations.get(connectorEnum);
        }

        // The map only records which values have been requested; every entry points to the same
        // injected SharepointConfiguration bean.
        configurations.put(connectorEnum, sharepointConfiguration);
        return sharepointConfiguration;
    }
}
