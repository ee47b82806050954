/*
 * Sets a route planner on an Apache HttpClient 4 or 5 builder, so each request picks its proxy
 * from the JVM-wide ProxySelector; the same builder is returned for chaining.
 */
package com.calvitra.utils.http;

import java.net.ProxySelector;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

/**
 * Makes outgoing HTTP clients go through the JVM's proxy settings (http.proxyHost, https.proxyHost,
 * http.nonProxyHosts, ...), for both Apache HttpClient 4 and 5.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ProxyAwareHttpClientFactory {

    public static org.apache.http.impl.client.HttpClientBuilder configureProxyV4(
            org.apache.http.impl.client.HttpClientBuilder builder) {
        // ProxySelector.getDefault() is read once, when this runs, and the planner keeps that
        // selector for every client the builder makes.
        return builder.setRoutePlanner(
                new org.apache.http.impl.conn.SystemDefaultRoutePlanner(ProxySelector.getDefault()));
    }

    public static org.apache.hc.client5.http.impl.classic.HttpClientBuilder configureProxyV5(
            org.apache.hc.client5.http.impl.classic.HttpClientBuilder builder) {
        return builder.setRoutePlanner(
                new org.apache.hc.client5.http.impl.routing.SystemDefaultRoutePlanner(ProxySelector.getDefault()));
    }
}
