// Stand-in for AndroidAutoSize (me.jessyan.autosize): marker of pages that keep the system density.
package me.jessyan.autosize.internal;

/**
 * A page implementing this is left at the system density and font scale.
 */
public interface CancelAdapt {
}
