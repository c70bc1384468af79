package preview;

/**
 * Told when a card's preview player fails, so the card can stop the preview and show its image.
 */
public interface PlayerErrorListener {

    void onPlayerError();
}
