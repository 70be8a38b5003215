/*
 * Turns a list of TeacherSchool items into list rows and handles taps on them. createView inflates
 * a row and keeps its child views in a ViewHolder stored as the view's tag, and bindView fills
 * those views from the item at a position. A tap runs openSchool, which may report an analytics
 * event and always posts a view report for the item. It then opens either the item's route or a
 * web view of its link URL, and last records the click for tracking.
 */
package com.obvalia.taskcenter.teacherschool;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.query.HttpTaskBuilder;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.taskcenter.R;
import com.obvalia.taskcenter.teacherschool.model.TeacherSchool;
import com.obvalia.utils.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherSchoolAdapter extends
        BaseListAdapter2<TeacherSchoolAdapter.ViewHolder, TeacherSchool> {

    /**
     * Child views of one row, looked up once in createView so that each later bind can reuse them.
     */
    static class ViewHolder {
        ImageView avatar;
        TextView title;
        TextView viewCount;
        TextView officialTag;
        TextView createTime;
        TextView description;
        View root;
    }

    public TeacherSchoolAdapter(Context context, BaseList<? extends TeacherSchool> baseList) {
        super(context, baseList);
    }

    @NonNull
    @Override
    protected View createView(int i, @NonNull ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        // attachToRoot is false, so the row gets layout params from the parent but is not added to
        // it here.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.m, viewGroup, false);
        viewHolder.root = view.findViewById(R.id.q);
        viewHolder.avatar = view.findViewById(R.id.s);
        viewHolder.title = view.findViewById(R.id.D);
        viewHolder.viewCount = view.findViewById(R.id.u);
        viewHolder.officialTag = view.findViewById(R.id.w);
        viewHolder.createTime = view.findViewById(R.id.A);
        viewHolder.description = view.findViewById(R.id.v);
        // The holder travels with the view, so a reused row keeps its cached child views.
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(int i, @Nullable ViewHolder viewHolder) {

        // A null holder leaves nothing to fill, so the row is left as it is.
        if (viewHolder == null) {
            return;
        }

        final TeacherSchool school = getItem(i);

        ImageLoadUtil.instance.getImageLoader().displayImage(school.getAvatar(), viewHolder.avatar);
        viewHolder.viewCount.setText(context.getString(R.string.t, school.getViewCount()));
        viewHolder.title.setText(school.getTitle());
        // createTime is treated as seconds and scaled to milliseconds; the long literal keeps the
        // product in long range, since 1,600,000,000 × 1000 is far above the int limit.
        viewHolder.createTime.setText(TimeUtil.formatTime(school.createTime() * 1000L, "yyyy-MM-dd"));

        // 设置描述
        if (TextUtils.isEmpty(school.getDescription())) {
            // Both branches set visibility because rows are reused: a row that showed a
            // description for one item must hide it for an item with an empty one.
            viewHolder.description.setVisibility(View.GONE);
        } else {
            viewHolder.description.setVisibility(View.VISIBLE);
            viewHolder.description.setText(school.getDescription());
        }

        // Set in both branches for the same reuse reason as the description.
        if (school.isOfficial()) {
            viewHolder.officialTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.officialTag.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so that it captures the item now shown in this
        // row.
        viewHolder.root.setOnClickListener(v -> openSchool(school, v));
    }

    /**
     * Sends {"id": id} to the school view endpoint, tied to the lifecycle of the owner found from
     * the context; with no listener the response is ignored.
     */
    private void reportSchoolView(long id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            // If the put fails, only the stack trace is printed and the request still goes out.
            e.printStackTrace();
        }
        new HttpTaskBuilder("/ugc/honorwall/school/view")
                .setParams(jsonObject)
                .setLifecycleOwner(HttpTaskBuilder.ownerOf(context))
                .setListener(null)
                .execute();
    }

    /**
     * Runs in order: the analytics event (only when the inherited eventId is non-empty), the
     * server view report, navigation, then click tracking. An empty route opens the link URL in
     * the web view; otherwise the route is opened against the context, which must then be an
     * Activity or the cast throws ClassCastException.
     */
    @SensorsDataInstrumented
    private void openSchool(TeacherSchool school, View v) {
        if (!TextUtils.isEmpty(eventId)) {
            UMAnalyticsHelper.reportEvent(context, eventId, eventLabel);
        }
        reportSchoolView(school.getId());
        if (TextUtils.isEmpty(school.getRoute())) {
            ARouter.getInstance().build("/webview/web/webview")
                    .withString("url", school.getLinkUrl()).navigation();
        }  else {
            RouterConstants.instance.openRoute((Activity) context,
                    school.getRoute(), new Param());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
