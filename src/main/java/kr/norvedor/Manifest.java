/*
 * Holds the package's custom permission name used for cloud-to-device messages.
 */
package kr.norvedor;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE = "kr.norvedor.permission.C2D_MESSAGE"; 
    } 
}
