package cn.cydevex.ui;

/**
 * A view or adapter that holds on to content (bitmaps, listeners, items) and can drop it when its
 * screen goes away.
 */
public interface Clearable {
    void clear();
}
