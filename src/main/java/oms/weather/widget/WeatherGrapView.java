package oms.weather.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.weather.R;

public class WeatherGrapView extends View {
    private static int divisor = 14;
    private static int[] dataPoints = {25,24,35,26,15};
    private Context context = null;
    private Paint paint = null;
    private int width = 100;
    public WeatherGrapView(Context context) {
        super(context);
        this.context = context;
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        paint.setStrokeWidth(0);
        paint.setColor(0x26ffffff);
        // Grid lines run from y 0 to 190, and a stroke width of 0 draws hairlines.
        for (int i = 0; i < 20; i++) {
            canvas.drawLine(0, 10 * i, width, 10 * i, paint);
        }
        canvas.restore();
        canvas.save();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.weather_grap));
        // Four segments join consecutive points; with width 100 and five points, x runs 0, 25, 50,
        // 75, 100.
        for (int i = 0; i < dataPoints.length -1; i++) {
            // x follows the sequence index across the width; y uses the value, e.g.
            // 25 * 10 / 14 = 17 in integer division.
            canvas.drawLine((i * width / (dataPoints.length - 1)), (dataPoints[i] * 10 / divisor  ), ((i + 1) * width / (dataPoints.length - 1)), (dataPoints[i+1] * 10 / divisor  ), paint);
        }
        canvas.restore();
        super.onDraw(canvas);
    }
}
