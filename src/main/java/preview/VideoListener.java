package preview;

/**
 * Told when a card's preview video has played to its end.
 */
public interface VideoListener {

    void onVideoEnded();
}
