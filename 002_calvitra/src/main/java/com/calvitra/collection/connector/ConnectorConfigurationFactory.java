/*
 * Hands out one document connector and one document configuration per ConnectorEnum value,
 * creating each on first request and caching it in an EnumMap. Every key gets a new
 * SharepointConnector and the one injected SharepointConfiguration, so the enum value only picks
 * the cache slot.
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
  /**
   * Filled lazily by createDocumentConnector; a second call with the same key returns the same
   * connector instance.
   */
  Map<ConnectorEnum, DocumentConnector> connectors = new EnumMap<>(ConnectorEnum.class);
  Map<ConnectorEnum, DocumentConfiguration> configurations = new EnumMap<>(ConnectorEnum.class);

  public DocumentConnector createDocumentConnector(ConnectorEnum connector) {
    if (connectors.containsKey(connector)) {
      return connectors.get(connector);
    }

    // One JsonHelper is shared by the request helper and the connector.
    JsonHelper jsonHelper = new JsonHelper();
    RequestHelper requestHelper = new RequestHelper(jsonHelper);
    SharepointConnector newConnector = new SharepointConnector(jsonHelper, requestHelper);
    connectors.put(connector, newConnector);

    return newConnector;
  }

  public DocumentConfiguration createDocumentConfiguration(ConnectorEnum connector){

    if(configurations.containsKey(connector)) {
      return configurations.get(connector);
    }

    // Every key maps to this same bean, so the cache holds one object under many keys.
    configurations.put(connector, sharepointConfiguration);
    return sharepointConfiguration;
  }


}
