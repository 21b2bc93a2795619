/*
 * Draws a horizontal color strip and maps a touch position back to the color shown under it. Every
 * constructor calls init, which fills the eight fixed color stops that both onDraw and colorAt
 * read. onDraw paints them as an evenly spaced left-to-right gradient. colorAt interpolates each
 * ARGB channel between the two stops on either side of x.
 */
package oms.weather.widget.viewSet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ColorPicker extends View
{
    /**
     * Stops run from black through red, yellow, green, cyan, blue and magenta to white, with seven
     * equal segments between them.
     */
    private int[] colors = null;
    private Paint paint = null;
    private Rect bounds = null;

    // =========================================================================
    // Constructor
    // =========================================================================

    public ColorPicker(Context context)
    {
        super(context);
        init();
    }

    public ColorPicker(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
        init();

    }

    public ColorPicker(Context ctx, AttributeSet attrs, int defStyle)
    {
        super(ctx, attrs, defStyle);
        init();
    }

    // =========================================================================

    private static int lerp(int a, int b, float t)
    {
        // Linear blend rounded to int: t 0 gives a, t 1 gives b, t 0.5 between 255 and 0 gives
        // 128.
        return Math.round((b - a) * t) + a;
    }

    private void init()
    {
        colors = new int[] {
                Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE
        };
        paint = new Paint();
    }

    public final int colorAt(float x)
    {
        float p;
        if (x < 0)
        {
            p = 0;
        }
        else
        {
            p = x;
        }
        // Each segment is width/7 pixels wide. With width 700 and x 250, softPoint is 2.5, so i is
        // 2 (yellow), t is 0.5 toward green, and the result is argb(255, 128, 255, 0).
        float softPoint = p / ((float) getWidth() / (colors.length - 1));
        int i = (int) softPoint;
        // An x past the right edge yields an index of 7 or more, which is held at 7 (white). This
        // matches the CLAMP tile mode used when drawing.
        if (i >= colors.length)
            i = colors.length - 1;
        if (i < 0)
            i = 0;
        int c1 = colors[i];
        int c2;

        // The last stop has no right neighbour, so both ends are the same color and any t returns
        // that stop unchanged.
        if (i + 1 < colors.length)
        {
            c2 = colors[i + 1];
        }
        else
        {
            c2 = c1;
        }
        float t = softPoint - i;
        int a = lerp(Color.alpha(c1), Color.alpha(c2), t);
        int r = lerp(Color.red(c1), Color.red(c2), t);
        int g = lerp(Color.green(c1), Color.green(c2), t);
        int b = lerp(Color.blue(c1), Color.blue(c2), t);
        return Color.argb(a, r, g, b);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // A null positions array spaces the stops evenly along x, which lines the drawn gradient
        // up with the equal segments used by colorAt.
        Shader shader = new LinearGradient(0, getHeight(), getWidth(), getHeight(), colors, null,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        bounds = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawRect(bounds, paint);
    }
}
