/*
 * A Runnable that runs one of seven HomeActivity actions, chosen by an int code fixed at
 * construction: slideshow, date and time, weather, slider images, slideshow start, live TV and
 * audio focus. Posting it lets the chosen action run later on whichever thread or handler runs it.
 */
package unnamed;

import com.welvetro.access.activities.HomeActivity;

public final class HomeActivityRunnable implements Runnable {
    public final int type;
    public final HomeActivity activity;

    public HomeActivityRunnable(HomeActivity homeActivity, int i) {
        this.type = i;
        this.activity = homeActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        HomeActivity homeActivity = this.activity;
        switch (i) {
            case 0:
                HomeActivity.invokeShowSlideShow(homeActivity);
                break;
            case 1:
                HomeActivity.invokeGetCurrentDateTime(homeActivity);
                break;
            case 2:
                HomeActivity.invokeGetWeather(homeActivity);
                break;
            case 3:
                HomeActivity.invokeLoadImageInSlider(homeActivity);
                break;
            case 4:
                HomeActivity.runStartSlideShow(homeActivity);
                break;
            case 5:
                HomeActivity.invokeLiveTVIntent(homeActivity);
                break;
            // Any code other than 0 to 5, negative ones included, requests audio focus.
            default:
                HomeActivity.invokeRequestAudioFocus(homeActivity);
                break;
        }
    }
}
