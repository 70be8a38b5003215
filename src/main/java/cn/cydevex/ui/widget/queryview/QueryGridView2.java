package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;

import cn.cydevex.ui.widget.queryview.view.GridRecycleView;

/** A query list shown as a grid; columns and gaps are set on getRefreshableView(). */
public class QueryGridView2 extends QueryRecycleView<GridRecycleView> {

    public QueryGridView2(Context context, AttributeSet attrs) {
        super(context, attrs, new GridRecycleView(context, null));
    }
}
