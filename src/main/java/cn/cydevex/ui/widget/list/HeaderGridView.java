/*
 * A plain GridView that adds nothing of its own; the constructor only passes context and
 * attributes on.
 */
package cn.cydevex.ui.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The grid of a {@link cn.cydevex.ui.widget.queryview.QueryGridView}. */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
