/*
 * Labelled key/value node with a prompt and an index that can nest further ObjEnti nodes.
 */
package com.weltanix.saoqianbao.entity;

import java.util.List;

public class ObjEnti {

    public String      label;
    public String      key;
    /** 值为一个，subEnti 为空. 多个值，使用 subObjList 集合 */
    public String      value;
    public String      prompt;
    public int index;
    public ObjEnti     subEnti;
    public List<ObjEnti> subObjList;
}
