/*
 * Holds the storage-write permission name as a constant string for code that refers to it.
 */
package com.selvelix.pursuit_evasion;

public final class Manifest {
    public static final class permission {
        public static final String WRITE_EXTERNAL_STORAGE="android.permission.WRITE_EXTERNAL_STORAGE";
    }
}
