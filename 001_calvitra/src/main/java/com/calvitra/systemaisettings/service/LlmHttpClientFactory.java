package com.calvitra.systemaisettings.service;

import com.calvitra.systemaisettings.config.LlmHttpPoolProperties;

import io.netty.channel.ChannelOption;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.openai.http.okhttp.OpenAiHttpClientBuilderCustomizer;
import org.springframework.http.client.reactive.ReactorClientHttpConnector;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.netty.http.client.HttpClient;
import reactor.netty.resources.ConnectionProvider;

import software.amazon.awssdk.http.SdkHttpClient;
import software.amazon.awssdk.http.apache.ApacheHttpClient;

/**
 * Builds the HTTP clients that carry LLM egress — the reactor-netty {@code WebClient}, the OkHttp
 * customizers for OpenAI-compatible chat, and the Apache client for Bedrock — from the shared
 * pool and timeout settings in {@link LlmHttpPoolProperties}.
 *
 * <p>The Bedrock client is built per call because its socket timeout is passed in by the caller.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class LlmHttpClientFactory {

  private final LlmHttpPoolProperties props;

  /**
   * A reactor-netty {@link WebClient.Builder} with a bounded, named connection pool and the
   * configured timeouts. {@code providerName} namespaces the pool.
   */
  public WebClient.Builder webClientBuilder(String providerName) {
    // Each call builds a separate pool, so the connection ceiling applies per returned builder,
    // not per providerName.
    ConnectionProvider provider =
        ConnectionProvider.builder("llm-" + providerName)
            .maxConnections(props.getMaxConnections())
            .maxIdleTime(props.getMaxIdleTime())
            .maxLifeTime(props.getMaxLifeTime())
            .evictInBackground(props.getEvictInBackground())
            .pendingAcquireTimeout(props.getPendingAcquireTimeout())
            .build();

    HttpClient httpClient =
        HttpClient.create(provider)
            .option(ChannelOption.CONNECT_TIMEOUT_MILLIS,
                (int) props.getConnectTimeout().toMillis())
            .responseTimeout(props.getResponseTimeout())
            .doOnConnected(conn -> conn
                .addHandlerLast(new ReadTimeoutHandler(
                    props.getResponseTimeout().toSeconds(), TimeUnit.SECONDS))
                .addHandlerLast(new WriteTimeoutHandler(
                    props.getResponseTimeout().toSeconds(), TimeUnit.SECONDS)));

    return WebClient.builder().clientConnector(new ReactorClientHttpConnector(httpClient));
  }

  /** OkHttp pool/timeout tuning for the OpenAI-compatible chat client. */
  public OpenAiHttpClientBuilderCustomizer openAiHttpClientCustomizer() {
    // The pool ceiling doubles as OkHttp's idle-connection count, and max idle time as keep-alive.
    return b -> b.maxIdleConnections(props.getMaxConnections())
        .keepAliveDuration(props.getMaxIdleTime())
        .timeout(props.getResponseTimeout());
  }

  /**
   * OkHttp pool/timeout tuning plus the {@code api-key} auth header for Azure OpenAI, added to
   * every request by an interceptor.
   */
  public OpenAiHttpClientBuilderCustomizer azureHttpClientCustomizer(String apiKey) {
    return b -> b.maxIdleConnections(props.getMaxConnections())
        .keepAliveDuration(props.getMaxIdleTime())
        .timeout(props.getResponseTimeout())
        .interceptor(chain -> chain.proceed(chain.request().newBuilder()
            .header("api-key", apiKey)
            .build()));
  }

  /**
   * The Apache-HTTP client for Bedrock, with pool ceiling / idle eviction / connection TTL from
   * {@link LlmHttpPoolProperties} and the given socket timeout.
   */
  public SdkHttpClient bedrockHttpClient(Duration socketTimeout) {
    // Only the socket timeout varies per call. Connect timeout, pool size, idle time and TTL come
    // from shared properties.
    return ApacheHttpClient.builder()
        .socketTimeout(socketTimeout)
        .connectionTimeout(props.getConnectTimeout())
        .maxConnections(props.getMaxConnections())
        .connectionMaxIdleTime(props.getMaxIdleTime())
        .connectionTimeToLive(props.getMaxLifeTime())
        .build();
  }
}
