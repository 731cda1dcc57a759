/*
 * Realm-storable list of StudyPackage items that also serves as a ValueHolder: getValue returns
 * the items, and setPayload casts its payload to a StudyPackage list and stores a new RealmList.
 * Public getters and setters go through the realmGet$ and realmSet$ accessors, so a Realm proxy
 * subclass that overrides those accessors sends the reads and writes to managed storage.
 */
package com.tallatix.epstopik.api.model;

import com.tallatix.epstopik.api.ValueHolder;
import com.tallatix.epstopik.model.StudyPackage;

import io.realm.ItemListRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

public class ItemList implements ValueHolder, RealmModel, ItemListRealmProxyInterface {
    private RealmList<StudyPackage> items;
    private int selectedIndex;
    private int count;

    public ItemList() {
        // A proxy instance gets its Realm context injected before selectedIndex is set to zero
        // through the accessor.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$selectedIndex(0);
    }

    @Override
    public Object getValue() {
        return getItems();
    }

    /**
     * setUserId and getUserId both read and write the count field.
     */
    public void setUserId(int userId) {
        realmSet$count(userId);
    }

    @Override
    public void realmSet$items(RealmList items) {
        this.items = items;
    }

    @Override
    public void setPayload(Object payload) {
        setItems((List<StudyPackage>) payload);
    }

    /**
     * Copies the elements into a new RealmList, so later changes to the caller's list are not seen
     * here. The list must not be null, because toArray is called on it.
     */
    public void setItems(List<StudyPackage> items) {
        realmSet$items(new RealmList(items.toArray(new StudyPackage[0])));
    }

    public int getUserId() {
        return realmGet$count();
    }

    @Override
    public void realmSet$selectedIndex(int index) {
        this.selectedIndex = index;
    }

    public List<StudyPackage> getItems() {
        return realmGet$items();
    }

    @Override
    public void realmSet$count(int count) {
        this.count = count;
    }

    @Override
    public int realmGet$selectedIndex() {
        return selectedIndex;
    }

    @Override
    public int realmGet$count() {
        return count;
    }

    @Override
    public RealmList realmGet$items() {
        return items;
    }
}
