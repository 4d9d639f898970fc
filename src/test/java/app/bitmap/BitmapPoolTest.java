/*
 * Robolectric test of BitmapPool reuse. A released 8×4 ARGB_8888 bitmap must not be returned for a
 * request of the same size in RGB_565. It must be returned for the exact match, and only once: the
 * next identical request gets a different bitmap.
 */
package app.bitmap;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapPoolTest {

    @Test
    public void releasedBitmapIsReusedOnlyForTheSameSizeAndConfig() {
        final BitmapPool pool = BitmapPool.BitmapPoolFactory.create();
        final Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        pool.release(bitmap);

        assertNotSame(bitmap, pool.get(8, 4, Bitmap.Config.RGB_565));
        assertSame(bitmap, pool.get(8, 4, Bitmap.Config.ARGB_8888));
        assertNotSame(bitmap, pool.get(8, 4, Bitmap.Config.ARGB_8888));
    }
}
