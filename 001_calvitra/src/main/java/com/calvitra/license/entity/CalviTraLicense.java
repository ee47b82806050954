package com.calvitra.license.entity;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Container class for Docs license information.
 */
@Getter
@Setter
@XmlRootElement
public class CalviTraLicense implements Serializable {

    /**
     * Tag related to id of the Docs license file.
     */
    @XmlAttribute(name = "UniqueId")
    private long uniqueId;

    /**
     * Tag related to the value of the {@link DocsLicense}
     */
    @XmlElement(name = "SubscriptionLicense")
    private DocsLicense subscriptionLicense;
}
