package com.mivorio.dev130378.app146527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Zoom rules of ImageViewTouch: fitting, maximum zoom, pinch clamping, snapping back, panning. */
@RunWith(RobolectricTestRunner.class)
public class PhotoZoomTest {
    private ImageViewTouch view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with no attributes, so only the view's defaults apply.
        view = new ImageViewTouch(activity, null);
    }

    /**
     * Every test uses a 400x600 view, the size the expected numbers are based on.
     */
    private void layout() {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 600);
    }

    private static Bitmap bitmap(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void imageSetBeforeLayoutIsFittedAndCentredOnFirstLayout() {
        view.setImageInternal(new ImageHolder(bitmap(200, 100), 0), true);
        // Before layout the view has no size, so the image is held back and no drawable is set
        // yet.
        assertNull(view.getDrawable());

        layout();
        assertNotNull(view.getDrawable());
        // 200x100 in 400x600: scaled 2x to 400x200, centred vertically.
        RectF rect = view.getBitmapRect();
        assertEquals(0f, rect.left, 0.01f);
        assertEquals(400f, rect.right, 0.01f);
        assertEquals(200f, rect.top, 0.01f);
        assertEquals(400f, rect.bottom, 0.01f);
        // A small photo still gets the minimum maximum zoom, in three steps.
        assertEquals(3f, view.getMaxZoom(), 0.001f);
        assertEquals(1f, view.zoomStep, 0.001f);
    }

    @Test
    public void maxZoomFollowsThePhotoSizeAndCapsZooming() {
        layout();
        // A rotated 600x1600 photo is 1600x600: four times its width against the view is 16.
        view.setImageInternal(new ImageHolder(bitmap(600, 1600), 90), true);
        assertEquals(16f, view.getMaxZoom(), 0.001f);
        // Fitted at scale 1, the 1600-wide image fills the 400 px width.
        assertEquals(400f, view.getBitmapRect().width(), 0.5f);

        // A request above the maximum is clamped to it.
        view.zoomTo(40f, 200f, 300f);
        assertEquals(16f, view.getScale(), 0.001f);
    }

    @Test
    public void zoomingToTheMaximumLandsExactlyOnItFromAnyFrame() {
        layout();
        view.setImageInternal(new ImageHolder(bitmap(375, 100), 0), true);
        // 4 × 375 / 400 = 3.75, exact in float, so the assertions use a delta of 0.
        assertEquals(3.75f, view.getMaxZoom(), 0f);
        // Above the maximum, a finger's lift would start a slow zoom back that outlasts a double tap.
        for (float frame = 1f; frame < 3.75f; frame += 0.01f) {
            view.zoomTo(frame, 200f, 300f);
            view.zoomTo(4f, 200f, 300f);
            assertEquals("from " + frame, 3.75f, view.getScale(), 0f);
        }
    }

    @Test
    public void pinchIsClampedAndReleaseSnapsBackToOne() {
        layout();
        view.setImageInternal(new ImageHolder(bitmap(200, 100), 0), true);
        ScaleListener pinch = view.touchListener;

        // Factor 10 is capped at the maximum of 3, and factor 0.01 stops at the pinch floor of
        // 0.9.
        pinch.onScale(10f, 200f, 300f);
        assertEquals(3f, view.getScale(), 0.001f);
        pinch.onScale(0.01f, 200f, 300f);
        assertEquals(0.9f, view.getScale(), 0.001f);
        // Zoomed out below 1, the photo stays centred.
        RectF rect = view.getBitmapRect();
        assertEquals(200f, (rect.left + rect.right) / 2f, 0.01f);

        long now = SystemClock.uptimeMillis();
        // Lifting the finger below scale 1 animates back to 1; idle runs that animation to its
        // end.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200f, 300f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, view.getScale(), 0.001f);
    }

    @Test
    public void panningStopsAtThePhotoEdges() {
        layout();
        view.setImageInternal(new ImageHolder(bitmap(200, 100), 0), true);
        view.zoomTo(2f, 200f, 300f);
        // 800x400 now: wider than the view, still lower than it.
        view.scrollBy(10000f, 10000f);
        RectF rect = view.getBitmapRect();
        // Scrolling far right and down stops with the left edge at 0; the 400 px height stays
        // centred at 100.
        assertEquals(0f, rect.left, 0.01f);
        assertEquals(100f, rect.top, 0.01f);

        view.scrollBy(-10000f, 0f);
        // Scrolling far left stops with the right edge on the view's right edge.
        assertEquals(400f, view.getBitmapRect().right, 0.01f);
    }
}
