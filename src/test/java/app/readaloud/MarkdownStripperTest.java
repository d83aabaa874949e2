/*
 * Tests that the Markdown stripper reduces Markdown to speakable text. The text between the
 * markers is kept, while markers, links, footnotes, code blocks and images are dropped. Unmatched
 * markers and underscores inside words are left as they are.
 */
package app.readaloud;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarkdownStripperTest {
    @Test
    public void speaksPlainTextOfMarkdown() {
        String spoken = MarkdownStripper.stripMarkdown(
                "# Weather\n> **Sunny** and _warm_ today [1].\n- see [the map](https://x.test/m) or https://example.test/a\n```\ncode\n```\n![img](a.png) ~~no~~");
        // The footnote [1] is removed together with the space before it ("today."). Link text is
        // kept without its URL, and the bare URL, code block and image are all dropped. The
        // strikethrough text "no" stays without its tildes, and lines are joined by single spaces.
        assertEquals("Weather Sunny and warm today. see the map or no", spoken);
    }

    @Test
    public void keepsUnmatchedMarkersAndWordUnderscores() {
        assertEquals("**a__ snake_case_name", MarkdownStripper.stripMarkdown("**a__ snake_case_name"));
        // Both "---" and "- - -" are taken as rule lines and removed, leaving only "ok".
        assertEquals("ok", MarkdownStripper.stripMarkdown("---\nok\n- - -"));
    }
}
