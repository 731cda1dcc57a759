/*
 * An empty class with no members, so its instances hold no data.
 */
package com.tallatix.epstopik.response;

public class TokenGroupResponse {
}
