/*
 * Activity where the user picks the widget's background color and a black or white foreground.
 * onCreate loads both colors from MyPrefsFile and splits the background into alpha, red, green and
 * blue fields. The seek bars, the preview view and these fields are then kept in step, and the
 * external listener classes reach the fields through the static accessors and the range-checked
 * setters. On pause both colors are saved, three drawables are tinted with the current channels
 * and written as private PNG files, their setting flags are set, and the widgets are asked to
 * refresh.
 */
package oms.weather.widget.viewSet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;

import app.weather.ColorPickerTouchListener;
import app.weather.ColorRadioListener;
import app.weather.R;
import app.weather.RuntimeData;
import app.weather.WidgetRefresher;
import app.weather.WidgetSeekBarListener;
import app.weather.WidgetSettingStore;

public class WidgetViewSet extends Activity
{
    private TabHost tabHost = null;
    private ColorPicker colorPicker = null;
    private TextView preview = null;
    private SeekBar alphaBar = null;
    private SeekBar redBar = null;
    private SeekBar greenBar = null;
    private SeekBar blueBar = null;
    private RadioGroup colorModeGroup = null;

    /**
     * backgroundColor is the full ARGB value that gets saved. alpha, red, green and blue hold
     * channels in 0..255, and drawToFile tints with these fields, not with backgroundColor.
     */
    private int backgroundColor = 0;
    private int alpha = 0;
    private int red = 0;
    private int green = 0;
    private int blue = 0;
    private int foregroundColor = 0;

    // =========================================================================

    private SeekBar.OnSeekBarChangeListener seekBarListener = new WidgetSeekBarListener(this);
    /**
     * Both listeners receive this activity at field initialisation and are attached to views in
     * onCreate.
     */
    private View.OnTouchListener touchListener = new ColorPickerTouchListener(this);

    // =========================================================================

    private void drawToFile(final int resId, final String fileName, int zoomOut)
    {
        // zoomOut above 0 divides the intrinsic size, so 2 turns a 40x40 drawable into 20x20,
        // while 1 keeps it unchanged.
        final Resources res = this.getResources();
        final Drawable drawable = res.getDrawable(resId);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (zoomOut > 0)
        {
            width /= zoomOut;
            height /= zoomOut;
        }
        drawable.setBounds(new Rect(0, 0, width, height));
        // SRC_ATOP with an opaque color repaints every visible pixel in the chosen RGB while
        // keeping the drawable's own shape; the separate alpha call sets the transparency.
        drawable.setAlpha(alpha);
        drawable.setColorFilter(Color.argb(255, red, green, blue), PorterDuff.Mode.SRC_ATOP);

        // ARGB_8888 keeps the alpha in the pixels, so the saved PNG stays translucent.
        final Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(b);
        drawable.draw(canvas);
        canvas.save();

        FileOutputStream out = null;
        try
        {
            out = openFileOutput(fileName, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value 0 does not lower the output quality.
            b.compress(Bitmap.CompressFormat.PNG, 0, out);
            out.flush();
        }
        catch (Exception e)
        {
            logError("Error", e);
        }
        finally
        {
            // The stream is closed in finally so it is released even when compress or flush
            // throws; errors are only logged and nothing is rethrown.
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (Exception e)
                {
                    logError("Error", e);
                }

            }
        }
        // The bitmap is recycled whether or not the file write succeeded.
        b.recycle();
    }

    private static void logError(String err, Exception e)
    {
        Log.e("WidgetViewSet", err, e);
    }

    /**
     * Entry point for a touch at x on the picker. It moves the four sliders and the preview to the
     * color under x, then stores that color's channels and full value. Any exception is logged and
     * not rethrown.
     */
    public static void applyPickedColor(WidgetViewSet viewSet, ColorPicker widget,
                                        float x)
    {
        try
        {
            final int color = widget.colorAt(x);
            viewSet.updateSliders(color);
            viewSet.updatePreviewBackground(color);
            viewSet.alpha = Color.alpha(color);
            viewSet.red = Color.red(color);
            viewSet.green = Color.green(color);
            viewSet.blue = Color.blue(color);
            viewSet.backgroundColor = color;
        }
        catch (Exception e)
        {
            logError("Error, ", e);
        }
    }

    /**
     * Returns its argument so a caller can assign and use the color in one expression.
     */
    public static int setBackgroundColor(WidgetViewSet viewSet,
            int backgroundColor)
    {
        viewSet.backgroundColor = backgroundColor;
        return backgroundColor;
    }

    public static TextView getPreview(WidgetViewSet viewSet)
    {
        return viewSet.preview;
    }

    public static int getAlpha(WidgetViewSet viewSet)
    {
        return viewSet.alpha;
    }

    public static void setPreviewColor(WidgetViewSet viewSet, int color)
    {
        viewSet.updatePreviewBackground(color);
    }

    public static int getRed(WidgetViewSet viewSet)
    {
        return viewSet.red;
    }

    public static int getGreen(WidgetViewSet viewSet)
    {
        return viewSet.green;
    }

    private void updatePreviewBackground(int color)
    {
        preview.setBackgroundColor(color);
    }

    public static int getBlue(WidgetViewSet viewSet)
    {
        return viewSet.blue;
    }

    /**
     * The bars are given a max of 255 in onCreate, so each channel value maps directly to a
     * progress position.
     */
    private void updateSliders(int color)
    {
        alphaBar.setProgress(Color.alpha(color));
        redBar.setProgress(Color.red(color));
        greenBar.setProgress(Color.green(color));
        blueBar.setProgress(Color.blue(color));
    }

    public static int getBackgroundColor(WidgetViewSet viewSet)
    {
        return viewSet.backgroundColor;
    }

    // =========================================================================
    // Protected & public methods
    // =========================================================================

    public final void setAlpha(int alpha)
    {
        // Values outside 0..255 are ignored and the old channel is kept. These setters change only
        // the channel field, not backgroundColor or the preview.
        if (alpha >= 0 && alpha <= 255)
            this.alpha = alpha;
    }

    public final void setRed(int red)
    {
        if (red >= 0 && red <= 255)
            this.red = red;
    }

    public final void setGreen(int green)
    {
        if (green >= 0 && green <= 255)
            this.green = green;
    }

    public final void setBlue(int blue)
    {
        if (blue >= 0 && blue <= 255)
            this.blue = blue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The RuntimeData flag selects which of the two tab layouts is used.
        if (RuntimeData.getInstance().isAndroid)
            setContentView(R.layout.fragment_tabs_main);
        else
            setContentView(R.layout.phone_fragment_tabs_main);

        // When nothing is stored, the background defaults to black at alpha 156 and the foreground
        // to white.
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        try
        {
            backgroundColor = settings.getInt("color_b", Color.argb(156, 0, 0, 0));
            foregroundColor = settings.getInt("color_f", Color.WHITE);

            alpha = Color.alpha(backgroundColor);
            red = Color.red(backgroundColor);
            green = Color.green(backgroundColor);
            blue = Color.blue(backgroundColor);
        }
        catch (ClassCastException e)
        {
            // If a stored value is not an int, fields assigned before the failing read keep their
            // new values and the rest stay at 0.
            logError("value in preference is wrong, ", e);
        }

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup is required before addTab when the TabHost is looked up by id instead of being
        // hosted by a TabActivity.
        tabHost.setup();

        TabHost.TabSpec tabSpec;
        // Tab tags reuse the preference keys; each tab shows a text view as its content.
        tabSpec = tabHost.newTabSpec("color_b").setIndicator(getResources().getText(R.string.label_back))
                .setContent(R.id.textView1);
        tabHost.addTab(tabSpec);
        tabSpec = tabHost.newTabSpec("color_f").setIndicator(getResources().getText(R.string.label_fore))
                .setContent(R.id.textViewFore);
        tabHost.addTab(tabSpec);
        tabHost.setCurrentTab(0);

        colorPicker = (ColorPicker) findViewById(R.id.colorPicker1);
        colorPicker.setOnTouchListener(touchListener);
        preview = (TextView) findViewById(R.id.sampleView);
        preview.setBackgroundColor(backgroundColor);
        preview.setTextColor(foregroundColor);

        alphaBar = (SeekBar) findViewById(R.id.seekBarAlpha);
        alphaBar.setMax(255);
        // Each bar gets a tag from 0 to 3, in alpha, red, green, blue order, and all four share
        // one listener instance.
        alphaBar.setTag(0);
        alphaBar.setOnSeekBarChangeListener(seekBarListener);

        redBar = (SeekBar) findViewById(R.id.seekBarRed);
        redBar.setMax(255);
        redBar.setTag(1);
        redBar.setOnSeekBarChangeListener(seekBarListener);

        greenBar = (SeekBar) findViewById(R.id.seekBarGreen);
        greenBar.setMax(255);
        greenBar.setTag(2);
        greenBar.setOnSeekBarChangeListener(seekBarListener);

        blueBar = (SeekBar) findViewById(R.id.seekBarBlue);
        blueBar.setMax(255);
        blueBar.setTag(3);
        blueBar.setOnSeekBarChangeListener(seekBarListener);

        // This runs after every setMax(255); otherwise progress above the default max of 100 would
        // be clamped.
        updateSliders(backgroundColor);

        colorModeGroup = (RadioGroup) findViewById(R.id.foreRadioGroup);
        // Only black is checked explicitly. The change listener is attached afterwards, so this
        // initial check does not reach ColorRadioListener.
        if (foregroundColor == Color.BLACK)
        {
            colorModeGroup.check(R.id.blackRadioButton);
        }
        colorModeGroup.setOnCheckedChangeListener(new ColorRadioListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item id 1 is the reset entry handled in onOptionsItemSelected.
        menu.add(0, 1, 0, R.string.label_reset_bg);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case 1:
            // Resets to the same defaults onCreate uses, then pushes them to the sliders, the
            // preview and the radio group.
            backgroundColor = Color.argb(156, 0, 0, 0);
            alpha = Color.alpha(backgroundColor);
            red = Color.red(backgroundColor);
            green = Color.green(backgroundColor);
            blue = Color.blue(backgroundColor);
            updateSliders(backgroundColor);
            updatePreviewBackground(backgroundColor);

            foregroundColor = Color.WHITE;
            switch (foregroundColor)
            {
            case Color.BLACK:
                colorModeGroup.check(R.id.blackRadioButton);
                break;
            case Color.WHITE:
                colorModeGroup.check(R.id.whiteRadioButton);
                break;
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // The preferences are committed first, so the next onCreate reloads these colors.
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("color_b", backgroundColor);
        editor.putInt("color_f", foregroundColor);
        editor.commit();

        // The refresh button image is written at half its intrinsic size; the other two keep their
        // full size.
        drawToFile(R.drawable.bg_i, "bg_i_41.png", 1);
        drawToFile(R.drawable.refresh_button_1, "bg_i_s.png", 2);
        drawToFile(R.drawable.ic_settings_40, "bg_i_b.png", 1);

        // These three flags are set to 1 only after the PNG files have been written.
        WidgetSettingStore.putSetting(getContentResolver(), "groupwidget", "bg_4x1_c", "1");
        WidgetSettingStore.putSetting(getContentResolver(), "groupwidget", "bg_s_c", "1");
        WidgetSettingStore.putSetting(getContentResolver(), "groupwidget", "bg_b_c", "1");
        new WidgetRefresher();
        // The application context is passed so the refresh does not depend on this activity, which
        // is being paused.
        WidgetRefresher.refreshWidgets(this.getApplicationContext());
    }

    public static int getForegroundColor(WidgetViewSet viewSet)
    {
        return viewSet.foregroundColor;
    }

    public static int setForegroundColor(WidgetViewSet viewSet, int foregroundColor)
    {
        viewSet.foregroundColor = foregroundColor;
        return foregroundColor;
    }

}
