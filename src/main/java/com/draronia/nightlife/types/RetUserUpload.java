/*
 * Declares only a public no-argument constructor and carries no data.
 */
package com.draronia.nightlife.types;

public class RetUserUpload implements AbType {
	
	public RetUserUpload() {
	}
}
