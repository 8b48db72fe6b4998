/*
 * Exposes the app's C2D_MESSAGE permission name as a constant for code to reference.
 */
package au.com.normerio.justcall;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="au.com.normerio.justcall.permission.C2D_MESSAGE";
    }
}
