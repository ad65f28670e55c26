/*
 * Caches objects by key, first in a concurrent in-memory map and, through saveCache, also as
 * Java-serialised files under the storage's "objects" directory, each named from the key with
 * Md5Helper.md5. readCache checks memory first and reads the file only on a miss, then keeps what
 * it read in memory. saveCache writes to both places. release drops only the memory copies, while
 * clear drops both.
 */
package com.ixleria.koocet.component.holder;

import com.ixleria.downLoad.utils.FileUtils;
import com.ixleria.koocet.component.app.App;
import com.ixleria.koocet.component.logging.LogFacade;
import com.ixleria.koocet.utils.Md5Helper;

import net.ixleria.lib.net.NetworkManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's object cache: get/put keep objects in memory for this process; saveCache/readCache
 * also keep a Serializable object in a file of the cache directory, so it outlives the process.
 */
public class ComponentHolder {

    private final NetworkManager networkManager;
    /**
     * ConcurrentHashMap takes no null values, which is why put removes the key when given null.
     */
    private final Map<String, Object> objects = new ConcurrentHashMap<>();

    public ComponentHolder(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    public Object get(String key) {
        return objects.get(key);
    }

    public void put(String key, Object value) {
        if (value == null) {
            objects.remove(key);
        } else {
            objects.put(key, value);
        }
    }

    public Object readCache(String key) {
        Object value = get(key);
        File file = cacheFile(key);
        // A memory hit never reads the file, so a file changed behind the holder is not seen until
        // release empties memory.
        if (value == null && file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                value = in.readObject();
                put(key, value);
            } catch (Exception e) {
                // An unreadable or incompatible file is only logged; value stays null and is
                // returned as a miss.
                LogFacade.warnException(e);
            }
        }
        return value;
    }

    public void saveCache(String key, Object value) {
        put(key, value);
        if (value == null) {
            // A null value also deletes the stored file, so a later readCache misses in both
            // places.
            cacheFile(key).delete();
        }
        // Objects that are not Serializable stay in memory only, until release, clear or the end
        // of the process. A failed write, such as one with a field that cannot be serialised, is
        // logged and not thrown.
        if (value instanceof Serializable) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cacheFile(key)))) {
                out.writeObject(value);
            } catch (Exception e) {
                LogFacade.warnException(e);
            }
        }
    }

    /**
     * Frees the memory cache; the files stay.
     */
    public void release() {
        objects.clear();
    }

    /**
     * Drops the memory cache and the files.
     */
    public void clear() {
        objects.clear();
        FileUtils.deleteRecursively(cacheDir());
    }

    private File cacheDir() {
        return App.getInstance().getStorage().getCacheFile("objects");
    }

    private File cacheFile(String key) {
        return new File(cacheDir(), Md5Helper.md5(key));
    }
}
