/*
 * Registers in preInitialize a route whose path carries a classify name and a classify number. Its
 * handler reads both values from Param and starts TeacherSchoolActivity with them, then returns
 * true; delayInitialize does nothing.
 */
package com.obvalia.taskcenter.component;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.sydalin.autoinit.interfaces.IAutoInitializer;
import com.obvalia.log.Param;
import com.obvalia.router.Route;
import com.obvalia.taskcenter.teacherschool.TeacherSchoolActivity;

public class TeacherSchoolModule implements IAutoInitializer {

    @Override
    public void preInitialize(@NonNull Context context) {
        Route.instance().register("/teacherschool/sublist/:classifyname/:classify",
                new Route.Handler() {
                    @Override
                    public boolean handle(Activity activity, Param param) {
                        // The second arguments, 0 and an empty string, are the fallback values
                        // handed to Param for each key. They are passed on to the activity as the
                        // number and the name.
                        int beautyClassify = param.getInt("classify", 0);
                        String beautyClassifyName = param.getString("classifyname", "");

                        TeacherSchoolActivity.Companion.start(activity, beautyClassifyName,
                                beautyClassify);
                        return true;
                    }
                });
    }

    @Override
    public void delayInitialize(@NonNull Context context) {

    }
}
