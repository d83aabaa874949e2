/*
 * Holds direct references to the home screen's views so callers reach them without lookups: the
 * apps panel, pairing area, status overlay, update banner and web view. The constructor receives
 * each view already found by its caller. It passes six views to PairingScreenBinding, one of them
 * the hint it finds itself, and stores the rest as final fields, along with several of the pairing
 * views. The hint is the only view looked up here, under root, before any field is assigned.
 */
package databinding;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import app.databinding.PairingScreenBinding;
import net.raldatix.rundellos.R;

/**
 * The views of layout activity_home (the home screen). Its pairing part is also the binding of the
 * pairing banner, whose hint label (pair_hint) is looked up here.
 */
public final class HomeBinding extends PairingScreenBinding {
    /**
     * The layout's top view; the pair_hint lookup in the constructor searches this view and its
     * descendants, so the hint must sit inside it.
     */
    public final FrameLayout root;
    public final MaterialButton appsBackButton;
    public final MaterialButton appsCloseButton;
    public final LinearLayout appsContent;
    public final MaterialButton appsDefaultsButton;
    public final RecyclerView appsFavoritesList;
    public final LinearLayout appsHeader;
    public final CheckBox appsHiddenCheck;
    public final LinearLayout appsPanel;
    public final LinearLayout appsRecentRow;
    public final MaterialButton appsRefreshButton;
    public final MaterialButton appsSearchButton;
    public final RecyclerView appsList;
    public final MaterialButton appsButton;
    public final EditText appsSearchField;
    public final MaterialButton homeAppsButton;
    /**
     * This is the same object that is also handed to PairingScreenBinding, so changes made through
     * either reference show on one view; the same holds for pairStatusText, pairScanArea and
     * pairCodeText.
     */
    public final Button pairCameraButton;
    public final PreviewView cameraPreview;
    public final TextView pairStatusText;
    public final LinearLayout pairScanArea;
    public final ScrollView pairingView;
    public final TextView pairCodeText;
    public final TextView pairVersionText;
    public final MaterialButton retryButton;
    public final MaterialButton retrySettingsButton;
    public final TextView statusText;
    public final LinearLayout statusOverlay;
    public final ProgressBar statusProgress;
    public final TextView statusHint;
    public final LinearLayout updateBanner;
    public final MaterialButton updateDismissButton;
    public final MaterialButton updateActionButton;
    public final TextView updateText;
    public final WebView webView;

    /**
     * Arguments bind by position, and many share a type (MaterialButton, LinearLayout, TextView),
     * so swapping two of them compiles yet binds the wrong views. cameraPermissionRow is the one
     * parameter not kept as a field here; it reaches only the superclass constructor.
     */
    public HomeBinding(FrameLayout root, MaterialButton appsBackButton, MaterialButton appsCloseButton, LinearLayout appsContent,
                       MaterialButton appsDefaultsButton, RecyclerView appsFavoritesList, LinearLayout appsHeader,
                       CheckBox appsHiddenCheck, LinearLayout appsPanel, LinearLayout appsRecentRow,
                       MaterialButton appsRefreshButton, MaterialButton appsSearchButton, RecyclerView appsList,
                       MaterialButton appsButton, EditText appsSearchField, MaterialButton homeAppsButton,
                       Button pairCameraButton, LinearLayout cameraPermissionRow, PreviewView cameraPreview,
                       TextView pairStatusText, LinearLayout pairScanArea, ScrollView pairingView, TextView pairCodeText,
                       TextView pairVersionText, MaterialButton retryButton, MaterialButton retrySettingsButton,
                       TextView statusText, LinearLayout statusOverlay, ProgressBar statusProgress, TextView statusHint,
                       LinearLayout updateBanner, MaterialButton updateDismissButton, MaterialButton updateActionButton,
                       TextView updateText, WebView webView) {
        // Java runs the superclass constructor before any field here is set, so the hint is found
        // through the root parameter. findViewById returns null when no view with pair_hint is
        // under root, and that null then becomes the pairing binding's hint.
        super(pairScanArea, root.findViewById(R.id.pair_hint), pairCameraButton, pairCodeText, pairStatusText,
                cameraPermissionRow);
        this.root = root;
        this.appsBackButton = appsBackButton;
        this.appsCloseButton = appsCloseButton;
        this.appsContent = appsContent;
        this.appsDefaultsButton = appsDefaultsButton;
        this.appsFavoritesList = appsFavoritesList;
        this.appsHeader = appsHeader;
        this.appsHiddenCheck = appsHiddenCheck;
        this.appsPanel = appsPanel;
        this.appsRecentRow = appsRecentRow;
        this.appsRefreshButton = appsRefreshButton;
        this.appsSearchButton = appsSearchButton;
        this.appsList = appsList;
        this.appsButton = appsButton;
        this.appsSearchField = appsSearchField;
        this.homeAppsButton = homeAppsButton;
        this.pairCameraButton = pairCameraButton;
        this.cameraPreview = cameraPreview;
        this.pairStatusText = pairStatusText;
        this.pairScanArea = pairScanArea;
        this.pairingView = pairingView;
        this.pairCodeText = pairCodeText;
        this.pairVersionText = pairVersionText;
        this.retryButton = retryButton;
        this.retrySettingsButton = retrySettingsButton;
        this.statusText = statusText;
        this.statusOverlay = statusOverlay;
        this.statusProgress = statusProgress;
        this.statusHint = statusHint;
        this.updateBanner = updateBanner;
        this.updateDismissButton = updateDismissButton;
        this.updateActionButton = updateActionButton;
        this.updateText = updateText;
        this.webView = webView;
    }
}
