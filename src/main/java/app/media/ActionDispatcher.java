/*
 * Runs one of seven small deferred actions chosen by kind, casting target to the type that action
 * needs. The actions are: notify an AudibleController's listeners, close an HTTP response, call a
 * wrapped supplier for a String, read the wake phrase label for a SetupActivity, finish a
 * broadcast's pending result, test whether a coroutine context's Job is active, or report an
 * activity as fully drawn. A target that does not match its kind throws ClassCastException.
 */
package app.media;

import android.content.BroadcastReceiver;

import settings.WakeModelSettings;
import net.raldatix.rundellos.ui.setup.SetupActivity;

public final class ActionDispatcher implements kotlin.jvm.functions.Function0 {
  public final int kind;
  public final Object target;
  public ActionDispatcher(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public Object invoke() {
    switch (kind) {
      case 0:
        ((AudibleController) target).notifyListeners();
        return kotlin.Unit.INSTANCE;
      case 1:
        ((okhttp3.Response) target).close();
        return kotlin.Unit.INSTANCE;
      case 2: {
        // A null result passes the cast, but any non-null result that is not a String throws
        // ClassCastException.
        return (String) ((kotlin.jvm.functions.Function0) target).invoke();
      }
      case 3: {
        SetupActivity setupActivity = (SetupActivity) target;
        // This fallback text is returned whenever WakeModelSettings.load throws.
        String wakeWord = "the wake word";
        try {
          wakeWord = WakeModelSettings.load(setupActivity).phraseLabel;
        } catch (Exception unused) {
        }
        return wakeWord;
      }
      case 4: {
        BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) target;
        // A null pending result is skipped, so this action also works for a receiver that was
        // never made asynchronous.
        if (pendingResult != null) {
          pendingResult.finish();
        }
        return kotlin.Unit.INSTANCE;
      }
      case 5: {
        kotlinx.coroutines.Job job = ((kotlin.coroutines.CoroutineContext) target).get(kotlinx.coroutines.Job.Key);
        // A context that holds no Job counts as active, so the result is TRUE.
        return Boolean.valueOf(job != null ? job.isActive() : true);
      }
      default:
        ((androidx.appcompat.app.AppCompatActivity) target).reportFullyDrawn();
        return null;
    }
  }
}
