package com.tallatix.epstopik.api.model;

import com.tallatix.epstopik.api.ValueHolder;
import com.tallatix.epstopik.model.TestPackage;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;
import io.realm.o;

public class UserProfile implements ValueHolder, RealmModel, o {
    private int userId;
    private boolean active;
    private String name;
    private int accessLevel;
    private TestPackage session;

    public UserProfile() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).s_();
        }
    }

    @Override
    public Object getValue() {
        return getSession();
    }

    public void setAccessLevel(int accessLevel) {
        this.d(accessLevel);
    }

    public void setSession(TestPackage session) {
        b(session);
    }

    @Override
    public void setPayload(Object payload) {
        setSession((TestPackage) payload);
    }

    public void setName(String name) {
        b(name);
    }

    public void setActive(boolean active) {
        b(active);
    }

    public int getAccessLevel() {
        return i();
    }

    public void setUserId(int userId) {
        c(userId);
    }

    @Override
    public void b(TestPackage session) {
        this.session = session;
    }

    @Override
    public void b(String name) {
        this.name = name;
    }

    @Override
    public void b(boolean active) {
        this.active = active;
    }

    public String getName() {
        return j();
    }

    @Override
    public void c(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return h();
    }

    @Override
    public void d(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public TestPackage getSession() {
        return g();
    }

    public boolean isActive() {
        return k();
    }

    @Override
    public TestPackage g() {
        return session;
    }

    @Override
    public int h() {
        return userId;
    }

    @Override
    public int i() {
        return accessLevel;
    }

    @Override
    public String j() {
        return name;
    }

    @Override
    public boolean k() {
        return active;
    }
}
