/*
 * Reveals a bitmap from left to right. Every 50 ms a Timer widens the visible width x by rate
 * pixels and sends a message, and a Handler on the constructing thread redraws the view. onDraw
 * then draws only the leftmost x columns.
 */
package com.priviren.xcloud.app.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class ImageAnimView extends View
{
    Bitmap src_bitmap;
    int x = 1;
    int rate = 5;
    
    public ImageAnimView(Context context, int img_id)
    {
        super(context);

        
        src_bitmap  = BitmapFactory.decodeResource(context.getResources(), img_id);

        final Handler handler = new Handler() {  
            @Override  
            public void handleMessage(Message msg) {  
                switch (msg.what) {  
                    case 0x123:  
                        invalidate();  
                        break;  
                }  
            }  
        };  
        final Timer timer = new Timer();  
        timer.schedule(new TimerTask() {  
            @Override  
            public void run() {  
                // For a 100-pixel-wide bitmap with rate 5, x runs 1, 6, ... 91; the run that sees
                // 91 cancels the timer and raises x to 96, which is the last width drawn.
                if (x > src_bitmap.getWidth() - (rate*2))  
                {  
                    timer.cancel();  
                }  
                x += rate;  
                handler.sendEmptyMessage(0x123);  
            }  
        }, 0, 50);  
    }

    public void onDraw(Canvas canvas)
    {
        Bitmap tmp_bitmap = Bitmap.createBitmap(src_bitmap, 0, 0, x, src_bitmap.getHeight());
        canvas.drawBitmap(tmp_bitmap, 0, 0, null);
        // createBitmap can return the source itself when the crop covers all of it, so recycling
        // is skipped then to keep src_bitmap usable.
        if (tmp_bitmap != src_bitmap)
        {
            tmp_bitmap.recycle();
        }
    }

}
