/*
 * Lazily created single AudioDownloader, reached through getPosition, whose only own setting is
 * the cacheSubDir value "pronunce".
 */
package com.ixleria.koocet.ui.practice.data;

public class PronunceSource extends AudioDownloader {
    protected static PronunceSource instance;

    public static PronunceSource getPosition() {
        if (instance == null) {
            instance = new PronunceSource();
        }
        return instance;
    }

    private PronunceSource() {
        cacheSubDir = "pronunce";
    }
}
