/*
 * Checks a comment's round trip through emojiStrEncode and emojiStrDecode, and that
 * getExpressionString then places an ImageSpan only over tags it knows.
 */
package com.minerel.android.util.emojiutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import com.minerel.android.util.CommomUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A comment with emoji tags travels URL-encoded and is shown with a picture for each known tag. */
@RunWith(RobolectricTestRunner.class)
public class EmojiConversionUtilsTest {
    @Test
    public void encodedCommentComesBackWithPicturesForKnownTags() {
        Context context = RuntimeEnvironment.getApplication();
        String typed = "好球[em_3]![em_999]";
        String sent = CommomUtils.emojiStrEncode(typed);
        // The encoded text holds neither the brackets nor the Chinese characters, so both are
        // escaped before sending.
        assertFalse(sent.contains("[") || sent.contains("好"));

        SpannableString shown = EmojiConversionUtils.getInstance()
                .getExpressionString(context, CommomUtils.emojiStrDecode(sent));
        // Spans do not change the text, so the decoded string equals what was typed.
        assertEquals(typed, shown.toString());
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        // Only [em_3] gets a picture, and the unknown [em_999] stays plain text. The span runs
        // from 2 to 8: it covers the six characters of "[em_3]" that follow the two leading
        // characters.
        assertEquals(1, spans.length);
        assertEquals(2, shown.getSpanStart(spans[0]));
        assertEquals(8, shown.getSpanEnd(spans[0]));
    }
}
