/*
 * Tags a result as read from the local cache or fetched over the network.
 */
package com.tallatix.epstopik.api;

public enum DataSource {
    LOCAL, NETWORK
}
