package com.velbelio.mpos.connectionlayer;

/**
 * Constants carry no explicit code, so any ordinal-based use depends on this order.
 */
public enum TechnologyTypeCode {
    // magnetic stripe technology
    TECHNOLOGY_TYPE_MAGNETIC_STRIPE,
    // contact chip technology
    TECHNOLOGY_TYPE_CONTACT_CHIP,
    // contactless chip technology
    TECHNOLOGY_TYPE_CONTACTLESS_CHIP,
}
