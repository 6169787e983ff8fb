package app.video;

/**
 * An action taken on a comment, handed to JumpPageHelper.onCommentAction.
 */
public class CommentAction {
}
