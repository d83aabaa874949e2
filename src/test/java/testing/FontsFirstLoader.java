package testing;

import java.net.URL;
import javax.annotation.Priority;

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;

/**
 * Robolectric's native runtime loader, except that it takes the system fonts from the runtime's own
 * archive: any other "fonts" folder on the class path (such as an old build's target/classes/fonts)
 * would stand in for Robolectric's "fonts/" folder, leaving native graphics with no font map.
 */
@Priority(0)
public class FontsFirstLoader extends DefaultNativeRuntimeLoader {
    @Override
    public synchronized void ensureLoaded() {
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        thread.setContextClassLoader(new ClassLoader(loader) {
            @Override
            public URL getResource(String name) {
                URL config = name.equals("fonts/") ? super.getResource("fonts/fonts.xml") : null;
                if (config == null) return super.getResource(name);
                String text = config.toString();
                try {
                    return new URL(text.substring(0, text.length() - "fonts.xml".length()));
                } catch (java.net.MalformedURLException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        try {
            super.ensureLoaded();
        } finally {
            thread.setContextClassLoader(loader);
        }
    }
}
