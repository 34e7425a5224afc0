/*
 * Holds the name of the custom C2D_MESSAGE permission as a constant.
 */
package solnovik.liveweather;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "solnovik.liveweather.permission.C2D_MESSAGE";
    }
}
