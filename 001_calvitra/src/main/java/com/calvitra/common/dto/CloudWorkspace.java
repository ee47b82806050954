/*
 * Adds a creation time, a list of cloud users and a cloud license to Workspace.
 */
package com.calvitra.common.dto;

import com.calvitra.license.entity.CloudLicense;
import com.calvitra.usermanagement.Workspace;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CloudWorkspace extends Workspace {
    private LocalDateTime createdDate;
    /**
     * Starts as an empty list, not null, so callers can add users straight away.
     */
    private List<CloudUser> users = new ArrayList<>();
    private CloudLicense cloudLicense;

    /**
     * Takes epoch milliseconds and converts them to local time in the JVM's default zone. A null
     * argument fails when it is unboxed. Because this method exists, Lombok generates no other
     * setter with this name.
     */
    public void setCreatedDate(Long createdDate) {
       Date date = new Date(createdDate);
        this.createdDate = LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }
}
