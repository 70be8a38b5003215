/*
 * Starts the app's feature modules in two phases through InitializerRegister. preInitialize first
 * registers a fixed list of module initializers, then calls preInitialize on each one the registry
 * yields. delayInitialize later walks the registry again and calls each module's delayInitialize.
 * Only preInitialize registers anything, so it must run first for the second phase to reach any
 * modules.
 */
package com.sydalin.autoinit.api

import android.content.Context
import cn.obvalia.moments.MomentsInitializer
import cn.obvalia.moments.component.PodcastModule
import cn.obvalia.talk_servicer.config.Config
import com.sydalin.autoinit.interfaces.IAutoInitializer
import com.alvevel.reading.product.ProductModule
import com.rendavel.app.common.component.MediaModule
import com.rendavel.app.common.component.SettingsModule
import com.rendavel.app.common.component.UserInfoModule
import com.rendavel.app.common.component.UserModule
import com.rendavel.app.common.init.KoomInitializer
import com.rendavel.chat.compoment.MessageModule
import com.rendavel.classroom.ClassRoomInitializer
import com.rendavel.classroom.component.ClassroomModule
import com.rendavel.freetalk.component.FreeTalkInitializer
import com.rendavel.profile.component.FansModule
import com.rendavel.teacher.afterclass.route.AbnormalModule
import com.rendavel.teacher.afterclass.route.OrderModule
import com.rendavel.teacher.component.TeacherHomeInitializer
import com.obvalia.baselogic.preview.PreviewModule
import com.obvalia.course.component.CourseModule
import com.obvalia.live.LiveModule
import com.obvalia.note.component.NoteModule
import com.obvalia.taskcenter.component.TeacherSchoolModule
import com.obvalia.teacher.appointment.component.AppointmentModule
import com.obvalia.teacher.appointment.component.TeacherAppointmentModule
import com.obvalia.web.component.WebRouteInitializer
import kotlin.jvm.JvmStatic

object AutoInitialize {
    /**
     * JvmStatic exposes this as a static method, so Java callers can write
     * AutoInitialize.preInitialize(context) without going through INSTANCE.
     */
    @JvmStatic
    fun preInitialize(context: Context) {
        registerInitializers()
        // The iterator is read after registration, so the modules added just above can be included
        // in this pass.
        val it: Iterator<IAutoInitializer> = InitializerRegister.initializers
        while (it.hasNext()) {
            it.next().preInitialize(context)
        }
    }

    @JvmStatic
    fun delayInitialize(context: Context) {
        // Registers nothing itself and works only on what preInitialize put into the registry.
        val it: Iterator<IAutoInitializer> = InitializerRegister.initializers
        while (it.hasNext()) {
            it.next().delayInitialize(context)
        }
    }

    /**
     * 注册需要初始化的类
     */
    @JvmStatic
    private fun registerInitializers() {
        // Modules are handed to the registry in the order of these calls.
        InitializerRegister.register(PreviewModule())

        InitializerRegister.register(WebRouteInitializer())

        InitializerRegister.register(SettingsModule())
        InitializerRegister.register(KoomInitializer())
        InitializerRegister.register(MediaModule())
        InitializerRegister.register(UserInfoModule())
        InitializerRegister.register(UserModule())
        // Fully qualified because the imported SettingsModule from the common component package
        // has the same simple name.
        InitializerRegister.register(com.obvalia.teacher.settings.component.SettingsModule())
        InitializerRegister.register(FreeTalkInitializer())
        InitializerRegister.register(AbnormalModule())
        InitializerRegister.register(OrderModule())
        InitializerRegister.register(FansModule())
        InitializerRegister.register(ClassRoomInitializer())
        InitializerRegister.register(ClassroomModule())
        InitializerRegister.register(MessageModule())
        InitializerRegister.register(CourseModule())
        InitializerRegister.register(NoteModule())
        InitializerRegister.register(TeacherSchoolModule())
        InitializerRegister.register(MomentsInitializer())
        InitializerRegister.register(PodcastModule())

        InitializerRegister.register(TeacherHomeInitializer())
        InitializerRegister.register(TeacherAppointmentModule())
        InitializerRegister.register(AppointmentModule())
        InitializerRegister.register(LiveModule())

        InitializerRegister.register(ProductModule())


        // Fully qualified for the same reason: it shares the simple name AppointmentModule with
        // the imported teacher appointment module.
        InitializerRegister.register(com.obvalia.base.appointment.component.AppointmentModule())

        // The Config initializer is handed over after every feature module.
        InitializerRegister.register(Config())
    }
}
