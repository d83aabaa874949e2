/*
 * Routes many unrelated Android callbacks through one adapter class, covering camera preview
 * surfaces, future callbacks, image-reader forwarding, Room migration registration, QR decoding
 * with Reed-Solomon correction, playback metadata reconciliation and profile-installer logging.
 * Each instance pairs an int kind with an untyped target, and every method casts target to the
 * type its path expects. A target of the wrong type therefore fails with ClassCastException only
 * when that method first runs. For QR data, decodeQrCode calls decodeQrMatrix, which corrects each
 * codeword block through the correctErrors method of a second, kind-28 adapter holding the Galois
 * field.
 */
package app.core;

import androidx.core.util.Preconditions;

import app.home.status.CloseTask;
import app.home.status.CloseableNode;
import app.home.status.DispatchRunnable;
import androidx.camera.core.processing.SurfaceProcessorInternal;
import app.home.status.StatusHelpers;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.ImageProxy;

import androidx.room.migration.Migration;

import app.camera.DefaultSurfaceProvider;
import androidx.camera.core.impl.ImageReaderProxy.OnImageAvailableListener;
import app.camera.LockWrapper;
import app.camera.Provider;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.view.PreviewSurfaceCallback;
import androidx.camera.core.impl.LiveDataObservable.LiveDataObserverAdapter;
import app.camera.SurfaceProvider;
import androidx.camera.core.Preview;
import androidx.camera.core.impl.ForwardingImageAvailableListener;
import androidx.camera.core.impl.ObserverSwapTask;

import app.fragment.ComponentHost;
import androidx.fragment.app.DialogFragment;
import app.fragment.Releasable;

import app.media.QueueTrack;
import app.media.Command;
import app.media.KeepCurrent;
import app.media.MediaSessionWrapper;
import app.media.MetadataInfo;
import app.media.MusicController;
import app.media.PlaybackQueue;
import app.media.QueueEntry;
import app.media.SkipToItem;
import app.media.TrackInfo;
import app.media.TrackNames;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.processing.DefaultSurfaceProcessor;

import app.qr.decoder.ECB;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.BitSource;
import com.google.zxing.common.DecoderResult;
import app.qr.common.Eci;
import app.qr.decoder.Block;
import app.qr.decoder.DecodedBitStreamParser;
import app.qr.decoder.FormatInformation;
import app.qr.decoder.DataMask;
import app.qr.decoder.Mode;
import app.qr.decoder.Version;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import app.qr.decoder.QRCodeDecoderMetaData;
import app.qr.decoder.BitMatrixParser;
import app.qr.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import androidx.camera.view.PreviewViewImplementation;
import androidx.camera.view.PreviewStreamStateObserver;
import androidx.camera.view.PreviewView.ImplementationMode;
import androidx.camera.view.SurfaceViewImplementation;
import androidx.camera.view.TextureViewImplementation;

import androidx.camera.core.impl.utils.futures.FutureCallback;
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

import kotlin.collections.CollectionsKt;

import util.SessionEngine;
import androidx.camera.core.processing.SurfaceProcessorNode;
import androidx.camera.core.impl.LiveDataObservable;
import util.TextWatcherHelper;

import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver;
import androidx.camera.core.impl.utils.futures.FutureChain;
import androidx.camera.core.impl.utils.futures.AsyncFunction;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.core.impl.utils.futures.ListFuture;

import com.google.common.util.concurrent.ListenableFuture;
import androidx.core.content.ContextCompat;
import app.enums.Mappings;
import app.events.Subscriber;
import app.executor.ExecutorPool;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import androidx.profileinstaller.ProfileInstaller;
import app.media.TrackComparator;
import app.text.TextViewHelper;
import androidx.arch.core.util.Function;

import androidx.lifecycle.LifecycleOwner;
import androidx.camera.view.PreviewView;
import androidx.profileinstaller.ProfileInstallReceiver;

import android.media.Image;
import android.media.session.PlaybackState;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Only onFailure, onSuccess, attachCompleter and getSurfaceProvider switch on kind. Every other
 * interface method assumes one fixed target type whatever the kind is, so an instance may only be
 * used through the interfaces that match its target.
 */
public class MultiAdapter implements
        ImageReaderProxy, Resolver,
        Preview.SurfaceProvider, Provider, androidx.lifecycle.Observer,
        ProfileInstaller.DiagnosticsCallback, FutureCallback,
        AsyncFunction, Subscriber, SurfaceProcessorInternal {
    /**
     * Fixed at construction and never reassigned, so an instance keeps the same dispatch branch
     * for its whole life.
     */
    public final int kind;
    /**
     * Public and mutable, and its runtime type depends on kind, such as a LinkedHashMap for kind
     * 25, a GenericGF for kind 28 and a PreviewView for surface requests. Code that replaces it
     * must keep that pairing.
     */
    public Object target;


    private final void discardError(Throwable th) {
    }

    /**
     * Stores kind and target as given, without checking that they match. A mismatch shows up only
     * as a ClassCastException when a method later casts target.
     */
    public MultiAdapter(final int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 25 holds the migration map used by addMigrations. Kind 29 wraps a kind-28 adapter whose
     * target is the GenericGF that correctErrors casts to. All other kinds get a LockWrapper
     * around a fresh object.
     */
    public MultiAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 25:
                // Outer map from a migration's start version to a TreeMap that maps end versions
                // to Migration objects. addMigrations fills both levels lazily.
                this.target = new LinkedHashMap();
                return;
            case 27:
                // Kind 27 deliberately starts with no target, so any method that dereferences
                // target on such an instance throws NullPointerException.
                this.target = null;
                return;
            case 29:
                // QR decoder backed by a Reed-Solomon corrector over the QR code field
                this.target = new MultiAdapter(28, GenericGF.QR_CODE_FIELD);
                return;
            default:
                // Each default-kind instance gets its own fresh lock object, so two adapters never
                // share a LockWrapper.
                Object obj = new Object();
                this.target = new LockWrapper(obj);
                return;
        }
    }

    /**
     * Fixes kind at 7 no matter how the adapter is used, and wraps the view in a TextViewHelper as
     * the target.
     */
    public MultiAdapter(TextView textView) {
        this.kind = 7;
        this.target = new TextViewHelper(textView);
    }

    /**
     * Fixes kind at 6 and wraps the field in a TextWatcherHelper. This constructor and the
     * TextView one are the only ones whose kind is not chosen by the caller.
     */
    public MultiAdapter(EditText editText) {
        this.kind = 6;
        this.target = new TextWatcherHelper(editText);
    }

    /**
     * Kinds 3 and 4 close their target, kind 16 forwards the failure to the Completer, kind 5
     * ignores it, and every other kind only logs a warning.
     */
    @Override
    public void onFailure(Throwable th) {
        // Every path runs inside this try so that a throwable raised while closing or completing
        // passes out through rethrowFailure unchanged, even if it is a checked exception.
        try {
            switch (this.kind) {
                case 3:
                    // Closing the image when the upstream future fails releases it, because no
                    // success callback will arrive to consume it.
                    ImageProxy image = (ImageProxy) this.target;
                    image.close();
                    return;
                case 4:
                    CloseableNode node = (CloseableNode) this.target;
                    node.close();
                    return;
                case 5:
                    break;
                case 16:
                    ((Completer) this.target).setException(th);
                    break;
                default:
                    // For any kind not listed, including the SurfaceProcessorNode use, the failure
                    // is logged at warning level and then dropped, so nothing downstream hears
                    // about it.
                    StatusHelpers.logWarningWithError("SurfaceProcessorNode", "Downstream node failed to provide Surface.", th);
                    return;
            }
        } catch (Throwable undeclared) {
            // The sneaky rethrow keeps the original exception type instead of wrapping it. The
            // leading throw only satisfies Java's rule that this statement must not complete
            // normally.
            throw rethrowFailure(undeclared);
        }
    }

    @Override
    public Object attachCompleter(Completer completer) {
        // The completer is written straight into the future object. The checkState call makes a
        // second attach on the same FutureChain or ListFuture throw IllegalStateException instead
        // of silently replacing the first completer.
        switch (this.kind) {
            case 14:
                FutureChain futureChain = (FutureChain) this.target;
                boolean unset = futureChain.completer == null;
                Preconditions.checkState(unset, "The result can only set once!");
                futureChain.completer = completer;
                // The returned string is only a debug tag that CallbackToFutureAdapter attaches to
                // the resulting future.
                return "FutureChain[" + futureChain + "]";
            default:
                ListFuture listFuture = (ListFuture) this.target;
                boolean notSet = listFuture.completer == null;
                Preconditions.checkState(notSet, "The result can only set once!");
                listFuture.completer = completer;
                return "ListFuture[" + this + "]";
        }
    }

    @Override
    public void clearOnImageAvailableListener() {
        // Plain delegation to the wrapped reader. Clearing happens there, not on the forwarding
        // listener installed by setOnImageAvailableListener.
        ImageReaderProxy reader = (ImageReaderProxy) this.target;
        reader.clearOnImageAvailableListener();
    }

    @Override
    public void onSurfaceRequested(SurfaceRequest request) {
        // Everything below reads and writes PreviewView fields. Calls from other threads are
        // therefore handed, together with the request, to a DispatchRunnable on the view's main
        // executor, and this call returns at once.
        if (!StatusHelpers.isMainThread()) {
            Executor mainExecutor = ContextCompat.getMainExecutor(((PreviewView) this.target).getContext());
            mainExecutor.execute(new DispatchRunnable(this, 19, request));
            return;
        }
        StatusHelpers.logDebug("PreviewView", "Surface requested by Preview.");
        // The camera's info is stored on the view before any implementation is chosen, so the
        // choice below and later transforms see the camera that made this request.
        CameraInternal camera = request.camera;
        ((PreviewView) this.target).mCameraInfoInternal = camera.getCameraInfoInternal();
        // The info listener runs on the main executor, so transform updates from the request reach
        // the view on the same thread as this method.
        PreviewSurfaceCallback surfaceCallback = new PreviewSurfaceCallback(this, camera, request, 2);
        request.setInfoListener(ContextCompat.getMainExecutor(((PreviewView) this.target).getContext()), surfaceCallback);

        PreviewViewImplementation implementation = ((PreviewView) this.target).mImplementation;
        ImplementationMode implementationMode = ((PreviewView) this.target).mImplementationMode;
        // An existing SurfaceViewImplementation is reused only when a texture view is not
        // required. Any other current implementation, including none, is replaced on every
        // request. For example, a view already using a TextureViewImplementation gets a fresh one
        // for each new request.
        if (!(implementation instanceof SurfaceViewImplementation) || PreviewView.shouldUseTextureView(request, implementationMode)) {
            PreviewViewImplementation impl;
            if (PreviewView.shouldUseTextureView(request, ((PreviewView) this.target).mImplementationMode)) {
                TextureViewImplementation newImpl = new TextureViewImplementation((PreviewView) this.target,
                        ((PreviewView) this.target).mPreviewTransform);
                // A new texture implementation starts attached and with an empty frame reference,
                // so no frame state carries over from an earlier implementation.
                newImpl.detached = false;
                newImpl.frameReference = new AtomicReference();
                impl = newImpl;
            } else {
                impl = new SurfaceViewImplementation(((PreviewView) this.target),
                        ((PreviewView) this.target).mPreviewTransform);
            }
            ((PreviewView) this.target).mImplementation = impl;
        }
        // Built after the implementation swap above, so the observer reports stream state for the
        // implementation that will actually serve this request.
        PreviewStreamStateObserver streamStateObserver = new PreviewStreamStateObserver(
                camera.getCameraInfoInternal(),
                ((PreviewView) this.target).mPreviewStreamStateLiveData,
                ((PreviewView) this.target).mImplementation);

        ((PreviewView) this.target).mActiveStreamStateObserver.set(streamStateObserver);
        // The camera-state observable keeps one adapter per observer in its mObservers map.
        // Locking that map keeps the lookup, deactivation and replacement below atomic against
        // other registrations.
        LiveDataObservable cameraState = camera.getCameraState();
        Executor observerExecutor = ContextCompat.getMainExecutor(((PreviewView) this.target).getContext());

        synchronized (((HashMap) cameraState.mObservers)) {
            LiveDataObserverAdapter previousAdapter = (LiveDataObserverAdapter) ((HashMap) cameraState.mObservers).get(streamStateObserver);
            if (previousAdapter != null) {
                // The old adapter is marked inactive before the new one is put in the map, so it
                // stops passing on state once it has been superseded.
                previousAdapter.active.set(false);
            }
            LiveDataObserverAdapter newAdapter = new LiveDataObserverAdapter(observerExecutor, streamStateObserver);
            ((HashMap) cameraState.mObservers).put(streamStateObserver, newAdapter);
            // The actual removal of the old adapter and subscription of the new one run later on
            // the shared executor. Until then only the active flags and the map entry have
            // changed.
            ExecutorPool.shared().execute(new ObserverSwapTask(cameraState, previousAdapter, newAdapter, 1));
        }

        ((PreviewView) this.target).mImplementation.onSurfaceRequested(request, new PreviewSurfaceCallback(this, streamStateObserver, camera, 3));
    }

    @Override
    public void onSuccess(Object obj) {
        // Kinds 3 and 4 only check that the value is a Void, and kind 5 runs its Runnable target.
        // Kind 16 completes its Completer, and any failure thrown while setting the value is
        // reported through setException instead. All other kinds treat the value as a
        // SurfaceOutput for a SurfaceProcessorNode target.
        switch (this.kind) {
            case 3:
                Void unused = (Void) obj;
                return;
            case 4:
                Void unused2 = (Void) obj;
                return;
            case 5:
                Void unused3 = (Void) obj;
                ((Runnable) this.target).run();
                return;
            case 16:
                Completer c = (Completer) target;
                try {
                    c.set(obj);
                    return;
                } catch (Throwable failure) {
                    c.setException(failure);
                    return;
                }
            default:
                SurfaceOutput surfaceOutput = (SurfaceOutput) obj;
                DefaultSurfaceProcessor d = (DefaultSurfaceProcessor) ((SurfaceProcessorNode) this.target).node;
                // If the default processor has already been closed, the new output is closed here
                // at once so it is not left open with no owner.
                if (d.closed.get()) {
                    surfaceOutput.close();
                    return;
                } else {
                    // The output goes to the processor's execute together with a CloseTask for the
                    // same output, so the output always has a closing path next to its work item.
                    d.execute(new DispatchRunnable(d, 9, surfaceOutput), new CloseTask(9, surfaceOutput));
                    return;
                }
        }
    }

    @Override
    public void onChanged(Object obj) {
        // A null owner, seen when the view lifecycle ends, leaves the dialog untouched. Only a
        // non-null owner while the fragment shows a dialog moves the view into it.
        if (((LifecycleOwner) obj) != null) {
            DialogFragment dialogFragment = (DialogFragment) this.target;
            if (dialogFragment.getShowsDialog()) {
                View view = dialogFragment.requireView();
                if (view.getParent() != null) {
                    // The fragment's view must not already sit in a parent, because it becomes the
                    // dialog's content view. A parented view ends the callback with
                    // IllegalStateException.
                    throw new IllegalStateException("DialogFragment can not be attached to a container view");
                }
                if (dialogFragment.getDialog() != null) {
                    // Level 3 is Log.DEBUG, so this message is built only when FragmentManager
                    // debug logging is on.
                    if (Log.isLoggable("FragmentManager", 3)) {
                        Log.d("FragmentManager", "DialogFragment " + this + " setting the content view on " + dialogFragment.getDialog());
                    }
                    dialogFragment.getDialog().setContentView(view);
                }
            }
        }
    }

    /**
     * Requires a kind-25 instance, whose target is the LinkedHashMap keyed by start version. For
     * example, adding 1→2, then 1→3, then another 1→2 leaves one TreeMap under key 1 holding end
     * versions 2 and 3, with the later 1→2 replacing the earlier one.
     */
    public void addMigrations(Migration... migrations) {
        Intrinsics.checkNotNullParameter(migrations, "migrations");
        for (Migration migration : migrations) {
            int point1 = migration.startVersion;
            LinkedHashMap migrationsByStart = (LinkedHashMap) target;
            TreeMap treeMap = (TreeMap) migrationsByStart.get(point1);

            // The inner TreeMap is created the first time a start version appears, so its end
            // versions stay sorted in ascending order.
            if (treeMap == null) {
                treeMap = new TreeMap();
                migrationsByStart.put(point1, treeMap);
            }
            TreeMap target;
            target = treeMap;
            int point2 = migration.endVersion;
            // A duplicate start and end pair is never rejected: a ROOM warning is logged, and then
            // the put below makes the last migration added win.
            if (target.containsKey(point2)) {
                StringBuilder sb = new StringBuilder();
                sb.append("Overriding migration ");
                sb.append(target.get(point2));
                sb.append(" with ");
                sb.append(migration);
                String msg = sb.toString();
                Log.w("ROOM", msg);
            }
            target.put(point2, migration);
        }
    }

    /**
     * Works in stages: it reads version and format, strips the mask, marks the function-pattern
     * modules and reads the data codewords in zig-zag order. It then splits the codewords into
     * blocks, corrects each block and parses the mode segments. Format problems raise
     * FormatException, and blocks that cannot be corrected raise ChecksumException, which
     * decodeQrCode uses to choose a retry.
     */
    public DecoderResult decodeQrMatrix(BitMatrixParser parser, Map hints) {
        try {
            Version version = parser.readVersion();
            int ecLevel = parser.readFormatInformation().errorCorrectionLevel;
            FormatInformation formatInfo = parser.readFormatInformation();
            Version verTarget = parser.readVersion();
            // The format's data-mask index is mapped through a lookup table to the mask identifier
            // that DataMask.isMasked expects.
            int maskPrepared = Mappings.valuesOf(8)[formatInfo.dataMask];
            BitMatrix bitMatrix = (BitMatrix) parser.bitMatrix;
            // The symbol is assumed square, so one dimension bounds both loops below.
            int dimension = bitMatrix.getHeight();
            // Remove the data mask
            for (int x = 0; x < dimension; x++) {
                for (int y = 0; y < dimension; y++) {
                    if (DataMask.isMasked(maskPrepared, x, y)) {
                        // The outer index walks rows and the inner one walks columns, so flip
                        // takes its arguments as (column, row).
                        bitMatrix.flip(y, x);
                    }
                }
            }

            // Mark the function patterns so they are skipped while reading codewords
            int timingLength = verTarget.number * 4;
            // Side length is 17 + 4 × version. Version 1 gives 21 modules and version 7 gives 45.
            int functionDimension = timingLength + 17;
            BitMatrix functionPattern = new BitMatrix(functionDimension, functionDimension);
            // The 9×9 top-left block covers the finder pattern, its separator and the format bits.
            functionPattern.setRegion(0, 0, 9, 9);
            int alignmentDim = timingLength + 9;
            // Starting at dimension − 8 places the top-right finder block flush with the edge. For
            // version 1 that is 13, and 13 + 8 = 21.
            functionPattern.setRegion(alignmentDim, 0, 8, 9);
            functionPattern.setRegion(0, alignmentDim, 9, 8);

            int[] alignmentPatternCenters = verTarget.alignmentPatternCenters;
            int numAlignPatterns = alignmentPatternCenters.length;
            for (int alX = 0; alX < numAlignPatterns; alX++) {
                int y = alignmentPatternCenters[alX] - 2;
                for (int alY = 0; alY < numAlignPatterns; alY++) {
                    // Alignment patterns are skipped at the three corner positions, first-first,
                    // first-last and last-first, where they would overlap a finder pattern. Every
                    // other centre pair gets a 5×5 block.
                    if ((alX != 0 || alY != 0 && alY != numAlignPatterns - 1) && (alX != numAlignPatterns - 1 || alY != 0)) {
                        // The block starts two modules before the centre on each axis, so it
                        // covers centre ± 2.
                        functionPattern.setRegion(alignmentPatternCenters[alY] - 2, y, 5, 5);
                    }
                }
            }

            // Row and column 6 carry the timing patterns between the finder blocks, with length 4
            // × version counted from index 9.
            functionPattern.setRegion(6, 9, 1, timingLength);
            functionPattern.setRegion(9, 6, timingLength, 1);
            // Only versions 7 and up carry the two 6×3 version-information blocks. For version 7
            // they start at 45 − 11 = 34.
            if (verTarget.number > 6) {
                int versionStart = timingLength + 6;
                functionPattern.setRegion(versionStart, 0, 3, 6);
                functionPattern.setRegion(0, versionStart, 6, 3);
            }

            int totalBytes = verTarget.totalCodewords;
            byte[] result = new byte[totalBytes];
            int resultOffset = 0;
            int currentByte = 0;
            int bitsRemaining = 0;
            boolean readingUp = true;

            // Reads two-column strips from the right edge leftward. When the strip reaches column
            // 6 it shifts one left, so the vertical timing column is never used as a strip's right
            // column.
            for (int x = dimension - 1; x > 0; x -= 2) {
                if (x == 6) {
                    x--;
                }
                for (int row = 0; row < dimension; row++) {
                    // The vertical direction flips after each strip, giving the upward and
                    // downward zig-zag of QR placement.
                    int actualY = readingUp ? dimension - 1 - row : row;
                    for (int col = 0; col < 2; col++) {
                        int actualX = x - col;
                        if (!functionPattern.get(actualX, actualY)) {
                            // Bits are packed most significant first, so every eight non-function
                            // modules form one codeword. Leftover bits after the last full byte
                            // are never written.
                            bitsRemaining++;
                            currentByte <<= 1;
                            if (bitMatrix.get(actualX, actualY)) {
                                currentByte |= 1;
                            }
                            if (bitsRemaining == 8) {
                                result[resultOffset] = (byte) currentByte;
                                resultOffset++;
                                bitsRemaining = 0;
                                currentByte = 0;
                            }
                        }
                    }
                }
                readingUp = !readingUp;
            }

            // The number of bytes read must match the version's codeword count exactly, otherwise
            // the symbol is rejected as malformed.
            if (resultOffset != totalBytes) {
                throw FormatException.getFormatInstance();
            }
            if (totalBytes != version.totalCodewords) {
                throw new IllegalArgumentException();
            }

            // Split the codewords into their interleaved blocks
            Block ecBlocks = version.ecBlocks[Mappings.indexOf(ecLevel)];
            // Each ECB entry describes a group of blocks that share the same number of data
            // codewords, and the error-correction codeword count per block is shared by every
            // group.
            ECB[] ecBlockArray = (ECB[]) ecBlocks.data;
            int numBlocks = 0;
            for (ECB ecBlock : ecBlockArray) {
                numBlocks += ecBlock.count;
            }
            Block[] blocksWithData = new Block[numBlocks];
            int ecBlockLen = ecBlocks.count;
            int numResultBlocks = 0;
            for (ECB ecBlock : ecBlockArray) {
                for (int ix = 0; ix < ecBlock.count; ix++) {
                    int dataCodewords = ecBlock.dataCodewords;
                    // Each buffer holds data plus error-correction codewords. The Block's count
                    // field records only the data length, which later separates data from
                    // correction bytes.
                    blocksWithData[numResultBlocks] = new Block(dataCodewords, new byte[ecBlockLen + dataCodewords]);
                    numResultBlocks++;
                }
            }

            // The loop below finds the last block whose length equals the first block's, which
            // assumes the shorter groups come first. Example: blocks of lengths 33, 33, 34, 34
            // stop the search at index 1, so specialBlocks is 2 and, with 18 correction codewords,
            // shortBlockLen is 15.
            int firstLength = ((byte[]) blocksWithData[0].data).length;
            int longerBlocksStart;
            for (longerBlocksStart = numBlocks - 1;
                 longerBlocksStart >= 0 && ((byte[]) blocksWithData[longerBlocksStart].data).length != firstLength;
                 longerBlocksStart--) {
            }
            int specialBlocks = longerBlocksStart + 1;
            int shortBlockLen = firstLength - ecBlockLen;

            int idx = 0;
            // Data codewords are interleaved across blocks: byte k of every block comes before
            // byte k + 1 of any block.
            for (int k = 0; k < shortBlockLen; k++) {
                for (int i = 0; i < numResultBlocks; i++) {
                    ((byte[]) blocksWithData[i].data)[k] = result[idx++];
                }
            }
            // Only the longer blocks, those from index specialBlocks on, receive the extra data
            // codeword at position shortBlockLen.
            for (int i = specialBlocks; i < numResultBlocks; i++) {
                ((byte[]) blocksWithData[i].data)[shortBlockLen] = result[idx++];
            }
            int longBlockLen = ((byte[]) blocksWithData[0].data).length;
            // The remaining bytes are the correction codewords, also interleaved. Longer blocks
            // write one slot further along because of their extra data byte. In the example above,
            // k runs from 15 to 32, and the two long blocks write indices 16 to 33.
            for (int k = shortBlockLen; k < longBlockLen; k++) {
                for (int i = 0; i < numResultBlocks; i++) {
                    int offset = i < specialBlocks ? k : k + 1;
                    ((byte[]) blocksWithData[i].data)[offset] = result[idx++];
                }
            }

            int totalBytesWOEC = 0;
            for (int i = 0; i < numBlocks; i++) {
                totalBytesWOEC += blocksWithData[i].count;
            }

            byte[] resultBytes = new byte[totalBytesWOEC];
            int errorsCorrected = 0;
            int resultIdx = 0;
            for (int i = 0; i < numBlocks; i++) {
                Block dataBlock = blocksWithData[i];
                byte[] dataBytes = (byte[]) dataBlock.data;
                int numDataBytes = dataBlock.count;
                // Codewords are widened to unsigned values from 0 to 255, because the field
                // arithmetic works on non-negative ints.
                int[] codewordsInts = new int[dataBytes.length];
                for (int n = 0; n < codewordsInts.length; n++) {
                    codewordsInts[n] = dataBytes[n] & 0xFF;
                }

                int corrected;
                try {
                    // The kind-29 target is a kind-28 adapter holding the QR field, so correction
                    // runs on that adapter. The number of correction codewords is the block length
                    // minus its data count.
                    corrected = ((MultiAdapter) this.target).correctErrors(codewordsInts, dataBytes.length - numDataBytes);
                } catch (ReedSolomonException rse) {
                    // Uncorrectable blocks become ChecksumException, which decodeQrCode treats as
                    // a reason to try the mirrored reading.
                    throw ChecksumException.getChecksumInstance();
                }

                // Only the data portion is copied back. The corrected correction codewords are not
                // needed for parsing.
                for (int n = 0; n < numDataBytes; n++) {
                    dataBytes[n] = (byte) codewordsInts[n];
                }

                errorsCorrected += corrected;

                for (int j = 0; j < numDataBytes; j++) {
                    resultBytes[resultIdx++] = dataBytes[j];
                }
            }

            char[] alphanumChars = DecodedBitStreamParser.ALPHANUMERIC_CHARS;
            BitSource bits = new BitSource(resultBytes);
            StringBuilder text = new StringBuilder(50);
            ArrayList byteSegments = new ArrayList(1);
            boolean fc1InEffect = false;
            boolean fc1FirstPosition = false;
            boolean fc1SecondPosition = false;
            // A value of −1 for parityData and symbolSequence means no structured-append header
            // was seen. Both pass unchanged into the DecoderResult.
            int parityData = -1;
            Eci currentCharacterSetECI = null;
            int symbolSequence = -1;
            try {
                Mode mode;
                do {
                    Mode terminator = Mode.TERMINATOR;
                    // Fewer than four remaining bits count as an implicit terminator, so data that
                    // ends without padding still finishes cleanly.
                    if (bits.available() >= 4) {
                        // Any 4-bit mode indicator not listed raises IllegalArgumentException,
                        // which the catch below turns into FormatException.
                        switch (bits.readBits(4)) {
                            case 0:
                                mode = terminator;
                                break;
                            case 1:
                                mode = Mode.NUMERIC;
                                break;
                            case 2:
                                mode = Mode.ALPHANUMERIC;
                                break;
                            case 3:
                                mode = Mode.STRUCTURED_APPEND;
                                break;
                            case 4:
                                mode = Mode.BYTE;
                                break;
                            case 5:
                                mode = Mode.FNC1_FIRST_POSITION;
                                break;
                            case 7:
                                mode = Mode.ECI;
                                break;
                            case 8:
                                mode = Mode.KANJI;
                                break;
                            case 9:
                                mode = Mode.FNC1_SECOND_POSITION;
                                break;
                            case 13:
                                mode = Mode.HANZI;
                                break;
                            default:
                                throw new IllegalArgumentException();
                        }
                    } else {
                        mode = terminator;
                    }

                    int[] countBits = mode.characterCountBits;
                    // The branches test Mode's declaration order, with the terminator first.
                    // Reordering the enum would send segments to the wrong decoder.
                    int ordinal = mode.ordinal();
                    if (ordinal == 0) {
                        // terminator
                    } else if (ordinal == 3) {
                        // structured append
                        if (bits.available() < 16) {
                            throw FormatException.getFormatInstance();
                        }
                        // Structured append needs exactly 16 bits here: 8 for the symbol sequence
                        // and 8 for the parity byte.
                        symbolSequence = bits.readBits(8);
                        parityData = bits.readBits(8);
                    } else if (ordinal == 5) {
                        // ECI designator of one, two or three bytes
                        int firstByte = bits.readBits(8);
                        int eciValue;
                        // ECI values use one, two or three bytes, chosen by the leading bits:
                        // 0xxxxxxx, 10xxxxxx or 110xxxxx. Example: a first byte of 0x81 followed
                        // by 0x00 gives (0x01 << 8) | 0x00 = 256.
                        if ((firstByte & 0x80) == 0) {
                            eciValue = firstByte & 0x7f;
                        } else if ((firstByte & 0xc0) == 128) {
                            eciValue = (firstByte & 0x3f) << 8 | bits.readBits(8);
                        } else {
                            if ((firstByte & 0xe0) != 192) {
                                throw FormatException.getFormatInstance();
                            }
                            eciValue = (firstByte & 0x1f) << 16 | bits.readBits(16);
                        }
                        // Values of 900 and above, and values missing from Eci.BY_VALUE, both
                        // reject the symbol.
                        if (eciValue < 0 || eciValue >= 900) {
                            throw FormatException.getFormatInstance();
                        }
                        currentCharacterSetECI = (Eci) Eci.BY_VALUE.get(eciValue);
                        if (currentCharacterSetECI == null) {
                            throw FormatException.getFormatInstance();
                        }
                    } else if (ordinal == 7) {
                        // The FNC1 flags only affect alphanumeric decoding and the symbology
                        // modifier chosen after the loop.
                        fc1InEffect = true;
                        fc1FirstPosition = true;
                    } else if (ordinal == 8) {
                        fc1InEffect = true;
                        fc1SecondPosition = true;
                    } else {
                        int versionNumber = version.number;
                        // The count field width depends on the version range: versions 1–9 use
                        // entry 0, 10–26 use entry 1 and 27 and up use entry 2. Example: version
                        // 12 uses entry 1.
                        int versionGroup = versionNumber <= 9 ? 0 : versionNumber <= 26 ? 1 : 2;
                        if (ordinal != 9) {
                            int count = bits.readBits(countBits[versionGroup]);
                            switch (mode.ordinal()) {
                                case 1:
                                    DecodedBitStreamParser.decodeNumericSegment(bits, text, count);
                                    break;
                                case 2:
                                    DecodedBitStreamParser.decodeAlphanumericSegment(bits, text, count, fc1InEffect);
                                    break;
                                case 4:
                                    DecodedBitStreamParser.decodeByteSegment(bits, text, count, currentCharacterSetECI, byteSegments, hints);
                                    break;
                                case 6:
                                    DecodedBitStreamParser.decodeKanjiSegment(bits, text, count);
                                    break;
                                default:
                                    throw FormatException.getFormatInstance();
                            }
                        } else {
                            // Segments of this mode begin with a 4-bit subset ahead of the count,
                            // and only subset 1 is decoded into text.
                            int subset = bits.readBits(4);
                            int count = bits.readBits(countBits[versionGroup]);
                            if (subset == 1) {
                                DecodedBitStreamParser.decodeHanziSegment(bits, text, count);
                            }
                        }
                    }
                } while (mode != Mode.TERMINATOR);
            } catch (IllegalArgumentException iae) {
                // Bad indicators or running out of bits inside segment decoding both surface as
                // FormatException, so callers see one error type for malformed content.
                throw FormatException.getFormatInstance();
            }

            // Examples: an ECI with FNC1 in first position gives 4, and no ECI and no FNC1 gives
            // 1.
            int symbologyModifier = currentCharacterSetECI != null
                    ? (fc1FirstPosition ? 4 : fc1SecondPosition ? 6 : 2)
                    : (fc1FirstPosition ? 3 : fc1SecondPosition ? 5 : 1);

            String resultString = text.toString();
            // When no byte segments were collected, null is passed instead of an empty list.
            ArrayList segments = byteSegments.isEmpty() ? null : byteSegments;
            String ecName;
            // Error-correction levels 1 to 4 map to L, M, Q and H. Any other value ends in
            // NullPointerException through throw null.
            switch (ecLevel) {
                case 1:
                    ecName = "L";
                    break;
                case 2:
                    ecName = "M";
                    break;
                case 3:
                    ecName = "Q";
                    break;
                case 4:
                    ecName = "H";
                    break;
                default:
                    throw null;
            }
            DecoderResult decoderResult = new DecoderResult(resultBytes, resultString, segments, ecName,
                    symbolSequence, parityData, symbologyModifier);
            // The total is summed over all blocks, so it counts symbols fixed anywhere in the
            // symbol.
            decoderResult.setErrorsCorrected(errorsCorrected);
            return decoderResult;
        } catch (Throwable undeclared) {
            throw rethrowFailure(undeclared);
        }
    }

    public DecoderResult decodeQrCode(BitMatrix bitMatrix, Map hints) {
        try {
            // One parser serves both attempts, so state from the first read, such as the removed
            // mask and cached version and format, must be reset before the mirrored read.
            BitMatrixParser parser = new BitMatrixParser(bitMatrix);
            FormatException fe = null;
            ChecksumException ce = null;

            try {
                return decodeQrMatrix(parser, hints);
            } catch (Exception e) {
                // Only format and checksum failures are kept for a retry. Anything else ends
                // decoding at once.
                if (e instanceof FormatException) {
                    fe = (FormatException) e;
                } else if (e instanceof ChecksumException) {
                    ce = (ChecksumException) e;
                } else {
                    throw e;
                }
            }

            try {
                // Retry reading the symbol as a mirror image
                parser.remask();
                // The cached version and format are cleared so the calls below re-read them from
                // the mirrored positions.
                parser.parsedVersion = null;
                parser.parsedFormatInfo = null;
                parser.mirror = true;
                parser.readVersion();
                parser.readFormatInformation();

                // Transposes the matrix in place. When modules (a,b) and (b,a) differ, flipping
                // both swaps them, and equal pairs need no change.
                int start = 0;
                while (true) {
                    BitMatrix matrix = (BitMatrix) parser.bitMatrix;
                    if (start >= matrix.getWidth()) {
                        break;
                    }
                    int next = start + 1;
                    for (int other = next; other < matrix.getHeight(); other++) {
                        if (matrix.get(start, other) != matrix.get(other, start)) {
                            matrix.flip(other, start);
                            matrix.flip(start, other);
                        }
                    }
                    start = next;
                }

                DecoderResult mirroredResult = decodeQrMatrix(parser, hints);
                // Attaches a QRCodeDecoderMetaData to the result whenever the mirrored read
                // succeeds.
                mirroredResult.setOther(new QRCodeDecoderMetaData(29));
                return mirroredResult;
            } catch (Exception e) {
                // If the retry also fails in a recognised way, the first attempt's error is
                // thrown, FormatException before ChecksumException. One of them is always set,
                // because the code only gets here after catching one.
                if (!(e instanceof FormatException) && !(e instanceof ChecksumException)) {
                    throw e;
                }
                if (fe != null) {
                    throw fe;
                }
                throw ce;
            }
        } catch (Throwable undeclared) {
            throw rethrowFailure(undeclared);
        }
    }

    /**
     * Reed-Solomon decoding over the GenericGF held in target. Corrects `received` in place and
     * returns the number of symbols fixed. Throws ReedSolomonException when the errors exceed what
     * numECBytes codewords can correct.
     */
    public int correctErrors(int[] received, int numECBytes) throws ReedSolomonException {
        // The coefficients point to received itself unless leading zeros are trimmed, and received
        // is modified only by the final corrections.
        int[] coefficients = received;
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        int coefficientsLength = received.length;
        // Leading zeros are removed so the highest coefficient is non-zero. Example: [0, 0, 5, 7]
        // becomes [5, 7], and [0, 0, 0] becomes [0].
        if (coefficientsLength > 1 && received[0] == 0) {
            // Leading term must be non-zero for anything except the constant polynomial "0"
            int firstNonZero;
            for (firstNonZero = 1; firstNonZero < coefficientsLength && received[firstNonZero] == 0; firstNonZero++) {
            }
            if (firstNonZero == coefficientsLength) {
                coefficients = new int[] {0};
            } else {
                int trimmedLength = coefficientsLength - firstNonZero;
                coefficients = new int[trimmedLength];
                System.arraycopy(received, firstNonZero, coefficients, 0, trimmedLength);
            }
        }

        int[] syndromes = new int[numECBytes];
        boolean noError = true;
        GenericGF field = (GenericGF) this.target;
        for (int i = 0; i < numECBytes; i++) {
            // Syndrome i is the received polynomial evaluated at the field element
            // α^(generatorBase + i).
            int point = field.expTable[field.generatorBase + i];
            int eval;
            // At 0 only the constant term survives, and at 1 every power is 1, so the sum is the
            // XOR of all coefficients. Other points use Horner's rule on the highest-first
            // coefficients.
            if (point == 0) {
                eval = coefficients[coefficients.length - 1];
            } else if (point == 1) {
                int length = coefficients.length;
                eval = 0;
                for (int j = 0; j < length; j++) {
                    int coefficient = coefficients[j];
                    eval ^= coefficient;
                }
            } else {
                eval = coefficients[0];
                int length = coefficients.length;
                for (int j = 1; j < length; j++) {
                    eval = field.multiply(point, eval) ^ coefficients[j];
                }
            }
            // Syndromes are stored in reverse so the array is highest-degree-first, like every
            // other coefficient array here.
            syndromes[numECBytes - 1 - i] = eval;
            if (eval != 0) {
                noError = false;
            }
        }

        if (noError) {
            // All-zero syndromes mean the block is already a valid codeword, so it is left
            // untouched and 0 errors are reported.
            return 0;
        }

        SessionEngine divisor = new SessionEngine(field, syndromes);
        if (numECBytes < 0) {
            throw new IllegalArgumentException();
        }
        // Coefficients [1, 0, …, 0] with numECBytes zeros form x^numECBytes, the other starting
        // polynomial of the Euclidean algorithm.
        int[] monomialCoefficients = new int[numECBytes + 1];
        monomialCoefficients[0] = 1;
        SessionEngine remainder = new SessionEngine(field, monomialCoefficients);
        if (remainder.degree() >= divisor.degree()) {
            SessionEngine temp = remainder;
            remainder = divisor;
            divisor = temp;
        }

        // Extended Euclidean algorithm
        SessionEngine zero = field.zero;
        SessionEngine t = field.one;
        SessionEngine tLast = zero;
        // Each pass first swaps the roles, so divisor holds the newest remainder. The loop stops
        // once that remainder's degree is below half the number of correction codewords, which is
        // when it can serve as the error evaluator.
        while (true) {
            SessionEngine swap = remainder;
            remainder = divisor;
            divisor = swap;
            if (divisor.degree() * 2 < numECBytes) {
                break;
            }
            // A zero remainder before that point means the syndromes have no valid locator, so the
            // block cannot be corrected.
            if (divisor.isZero()) {
                throw new ReedSolomonException("r_{i-1} was zero");
            }
            int dltInverse = field.inverse(divisor.coefficient(divisor.degree()));
            SessionEngine quotient = zero;
            SessionEngine term;
            // Long division: each step cancels the leading term of remainder by adding the divisor
            // times scale·x^degreeDiff. Addition and subtraction are both XOR here. The quotient
            // collects the matching monomials.
            for (; remainder.degree() >= divisor.degree() && !remainder.isZero(); remainder = remainder.add(term)) {
                int degreeDiff = remainder.degree() - divisor.degree();
                int scale = field.multiply(remainder.coefficient(remainder.degree()), dltInverse);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                SessionEngine monomial;
                if (scale == 0) {
                    monomial = zero;
                } else {
                    // The array [scale, 0, …, 0] with degreeDiff zeros is the monomial
                    // scale·x^degreeDiff.
                    int[] monomialTerms = new int[degreeDiff + 1];
                    monomialTerms[0] = scale;
                    monomial = new SessionEngine(field, monomialTerms);
                }
                quotient = quotient.add(monomial);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                GenericGF fieldTemp = (GenericGF) divisor.field;
                if (scale == 0) {
                    term = fieldTemp.zero;
                } else {
                    int[] divisorCoefficients = (int[]) divisor.coefficients;
                    int length = divisorCoefficients.length;
                    // Multiplying by x^degreeDiff pads degreeDiff trailing zeros after the scaled
                    // divisor coefficients.
                    int[] product = new int[degreeDiff + length];
                    for (int i = 0; i < length; i++) {
                        product[i] = fieldTemp.multiply(divisorCoefficients[i], scale);
                    }
                    term = new SessionEngine(fieldTemp, product);
                }
            }

            GenericGF tField = (GenericGF) t.field;
            GenericGF dataPool = (GenericGF) quotient.field;
            if (!dataPool.equals(tField)) {
                throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
            }
            SessionEngine quotientTimesT;
            // Schoolbook polynomial product. Each pair of coefficients adds into position i + j by
            // XOR.
            if (!quotient.isZero() && !t.isZero()) {
                int[] aCoefficients = (int[]) quotient.coefficients;
                int aLength = aCoefficients.length;
                int[] bCoefficients = (int[]) t.coefficients;
                int bLength = bCoefficients.length;
                int[] product = new int[aLength + bLength - 1];
                for (int i = 0; i < aLength; i++) {
                    int aCoeff = aCoefficients[i];
                    for (int j = 0; j < bLength; j++) {
                        product[i + j] ^= dataPool.multiply(aCoeff, bCoefficients[j]);
                    }
                }
                quotientTimesT = new SessionEngine(dataPool, product);
            } else {
                quotientTimesT = dataPool.zero;
            }
            // nextT = quotient·t + tLast, the Bézout coefficient update. After enough passes t
            // becomes the unnormalised error locator.
            SessionEngine nextT = quotientTimesT.add(tLast);
            // The division must leave a remainder of lower degree than the divisor, or the next
            // pass could not make progress.
            if (remainder.degree() >= divisor.degree()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial? r: " + remainder
                        + ", rLast: " + divisor);
            }
            tLast = t;
            t = nextT;
        }

        int sigmaTildeAtZero = t.coefficient(0);
        // The locator's constant term must be invertible so it can be scaled to 1, otherwise the
        // error positions are undefined.
        if (sigmaTildeAtZero == 0) {
            throw new ReedSolomonException("sigmaTilde(0) was zero");
        }

        SessionEngine[] myPair = new SessionEngine[2];
        // The same inverse scales both polynomials, so the locator's constant term becomes 1 and
        // the evaluator stays consistent with it.
        int denominator = field.inverse(sigmaTildeAtZero);
        myPair[0] = t.scale(denominator);
        myPair[1] = divisor.scale(denominator);
        SessionEngine errorLocator = myPair[0];
        SessionEngine errorEvaluator = myPair[1];

        // Find the error locations as the inverses of the locator's roots
        int numErrors = errorLocator.degree();
        int[] errorLocations;
        // A degree-1 locator has one root, and its x coefficient already is the error location, so
        // the search is skipped.
        if (numErrors == 1) {
            errorLocations = new int[] {errorLocator.coefficient(1)};
        } else {
            errorLocations = new int[numErrors];
            int found = 0;
            // Tries every non-zero field element as a root, and each root's inverse is an error
            // location. The search stops early once as many roots as the degree have been found.
            for (int i = 1; i < field.size && found < numErrors; i++) {
                if (errorLocator.evaluateAt(i) == 0) {
                    errorLocations[found] = field.inverse(i);
                    found++;
                }
            }
            // Fewer roots than the degree means more errors than the correction codewords can fix.
            if (found != numErrors) {
                throw new ReedSolomonException("Error locator degree does not match number of roots");
            }
        }

        int errorCount = errorLocations.length;
        int[] errorMagnitudes = new int[errorCount];
        for (int i = 0; i < errorCount; i++) {
            // Forney's formula: the magnitude is the evaluator at Xi⁻¹ divided by the product of
            // (1 + Xj·Xi⁻¹) over every other location.
            int xiInverse = field.inverse(errorLocations[i]);
            int denominator2 = 1;
            for (int j = 0; j < errorCount; j++) {
                if (i != j) {
                    int term = field.multiply(errorLocations[j], xiInverse);
                    // Subtraction turns into xor in GF(2^x)
                    int termPlus1 = (term & 1) == 0 ? term | 1 : term & ~1;
                    denominator2 = field.multiply(denominator2, termPlus1);
                }
            }
            int magnitude = errorMagnitudes[i] = field.multiply(errorEvaluator.evaluateAt(xiInverse), field.inverse(denominator2));
            // With a non-zero generator base the magnitude needs one more factor of Xi⁻¹.
            if (field.generatorBase != 0) {
                errorMagnitudes[i] = field.multiply(magnitude, xiInverse);
            }
        }

        for (int i = 0; i < errorLocations.length; i++) {
            int lastIndex = received.length - 1;
            int location = errorLocations[i];
            if (location == 0) {
                throw new IllegalArgumentException();
            }
            // A location α^e marks the coefficient e places from the end. Example: with 26
            // codewords and e = 3, the corrected index is 22.
            int position = lastIndex - field.logTable[location];
            // A logarithm larger than the last index points outside the block, so the correction
            // is refused and nothing is written for that location.
            if (position < 0) {
                throw new ReedSolomonException("Bad error location");
            }
            // Corrections are written into the caller's array, which is how decodeQrMatrix gets
            // the fixed codewords back.
            received[position] ^= errorMagnitudes[i];
        }

        return errorLocations.length;
    }

    public ByteBuffer getBuffer() {
        // Requires an Image.Plane target. The stride getters below read the same plane.
        Image.Plane plane = (Image.Plane) this.target;
        return plane.getBuffer();
    }

    public int getPixelStride() {
        Image.Plane plane = (Image.Plane) this.target;
        return plane.getPixelStride();
    }

    public int getRowStride() {
        Image.Plane plane = (Image.Plane) this.target;
        return plane.getRowStride();
    }

    public void flush() {
        ComponentHost componentManager = (ComponentHost) this.target;
        // Forwards the flush to the host's controller, which dispatches its pending work.
        componentManager.controller.dispatch();
    }

    /**
     * Compares the session's current metadata with the skip guard's expectations, updates the
     * guard's bookkeeping and then sends one command plus a listener notification. The early
     * returns for a missing session, a disabled guard or missing metadata send no command.
     */
    public void updatePlaybackMetadata() {
        MusicController musicController = (MusicController) target;
        MediaSessionWrapper session;
        session = musicController.getSession();
        if (session == null) {
            // Without a session there is nothing to compare or command, so listeners are not
            // notified either.
            return;
        }
        PlaybackQueue skipGuard;
        skipGuard = musicController.getSkipGuard();
        if (!skipGuard.enabled) {
            musicController.notifyListeners();
            return;
        }
        MetadataInfo metadataInfo = session.metadata();
        if (metadataInfo == null) {
            musicController.notifyListeners();
            return;
        }

        String title = metadataInfo.title;
        String artist = metadataInfo.artist;
        String album = metadataInfo.album;
        TrackInfo currentTrackInfo = new TrackInfo(title, artist, album);
        ArrayList<QueueEntry> queue = session.queue();
        PlaybackState playbackState = session.controller.getPlaybackState();
        Long activeItemId = null;
        // An active queue id of −1 means the session reports no active item, so activeItemId stays
        // null and the queue search falls back to matching names.
        if (playbackState != null) {
            long activeQueueItemId = playbackState.getActiveQueueItemId();
            if (activeQueueItemId != -1L) {
                activeItemId = activeQueueItemId;
            }
        }
        long nowMs = ((Number) musicController.getClock().invoke()).longValue();
        // KeepCurrent is sent whenever no branch below picks another command, including when the
        // guard is enabled but inactive.
        Command baseAction = KeepCurrent.INSTANCE;
        if (skipGuard.active) {
            ArrayList<Long> sequencePipeline;
            sequencePipeline = skipGuard.skipLatencies;
            // History mode tracks recently seen tracks in visibleItems. The other mode only
            // compares the playing track with the guard and skips ahead through the queue.
            if (skipGuard.historyMode) {
                boolean sameTrack = skipGuard.matches(title, artist, album);
                boolean awaitingFirst = skipGuard.awaitingFirst;
                ArrayList<QueueTrack> history;
                history = skipGuard.visibleItems;
                // For the first metadata after the guard starts, the matching history entry, if
                // any, becomes current and leaves the history. Without a match a new QueueTrack is
                // built with no third value.
                if (awaitingFirst && sameTrack) {
                    Iterator iterator;
                    QueueTrack cachedItem = null;
                    iterator = history.iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        Object obj = iterator.next();
                        QueueTrack item = (QueueTrack) obj;
                        if (PlaybackQueue.sameTrack(item, title, artist, album)) {
                            cachedItem = item;
                            break;
                        }
                    }
                    QueueTrack currentItem;
                    if (cachedItem == null) {
                        currentItem = new QueueTrack(title, artist, null);
                    } else {
                        currentItem = cachedItem;
                    }
                    skipGuard.current = currentItem;
                    if (cachedItem != null) {
                        history.remove(cachedItem);
                    }
                    skipGuard.awaitingFirst = false;
                } else {
                    Long restoreDeadline = skipGuard.restoreDeadline;
                    // Within the restore window, including its last millisecond, a matching track
                    // restores state. For example, with a deadline of 6000 a report at 6000
                    // restores and one at 6001 falls through. The deadline is cleared afterwards,
                    // so restoring happens once.
                    if (restoreDeadline != null && nowMs <= restoreDeadline && sameTrack) {
                        QueueTrack newItem, oldItem;
                        oldItem = skipGuard.current;

                        Iterator iterator;
                        QueueTrack candidate = null;
                        iterator = history.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            Object obj = iterator.next();
                            QueueTrack item = (QueueTrack) obj;
                            if (PlaybackQueue.sameTrack(item, title, artist, album)) {
                                candidate = item;
                                break;
                            }
                        }

                        // The previous current item goes back to the front of the history before
                        // sorting, unless it is the track now playing.
                        if (oldItem != null && !PlaybackQueue.sameTrack(oldItem, title, artist, album)) {
                            history.add(0, oldItem);
                        }
                        // The candidate was found before this sort, and removing it afterwards
                        // works on identity, so the new order does not affect which entry is
                        // taken.
                        CollectionsKt.sortWith(history, new TrackComparator(skipGuard, 5, currentTrackInfo));

                        if (candidate == null) {
                            QueueTrack returnedItem;
                            if (oldItem != null && PlaybackQueue.sameTrack(oldItem, title, artist, album)) {
                                returnedItem = oldItem;
                            } else {
                                returnedItem = null;
                            }

                            if (returnedItem == null) {
                                returnedItem = new QueueTrack(title, artist, null);
                            }

                            newItem = returnedItem;
                        } else {
                            newItem = candidate;
                            history.remove(candidate);
                        }

                        skipGuard.current = newItem;
                        skipGuard.restoreDeadline = null;
                    } else {
                        QueueTrack expected = skipGuard.expected;
                        Long lastSkipAt = skipGuard.lastSkipAt;
                        // The expected skip target has arrived. The time since the skip is
                        // recorded, for example 1350 − 1000 = 350 ms, and the list keeps only the
                        // newest 50 values.
                        if (expected != null && PlaybackQueue.sameTrack(expected, title, artist, album)) {
                            QueueTrack head = (QueueTrack) CollectionsKt.firstOrNull(history);
                            if (head != null && PlaybackQueue.sameTrack(head, title, artist, album)) {
                                history.remove(0);
                            }
                            skipGuard.current = expected;
                            skipGuard.expected = null;
                            skipGuard.lastSkipAt = null;
                            if (lastSkipAt != null) {
                                sequencePipeline.add(nowMs - lastSkipAt.longValue());
                                while (sequencePipeline.size() > 50) {
                                    sequencePipeline.remove(0);
                                }
                            }
                        } else {
                            // The history head matching the playing track is treated as normal
                            // progress. It becomes current and clears any pending expectation
                            // without recording a latency.
                            QueueTrack head2 = (QueueTrack) CollectionsKt.firstOrNull(history);
                            if (head2 != null && PlaybackQueue.sameTrack(head2, title, artist, album)) {
                                history.remove(0);
                                skipGuard.current = head2;
                                skipGuard.expected = null;
                                skipGuard.lastSkipAt = null;
                            } else if (expected == null || lastSkipAt == null || nowMs - lastSkipAt.longValue() >= 10000L) {
                                // With no history left, the fallback is used only when the playing
                                // track differs from the current item.
                                if (history.isEmpty()) {
                                    QueueTrack current = skipGuard.current;
                                    if (current == null || !PlaybackQueue.sameTrack(current, title, artist, album)) {
                                        baseAction = skipGuard.fallbackAction();
                                    }
                                } else if (expected != null && PlaybackQueue.sameItem(history.get(0), expected)) {
                                    history.remove(0);
                                    skipGuard.expected = null;
                                    skipGuard.lastSkipAt = null;
                                    if (history.isEmpty()) {
                                        baseAction = skipGuard.fallbackAction();
                                    } else {
                                        QueueTrack headAfterRemove = history.get(0);
                                        if (PlaybackQueue.sameTrack(headAfterRemove, title, artist, album)) {
                                            history.remove(0);
                                            skipGuard.current = headAfterRemove;
                                        } else {
                                            baseAction = skipGuard.actionFromQueue(queue, nowMs);
                                        }
                                    }
                                } else {
                                    baseAction = skipGuard.actionFromQueue(queue, nowMs);
                                }
                            }
                        }
                    }
                }
            } else {
                // A match ends any mismatch period. Its length is recorded with the same cap of
                // 50, and the retry counter resets.
                if (skipGuard.matches(title, artist, album)) {
                    Long mismatchSince = skipGuard.mismatchSince;
                    if (mismatchSince != null) {
                        sequencePipeline.add(nowMs - mismatchSince.longValue());
                        while (sequencePipeline.size() > 50) {
                            sequencePipeline.remove(0);
                        }
                        skipGuard.mismatchSince = null;
                        skipGuard.mismatchKey = null;
                    }
                    skipGuard.retries = 0;
                } else {
                    String key = TrackNames.key(title, artist);
                    Pair appPair = new Pair(key, album);
                    // Acts only on a new mismatch or on a different mismatched track. A repeat
                    // report of the same mismatch sends KeepCurrent and does not change the
                    // counters.
                    if (skipGuard.mismatchSince == null || !Intrinsics.areEqual(skipGuard.mismatchKey, appPair)) {
                        // mismatchSince keeps the start of the first mismatch even when the
                        // mismatched key changes, so the recorded duration covers the whole
                        // period.
                        if (skipGuard.mismatchSince == null) {
                            skipGuard.mismatchSince = nowMs;
                        }
                        skipGuard.mismatchKey = appPair;
                        skipGuard.mismatchCount = skipGuard.mismatchCount + 1;

                        if (queue != null && !queue.isEmpty()) {
                            skipGuard.queueVisible = true;

                            // Position of the active queue item, or of the current track in the queue
                            Iterator iterator;
                            int index = 0;
                            iterator = queue.iterator();
                            while (true) {
                                if (!iterator.hasNext()) {
                                    // −1 means no queue entry has the active id, which triggers
                                    // the search by title and artist key or by album below.
                                    index = -1;
                                    break;
                                }
                                QueueEntry entry = (QueueEntry) iterator.next();
                                if (activeItemId != null && entry.id == activeItemId.longValue()) {
                                    break;
                                }
                                index += 1;
                            }

                            if (index < 0) {
                                String appKey = (String) appPair.getFirst();
                                int preAppIndex = 0;
                                Iterator iterator2;
                                iterator2 = queue.iterator();
                                while (true) {
                                    if (!iterator2.hasNext()) {
                                        preAppIndex = -1;
                                        break;
                                    }
                                    QueueEntry entry = (QueueEntry) iterator2.next();
                                    if (Intrinsics.areEqual(TrackNames.key(entry.title, entry.artist), appKey)
                                            || album != null && Intrinsics.areEqual(entry.album, album)) {
                                        break;
                                    }
                                    preAppIndex += 1;
                                }
                                index = preAppIndex;
                            }

                            Object candidate = null;
                            Iterator iterator3;
                            // Dropping index + 1 entries starts the search just after the located
                            // item. When no item was located, index is −1, so nothing is dropped
                            // and the whole queue is searched.
                            iterator3 = CollectionsKt.drop(queue, index + 1).iterator();
                            while (true) {
                                if (!iterator3.hasNext()) {
                                    break;
                                }
                                Object obj = iterator3.next();
                                QueueEntry entry = (QueueEntry) obj;
                                if (skipGuard.matches(entry.title, entry.artist, entry.album)) {
                                    candidate = obj;
                                    break;
                                }
                            }

                            QueueEntry skip = (QueueEntry) candidate;
                            Command action2;
                            if (skip != null) {
                                action2 = new SkipToItem(skip.id);
                            } else {
                                action2 = skipGuard.fallbackAction();
                            }

                            baseAction = action2;
                        } else {
                            // With no visible queue each new mismatch counts as a retry. Only when
                            // retries exceed maxRetries is the fallback sent; for example, with
                            // maxRetries 3 the fourth retry triggers it.
                            skipGuard.queueVisible = false;
                            skipGuard.retries = skipGuard.retries + 1;
                            if (skipGuard.retries > skipGuard.maxRetries) {
                                baseAction = skipGuard.fallbackAction();
                            } else {
                                baseAction = KeepCurrent.INSTANCE;
                            }
                        }
                    }
                }
            }
        }
        // The command is sent before listeners are notified, so listeners see the state after the
        // command has been handed over.
        musicController.handleCommand(session, baseAction);
        musicController.notifyListeners();
    }

    @Override
    public void close() {
        ImageReaderProxy obj = (ImageReaderProxy) this.target;
        obj.close();
    }

    @Override
    public ListenableFuture apply(Object obj) {
        Function obj2 = (Function) this.target;
        // Applies the function synchronously and wraps the value in an already-completed future.
        // An exception from the function propagates out of apply rather than becoming a failed
        // future.
        return Futures.immediateFuture(obj2.apply(obj));
    }

    @Override
    public int getWidth() {
        ImageReaderProxy obj = (ImageReaderProxy) this.target;
        return obj.getWidth();
    }

    @Override
    public int getHeight() {
        ImageReaderProxy obj = (ImageReaderProxy) this.target;
        return obj.getHeight();
    }

    @Override
    public Surface getSurface() {
        ImageReaderProxy obj = (ImageReaderProxy) this.target;
        return obj.getSurface();
    }

    @Override
    public void onResultReceived(int resultCode, Object capturedError) {
        // Codes not listed, such as 9, are logged with an empty message.
        String reportedResult = "";
        switch (resultCode) {
            case 1:
                reportedResult = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                reportedResult = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                reportedResult = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                reportedResult = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                reportedResult = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                reportedResult = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                reportedResult = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                reportedResult = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                reportedResult = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                reportedResult = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
        }

        // Codes 6, 7 and 8 are logged at error level with the supplied throwable, and every other
        // code at debug level.
        switch (resultCode) {
            case 7:
            case 8:
            case 6:
                Log.e("ProfileInstaller", reportedResult, (Throwable) capturedError);
                break;
            default:
                Log.d("ProfileInstaller", reportedResult);
                break;
        }
        ProfileInstallReceiver receiver = (ProfileInstallReceiver) this.target;
        // The raw code, not the label, is passed to the receiver, so unlisted codes reach it too.
        receiver.setResultCode(resultCode);
    }

    @Override
    public void onDiagnosticReceived(int code, Object data) {
        // The same message is logged whatever code and data arrive.
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public ImageProxy acquireLatestImage() {
        // A null image passes through as null. Any image actually acquired makes checkState throw
        // IllegalStateException, so no image is ever returned.
        if (((ImageReaderProxy) this.target).acquireLatestImage() == null) {
            return null;
        }
        Preconditions.checkState(false, "Pending request should not be null");
        throw null;
    }

    @Override
    public int getMaxImages() {
        ImageReaderProxy obj = (ImageReaderProxy) this.target;
        return obj.getMaxImages();
    }

    @Override
    public void setOnImageAvailableListener(OnImageAvailableListener obj, Executor executor) {
        // The wrapped reader gets a ForwardingImageAvailableListener built from this adapter and
        // the caller's listener, not the caller's listener itself.
        ForwardingImageAvailableListener gvh = new ForwardingImageAvailableListener(this, 4, obj);
        ImageReaderProxy obj2 = (ImageReaderProxy) this.target;
        obj2.setOnImageAvailableListener(gvh, executor);
    }

    @Override
    public int getImageFormat() {
        ImageReaderProxy obj = (ImageReaderProxy) this.target;
        return obj.getImageFormat();
    }

    @Override
    public SurfaceProvider getSurfaceProvider() {
        // Only kind 1 supplies its own SurfaceProvider target. Every other kind shares the single
        // DefaultSurfaceProvider instance.
        switch (this.kind) {
            case 1:
                return (SurfaceProvider) this.target;
            default:
                return DefaultSurfaceProvider.INSTANCE;
        }
    }

    @Override
    public void release() {
        ((Releasable) this.target).release();
    }

    @Override
    public ImageProxy acquireNextImage() {
        if (((ImageReaderProxy) this.target).acquireNextImage() == null) {
            return null;
        }
        Preconditions.checkState(false, "Pending request should not be null");
        throw null;
    }

    /**
     * The unchecked cast to T is erased at run time, so the original throwable is thrown unchanged
     * even when it is a checked exception. The method never returns, and its RuntimeException
     * return type only lets callers write throw rethrowFailure(e).
     */
    private static <T extends Throwable> RuntimeException rethrowFailure(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
