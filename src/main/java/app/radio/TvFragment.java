/*
 * The constructor sets channelType, so any instance, including one the system recreates through
 * it, lists TV channels.
 */
package app.radio;

/**
 * The TV tab: RadioFragment's list over the TV channel groups and TV favourites.
 */
public class TvFragment extends RadioFragment {

    public static final String TAG = TvFragment.class.getSimpleName();

    public TvFragment() {
        channelType = "TV";
    }

    public static TvFragment newInstance() {
        return new TvFragment();
    }
}
