package com.quamenix.apps.mobile.android.Dynomaster;

import android.os.Environment;

import java.io.File;

/**
 * Defines constants related to the app's directory on the storage device.
 *
 */
public final class StorageConstants
{
    /**
     * Path to the app's directory on external storage (typically an SD card).
     */
    public static final String appStorageDirectory = Environment.getExternalStorageDirectory() +
            File.separator + "Dynomaster";
}
