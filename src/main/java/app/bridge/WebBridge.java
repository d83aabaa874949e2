/*
 * Serves as the bridge between a WebView page and the app. Its @JavascriptInterface methods take
 * strings, numbers and booleans from the page. They bound or parse that input before passing it to
 * one of the callbacks given to the constructor, or to DefaultAppsManager for launcher work. JSON
 * text is turned into QueueTrack, AudibleTitle and AppleMusicPlaylist values, positions are
 * range-checked and long text is cut to a fixed length. Answers go back as strings: JSON text,
 * "{}" or "" when nothing is given, or status words such as "rejected", "saved" and "started". The
 * bridge holds only its final fields, so every call stands on its own and none needs another to
 * run first.
 */
package app.bridge;

import android.webkit.JavascriptInterface;

import app.home.status.StatusHelpers;
import app.launch.DefaultAppsManager;
import app.launch.InstalledApp;
import app.launch.NativeTile;
import app.launch.AppRole;
import app.launch.ShortcutAction;
import kotlin.jvm.functions.Function0;
import app.media.AppleMusicPlaylist;
import app.media.AudibleTitle;
import app.media.QueueTrack;
import norlelia.PreferenceStore;
import tasks.DeferredCall;
import app.web.SiteLoginValidator;
import app.web.SiteLoginRequest;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript interface for the web UI. Every call is ignored, rejected or answered with an
 * empty result unless {@code enabledCheck} allows it.
 */
public final class WebBridge {
    public final BridgeHandler siteLoginOpener;
    public final BridgeCommand personProvider;
    public final BridgeCommand launcherLayoutSyncer;
    public final BridgeHandler launcherPersonSetter;
    public final BridgeCommand pairingCompleter;
    public final BridgeCommand serverOriginProvider;
    public final BridgeBiHandler linkOpener;
    /**
     * Takes the wrapped calls built by openSiteLogin, openAppStore and launchApp. Its result is
     * cast to String and handed back to the page, so anything other than a String or null throws
     * ClassCastException.
     */
    public final BridgeHandler runner;
    /**
     * May be null. Every launcher method tests it before enabledCheck, so when it is null
     * enabledCheck is not invoked at all and the page gets "{}" or "rejected".
     */
    public final DefaultAppsManager defaultAppsManager;
    public final BridgeHandler composerWriteReporter;
    public final BridgeCommand mediaAccessSettingsOpener;
    public final BridgeCommand audibleStoreOpener;
    public final BridgeCommand audiblePauser;
    public final BridgeHandler audibleSeeker;
    public final BridgeHandler audibleController;
    public final BridgeBiHandler audiblePlayer;
    /**
     * Only target.audibleStatusJson is read, by getAudibleStatus. The command itself is never
     * invoked in this class.
     */
    public final BridgeCommand audibleState;
    public final BridgeAction appleMusicSetupOpener;
    public final BridgeAction appleMusicPauser;
    public final BridgeBiHandler appleMusicUpNextSetter;
    public final BridgeHandler appleMusicSeeker;
    public final BridgeHandler appleMusicController;
    public final BridgeBiHandler appleMusicPlayer;
    public final BridgeHandler appleMusicOfflineSetter;
    /**
     * Only target.nowPlayingJson is read, by getAppleMusicStatus. The action is never invoked
     * here.
     */
    public final BridgeAction appleMusicState;
    public final BridgeBiHandler episodeFinishedReporter;
    public final BridgeHandler mediaStateSetter;
    public final BridgeHandler offlineSettingsSetter;
    public final BridgeAction offlineStateProvider;
    public final BridgeAction podcastsChangeNotifier;
    public final BridgeAction alarmSyncer;
    public final BridgeAction reminderSyncer;
    public final BridgeAction notificationSettingsOpener;
    public final BridgeHandler reminderDisabler;
    public final BridgeHandler reminderEnabler;
    public final BridgeAction reminderStatusProvider;
    public final BridgeHandler readAloudSetter;
    public final BridgeAction speechStopper;
    public final BridgeHandler speaker;
    public final BridgeAction dictationEnder;
    public final BridgeAction dictationStarter;
    public final BridgeAction installPermissionOpener;
    /**
     * updateInstaller, updateStarter and updateStateProvider are plain Function0 values whose
     * results are cast to String. While the bridge is disabled they are skipped and the page
     * receives "{}".
     */
    public final Function0 updateInstaller;
    public final Function0 updateStarter;
    public final Function0 updateStateProvider;
    public final BridgeHandler webPageOpener;
    public final BridgeHandler releaseDownloader;
    public final BridgeCommand assistantSetupOpener;
    public final BridgeCommand systemHomeSettingsOpener;
    public final BridgeCommand homeSetupOpener;
    /**
     * Invoked afresh on each bridge call and never cached, so a change in its answer takes effect
     * on the very next call. Its result is cast to Boolean.
     */
    public final BridgeAction enabledCheck;
    public final BridgeAction statusProvider;

    /**
     * Stores each dependency exactly as passed, with no null checks. A null callback throws
     * NullPointerException only when a method that uses it is called with the bridge enabled.
     */
    public WebBridge(
        final BridgeAction statusProvider,
        final BridgeAction enabledCheck,
        final BridgeCommand homeSetupOpener,
        final BridgeCommand systemHomeSettingsOpener,
        final BridgeCommand assistantSetupOpener,
        final BridgeHandler releaseDownloader,
        final BridgeHandler webPageOpener,
        final Function0 updateStateProvider,
        final Function0 updateStarter,
        final Function0 updateInstaller,
        final BridgeAction installPermissionOpener,
        final BridgeAction dictationStarter,
        final BridgeAction dictationEnder,
        final BridgeHandler speaker,
        final BridgeAction speechStopper,
        final BridgeHandler readAloudSetter,
        final BridgeAction reminderStatusProvider,
        final BridgeHandler reminderEnabler,
        final BridgeHandler reminderDisabler,
        final BridgeAction notificationSettingsOpener,
        final BridgeAction reminderSyncer,
        final BridgeAction alarmSyncer,
        final BridgeAction podcastsChangeNotifier,
        final BridgeAction offlineStateProvider,
        final BridgeHandler offlineSettingsSetter,
        final BridgeHandler mediaStateSetter,
        final BridgeBiHandler episodeFinishedReporter,
        final BridgeAction appleMusicState,
        final BridgeHandler appleMusicOfflineSetter,
        final BridgeBiHandler appleMusicPlayer,
        final BridgeHandler appleMusicController,
        final BridgeHandler appleMusicSeeker,
        final BridgeBiHandler appleMusicUpNextSetter,
        final BridgeAction appleMusicPauser,
        final BridgeAction appleMusicSetupOpener,
        final BridgeCommand audibleState,
        final BridgeBiHandler audiblePlayer,
        final BridgeHandler audibleController,
        final BridgeHandler audibleSeeker,
        final BridgeCommand audiblePauser,
        final BridgeCommand audibleStoreOpener,
        final BridgeCommand mediaAccessSettingsOpener,
        final BridgeHandler composerWriteReporter,
        final DefaultAppsManager defaultAppsManager,
        final BridgeHandler runner,
        final BridgeBiHandler linkOpener,
        final BridgeCommand serverOriginProvider,
        final BridgeCommand pairingCompleter,
        final BridgeHandler launcherPersonSetter,
        final BridgeCommand launcherLayoutSyncer,
        final BridgeCommand personProvider,
        final BridgeHandler siteLoginOpener
    ) {
        this.statusProvider = statusProvider;
        this.enabledCheck = enabledCheck;
        this.homeSetupOpener = homeSetupOpener;
        this.systemHomeSettingsOpener = systemHomeSettingsOpener;
        this.assistantSetupOpener = assistantSetupOpener;
        this.releaseDownloader = releaseDownloader;
        this.webPageOpener = webPageOpener;
        this.updateStateProvider = updateStateProvider;
        this.updateStarter = updateStarter;
        this.updateInstaller = updateInstaller;
        this.installPermissionOpener = installPermissionOpener;
        this.dictationStarter = dictationStarter;
        this.dictationEnder = dictationEnder;
        this.speaker = speaker;
        this.speechStopper = speechStopper;
        this.readAloudSetter = readAloudSetter;
        this.reminderStatusProvider = reminderStatusProvider;
        this.reminderEnabler = reminderEnabler;
        this.reminderDisabler = reminderDisabler;
        this.notificationSettingsOpener = notificationSettingsOpener;
        this.reminderSyncer = reminderSyncer;
        this.alarmSyncer = alarmSyncer;
        this.podcastsChangeNotifier = podcastsChangeNotifier;
        this.offlineStateProvider = offlineStateProvider;
        this.offlineSettingsSetter = offlineSettingsSetter;
        this.mediaStateSetter = mediaStateSetter;
        this.episodeFinishedReporter = episodeFinishedReporter;
        this.appleMusicState = appleMusicState;
        this.appleMusicOfflineSetter = appleMusicOfflineSetter;
        this.appleMusicPlayer = appleMusicPlayer;
        this.appleMusicController = appleMusicController;
        this.appleMusicSeeker = appleMusicSeeker;
        this.appleMusicUpNextSetter = appleMusicUpNextSetter;
        this.appleMusicPauser = appleMusicPauser;
        this.appleMusicSetupOpener = appleMusicSetupOpener;
        this.audibleState = audibleState;
        this.audiblePlayer = audiblePlayer;
        this.audibleController = audibleController;
        this.audibleSeeker = audibleSeeker;
        this.audiblePauser = audiblePauser;
        this.audibleStoreOpener = audibleStoreOpener;
        this.mediaAccessSettingsOpener = mediaAccessSettingsOpener;
        this.composerWriteReporter = composerWriteReporter;
        this.defaultAppsManager = defaultAppsManager;
        this.runner = runner;
        this.linkOpener = linkOpener;
        this.serverOriginProvider = serverOriginProvider;
        this.pairingCompleter = pairingCompleter;
        this.launcherPersonSetter = launcherPersonSetter;
        this.launcherLayoutSyncer = launcherLayoutSyncer;
        this.personProvider = personProvider;
        this.siteLoginOpener = siteLoginOpener;
    }

    @JavascriptInterface
    public final String openSiteLogin(String site, String url, String title, String hosts) {
        SiteLoginRequest loginRequest;
        if (!((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            return "rejected";
        }
        if (hosts != null) {
            // The whole hosts string must match HOST_LIST before any items are pulled out. A
            // null or nonmatching value, or a null result from SiteLoginValidator.create, answers
            // "rejected" without reaching the runner.
            if (SiteLoginValidator.HOST_LIST.matches(hosts)) {
                // Every HOST_NAME match is kept, in the order found and with duplicates, as one
                // list item. The validator therefore receives the host names already split.
                List<String> items = SequencesKt.toList(
                        SequencesKt.map(SiteLoginValidator.HOST_NAME.findAll(hosts, 0), MatchResult::getValue));
                loginRequest = SiteLoginValidator.create(site, url, title, items);
            } else {
                loginRequest = null;
            }
        } else {
            loginRequest = null;
        }
        if (loginRequest == null) {
            return "rejected";
        }
        // The request is wrapped in a DeferredCall with this bridge and kind 4 and handed to
        // runner. The page receives whatever string runner returns.
        return (String) this.runner.invoke(new DeferredCall(this, 4, loginRequest));
    }

    @JavascriptInterface
    public final String openLink(String url, String label) {
        // A null url is rejected, while a null label is sent on as "". The answer is the string
        // from linkOpener.
        return (!((Boolean) this.enabledCheck.invoke()).booleanValue() || url == null) ? "rejected" : (String) this.linkOpener.invoke(url, label != null ? label : "");
    }

    @JavascriptInterface
    public final String installUpdate() {
        // When disabled the answer is "{}", not "rejected", so the page has to treat an empty
        // object as no result.
        return ((Boolean) this.enabledCheck.invoke()).booleanValue() ? (String) this.updateInstaller.invoke() : "{}";
    }

    @JavascriptInterface
    public final String startUpdate() {
        return ((Boolean) this.enabledCheck.invoke()).booleanValue() ? (String) this.updateStarter.invoke() : "{}";
    }

    @JavascriptInterface
    public final String getUpdateState() {
        return ((Boolean) this.enabledCheck.invoke()).booleanValue() ? (String) this.updateStateProvider.invoke() : "{}";
    }

    @JavascriptInterface
    public final String openWebPage(String url) {
        // A null url gives "rejected". Otherwise the string from webPageOpener is returned
        // unchanged.
        return (((Boolean) this.enabledCheck.invoke()).booleanValue() && url != null) ? (String) this.webPageOpener.invoke(url) : "rejected";
    }

    @JavascriptInterface
    public final String openInstallPermission() {
        return ((Boolean) this.enabledCheck.invoke()).booleanValue() ? (String) this.installPermissionOpener.invoke() : "{}";
    }

    @JavascriptInterface
    public final String openReleaseDownload(String url) {
        // Follows the same rule as openWebPage: a null url gives "rejected", else
        // releaseDownloader's string is returned.
        return (((Boolean) this.enabledCheck.invoke()).booleanValue() && url != null) ? (String) this.releaseDownloader.invoke(url) : "rejected";
    }

    @JavascriptInterface
    public final void openAssistantSetup() {
        // Void bridge methods such as this one give the page no signal, so a disabled bridge and a
        // completed call look the same from script.
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            this.assistantSetupOpener.invoke();
        }
    }

    @JavascriptInterface
    public final void openSystemHomeSettings() {
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            this.systemHomeSettingsOpener.invoke();
        }
    }

    @JavascriptInterface
    public final void openHomeSetup() {
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            this.homeSetupOpener.invoke();
        }
    }

    @JavascriptInterface
    public final void onDictationStarted() {
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            this.dictationStarter.invoke();
        }
    }

    @JavascriptInterface
    public final void onDictationEnded() {
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            this.dictationEnder.invoke();
        }
    }

    @JavascriptInterface
    public final void speak(String text) {
        if (!((Boolean) this.enabledCheck.invoke()).booleanValue() || text == null) {
            return;
        }
        // Only the first 1000 chars are passed on. A 2500-char text is spoken as its first 1000,
        // and shorter text is unchanged.
        this.speaker.invoke(StringsKt.take(text, 1000));
    }

    @JavascriptInterface
    public final void stopSpeaking() {
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            this.speechStopper.invoke();
        }
    }

    @JavascriptInterface
    public final void setReadAloudSetting(String setting) {
        if (!((Boolean) this.enabledCheck.invoke()).booleanValue() || setting == null) {
            return;
        }
        // The setting string is forwarded without parsing. Only null is filtered here.
        this.readAloudSetter.invoke(setting);
    }

    @JavascriptInterface
    public final String getReminderStatus() {
        return ((Boolean) this.enabledCheck.invoke()).booleanValue() ? (String) this.reminderStatusProvider.invoke() : "{}";
    }

    @JavascriptInterface
    public final void enableReminders(String requestId) {
        // A null requestId drops the call silently. Any other string, even empty, reaches
        // reminderEnabler.
        if (!((Boolean) this.enabledCheck.invoke()).booleanValue() || requestId == null) {
            return;
        }
        this.reminderEnabler.invoke(requestId);
    }

    @JavascriptInterface
    public final void disableReminders(String requestId) {
        if (!((Boolean) this.enabledCheck.invoke()).booleanValue() || requestId == null) {
            return;
        }
        // Has the same null rule as enableReminders, applied to reminderDisabler.
        this.reminderDisabler.invoke(requestId);
    }

    @JavascriptInterface
    public final void openNotificationSettings() {
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            this.notificationSettingsOpener.invoke();
        }
    }

    @JavascriptInterface
    public final void syncReminders() {
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            this.reminderSyncer.invoke();
        }
    }

    @JavascriptInterface
    public final void syncAlarms() {
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            this.alarmSyncer.invoke();
        }
    }

    @JavascriptInterface
    public final void podcastsChanged() {
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            this.podcastsChangeNotifier.invoke();
        }
    }

    @JavascriptInterface
    public final String getOfflineState() {
        return ((Boolean) this.enabledCheck.invoke()).booleanValue() ? (String) this.offlineStateProvider.invoke() : "{}";
    }

    @JavascriptInterface
    public final String setOfflineSettings(String settings) {
        // Unlike setMediaState, settings is not null-checked here, so a null reaches
        // offlineSettingsSetter as it is.
        return ((Boolean) this.enabledCheck.invoke()).booleanValue() ? (String) this.offlineSettingsSetter.invoke(settings) : "{}";
    }

    @JavascriptInterface
    public final void setMediaState(String state) {
        if (!((Boolean) this.enabledCheck.invoke()).booleanValue() || state == null) {
            return;
        }
        this.mediaStateSetter.invoke(state);
    }

    @JavascriptInterface
    public final void episodeFinished(String podcastId, String episodeId) {
        // Blank means empty or whitespace only, so an id of "  " is ignored just like null. Both
        // ids must pass before episodeFinishedReporter runs.
        if (!((Boolean) this.enabledCheck.invoke()).booleanValue() || podcastId == null || StringsKt.isBlank(podcastId) || episodeId == null || StringsKt.isBlank(episodeId)) {
            return;
        }
        this.episodeFinishedReporter.invoke(podcastId, episodeId);
    }

    @JavascriptInterface
    public final String getAppleMusicStatus() {
        // The status is read straight from the target's nowPlayingJson field, not produced by calling
        // the action.
        return ((Boolean) this.enabledCheck.invoke()).booleanValue() ? this.appleMusicState.target.nowPlayingJson : "{}";
    }

    @JavascriptInterface
    public final void setAppleMusicOffline(boolean offline) {
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            this.appleMusicOfflineSetter.invoke(Boolean.valueOf(offline));
        }
    }

    @JavascriptInterface
    public final String setAppleMusicUpNext(String upNext) {
        if (!((Boolean) this.enabledCheck.invoke()).booleanValue() || upNext == null) {
            return "rejected";
        }
        Pair<List<QueueTrack>, Boolean> pair = null;
        try {
            JSONObject request = new JSONObject(upNext);
            // A missing or non-array "tracks" throws JSONException, and so does malformed text.
            // That leaves pair null, and the answer is "rejected".
            JSONArray tracks = request.getJSONArray("tracks");
            // More than 1000 tracks skips the parsing, so pair stays null and the call is
            // rejected. Exactly 1000 is still accepted.
            if (tracks.length() <= 1000) {
                ArrayList<QueueTrack> items = new ArrayList<>();
                for (int index = 0; index < tracks.length(); index++) {
                    JSONObject track = tracks.getJSONObject(index);
                    // isNull is true both for a missing key and for JSON null, so catalogId may be
                    // absent. A missing title or artist throws and rejects the whole list.
                    String catalogId = track.isNull("catalogId") ? null : track.getString("catalogId");
                    String title = track.getString("title");
                    String artist = track.getString("artist");
                    items.add(new QueueTrack(title, artist, catalogId));
                }
                // playNow is optional and defaults to false.
                pair = new Pair<>(items, Boolean.valueOf(request.optBoolean("playNow", false)));
            }
        } catch (JSONException ignored) {
        }
        if (pair == null) {
            return "rejected";
        }
        List<QueueTrack> items = pair.getFirst();
        Boolean playNow = pair.getSecond();
        return (String) this.appleMusicUpNextSetter.invoke(items, playNow);
    }

    @JavascriptInterface
    public final boolean pauseAppleMusicForOtherPlayer() {
        // The && short-circuits: when disabled, appleMusicPauser is not invoked and the answer is
        // false.
        return ((Boolean) this.enabledCheck.invoke()).booleanValue() && ((Boolean) this.appleMusicPauser.invoke()).booleanValue();
    }

    @JavascriptInterface
    public final String appleMusicControl(String command) {
        return (((Boolean) this.enabledCheck.invoke()).booleanValue() && command != null) ? (String) this.appleMusicController.invoke(command) : "rejected";
    }

    @JavascriptInterface
    public final String seekAppleMusic(double position) {
        // NaN, both infinities and negative values are rejected. The cast to long truncates, so
        // 12.9 becomes 12, and -0.0 passes the >= test and becomes 0.
        return (((Boolean) this.enabledCheck.invoke()).booleanValue() && !Double.isInfinite(position) && !Double.isNaN(position) && position >= 0.0d) ? (String) this.appleMusicSeeker.invoke(Long.valueOf((long) position)) : "rejected";
    }

    @JavascriptInterface
    public final void openAppleMusicSetup() {
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            this.appleMusicSetupOpener.invoke();
        }
    }

    @JavascriptInterface
    public final String getAudibleStatus() {
        // As with the other status call, audibleStatusJson is read directly, so its value at the moment
        // of the call is returned.
        return ((Boolean) this.enabledCheck.invoke()).booleanValue() ? this.audibleState.target.audibleStatusJson : "{}";
    }

    @JavascriptInterface
    public final String playAudibleTitle(String titleJson, String requestId) {
        AudibleTitle audibleTitle;
        if (!((Boolean) this.enabledCheck.invoke()).booleanValue() || titleJson == null || requestId == null) {
            return "rejected";
        }
        audibleTitle = null;
        try {
            JSONObject request = new JSONObject(titleJson);
            String asin = request.getString("asin");
            String title = request.getString("title");
            // author is optional: a missing key or JSON null becomes "". The asin and title keys
            // are required, and a missing one throws and rejects.
            String author = (!request.has("author") || request.isNull("author")) ? "" : request.getString("author");
            if (AudibleTitle.ASIN_PATTERN.matches(asin)) {
                // title must hold 1 to 300 chars and author at most 200. For example, a 301-char
                // title or an empty title leaves audibleTitle null and gives "rejected".
                if (title.length() != 0 && title.length() <= 300 && author.length() <= 200) {
                    audibleTitle = new AudibleTitle(asin, title, author);
                }
            }
        } catch (JSONException ignored) {
        }
        if (audibleTitle == null) {
            return "rejected";
        }
        // "started" is returned right after audiblePlayer is invoked. Its return value is not
        // used.
        this.audiblePlayer.invoke(audibleTitle, requestId);
        return "started";
    }

    @JavascriptInterface
    public final String seekAudible(double position) {
        // The same checks as seekAppleMusic apply: a non-finite or negative position is rejected,
        // and fractions are truncated toward zero.
        return (((Boolean) this.enabledCheck.invoke()).booleanValue() && !Double.isInfinite(position) && !Double.isNaN(position) && position >= 0.0d) ? (String) this.audibleSeeker.invoke(Long.valueOf((long) position)) : "rejected";
    }

    @JavascriptInterface
    public final String audibleControl(String command) {
        return (((Boolean) this.enabledCheck.invoke()).booleanValue() && command != null) ? (String) this.audibleController.invoke(command) : "rejected";
    }

    @JavascriptInterface
    public final boolean pauseAudibleForOtherPlayer() {
        return ((Boolean) this.enabledCheck.invoke()).booleanValue() && ((Boolean) this.audiblePauser.invoke()).booleanValue();
    }

    @JavascriptInterface
    public final void openAudibleInStore() {
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            this.audibleStoreOpener.invoke();
        }
    }

    @JavascriptInterface
    public final void openMediaAccessSettings() {
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            this.mediaAccessSettingsOpener.invoke();
        }
    }

    @JavascriptInterface
    public final void reportComposerWrites(String report) {
        if (!((Boolean) this.enabledCheck.invoke()).booleanValue() || report == null) {
            return;
        }
        // The report is cut to its first 300 chars before it is forwarded. A null report is
        // dropped.
        this.composerWriteReporter.invoke(StringsKt.take(report, 300));
    }

    @JavascriptInterface
    public final String getLauncherState() {
        String result = "{}";
        DefaultAppsManager defaultAppsManager = this.defaultAppsManager;
        if (defaultAppsManager != null && ((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            PreferenceStore stateStore = defaultAppsManager.stateStore;
            String json = "{}";
            try {
                // refreshRoles runs before the order and app entries are read. An exception from
                // it, or from any later step, leaves json at "{}".
                defaultAppsManager.refreshRoles();
                List<String> order = stateStore.getOrder();
                Map entries = stateStore.getApps();
                JSONObject shortcuts = new JSONObject();
                for (String id : order) {
                    NativeTile tile = defaultAppsManager.buildTile(id, entries);
                    // A skipped id still appears in the "order" array written below, because the
                    // order list is written out whole.
                    if (tile == null) {
                        continue;
                    }
                    JSONObject shortcut = new JSONObject().put("label", tile.label);
                    if (tile.isRole) {
                        // For example, "app:browser" gives the role "browser". An id without that
                        // prefix is left unchanged by removePrefix.
                        shortcut.put("role", StringsKt.removePrefix(id, "app:"));
                    }
                    shortcuts.put(id, shortcut.put("status", tile.status));
                }
                // The result has the form
                // {"capable":true,"order":[...],"shortcuts":{id:{"label","role"?,"status"}}}. Only
                // tiles that were built get an entry in shortcuts.
                json = new JSONObject().put("capable", true).put("order", new JSONArray(order)).put("shortcuts", shortcuts).toString();
            } catch (Exception ignored) {
            }
            if (json != null) {
                result = json;
            }
        }
        return result;
    }

    @JavascriptInterface
    public final String getLauncherSync() throws JSONException {
        DefaultAppsManager defaultAppsManager = this.defaultAppsManager;
        if (defaultAppsManager == null || !((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            return "{}";
        }
        JSONObject json = new JSONObject();
        boolean keepOwnLayout;
        try {
            PreferenceStore stateStore = defaultAppsManager.stateStore;
            // The snapshot is read while holding the stateStore monitor. Any exception makes
            // keepOwnLayout false rather than failing the call.
            synchronized (stateStore) {
                keepOwnLayout = stateStore.snapshot().keepOwnLayout;
            }
        } catch (Exception ignored) {
            keepOwnLayout = false;
        }
        JSONObject withLayout = json.put("keepOwnLayout", keepOwnLayout);
        // personProvider runs even when the layout read failed. A null person is written as JSON
        // null, so the "person" key is always present.
        Object person = (String) this.personProvider.invoke();
        if (person == null) {
            person = JSONObject.NULL;
        }
        return withLayout.put("person", person).toString();
    }

    @JavascriptInterface
    public final String setLauncherOrder(String orderJson) {
        String result = "rejected";
        DefaultAppsManager defaultAppsManager = this.defaultAppsManager;
        if (defaultAppsManager != null && ((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            try {
                // refreshRoles runs before orderJson is checked. A null orderJson skips the
                // parsing and falls through to "rejected".
                defaultAppsManager.refreshRoles();
                if (orderJson != null) {
                    JSONArray array = new JSONArray(orderJson);
                    ArrayList<String> order = new ArrayList<>();
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        Object item = array.opt(i);
                        String id = item instanceof String ? (String) item : null;
                        // A single non-string entry rejects the whole order.
                        if (id == null) {
                            return result;
                        }
                        order.add(id);
                    }
                    // The id list, possibly empty, is passed in a DeferredCall of kind 2 to
                    // runAndRefresh. Only a true result gives "saved". False, malformed JSON or
                    // any exception gives "rejected".
                    if (((Boolean) defaultAppsManager.runAndRefresh(new DeferredCall(defaultAppsManager, 2, order))).booleanValue()) {
                        result = "saved";
                    }
                    return result;
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    @JavascriptInterface
    public final String setKeepOwnLauncherLayout(boolean keep) {
        DefaultAppsManager defaultAppsManager = this.defaultAppsManager;
        if (defaultAppsManager == null || !((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            return "rejected";
        }
        // keep is forwarded to setSuggestionsEnabled, and "saved" is returned once that call
        // returns.
        defaultAppsManager.setSuggestionsEnabled(keep);
        return "saved";
    }

    @JavascriptInterface
    public final void setLauncherPerson(String person) {
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            // person is passed as received, null included.
            this.launcherPersonSetter.invoke(person);
        }
    }

    @JavascriptInterface
    public final void syncLauncherLayout() {
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            this.launcherLayoutSyncer.invoke();
        }
    }

    @JavascriptInterface
    public final void pairingCompleted() {
        if (((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            this.pairingCompleter.invoke();
        }
    }

    @JavascriptInterface
    public final String serverOrigin() {
        // When disabled this answers "" rather than "{}", unlike the other getters.
        return ((Boolean) this.enabledCheck.invoke()).booleanValue() ? (String) this.serverOriginProvider.invoke() : "";
    }

    @JavascriptInterface
    public final String getStatus() {
        return ((Boolean) this.enabledCheck.invoke()).booleanValue() ? (String) this.statusProvider.invoke() : "{}";
    }

    @JavascriptInterface
    public final String openAppStore(String packageName, String label) {
        DefaultAppsManager defaultAppsManager = this.defaultAppsManager;
        // runner receives a BridgeCall of kind 0 built from the manager, the label and the
        // packageName. Neither string is null-checked here.
        return (defaultAppsManager == null || !((Boolean) this.enabledCheck.invoke()).booleanValue()) ? "rejected" : (String) this.runner.invoke(new BridgeCall(0, defaultAppsManager, label, packageName));
    }

    @JavascriptInterface
    public final String launchApp(String appKey) {
        DefaultAppsManager defaultAppsManager = this.defaultAppsManager;
        // ShortcutAction with kind 1 is run through runner, and its string result is returned.
        return (defaultAppsManager == null || !((Boolean) this.enabledCheck.invoke()).booleanValue()) ? "rejected" : (String) this.runner.invoke(new ShortcutAction(defaultAppsManager, appKey, 1));
    }

    @JavascriptInterface
    public final String listInstalledApps() {
        String result = "{}";
        DefaultAppsManager defaultAppsManager = this.defaultAppsManager;
        if (defaultAppsManager != null && ((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            String json = "{}";
            try {
                // The order is turned into a set so that each app's "added" lookup is a contains
                // check.
                Set added = CollectionsKt.toSet(defaultAppsManager.stateStore.getOrder());
                JSONArray apps = new JSONArray();
                for (InstalledApp installedApp : (List<InstalledApp>) defaultAppsManager.catalog.listApps()) {
                    JSONObject app = new JSONObject();
                    String key = installedApp.key;
                    // For an installed key "mail" the entry is
                    // {"key":"mail","id":"app:mail","label":...,"added":true} only when the order
                    // holds "app:mail".
                    apps.put(app.put("key", key).put("id", "app:" + key).put("label", installedApp.label).put("added", added.contains("app:" + key)));
                }
                // The result has the form {"apps":[...]}. Any exception while listing leaves the
                // answer "{}".
                json = new JSONObject().put("apps", apps).toString();
            } catch (Exception ignored) {
            }
            if (json != null) {
                result = json;
            }
        }
        return result;
    }

    @JavascriptInterface
    public final String addAppShortcut(String appKey) {
        DefaultAppsManager defaultAppsManager = this.defaultAppsManager;
        if (defaultAppsManager != null && ((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            // appKey is not checked here. The manager's string is returned to the page as is.
            return defaultAppsManager.addApp(appKey);
        }
        return "rejected";
    }

    @JavascriptInterface
    public final String removeAppShortcut(String shortcutId) {
        DefaultAppsManager defaultAppsManager = this.defaultAppsManager;
        if (defaultAppsManager != null && ((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            // shortcutId goes straight to removeApp, and its string answer is returned.
            return defaultAppsManager.removeApp(shortcutId);
        }
        return "rejected";
    }

    @JavascriptInterface
    public final String getAppIcons(String keys) {
        String holderPackage;
        DefaultAppsManager defaultAppsManager = this.defaultAppsManager;
        if (defaultAppsManager == null || !((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            return "{}";
        }
        // A null keys value or malformed JSON leaves this default, so the page still gets an
        // "icons" object.
        String result = "{\"icons\":{}}";
        if (keys != null) {
            try {
                JSONArray keyArray = new JSONArray(keys);
                JSONObject icons = new JSONObject();
                // At most 40 icons are returned per call.
                int count = Math.min(keyArray.length(), 40);
                // Only the first 40 entries are examined, even when some of them yield nothing.
                // With 50 keys of which 5 among the first 40 are numbers, at most 35 icons come
                // back.
                for (int i = 0; i < count; i++) {
                    Object item = keyArray.opt(i);
                    String key = item instanceof String ? (String) item : null;
                    // Non-string entries and keys with no holder package are left out. Each kept
                    // key maps to the package name from getHolderPackage.
                    if (key != null && (holderPackage = defaultAppsManager.getHolderPackage(key)) != null) {
                        icons.put(key, holderPackage);
                    }
                }
                result = new JSONObject().put("icons", icons).toString();
            } catch (Exception ignored) {
            }
        }
        if (result != null) {
            return result;
        }
        return "{}";
    }

    @JavascriptInterface
    public final String getRoleChoices(String roleName) {
        DefaultAppsManager defaultAppsManager = this.defaultAppsManager;
        if (defaultAppsManager != null && ((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            String choicesJson = "{\"choices\":[]}";
            try {
                // An unknown role name gives a null role, which yields {"choices":[]} rather than
                // "rejected".
                AppRole role = DefaultAppsManager.roleFromName(roleName);
                JSONArray choices = new JSONArray();
                if (role != null) {
                    for (InstalledApp installedApp : (ArrayList<InstalledApp>) defaultAppsManager.launcher.listTargets(role)) {
                        choices.put(new JSONObject().put("key", installedApp.key).put("label", installedApp.label));
                    }
                }
                choicesJson = new JSONObject().put("choices", choices).toString();
                return choicesJson;
            } catch (Exception ignored) {
                // An exception thrown before the final assignment returns the initial
                // {"choices":[]}.
                return choicesJson;
            }
        }
        return "{}";
    }

    @JavascriptInterface
    public final String chooseRoleApp(String roleName, String appKey) {
        DefaultAppsManager defaultAppsManager = this.defaultAppsManager;
        if (defaultAppsManager != null && ((Boolean) this.enabledCheck.invoke()).booleanValue()) {
            // roleName and appKey are passed unchecked to chooseRole, whose string is returned.
            return defaultAppsManager.chooseRole(roleName, appKey);
        }
        return "rejected";
    }

    @JavascriptInterface
    public final String playAppleMusicPlaylist(String playlistJson, String requestId) {
        AppleMusicPlaylist playlist;
        if (!((Boolean) this.enabledCheck.invoke()).booleanValue() || playlistJson == null || requestId == null) {
            return "rejected";
        }
        playlist = null;
        try {
            JSONObject request = new JSONObject(playlistJson);
            String libraryPlaylistId = request.getString("libraryPlaylistId");
            JSONArray tracks = request.getJSONArray("tracks");
            JSONArray upNext = request.optJSONArray("upNext");
            // Either list may hold at most 1000 tracks, and upNext may be absent, in which case it
            // becomes an empty list. The id check runs before raldatixPlaylistId, libraryName,
            // shuffle and repeat are read, but all four are still required, so a missing one
            // throws and answers "rejected".
            if (AppleMusicPlaylist.ID_PATTERN.matches(libraryPlaylistId) && tracks.length() <= 1000 && (upNext == null || upNext.length() <= 1000)) {
                // Both lists are parsed by StatusHelpers.parseTracks. A missing upNext becomes an
                // empty list, so the player always receives a list.
                ArrayList parsedTracks = StatusHelpers.parseTracks(tracks);
                List parsedUpNext = upNext == null ? CollectionsKt.emptyList() : StatusHelpers.parseTracks(upNext);
                String appPlaylistId = request.getString("raldatixPlaylistId");
                String libraryName = request.getString("libraryName");
                playlist = new AppleMusicPlaylist(appPlaylistId, libraryPlaylistId, libraryName, request.getBoolean("shuffle"), request.getBoolean("repeat"), parsedTracks, parsedUpNext);
            }
        } catch (JSONException ignored) {
        }
        if (playlist == null) {
            return "rejected";
        }
        // "started" is returned once appleMusicPlayer has been invoked with the playlist and
        // requestId. The player's result is not used.
        this.appleMusicPlayer.invoke(playlist, requestId);
        return "started";
    }
}
