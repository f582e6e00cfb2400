/*
 * Shows a horizontal row with a charging label, three battery icons and a level percentage, driven
 * by battery state and level values that arrive in bundles. While batteryState is 1, ChargeHandler
 * animates the icons through the frame counter and animating flag, both kept here as package
 * fields. Otherwise updateDisplay lights the icons by level thresholds. refresh turns the
 * animation on, resume turns it off, and destroy stops the handler and releases the icons.
 */
package com.evrotia.goscreenlock.theme.escapemice.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.theme.escapemice.R;

public final class ChargeView extends LinearLayout implements ThemeWidget {

    /**
     * A value of 1 means charging, and any other value shows the battery level instead of the
     * animation.
     */
    private int batteryState;
    /**
     * Shared with ChargeHandler, which re-posts to it; destroy sets it to null.
     */
    Handler handler = new ChargeHandler(this);
    boolean animating = false;
    /**
     * The current animation frame, which ChargeHandler advances and wraps. It is not reset when
     * the animation stops, so a restart continues from the frame where it left off.
     */
    int frame = 0;
    private int batteryLevel;
    private TextView chargeLabel;
    private TextView levelLabel;
    ImageView chargeIcon1;
    ImageView chargeIcon2;
    ImageView chargeIcon3;

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (chargeLabel != null) {
            // The label's measured height comes from the previous measure pass, because
            // super.onMeasure runs afterwards. For example, a 20 px label gives 30 px icons.
            int height = chargeLabel.getMeasuredHeight();
            // 图标边长取文字高度的1.5倍
            if (chargeIcon1 != null) {
                LayoutParams lp = (LayoutParams) chargeIcon1.getLayoutParams();
                lp.width = (int) (1.5 * height);
                lp.height = (int) (1.5 * height);
                chargeIcon1.setLayoutParams(lp);
            }
            if (chargeIcon2 != null) {
                LayoutParams lp = (LayoutParams) chargeIcon2.getLayoutParams();
                lp.width = (int) (1.5 * height);
                lp.height = (int) (1.5 * height);
                chargeIcon2.setLayoutParams(lp);
            }

            if (chargeIcon3 != null) {
                LayoutParams lp = (LayoutParams) chargeIcon3.getLayoutParams();
                lp.width = (int) (1.5 * height);
                lp.height = (int) (1.5 * height);
                chargeIcon3.setLayoutParams(lp);
            }

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ChargeView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);

        Context ctx = getContext();
        AssetManager am = ctx.getAssets();
        // Loads the custom font from assets once and applies it to both text labels.
        Typeface face = Typeface.createFromAsset(am, "font/mice.ttf");

        chargeLabel = new TextView(context);
        chargeLabel.setSingleLine(true);
        chargeLabel.setText(getResources().getString(R.string.charging));
        chargeLabel.setTypeface(face);
        chargeLabel.setTextColor(getResources().getColor(R.color.week_color));
        chargeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_VERTICAL;
        chargeLabel.setLayoutParams(params2);
        addView(chargeLabel);

        // Each icon shows the outline drawable as its background, and the red fill is set as its
        // image by ChargeHandler and updateDisplay.
        chargeIcon1 = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        chargeIcon1.setLayoutParams(params);
        chargeIcon1.setBackgroundResource(R.drawable.mice_charge_outside);
        addView(chargeIcon1);

        chargeIcon2 = new ImageView(context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.gravity = Gravity.CENTER_VERTICAL;
        chargeIcon2.setLayoutParams(params3);
        // Only the middle icon uses CENTER_INSIDE; the other two keep ImageView's default scale
        // type.
        chargeIcon2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        chargeIcon2.setBackgroundResource(R.drawable.mice_charge_outside);
        addView(chargeIcon2);

        chargeIcon3 = new ImageView(context);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.gravity = Gravity.CENTER_VERTICAL;
        chargeIcon3.setLayoutParams(params4);
        chargeIcon3.setBackgroundResource(R.drawable.mice_charge_outside);
        addView(chargeIcon3);

        levelLabel = new TextView(context);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params5.gravity = Gravity.CENTER_VERTICAL;
        levelLabel.setTextColor(getResources().getColor(R.color.week_color));
        levelLabel.setSingleLine(true);
        levelLabel.setLayoutParams(params5);
        // Placeholder text that stays until restoreState or saveState calls updateDisplay.
        levelLabel.setText("100%");
        levelLabel.setTypeface(face);
        levelLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addView(levelLabel);
    }

    @Override
    public final void destroy() {
        // Cleared before the messages are removed, so no tick can post again.
        animating = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (chargeIcon1 != null) {
            chargeIcon1.setImageDrawable(null);
            chargeIcon1 = null;
        }

        if (chargeIcon2 != null) {
            chargeIcon2.setImageDrawable(null);
            chargeIcon2 = null;
        }

        if (chargeIcon3 != null) {
            chargeIcon3.setImageDrawable(null);
            chargeIcon3 = null;
        }
    }

    /**
     * Does nothing, so RootView.onStop leaves this widget unchanged.
     */
    @Override
    public final void pause() {
    }

    @Override
    public final void refresh() {
        // Animation starts only while charging. Each tick then re-posts itself while animating
        // stays true; a tick still queued is dropped first, so only one loop runs.
        animating = true;
        if (batteryState == 1) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public final void resume() {
        // Stops the loop lazily: a tick that is already queued still runs once and then does not
        // re-post.
        animating = false;
    }

    @Override
    public final void restoreState(Bundle bundle) {
        if (bundle != null) {
            // Reads both values at once from the start bundle. Missing keys give 0, which shows
            // the not-charging state with all icons cleared and "0%".
            batteryState = bundle.getInt("batterystate");
            batteryLevel = bundle.getInt("batterylevel");
            updateDisplay();
        }
    }

    @Override
    public final void saveState(Bundle bundle) {
        if (bundle != null) {
            // Each call updates one value, chosen by the type string and carried in param. The
            // bundle must contain a type, and any other type only triggers a redraw.
            String type = bundle.getString("type");
            if (type.equals("batterystate")) {
                batteryState = bundle.getInt("param");
            } else if (type.equals("batterylevel")) {
                batteryLevel = bundle.getInt("param");
            }
            updateDisplay();
        }

    }

    private void updateDisplay() {
        // If charging starts while the animation is off, the label appears but the icons keep
        // their previous images until refresh.
        if (batteryState == 1) {
            if (chargeLabel != null) {
                chargeLabel.setVisibility(VISIBLE);
            }
            // 充电中
            if (animating) {
                // Posts only if animation is already on, so charging that starts while stopped
                // waits for refresh. The queued tick is replaced, so only one loop runs.
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            }
        } else {
            if (chargeLabel != null) {
                chargeLabel.setVisibility(INVISIBLE);
            }
            // A queued animation tick would overwrite the level icons, so it is dropped.
            if (handler != null) {
                handler.removeMessages(1);
            }
            // Thresholds light icons by level, e.g. 60% lights the first two and 80% all three;
            // icons above the level are cleared.
            if (batteryLevel > 10 && chargeIcon1 != null) {
                chargeIcon1.setImageResource(R.drawable.mice_charge_red);
            } else if (chargeIcon1 != null) {
                chargeIcon1.setImageDrawable(null);
            }
            if (batteryLevel > 50 && chargeIcon2 != null) {
                chargeIcon2.setImageResource(R.drawable.mice_charge_red);

            } else if (chargeIcon2 != null) {
                chargeIcon2.setImageDrawable(null);
            }
            if (batteryLevel > 70 && chargeIcon3 != null) {
                chargeIcon3.setImageResource(R.drawable.mice_charge_red);
            } else if (chargeIcon3 != null) {
                chargeIcon3.setImageDrawable(null);
            }
            // Leaving the charging state also switches the animation off, so a later return to
            // charging waits for refresh.
            animating = false;
        }
        if (levelLabel != null) {
            // Updated in both states; for example, a level of 57 shows "57%".
            levelLabel.setText(batteryLevel + "%");
        }
    }
}
