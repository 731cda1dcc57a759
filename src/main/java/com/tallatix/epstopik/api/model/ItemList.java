package com.tallatix.epstopik.api.model;

import com.tallatix.epstopik.api.ValueHolder;
import com.tallatix.epstopik.model.StudyPackage;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;
import io.realm.s;

import java.util.List;

public class ItemList implements ValueHolder, RealmModel, s {
    private RealmList<StudyPackage> items;
    private int selectedIndex;
    private int count;

    public ItemList() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).s_();
        }
        b(0);
    }

    @Override
    public Object getValue() {
        return getItems();
    }

    public void setCount(int count) {
        c(count);
    }

    @Override
    public void a(RealmList items) {
        this.items = items;
    }

    @Override
    public void setPayload(Object payload) {
        setItems((List<StudyPackage>) payload);
    }

    public void setItems(List<StudyPackage> items) {
        a(new RealmList(items.toArray(new StudyPackage[0])));
    }

    public int getCount() {
        return e();
    }

    @Override
    public void b(int index) {
        this.selectedIndex = index;
    }

    public List<StudyPackage> getItems() {
        return f();
    }

    @Override
    public void c(int count) {
        this.count = count;
    }

    @Override
    public int d() {
        return selectedIndex;
    }

    @Override
    public int e() {
        return count;
    }

    @Override
    public RealmList f() {
        return items;
    }
}
