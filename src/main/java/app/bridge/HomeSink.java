package app.bridge;

import android.content.Intent;

import net.raldatix.rundellos.ui.home.HomeActivity;

/**
 * The home screen's commands; {@link #kind} selects which one runs. Kinds 0 to 11 answer the page
 * bridge, 10 and 13 follow a media app's launch, 12, 14 and 15 serve the launcher layout sync.
 */
public final class HomeSink extends BridgeCommand implements PersonProvider, LayoutSource, SyncListener {
    public final int kind;

    public HomeSink(HomeActivity activity, int kind) {
        super(activity);
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        HomeActivity activity = this.target;
        switch (kind) {
            case 0:
                return activity.audibleStatusJson;
            case 1:
                activity.runOnUiThread(new HomeRunnable(activity, 0));
                return kotlin.Unit.INSTANCE;
            case 2:
                return Boolean.valueOf("ok".equals(activity.callOnMainThread("timeout", new MediaControlTask(1, "pause", activity))));
            case 3:
                activity.runOnUiThread(new HomeRunnable(activity, 3));
                return kotlin.Unit.INSTANCE;
            case 4:
                activity.runOnUiThread(new HomeRunnable(activity, 5));
                return kotlin.Unit.INSTANCE;
            case 5: {
                ServerOrigin server = activity.homeServer;
                return server != null ? server.url : "";
            }
            case 6:
                activity.runOnUiThread(new HomeRunnable(activity, 6));
                return kotlin.Unit.INSTANCE;
            case 7:
                activity.getSyncController().requestSync();
                return kotlin.Unit.INSTANCE;
            case 8:
                activity.runOnUiThread(new HomeRunnable(activity, 1));
                return kotlin.Unit.INSTANCE;
            case 9:
                return activity.getSyncController().resolvePerson();
            case 10:
            case 13:
                // The media app opened over the home screen; bring the home screen back in front.
                activity.startActivity(new Intent(activity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                return kotlin.Unit.INSTANCE;
            case 11:
                activity.runOnUiThread(new HomeRunnable(activity, 2));
                return kotlin.Unit.INSTANCE;
            case 15:
                HomeActivity.refreshAppStatus(activity);
                return kotlin.Unit.INSTANCE;
            default:
                // The page names the person through setLauncherPerson; there is no other source.
                return null;
        }
    }

    @Override
    public Object provide() {
        return invoke();
    }

    @Override
    public void schedule(Runnable task, Long delayMs) {
        target.mainHandler.postDelayed(task, delayMs != null ? delayMs.longValue() : 0L);
    }

    @Override
    public void onChanged() {
        invoke();
    }
}
