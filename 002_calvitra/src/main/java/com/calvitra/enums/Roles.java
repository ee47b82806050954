/*
 * Defines two fixed role catalogues, one for users and one for system-level roles. Each constant
 * pairs a lowercase role name with an authority string, which is "ROLE_" plus the uppercased name.
 * Each enum offers linear lookups by either string, and each prints as its role name. The two
 * enums are separate types, so a lookup in one never returns a constant of the other, even where
 * the strings are identical.
 */
package com.calvitra.enums;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

public class Roles {
    @Getter
    @RequiredArgsConstructor
    public enum UserRoles {
        USER_ADMIN("user_admin", "ROLE_USER_ADMIN"),
        USER("user", "ROLE_USER"),
        DICTIONARY("dictionary", "ROLE_DICTIONARY"),
        READABILITY_SETTINGS("readability_settings", "ROLE_READABILITY_SETTINGS"),
        ACRONYM_SETTINGS("acronym_settings", "ROLE_ACRONYM_SETTINGS"),
        DISCOVERY_SETTINGS("discovery_settings", "ROLE_DISCOVERY_SETTINGS"),
        EXCEL_OUTPUTS("excel_outputs", "ROLE_EXCEL_OUTPUTS"),
        /**
         * Carries the same strings as SystemRoles.CUSTOMER_SUCCESS, but the two are distinct
         * constants of different types and never compare equal.
         */
        CUSTOMER_SUCCESS("customer_success", "ROLE_CUSTOMER_SUCCESS"),
        PROPOSAL_STAGES("proposal_stages", "ROLE_PROPOSAL_STAGES"),
        DOC_STYLE_TEMPLATES("doc_style_templates", "ROLE_DOC_STYLE_TEMPLATES"),
        EDIT_CURRENCIES("edit_currencies", "ROLE_EDIT_CURRENCIES"),
        ARCHIVE_STATUSES("archive_statuses", "ROLE_ARCHIVE_STATUSES");

        private final String roleName;
        private final String authority;

        /**
         * Scans values() in declaration order and returns the first exact, case-sensitive match,
         * or null when none matches. A null argument also yields null, because equals is called on
         * the stored name and not on the argument.
         */
        public static UserRoles findRoleByName(final String roleName) {
            for (final UserRoles role : UserRoles.values()) {
                if (role.roleName.equals(roleName)) {
                    return role;
                }
            }
            return null;
        }

        public static UserRoles findRoleByAuthority(final String authority) {
            for (final UserRoles role : UserRoles.values()) {
                if (role.authority.equals(authority)) {
                    return role;
                }
            }
            return null;
        }

        /**
         * Returns the lowercase role name, so string concatenation and logging show "user_admin"
         * rather than "USER_ADMIN". name() still gives the constant name.
         */
        @Override
        public String toString() {
            return roleName;
        }
    }

    @Getter
    @RequiredArgsConstructor
    public enum SystemRoles {
        SYSTEM_ADMIN("system_admin", "ROLE_SYSTEM_ADMIN"),
        CUSTOMER_SUCCESS("customer_success", "ROLE_CUSTOMER_SUCCESS"),
        FEATURE_FLAG("feature_flag", "ROLE_FEATURE_FLAG");

        private final String roleName;
        private final String authority;

        public static SystemRoles findRoleByName(final String roleName) {
            for (final SystemRoles role : SystemRoles.values()) {
                if (role.roleName.equals(roleName)) {
                    return role;
                }
            }
            return null;
        }

        public static SystemRoles findRoleByAuthority(final String authority) {
            for (final SystemRoles role : SystemRoles.values()) {
                if (role.authority.equals(authority)) {
                    return role;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return roleName;
        }
    }
}
