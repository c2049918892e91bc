/*
 * A Drawable that draws an avatar: one upper-cased letter, centred on a filled circle. The colour
 * is picked from a fixed palette by the letter's hash, so the same initial always gets the same
 * colour. Size comes from the bounds that the hosting view sets. Alpha and colour filters apply to
 * both paints.
 */
package com.lansator.leali.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * An article's stand-in picture: its author's initial in white on a disc whose colour follows the
 * letter.
 */
public class LetterAvatar extends Drawable {

    /**
     * Opaque ARGB colours; the hash of the letter picks an index into this array.
     */
    private static final int[] COLORS = {0xFF1E88E5, 0xFFE53935, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFF00897B};

    private final String letter;
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * letter must be non-null. The parser always passes one character or "?".
     */
    public LetterAvatar(String letter){
        this.letter = letter.toUpperCase();
        // For a one-character string, hashCode is the character code. For example, "B" is 66, and
        // 66 % 6 = 0, which picks the first colour.
        background.setColor(COLORS[Math.abs(this.letter.hashCode()) % COLORS.length]);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The circle fits the shorter side. For 100x60 bounds the radius is 30, and the text size
        // is also set to 30.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, background);
        text.setTextSize(radius);
        // ascent is negative and descent is positive, so their half-sum is the offset from the
        // baseline to the middle of the glyphs. Subtracting it centres the letter vertically.
        canvas.drawText(letter, bounds.exactCenterX(), bounds.exactCenterY() - (text.descent() + text.ascent()) / 2, text);
    }

    @Override
    public void setAlpha(int alpha) {
        background.setAlpha(alpha);
        text.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        background.setColorFilter(colorFilter);
        text.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the area outside the circle stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
