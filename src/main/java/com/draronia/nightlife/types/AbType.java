package com.draronia.nightlife.types;

// empty interface
public interface AbType {

}
