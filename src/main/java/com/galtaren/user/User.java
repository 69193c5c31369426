package com.galtaren.user;

import java.io.Serializable;

/**
 * A user of an organization, known by its short name.
 */
public interface User extends Serializable {

    String getShortName();

    String getFullName();

    String getFullyQualifiedName();

    Organization getOrganization();

    Object getProperty(String key);

    void setProperty(String key, Object value);

    Object getCustomFieldValue(String key);
}
