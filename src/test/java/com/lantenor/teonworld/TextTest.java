/*
 * Checks text rendering to power-of-two bitmaps, the colour-tag parser, the input popups and the
 * AES helpers. Native graphics mode is used so fonts measure real widths and the bitmap sizes
 * depend on actual glyphs. Rendering calls fill a four-slot sizes array, measured width and
 * height, then power-of-two width and height, which the tests compare with the returned bitmap.
 * Input popups are read through helper.popupLayout, whose first child is the text field, and their
 * text reaches the Engine as notifyInputText.
 */
package com.lantenor.teonworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.dortara.java.SurfaceEditText;
import com.dortara.java.helper;
import com.dortara.jni.jhelper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import engine.Engine;

/** Text to bitmap, text input and AES, with the colour-tag and size rules. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest extends TeonTestCase {
    /**
     * The jhelper text calls take UTF-8 bytes rather than a String.
     */
    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void textBecomesPowerOfTwoBitmaps() {
        start();
        int[] sizes = new int[4];
        // Plain text gives an ALPHA_8 bitmap whose sides equal slots 2 and 3 of sizes.
        Bitmap plain = jhelper.textToBitmapPOT(utf8("Teon world"), sizes, 24, 0, 0);
        assertEquals(plain.getWidth(), sizes[2]);
        assertEquals(plain.getHeight(), sizes[3]);
        assertEquals(Bitmap.Config.ALPHA_8, plain.getConfig());

        int[] colourSizes = new int[4];
        // The Java literal holds a backslash, f and 3, a colour tag; coloured text renders as
        // ARGB_8888 and the tag adds no width.
        Bitmap coloured = jhelper.colorTextToBitmapPOT(utf8("Teon \\f3world"), colourSizes, 24, 0, 0, 0, 0, 1);
        assertEquals(Bitmap.Config.ARGB_8888, coloured.getConfig());
        assertArrayEquals("the tag takes no room", sizes, colourSizes);

        float width = jhelper.getFontWidth(utf8("Teon"), 24);
        assertTrue(width > 0 && width < jhelper.getFontWidth(utf8("Teon world"), 24));
    }

    @Test
    public void bitmapSidesRoundUpToPowersOfTwoUpTo2048() {
        start();
        for (int size : new int[] {1, 13, 40, 200}) {
            int[] sizes = new int[4];
            // A long line of wide letters at sizes 1 to 200 covers both rounding and the cap at
            // large sizes.
            jhelper.textToBitmapPOT(utf8("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW"), sizes, size, 0, 0);
            for (int side = 0; side < 2; side++) {
                int measured = sizes[side];
                int pot = sizes[side + 2];
                // x & (x - 1) clears the lowest set bit, so it is 0 for a single set bit: 64 & 63
                // is 0, while 96 & 95 is 64.
                assertEquals("power of two", 0, pot & (pot - 1));
                // A side is either the 2048 cap or the smallest power of two not below the
                // measure: a measure of 40 gives 64, since 32 is too small and 64 is below 80.
                assertTrue(pot == 2048 || (pot >= measured && pot < 2 * measured) || measured == 1);
            }
        }
    }

    @Test
    public void colourTagsSplitTheTextIntoRuns() {
        // Traced: Hi and a space form run 1 in colour 999; the f3 tag starts red in colour 3; the
        // fd tag starts purple plus the unknown escape kept as two characters, 8 in all, in colour
        // 52; the trailing f+ tag is consumed with no text after it, so there is no fourth run.
        helper.parseTextRuns("Hi \\f3red\\fdpurple\\x\\f+");
        assertEquals("an unknown escape stays", "Hi redpurple\\x", helper.textBuffer.toString());
        assertEquals(3, helper.textRunCount);
        assertArrayEquals(new int[] {3, 3, 8}, Arrays.copyOf(helper.runLengths, 3));
        assertArrayEquals(new int[] {999, 3, 52}, Arrays.copyOf(helper.runColors, 3));
    }

    @Test
    public void bufferedInputSendsTheTextOnConfirm() {
        start();
        // The ints 1 to 4 and the sixth argument, 5, come back in notifyInputText around the
        // field's text.
        jhelper.callIme_buffered(activity, 1, 2, 3, 4, 2, 5, 400, 60, "Ayla", true);
        assertTrue(helper.popupWindow.isShowing());
        EditText field = (EditText) helper.popupLayout.getChildAt(0);
        Button confirm = (Button) helper.popupLayout.getChildAt(1);
        assertEquals("Confirm", confirm.getText().toString());
        field.setText("Ayla2");
        // Confirm sends the field's current text and closes the popup.
        confirm.performClick();

        assertTrue(Engine.calls.contains("notifyInputText(1, 2, 3, 4, Ayla2, 5)"));
        assertFalse(helper.popupWindow.isShowing());

        // ime reopens the popup and ime_close hides it.
        jhelper.ime(activity, 1, 2, 3, 4, 2, 5, 400, 60, "again", true);
        assertTrue(helper.popupWindow.isShowing());
        jhelper.ime_close();
        assertFalse(helper.popupWindow.isShowing());

        jhelper.ime(activity, 1, 2, 3, 4, 2, 5, 400, 60, "done key", true);
        ((EditText) helper.popupLayout.getChildAt(0)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue("the keyboard's Done sends with no key event", Engine.calls.contains("notifyInputText(1, 2, 3, 4, done key, 5)"));
        assertFalse(helper.popupWindow.isShowing());
    }

    @Test
    public void passthroughInputSendsOnTheImeAction() {
        start();
        // The passthrough popup holds a SurfaceEditText; IME_ACTION_DONE alone sends its text
        // between ids 6 to 9 and 10.
        jhelper.callIme_passthru(activity, 6, 7, 8, 9, 1, 10, 400, 60);
        SurfaceEditText field = (SurfaceEditText) helper.popupLayout.getChildAt(0);
        assertTrue(helper.popupWindow.isShowing());
        field.setText("hidden");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(Engine.calls.contains("notifyInputText(6, 7, 8, 9, hidden, 10)"));
    }

    @Test
    public void aesRoundTripsAndAWrongKeyGivesEmpty() {
        // Needs no activity, so start() is skipped.
        String sealed = jhelper.encryptAES("com.example.tool", "0123456789abcdef");
        assertEquals("com.example.tool", jhelper.decryptAES(sealed, "0123456789abcdef"));
        // Decrypting with another key returns an empty string instead of throwing.
        assertEquals("", jhelper.decryptAES(sealed, "fedcba9876543210"));
    }
}
