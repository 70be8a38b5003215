/*
 * Each message type's value is grouped by hundreds: chat messages from 1, notices (comments,
 * likes, follows) from 101, live room group messages from 201 and dependable pushes from 301.
 */
package cn.ipalfish.im.chat;

/**
 * Message types; the value travels as "mtype" in message JSON.
 */
public enum ChatMessageType {
    /**
     * Value 0 is both the result of fromValue for an unknown value and the default type of a new
     * ChatMessage.
     */
    kUnknown(0),

    // chat messages
    kText(1),
    kPicture(2),
    kVoice(3),
    kTip(4),
    kFlashCard(5),
    kCommonLink(6),
    kShareCourseOld(7),
    kRendaVelCard(8),
    kShareTeacher(9),
    kRecommendPodcast(10),
    kShareNote(11),
    kDirectBroadcastingShare(12),
    kLargeImageCard(13),

    // notices (comments, likes, follows)
    kPodcastCommentMessage(101),
    kLikeMessage(102),
    kNoteCommentMessage(103),
    kDirectBroadcastingComment(104),
    kProgramComment(105),
    kCourseComment(106),
    kFollowMessage(107),
    kGeneralComment(108),

    // live room group messages
    kStartDirectBroadcasting(201),
    kStopDirectBroadcasting(202),
    kMemberUpdate(203),
    kLiveCastAlert(204),
    kKickedFromRoom(205),
    kDirectBroadcastRoomInfoUpdate(206),
    kDirectBroadcastingNewQuestion(207),
    kDirectBroadcastingAnswerQuestion(208),
    kDirectBroadcastingCloseQuestion(209),

    // dependable push messages
    kBadgeGainMessage(301),
    kOfficialCourseLevelUpdate(302),
    kHangUpCallAlertMessage(303);

    private final int value;

    ChatMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in order; any value with no constant, such as 14 or -1, gives kUnknown, never
     * null.
     */
    static ChatMessageType fromValue(int value) {
        for (ChatMessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return kUnknown;
    }
}
