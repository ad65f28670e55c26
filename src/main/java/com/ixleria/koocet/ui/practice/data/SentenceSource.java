/*
 * Lazily created single AudioDownloader, reached through getPosition, whose only own setting is
 * the cacheSubDir value "sentence".
 */
package com.ixleria.koocet.ui.practice.data;

public class SentenceSource extends AudioDownloader {
    protected static SentenceSource instance;

    public static SentenceSource getPosition() {
        if (instance == null) {
            instance = new SentenceSource();
        }
        return instance;
    }

    private SentenceSource() {
        cacheSubDir = "sentence";
    }
}
