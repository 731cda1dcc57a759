package com.tallatix.epstopik.model;

/**
 * Reply of the consumed-state check of a purchase; the app reads nothing from it.
 */
public class ConsumedState {
}
