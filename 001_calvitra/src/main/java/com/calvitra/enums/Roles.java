/*
 * Groups two role enums, one for user roles and one for system roles. Each constant pairs a
 * lowercase role name with a ROLE_-prefixed authority string. Lombok supplies the getters and the
 * constructor, toString prints the role name, and each enum offers lookups by name or by
 * authority.
 */
package com.calvitra.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

public class Roles {

  @Getter
  @AllArgsConstructor
  public enum UserRoles {
      USER_ADMIN("user_admin", "ROLE_USER_ADMIN"),
      USER("user", "ROLE_USER"),
      DICTIONARY("dictionary", "ROLE_DICTIONARY"),
      READABILITY_SETTINGS("readability_settings", "ROLE_READABILITY_SETTINGS"),
      ACRONYM_SETTINGS("acronym_settings", "ROLE_ACRONYM_SETTINGS"),
      DISCOVERY_SETTINGS("discovery_settings", "ROLE_DISCOVERY_SETTINGS"),
      EXCEL_OUTPUTS("excel_outputs", "ROLE_EXCEL_OUTPUTS"),
      /**
       * Uses the same strings as SystemRoles.CUSTOMER_SUCCESS, so the text alone does not show
       * which enum it belongs to; the finder that is called decides.
       */
      CUSTOMER_SUCCESS("customer_success", "ROLE_CUSTOMER_SUCCESS"),
      PROPOSAL_STAGES("proposal_stages", "ROLE_PROPOSAL_STAGES"),
      DOC_STYLE_TEMPLATES("doc_style_templates", "ROLE_DOC_STYLE_TEMPLATES"),
      EDIT_CURRENCIES("edit_currencies", "ROLE_EDIT_CURRENCIES");

      @Override
      public String toString(){
        return this.roleName;
      }

      private final String roleName;
      private final String authority;

      /**
       * Case-sensitive linear scan that returns null when nothing matches, so "USER" gives null
       * while "user" gives USER. A null name also yields null, because equals(null) is false.
       */
      public static UserRoles findRoleByName(String name) {
        for(UserRoles r: values()) {
          if(r.roleName.equals(name)) {
            return r;
          }
        }
        return null;
      }

      /**
       * The same scan on the authority, so "ROLE_DICTIONARY" gives DICTIONARY.
       */
      public static UserRoles findRoleByAuthority(String authority) {
        for(UserRoles r: values()) {
          if(r.authority.equals(authority)) {
            return r;
          }
        }
        return null;
      }
  }

  @Getter
  @AllArgsConstructor
  public enum SystemRoles {
      SYSTEM_ADMIN("system_admin", "ROLE_SYSTEM_ADMIN"),
      CUSTOMER_SUCCESS("customer_success", "ROLE_CUSTOMER_SUCCESS"),
      FEATURE_FLAG("feature_flag", "ROLE_FEATURE_FLAG");

      @Override
      public String toString(){
        return this.roleName;
      }

      private final String roleName;
      private final String authority;

      /**
       * Behaves like the user-role finder and returns null for any name outside the three system
       * roles.
       */
      public static SystemRoles findRoleByName(String name) {
        for(SystemRoles r: values()) {
          if(r.roleName.equals(name)) {
            return r;
          }
        }
        return null;
      }

      public static SystemRoles findRoleByAuthority(String authority) {
        for(SystemRoles r: values()) {
          if(r.authority.equals(authority)) {
            return r;
          }
        }
        return null;
      }
  }
}
