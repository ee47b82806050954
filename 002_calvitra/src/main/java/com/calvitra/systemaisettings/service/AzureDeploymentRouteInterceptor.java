/*
 * Rewrites outgoing Azure OpenAI requests whose path extends a configured unified base path into a
 * deployment-scoped path, for both an OkHttp client through intercept and a Spring reactive client
 * through filter. The constructor splits the unified base URL into path segments and keeps all but
 * the last two as the root. toDeploymentRoute swaps the base for root plus
 * openai/deployments/{deployment}, keeps the rest of the path and sets api-version. Both entry
 * points also set the api-key header and drop Authorization, whether or not the path changed.
 */
package com.calvitra.systemaisettings.service;

import java.io.IOException;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.springframework.web.reactive.function.client.ClientRequest;
import org.springframework.web.reactive.function.client.ClientResponse;
import org.springframework.web.reactive.function.client.ExchangeFilterFunction;
import org.springframework.web.reactive.function.client.ExchangeFunction;

import reactor.core.publisher.Mono;

/**
 * Rewrites requests sent to Azure's unified OpenAI-compatible route into
 * Azure's deployment-scoped OpenAI routes, authenticating with the api-key
 * header.
 */
@Slf4j
final class AzureDeploymentRouteInterceptor implements Interceptor, ExchangeFilterFunction {

    private static final String API_KEY_HEADER = "api-key";
    private static final String AUTHORIZATION_HEADER = "Authorization";
    private static final String API_VERSION_PARAM = "api-version";
    /**
     * The last two segments of the unified base path are dropped to get the root, so a base path
     * with fewer than two segments makes the constructor throw.
     */
    private static final int UNIFIED_ROUTE_SUFFIX_SEGMENTS = 2;

    private final List<String> unifiedRouteSegments;
    private final List<String> rootSegments;
    private final String deployment;
    private final String apiKey;
    private final String apiVersion;

    AzureDeploymentRouteInterceptor(String unifiedBaseUrl, String deployment, String apiKey, String apiVersion) {
        // Segments stay percent-encoded so they compare directly with request segments, which are
        // also read encoded.
        this.unifiedRouteSegments = HttpUrl.get(unifiedBaseUrl).encodedPathSegments();
        this.rootSegments = unifiedRouteSegments.subList(0, unifiedRouteSegments.size() - UNIFIED_ROUTE_SUFFIX_SEGMENTS);
        this.deployment = deployment;
        this.apiKey = apiKey;
        this.apiVersion = apiVersion;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl originalUrl = request.url();
        HttpUrl routedUrl = toDeploymentRoute(originalUrl);
        logRewrite(originalUrl, routedUrl);
        // header replaces any existing api-key value, and removing Authorization leaves api-key as
        // the only credential sent.
        Request newRequest = request.newBuilder()
                .url(routedUrl)
                .header(API_KEY_HEADER, apiKey)
                .removeHeader(AUTHORIZATION_HEADER)
                .build();
        return chain.proceed(newRequest);
    }

    /** The same rewrite for the reactive client that carries streamed responses. */
    @Override
    public Mono<ClientResponse> filter(ClientRequest request, ExchangeFunction next) {
        // The reactive request carries a java.net.URI, converted to HttpUrl so both clients share
        // one rewrite.
        HttpUrl originalUrl = HttpUrl.get(request.url());
        HttpUrl routedUrl = toDeploymentRoute(originalUrl);
        logRewrite(originalUrl, routedUrl);
        return next.exchange(ClientRequest.from(request)
                .url(routedUrl.uri())
                .headers(headers -> {
                    headers.set(API_KEY_HEADER, apiKey);
                    headers.remove(AUTHORIZATION_HEADER);
                })
                .build());
    }

    private static void logRewrite(HttpUrl originalUrl, HttpUrl routedUrl) {
        // Does nothing when debug is off, and logs only requests whose URL actually changed.
        if (!log.isDebugEnabled() || routedUrl.equals(originalUrl)) {
            return;
        }
        // The query is stripped before logging so api-version and any other parameters stay out of
        // the log.
        log.debug("Azure OpenAI request routed to {}", routedUrl.newBuilder().query(null).build());
    }

    HttpUrl toDeploymentRoute(HttpUrl url) {
        List<String> segments = url.encodedPathSegments();
        // Requests outside the unified route keep their URL, though the caller still swaps their
        // headers.
        if (!isUnifiedRoute(segments)) {
            return url;
        }

        // The old path is cleared so the new segments are built from an empty path.
        HttpUrl.Builder builder = url.newBuilder().encodedPath("/");
        rootSegments.forEach(builder::addEncodedPathSegment);
        builder.addEncodedPathSegment("openai")
                .addEncodedPathSegment("deployments")
                .addPathSegment(deployment);
        // E.g. with base path /a/b/c/d, root /a/b and deployment dep, a request to
        // /a/b/c/d/chat/completions becomes /a/b/openai/deployments/dep/chat/completions.
        segments.subList(unifiedRouteSegments.size(), segments.size())
                .forEach(builder::addEncodedPathSegment);
        // setQueryParameter replaces any existing api-version rather than adding a second one.
        return builder.setQueryParameter(API_VERSION_PARAM, apiVersion).build();
    }

    private boolean isUnifiedRoute(List<String> segments) {
        // The path must be strictly longer than the base, so a request to the base path itself is
        // not rewritten.
        return segments.size() > unifiedRouteSegments.size()
                && segments.subList(0, unifiedRouteSegments.size()).equals(unifiedRouteSegments);
    }
}
