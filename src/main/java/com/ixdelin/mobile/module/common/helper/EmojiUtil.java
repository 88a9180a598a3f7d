/*
 * Emoji here are plain Unicode characters, so the display methods just set the text and parseEmoji
 * only wraps it in a SpannableString. A lazily created shared instance offers the picker list and
 * edits an EditText at its cursor.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Emoji in texts. The app's emoji are Unicode characters, so texts show them as they are.
 */
public class EmojiUtil {
    /**
     * Picker entries, each a surrogate pair forming one character. getEmojiList hands out copies,
     * so this array is never exposed.
     */
    private static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05", "\uD83D\uDE06",
            "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE18", "\uD83D\uDE1C",
            "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE31", "\uD83D\uDE21", "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83C\uDF39"};
    /**
     * Created on the first getInstance call and then reused; the Context argument is not stored.
     */
    private static EmojiUtil instance;

    public static EmojiUtil getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiUtil();
        }
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public static void setText(TextView textView, String text) {
        textView.setText(text);
    }

    public static void setEmojiText(TextView textView, SpannableString text) {
        textView.setText(text);
    }

    /** Shows a post text; its pictures are shown by the caller's own views. */
    public static void display(TextView textView, String text, List<String> images) {
        textView.setText(text);
    }

    public static void appendDisplay(TextView textView, String text, List<String> images) {
        textView.append(text);
    }

    public void showEmojiText(TextView textView, String text) {
        textView.setText(parseEmoji(text));
    }

    public CharSequence parseEmoji(String text) {
        // Null turns into an empty text, so showEmojiText never sets null.
        return text == null ? "" : new SpannableString(text);
    }

    public ArrayList<String> getEmojiList() {
        // The fresh ArrayList can be changed by the caller without touching EMOJI.
        return new ArrayList<>(Arrays.asList(EMOJI));
    }

    public void insertEmoji(EditText editText, String emoji) {
        // getSelectionStart can be -1 when there is no cursor; clamping to 0 then inserts at the
        // start instead of throwing.
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, emoji);
    }

    /** Deletes the character (or emoji) before the cursor, as the delete key does. */
    public void deleteEmoji(EditText editText) {
        // Only a key-down event for DEL is sent; the EditText handles it like a real delete key,
        // so surrogate pairs are not split here by index arithmetic.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
