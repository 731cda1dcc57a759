/*
 * Public mutable fields with no logic; either list stays null until something sets it.
 */
package com.tallatix.epstopik.model;

import java.util.List;

/**
 * Filter options of the published results: the countries and the exam types.
 */
public class Settings {
    public List<Country> countries;
    public List<String> examTypes;
}
