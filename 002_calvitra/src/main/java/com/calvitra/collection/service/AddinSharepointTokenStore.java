package com.calvitra.collection.service;

import com.calvitra.collection.domain.AddinSharepointTokens;
import com.calvitra.collection.exception.SharepointAddInAuthException;
import com.calvitra.collection.repository.AddinSharepointTokenRepository;
import com.calvitra.collection.repository.AddinSharepointTokenRow;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.utils.EncoderUtils;

import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Encrypted storage of SharePoint tokens for add-in mode, kept per user, workspace and active
 * add-in session.
 *
 * <p>Each row also stores the SharePoint configuration binding that was current when the tokens were
 * saved. Rows whose binding no longer matches, or whose tokens cannot be decrypted, are dropped on
 * read. {@link #saveIfRotated} only writes when the tokens actually changed.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class AddinSharepointTokenStore {

    private final AddinSharepointTokenRepository repository;
    private final AddinSharepointTokenCipher cipher;
    private final SharepointOAuthFlowService oauthFlowService;

    @Transactional(rollbackFor = SQLException.class)
    public void save(String userName, Integer workspaceId, AccessTokenResponse tokens) {
        // This check runs before any lookup or encryption, so a response missing either token
        // never reaches the database.
        if (!hasBothTokens(tokens)) {
            throw new SharepointAddInAuthException("SharePoint did not return an access and refresh token");
        }
        // find later compares against the binding saved here. A row written under a different
        // SharePoint configuration is discarded on read.
        String binding = oauthFlowService.currentBinding()
                .orElseThrow(() -> new SharepointAddInAuthException("SharePoint is not configured"));
        // The session must be active at the current time. Without one, nothing is written and the
        // exception ends the save.
        Long sessionId = repository.findActiveSessionId(userName, OffsetDateTime.now())
                .orElseThrow(() -> new SharepointAddInAuthException("No active add-in session for user " + userName));
        EncoderUtils.EncodedPrivateKey access = cipher.encrypt(tokens.getAccessToken());
        EncoderUtils.EncodedPrivateKey refresh = cipher.encrypt(tokens.getRefreshToken());
        // Only the access token's encrypted flag is stored. Both tokens go through the same cipher
        // and key, so one flag describes both.
        repository.upsert(new AddinSharepointTokenRow(null, sessionId, userName, workspaceId,
                access.value(), refresh.value(), tokens.getExpiresIn(), access.encrypted(), binding));
    }

    /**
     * Returns the stored tokens for the current active session, or empty when absent, when their
     * binding no longer matches the current SharePoint configuration, or when they cannot be
     * decrypted. A binding mismatch or decrypt failure also deletes the row.
     */
    @Transactional(rollbackFor = SQLException.class)
    public Optional<AddinSharepointTokens> find(String userName, Integer workspaceId) {
        Optional<AddinSharepointTokenRow> stored =
                repository.findForActiveSession(userName, workspaceId, OffsetDateTime.now());
        if (stored.isEmpty()) {
            return Optional.empty();
        }
        AddinSharepointTokenRow row = stored.get();
        // No current binding counts as a mismatch, so the row is deleted as soon as SharePoint
        // stops being configured.
        if (!oauthFlowService.currentBinding().map(row.binding()::equals).orElse(false)) {
            log.info("Discarding add-in SharePoint tokens for user {}: SharePoint configuration changed", userName);
            repository.deleteById(row.id());
            return Optional.empty();
        }
        try {
            AccessTokenResponse tokens = new AccessTokenResponse(
                    cipher.decrypt(row.accessToken(), row.encrypted()),
                    cipher.decrypt(row.refreshToken(), row.encrypted()),
                    row.expiresIn());
            return Optional.of(new AddinSharepointTokens(row.id(), tokens));
        } catch (IllegalStateException | IllegalArgumentException e) {
            log.warn("Discarding unreadable add-in SharePoint tokens for user {}: {}", userName, e.getMessage());
            repository.deleteById(row.id());
            return Optional.empty();
        }
    }

    /**
     * Persists {@code after} only when it holds both tokens and differs from {@code before}. A
     * {@code null} {@code before} counts as changed.
     */
    @Transactional(rollbackFor = SQLException.class)
    public void saveIfRotated(Long id, AccessTokenResponse before, AccessTokenResponse after) {
        // A null id means there is no row to update. A response missing either token leaves the
        // stored pair untouched.
        if (id == null || !hasBothTokens(after) || sameTokens(before, after)) {
            return;
        }
        EncoderUtils.EncodedPrivateKey access = cipher.encrypt(after.getAccessToken());
        EncoderUtils.EncodedPrivateKey refresh = cipher.encrypt(after.getRefreshToken());
        // This writes by id only, so the session and binding stay as first saved.
        repository.updateTokens(id, access.value(), refresh.value(), after.getExpiresIn(), access.encrypted());
    }

    @Transactional(rollbackFor = SQLException.class)
    public int deleteForInactiveSessions() {
        return repository.deleteForInactiveSessions(OffsetDateTime.now());
    }

    private static boolean hasBothTokens(AccessTokenResponse tokens) {
        return tokens != null && tokens.getAccessToken() != null && tokens.getRefreshToken() != null;
    }

    private static boolean sameTokens(AccessTokenResponse before, AccessTokenResponse after) {
        // Expiry is not compared, so a response that differs only in expiresIn is not written.
        return before != null
                && Objects.equals(before.getAccessToken(), after.getAccessToken())
                && Objects.equals(before.getRefreshToken(), after.getRefreshToken());
    }
}
