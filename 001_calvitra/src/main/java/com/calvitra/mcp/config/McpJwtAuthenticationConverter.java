package com.calvitra.mcp.config;

import com.calvitra.common.repository.WorkspaceUsersRepository;
import com.calvitra.enums.Roles;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.core.convert.converter.Converter;
import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.oauth2.jwt.Jwt;
import org.springframework.security.oauth2.server.resource.authentication.JwtAuthenticationToken;
import org.springframework.stereotype.Component;

/**
 * Converts an MCP JWT into an {@link AbstractAuthenticationToken}, granting only
 * the {@code SCOPE_&lt;scope&gt;} authorities the token carries AND the underlying
 * user still holds in at least one workspace — intersected with a fixed
 * scope-to-required-user-authority policy.
 *
 * <p>Anything not present in both is denied, so a token can never grant more
 * than the user currently holds.
 * </p>
 */
@ConditionalOnMcpEnabled
@Component
@Slf4j
@RequiredArgsConstructor
public class McpJwtAuthenticationConverter implements Converter<Jwt, AbstractAuthenticationToken> {

    /**
     * The minimum user authority an MCP scope requires to be granted.
     * {@code shred:run} requires the USER role; an unmapped scope is denied,
     * never implicitly granted.
     */
    static final Map<String, String> SCOPE_REQUIREMENTS = Map.of(
            "shred:run", Roles.UserRoles.USER.getAuthority()
    );

    /**
     * This repository is used for one lookup per role each time a token is converted.
     */
    private final WorkspaceUsersRepository workspaceUsersRepository;

    /**
     * Resolves the set of {@link Roles.UserRoles} authorities the named principal
     * currently holds in at least one workspace.
     */
    public Set<String> authoritiesFor(String username) {
        try {
            Set<String> authorities = new HashSet<>();
            // Every role is checked, so the cost grows with the number of UserRoles values.
            for (Roles.UserRoles role : Roles.UserRoles.values()) {
                if (workspaceUsersRepository.hasRoleInAnyWorkspace(username, role)) {
                    authorities.add(role.getAuthority());
                }
            }
            return authorities;
        } catch (SQLException e) {
            // A database failure yields no authorities, so every scope is filtered out.
            // Authentication still succeeds, but with an empty authority list.
            log.warn("Could not resolve authorities for MCP principal '{}'; granting none", username, e);
            return Set.of();
        }
    }

    @Override
    public AbstractAuthenticationToken convert(Jwt jwt) {
        // The JWT subject is taken as the username for the role lookup.
        Set<String> userAuthorities = authoritiesFor(jwt.getSubject());

        // For example, scopes {"shred:run", "other"} for a user holding USER give
        // [SCOPE_shred:run]. "other" is dropped because it has no mapping.
        List<GrantedAuthority> granted = parseScopes(jwt).stream()
                .filter(scope -> userHoldsRequirementFor(scope, userAuthorities))
                .<GrantedAuthority>map(scope -> new SimpleGrantedAuthority("SCOPE_" + scope))
                .collect(Collectors.toList());

        // The principal name is the subject. The authority list may be empty.
        return new JwtAuthenticationToken(jwt, granted, jwt.getSubject());
    }

    private boolean userHoldsRequirementFor(String scope, Set<String> userAuthorities) {
        String requiredAuthority = SCOPE_REQUIREMENTS.get(scope);
        // Fail-closed: an unmapped scope resolves to nothing and is denied.
        return requiredAuthority != null && userAuthorities.contains(requiredAuthority);
    }

    private Set<String> parseScopes(Jwt jwt) {
        Object scopeClaim = jwt.getClaim("scope");
        // For a list claim, each element is converted to a string and blank entries are dropped.
        // Duplicates collapse in the set.
        if (scopeClaim instanceof Collection<?> scopes) {
            return scopes.stream()
                    .map(String::valueOf)
                    .filter(s -> !s.isBlank())
                    .collect(Collectors.toSet());
        }
        if (scopeClaim != null && !scopeClaim.toString().isBlank()) {
            // For a string claim, it is split on runs of whitespace, so " shred:run  x " gives
            // {"shred:run", "x"}.
            return Arrays.stream(scopeClaim.toString().trim().split("\\s+")).collect(Collectors.toSet());
        }
        // A missing or blank claim yields no scopes, and therefore no authorities.
        return Set.of();
    }
}
