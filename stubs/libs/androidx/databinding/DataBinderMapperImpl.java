// Stand-in for the mapper that the AndroidX data binding compiler generates for the app (androidx.databinding).
package androidx.databinding;

/**
 * The app's mapper: every module that has data binding layouts, each added with the modules its
 * own mapper depends on. A module's DataBinderMapperImpl is added once that class is built into
 * the app.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    private static final String[] MODULES = {
            "com.rendavel.app",
            "androidx.databinding.library.baseAdapters",
            "cn.obvalia.moments",
            "cn.obvalia.picture",
            "cn.obvalia.talk.module.classroom.classroom",
            "com.alvevel.reading",
            "com.obvalia.base.appointment",
            "com.obvalia.compose",
            "com.obvalia.course",
            "com.obvalia.distribute",
            "com.obvalia.live.anchor",
            "com.obvalia.livebroadcast",
            "com.obvalia.note",
            "com.obvalia.picker",
            "com.obvalia.report",
            "com.obvalia.search",
            "com.obvalia.settings",
            "com.obvalia.talk.baselogic",
            "com.obvalia.talk.baseservice",
            "com.obvalia.talk.baseui",
            "com.obvalia.task_cache",
            "com.obvalia.taskcenter",
            "com.obvalia.teacher.appointment",
            "com.obvalia.teacher.settings",
            "com.obvalia.topic",
            "com.obvalia.wallet",
            "com.rendavel.main",
            "com.rendavel.my",
            "com.rendavel.profile",
            "com.rendavel.rating",
            "com.rendavel.teacher",
            "com.rendavel.teacher.afterclass",
    };

    DataBinderMapperImpl() {
        for (String module : MODULES) {
            addMapper(module);
        }
    }
}
