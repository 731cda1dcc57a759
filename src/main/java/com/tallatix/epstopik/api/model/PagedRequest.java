/*
 * Holds a page number, a page size and a query string for a paged lookup; they stay zero or null
 * until set. getValue returns null and setPayload does nothing, and RequestRouter passes this type
 * straight to its gateway.
 */
package com.tallatix.epstopik.api.model;

import com.tallatix.epstopik.api.ValueHolder;

public class PagedRequest implements ValueHolder {
    private int page;
    private int pageSize;
    private String query;

    @Override
    public Object getValue() {
        return null;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void setPayload(Object payload) {

    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getPage() {
        return page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getQuery() {
        return query;
    }
}
