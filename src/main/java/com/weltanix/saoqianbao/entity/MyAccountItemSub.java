/*
 * Empty class with no fields or methods.
 */
package com.weltanix.saoqianbao.entity;

public class MyAccountItemSub {
}
