/*
 * Holds this package's custom C2D_MESSAGE permission name as a constant.
 */
package com.galvovel.limoo_torsh;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galvovel.limoo_torsh.permission.C2D_MESSAGE";
    }
}
