/*
 * Draws a clock either as Paint text or as a row of bitmap glyphs, and reports a fixed size taken
 * from its fields. In bitmap mode each entry of glyphIndices is an Integer code: its tens digit
 * picks a glyph set and its units digit picks the glyph in that set. Glyphs are drawn left to
 * right at y 0, each one placed after the summed widths of the glyphs drawn before it. The fields
 * must hold their values before the view is measured or drawn.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import java.util.ArrayList;

public final class DigitalClockView extends ImageView {
	/**
	 * Date patterns: the first gives a 12-hour time with an AM/PM marker, the second a 24-hour
	 * time without one.
	 */
	public static String[] TIME_FORMATS = new String[] { "hh:mma", "kk:mm" };
	private static String[] formatTokens = new String[] { "HH", "MM", "A", "HH:MM A" };
	/**
	 * Each digitSetNBitmaps list holds the glyphs for tens code N, and the matching
	 * digitSetNWidths list holds each glyph's width in pixels at the same index. Code 3 has no
	 * lists and uses colonBitmap and colonWidth instead.
	 */
	private ArrayList digitSet6Widths;
	private ArrayList digitSet6Bitmaps;
	private ArrayList digitSet5Widths;
	private ArrayList digitSet5Bitmaps;
	private ArrayList digitSet4Widths;
	private ArrayList digitSet4Bitmaps;
	private ArrayList digitSet2Widths;
	private ArrayList digitSet2Bitmaps;
	private ArrayList digitSet1Widths;
	private ArrayList digitSet1Bitmaps;
	private ArrayList digitSet0Widths;
	private ArrayList digitSet0Bitmaps;
	private boolean useBitmapDigits;
	private boolean enabled;
	private Bitmap colonBitmap;
	/**
	 * Glyph codes in drawing order; for example 23 means glyph 3 of set 2, and 30 means the colon.
	 */
	private ArrayList glyphIndices;
	private int colonWidth;
	private String timeText;
	/**
	 * Together with baseline, this is the size onMeasure reports. baseline is also the text's y in
	 * onDraw, so the text baseline lies on the view's bottom edge.
	 */
	private int measuredWidth;
	private int baseline;
	private Paint textPaint;
	private int textColor;
	private int textSize;
	private int style;
	private String secondaryText;
	private String primaryText;
	private int subtextX;
	private int subtextY;
	/**
	 * 0 draws primaryText and then the optional secondaryText; any other value draws primaryText
	 * alone.
	 */
	private int layoutMode;

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn unless the view is enabled and timeText has at least five characters,
		// as in 12:05.
		if (timeText.length() >= 5 && enabled) {
			if (!useBitmapDigits) {
				if (timeText != null) {
					textPaint.setColor(textColor);
					if (layoutMode == 0) {
						canvas.drawText(primaryText, 0.0f, baseline, textPaint);
						if (secondaryText != null) {
							if (style == 3) {
								// Integer division, so textSize 90 gives 22; the full size is set
								// again after the subtext so the next draw starts from it.
								textPaint.setTextSize(textSize / 4);
							}
							canvas.drawText(secondaryText, subtextX, subtextY, textPaint);
						}
						textPaint.setTextSize(textSize);
					} else {
						canvas.drawText(primaryText, 0.0f, baseline, textPaint);
					}
				}
			} else {
				// x of the next glyph; each drawn glyph advances it by its own width, so the
				// glyphs sit edge to edge.
				int offset = 0;
				for (int i = 0; i < glyphIndices.size(); i++) {
					Bitmap bitmap;
					// code / 10 picks the set and code % 10 the glyph. A missing list, an index
					// past the list's end or an unknown set gives null.
					switch (((Integer) glyphIndices.get(i)).intValue() / 10) {
						case 0:
							if (digitSet0Bitmaps == null || digitSet0Bitmaps.size() <= ((Integer) glyphIndices.get(i)).intValue() % 10) {
								bitmap = null;
							} else {
								bitmap = (Bitmap) digitSet0Bitmaps.get(((Integer) glyphIndices.get(i)).intValue() % 10);
							}
							break;
						case 1:
							if (digitSet1Bitmaps == null || digitSet1Bitmaps.size() <= ((Integer) glyphIndices.get(i)).intValue() % 10) {
								bitmap = null;
							} else {
								bitmap = (Bitmap) digitSet1Bitmaps.get(((Integer) glyphIndices.get(i)).intValue() % 10);
							}
							break;
						case 2:
							if (digitSet2Bitmaps == null || digitSet2Bitmaps.size() <= ((Integer) glyphIndices.get(i)).intValue() % 10) {
								bitmap = null;
							} else {
								bitmap = (Bitmap) digitSet2Bitmaps.get(((Integer) glyphIndices.get(i)).intValue() % 10);
							}
							break;
						case 3:
							if (colonBitmap != null) {
								bitmap = colonBitmap;
							} else {
								bitmap = null;
							}
							break;
						case 4:
							if (digitSet4Bitmaps == null || digitSet4Bitmaps.size() <= ((Integer) glyphIndices.get(i)).intValue() % 10) {
								bitmap = null;
							} else {
								bitmap = (Bitmap) digitSet4Bitmaps.get(((Integer) glyphIndices.get(i)).intValue() % 10);
							}
							break;
						case 5:
							if (digitSet5Bitmaps == null || digitSet5Bitmaps.size() <= ((Integer) glyphIndices.get(i)).intValue() % 10) {
								bitmap = null;
							} else {
								bitmap = (Bitmap) digitSet5Bitmaps.get(((Integer) glyphIndices.get(i)).intValue() % 10);
							}
							break;
						case 6:
							if (digitSet6Bitmaps == null || digitSet6Bitmaps.size() <= ((Integer) glyphIndices.get(i)).intValue() % 10) {
								bitmap = null;
							} else {
								bitmap = (Bitmap) digitSet6Bitmaps.get(((Integer) glyphIndices.get(i)).intValue() % 10);
							}
							break;
						default:
							bitmap = null;
							break;
					}
					// A null or recycled bitmap is skipped without advancing offset, so the glyphs
					// that follow close the gap.
					if (bitmap != null && !bitmap.isRecycled()) {
						canvas.drawBitmap(bitmap, offset, 0.0f, textPaint);
						int glyphWidth = 0;
						// The width is looked up with the same set and index as the bitmap, and
						// its size check is against the bitmap list, so each width list must be at
						// least as long as its bitmap list. Example: codes 12, 30, 45 with widths
						// 40, 15, 40 are drawn at x 0, 40 and 55.
						switch (((Integer) glyphIndices.get(i)).intValue() / 10) {
							case 0:
								if (digitSet0Bitmaps != null && digitSet0Bitmaps.size() > ((Integer) glyphIndices.get(i)).intValue() % 10) {
									glyphWidth = ((Integer) digitSet0Widths.get(((Integer) glyphIndices.get(i)).intValue() % 10)).intValue();
								} else {
									glyphWidth = 0;
								}
								break;
							case 1:
								if (digitSet1Bitmaps != null && digitSet1Bitmaps.size() > ((Integer) glyphIndices.get(i)).intValue() % 10) {
									glyphWidth = ((Integer) digitSet1Widths.get(((Integer) glyphIndices.get(i)).intValue() % 10)).intValue();
								} else {
									glyphWidth = 0;
								}
								break;
							case 2:
								if (digitSet2Bitmaps != null && digitSet2Bitmaps.size() > ((Integer) glyphIndices.get(i)).intValue() % 10) {
									glyphWidth = ((Integer) digitSet2Widths.get(((Integer) glyphIndices.get(i)).intValue() % 10)).intValue();
								} else {
									glyphWidth = 0;
								}
								break;
							case 3:
								if (colonBitmap != null) {
									glyphWidth = colonWidth;
								} else {
									glyphWidth = 0;
								}
								break;
							case 4:
								if (digitSet4Bitmaps != null && digitSet4Bitmaps.size() > ((Integer) glyphIndices.get(i)).intValue() % 10) {
									glyphWidth = ((Integer) digitSet4Widths.get(((Integer) glyphIndices.get(i)).intValue() % 10)).intValue();
								} else {
									glyphWidth = 0;
								}
								break;
							case 5:
								if (digitSet5Bitmaps != null && digitSet5Bitmaps.size() > ((Integer) glyphIndices.get(i)).intValue() % 10) {
									glyphWidth = ((Integer) digitSet5Widths.get(((Integer) glyphIndices.get(i)).intValue() % 10)).intValue();
								} else {
									glyphWidth = 0;
								}
								break;
							case 6:
								if (digitSet6Bitmaps != null && digitSet6Bitmaps.size() > ((Integer) glyphIndices.get(i)).intValue() % 10) {
									glyphWidth = ((Integer) digitSet6Widths.get(((Integer) glyphIndices.get(i)).intValue() % 10)).intValue();
								} else {
									glyphWidth = 0;
								}
								break;
						}
						offset = glyphWidth + offset;
					}
				}
			}
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the measure specs and reports measuredWidth by baseline, so the parent cannot
		// resize the view.
		setMeasuredDimension(measuredWidth, baseline);
	}

	protected DigitalClockView() {
		super(null);
	}
}
