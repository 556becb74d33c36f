/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package lanvivo.com.likeituz;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "lanvivo.com.likeituz.permission.C2D_MESSAGE";
    }
}
