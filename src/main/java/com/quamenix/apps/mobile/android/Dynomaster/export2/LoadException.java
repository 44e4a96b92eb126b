/*
 * Checked exception type with only a default constructor and no message.
 */
package com.quamenix.apps.mobile.android.Dynomaster.export2;

public final class LoadException extends Exception {
}
