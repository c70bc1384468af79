package livetv;

import com.norvovik.access.model.livetv.LiveTVButton;

/**
 * What the Live TV screen does for the buttons of {@link LiveTVHelper}.
 */
public interface LiveTVHelperListener {
    /** The subscription (guide) button was clicked. */
    void launchEPGGuideScreen();

    /** The subscription button gained or lost focus. */
    void yondooIconFocusChange(boolean isFocused);

    /** Up was pressed on the button row: focus goes to the screen's header menu. */
    void moveFocusUpDirection();

    /** Opens the free-access screen. */
    void launchFreeAccessScreen();

    /** A partner-app button (1 Pluto, 2 Crackle, 3 Xumo) was clicked. */
    void launchThirdPartyApplication(int radioPosition, LiveTVButton liveTVButton);
}
