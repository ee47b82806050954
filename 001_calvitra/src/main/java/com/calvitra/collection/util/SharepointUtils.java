/*
 * Static helpers that copy SharePoint search parameters into the request's filter and paging
 * builders, and that derive a callback URL from the session's return URL.
 */
package com.calvitra.collection.util;

import com.calvitra.collection.domain.SharepointSearchParams;
import com.calvitra.docrepostarter.requests.SearchRequest;

import jakarta.servlet.http.HttpSession;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for SharePoint operations
 */
public class SharepointUtils {

  public static final String INVALID_URL = "Invalid URL: ";
  /**
   * STRING is the separator placed between the scheme and the host.
   */
  public static final String STRING = "://";

  private SharepointUtils() {
  }

  /**
   * Builds search filters from SharepointSearchParams
   *
   * @param params the SharePoint search parameters
   * @return SearchFilters
   */
  public static SearchRequest.SearchFilters buildSearchFilters(SharepointSearchParams params) {
    return SearchRequest.SearchFilters.builder()
      .search(params.getSearch())
      .dateFrom(params.getDateFrom())
      .dateTo(params.getDateTo())
      .author(params.getAuthorName())
      .tags(params.getTags())
      .itemTypes(params.getItemTypes())
      .build();
  }

  /**
   * Builds search paging from SharepointSearchParams
   *
   * @param params the SharePoint search parameters
   * @return SearchPaging
   */
  public static SearchRequest.SearchPaging buildSearchPaging(SharepointSearchParams params) {
    return SearchRequest.SearchPaging.builder()
      .offset(params.getOffset())
      .limit(params.getLimit())
      .build();
  }

  public static String extractRedirectUrl(HttpSession session) {
    // A missing attribute becomes the text "null", which has no scheme or host, so it is rejected
    // with IllegalArgumentException.
    final String redirectUrl = extractFullBaseUrl(String.valueOf(session.getAttribute("returnUrl")));
    return redirectUrl + "/sharepoint/callback";
  }

  private static String extractFullBaseUrl(String url) {
    try {
      URI uri = new URI(url);
      // Relative URLs such as "/app" have no scheme or host and are rejected.
      if (StringUtils.isEmpty(uri.getScheme()) || StringUtils.isEmpty(uri.getHost())) {
        throw new IllegalArgumentException(INVALID_URL + url);
      }
      String urlToReturn = uri.getScheme() + STRING + uri.getHost();
      // getPort returns -1 when no port is given. Path, query and user info are always dropped.
      if (uri.getPort() == -1) return urlToReturn;
      return urlToReturn + ":" + uri.getPort();
    } catch (URISyntaxException e) {
      throw new IllegalArgumentException(INVALID_URL + url, e);
    }
  }
}
