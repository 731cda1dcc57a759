/*
 * Read-only holder of one path string; this class has no setter for it.
 */
package com.tallatix.epstopik.model;

/**
 * A published result file; its path is relative to the API base URL.
 */
public class PDFFile {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
