/*
 * Presents one parent camera to a fixed set of child use cases that share its stream.
 * Configuration and state go straight to the parent, and camera info goes through a wrapper of the
 * parent's info. Adding or removing use cases throws. Each child has an enabled flag, false at
 * start, and a SurfaceEdge in mUseCaseControllers. Activate, deactivate and update switch that
 * flag and attach or detach the child's single output surface on its edge, and each of them calls
 * StatusHelpers.checkMainThread first.
 */
package camera.sharing;

import androidx.camera.core.impl.DeferrableSurface.SurfaceClosedException;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.ForwardingCameraInfo;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.SessionConfig.ErrorListener;

import androidx.camera.core.impl.CameraConfig;

import androidx.camera.core.streamsharing.VirtualCameraStateCallback;
import androidx.camera.core.ImageCapture;
import app.home.status.StatusHelpers;
import androidx.camera.core.UseCase;

import androidx.camera.core.impl.UseCaseConfigFactory;

import androidx.core.util.Preconditions;
import androidx.camera.core.streamsharing.StreamSharing;

import androidx.camera.core.processing.SurfaceEdgeCallback;
import androidx.camera.core.processing.SurfaceEdge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public final class VirtualCamera implements CameraInternal {
    /**
     * Wraps the parent's camera info once at construction; getCameraInfo returns this wrapper, not
     * the parent's object.
     */
    public final ForwardingCameraInfo mCameraInfoInternal;
    public final HashSet mUseCases;
    /**
     * SurfaceEdge for each child use case. update always requires an entry, and activate and
     * deactivate require one when they act, so a missing entry throws NullPointerException there.
     */
    public final HashMap mUseCaseControllers = new HashMap<>();
    /**
     * Enabled flag for each child; a use case absent from this map makes all three lifecycle
     * methods throw NullPointerException.
     */
    public final HashMap mUseCaseEnabled = new HashMap<>();
    public final VirtualCameraStateCallback mUseCaseStateCallback = new VirtualCameraStateCallback(1, this);
    public final CameraInternal mCamera;
    public final UseCaseConfigFactory mCameraSettings;

    public VirtualCamera(CameraInternal camera, HashSet useCases, UseCaseConfigFactory cameraSettings, StreamSharing.Control extras) {
        this.mCamera = camera;
        this.mCameraSettings = cameraSettings;
        this.mUseCases = useCases;
        this.mCameraInfoInternal = new ForwardingCameraInfo(camera.getCameraInfo());
        // Every child starts disabled, so its first activateUseCase call does the attach.
        for (UseCase useCase : (HashSet<UseCase>) useCases) {
            this.mUseCaseEnabled.put(useCase, Boolean.FALSE);
        }
    }

    @Override
    public final CameraConfig getCameraConfig() {
        return this.mCamera.getCameraConfig();
    }

    @Override
    public final LiveDataObservable getCameraState() {
        return this.mCamera.getCameraState();
    }

    @Override
    public final CameraInfo getCameraInfo() {
        return this.mCameraInfoInternal;
    }

    /**
     * Invalidates the edge, detaches it from its use case and attaches the child surface as the
     * new output. If that throws SurfaceClosedException, each error listener of the child's
     * session config is notified instead.
     */
    public static void resetOutputSurface(SurfaceEdge childEdge, DeferrableSurface childSurface, SessionConfig childSessionConfig) {
        childEdge.invalidate();
        try {
            StatusHelpers.checkMainThread();
            childEdge.detachUseCase();
            childEdge.output.attach(childSurface, new SurfaceEdgeCallback(childEdge, 1));
        } catch (SurfaceClosedException e) {
            // The output could not be attached; report it to the session's callbacks.
            for (ErrorListener callback : (List<ErrorListener>) childSessionConfig.mErrorListeners) {
                callback.onError();
            }
        }
    }

    @Override
    public final void addUseCases(ArrayList list) {
        // The child set is fixed at construction, so adding or removing use cases is refused.
        throw new UnsupportedOperationException("Operation not supported by VirtualCamera.");
    }

    @Override
    public final void removeUseCases(ArrayList list) {
        throw new UnsupportedOperationException("Operation not supported by VirtualCamera.");
    }

    @Override
    public final void updateUseCase(UseCase useCase) {
        StatusHelpers.checkMainThread();
        SurfaceEdge controller = (SurfaceEdge) this.mUseCaseControllers.get(useCase);
        Objects.requireNonNull(controller);
        // The edge is invalidated even for a disabled child, but only an enabled child gets its
        // surface attached again.
        controller.invalidate();
        Boolean enabled = (Boolean) this.mUseCaseEnabled.get(useCase);
        Objects.requireNonNull(enabled);
        if (!enabled) {
            return;
        }
        // A child whose session config has no surface is left invalidated, with no new output.
        DeferrableSurface childSurface = getChildSurface(useCase);
        if (childSurface != null) {
            resetOutputSurface(controller, childSurface, useCase.mAttachedSessionConfig);
        }
    }

    @Override
    public final boolean isEnabled() {
        // Reports false whether or not any child is active.
        return false;
    }

    @Override
    public final void activateUseCase(UseCase useCase) {
        StatusHelpers.checkMainThread();
        Boolean enabled = (Boolean) this.mUseCaseEnabled.get(useCase);
        Objects.requireNonNull(enabled);
        // Activating an enabled child does nothing, so repeated calls don't attach again.
        if (enabled) {
            return;
        }
        // The flag is set before the surface lookup, so a child with no surface still counts as
        // enabled, and a later update attaches its surface once one exists.
        this.mUseCaseEnabled.put(useCase, Boolean.TRUE);
        DeferrableSurface childSurface = getChildSurface(useCase);
        if (childSurface != null) {
            SurfaceEdge controller = (SurfaceEdge) this.mUseCaseControllers.get(useCase);
            Objects.requireNonNull(controller);
            resetOutputSurface(controller, childSurface, useCase.mAttachedSessionConfig);
        }
    }

    @Override
    public final void deactivateUseCase(UseCase useCase) {
        StatusHelpers.checkMainThread();
        Boolean enabled = (Boolean) this.mUseCaseEnabled.get(useCase);
        Objects.requireNonNull(enabled);
        // Deactivating a disabled child does nothing.
        if (!enabled) {
            return;
        }
        this.mUseCaseEnabled.put(useCase, Boolean.FALSE);
        SurfaceEdge controller = (SurfaceEdge) this.mUseCaseControllers.get(useCase);
        Objects.requireNonNull(controller);
        StatusHelpers.checkMainThread();
        // Unlike update, this does not invalidate; it detaches the use case and then deactivates
        // the edge.
        controller.detachUseCase();
        controller.deactivate();
    }

    /**
     * ImageCapture reads getSurfaces. Others read the repeating capture config's surfaces, wrapped read-only.
     * More than one config fails the argument check, and none returns null.
     */
    public static DeferrableSurface getChildSurface(UseCase useCase) {
        List surfaces;
        boolean isImageCapture = useCase instanceof ImageCapture;
        SessionConfig sessionConfig = useCase.mAttachedSessionConfig;
        if (isImageCapture) {
            // ImageCapture takes its surfaces from the whole session config, not only from the
            // repeating request.
            surfaces = sessionConfig.getSurfaces();
        } else {
            surfaces = Collections.unmodifiableList(sessionConfig.mRepeatingCaptureConfig.mSurfaces);
        }
        Preconditions.checkArgument(surfaces.size() <= 1);
        if (surfaces.size() == 1) {
            return (DeferrableSurface) surfaces.get(0);
        }
        return null;
    }
}
