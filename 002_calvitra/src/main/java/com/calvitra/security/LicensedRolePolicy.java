package com.calvitra.security;

import com.calvitra.enums.Roles.UserRoles;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Applies the licensing model to a user's stored roles.
 * <p>
 * A user holding {@code USER} is unaffected: their full set of stored roles is
 * preserved. A user without it keeps only the stored roles that may be held
 * without a licence.
 */
public final class LicensedRolePolicy {

    private static final Set<UserRoles> HELD_WITHOUT_LICENCE =
            EnumSet.of(UserRoles.USER, UserRoles.USER_ADMIN, UserRoles.CUSTOMER_SUCCESS);

    private LicensedRolePolicy() {
    }

    /**
     * Resolves the roles to apply for a signed-in user.
     *
     * @param storedRoles the roles stored for the user
     * @return the roles governing authorisation for this user
     */
    public static List<UserRoles> effectiveRoles(List<UserRoles> storedRoles) {
        // Returns the caller's list unchanged, including its order and any duplicates. A null list
        // throws.
        if (storedRoles.contains(UserRoles.USER)) {
            return storedRoles;
        }
        // Otherwise returns a new unmodifiable list. For example, [USER_ADMIN, CUSTOMER_SUCCESS]
        // passes through, any other role is dropped, and an empty input gives an empty result.
        return storedRoles.stream().filter(LicensedRolePolicy::isHeldWithoutLicence).toList();
    }

    /**
     * Returns whether the given role may be held without the licensed {@code USER} role.
     *
     * @param role the role to test
     * @return true if the role is {@code USER}, {@code USER_ADMIN} or {@code CUSTOMER_SUCCESS}
     */
    public static boolean isHeldWithoutLicence(UserRoles role) {
        return HELD_WITHOUT_LICENCE.contains(role);
    }
}
