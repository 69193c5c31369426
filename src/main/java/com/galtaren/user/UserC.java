package com.galtaren.user;

public class UserC implements User {

    private String shortName;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String toString() {
        return shortName;
    }
}
