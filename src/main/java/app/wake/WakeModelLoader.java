/*
 * Loads three TFLite models from app assets, checks each one, and builds a WakePipeline from them.
 * load runs the stages in a fixed order: mel spectrogram (its input patched to [1,1760] by
 * buildMelInterpreter), then embedding, then classifier. Each stage reads the asset bytes,
 * compares their SHA-256 with the configured hex string, constructs an interpreter and checks its
 * input and output shapes and data type. The fields and pipeline are written only after all three
 * stages pass. On any failure the interpreters built so far are closed and the original exception
 * is rethrown.
 */
package app.wake;

import kotlin.io.ByteStreamsKt;
import util.HexFormatter;
import kotlin.collections.ArraysKt;
import app.home.status.StatusHelpers;
import app.home.status.Strings;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.IntProgressionIterator;
import tasks.DeferredCall;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import net.raldatix.rundellos.service.AmbientListenService;

public final class WakeModelLoader {

    /**
     * Supplies the asset manager from which readAsset opens model files.
     */
    public final AmbientListenService service;
    public final WakeModelConfig settings;

    /**
     * These three fields and the pipeline are set together by a successful load; a failed load
     * leaves them as they were.
     */
    public org.tensorflow.lite.Interpreter melModel;
    public org.tensorflow.lite.Interpreter embeddingModel;
    public org.tensorflow.lite.Interpreter classifierModel;
    public WakePipeline pipeline;

    public WakeModelLoader(AmbientListenService service, WakeModelConfig settings) {
        this.service = service;
        this.settings = settings;
    }

    /**
     * Synchronized, so concurrent calls run one after another on this loader.
     */
    public final synchronized void load() {
        // Declared outside the try so the catch can close whichever interpreters were built before
        // a failure.
        org.tensorflow.lite.Interpreter melInterpreter = null;
        org.tensorflow.lite.Interpreter embeddingInterpreter = null;
        org.tensorflow.lite.Interpreter classifierInterpreter = null;

        try {
            melInterpreter = buildMelInterpreter();
            try {
                // Fixes input 0 at batch 1 by 1760 before allocating tensors. This matches the
                // stored shape buildMelInterpreter has already written, so the resize and the
                // model agree.
                melInterpreter.resizeInput(0, new int[]{1, 1760});
                melInterpreter.allocateTensors();
            } catch (Exception resizeE) {
                // A WakeModelException passes through as is. Any other exception is wrapped with a
                // message naming the stage, and keeps the original as its cause.
                if (resizeE instanceof WakeModelException) {
                    throw (WakeModelException) resizeE;
                }
                throw new WakeModelException(
                        "melspectrogram resize/allocate failed: "
                                + WakeModelStages.describe(resizeE),
                        resizeE);
            }

            // The shape checks run after allocation, so they see the resized shapes: 1760 inputs
            // must yield a [1,1,8,32] output.
            checkTensorShape(
                    "melspectrogram input",
                    melInterpreter.getInputTensor(0),
                    new int[]{1, 1760});
            checkTensorShape(
                    "melspectrogram output",
                    melInterpreter.getOutputTensor(0),
                    new int[]{1, 1, 8, 32});

            // 2. Verify + construct embedding interpreter.
            String embAsset = settings.embeddingModelAsset;
            String embHash = settings.embeddingSha256;
            // The digest is checked on the asset bytes before the interpreter is constructed, so a
            // mismatched file fails here and no embedding interpreter exists yet to close.
            verifyChecksum(readAsset(embAsset, "embedding"), embHash, "embedding", embAsset);
            embeddingInterpreter = (org.tensorflow.lite.Interpreter) WakeModelStages.runStage(
                    "embedding",
                    "interpreter construction",
                    new DeferredCall(this, 7, embAsset));
            // The embedding model must take a 76 by 32 input, matching the mel output width of 32,
            // and produce 96 values.
            checkTensorShape(
                    "embedding input",
                    embeddingInterpreter.getInputTensor(0),
                    new int[]{1, 76, 32, 1});
            checkTensorShape(
                    "embedding output",
                    embeddingInterpreter.getOutputTensor(0),
                    new int[]{1, 1, 1, 96});

            // 3. Verify + construct classifier interpreter.
            String classAsset = settings.classifierModelAsset;
            String classHash = settings.classifierSha256;
            // Same order as the embedding stage: read, verify the digest, construct, then check
            // shapes.
            verifyChecksum(readAsset(classAsset, "classifier"), classHash, "classifier", classAsset);
            classifierInterpreter = (org.tensorflow.lite.Interpreter) WakeModelStages.runStage(
                    "classifier",
                    "interpreter construction",
                    new DeferredCall(this, 7, classAsset));
            // The classifier takes 16 vectors of 96, the embedding output width, and yields a
            // single value shaped [1,1].
            checkTensorShape(
                    "classifier input",
                    classifierInterpreter.getInputTensor(0),
                    new int[]{1, 16, 96});
            checkTensorShape(
                    "classifier output",
                    classifierInterpreter.getOutputTensor(0),
                    new int[]{1, 1});

            // 4. Assign to fields.
            this.melModel = melInterpreter;
            this.embeddingModel = embeddingInterpreter;
            this.classifierModel = classifierInterpreter;

            // 5. Build WakePipeline.
            this.pipeline = new WakePipeline(
                    new InterpreterSlot(melInterpreter, 0),
                    new InterpreterSlot(embeddingInterpreter, 1),
                    new InterpreterSlot(classifierInterpreter, 2));
        } catch (Exception thrown) {
            // Closes in reverse creation order, and the null checks skip stages that never ran.
            // sneakyThrow rethrows the caught exception unchanged, so checked ones such as
            // NoSuchAlgorithmException reach the caller without being declared.
            if (classifierInterpreter != null) classifierInterpreter.close();
            if (embeddingInterpreter != null) embeddingInterpreter.close();
            if (melInterpreter != null) melInterpreter.close();
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads and verifies the mel asset, then edits a copy of the flatbuffer so that input tensor 0
     * of subgraph 0 is stored as [1,1760]. The patch is refused if the stored rank is not 2, if
     * another tensor points at the same shape vector, or if shape_signature pins a dimension to a
     * different value. The interpreter is then built from the patched bytes.
     */
    public final org.tensorflow.lite.Interpreter buildMelInterpreter() {
        try {
            String melAsset = settings.melspectrogramModelAsset;
            byte[] base = readAsset(melAsset, "melspectrogram");
            verifyChecksum(base, settings.melspectrogramSha256, "melspectrogram", melAsset);
            int[] mel1760 = {1, 1760};

            byte[] patched;
            ModelBufferReader reader = new ModelBufferReader(base);
            // The uint32 at byte 0 locates the root Model table. Field 2 of that table is read as
            // the subgraphs vector, and fields 0 and 1 of SubGraph as its tensors and inputs.
            int root = reader.readOffset(0, "Model root table offset");
            ModelVector subgraphs = reader.vectorField(root, 2, "Model.subgraphs");
            if (subgraphs == null) {
                throw new WakeModelException("Malformed TFLite model: Model has no subgraphs", null);
            }
            int subgraph = reader.tableAt(subgraphs, 0, "Model.subgraphs[0]");
            ModelVector tensors = reader.vectorField(subgraph, 0, "SubGraph.tensors");
            if (tensors == null) {
                throw new WakeModelException("Malformed TFLite model: subgraph 0 has no tensors", null);
            }
            ModelVector inputs = reader.vectorField(subgraph, 1, "SubGraph.inputs");
            if (inputs == null) {
                throw new WakeModelException("Malformed TFLite model: subgraph 0 has no inputs", null);
            }
            int inputCount = inputs.count;
            // An empty inputs vector is rejected before element 0 is read.
            if (inputCount <= 0) {
                throw new WakeModelException(ModelMessages.concat("Input index 0 is outside subgraph 0's ", inputCount, " inputs"), null);
            }
            // Each inputs entry is a 4-byte tensor index. Entry 0 is read only after its position
            // is bounds-checked, and it must then fall inside the tensors vector.
            int inputPosition = reader.checkedPosition(0 * 4L + inputs.offset, 4L, "SubGraph.inputs[0]");
            int inputTensor = reader.buffer.getInt(inputPosition);
            int tensorCount = tensors.count;
            if (inputTensor < 0 || inputTensor >= tensorCount) {
                throw new WakeModelException("SubGraph.inputs[0] names tensor " + inputTensor + ", but subgraph 0 has only " + tensorCount + " tensors", null);
            }
            int inputTable = reader.tableAt(tensors, inputTensor, ModelMessages.concat("SubGraph.tensors[", inputTensor, "]"));
            ModelVector shape = reader.vectorField(inputTable, 0, "Tensor.shape");
            if (shape == null) {
                throw new WakeModelException(ModelMessages.concat("Malformed TFLite model: input tensor ", inputTensor, " has no shape vector"), null);
            }
            int shapeOffset = shape.offset;
            // Collects every tensor index except the input's own. For example, with 5 tensors and
            // input 2 the list is [0,1,3,4].
            IntRange tensorRange = RangesKt.until(0, tensorCount);
            IntProgressionIterator rangeIterator = (IntProgressionIterator) tensorRange.iterator();
            ArrayList<Object> otherTensors = new ArrayList<>();
            while (rangeIterator.hasNext()) {
                Object index = rangeIterator.next();
                if (((Number) index).intValue() != inputTensor) {
                    otherTensors.add(index);
                }
            }
            // Tensors whose shape vector is the same one as the input tensor's.
            ArrayList<Object> sharingTensors = new ArrayList<>();
            for (Object other : otherTensors) {
                int otherIndex = ((Number) other).intValue();
                ModelVector otherShape = reader.vectorField(reader.tableAt(tensors, otherIndex, ModelMessages.concat("SubGraph.tensors[", otherIndex, "]")), 0, "Tensor.shape");
                // Equal offsets mean both tensors point at one stored vector, so overwriting it in
                // place would reshape the other tensor too.
                if (otherShape != null && otherShape.offset == shapeOffset) {
                    sharingTensors.add(other);
                }
            }
            int[] storedShape = reader.readIntVector(shape, "Tensor.shape");
            // Field 7 of the tensor table is read as shape_signature. It is optional, and the
            // result is null when the field is absent.
            ModelVector signatureBlock = reader.vectorField(inputTable, 7, "Tensor.shape_signature");
            int[] signature = signatureBlock != null ? reader.readIntVector(signatureBlock, "Tensor.shape_signature") : null;
            // When the shape is already [1,1760], the copy is used without any edit.
            if (Arrays.equals(storedShape, mel1760)) {
                patched = Arrays.copyOf(base, base.length);
                Intrinsics.checkNotNullExpressionValue(patched, "copyOf(...)");
            } else {
                if (storedShape.length != 2) {
                    String storedText = Arrays.toString(storedShape);
                    Intrinsics.checkNotNullExpressionValue(storedText, "toString(...)");
                    String requestedText = Arrays.toString(mel1760);
                    Intrinsics.checkNotNullExpressionValue(requestedText, "toString(...)");
                    throw new WakeModelException("Cannot patch input tensor 0: its stored shape " + storedText + " has a different dimension count than the requested " + requestedText, null);
                }
                if (!sharingTensors.isEmpty()) {
                    throw new WakeModelException("Cannot patch input tensor 0: tensor(s) " + sharingTensors + " share its shape vector, so patching would reshape them too", null);
                }
                // A signature entry of -1 allows any size; any other value must equal the
                // requested one. For example, [-1,1760] passes, but [1,512] fails at dimension 1.
                if (signature != null) {
                    int i = 0;
                    for (int dim : signature) {
                        int next = i + 1;
                        if (dim != -1 && dim != mel1760[i]) {
                            throw new WakeModelException("Cannot patch input tensor 0: shape_signature dimension " + i + " is " + dim + ", which forbids the requested " + mel1760[i], null);
                        }
                        i = next;
                    }
                }
                // Only a copy is patched, so base, whose digest was verified, stays unchanged.
                patched = Arrays.copyOf(base, base.length);
                Intrinsics.checkNotNullExpressionValue(patched, "copyOf(...)");
                // Overwrite the stored shape vector in place with the requested dimensions.
                ModelBufferReader patchedReader = new ModelBufferReader(patched);
                // The bounds check covers the two 4-byte entries. ModelVector.offset addresses
                // element 0, as the inputs read above also assumes, so the writes below replace
                // both dimensions in place.
                patchedReader.checkedPosition(shapeOffset, 2 * Integer.BYTES, "Tensor.shape");
                for (int i = 0; i < 2; i++) {
                    patchedReader.buffer.putInt(i * 4 + shapeOffset, mel1760[i]);
                }
            }
            // The interpreter receives a direct native-order buffer, rewound after the put so it
            // reads the model from byte 0.
            ByteBuffer modelBuffer = ByteBuffer.allocateDirect(patched.length).order(ByteOrder.nativeOrder()).put(patched);
            ((Buffer) modelBuffer).rewind();
            try {
                return new org.tensorflow.lite.Interpreter(modelBuffer);
            } catch (Exception interpE) {
                if (interpE instanceof WakeModelException) {
                    throw (WakeModelException) interpE;
                }
                throw new WakeModelException(
                        "melspectrogram interpreter construction failed: " + WakeModelStages.describe(interpE),
                        interpE);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads a whole asset into memory. The stream is closed whether reading succeeds or not, and
     * any read failure is handed to closeFinally along with the stream. An IOException from
     * opening or reading becomes a WakeModelException naming the label and path, with no cause
     * attached.
     */
    public final byte[] readAsset(String assetPath, String label) throws WakeModelException {
        try {
            InputStream assetStream = service.getAssets().open(assetPath);
            Throwable failure = null;
            try {
                InputStream it = assetStream;
                Intrinsics.checkNotNull(it);
                // Starts with a capacity of at least 8192 bytes, or the stream's available
                // estimate if larger. The buffer still grows if more bytes follow.
                ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(8192, it.available()));
                ByteStreamsKt.copyTo(it, out, 8192);
                return out.toByteArray();
            } catch (Throwable readFailure) {
                failure = readFailure;
                throw readFailure;
            } finally {
                StatusHelpers.closeFinally(assetStream, failure);
            }
        } catch (IOException e) {
            throw new WakeModelException(
                    "Wake model asset missing: " + label + " (" + assetPath + ")", null);
        }
    }

    /**
     * Hex-encodes the digest bytes through HexFormatter, with no separator and no length limit
     * (-1). The expected string is matched ignoring case, so an uppercase hex value also matches.
     */
    public static void verifyChecksum(byte[] data, String expectedSha256, String label, String assetPath) throws WakeModelException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] hashBytes = md.digest(data);
        Intrinsics.checkNotNullExpressionValue(hashBytes, "digest(...)");
        String actual = ArraysKt.joinToString(hashBytes, "", "", "", -1, "...", (kotlin.jvm.functions.Function1) new HexFormatter(25));
        if (!actual.equalsIgnoreCase(expectedSha256)) {
            throw new WakeModelException(
                    "Wake model asset checksum mismatch for " + label + " (" + assetPath + "): expected " + expectedSha256 + ", got " + actual, null);
        }
    }

    /**
     * Checks the exact shape first, then the data type, so the shape error is reported when both
     * differ.
     */
    public static void checkTensorShape(String label, org.tensorflow.lite.Tensor info, int[] expectedShape) throws WakeModelException {
        int[] actualShape = info.shape();
        if (!Arrays.equals(actualShape, expectedShape)) {
            String expectedStr = Arrays.toString(expectedShape);
            Intrinsics.checkNotNullExpressionValue(expectedStr, "toString(...)");
            String actualStr = Arrays.toString(actualShape);
            Intrinsics.checkNotNullExpressionValue(actualStr, "toString(...)");
            throw new WakeModelException(label + " shape mismatch: expected " + expectedStr + ", got " + actualStr, null);
        }
        // Requires data type code 1, which the message names FLOAT32, and prints the actual type's
        // name when it differs.
        if (info.dataType() != 1) {
            throw new WakeModelException(label + " dataType mismatch: expected FLOAT32, got " + util.AndroidCompat.dataTypeName(info.dataType()), null);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the throwable leaves with its own
        // type. The RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
