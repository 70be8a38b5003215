// Stand-in for AndroidAutoSize (me.jessyan.autosize): a page that names its own design size.
package me.jessyan.autosize.internal;

/**
 * A page implementing this is adapted to its own design size instead of the global one.
 */
public interface CustomAdapt {

    /**
     * True to scale on the screen width, false on the screen height.
     */
    boolean isBaseOnWidth();

    /**
     * The design width (or height, see {@link #isBaseOnWidth()}) in dp; 0 takes the global one.
     */
    float getSizeInDp();
}
