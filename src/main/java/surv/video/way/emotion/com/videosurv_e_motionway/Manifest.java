/*
 * Holds the package-qualified C2D_MESSAGE permission name as a compile-time constant string.
 */
package surv.video.way.emotion.com.videosurv_e_motionway;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "surv.video.way.emotion.com.videosurv_e_motionway.permission.C2D_MESSAGE";
    }
}
