/*
 * Shows one channel's detail screen. onCreate reads the channel, its type and a first-option flag
 * from the intent extras, fills in the name, logo and source list, and shows either the EPG list
 * or an empty-state text. A tapped source, or the delayed auto-start for radio or first-option
 * launches, goes through playSource. playSource routes by the source's format and the channel type
 * to the web viewer, the browser, the YouTube app, a player fragment, or audio playback in
 * VideoPlayerService. Audio playback starts and binds that service; once bound, the service's
 * player is shown in playerView, and a CastPlayer listener moves the stream to a cast session when
 * one appears.
 */
package pelrovik.com.canalestdt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import adapter.EpgAdapter;
import adapter.SourceAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import items.ChannelItem;
import items.EpgItem;
import items.SourceItem;

import manager.ApiManager;
import lb.EpgRepository;
import manager.EventTracker;
import lb.SettingsPreferences;

import models.Channel;
import models.ChannelSource;
import nb.EpgProgram;
import nb.EpgChannel;

import ob.MediaInfoFactory;
import utils.PreferencesManager;
import ob.Toasts;
import ob.ImageUtils;
import ob.UrlValidator;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;

import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Detail screen for one TV or radio channel. It lists the channel's sources and shows the EPG when
 * the repository has one. Radio plays through VideoPlayerService; TV goes to a player fragment,
 * the web viewer or an external app.
 */
public class DetailChannelActivity extends AppCompatActivity implements Player.EventListener {

    private TextView channelNameView;
    private TextView channelUrlView;
    private ImageView channelImage;
    private RecyclerView sourcesView;
    private PlayerView playerView;
    private LinearLayout epgLayout;
    private RecyclerView epgList;
    private TextView epgEmptyView;

    /**
     * Taken from the ChannelItem in the intent extras; the later methods read its name, id,
     * sources and logo URL from it.
     */
    private Channel channel;
    /**
     * Holds one SourceItem per channel source, in the channel's order; both auto-start paths play
     * index 0. It is an empty list when the channel has no sources.
     */
    private ArrayList<SourceItem> sources;
    /**
     * Set only in onServiceConnected; the cast session listener reads its player.
     */
    private VideoPlayerService audioService;
    /**
     * Created on first use in playStream and reused afterwards; onBackPressed clears its session
     * listener.
     */
    private CastPlayer castPlayer;
    /**
     * Compared against "TV" and "RADIO"; any other value takes the radio branch for favourites and
     * matches no case in playSource.
     */
    private String channelType;

    /**
     * Created on the main thread with the activity, so the 25 ms polling runnables posted to it
     * run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * True from onServiceConnected until onStop or a disconnect; it guards unbindService and
     * attachPlayerToService.
     */
    private boolean mBound = false;
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder must be a VideoPlayerService.LocalBinder; any other binder type throws
            // ClassCastException here.
            VideoPlayerService.LocalBinder binder = (VideoPlayerService.LocalBinder) service;
            audioService = binder.getService();
            mBound = true;
            // mBound is set first because attachPlayerToService does nothing while it is false.
            attachPlayerToService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras there is no channel to show, so the task is closed and MainActivity is
        // started in a fresh task; the return skips setContentView and all later setup.
        if (getIntent().getExtras() == null) {
            finishAndRemoveTask();
            Intent goMain = new Intent(this, MainActivity.class);
            goMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(goMain);
            return;
        }

        setContentView(R.layout.activity_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        boolean isFirstOption = false;
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // channel stays null when this extra is absent.
            ChannelItem item = (ChannelItem) extras.getSerializable("pelrovik.com.canalestdt.CHANNEL_DETAIL");
            if (item != null) {
                channel = item.getChannel();
            }
            channelType = extras.getString("pelrovik.com.canalestdt.CHANNEL_TYPE");
            // getBoolean returns false for a missing key, so auto-play is off unless the caller
            // asks for it.
            isFirstOption = extras.getBoolean("pelrovik.com.canalestdt.EXTRA_FIRST_OPTION");
            getSupportActionBar().setTitle(getString(R.string.channel_detail_card_tv_title));
        }

        bindViews();
        setupUrlSearch();

        final MediaRouteButton mediaRouteButton = findViewById(R.id.media_route_button);
        cast.framework.CastButtonFactory.setUpButton(this, mediaRouteButton);

        // The cast button is shown and hidden together with the player controls.
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                mediaRouteButton.setVisibility(visibility);
            }
        });

        // Must run before the posts below, because they read sources and check channelImage.
        populateChannel();

        // The EPG card is shown only when the repository has a schedule for this channel id;
        // otherwise the empty-state text is shown.
        EpgChannel epgSchedule = EpgRepository.getInstance().getChannel(channel.getId());
        if (epgSchedule != null) {
            epgLayout.setVisibility(View.VISIBLE);
            showEpg(epgSchedule);
        } else {
            epgEmptyView.setVisibility(View.VISIBLE);
        }

        // Radio channels start their first source on their own unless its format is "web". The
        // runnable re-posts itself every 25 ms until channelImage has any drawable, because
        // playback passes the logo along.
        if (channelType.equals("RADIO")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (channelImage.getDrawable() == null) {
                        // image loading, check later
                        handler.postDelayed(this, 25);
                        return;
                    }
                    // With no sources there is nothing to play, and the loop ends without
                    // re-posting.
                    if (sources.isEmpty()) {
                        return;
                    }
                    SourceItem source = sources.get(0);
                    if (!source.getFormat().equals("web")) {
                        playSource(sources.get(0), "");
                    }
                }
            }, 25);
        }

        // Open stream
        if (isFirstOption && savedInstanceState == null) {
            // Runs only on first creation: savedInstanceState is non-null after a recreation such
            // as a rotation, so the stream is not reopened. For a radio channel, both this post
            // and the one above may call playSource with the first source.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (channelImage.getDrawable() == null) {
                        // image loading, check later
                        handler.postDelayed(this, 25);
                        return;
                    }
                    if (sources.isEmpty()) {
                        return;
                    }
                    // Unlike the radio post, web sources are not skipped here; playSource sends
                    // them to the browser or the web viewer.
                    playSource(sources.get(0), "");
                }
            }, 25);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves exactly like back, so the cast listener is cleared on this
        // path too.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_detail_channel, menu);

        boolean isFav;
        // Favourites are keyed by channel name and stored separately for TV and for every other
        // type.
        if (channelType.equals("TV")) {
            isFav = PreferencesManager.isTvFavorite(channel.getName());
        } else {
            isFav = PreferencesManager.isRadioFavorite(channel.getName());
        }

        // The first item of the inflated menu gets the heart icon, filled when the channel is
        // already a favourite.
        MenuItem item = menu.getItem(0);
        item.setIcon(isFav ? R.drawable.heart : R.drawable.heart_outline);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favorites) {
            boolean isFav;
            if (channelType.equals("TV")) {
                isFav = PreferencesManager.isTvFavorite(channel.getName());
                PreferencesManager.setTvFavorite(channel.getName(), !isFav);
            } else {
                isFav = PreferencesManager.isRadioFavorite(channel.getName());
                PreferencesManager.setRadioFavorite(channel.getName(), !isFav);
            }
            // isFav holds the state before the toggle, so the icon shows the new state: a
            // favourite that was just removed gets the outline.
            item.setIcon(isFav ? R.drawable.heart_outline : R.drawable.heart);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Unbinds only while bound; unbinding does not stop a service that was also started with
        // startForegroundService.
        if (mConnection != null && mBound) {
            unbindService(mConnection);
        }
        mBound = false;
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed has begun finishing the activity, so a later cast session
        // no longer calls back into this screen.
        if (castPlayer != null) {
            castPlayer.setSessionAvailabilityListener(null);
        }
    }

    private void attachPlayerToService() {
        // mBound guarantees audioService is set; the service's player then shows in the otherwise
        // hidden playerView.
        if (mBound) {
            SimpleExoPlayer simpleExoPlayer = audioService.getPlayer();
            playerView.setPlayer(simpleExoPlayer);
            playerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A URL that UrlValidator treats as a stream or a media file opens in the TV player fragment.
     */
    private boolean isDirectMedia(String data) {
        return UrlValidator.isStreamUrl(data) || UrlValidator.isMediaFileUrl(data);
    }

    private boolean isYoutubeUrl(String source) {
        // Plain substring check, so a URL containing "youtube" anywhere, for example in a query
        // parameter, matches.
        return source.contains("youtube") || source.contains("youtu.be");
    }

    private void populateChannel() {
        // Reset first, so a channel with no sources still leaves a non-null empty list for the
        // auto-start checks.
        sources = new ArrayList<>();

        channelNameView.setText(channel.getName());

        // Fill sources card
        if (channel.getSources().isEmpty()) {
            // A channel with no sources is still logged, with an empty URL; no adapter is set, so
            // the sources list stays blank.
            EventTracker.getInstance().logChannel(channelType, channel.getName(), "");
        } else {
            sources = new ArrayList<>();
            for (ChannelSource source : channel.getSources()) {
                // Each item combines the channel's name and extra info with the source's own URL,
                // format, label, description and info.
                sources.add(new SourceItem(channel.getName(), source.getUrl(), source.getFormat(), source.getLabel(), source.getDescription(), source.getInfo(), channel.getExtraInfo()));
            }
            ListAdapter listAdapter = new SourceAdapter(this, new SourceAdapter.SourceClickListener() {
                @Override
                public void onSourceClick(SourceItem item, String url) {
                    // A tap made before the logo has loaded is dropped, not queued.
                    if (channelImage.getDrawable() != null) {
                        playSource(item, url);
                    }
                }
            });
            sourcesView.setAdapter(listAdapter);
            listAdapter.submitList(sources);
        }

        ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(channel.getLogoUrl())
                .placeholder(R.drawable.placeholder)).error(R.drawable.placeholder)).into(channelImage);

    }

    private void showEpg(EpgChannel epgSchedule) {
        // Programmes keep the repository's order, which is also the order used by the scroll index
        // below.
        ArrayList<EpgItem> list = new ArrayList<>();
        for (EpgProgram out : epgSchedule.getEntries()) {
            list.add(new EpgItem(out.getTitle(), out.getDescription(), out.getStartTime(), out.getEndTime(), out.getCategory()));
        }

        // Scroll to important epg item on startup
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this) {
            // Snap the target item to the start of the list
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START puts the current programme at the top of the list, not just
                // somewhere on screen.
                return SNAP_TO_START;
            }
        };
        // A negative index means there is no current programme, so the list stays at the top.
        int position = EpgRepository.getInstance().getCurrentProgramIndex(channel.getId());
        if (position >= 0) {
            smoothScroller.setTargetPosition(position);
            epgList.getLayoutManager().startSmoothScroll(smoothScroller);
        }

        // The anonymous listener overrides nothing, so rows keep whatever the listener interface
        // does by default.
        ListAdapter listAdapter = new EpgAdapter(new EpgAdapter.EpgClickListener() {
        });
        epgList.setAdapter(listAdapter);
        listAdapter.submitList(list);
    }

    /**
     * The format parameter is only passed on as the source label; routing uses item.getFormat().
     * Steps: a null URL stops; "web" sources open even when ApiManager is not ready; every other
     * source needs ApiManager to be ready.
     */
    private void playSource(SourceItem item, String format) {
        String url = item.getUrl();
        if (url == null) {
            return;
        }

        String source = item.getFormat();

        // The placeholder bitmap is the fallback. The cast below throws when the logo is not a
        // BitmapDrawable, for example a GIF, and that exception is swallowed so the placeholder
        // stays.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.placeholder)).getBitmap();
        try {
            bitmap = ((BitmapDrawable) channelImage.getDrawable()).getBitmap();
        } catch (Exception ignored) {
        }

        // Go to Web
        if (source.equals("web")) {
            // The internal-browser setting defaults to true; when it is off, web sources open
            // outside the app.
            if (!isInternalBrowserEnabled()) {
                UrlValidator.openInBrowser(getApplicationContext(), url);
            } else {
                openWebViewer(url, channel.getName(), bitmap, 1);
            }
            return;
        }

        // Non-web playback silently does nothing until ApiManager reports ready.
        if (!ApiManager.getInstance().isReady()) {
            return;
        }

        // A channelType other than "TV" or "RADIO" matches no case, so nothing plays.
        switch (channelType) {
            case "TV":
                EventTracker.getInstance().logChannel(channelType, channel.getName(), url);

                // First match wins: "EXT" goes to the player fragment in external mode.
                // "web_embed", or "youtube" with the internal YouTube setting on, goes to the web
                // viewer. Otherwise the URL decides between the player, the YouTube app and the
                // browser. Example: format "youtube" with the setting off and a youtu.be URL that
                // UrlValidator does not treat as media opens the YouTube app.
                boolean isExt = source.equals("EXT");
                if (isExt) {
                    startTvExtPlayer(channel.getName(), url, channel.getId(), bitmap, channel.getType(), channel.getGenre(), true, format);
                } else if (source.equals("web_embed") || (source.equals("youtube") && isInternalYoutubeEnabled())) {
                    openWebViewer(url, channel.getName(), bitmap, 0);
                } else {
                    if (isDirectMedia(url)) {
                        startTvExtPlayer(channel.getName(), url, channel.getId(), bitmap, channel.getType(), channel.getGenre(), false, format);
                    } else if (isYoutubeUrl(url)) {
                        UrlValidator.openInYoutube(getApplicationContext(), url);
                    } else {
                        UrlValidator.openInBrowser(getApplicationContext(), url);
                    }
                }
                break;
            case "RADIO":
                // Radio passes the URL, and the label as format, to the foreground audio service.
                startAudioPlayback(url, format);
                break;
        }
    }

    /**
     * channelUrlNameOriginal is the source label and goes into the service bundle as the option
     * label.
     */
    private void startAudioPlayback(String channelUrl, String channelUrlNameOriginal) {
        // Checked again here because the logo drawable is read below and sent with the intent.
        if (channelImage.getDrawable() == null) {
            return;
        }
        EventTracker.getInstance().logChannel(channelType, channel.getName(), channelUrl);

        // The same intent both binds and starts the service. Binding gives this screen the
        // service's player; starting it lets playback outlive the binding.
        Intent startIntent = new Intent(this, VideoPlayerService.class);
        Bundle bundle = new Bundle();
        bundle.putString("EXOPLAYER_SERVICE_CHANNEL", channel.getName());
        bundle.putString("EXOPLAYER_SERVICE_CHANNEL_OPTION", channelUrl);
        bundle.putString("EXOPLAYER_SERVICE_CHANNEL_OPTION_LABEL", channelUrlNameOriginal);
        startIntent.putExtra("EXOPLAYER_SERVICE_BUNDLE_NAME", bundle);

        // Send channel logo to service
        Drawable drawableImage = channelImage.getDrawable();
        // Drawables of type GifDrawable are not sent; every other drawable is cast to BitmapDrawable
        // here.
        if (!(drawableImage instanceof com.bumptech.glide.load.resource.gif.GifDrawable)) {
            Bitmap image = ((BitmapDrawable) drawableImage).getBitmap();
            startIntent.putExtra("EXOPLAYER_SERVICE_CHANNEL_LOGO", ImageUtils.toByteArray(image));
        }

        // bindService returns at once; playerView gets the service's player later, in
        // onServiceConnected.
        bindService(startIntent, mConnection, Context.BIND_AUTO_CREATE);
        Util.startForegroundService(this, startIntent);

        // Prepare playerView
        playerView.setUseController(true);
        // The controls stay visible and do not hide on touch, so the radio player always shows its
        // buttons; the cast button follows them through the visibility listener.
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);

        // Hand playback over to a cast session once one is available
        playStream(channelUrl);
    }

    /**
     * Shows a toast for external or internal playback, then shows ChannelPlayerFragment under its
     * TAG with the channel's data and the source label.
     */
    private void startTvExtPlayer(final String channelName, final String channelSource, final String channelId, final Bitmap channelLogo, final String channelType, final String channelGenre,
                                  final boolean isExt, final String channelSourceLabel) {
        if (isExt) {
            Toasts.show(this, R.string.channel_detail_reproducing_tv_ext);
        } else {
            Toasts.show(this, R.string.channel_detail_reproducing_tv);
        }
        ChannelPlayerFragment.newInstance(channelName, channelSource, channelId, channelLogo, channelType, channelGenre, isExt, channelSourceLabel).show(getSupportFragmentManager(), ChannelPlayerFragment.TAG);
    }

    /**
     * isBrowser is 1 for "web" sources and 0 for embedded or YouTube pages; it picks the toast and
     * is passed to WebViewActivity as IS_BROWSER.
     */
    private void openWebViewer(String webData, String channelName, Bitmap channelLogo, int isBrowser) {
        EventTracker.getInstance().logChannel(channelType, channelName, webData);

        if (isBrowser == 1) {
            Toasts.show(this, R.string.channel_detail_reproducing_web);
        } else {
            Toasts.show(this, R.string.channel_detail_reproducing_tv_ext);
        }
        Intent intent = new Intent(this, WebViewActivity.class);

        Bundle bundle = new Bundle();

        // Send channel logo to the web view
        byte[] byteArray = ImageUtils.toByteArray(channelLogo);

        // The logo goes as a byte array because the bundle carries it to another activity.
        bundle.putString("CHANNEL_NAME", channelName);
        bundle.putString("CHANNEL_URL", webData);
        bundle.putByteArray("CHANNEL_IMAGE", byteArray);
        bundle.putInt("IS_BROWSER", isBrowser);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * Must run before any use of the view fields; onCreate calls it right after setting up the
     * action bar.
     */
    private void bindViews() {
        // Options card views
        channelImage = findViewById(R.id.channel_image_detail_tv);
        channelNameView = findViewById(R.id.channel_name_detail_tv);
        channelUrlView = findViewById(R.id.channel_url_detail_tv);
        sourcesView = findViewById(R.id.channel_source_detail_rv);

        // EPG card views
        epgLayout = findViewById(R.id.channel_source_epg_ll);
        epgList = findViewById(R.id.channel_source_epg_rv);
        epgEmptyView = findViewById(R.id.channel_source_epg_no_epg_tv);

        // Player
        playerView = findViewById(R.id.channel_detail_exoplayer);
    }

    private void setupUrlSearch() {
        // Tapping the URL text runs a web search for the channel name.
        channelUrlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw name is only a fallback, since Java always supports UTF-8. Example:
                // "Canal Sur" is encoded as "Canal+Sur".
                String urlString = channel.getName();
                try {
                    urlString = URLEncoder.encode(channel.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ImageUtils.openUri(getApplicationContext(),
                        Uri.parse("http://www.google.com/search?q=" + urlString));
            }
        });
    }

    /**
     * If creating the CastPlayer throws, nothing is registered and playback stays local.
     */
    private void playStream(final String url) {
        try {
            // Only one CastPlayer is made per activity; later calls reuse it and replace its
            // session listener.
            if (castPlayer == null) castPlayer = new CastPlayer(cast.framework.CastContextProvider.getInstance(this));
        } catch (Exception e) {
            return;
        }

        // Each call replaces the listener, so the most recently played URL is what gets cast.
        castPlayer.setSessionAvailabilityListener(new SessionAvailabilityListener() {
            @Override
            public void onCastSessionUnavailable() {
            }

            @Override
            public void onCastSessionAvailable() {
                // Example: a local position of 20000 ms starts the cast at 14000 ms; at 4000 ms
                // the max clamps it to 0.
                long position = 0;
                SimpleExoPlayer simpleExoPlayer = audioService.getPlayer();
                if (simpleExoPlayer != null) {
                    // Start the cast player 6 seconds behind the local position
                    position = Math.max(simpleExoPlayer.getCurrentPosition() - 6000, 0);

                    // Local playback is stopped so the stream does not play on both devices.
                    simpleExoPlayer.stop();
                }
                // The content type is guessed from substrings in the order m3u8, aac, mp3, with
                // audio/mpeg as the default; a URL containing both "aac" and "mp3" is sent as
                // audio/mp4a-latm.
                String contentType = "audio/mpeg";
                if (url.contains("m3u8")) {
                    contentType = "application/x-mpegURL";
                } else if (url.contains("aac")) {
                    contentType = "audio/mp4a-latm";
                } else if (url.contains("mp3")) {
                    contentType = "audio/mpeg";
                }
                // The cast player loads a media info built from the content type, URL and channel
                // name, starting at the computed position.
                castPlayer.loadItem(MediaInfoFactory.create(contentType, url, channel.getName()), position);
            }
        });
    }

    private boolean isInternalBrowserEnabled() {
        // Defaults to true when the setting was never saved.
        return SettingsPreferences.getInstance().getValue("KEY_SETTINGS_INTERNAL_BROWSER", Boolean.class, true);
    }

    private boolean isInternalYoutubeEnabled() {
        // Defaults to false, so "youtube"-format sources are routed by their URL unless the user
        // turns this on.
        return SettingsPreferences.getInstance().getValue("KEY_SETTINGS_INTERNAL_YOUTUBE_BROWSER", Boolean.class, false);
    }

    /**
     * Each listener callback below keeps the listener's default and adds
     * no behaviour of its own.
     */
    @Override
    public void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
    }

    @Override
    public void onPlaybackStateChanged(int state) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onStaticMetadataChanged(List<Metadata> metadataList) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }
}
