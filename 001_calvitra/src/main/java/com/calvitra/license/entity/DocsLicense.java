package com.calvitra.license.entity;

import jakarta.xml.bind.annotation.XmlAttribute;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Docs license represents the license's user limit, the date the license was
 * generated, and the license's expiry date.
 */
@Getter
@Setter
public class DocsLicense implements Serializable {

    /**
     * Number of users (licensing limit).
     */
    @XmlAttribute(name = "Users")
    private String users;

    /**
     * Generation (creation) date.
     */
    @XmlAttribute(name = "generated")
    private String generated;

    /**
     * Expiry date.
     */
    @XmlAttribute(name = "expiry")
    private String expiry;
}
