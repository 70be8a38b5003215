package com.obvalia.note.component

import android.content.Context
import com.sydalin.autoinit.interfaces.IAutoInitializer

/**
 * Start-up hook of the note module, registered by AutoInitialize.
 */
class NoteModule : IAutoInitializer {
    override fun preInitialize(context: Context) {}

    override fun delayInitialize(context: Context) {}
}
