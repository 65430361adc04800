/*
 * Activity that lists one radio playlist and drives its playback through a bound AudioService,
 * with an AudioCacheService bound alongside for downloads and cache status. The playlist is built
 * directly by a PlaylistExpander or obtained from the Radio3384_PlaylistManager service through
 * LOAD, EXPAND and SAVE intents; results come back as broadcasts to PlaylistManagerReceiver,
 * player changes to AudioServiceReceiver and ringtone results to SetRingtoneReceiver, which write
 * into this activity's package-visible fields. onStart binds both services and registers the
 * receivers, and onStop saves, cancels tasks, unbinds and unregisters. Track info is fetched
 * behind progress dialog 3 and shown in dialog 2, and live stations are fetched again on a timer.
 */
package com.mivorio.dev130378.app146527;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

public class Radio3384 extends SherlockListActivity implements View.OnClickListener {
  private static boolean playlistAutoLoad = true;

  /**
   * StreamMetadataTask's connect and read timeout, and how long it may read a stream's raw header
   * block looking for icy-metaint.
   */
  static final long TRACK_INFO_TIMEOUT_MS = 10000L;
  /** How often a live station's track info is fetched again while its dialog shows. */
  static final long TRACK_INFO_REFRESH_MS = 20000L;

  /**
   * Null until onCreate builds it or PlaylistManagerReceiver delivers one; the receivers replace
   * it wholesale.
   */
  Playlist playlist;
  private ImageView backgroundImage;
  /**
   * Package-visible so AudioServiceReceiver can move it; onStop drops it and resetSeekBar looks it
   * up again, while other code skips it while null.
   */
  SeekBar seekBar;
  private ImageButton playButton;
  private ImageButton pauseButton;
  private ImageButton stopButton;
  /**
   * Looked up lazily by setTimeText; stopProgressUpdates acts only once it has been found.
   */
  TextView timeCurrentView;
  /**
   * Cached by setTrackTitle; playTrack and onStop clear it, and updateNowPlaying sets the title
   * from the service only while it is null.
   */
  private TextView trackTitleView;

  private PlaylistManagerReceiver playlistReceiver;
  private AudioServiceReceiver audioReceiver;
  private SetRingtoneReceiver ringtoneReceiver;
  private PlaylistLoadTask loadTask;
  /**
   * True when a saved playlist exists; gates the reload in onRestart and the save in onStop.
   */
  private boolean playlistExpandable;

  private static HomeUpHelper styleHelper = new HomeUpHelper();
  /**
   * -1 means not yet resolved; onCreate resolves it once through ActionBarHelper.
   */
  int themeId = -1;

  /**
   * List scroll state taken in onSaveInstanceState, read back in onRestoreInstanceState and
   * applied once in onResume, which then clears it.
   */
  private Parcelable listState;

  /**
   * The action bar's refresh item; null before the menu is built or when needRefreshAction led to
   * its removal.
   */
  private MenuItem refreshItem;
  /**
   * Set when showProgress runs before refreshItem exists, so onCreateOptionsMenu shows the spinner
   * then.
   */
  private boolean progressPending;
  /**
   * Whether the options menu keeps the refresh item; set when a saved playlist is involved.
   */
  private boolean needRefreshAction;

  /**
   * Read again from PodcastPreferences on each onStart.
   */
  private PlayerType playerType = PlayerType.STREAM;

  /**
   * One-shot request for updateList to switch the service to this playlist; onCreate clears it and
   * updateList clears it after acting.
   */
  boolean needsInitialSync;
  /**
   * One Toast reused by showToast, so each new text replaces the last instead of queueing behind
   * it.
   */
  private Toast toast = null;

  private boolean bindPending = false; // True when bindService issued but service not yet connected.
  /**
   * The bound player; null until connected and after onDestroy, so uses check it first, directly
   * or through isPlayingThisPlaylist.
   */
  AudioService audioService;
  boolean serviceConnected = false;
  private ServiceConnection audioConnection = new AudioServiceConnection(this);

  /**
   * The bound cache service; null until connected and after onStop, when the download and delete
   * actions fall back to starting AudioCacheService with an intent.
   */
  AudioCacheService cacheService;
  boolean cacheServiceConnected;
  private ServiceConnection cacheConnection = new CacheServiceConnection(this);

  /**
   * The running CacheStatusTask, replaced by updateCacheStatus and cancelled in onStop.
   */
  CacheStatusTask backgroundTask;

  /**
   * These flags decide which context menu entries appear and whether their actions run; the
   * ringtone entry also needs telephony.
   */
  private boolean ringtoneAllowed = false;
  private boolean notificationAllowed = false;
  private boolean alarmAllowed = false;
  private boolean shareAllowed = true;

  /**
   * When false, onCreateOptionsMenu removes the share item.
   */
  private boolean shareEnabled = false;

  /**
   * Dialog 2's content view, inflated in onCreateDialog and filled in onPrepareDialog.
   */
  private View trackInfoView;
  /**
   * True while dialog 2 shows; saved across recreation, it brings the dialog back and limits which
   * fetches stopTrackInfoRefresh cancels.
   */
  boolean showingTrackInfo;
  /**
   * The shown info fields; each null or empty one hides its section of dialog 2, and all of them
   * go into the saved state.
   */
  String trackInfoTitle;
  String trackInfoAlbum;
  String trackInfoArtist;
  String trackInfoYear;
  String trackInfoShoutcast;
  String trackInfoDescription;
  /**
   * The item whose info is being fetched; saved as GettingTrackInfo so a recreated screen can
   * fetch it again.
   */
  AudioItem pendingTrackInfo;
  /**
   * The running metadata fetch, cancelled in onDestroy and by stopTrackInfoRefresh.
   */
  Cancelable trackInfoTask;
  String trackInfoImage;
  /** The pending refresh of a live station's info while dialog 2 shows it; null when none. */
  Runnable trackInfoRefresh;
  /** The live item whose info dialog 2 shows, else null; the refreshes fetch it again. */
  AudioItem trackInfoLiveItem;
  /**
   * Scroll position of dialog 2's text, saved while it shows and reapplied after layout;
   * prepareTrackInfoDialog resets it to 0.
   */
  int trackInfoScrollY;

  /**
   * True from onRetainNonConfigurationInstance until the next onPause.
   */
  private boolean retainingConfig;

  /**
   * Last text given to setTrackTitle; the receivers compare it with no_track, and it is restored
   * after recreation.
   */
  String statusText;

  boolean debugEnabled = false;


  /**
   * Added to list positions to get playlist indexes, and subtracted again when selecting a row.
   */
  private int listOffset;
  
  /**
   * Posted on the time view one second out by updateNowPlaying while the service plays.
   */
  Runnable progressRunnable = new ProgressRunnable(this);
  
  /**
   * Created on the thread that builds the activity, so the posted track info runnables run there.
   */
  private final Handler handler = new Handler();
  
  /**
   * startProgressUpdates and stopProgressUpdates drive it through its handler, tick, intervalMs
   * and running fields.
   */
  RepeatingTask progressUpdater = new RepeatingTask(new TimeBlinkRunnable(this));

  /**
   * The display rotation seen in onCreate; -1 until then.
   */
  private int lastRotation = -1;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

  }

  /**
   * LifecycleHelper sees the back press before super, which finishes the activity by default.
   */
  @Override
  public void onBackPressed() {
    LifecycleHelper.onBackPressed(this);
    super.onBackPressed();
  }

  /**
   * The control buttons act on the service through start intents; prev and next go to the service
   * only when it holds this playlist, otherwise they move the local cursor and redraw the rows.
   */
  @Override
  public void onClick(View v) {
    if (v != null) {
      final int id = v.getId();
      if (id == R.id.play) {
        // Play first hands this playlist to the service so that TRACK_INDEX, the current index or
        // 0 without a playlist, refers to it.
        if (audioService != null) {
          audioService.setPlaylist(playlist);
          audioService.resetPlayback();
          final Intent playIntent = new Intent(audioService.getPlayAction(), null,
              this, audioService.getClass());
          playIntent.putExtra("com.mivorio.dev130378.app146527.extra.TRACK_INDEX",
              playlist != null ? playlist.getCurrentIndex() : 0);
          playIntent.putExtra("com.mivorio.dev130378.app146527.extra.PLAYER_TYPE", 3);
          startService(playIntent);
          // Track as a radio listen.
          AnalyticsHelper.trackEvent("Radio", "Play", "Radio3384");
        }

      } else if (id == R.id.pause) {
        // Pause and stop do nothing while no service is bound.
        if (audioService != null) {
          final Intent pauseIntent = new Intent(audioService.getPauseAction(), null,
              this, audioService.getClass());
          startService(pauseIntent);
        }

      } else if (id == R.id.stop) {
        if (audioService != null) {
          final Intent stopIntent = new Intent(audioService.getStopAction(), null,
              this, audioService.getClass());
          startService(stopIntent);
        }

      } else if (id == R.id.prev) {
        if (isPlayingThisPlaylist()) {
          final Intent prevIntent = new Intent(audioService.getPreviousAction(),
              null, this, audioService.getClass());
          startService(prevIntent);
        } else {
          if (playlist != null) {
            playlist.previous();
            BaseAdapter adapter = (BaseAdapter) getListAdapter();
            if (adapter != null) adapter.notifyDataSetChanged();
          } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
          }
        }

      } else if (id == R.id.next) {
        if (isPlayingThisPlaylist()) {
          final Intent nextIntent = new Intent(audioService.getNextAction(),
              null, this, audioService.getClass());
          startService(nextIntent);
        } else {
          if (playlist != null) {
            playlist.advance(AdvanceMode.MANUAL);
            BaseAdapter adapter = (BaseAdapter) getListAdapter();
            if (adapter != null) adapter.notifyDataSetChanged();
          } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
          }
        }

      } else if (id == R.id.indicator_shuffle_box) {
        // Any mode other than SEQUENTIAL counts as shuffle on, so a tap then turns it off.
        if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
          setPlaylistMode(PlaylistMode.SHUFFLE, "Shuffle is on.");
        } else {
          setPlaylistMode(PlaylistMode.SEQUENTIAL, "Shuffle is off.");
        }

      } else if (id == R.id.indicator_repeat_box) {
        // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF; with no playlist the mode
        // reads OFF, so a tap sets ONE_TRACK on the service and in preferences.
        final RepeatMode repeatMode = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
        switch (repeatMode) {
          case OFF:
            setRepeatMode(RepeatMode.ONE_TRACK,
                getString(R.string.repeating_current_song));
            break;
          case ONE_TRACK:
            setRepeatMode(RepeatMode.ALL_TRACKS,
                getString(R.string.repeating_all_songs));
            break;
          case ALL_TRACKS:
            setRepeatMode(RepeatMode.OFF,
                getString(R.string.repeat_is_off));
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * The item id carries the list position, as onCreateContextMenu adds it, and the group id picks
   * the action; listOffset turns the position into a playlist index. An id of -1 and unknown
   * groups go to super.
   */
  @Override
  public boolean onContextItemSelected(android.view.MenuItem item) {
    boolean result = true;
    final int position = item.getItemId();
    if (position != -1) {
      final int actualPosition = position + listOffset;
      final int groupId = item.getGroupId();
      switch (groupId) {
        case 1: // Set as ringtone
          if (ringtoneAllowed) setAsRingtone(actualPosition, RingtoneManager.TYPE_RINGTONE);
          break;
        case 2: // Set as notification sound.
          if (notificationAllowed) setAsRingtone(actualPosition, RingtoneManager.TYPE_NOTIFICATION);
          break;
        case 3: // Set as alarm sound.
          if (alarmAllowed) setAsRingtone(actualPosition, RingtoneManager.TYPE_ALARM);
          break;

        case 4: // Share.
          // A share needs both a playlist and an item at the index; otherwise a toast explains and
          // nothing is started.
          if (shareAllowed) {
            Intent shareIntent = null;
            if (playlist != null) {
              AudioItem audioItem = playlist.getItem(actualPosition);
              if (audioItem != null) {
                String shareMessage = describeTrack(audioItem);
                if (shareMessage.length() == 0) {
                  shareMessage = getString(R.string.listening_to,
                      ActionBarHelper.getTitle(this, themeId));
                }
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
              } else {
                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                    Toast.LENGTH_LONG).show();
              }
            } else {
              Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }

            if (shareIntent != null) startActivity(shareIntent);
          }
          break;

        case 6: // Show Track Info.
          if (playlist != null) {
            final AudioItem audioItem = playlist.getItem(actualPosition);
            if (audioItem != null) {
              audioItem.getType().isLive();
              // The fetch itself starts in onPrepareDialog for dialog 3, which reads
              // pendingTrackInfo.
              pendingTrackInfo = audioItem;
              showDialog(3); // Show initial progress dialog.
            }
          }
          break;

        case 11: // Download and play
          if (playlist != null) {
            final AudioItem audioItem = playlist.getItem(actualPosition);
            // Live and non-downloadable items are skipped. A bound cache service downloads
            // directly; otherwise the DOWNLOAD intent starts AudioCacheService with the same uri.
            // Group 11 asks for autoplay, group 12 does not.
            if (audioItem != null && audioItem.isDownloadable() && !audioItem.getType().isLive()) {
              if (cacheService != null) {
                cacheService.download(audioItem.getUri(), false, true);
              } else {
                final Intent downloadIntent = new Intent(
                    "com.mivorio.dev130378.app146527.AudioCache.action.DOWNLOAD", null,
                    this.getApplicationContext(), AudioCacheService.class);
                downloadIntent.putExtra("com.mivorio.dev130378.app146527.extra.FROM_URI",
                    audioItem.getUri());
                downloadIntent.putExtra(
                    "com.mivorio.dev130378.app146527.extra.AUTOPLAY", true);
                startService(downloadIntent);
              }

              // Track as a radio listen.
              AnalyticsHelper.trackEvent("Radio", "Play", "Radio3384");
            }
          }
          break;
        case 12: // Download
          if (playlist != null) {
            final AudioItem audioItem = playlist.getItem(actualPosition);
            if (audioItem != null && audioItem.isDownloadable()
                && !audioItem.getType().isLive()) {
              if (cacheService != null) {
                cacheService.download(audioItem.getUri(), false, false);
              } else {
                final Intent downloadIntent = new Intent(
                    "com.mivorio.dev130378.app146527.AudioCache.action.DOWNLOAD",
                    null, this.getApplicationContext(), AudioCacheService.class);
                downloadIntent.putExtra(
                    "com.mivorio.dev130378.app146527.extra.FROM_URI", audioItem.getUri());
                downloadIntent.putExtra("com.mivorio.dev130378.app146527.extra.AUTOPLAY",
                    false);
                startService(downloadIntent);
              }
            }
          }
          break;
        case 13: // Cancel Download
          // Cancelling needs the bound cache service; there is no intent fallback for it.
          if (playlist != null && cacheService != null) {
            final AudioItem audioItem = playlist.getItem(actualPosition);
            if (audioItem != null) {
              cacheService.cancelDownload(audioItem.getUri());
            }
          }
          break;

        case 14: // Play
          playTrack(actualPosition);
          // Track as a radio listen.
          AnalyticsHelper.trackEvent("Radio", "Play", "Radio3384");
          break;
        
        case 15: // Play
          playTrack(actualPosition);
          // Track as a radio listen.
          AnalyticsHelper.trackEvent("Radio", "Play", "Radio3384");
          break;

        case 16: // Pause
          // Pause and stop apply only when the service holds this playlist and the row is its
          // current index, so another row's menu cannot stop the playing track.
          if (audioService != null && playlist != null
              && playlist.isSameSource(audioService.getPlaylist())
              && playlist.isCurrentIndex(actualPosition)) {
            audioService.resetPlayback();
            audioService.setAutoPlay(false);
            final Intent pauseIntent = new Intent(audioService.getPauseAction(), null,
                this, audioService.getClass());
            startService(pauseIntent);
          }
          break;
        case 17: // Stop
          if (audioService != null && playlist != null
              && playlist.isSameSource(audioService.getPlaylist())
              && playlist.isCurrentIndex(actualPosition)) {
            audioService.resetPlayback();
            audioService.setAutoPlay(false);
            final Intent stopIntent = new Intent(audioService.getStopAction(), null,
                this, audioService.getClass());
            startService(stopIntent);
          }
          break;

        case 18: // Reset
          // For the service's current row, reset stops playback and zeroes the cached percent; for
          // another row only the percent is zeroed, which needs the cache service. The rows are
          // redrawn only when one of these happened.
          boolean refresh = false;
          if (audioService != null && playlist != null) {
            if (playlist.isSameSource(audioService.getPlaylist())
                && playlist.isCurrentIndex(actualPosition)) {
              audioService.resetPlayback();
              audioService.setAutoPlay(false);
              audioService.stopPlayback();
              if (cacheService != null) {
                cacheService.setPercent(playlist.getUri(actualPosition), 0);
              }
              refresh = true;
            } else {
              if (cacheService != null) {
                cacheService.setPercent(playlist.getUri(actualPosition), 0);
                refresh = true;
              }
            }
          }
          if (refresh) {
            BaseAdapter adapter = (BaseAdapter) getListAdapter();
            if (adapter != null) adapter.notifyDataSetChanged();
           }
          break;

        case 19: // Delete from cache
          if (playlist != null) {
            final AudioItem audioItem = playlist.getItem(actualPosition);
            if (audioItem != null) {
              if (cacheService != null) {
                cacheService.delete(audioItem.getUri());
              } else {
                final Intent deleteIntent = new Intent(
                    "com.mivorio.dev130378.app146527.AudioCache.action.DELETE", null,
                    this.getApplicationContext(), AudioCacheService.class);
                deleteIntent.putExtra("com.mivorio.dev130378.app146527.extra.FROM_URI",
                    audioItem.getUri());
                startService(deleteIntent);
              }
            }
          }
          break;

        default:
          result = super.onContextItemSelected(item);
      }

    } else {
      result = super.onContextItemSelected(item);
    }

    return result;
  }

  /**
   * Builds the controls, restores track info state from the bundle, then obtains a playlist: from
   * the manager when a saved one exists, from PlaylistExpander otherwise, or it waits when the
   * manager is already loading or expanding.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.audio_list);

    final ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
    // Without the stub the layout has no controls; when inflation yields no view the stub is
    // hidden.
    if (stub != null) {
      // Set the XML layout for the stub.
      stub.setLayoutResource(R.layout.radio_controls);
      stub.setInflatedId(-1);
      final View inflated = stub.inflate();
      if (inflated == null) {
        stub.setVisibility(View.GONE);
      } else {
        final TextView trackTitle = (TextView) inflated.findViewById(R.id.track_title);
        if (trackTitle != null) {
          // Color the track title text.
          try {
            String color = "#be0d0d"; String colorString = "#";
            // Short colors are widened by doubling each digit after '#', so "#abc" becomes
            // "#aabbcc" and "#fabc" becomes "#ffaabbcc"; other lengths are parsed as they are.
            if (color.charAt(0) == '#') {
              switch (color.length()) {
                case 4: // #rgb
                case 5: // #argb
                  for (int idx=1; idx < color.length(); ++idx) {
                    final char c = color.charAt(idx);
                    colorString += c;
                    colorString += c;
                  }
                  color = colorString;
                  break;
              }
            }
            // parseColor throws IllegalArgumentException for a malformed string, which is caught
            // below.
            trackTitle.setTextColor(Color.parseColor(color));
          } catch (IllegalArgumentException iae) {
            // Bad color string; keep the default color.
          }
        }
      }
    }

    // Each button is looked up only when not yet cached, and each one found gets this activity as
    // its click listener.
    if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
    if (playButton != null) playButton.setOnClickListener(this);

    if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
    if (pauseButton != null) pauseButton.setOnClickListener(this);

    if (stopButton == null) stopButton = (ImageButton) findViewById(R.id.stop);
    if (stopButton != null) stopButton.setOnClickListener(this);

    AnalyticsHelper.setTrackerContext(this);

    if (themeId == -1) themeId = ActionBarHelper.resolveTheme(this);

    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      final boolean useLogo = false;
      final boolean showHomeAsUp = styleHelper.shouldUseHomeAsUp(this, "classic");
      ActionBarHelper.setupActionBar(actionBar, useLogo, showHomeAsUp);
      ActionBarHelper.applyThemeToActionBar(this, actionBar, themeId);
    }

    final ListView lv = getListView();
    registerForContextMenu(lv);

    final View frosting = findViewById(R.id.background_frosting);
    if (frosting != null) {
      frosting.setBackgroundColor(0x7f333333);
    }

    boolean restoreTrackInfo = false;
    // restoreTrackInfo is true when dialog 2 was showing or a fetch was pending, which makes the
    // saved playlist load below pass a maximum age of 0 instead of 24 hours.
    if (savedInstanceState != null) {
      restoreTrackInfo = showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
      pendingTrackInfo = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
      if (pendingTrackInfo != null) restoreTrackInfo = true;
      trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
      trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
      trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
      trackInfoYear = savedInstanceState.getString("TrackInfoYear");
      trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
      trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
      trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
      statusText = savedInstanceState.getString("StatusText");
      if (statusText != null) setTrackTitle(statusText);
      progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
      needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
      playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
    }

    needsInitialSync = false;
    // While the manager is loading or expanding no new request is made; its broadcast later
    // delivers the playlist to PlaylistManagerReceiver.
    final boolean loadingOrExpanding = Radio3384_PlaylistManager.isLoadingOrExpanding(this);
    if (!loadingOrExpanding) {
      playlistExpandable = Playlist.hasSavedPlaylist(this);
      if (playlistExpandable) { // Loading saved playlist
        needRefreshAction = true;
        // 60*60*1000*24 is 86,400,000 ms, the same 24 hours onRestart passes, and it fits in an
        // int.
        loadPlaylist((showingTrackInfo || restoreTrackInfo) ? 0 : 60*60*1000*24); // 24 hours
      } else { // Building the playlist directly.
        // Without a saved playlist one is built here and shown at once; this build also calls
        // setContext, which the one in expandPlaylist does not.
        playlist = new PlaylistExpander(this)
            .setKey("Radio3384/radio_playlist_146527_130378_3384")
            .setContext(this)
            .setMode(ExpandMode.AUTOMATIC)
            .setPlaylistMode(getPlaylistMode())
            .setRepeatMode(RepeatMode.OFF)
            .setOwner(getClass().getName())
            .build();
        updateList(lv);
      }
    } else { // isLoadingOrExpanding
      // The expandable flags are recomputed only on a fresh start; after recreation they come from
      // the bundle.
      if (savedInstanceState == null) {
        playlistExpandable = Playlist.hasSavedPlaylist(this);
        needRefreshAction = playlistExpandable;
      }
      // showProgress only records the request until onCreateOptionsMenu provides refreshItem.
      if (Radio3384_PlaylistManager.isExpanding(this)) showProgress();
    }

    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    LifecycleHelper.onCreate(this);

    StartupHelper.run(this);

    final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    final Display display = windowManager.getDefaultDisplay();
    if (display != null) {
      lastRotation = display.getRotation();
    }
  }

  /**
   * Item ids are the raw list position, and onContextItemSelected adds listOffset back. Entries
   * appear only for a valid index; track info needs a non-null item, and the ringtone entry also
   * needs telephony.
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    final int listPosition = info.position + listOffset;
    if (playlist != null && playlist.isValidIndex(listPosition)) {
      final AudioItem audioItem = playlist.getItem(listPosition);
      if (audioItem != null) {
        final String title = audioItem.getTitle();
        menu.setHeaderTitle(title);
        menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
      } else {
        menu.setHeaderTitle(R.string.audio_context_menu_title);
      }
      if (ringtoneAllowed && hasTelephony()) {
        menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
      }
      if (notificationAllowed) {
        menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
      }
      if (alarmAllowed) {
        menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
      }
      if (shareAllowed) {
        menu.add(4, info.position, 0, R.string.audio_context_menu_share);
      }
    }
  }

  /**
   * Dialog ids: 0 is loading progress from DialogFactory, 2 the track info view with OK and cancel
   * listeners, 3 an indeterminate progress while info is fetched; other ids go to super.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    switch (id) {
      case 0: // Show loading progress.
        dialog = DialogFactory.create(this);
        break;

      case 2: // Show track info.
        final LayoutInflater li = LayoutInflater.from(this);
        // Kept in trackInfoView so onPrepareDialog and onSaveInstanceState can reach its children.
        trackInfoView = li.inflate(R.layout.audio_track_info, null);
        dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.track_info_dialog_title)
            .setView(trackInfoView)
            .setPositiveButton(android.R.string.ok, new TrackInfoDismissListener(this))
            .setOnCancelListener(new TrackInfoCancelListener(this))
            .create();
        break;

      case 3: // Show Track Info progress.
        final ProgressDialog progress = new ProgressDialog(this);
        dialog = progress;
        progress.setMessage(getString(R.string.getting_track_info));
        progress.setIndeterminate(true);
        progress.setOnCancelListener(new TrackInfoCancelTaskListener(this));
        break;

      default:
        dialog = super.onCreateDialog(id);
    }

    return dialog;
  }

  /**
   * The share item gets an intent built now from the current track and keeps it until the menu is
   * rebuilt; it is removed when sharing is off.
   */
  @Override
  public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
    final com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(R.menu.radio_list_options_menu, menu);

    if (shareEnabled) {
      final com.actionbarsherlock.view.MenuItem shareItem = menu.findItem(R.id.share);
      if (shareItem != null) {
        final com.actionbarsherlock.widget.ShareActionProvider shareActionProvider =
            (com.actionbarsherlock.widget.ShareActionProvider) shareItem.getActionProvider();
        shareActionProvider.setShareHistoryFileName("share_history.xml");
        final Intent shareIntent = createShareIntent();
        shareActionProvider.setShareIntent(shareIntent);
      }
    } else {
      menu.removeItem(R.id.share);
    }

    ActionBarHelper.inflateMenuItems(inflater, menu);

    // The refresh item stays only when needRefreshAction is set; a spinner asked for before the
    // menu existed is shown now through progressPending.
    if (needRefreshAction) {
      refreshItem = menu.findItem(R.id.refresh);
      if (progressPending) showProgress();
    } else {
      refreshItem = null;
      menu.removeItem(R.id.refresh);
    }

    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Cancels any metadata fetch and drops a pending live refresh before releasing the service
   * reference and the background image drawables.
   */
  @Override
  protected void onDestroy() {
    LifecycleHelper.onDestroy(this);

    super.onDestroy();

    if (trackInfoTask != null) {
      trackInfoTask.cancel(true);
      trackInfoTask = null;
    }
    pendingTrackInfo = null;
    prepareTrackInfoDialog(this);

    audioService = null;

    if (backgroundImage != null) {
      backgroundImage.setImageDrawable(null);
      backgroundImage.setBackgroundDrawable(null);
      backgroundImage = null;
    }
  }

  /**
   * Tapping a row plays it; the position plus listOffset is the playlist index, and negative
   * indexes are ignored.
   */
  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    final int selectedIndex = position + listOffset;
    if (selectedIndex >= 0) {
      playTrack(selectedIndex);

      // Track as a radio listen.
      AnalyticsHelper.trackEvent("Radio", "Play", "Radio3384");
    }

    super.onListItemClick(l, v, position, id);
  }

  /**
   * Stop, refresh, share, goto, and the repeat items when a playlist exists, count as handled;
   * anything else, including both shuffle items after the mode is set, also passes to
   * ActionBarHelper.handleMenuItem and then super.
   */
  @Override
  public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
    boolean handled = false;
    switch (item.getItemId()) {
      case R.id.stop:
        if (audioService != null) {
          final Intent stopIntent = new Intent(audioService.getStopAction(), null,
              this, audioService.getClass());
          startService(stopIntent);
        }
        handled = true;
        break;

      case R.id.refresh:
        // The scroll position is saved first so updateList can restore it when the expanded
        // playlist arrives.
        savePosition();
        expandPlaylist();
        AnalyticsHelper.trackEvent("Radio", "Refresh", "Radio3384");
        AnalyticsHelper.sendManagerEvent("Radio", "Refresh", null);
        handled = true;
        break;

      case R.id.share:
        final Intent shareIntent = createShareIntent();
        startActivity(shareIntent);
        handled = true;
        break;

      case R.id.shuffle_mode_on:
        setPlaylistMode(PlaylistMode.SHUFFLE, null);
        break;

      case R.id.shuffle_mode_off:
        setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
        break;

      case R.id.repeat_mode_off:
        if (playlist != null) {
          setRepeatMode(RepeatMode.OFF, null);
          handled = true;
        }
        break;
      case R.id.repeat_mode_single:
        if (playlist != null) {
          setRepeatMode(RepeatMode.ONE_TRACK, null);
          handled = true;
        }
        break;
      case R.id.repeat_mode_all:
        if (playlist != null) {
          setRepeatMode(RepeatMode.ALL_TRACKS, null);
          handled = true;
        }
        break;

      case R.id.goto_current_track:
        if (playlist != null) {
          final AudioService currentService = audioService;
          // The index stays -1 unless the service holds this playlist and is active; a found index
          // selects its row, and anything else shows a toast.
          final int index = isPlayingThisPlaylist() && currentService.isActive()
              ? playlist.indexOf(currentService.getCurrentItem()) : -1;
          if (index != -1) {
            getListView().setSelection(index - listOffset);
            handled = true;
            break;
          }
        }
        // Shown when nothing of this playlist is playing.
        Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
        handled = true;
        break;
    }

    return handled || ActionBarHelper.handleMenuItem(this, item)
        || super.onOptionsItemSelected(item);
  }

  /**
   * The list position is saved on every pause so updateList can restore it.
   */
  @Override
  protected void onPause() {
    LifecycleHelper.onPause(this);

    super.onPause();
    savePosition();
    retainingConfig = false;
  }

  /**
   * Dialog 2 is filled from the trackInfo fields, dialog 3 starts the fetch for pendingTrackInfo,
   * and dialog 0 is handed to DialogFactory.
   */
  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    super.onPrepareDialog(id, dialog);

    if (id == 2) { // Track info.
      // Each section below follows one rule: heading, line and text show when the value is
      // non-empty and are hidden otherwise; the title instead falls back to track_has_no_title.
      if (showingTrackInfo && trackInfoView != null) {

        final TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);
        if (titleView != null) {
          if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
            titleView.setText(trackInfoTitle);
          } else {
            titleView.setText(getString(R.string.track_has_no_title));
          }
        }

        final View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
        final View artistLine = trackInfoView.findViewById(R.id.artist_line);
        final TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
        if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
          if (artistHeading != null) artistHeading.setVisibility(View.VISIBLE);
          if (artistLine != null) artistLine.setVisibility(View.VISIBLE);
          if (artistText != null) {
            artistText.setText(trackInfoArtist);
            artistText.setVisibility(View.VISIBLE);
          }
        } else {
          if (artistHeading != null) artistHeading.setVisibility(View.GONE);
          if (artistLine != null) artistLine.setVisibility(View.GONE);
          if (artistText != null) artistText.setVisibility(View.GONE);
        }

        final View albumHeading = trackInfoView.findViewById(R.id.album_heading);
        final View albumLine = trackInfoView.findViewById(R.id.album_line);
        final TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
        if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
          if (albumHeading != null) albumHeading.setVisibility(View.VISIBLE);
          if (albumLine != null) albumLine.setVisibility(View.VISIBLE);
          if (albumText != null) {
            albumText.setText(trackInfoAlbum);
            albumText.setVisibility(View.VISIBLE);
          }
        } else {
          if (albumHeading != null) albumHeading.setVisibility(View.GONE);
          if (albumLine != null) albumLine.setVisibility(View.GONE);
          if (albumText != null) albumText.setVisibility(View.GONE);
        }

        final View yearHeading = trackInfoView.findViewById(R.id.year_heading);
        final View yearLine = trackInfoView.findViewById(R.id.year_line);
        final TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
        if (trackInfoYear != null && trackInfoYear.length() > 0) {
          if (yearHeading != null) yearHeading.setVisibility(View.VISIBLE);
          if (yearLine != null) yearLine.setVisibility(View.VISIBLE);
          if (yearText != null) {
            yearText.setText(trackInfoYear);
            yearText.setVisibility(View.VISIBLE);
          }
        } else {
          if (yearHeading != null) yearHeading.setVisibility(View.GONE);
          if (yearLine != null) yearLine.setVisibility(View.GONE);
          if (yearText != null) yearText.setVisibility(View.GONE);
        }

        final View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
        final View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
        final TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
        if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
          if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.VISIBLE);
          if (shoutcastLine != null) shoutcastLine.setVisibility(View.VISIBLE);
          if (shoutcastText != null) {
            shoutcastText.setText(trackInfoShoutcast);
            shoutcastText.setVisibility(View.VISIBLE);
          }
        } else {
          if (shoutcastHeading != null) shoutcastHeading.setVisibility(View.GONE);
          if (shoutcastLine != null) shoutcastLine.setVisibility(View.GONE);
          if (shoutcastText != null) shoutcastText.setVisibility(View.GONE);
        }

        final View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
        final View descriptionLine = trackInfoView.findViewById(R.id.description_line);
        final TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
        if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
          if (descriptionHeading != null) descriptionHeading.setVisibility(View.VISIBLE);
          if (descriptionLine != null) descriptionLine.setVisibility(View.VISIBLE);
          if (descriptionText != null) {
            descriptionText.setText(trackInfoDescription);
            descriptionText.setVisibility(View.VISIBLE);
            final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
              // The saved scroll position is applied through a post so it lands after the new text
              // is laid out.
              final Runnable runnable = new ScrollRestoreRunnable(this, scrollView);
              scrollView.post(runnable);
            }
          }
        } else {
          if (descriptionHeading != null) descriptionHeading.setVisibility(View.GONE);
          if (descriptionLine != null) descriptionLine.setVisibility(View.GONE);
          if (descriptionText != null) descriptionText.setVisibility(View.GONE);
        }
      }

    } else if (id == 3) { // Waiting for Track Info: start the task that fetches it.
      // trackInfoLiveItem is set or cleared here, so the live refresh timer runs only for a live
      // item.
      final AudioItem audioItem = pendingTrackInfo;
      if (audioItem != null) {
        final AudioItemType itemType = audioItem.getType();
        final boolean isLive = itemType.isLive();
        trackInfoLiveItem = isLive ? audioItem : null;
        // Live items get StreamMetadataTask on the uri with TRACK_INFO_TIMEOUT_MS; other items use
        // AudioMetadataTask on an asset file descriptor or MetadataTask on the uri.
        if (isLive) {
          pendingTrackInfo = audioItem;
          final TrackInfoCallback trackInfoListener = new TrackInfoCallback(
              this, audioItem);
          final StreamMetadataTask task = new StreamMetadataTask(trackInfoListener,
              TRACK_INFO_TIMEOUT_MS);
          trackInfoTask = task;
          task.execute(audioItem.getUri());
        } else {
          pendingTrackInfo = audioItem;
          final TrackInfoMetadataListener trackInfoListener
              = new TrackInfoMetadataListener(this, audioItem);
          if (audioItem.isAsset()) {
            final AudioMetadataTask task = new AudioMetadataTask(
                trackInfoListener);
            trackInfoTask = task;
            try {
              // With folder "radio" and uri "a.mp3" the asset opened is "radio/a.mp3"; a null or
              // empty folder leaves the uri as is.
              String assetFileName = audioItem.getUri();
              // Asset paths are relative to the playlist folder when one is set; a restored fetch
              // can come before the saved playlist has loaded.
              final String folder = playlist != null ? playlist.getFolder() : null;
              if (folder != null && !"".equals(folder)) {
                assetFileName = folder + "/" + assetFileName;
              }
              final AssetFileDescriptor afd = getAssets().openFd(assetFileName);
              task.execute(afd);
            } catch (IOException e) {
              e.printStackTrace();
              trackInfoTask = null;
              pendingTrackInfo = null;
              if (handler != null) {
                final Runnable runnable = new TrackInfoFallbackRunnable(this, audioItem);
                handler.post(runnable);
              }
            }
          } else {
            final MetadataTask task = new MetadataTask(
                trackInfoListener);
            trackInfoTask = task;
            task.execute(audioItem.getUri());
          }
        }
      } else { // null AudioItem should never happen.
        // A null item posts a toast runnable and reports an analytics event instead of fetching.
        if (handler != null) {
          final Runnable runnable = new TrackInfoToastRunnable(this);
          handler.post(runnable);
        }
        AnalyticsHelper.sendManagerEvent("Radio", "Show Track Info",
            "Error (AudioItem null)");
      }

    } else if (id == 0) {
      DialogFactory.prepare(dialog);
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * With a saved playlist, the manager's last status picks the reload: EXPANDED expands again,
   * SAVED loads with a 24 hour maximum age, and other statuses do nothing.
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    if (playlistExpandable) {
      LifecycleHelper.onRestart();
      final LoadError status = Radio3384_PlaylistManager.readStatus(this);
      if (status == LoadError.EXPANDED) {
        expandPlaylist();
      } else if (status == LoadError.SAVED) {
        loadPlaylist(86400000L); // 24 hours
      }
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    listState = savedInstanceState.getParcelable("listState");
  }

  /**
   * The list state from onRestoreInstanceState is applied once; cache statuses are refreshed on
   * every resume.
   */
  @Override
  protected void onResume() {
    super.onResume();

    if (listState != null) {
      getListView().onRestoreInstanceState(listState);
      listState = null;
    }

    updateCacheStatus();

    LifecycleHelper.onResume(this);
  }

  /**
   * Runs CacheStatusTask to bring the list's cache statuses in step with the player; a run still
   * going is cancelled, so the latest state wins.
   */
  void updateCacheStatus() {
    if (backgroundTask != null) backgroundTask.cancel(true);
    backgroundTask = new CacheStatusTask();
    // The task reaches the activity through its radio field, set before execute.
    backgroundTask.radio = this;
    backgroundTask.execute();
  }

  @Override
  public Object onRetainNonConfigurationInstance() {
    // Marks a configuration change in progress; onPause clears it.
    retainingConfig = true;
    return super.onRetainNonConfigurationInstance();
  }

  /**
   * Writes the keys that onCreate and onRestoreInstanceState read back. The dialog scroll position
   * is stored only while dialog 2 shows; otherwise onCreate reads it as 0.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    listState = getListView().onSaveInstanceState();
    outState.putParcelable("listState", listState);
    if (pendingTrackInfo != null) {
      outState.putParcelable("GettingTrackInfo", pendingTrackInfo);
    }
    outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
    if (showingTrackInfo && trackInfoView != null) {
      final View scrollView = trackInfoView.findViewById(R.id.scrollview);
      if (scrollView != null) {
        trackInfoScrollY = scrollView.getScrollY();
        outState.putInt("TrackInfoScrollY", trackInfoScrollY);
      }
    }
    outState.putString("TrackInfoTitle", trackInfoTitle);
    outState.putString("TrackInfoAlbum", trackInfoAlbum);
    outState.putString("TrackInfoArtist", trackInfoArtist);
    outState.putString("TrackInfoYear", trackInfoYear);
    outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
    outState.putString("TrackInfoDescription", trackInfoDescription);
    outState.putBoolean("StartProgressWhenActionReady", progressPending);
    outState.putBoolean("NeedRefreshAction", needRefreshAction);
    outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
    outState.putString("StatusText", statusText);
  }

  /**
   * Binding and registration are guarded so repeated starts neither bind twice nor register a
   * receiver twice; onStop undoes each step and nulls the receivers so the next start registers
   * them again.
   */
  @Override
  protected void onStart() {
    super.onStart();
    LifecycleHelper.onStart(this);
    ActionBarHelper.refreshActionBar(getSupportActionBar(), themeId);

    playerType = PodcastPreferences.getPlayerType(this);

    // bindPending marks a bind already issued, so a start before it connects does not bind again.
    if (!serviceConnected && !bindPending) {
      bindPending = true;
      // The bind intent carries the START action and the same PLAYER_TYPE extra the play button
      // sends.
      final Intent playIntent = new Intent("com.mivorio.dev130378.app146527.audio.action.START",
          null, Radio3384.this, AudioService.class);
      playIntent.putExtra("com.mivorio.dev130378.app146527.extra.PLAYER_TYPE", 3);
      bindService(playIntent, audioConnection, Context.BIND_AUTO_CREATE);
    }

    // The cache service is bound alongside the player; its connection loads the radio's cache.
    if (!cacheServiceConnected) {
      bindService(new Intent(this, AudioCacheService.class), cacheConnection,
          Context.BIND_AUTO_CREATE);
    }

    final IntentFilter audioFilter;
    if (audioReceiver == null) {
      audioFilter = new IntentFilter("com.mivorio.dev130378.app146527"
          + ".broadcast.STATE_CHANGED");
      audioFilter.addAction("com.mivorio.dev130378.app146527"
          + ".broadcast.NOW_PLAYING_TEXT_CHANGED");
      audioFilter.addAction("com.mivorio.dev130378.app146527"
          + ".broadcast.POSITION_CHANGED");
      audioFilter.addAction("com.mivorio.dev130378.app146527"
          + ".broadcast.TRACK_CHANGED");
      audioFilter.addAction("com.mivorio.dev130378.app146527"
          + ".broadcast.ERROR");
      // An intent matches only if each of its categories is in the filter, so broadcasts with no
      // category or with CATEGORY_DEFAULT get through.
      audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
      audioReceiver = new AudioServiceReceiver(this);
      if (audioReceiver != null) registerReceiver(audioReceiver, audioFilter);
    }

    final IntentFilter ringtoneFilter;
    if (ringtoneReceiver == null) {
      ringtoneFilter = new IntentFilter(
          "com.mivorio.dev130378.app146527.SetRingtoneService.RINGTONE_SET");
      ringtoneFilter.addAction("com.mivorio.dev130378.app146527.SetRingtoneService.ERROR");
      ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
      ringtoneReceiver = new SetRingtoneReceiver(this);
      if (ringtoneReceiver != null) {
        registerReceiver(ringtoneReceiver, ringtoneFilter);
      }
    }
    
    final IntentFilter playlistFilter;
    if (playlistReceiver == null) {
      playlistFilter = new IntentFilter(
          "com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.broadcast.PLAYLIST_LOADED");
      playlistFilter.addAction(
          "com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      playlistFilter.addAction(
          "com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.broadcast.PLAYLIST_SAVED");
      playlistFilter.addAction(
          "com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
      playlistFilter.addAction(
          "com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.broadcast.ERROR");
      playlistFilter.addCategory(Intent.CATEGORY_DEFAULT);
      playlistReceiver = new PlaylistManagerReceiver(this);
      if (playlistReceiver != null) registerReceiver(playlistReceiver, playlistFilter);
    }

    // Brings title, time and buttons up to date when the service is already bound.
    updateNowPlaying();
    // onStop stopped the refresh of a live station's info dialog that still shows.
    if (showingTrackInfo && trackInfoLiveItem != null) startTrackInfoTimer();

    AnalyticsHelper.trackActivityStart(this, "Radio");
  }

  /**
   * Teardown order: save the playlist unless the manager is already saving or expanding, cancel
   * the loader, stop any live info refresh, unbind both services, cancel the cache status task,
   * unregister the receivers, then drop cached views and the spinner.
   */
  @Override
  protected void onStop() {
    super.onStop();

    if (playlistExpandable && !Radio3384_PlaylistManager.isSavingOrExpanding(this)) {
      savePlaylist();
    }

    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }

    stopTrackInfoRefresh(this);

    // Unbinds a connected service and a bind that is still pending alike.
    if (serviceConnected || bindPending) {
      unbindService(audioConnection);
      serviceConnected = false;
      bindPending = false;
    }

    if (backgroundTask != null) {
      backgroundTask.cancel(true);
      backgroundTask = null;
    }

    // onStart bound the cache service, so it is connected or still pending.
    unbindService(cacheConnection);
    cacheServiceConnected = false;
    cacheService = null;

    if (audioReceiver != null) {
      unregisterReceiver(audioReceiver);
      audioReceiver = null;
    }

    if (ringtoneReceiver != null) {
      unregisterReceiver(ringtoneReceiver);
      ringtoneReceiver = null;
    }
    
    if (playlistReceiver != null) {
      unregisterReceiver(playlistReceiver);
      playlistReceiver = null;
    }
    
    // Cached views are dropped so setTrackTitle and resetSeekBar look them up again; dropping
    // trackTitleView also lets updateNowPlaying set the title on the next start.
    trackTitleView = null;
    seekBar = null;

    hideProgress();

    LifecycleHelper.onStop(this);

    AnalyticsHelper.trackActivityStop(this);
  }

  @Override
  protected void onUserLeaveHint() {
    final AudioService audioService = this.audioService;
  }

  /**
   * A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE means none.
   */
  private boolean hasTelephony() {
    final TelephonyManager tm
        = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
  }

  /**
   * The message prefers the service's track: listening_to with its now-playing text unless that is
   * empty or no_track, plus the item uri when showUri allows. Without a track it describes the
   * playlist's current item, and if still empty it names the screen's title.
   */
  private Intent createShareIntent() {
    String shareMessage = "";
    if (audioService != null && audioService.hasTrack()) {
      final String nowPlayingText = audioService.getNowPlayingText();
      if (nowPlayingText != null && nowPlayingText.length() > 0
          && !nowPlayingText.equals(getString(R.string.no_track))) {
        shareMessage = getString(R.string.listening_to, nowPlayingText);
      }
      final AudioItem audioItem = audioService.getCurrentItem();
      if (audioItem != null && audioItem.showUri()) {
        if (shareMessage.length() > 0) shareMessage += " ";
        shareMessage += audioItem.getUri();
      }
    } else if (playlist != null && playlist.getCurrentIndex() != -1) {
      shareMessage = describeTrack(playlist.getCurrentItem());
    }
    if (shareMessage.length() == 0) {
      shareMessage = getString(R.string.listening_to, ActionBarHelper.getTitle(this, themeId));
    }
    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
    return shareIntent;
  }

  /**
   * The mode goes to the screen playlist, to the service's playlist, which can be a different
   * object, and to shared preferences, where commit writes before returning. Menu calls pass null
   * text and so show no toast.
   */
  private void setPlaylistMode(PlaylistMode playlistMode, String toastText) {
    if (playlist != null) playlist.setPlaylistMode(playlistMode);
    final Playlist actualPlaylist = audioService != null
        ? audioService.getPlaylist() : null;
    if (actualPlaylist != null) {
      actualPlaylist.setPlaylistMode(playlistMode);
    }
    final SharedPreferences sharedPref = getSharedPreferences(
        "com.mivorio.dev130378.app146527.AudioActivity", MODE_PRIVATE);
    if (sharedPref != null) {
      final SharedPreferences.Editor editor = sharedPref.edit();
      if (editor != null) {
        editor.putString("PLAYLIST_MODE", playlistMode.name());
        editor.commit();
      }
    }

    if (toastText != null && toastText.length() > 0) {
      showToast(toastText);
    }
  }

  /**
   * Repeat mode is set on the service itself rather than on its playlist, then on the screen
   * playlist, and persisted under REPEAT_MODE.
   */
  private void setRepeatMode(RepeatMode repeatMode, String toastText) {
    if (audioService != null) audioService.setRepeatMode(repeatMode);
    if (playlist != null) playlist.setRepeatMode(repeatMode);
    final SharedPreferences sharedPref = getSharedPreferences(
        "com.mivorio.dev130378.app146527.AudioActivity", MODE_PRIVATE);
    if (sharedPref != null) {
      final SharedPreferences.Editor editor = sharedPref.edit();
      if (editor != null) {
        editor.putString("REPEAT_MODE", repeatMode.name());
        editor.commit();
      }
    }

    if (toastText != null && toastText.length() > 0) {
      showToast(toastText);
    }
  }

  private void showToast(String text) {
    if (text != null && text.length() > 0) {
      if (toast == null)
      toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
      if (toast != null) {
        toast.setText(text);
        toast.show();
      }
    }
  }

  /**
   * Pause shows and play hides only when isPlaying is true and the service holds this playlist; a
   * playing service on another playlist still shows play here.
   */
  void updatePlayPauseButtons(boolean isPlaying) {
    final boolean hideButtons = isPlaying && isPlayingThisPlaylist();
    if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
    if (playButton != null) {
      if (hideButtons) playButton.setVisibility(View.GONE);
      else playButton.setVisibility(View.VISIBLE);
    }
    if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
    if (pauseButton != null) {
      if (hideButtons) pauseButton.setVisibility(View.VISIBLE);
      else pauseButton.setVisibility(View.GONE);
    }
  }

  /**
   * True whenever the service's playlist has the same source as the screen's, whether or not it is
   * playing.
   */
  final boolean isPlayingThisPlaylist() {
    return audioService != null && playlist != null
        && playlist.isSameSource(audioService.getPlaylist());
  }

  /**
   * True only with a bound cache service, a non-empty uri and an existing file at the service's
   * path for that uri.
   */
  boolean isCachedLocally(String uri) {
    return cacheService != null && uri != null && uri.length() > 0
        && new File(cacheService.getPath(uri)).exists();
  }

  /**
   * Moves the playlist cursor, then asks the service to play the index. The item comes from the
   * list adapter at the same index, and nothing is sent when it is null or no service is bound. If
   * the service is not connected yet, the play intent is also used to bind; otherwise the display
   * is refreshed at once.
   */
  void playTrack(int index) {
    if (playlist != null) playlist.setCurrentIndex(index);

    final AudioItem audioItem = (AudioItem) getListAdapter().getItem(index);
    if (audioItem != null && audioService != null) {
      audioService.setPlaylist(playlist);
      audioService.resetPlayback();
      audioService.setAutoPlay(false);

      final Intent playIntent = new Intent(audioService.getPlayAction(), null,
          this, audioService.getClass());
      playIntent.putExtra("com.mivorio.dev130378.app146527.extra.TRACK_INDEX", index);
      startService(playIntent);

      // Clearing the cached title view makes updateNowPlaying take the service's title.
      trackTitleView = null;

      if (!serviceConnected) {
        bindPending = true;
        bindService(playIntent, audioConnection, Context.BIND_AUTO_CREATE);
      } else {
        updateNowPlaying();
      }
    }
  }

  // Carries the service's current track and state over to a newly loaded playlist.
  static void syncPlaylist(Radio3384 activity, Playlist newPlaylist) {
    // When the service's playlist is another object of the same source, its position carries over:
    // the service index is kept if it still points at the service's current item, else the new
    // playlist is searched by item and then by uri. Index 3 whose item no longer matches, with the
    // current item at 5 in the new playlist, gives 5. A different source returns early and leaves
    // the service alone; otherwise the new playlist takes the playback state and goes to the
    // service.
    if (activity.audioService != null && newPlaylist != null) {
      final Playlist servicePlaylist = activity.audioService.getPlaylist();
      if (servicePlaylist != null) {
        Playlist.verifyState();
        if (!servicePlaylist.isSameObject(activity.playlist)) {
          if (!servicePlaylist.isSameSource(newPlaylist)) {
            return;
          }
          int index = servicePlaylist.getCurrentIndex();
          if (index == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(index),
              activity.audioService.getCurrentItem())) {
            final AudioItem currentItem = activity.audioService.getCurrentItem();
            if (currentItem != null) {
              index = newPlaylist.indexOf(currentItem);
              if (index == -1) {
                index = newPlaylist.indexOfUri(currentItem.getUri());
              }
            } else {
              index = -1;
            }
          }
          // An index of -1 or out of range leaves the new playlist's own cursor.
          if (newPlaylist.isValidIndex(index)) {
            newPlaylist.setCurrentIndex(index);
          }
        }
        newPlaylist.setState(activity.audioService.getPlaybackState());
      }
      activity.audioService.setPlaylist(newPlaylist);
      activity.audioService.resetPlayback();
    }
  }

  /**
   * The first tick runs after intervalMs; the running flag keeps a second call from posting it
   * twice.
   */
  static void startProgressUpdates(Radio3384 activity) {
    if (activity.progressUpdater != null && !activity.progressUpdater.running) {
      activity.progressUpdater.handler.postDelayed(activity.progressUpdater.tick,
          activity.progressUpdater.intervalMs);
      activity.progressUpdater.running = true;
    }
  }

  /**
   * Acts only once timeCurrentView is known; it then removes pending ticks and leaves the time
   * text visible.
   */
  static void stopProgressUpdates(Radio3384 activity) {
    if (activity.progressUpdater != null && activity.timeCurrentView != null) {
      activity.progressUpdater.handler.removeCallbacks(activity.progressUpdater.tick);
      activity.progressUpdater.running = false;
      activity.timeCurrentView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Looks the seek bar up again because onStop drops it; the time text resets either way.
   */
  static void resetSeekBar(Radio3384 activity) {
    if (activity.seekBar == null) {
      activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
    }

    if (activity.seekBar != null) {
      activity.seekBar.setProgress(0);
    }

    activity.setTimeText("0:00");
  }

  void setTimeText(String text) {
    if (timeCurrentView == null) timeCurrentView = (TextView) findViewById(R.id.time_current);
    if (timeCurrentView != null) timeCurrentView.setText(text);
  }
  
  /**
   * Asks the manager to load Radio3384_playlist.json within the given maximum age; the outcome
   * arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
   */
  private void loadPlaylist(long maxPlaylistAgeMilliseconds) {
    final Intent loadIntent = new Intent(
        "com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.action.LOAD", null, this,
        Radio3384_PlaylistManager.class);
    loadIntent.putExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.FILENAME",
        "Radio3384_playlist.json");
    loadIntent.putExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.MAX_AGE_MILLISECS",
        maxPlaylistAgeMilliseconds);

    startService(loadIntent);
  }

  /**
   * The manager takes the playlist from its static current playlist, so that is set before the
   * SAVE intent starts.
   */
  final void savePlaylist() {
    final Intent saveIntent = new Intent(
        "com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.action.SAVE", null,
        this, Radio3384_PlaylistManager.class);
    saveIntent.putExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.FILENAME",
        "Radio3384_playlist.json");
    Radio3384_PlaylistManager.setCurrentPlaylist(playlist);
    startService(saveIntent);
  }

  /**
   * A fresh PlaylistExpander playlist goes into the manager's static slot, and the EXPAND intent
   * names the track resource arrays and asks for a save afterwards. The spinner stays until
   * PLAYLIST_EXPANDED or an ERROR_EXPANDING status; if no playlist is built, a toast shows and the
   * current one is shown again.
   */
  final void expandPlaylist() {
    final Intent expandIntent = new Intent(
        "com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.action.EXPAND", null,
        this.getApplicationContext(), Radio3384_PlaylistManager.class);

    final Playlist expandedPlaylist = new PlaylistExpander(this)
        .setKey("Radio3384/radio_playlist_146527_130378_3384")
        .setMode(ExpandMode.AUTOMATIC)
        .setPlaylistMode(getPlaylistMode())
        .setRepeatMode(RepeatMode.OFF)
        .setOwner(getClass().getName())
        .build();

    if (expandedPlaylist != null) {
      Radio3384_PlaylistManager.setCurrentPlaylist(expandedPlaylist);
      expandIntent.putExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.FILES_RES_ID",
          R.array.Radio3384_track_files);
      expandIntent.putExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.TITLES_RES_ID",
          R.array.Radio3384_track_titles);
      expandIntent.putExtra(
          "com.mivorio.dev130378.app146527.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
          R.array.Radio3384_track_descriptions);
      expandIntent.putExtra(
          "com.mivorio.dev130378.app146527.PlaylistManager.extra.TRACK_TYPES_RES_ID",
          R.array.Radio3384_track_types);
      expandIntent.putExtra("com.mivorio.dev130378.app146527.PlaylistManager.extra.FILENAME",
          "Radio3384_playlist.json");
      expandIntent.putExtra(
          "com.mivorio.dev130378.app146527.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
      startService(expandIntent);
      showProgress();
    } else {
      Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG)
          .show();
      updateList(getListView());
    }
  }

  /**
   * Without a refresh item yet, the spinner is deferred through progressPending.
   */
  private void showProgress() {
    if (refreshItem != null) {
      refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
      progressPending = false;
    } else {
      progressPending = true;
    }
  }

  final void hideProgress() {
    if (refreshItem != null) refreshItem.setActionView(null);
    progressPending = false;
  }

  /**
   * statusText updates even when no title view exists, so the text still reaches the saved state.
   */
  void setTrackTitle(String title) {
    statusText = title;
    if (trackTitleView == null) trackTitleView = (TextView) findViewById(R.id.track_title);
    if (trackTitleView != null) trackTitleView.setText(title);
  }

  /**
   * Refreshes only while the service holds this playlist. With a track, the time shows the service
   * position, or 0:00 for -1, and progressRunnable is posted a second out while playing; without
   * one it shows 0:00. The buttons follow the service's isPlaying.
   */
  final void updateNowPlaying() {
    if (audioService != null && isPlayingThisPlaylist()) {
      if (audioService.hasTrack()) {
        if (trackTitleView == null) {
          setTrackTitle(audioService.getNowPlayingText());
        }
        final int pos = audioService.getPosition();
        if (pos != -1) {
          setTimeText(TimeFormatter.format(pos));
        } else {
          setTimeText("0:00");
        }
        if (audioService.isPlaying() && timeCurrentView != null) {
          timeCurrentView.postDelayed(progressRunnable, 1000);
        }
      } else {
        setTimeText("0:00");
      }
      updatePlayPauseButtons(audioService.isPlaying());
    }
  }

  /**
   * The adapter is created once and later repointed at the new playlist, then the scroll saved by
   * savePosition is restored. A pending initial sync starts track 0 when the service is preparing,
   * or active on a different source.
   */
  void updateList(ListView lv) {
    if (lv != null) {
      if (getListAdapter() == null) {
        setListAdapter(new PlaylistAdapter(this, playlist));
      } else {
        final PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
        if (adapter != null) adapter.setPlaylist(playlist);
      }

      final SharedPreferences sp = getPreferences(MODE_PRIVATE);
      if (sp != null) {
        final int index = sp.getInt("listIndex", 0);
        final int offsetY = sp.getInt("listTop", 0);
        getListView().setSelectionFromTop(index, offsetY);
      }

      if (needsInitialSync && playlist != null && audioService != null) {
        final boolean sameSource
            = playlist.isSameSource(audioService.getPlaylist());
        if (audioService.isPreparing() || (audioService.isActive() && !sameSource)) {
          // Some other playlist is playing.  Switch to managed playlist.
          playTrack(0);
        }
        needsInitialSync = false;
      }
    }
  }

  /**
   * Checks run in order: external storage mounted, playlist present, valid index, not a live item,
   * and telephony for a ringtone. Passing all starts SetRingtoneService with the item, playlist
   * folder and type; its result comes back to SetRingtoneReceiver.
   */
  private void setAsRingtone(int position, int type) {
    final String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) {
      if (playlist != null) {
        final AudioItem audioItem = playlist.isValidIndex(position)
            ? playlist.getItem(position) : null;
        if (audioItem != null) {
          if (audioItem.getType().isLive()) {
            Toast.makeText(this,
                getString(R.string.unable_to_set_live_stream,
                    ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
          } else {
            if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
              Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                  Toast.LENGTH_LONG).show();
            } else {
              final Intent setIntent = new Intent(this, SetRingtoneService.class);
              setIntent.putExtra("com.mivorio.dev130378.app146527.SetRingtoneService.AUDIO_ITEM",
                  audioItem);
              setIntent.putExtra("com.mivorio.dev130378.app146527.SetRingtoneService.AUDIO_FOLDER",
                  playlist.getFolder());
              setIntent.putExtra("com.mivorio.dev130378.app146527.SetRingtoneService.RINGTONE_TYPE",
                  type);
              startService(setIntent);
            }
          }
        } else {
          Toast.makeText(this, R.string.error_could_not_get_selected_item,
              Toast.LENGTH_LONG).show();
        }
      } else {
        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
      }
    } else {
      Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage,
          ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Builds the title, then a parenthesised list of whichever of artist, album and year are
   * non-empty, then the uri when showUri allows, and wraps it all in listening_to. Title "Song",
   * artist "A" and year "1999" give "Song (A, 1999)". Without a title only the uri is used, and a
   * null item wraps an empty string.
   */
  private String describeTrack(AudioItem audioItem) {
    String message = "";
    if (audioItem != null) {
      final String title = audioItem.getTitle();
      if (title != null && title.length() > 0) {
        message = title;
        final String artist = audioItem.getArtist();
        final String album = audioItem.getAlbum();
        final String year = audioItem.getYear();
        final boolean hasArtist = artist != null && artist.length() > 0;
        final boolean hasAlbum = album != null && album.length() > 0;
        final boolean hasYear = year != null && year.length() > 0;
        if (hasArtist || hasAlbum || hasYear) {
          message += " (";
          if (hasArtist) { // Artist, album, year
            message += artist;
            if (hasAlbum) message += ", " + album;
            if (hasYear) message += ", " + year;
          } else if (hasAlbum) { // Album, year
            message += album;
            if (hasYear) message += ", " + year;
          } else if (hasYear) { // Year
            message += year;
          }
          message += ")";
        }
        if (audioItem.showUri()) {
          if (message.length() > 0) message += " ";
          message += audioItem.getUri();
        }
      } else {
        final String uri = audioItem.getUri();
        if (uri != null && uri.length() > 0) {
          message = audioItem.getUri();
        }
      }
    }

    message = getString(R.string.listening_to, message);
    return message;
  }

  /**
   * Only the three RingtoneManager types have names; any other type throws
   * IllegalArgumentException.
   */
  private String ringtoneTypeName(int type) {
    String typeName;
    switch (type) {
      case RingtoneManager.TYPE_RINGTONE:
        typeName = getString(R.string.ringtone);
        break;
      case RingtoneManager.TYPE_NOTIFICATION:
        typeName = getString(R.string.notification_sound);
        break;
      case RingtoneManager.TYPE_ALARM:
        typeName = getString(R.string.alarm_sound);
        break;
      default:
        throw new IllegalArgumentException("Invalid type: " + type);
    }
    return typeName;
  }

  /**
   * Stores the first visible row and its top offset, which updateList reapplies, plus the
   * playlist's state name and current index; with no first child the offset is 0.
   */
  private void savePosition() {
    final int index = getListView().getFirstVisiblePosition();
    final View v = getListView().getChildAt(0);
    final int top = v == null ? 0 : v.getTop();
    final SharedPreferences sp = getPreferences(MODE_PRIVATE);
    if (sp != null) {
      final SharedPreferences.Editor editor = sp.edit();
      if (editor != null) {
        editor.putInt("listIndex", index);
        editor.putInt("listTop", top);
        if (playlist != null) {
          editor.putString("playerState", playlist.getState().name());
          editor.putInt("currentTrack", playlist.getCurrentIndex());
        }
        editor.commit();
      }
    }
  }

  /** The track info fetch is over: forgets its task and item. */
  static void clearTrackInfoTask(Radio3384 activity) {
    activity.trackInfoTask = null;
    activity.pendingTrackInfo = null;
  }

  /** Before new track info shows (or none will): drops a pending refresh, scrolls back to the top. */
  static void prepareTrackInfoDialog(Radio3384 activity) {
    if (activity.trackInfoRefresh != null) {
      activity.handler.removeCallbacks(activity.trackInfoRefresh);
      activity.trackInfoRefresh = null;
    }
    activity.trackInfoScrollY = 0;
  }

  /**
   * Closing the info dialog or stopping the screen: drops a pending refresh and cancels one in
   * flight, so none shows the dialog again.
   */
  static void stopTrackInfoRefresh(Radio3384 activity) {
    prepareTrackInfoDialog(activity);
    // The running fetch is cancelled only while showingTrackInfo is set; otherwise it keeps going.
    if (activity.showingTrackInfo && activity.trackInfoTask != null) {
      activity.trackInfoTask.cancel(true);
      clearTrackInfoTask(activity);
    }
  }

  /** Fetches the live item's info again after TRACK_INFO_REFRESH_MS, replacing a pending refresh. */
  void startTrackInfoTimer() {
    // Removing the old runnable first keeps at most one refresh queued.
    if (trackInfoRefresh != null) handler.removeCallbacks(trackInfoRefresh);
    trackInfoRefresh = new TrackInfoRefreshRunnable(this, trackInfoLiveItem);
    handler.postDelayed(trackInfoRefresh, TRACK_INFO_REFRESH_MS);
  }

  /** True when the service is playing uri from this screen's playlist. */
  static boolean isTrackPlaying(Radio3384 activity, String uri) {
    final AudioService service = activity.audioService;
    // A missing service, a null uri, another playlist or a service that is not playing gives false
    // before any uris are compared.
    if (service == null || uri == null || !activity.isPlayingThisPlaylist() || !service.isPlaying()) {
      return false;
    }
    final AudioItem current = service.getCurrentItem();
    return current != null && uri.equals(current.getUri());
  }

  /**
   * Falls back from the screen playlist's mode to the service's default mode, then to SEQUENTIAL
   * when neither exists.
   */
  final PlaylistMode getPlaylistMode() {
    PlaylistMode playlistMode = null;
    if (playlistMode == null) {
      if (playlist != null) playlistMode = playlist.getPlaylistMode();
      else if (audioService != null) playlistMode = audioService.getDefaultPlaylistMode();
      else playlistMode = PlaylistMode.SEQUENTIAL;
    }
    return playlistMode;
  }

}
