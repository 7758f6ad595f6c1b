/*
 * An ArrayList of AbType elements that is itself an AbType, so a collection can be passed wherever
 * an AbType is accepted.
 */
package com.draronia.nightlife.types;

import java.util.ArrayList;
import java.util.Collection;

public class Group<T extends AbType> extends ArrayList<T> implements AbType {
    private static final long serialVersionUID = 1L;
    
    public Group() {
        super();
    }
    
    public Group(Collection<T> c) {
        super(c);
    }
}
