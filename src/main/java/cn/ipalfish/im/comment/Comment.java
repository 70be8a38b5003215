package cn.ipalfish.im.comment;

/**
 * Comment notices: the "commenttype" of a general comment notice tells what was commented on.
 */
public class Comment {

    public enum CommentType {
        kMiniCourse(1),
        kTopic(2);

        private final int value;

        CommentType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
