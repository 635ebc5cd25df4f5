/*
 * Label, key and an untyped value that may hold any object.
 */
package com.weltanix.saoqianbao.entity;

public class SQBPropertyItem {

    public String label;
    public Object value;

    public String key;
}
