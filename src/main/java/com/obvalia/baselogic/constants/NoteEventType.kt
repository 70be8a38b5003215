package com.obvalia.baselogic.constants

/**
 * EventBus event types of notes.
 */
enum class NoteEventType {
    kDeleteNote,
    kUpdateDraft,
    kDraftCountChanged
}
