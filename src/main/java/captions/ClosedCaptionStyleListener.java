package captions;

/**
 * Told by {@link ClosedCaptionStyleHelper} when the caption style panel closes, so the player
 * screen can show its captions and controller again.
 */
public interface ClosedCaptionStyleListener {
    void hideClosedCaptionStyleController();
}
