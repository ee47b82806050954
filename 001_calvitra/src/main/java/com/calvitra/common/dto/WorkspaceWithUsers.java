/*
 * Groups one workspace's name, id, reserved licence count, licence, banner, password expiry and
 * notes with the list of its users.
 */
package com.calvitra.common.dto;

import com.calvitra.dto.BannerProperties;
import com.calvitra.license.entity.License;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class WorkspaceWithUsers {

    @Getter
    @Setter
    private String name;

    @Getter
    @Setter
    private int reservedLicenses;

    @Getter
    @Setter
    private int id;

    @Getter
    @Setter
    private License license;

    @Getter
    @Setter
    private List<WorkspaceUser> users;

    @Getter
    @Setter
    private BannerProperties bannerProperties;

    @Getter
    @Setter
    private Integer passwordExpiryPeriod;

    @Getter
    @Setter
    private String notes;

    /**
     * Both constructors start users as an empty list so callers can add to it at once, while
     * license, bannerProperties, passwordExpiryPeriod and notes stay null.
     */
    public WorkspaceWithUsers() {
        this.users = new ArrayList<WorkspaceUser>();
    }
    
    /**
     * Arguments come in the order name, id, reservedLicenses, which differs from the field order
     * above.
     */
    public WorkspaceWithUsers(String name, int id, int reservedLicenses) {
        this.name = name;
        this.reservedLicenses = reservedLicenses;
        this.id = id;
        this.users = new ArrayList<WorkspaceUser>();
    }
}
