// Stand-in for nex3z FlowLayout (com.nex3z.flowlayout): lays its children out left to right in rows that wrap.
package com.nex3z.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Material's flow layout does the work: a child goes on the current row while it fits, else it
 * starts a new row.
 */
public class FlowLayout extends com.google.android.material.internal.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
