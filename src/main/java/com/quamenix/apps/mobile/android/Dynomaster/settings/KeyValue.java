/*
 * Pairs a key string with a value string. Natural ordering compares keys only and casts its
 * argument, so sorting needs every element to be a KeyValue with a non-null key.
 */
package com.quamenix.apps.mobile.android.Dynomaster.settings;

public final class KeyValue
		implements Comparable {
	
	private String key;
	private String value;
	
	public KeyValue(String key, String value) {
		
		this.key = key;
		this.value = value;
	}
	
	public final String getKey() {
		return key;
	}
	
	public final String getValue() {
		return value;
	}
	
	@Override
	public final int compareTo(Object keyValueObj) {
		
		KeyValue keyValue = (KeyValue) keyValueObj;
		
		return key.compareTo(keyValue.key);
	}
}
