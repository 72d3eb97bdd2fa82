/*
 * Shows a white signing pad inside the layout's frame. On save, it renders what the pad currently
 * shows into a bitmap, compresses it to PNG and hands it back to the caller. The pad keeps a
 * single Path that grows with every touch event, and nothing here clears it.
 */
package sipl.yogiKitchen.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

import sipl.yogiKitchen.R;

/**
 * A pad to sign on. Save returns RESULT_OK with "status" = "done" and the drawing as PNG bytes
 * under "draw".
 */
public class SignatureActivity extends Activity {
    SignaturePad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; asking for a window feature after content is set makes
        // Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_signature);
        pad = new SignaturePad(this);
        ((FrameLayout) findViewById(R.id.signaturePad)).addView(pad);
        Button btnSave = (Button) findViewById(R.id.btnSaveSignature);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap takes the pad's laid-out size, and draw() paints the white background
                // before the path, so the PNG has an opaque white ground, not a transparent one.
                Bitmap bitmap = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
                pad.draw(new Canvas(bitmap));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                Intent result = new Intent();
                result.putExtra("status", "done");
                result.putExtra("draw", baos.toByteArray());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * Draws the finger's path in black on white.
     */
    static class SignaturePad extends View {
        Path path = new Path();
        Paint paint = new Paint();

        SignaturePad(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6f);
            paint.setAntiAlias(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN moves the pen without drawing, so a new stroke does not join the
            // previous one. Every other action, moves and the lift alike, draws a line to the
            // touch point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, so the pad keeps receiving the move and up events
            // that follow the first touch.
            return true;
        }
    }
}
