/*
 * Plays a TV channel in a full-screen dialog through a bound VideoPlayerService. It either hands
 * the given stream URL straight to the service, or loads the channel's web page in a WebView and
 * picks up the m3u8 playlist URL the page requests. onCreateView reads the arguments built by
 * newInstance, fills the info overlay and EPG panel, then takes one of these two paths.
 * playChannel binds and starts the service for the first URL and reuses it for later ones, and
 * serviceConnection then hands the service's player to attachPlayerListeners, which routes state
 * and error callbacks back here. One Handler drives both the repeating EPG refresh and the script
 * polling that presses the page's play control, while releasePlayer tears down player, service and
 * binding.
 */
package pelrovik.com.canalestdt;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.exoplayer2.ui.PlayerView;

import java.io.ByteArrayInputStream;

import lb.EpgRepository;
import lb.SettingsPreferences;

import mb.TrackSelectionDialogs;

import nb.EpgChannel;
import nb.EpgProgram;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import ob.DensityUtils;
import ob.ImageUtils;
import ob.MediaInfoFactory;
import ob.PageScripts;
import ob.Toasts;
import ob.UrlValidator;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;

public class ChannelPlayerFragment extends DialogFragment {

    public static final String TAG = ChannelPlayerFragment.class.getSimpleName();

    /**
     * Created on the thread that builds the fragment, so every runnable it posts (EPG refresh,
     * page check/click poller) runs on that thread's looper. onDestroy removes only epgUpdater;
     * the poller stops because webView becomes null.
     */
    private Handler handler = new Handler();

    private PlayerView playerView;
    /**
     * The service's player, set only in attachPlayerListeners after binding; it stays null if the
     * service never connects.
     */
    private SimpleExoPlayer player;
    /**
     * Created lazily by castToExternalDevice and then reused, so later channel switches only
     * replace its session listener.
     */
    private CastPlayer castPlayer;

    private RelativeLayout infoLayout;
    private TextView channelNameText;
    private ImageView channelLogo;

    private ImageButton trackSelectorButton;
    private ImageButton homeButton;

    private LinearLayout epgLayout;
    private TextView epgTitleText;

    private View epgProgressView;
    private View epgProgressFillView;

    private TextView epgDescriptionText;
    private TextView externalDeviceText;

    private ImageView exoChannelImage;
    private TextView exoChannelNameText;

    private WebView webView;
    private WebView secondaryWebView;

    private String channelOptionLabel;
    /**
     * Page kind from PageScripts.getChannelType, set only on the custom extraction path; it drives
     * the user agent choice, the selectors to click and the filtering of intercepted playlist
     * URLs.
     */
    private int channelType;
    private String channelName;
    /**
     * Empty string until a playlist is played from the page; reset by loadChannelPage and compared
     * in handleRequestUrl so the same playlist is not started twice.
     */
    private String lastM3u8Url;
    /**
     * Kept as a field so onDestroy can remove the self-reposting EPG runnable from the handler.
     */
    private Runnable epgUpdater;

    private VideoPlayerService playerService;
    /**
     * True from onServiceConnected until onServiceDisconnected or releasePlayer;
     * attachPlayerListeners and releasePlayer's unbind both depend on it.
     */
    private boolean serviceBound = false;

    /**
     * Guards showTrackSelection so a second dialog cannot open while one is showing; the dismiss
     * listener clears it.
     */
    private boolean infoDialogShowing;
    /**
     * Written by the asynchronous result of runPlayCheck and read by the poller in
     * loadChannelPage; it starts false for each page load.
     */
    private boolean scriptReady;

    /**
     * Null until playChannel first starts something; a non-null value means the service was
     * already bound and started, so later calls only switch its stream.
     */
    private String currentUrl;

    /**
     * This differs from applyDefaultBuffer only in the maximum video bitrate: 15000 * 1000 = 15,000,000
     * against 250 * 1000 = 250,000. It does nothing until the service is bound and getActivity() is
     * non-null, so a call before that has no effect.
     */
    private void applyLargeBuffer() {
        if (playerService == null || getActivity() == null) {
            return;
        }

        DefaultTrackSelector trackSelector = playerService.getTrackSelector();

        // Builds on the selector's current parameters, so any other setting stays as it was; both
        // buffer methods also force the highest supported bitrate, disable default-flagged text
        // tracks and prefer "es" audio.
        trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoBitrate(15000 * 1000)
                .setForceHighestSupportedBitrate(true)
                .setDisabledTextTrackSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                .setPreferredAudioLanguage("es").build());
    }

    /**
     * Applied from onStop with a 250,000 cap; with no service or activity it returns without
     * touching the selector.
     */
    private void applyDefaultBuffer() {
        if (playerService == null || getActivity() == null) {
            return;
        }

        DefaultTrackSelector trackSelector = playerService.getTrackSelector();

        trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoBitrate(250 * 1000)
                .setForceHighestSupportedBitrate(true)
                .setDisabledTextTrackSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                .setPreferredAudioLanguage("es").build());
    }

    /**
     * The script's result arrives later on the callback, not on return. Any value other than the
     * text "null" marks the page ready, so the next poller tick clicks instead of checking again.
     */
    private void runPlayCheck(final int channelType, final String channelSelector, final String channelSelectorTwo) {
        String scriptRun = PageScripts.buildCheckScript(channelType, channelSelector, channelSelectorTwo);
        webView.evaluateJavascript(scriptRun, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!value.equals("null")) {
                    scriptReady = true;
                }
            }
        });
    }

    /**
     * Fires the click script once; the poller calls it only after scriptReady is set, and its
     * result is ignored.
     */
    private void runPlayClick(final int channelType, final String channelSelector, final String channelSelectorTwo) {
        String scriptRun = PageScripts.buildClickScript(channelType, channelSelector, channelSelectorTwo);
        webView.evaluateJavascript(scriptRun, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    /**
     * The binder is cast to VideoPlayerService.LocalBinder, so this works only for the in-process
     * service. releasePlayer sets this field to null, which also stops onDestroy and later
     * releasePlayer calls from unbinding again.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VideoPlayerService.LocalBinder binder = (VideoPlayerService.LocalBinder)service;
            playerService = binder.getService();
            serviceBound = true;
            attachPlayerListeners();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; playerService and player keep their references.
            serviceBound = false;
        }
    };

    /**
     * Runs only once bound, which onServiceConnected guarantees by calling it right after setting
     * the flag. It adds three separate listeners and then attaches the player to playerView so the
     * controls drive the service's player.
     */
    private void attachPlayerListeners() {
        if (serviceBound) {
            player = playerService.getPlayer();

            player.addListener(new Player.Listener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Whenever playWhenReady turns false, as with a pause from the controls, the
                    // service's releasePlayer is called instead of leaving a paused player.
                    if (!playWhenReady && playerService != null) {
                        playerService.releasePlayer();
                    }
                }
            });

            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    hideInfoWhenReady(state);
                }
            });

            player.addListener(new Player.Listener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    ChannelPlayerFragment.this.onPlayerError(error);
                }
            });

            playerView.setPlayer(player);
        }
    }

    /**
     * The runnable runs at once, then reposts itself every 30,000 ms until onDestroy removes it.
     * When the repository has no current program it shows nothing but keeps rescheduling, so a
     * program appearing later is picked up.
     */
    private void startEpgUpdates(final EpgChannel channel) {
        epgUpdater = new Runnable() {
            @Override
            public void run() {
                EpgProgram currentProgram = EpgRepository.getInstance().getCurrentProgram(channel.getId());

                if (currentProgram != null) {
                    epgTitleText.setText(currentProgram.getTitle());
                    epgDescriptionText.setText(currentProgram.getDescription());
                    epgTitleText.setVisibility(View.VISIBLE);
                    epgDescriptionText.setVisibility(View.VISIBLE);
                    epgLayout.setVisibility(View.VISIBLE);

                    if (getContext() != null) {
                        // Epoch seconds truncated to int, so the program's start and end times
                        // must be in seconds too.
                        int now = (int)(System.currentTimeMillis() / 1000);
                        // Ratio of elapsed to remaining time. Example: start 1000, end 4600, now
                        // 1900 gives 900 / 2700 = 0.333. Once now passes the end the denominator
                        // turns negative: now 4700 gives 3700 / -100 = -37.
                        float availabilityPercent = (now - currentProgram.getStartTime()) / ((float)(currentProgram.getEndTime() - now));

                        // The floor of 0.03 keeps the bar visible at a program's start and after
                        // its end, when the ratio is zero or negative.
                        availabilityPercent = Math.max(0.03f, availabilityPercent);

                        // Width 0 with this weight means the LinearLayout parent sizes the
                        // progress view from its weight; the height is 7 dp converted to pixels.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DensityUtils.dpToPx(getContext(), 7), availabilityPercent);

                        epgProgressView.setLayoutParams(layoutParams);
                        epgProgressView.setVisibility(View.VISIBLE);
                        epgProgressFillView.setVisibility(View.VISIBLE);
                    }
                }

                handler.postDelayed(this, 30000);
            }
        };

        handler.post(epgUpdater);
    }

    /**
     * needCustomExtraction decides whether onCreateView loads channelUrl as a page to extract from
     * or plays it directly; channelReferer is only passed on in the direct case.
     */
    public static ChannelPlayerFragment newInstance(
            String channelName,
            String channelUrl,
            String channelEpg,
            Bitmap channelLogo,
            String extraId,
            String channelReferer,
            boolean needCustomExtraction,
            String channelTypeText) {

        // These keys must match the ones read in onCreateView. The logo travels as a byte array.
        ChannelPlayerFragment fragment = new ChannelPlayerFragment();

        Bundle args = new Bundle();
        args.putString("CHANNEL_NAME", channelName);
        args.putString("CHANNEL_URL", channelUrl);
        args.putString("CHANNEL_EPG", channelEpg);
        args.putByteArray("CHANNEL_IMAGE", ImageUtils.toByteArray(channelLogo));
        args.putString("CHANNEL_EXTRA", extraId);
        args.putString("CHANNEL_URL_REFERER", channelReferer);
        args.putBoolean("NEED_EXT", needCustomExtraction);
        args.putString("CHANNEL_OPTION_TEXT_KEY", channelTypeText);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens only when the service exists, no track dialog is showing and the selector reports
     * selectable tracks; the flag is set before showing so a quick second tap is ignored.
     */
    private void showTrackSelection() {
        if (playerService == null) {
            return;
        }

        DefaultTrackSelector trackSelector = playerService.getTrackSelector();

        if (!infoDialogShowing && TrackSelectionDialogs.hasSelectableTracks(trackSelector)) {
            infoDialogShowing = true;

            TrackSelectionDialogs.create(trackSelector, new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    infoDialogShowing = false;
                    // This restores the immersive flags and focusability that onCreateDialog sets after
                    // showing the dialog.
                    if (getDialog() != null) {
                        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                }
            }).show(getParentFragmentManager(), null);
        }
    }

    /**
     * Called from shouldInterceptRequest, which WebView runs off the UI thread, so the player work
     * is posted to the UI thread. A flagged URL gets an empty response; every other URL returns
     * null so the WebView loads it normally, even when it is also handed to the player.
     */
    private WebResourceResponse handleRequestUrl(final String url) {

        if (PageScripts.isBlocked(url)) {
            return PageScripts.createResponse(new ByteArrayInputStream("".getBytes()));
        }

        // With the refresh preference off, only the first playlist a page requests is played,
        // because lastM3u8Url is no longer empty after that.
        if (getActivity() != null && shouldRefreshPlayer()) {
            if (url.contains("m3u8")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean needToLoad = true;
                        String m3u8Url = url;

                        // For type 1 the playable URL is the mediaResource query parameter, which
                        // is null if absent. Types 10, 15, 30, 40, 107 and 108 reject URLs
                        // containing the listed substrings, and any other type accepts every m3u8
                        // URL.
                        switch(channelType) {
                            case 1:
                                m3u8Url = Uri.parse(url).getQueryParameter("mediaResource");
                                break;
                            case 10:
                                needToLoad = !(m3u8Url.contains("tracking_server") || m3u8Url.contains("ads"));
                                break;
                            case 15:
                                needToLoad = !m3u8Url.contains("youboranqs01");
                                break;
                            case 30:
                                needToLoad = !m3u8Url.contains("live-api.cloud.vimeo.com");
                                break;
                            case 40:
                                needToLoad = !m3u8Url.contains("manifest");
                                break;
                            case 107:
                                needToLoad = !m3u8Url.contains("live/web");
                                break;
                            case 108:
                                needToLoad = !m3u8Url.contains("live/rtva");
                                break;
                        }

                        // The null check covers type 1 without the parameter. The equality check
                        // stops a page that requests the same playlist repeatedly from restarting
                        // playback each time.
                        if (m3u8Url != null && needToLoad && !lastM3u8Url.equals(m3u8Url)) {
                            Log.w(TAG, "CARGANDO M3U8: " + m3u8Url);
                            lastM3u8Url = m3u8Url;

                            if (getActivity() != null) {
                                playChannel(
                                        m3u8Url,
                                        channelName,
                                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.97 Safari/537.36 CrKey/1.44.191160",
                                        null,
                                        channelOptionLabel);
                            }
                        }
                    }
                });
            }
        }

        return null;
    }

    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the check and click scripts run through evaluateJavascript.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Both overrides keep all page traffic inside this WebView: requests are filtered or
        // sniffed, and navigations are not handed off.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String interceptedUrl = request.getUrl().toString();

                // Puts an empty value for X-Requested-With into the request's header map before
                // the request is handled.
                request.getRequestHeaders().put("X-Requested-With", "");

                WebResourceResponse response = handleRequestUrl(interceptedUrl);

                // A null from handleRequestUrl means no replacement, so the default client
                // handling proceeds.
                return response != null ? response : super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Each navigation is reloaded in this same WebView and reported as handled, so
                // links never open outside the dialog.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
    }

    /**
     * If the cast context cannot be obtained, any exception ends the method quietly and playback
     * stays local. The listener is replaced on every call, so it always carries the latest media
     * and title.
     */
    private void castToExternalDevice(final String media, final String title) {
        try {
            if (castPlayer == null) castPlayer = new CastPlayer(cast.framework.CastContextProvider.getInstance(requireContext()));
        } catch (Exception ex) {
            return;
        }

        castPlayer.setSessionAvailabilityListener(new SessionAvailabilityListener() {
            @Override
            public void onCastSessionUnavailable() {
                // Losing the session hides the external device message and backs out of the player
                // instead of resuming locally.
                externalDeviceText.setVisibility(View.GONE);
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onCastSessionAvailable() {
                Toasts.show(getContext(), R.string.content_playing_external_device_battery_advice);

                // Continue on the external device a few seconds before the local position
                long position = Math.max(player.getCurrentPosition() - 6000L, 0L);
                // Local playback is stopped with a reset before the cast item loads, so the two
                // players do not play at once.
                player.stop(true);

                // Any URL containing "mpd" is cast as DASH; everything else is cast as HLS.
                String mime = "application/x-mpegURL";
                if (media.contains("mpd")) {
                    mime = "application/dash+xml";
                }

                castPlayer.loadItem(MediaInfoFactory.create(mime, media, title), position);

                externalDeviceText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Defaults to true when the preference is unset, so each new playlist a page requests replaces
     * the current one.
     */
    private boolean shouldRefreshPlayer() {
        boolean settingsPreference = SettingsPreferences.getInstance().getValue(
                "KEY_SETTINGS_REFRESH_PLAYER",
                Boolean.class,
                Boolean.TRUE
        );

        return lastM3u8Url.equals("") || settingsPreference;
    }

    /**
     * Defaults to true; onStart reads it to force landscape.
     */
    private boolean shouldRotatePlayer() {
        return SettingsPreferences.getInstance().getValue(
                "KEY_SETTINGS_ROTATE_PLAYER",
                Boolean.class,
                Boolean.TRUE
        );
    }

    /**
     * Resets scriptReady and lastM3u8Url so the new page's readiness and first playlist are
     * handled from scratch. Types 103, 104 and 106 keep the WebView's own user agent and all
     * others get the fixed string. channelTypeDetected is the type handed to the PageScripts
     * scripts, separate from channelType.
     */
    private void loadChannelPage(String channelUrl) {
        String channelSelector = "";
        String channelSelectorTwo = "";

        int channelTypeDetected = 0;

        scriptReady = false;
        lastM3u8Url = "";

        if (channelType != 103 && channelType != 104 && channelType != 106) {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.97 Safari/537.36 CrKey/1.44.191160");
        }

        webView.loadUrl(channelUrl);

        // Cases that set no detected type pass 0 to the scripts; default -1 means no click
        // automation, as for types 103 or 107. Example: channelType 101 runs the scripts as type 5
        // with two selectors.
        switch(channelType) {
            case 1:
                channelSelector = "Continuar directo";
                channelTypeDetected = 10;
                break;
            case 10:
                channelSelector = "prePlayer__playIcon-2lx6";
                break;
            case 15:
                channelSelector = "CybotCookiebotDialogBodyLevelButtonLevelOptinAllowAll";
                channelTypeDetected = 1;
                break;
            case 20:
                channelSelector = "hit-overlay";
                break;
            case 105:
                channelSelector = "play-wrapper";
                break;
            case 100:
                channelSelector = "jw-icon jw-icon-display jw-button-color jw-reset";
                break;
            case 101:
                channelSelector = "icon-play  comp largePlayBtn  largePlayBtnBorder";
                channelSelectorTwo = "mwEmbedKalturaIframe";
                channelTypeDetected = 5;
                break;
            case 102:
                channelSelector = "jwplayer";
                break;
            case 40:
                channelSelector = "np_button np_ButtonPlayback";
                break;
            default:
                channelTypeDetected = -1;
                break;
        }

        if (channelTypeDetected != -1) {
            final int finalType = channelTypeDetected;
            final String finalSelector = channelSelector;
            final String finalSelectorTwo = channelSelectorTwo;

            // This polls every 250 ms, after a first delay of 500 ms, until the check script
            // returns something other than "null", and then clicks once. Polling stops once
            // webView is null, which onDestroy sets.
            Runnable checker = new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        if (!scriptReady) {
                            runPlayCheck(finalType, finalSelector, finalSelectorTwo);
                            handler.postDelayed(this, 250);
                        } else {
                            runPlayClick(finalType, finalSelector, finalSelectorTwo);
                        }
                    }
                }
            };

            handler.postDelayed(checker, 500);
        }
    }

    /**
     * Does nothing unless a player was attached. After stopping and releasing it, the service is
     * stopped, unbound if still bound, and the connection is nulled so no later path unbinds
     * again.
     */
    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();

            if (playerService != null) {
                playerService.stopSelf();
            }

            if (serviceConnection != null && serviceBound && getActivity() != null) {
                getActivity().unbindService(serviceConnection);
            }

            playerService = null;
            serviceConnection = null;
            serviceBound = false;
        }
    }

    /**
     * Binds the views and buttons, then starts either page extraction or direct playback from the
     * arguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video_dialog, container, false);

        playerView = (PlayerView)root.findViewById(R.id.fragment_video_exoplayer);
        infoLayout = (RelativeLayout)root.findViewById(R.id.fragment_video_info_rl);
        channelNameText = (TextView)root.findViewById(R.id.fragment_video_channel_text_tv);
        channelLogo =  (ImageView)root.findViewById(R.id.fragment_video_channel_img_iv);
        trackSelectorButton = (ImageButton)root.findViewById(R.id.exo_track_selector);
        homeButton = (ImageButton)root.findViewById(R.id.go_to_home_btn);
        exoChannelImage = (ImageView)root.findViewById(R.id.exo_channel_image_iv);
        exoChannelNameText = (TextView)root.findViewById(R.id.exo_channel_name_tv);
        epgLayout = (LinearLayout)root.findViewById(R.id.epg_layout_sv);
        epgTitleText = (TextView)root.findViewById(R.id.epg_title_tv);
        epgProgressView = root.findViewById(R.id.epg_progress_v);
        epgProgressFillView = root.findViewById(R.id.epg_progress_fill_v);
        epgDescriptionText = (TextView)root.findViewById(R.id.epg_description_tv);
        externalDeviceText = (TextView)root.findViewById(R.id.external_device_message_textview);
        webView = (WebView)root.findViewById(R.id.fragment_video_ext_wv);
        secondaryWebView = (WebView)root.findViewById(R.id.fragment_video_ext_wv2);

        trackSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrackSelection();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the user to the home screen without finishing the fragment, so playback
                // keeps running.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        MediaRouteButton mediaRouteButton = root.findViewById(R.id.media_route_button);
        cast.framework.CastButtonFactory.setUpButton(getContext().getApplicationContext(), mediaRouteButton);
        // The cast button appears and hides together with the player controls.
        playerView.setControllerVisibilityListener(new com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                mediaRouteButton.setVisibility(visibility);
            }
        });

        if (getArguments() != null) {
            channelName = getArguments().getString("CHANNEL_NAME");
            String channelUrl = getArguments().getString("CHANNEL_URL");
            String channelEpg = getArguments().getString("CHANNEL_EPG");
            byte[] channelImage = getArguments().getByteArray("CHANNEL_IMAGE");
            String extraId = getArguments().getString("CHANNEL_EXTRA");
            String channelUrlReferer = getArguments().getString("CHANNEL_URL_REFERER");
            channelOptionLabel = getArguments().getString("CHANNEL_OPTION_TEXT_KEY");
            boolean needCustomExtraction = getArguments().getBoolean("NEED_EXT");

            // Nothing loads unless getActivity(), getContext() and the channel URL are all present.
            if (getActivity() != null && getContext() != null && channelUrl != null) {
                if (channelName != null) {
                    channelNameText.setText(channelName);
                    exoChannelNameText.setText(channelName);
                }

                if (channelImage != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(channelImage, 0, channelImage.length);
                    channelLogo.setImageBitmap(bitmap);
                    exoChannelImage.setImageBitmap(bitmap);
                }

                EpgChannel epgChannel;
                // EPG updates start only when an EPG key is given and the repository knows that
                // channel.
                if (channelEpg != null && (epgChannel = EpgRepository.getInstance().getChannel(channelEpg)) != null) {
                    startEpgUpdates(epgChannel);
                }

                if (needCustomExtraction) {
                    // The channel type must be set before loadChannelPage, which reads it for the
                    // user agent and selectors.
                    channelType = PageScripts.getChannelType(channelUrl);
                    configureWebView();
                    loadChannelPage(channelUrl);
                } else {
                    playChannel(
                            channelUrl,
                            channelName,
                            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.97 Safari/537.36 CrKey/1.44.191160",
                            channelUrlReferer,
                            channelOptionLabel);
                }
            }
        }

        return root;
    }

    @Override
    public void onDestroy() {
        // Setting webView to null here also ends the page check poller, which tests it before each
        // run.
        webView.destroy();
        webView = null;

        secondaryWebView.destroy();
        secondaryWebView = null;

        handler.removeCallbacks(epgUpdater);
        // A connection that releasePlayer has not unbound (home, a long back press, or before the
        // service connected) is unbound here.
        if (serviceConnection != null && currentUrl != null) {
            getActivity().unbindService(serviceConnection);
        }


        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();

        // For a retained instance, clearing the dismiss message stops destroying the view from
        // dismissing the dialog.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // pauseTimers acts on all WebViews in the process; onResume restarts them in the reverse
        // order.
        webView.onPause();
        webView.pauseTimers();

        secondaryWebView.onPause();
        secondaryWebView.pauseTimers();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        webView.resumeTimers();
        webView.onResume();

        secondaryWebView.resumeTimers();
        secondaryWebView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both WebViews save their state into the same Bundle.
        webView.saveState(outState);
        secondaryWebView.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Rotation is forced only when the preference allows it; onStop always returns to sensor
        // orientation.
        if (getActivity() != null && shouldRotatePlayer()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // onStop applies applyDefaultBuffer as the counterpart.
        applyLargeBuffer();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (castPlayer != null) {
            castPlayer.setSessionAvailabilityListener(null);
        }

        if (getActivity() != null) {
            // This undoes the orientation and keep-screen-on flag set in onStart.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        applyDefaultBuffer();
    }

    /**
     * Packs channel name, URL, label, referer and user agent into a nested Bundle for the service.
     * The first call binds with BIND_AUTO_CREATE and starts it as a foreground service. Later
     * calls switch the stream only once the service is connected; until then they do nothing and
     * currentUrl keeps its old value.
     */
    public void playChannel(String channelUrl, String channelName, String userAgent, String channelUrlReferer, String channelTypeText) {
        Intent serviceIntent = new Intent(getContext(), VideoPlayerService.class);
        Bundle btnRedirectBundle = new Bundle();
        btnRedirectBundle.putSerializable("EXOPLAYER_SERVICE_CHANNEL", channelName);
        btnRedirectBundle.putString("EXOPLAYER_SERVICE_CHANNEL_OPTION", channelUrl);
        btnRedirectBundle.putString("EXOPLAYER_SERVICE_CHANNEL_OPTION_LABEL", channelTypeText);
        btnRedirectBundle.putString("EXOPLAYER_SERVICE_CHANNEL_REFERER_KEY", channelUrlReferer);
        btnRedirectBundle.putString("EXOPLAYER_SERVICE_CHANNEL_USERAGENT_KEY", userAgent);
        serviceIntent.putExtra("EXOPLAYER_SERVICE_BUNDLE_NAME", btnRedirectBundle);

        // Only a BitmapDrawable's bitmap can be passed on, and the cast assumes any drawable other
        // than GifDrawable is one.
        if (!(channelLogo.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable)) {
            Bitmap logo = ((BitmapDrawable)channelLogo.getDrawable()).getBitmap();
            serviceIntent.putExtra("EXOPLAYER_SERVICE_CHANNEL_LOGO", ImageUtils.toByteArray(logo));
        }

        // Only a call that actually started or switched playback sets up casting and records
        // currentUrl.
        boolean isStarted = false;

        if (currentUrl == null) {
            getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            Util.startForegroundService(getContext(), serviceIntent);
            isStarted = true;
        } else if (playerService != null) {
            playerService.setChannelOption(channelUrl);
            playerService.startStream();
            isStarted = true;
        }

        if (isStarted) {
            castToExternalDevice(channelUrl, channelName);
            currentUrl = channelUrl;
        }
    }

    /**
     * Renderer and unknown errors always end playback and leave the fragment. A source error on a
     * URL UrlValidator calls retryable restarts playback through the service and keeps the
     * fragment open, unless the service is gone.
     */
    public void onPlayerError(ExoPlaybackException error) {
        if (getActivity() != null) {
            boolean finishFragment = true;

            switch(error.type) {
                case ExoPlaybackException.TYPE_RENDERER:
                    Toasts.show(getActivity(), R.string.channel_detail_renderer_error_message);
                    Log.e(TAG, "TYPE_RENDERER: " + error.getRendererException().getMessage());
                    break;
                case ExoPlaybackException.TYPE_SOURCE:
                    Log.e(TAG, "TYPE_SOURCE: " + error.getSourceException().getMessage());
                    if (UrlValidator.isRetryable(currentUrl)) {
                        if (playerService != null) {
                            finishFragment = false;
                            playerService.startPlayback();
                        } else {
                            Toasts.show(getActivity(), R.string.channel_detail_source_error_message);
                        }
                    } else {
                        Toasts.show(getActivity(), R.string.channel_detail_source_error_message);
                    }
                    break;
                default:
                    Toasts.show(getActivity(), R.string.channel_detail_unexpected_error_message);
                    Log.e(TAG, "TYPE_UNKNOWN: " + error.getCause().getMessage());
                    break;
            }

            // Ending means releasing player and service, then backing out of the dialog through
            // the activity.
            if (finishFragment) {
                releasePlayer();
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * The first STATE_READY swaps the logo overlay for the video; infoLayout is checked because
     * callbacks may arrive when no view exists.
     */
    public void hideInfoWhenReady(int state) {
        if (infoLayout != null && state == Player.STATE_READY) {
            infoLayout.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // FLAG_NOT_FOCUSABLE is set before show() and cleared after the immersive flags are
        // applied. The window is shown without focus, then takes focus so the key listener
        // receives back presses.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A repeat count of 1 on key down means back is being held, which finishes the
                // whole activity rather than just the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 1
                        && getActivity() != null) {
                    getActivity().finish();
                }

                // With the controls hidden, the press shows them and is consumed. Otherwise the player
                // is released, and returning false leaves the back press to the dialog's default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (!playerView.isControllerVisible()) {
                        playerView.showController();
                        return true;
                    } else {
                        releasePlayer();
                        return false;
                    }
                }

                return false;
            }
        });

        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        return dialog;
    }
}
