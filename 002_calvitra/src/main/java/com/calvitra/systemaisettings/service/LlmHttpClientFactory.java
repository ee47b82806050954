package com.calvitra.systemaisettings.service;

import com.calvitra.systemaisettings.config.LlmHttpPoolProperties;

import io.netty.channel.ChannelOption;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.springframework.http.client.OkHttp3ClientHttpRequestFactory;
import org.springframework.http.client.reactive.ReactorClientHttpConnector;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClient;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.netty.http.client.HttpClient;
import reactor.netty.resources.ConnectionProvider;

import software.amazon.awssdk.http.SdkHttpClient;
import software.amazon.awssdk.http.apache.ApacheHttpClient;

/** Builds the outbound LLM HTTP clients with a bounded connection pool and timeouts taken from the pool properties. */
@Service
@RequiredArgsConstructor
@Slf4j
public class LlmHttpClientFactory {

    /**
     * Shared by every builder below, so one set of pool and timeout values applies to all
     * providers.
     */
    private final LlmHttpPoolProperties props;

    /** Reactive WebClient with a per-provider named connection pool and connect/response/read/write timeouts. */
    public WebClient.Builder webClientBuilder(String providerName) {
        // Each call builds a new pool named after the provider (providerName "openai" gives
        // "llm-openai"), so maxConnections limits each returned builder's pool on its own, not all
        // providers together.
        ConnectionProvider provider = ConnectionProvider.builder("llm-" + providerName)
                .maxConnections(props.getMaxConnections())
                .maxIdleTime(props.getMaxIdleTime())
                .maxLifeTime(props.getMaxLifeTime())
                .evictInBackground(props.getEvictInBackground())
                .pendingAcquireTimeout(props.getPendingAcquireTimeout())
                .build();

        // Netty's connect option takes int milliseconds, so 10s becomes 10000. The read and write
        // idle handlers reuse the response timeout in whole seconds, truncated, so 2.5s becomes 2.
        HttpClient httpClient = HttpClient.create(provider)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, (int) props.getConnectTimeout().toMillis())
                .responseTimeout(props.getResponseTimeout())
                .doOnConnected(conn -> conn
                        .addHandlerLast(new ReadTimeoutHandler(props.getResponseTimeout().toSeconds(), TimeUnit.SECONDS))
                        .addHandlerLast(new WriteTimeoutHandler(props.getResponseTimeout().toSeconds(), TimeUnit.SECONDS)));

        return WebClient.builder().clientConnector(new ReactorClientHttpConnector(httpClient));
    }

    /** OkHttp pool and timeout settings for the RestClient behind Spring AI's OpenAI API. */
    public RestClient.Builder openAiRestClientBuilder() {
        return okHttpRestClientBuilder(new OkHttpClient.Builder());
    }

    /** Same settings as the OpenAI builder, plus the given Azure interceptor. */
    RestClient.Builder azureRestClientBuilder(Interceptor azureInterceptor) {
        return okHttpRestClientBuilder(new OkHttpClient.Builder().addInterceptor(azureInterceptor));
    }

    private RestClient.Builder okHttpRestClientBuilder(OkHttpClient.Builder builder) {
        // Uses maxConnections as OkHttp's idle-connection count and maxIdleTime as keep-alive.
        OkHttpClient client = builder.connectionPool(new ConnectionPool(props.getMaxConnections(),
                        props.getMaxIdleTime().toMillis(), TimeUnit.MILLISECONDS))
                .callTimeout(props.getResponseTimeout())
                .build();
        return RestClient.builder().requestFactory(new OkHttp3ClientHttpRequestFactory(client));
    }

    /** Bounded Apache client for Bedrock. The socket timeout is supplied by the caller; the rest is from props. */
    public SdkHttpClient bedrockHttpClient(Duration socketTimeout) {
        // Only the socket timeout varies per call. Connect timeout, pool size, idle time and
        // lifetime come from the same props as the reactive pool.
        return ApacheHttpClient.builder()
                .socketTimeout(socketTimeout)
                .connectionTimeout(props.getConnectTimeout())
                .maxConnections(props.getMaxConnections())
                .connectionMaxIdleTime(props.getMaxIdleTime())
                .connectionTimeToLive(props.getMaxLifeTime())
                .build();
    }
}
