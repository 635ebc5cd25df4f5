/*
 * Empty serializable base shared by the ORMLite row classes TabPlaces and TabSqbUserInfos.
 */
package com.weltanix.saoqianbao.db.dto;

import java.io.Serializable;

public class OrmDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
