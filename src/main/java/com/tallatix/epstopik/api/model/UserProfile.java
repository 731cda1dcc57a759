/*
 * Realm-storable user profile holding a user id, an active flag, a name, an access level and a
 * linked TestPackage; as a ValueHolder, its value is that TestPackage. Each public getter and
 * setter calls the matching realmGet$ or realmSet$ accessor rather than touching the field. A
 * Realm proxy subclass that overrides those accessors therefore sends reads and writes to managed
 * storage, while a plain instance uses the fields directly. Fields left unset keep Java defaults:
 * zero, false or null.
 */
package com.tallatix.epstopik.api.model;

import com.tallatix.epstopik.api.ValueHolder;
import com.tallatix.epstopik.model.TestPackage;

import io.realm.RealmModel;
import io.realm.UserProfileRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UserProfile implements ValueHolder, RealmModel, UserProfileRealmProxyInterface {
    private int userId;
    private boolean active;
    private String name;
    private int accessLevel;
    /**
     * getValue and setPayload read and write this link through getSession and setSession.
     */
    private TestPackage session;

    /**
     * A proxy instance gets its Realm context injected at construction; a plain instance skips
     * this step.
     */
    public UserProfile() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public Object getValue() {
        // Goes through getSession, so a proxy returns the managed link.
        return getSession();
    }

    public void setAccessLevel(int accessLevel) {
        realmSet$accessLevel(accessLevel);
    }

    public void setSession(TestPackage session) {
        realmSet$session(session);
    }

    @Override
    public void setPayload(Object payload) {
        // The payload must be a TestPackage or null; any other type makes the cast throw
        // ClassCastException.
        setSession((TestPackage) payload);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setActive(boolean active) {
        realmSet$active(active);
    }

    public int getAccessLevel() {
        return realmGet$accessLevel();
    }

    public void setUserId(int userId) {
        realmSet$userId(userId);
    }

    @Override
    public void realmSet$session(TestPackage session) {
        this.session = session;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$active(boolean active) {
        this.active = active;
    }

    public String getName() {
        return realmGet$name();
    }

    @Override
    public void realmSet$userId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return realmGet$userId();
    }

    @Override
    public void realmSet$accessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public TestPackage getSession() {
        return realmGet$session();
    }

    public boolean isActive() {
        return realmGet$active();
    }

    @Override
    public TestPackage realmGet$session() {
        return session;
    }

    @Override
    public int realmGet$userId() {
        return userId;
    }

    @Override
    public int realmGet$accessLevel() {
        return accessLevel;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public boolean realmGet$active() {
        return active;
    }
}
