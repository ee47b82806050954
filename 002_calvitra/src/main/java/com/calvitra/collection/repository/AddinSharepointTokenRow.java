package com.calvitra.collection.repository;

/** A stored service-grant row, as {@link AddinSharepointTokenRepository#findForActiveSession} returns it. */
public record AddinSharepointTokenRow(Long id,
                                      Long addinRefreshTokenId,
                                      String userName,
                                      Integer workspaceId,
                                      String accessToken,
                                      String refreshToken,
                                      String expiresIn,
                                      boolean encrypted,
                                      String binding) {
}
