/*
 * Realm model of the signed-in account: a flat set of fields read and written through plain
 * accessors, with no validation. Several fields, namely identity, first and last name and profile
 * picture, can be set but have no getter in this class. name is stored on its own rather than
 * built from the first and last names.
 */
package com.tallatix.epstopik.model;

import io.realm.RealmModel;

/**
 * The signed-in account as the session keeps it, with the identity and password that sign it in
 * again when its token runs out. The user id is its id.
 */
public class User implements RealmModel {
    /**
     * MainActivity reads this through getId to mark its package request with this user.
     */
    private int id;
    private String identity;
    private String password;
    private String name;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String address;
    private String country;
    private String image;
    private String profilePic;
    private String gender;
    /**
     * Stored as any int; this class gives its values no meaning or range.
     */
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Writes the same field as setId, so whichever of the two runs last decides the id.
     */
    public void setUserId(int userId) {
        this.id = userId;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Kept as the plain string passed in; this class does nothing to it.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
