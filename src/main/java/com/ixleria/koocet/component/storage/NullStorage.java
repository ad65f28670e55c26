/*
 * Locator with no root: getBaseDir yields null, so getDirectoryPath falls back to the download
 * path.
 */
package com.ixleria.koocet.component.storage;

import java.io.File;

/**
 * 空实现
 */
public class NullStorage extends StorageLocator {
    @Override
    public File resolveRoot() {
        return null;
    }
}
