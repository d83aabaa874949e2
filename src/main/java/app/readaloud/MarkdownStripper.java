/*
 * Turns Markdown text into plain prose by running one fixed chain of regex replacements, each
 * feeding its result to the next. The patterns are compiled once in the static initializer and
 * shared by every call. The heading, blockquote, rule and line-start list-marker patterns use
 * MULTILINE, so ^ and $ anchor at each line. Block constructs are removed before the inline
 * markers they could contain, and spacing is repaired last.
 */
package app.readaloud;

import kotlin.text.Regex;

import kotlin.text.RegexOption;

import kotlin.text.StringsKt;

public abstract class MarkdownStripper {
    public static final Regex blockquoteRegex;
    public static final Regex boldRegex;
    public static final Regex codeFenceRegex;
    public static final Regex emptyParensRegex;
    public static final Regex footnoteRegex;
    public static final Regex headingRegex;
    public static final Regex horizontalRuleRegex;
    public static final Regex imageRegex;
    public static final Regex inlineCodeRegex;
    public static final Regex italicStarRegex;
    public static final Regex italicUnderRegex;
    public static final Regex linkRegex;
    public static final Regex listMarkerMultilineRegex;
    public static final Regex listMarkerRegex;
    public static final Regex spaceBeforePunctRegex;
    public static final Regex strikeRegex;
    public static final Regex urlRegex;
    public static final Regex whitespaceRegex;

    static {
        RegexOption multilineFlag;
        listMarkerRegex = new Regex("^[ \\t]*(?:[-*+]|[0-9]{1,9}[.)])[ \\t]+");
        // The MULTILINE option kept in multilineFlag is reused for the heading, blockquote and
        // horizontal-rule patterns below.
        listMarkerMultilineRegex = new Regex("^[ \\t]*(?:[-*+]|[0-9]{1,9}[.)])[ \\t]+", multilineFlag = RegexOption.MULTILINE);
        whitespaceRegex = new Regex("\\s+");
        urlRegex = new Regex("(?:https?://|www\\.)[^\\s<>]*[^\\s<>.,;:!?)\\]]");
        footnoteRegex = new Regex("\\[\\^?[0-9]{1,3}\\]");
        emptyParensRegex = new Regex("\\(\\s*\\)");
        spaceBeforePunctRegex = new Regex("[ \\t]+([.,;:!?])");
        codeFenceRegex = new Regex("`{3}[\\s\\S]*?`{3}");
        imageRegex = new Regex("!\\[[^\\]]*\\]\\([^)]*\\)");
        linkRegex = new Regex("\\[([^\\]]*)\\]\\([^)]*\\)");
        inlineCodeRegex = new Regex("`([^`]*)`");
        headingRegex = new Regex("^\\s{0,3}#{1,6}[ \\t]+", multilineFlag);
        blockquoteRegex = new Regex("^\\s{0,3}>[ \\t]?", multilineFlag);
        boldRegex = new Regex("(\\*\\*|__)([\\s\\S]+?)\\1");
        strikeRegex = new Regex("~~([\\s\\S]+?)~~");
        italicStarRegex = new Regex("\\*([^*]+)\\*");
        italicUnderRegex = new Regex("\\b_([^_]+)_\\b");
        horizontalRuleRegex = new Regex("^[ \\t-]+$", multilineFlag);
    }

    // Reduces Markdown text to plain text suitable for speech output.
    public static final String stripMarkdown(String markdown) {
        // Fences go first so backticks inside a code block are not later taken for inline code;
        // the whole block becomes one space.
        String codeBlocksRemoved = codeFenceRegex.replace(markdown, " ");
        // Images must precede links: on "![alt](src)" the link pattern would match "[alt](src)"
        // and leave "!alt".
        String imagesRemoved = imageRegex.replace(codeBlocksRemoved, " ");
        String linksUnwrapped = linkRegex.replace(imagesRemoved, "$1");
        String inlineCodeUnwrapped = inlineCodeRegex.replace(linksUnwrapped, "$1");
        String headingsRemoved = headingRegex.replace(inlineCodeUnwrapped, "");
        String quotesRemoved = blockquoteRegex.replace(headingsRemoved, "");
        // Bold runs before single-star italics, since the italic pattern on "**x**" matches only
        // the inner "*x*" and would leave "*x*".
        String boldUnwrapped = boldRegex.replace(quotesRemoved, "$2");
        String strikeUnwrapped = strikeRegex.replace(boldUnwrapped, "$1");
        String italicStarUnwrapped = italicStarRegex.replace(strikeUnwrapped, "$1");
        String italicUnderUnwrapped = italicUnderRegex.replace(italicStarUnwrapped, "$1");
        // List markers are cut from each line start, then pipes, as in table rows, become spaces.
        String listMarkersRemoved = StringsKt.replace(listMarkerMultilineRegex.replace(italicUnderUnwrapped, ""), "|", " ", false);
        String horizontalRuleRemoved = horizontalRuleRegex.replace(listMarkersRemoved, " ");
        String urlsRemoved = urlRegex.replace(horizontalRuleRemoved, " ");
        String footnotesRemoved = footnoteRegex.replace(urlsRemoved, "");
        String emptyParensRemoved = emptyParensRegex.replace(footnotesRemoved, "");
        // Drops spaces before punctuation left by earlier removals, so "text [1]." becomes "text
        // ." and then "text.".
        String spacesBeforePunctFixed = spaceBeforePunctRegex.replace(emptyParensRemoved, "$1");
        // Every whitespace run, newlines included, collapses to one space, and the ends are
        // trimmed.
        return StringsKt.trim(whitespaceRegex.replace(spacesBeforePunctFixed, " ")).toString();
    }
}
