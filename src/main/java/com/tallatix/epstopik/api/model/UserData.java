/*
 * Mutable field bag with no logic; LoginActivity fills identity, email and password and leaves the
 * rest unset.
 */
package com.tallatix.epstopik.api.model;

/**
 * Account fields sent to and returned by the login endpoint.
 */
public class UserData {
    public int userId;
    public String identity;
    public String password;
    public String email;
    public String phone;
    public String firstName;
    public String lastName;
    public String gender;
    public String profilePic;
}
