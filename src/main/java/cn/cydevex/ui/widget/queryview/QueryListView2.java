package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;

import cn.cydevex.ui.widget.queryview.view.LinearRecycleView;

/** A query list shown as a vertical list of rows. */
public class QueryListView2 extends QueryRecycleView<LinearRecycleView> {

    public QueryListView2(Context context, AttributeSet attrs) {
        super(context, attrs, new LinearRecycleView(context, null));
    }
}
