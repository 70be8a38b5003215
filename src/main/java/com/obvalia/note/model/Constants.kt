/*
 * Defines string event identifiers as compile-time constants reachable without an instance.
 */
package com.obvalia.note.model

class Constants {
    companion object {
        const val MY_NOTE_EVENT_ID = "my_notes"
        const val EDIT_NOTE_EVENT_ID = "edit_draft"
        const val SHARE_NOTE_EVENT_ID = "share_note"
    }
}
