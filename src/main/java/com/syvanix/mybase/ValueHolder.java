/*
 * Holds one private string read through getValue; the class itself never assigns it, so it starts
 * null.
 */
package com.syvanix.mybase;

public class ValueHolder {

    private String value;

    public String getValue() {
        return value;
    }
}
