/*
 * Extends RequestMessage with get and set pairs for the user, organization, namespace and LE short
 * names and for the client name and version; the namespace getter is getNamemspaceShortName and
 * its setter is setNamespaceShortName.
 */
package com.galtaren.is.message;

public interface LoginRequest extends RequestMessage {

    public String getUserShortName();

    public void setUserShortName(String userShortName);

    public String getOrgShortName();

    public void setOrgShortName(String orgShortName);

    public String getNamemspaceShortName();

    public void setNamespaceShortName(String namespaceShortName);

    public String getLeShortName();

    public void setLeShortName(String leShortName);

    public String getClientVersion();

    public void setClientVersion(String clientVersion);

    public String getClientName();

    public void setClientName(String clientName);

}
