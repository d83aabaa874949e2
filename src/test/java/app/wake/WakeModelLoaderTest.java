/*
 * Checks that WakeModelLoader.load refuses a config whose embedding or classifier asset is absent,
 * has the wrong SHA-256, or has the wrong input tensor shape. Each test copies the config loaded
 * from the shipped settings and changes only the embedding and classifier fields. failureOf runs
 * the load, checks that a refusal leaves no pipeline or mel model behind, and returns the message
 * for the test to compare.
 */
package app.wake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import net.raldatix.rundellos.service.AmbientListenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import settings.WakeModelSettings;
import testing.Harness;

/** The model checks that stop a bad wake model from loading, with the shipped assets. */
@RunWith(RobolectricTestRunner.class)
public class WakeModelLoaderTest {
    /**
     * Created fresh in setUp; it is the Context that both the settings and the loader read assets
     * through.
     */
    private AmbientListenService service;
    private WakeModelConfig shipped;

    @Before
    public void setUp() throws Exception {
        Harness.resetWorkManager();
        ServiceController<AmbientListenService> controller = Robolectric.buildService(AmbientListenService.class).create();
        service = controller.get();
        // The baseline config that every case is derived from; its mel-spectrogram asset and
        // checksum are never changed.
        shipped = WakeModelSettings.load(service);
    }

    /**
     * Copies every field of the shipped config except the four embedding and classifier ones, so
     * each case breaks only the check it targets.
     */
    private WakeModelConfig with(String embeddingAsset, String embeddingSha, String classifierAsset, String classifierSha) {
        WakeModelConfig c = shipped;
        return new WakeModelConfig(c.configVersion, c.modelVersion, c.phraseLabel, c.classifierPhrase, c.sampleRateHz,
                c.hopSamples, c.melspectrogramModelAsset, c.melspectrogramSha256, embeddingAsset, embeddingSha,
                classifierAsset, classifierSha, c.detectionThreshold, c.minConsecutiveHops, c.cooldownMs);
    }

    /**
     * Returns the refusal message. A load that succeeds fails the test, and the trailing return
     * null exists only to satisfy the compiler.
     */
    private String failureOf(WakeModelConfig config) {
        WakeModelLoader loader = new WakeModelLoader(service, config);
        try {
            loader.load();
        } catch (Exception refused) {
            // Exception is caught broadly and its type is then asserted, so any other exception
            // fails here instead of escaping the test.
            assertTrue(refused instanceof WakeModelException);
            assertNull(loader.pipeline);
            assertNull(loader.melModel);
            return refused.getMessage();
        }
        fail("the model loaded");
        return null;
    }

    @Test
    public void missingAssetIsRefused() {
        assertEquals("Wake model asset missing: embedding (absent.tflite)",
                failureOf(with("absent.tflite", shipped.embeddingSha256, shipped.classifierModelAsset, shipped.classifierSha256)));
    }

    @Test
    public void checksumMismatchIsRefusedAndCaseIgnored() {
        // The embedding checksum is also passed in upper case and still passes, so the error names
        // the classifier; that is what shows the comparison ignores case. The wrong value changes
        // only the last hex digit: "...A7" becomes "...A0", and "...30" becomes "...31".
        String upper = shipped.classifierSha256.toUpperCase();
        String wrong = upper.substring(0, upper.length() - 1) + (upper.endsWith("0") ? "1" : "0");
        assertTrue(failureOf(with(shipped.embeddingModelAsset, shipped.embeddingSha256.toUpperCase(),
                shipped.classifierModelAsset, wrong)).startsWith("Wake model asset checksum mismatch for classifier"));
    }

    /**
     * Passing the embedding asset with its own checksum gets past the checksum check, so the shape
     * check is the one that refuses it.
     */
    @Test
    public void wrongTensorShapeIsRefused() {
        // The embedding model offered as the classifier.
        assertEquals("classifier input shape mismatch: expected [1, 16, 96], got [1, 76, 32, 1]",
                failureOf(with(shipped.embeddingModelAsset, shipped.embeddingSha256, shipped.embeddingModelAsset,
                        shipped.embeddingSha256)));
    }
}
