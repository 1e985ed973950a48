// Stands in for com.flipp.flyerkit.FlyerView (Flipp's flyer renderer SDK), which is not served here.
// A plain view: it keeps the annotations and the listener it is given, and tells the listener that
// the flyer is loaded once a flyer id is set. It draws no flyer, so its content is its own size.
package com.flipp.flyerkit;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FlyerView extends View {

    public interface TapAnnotation {
        RectF getTapRect();
    }

    public interface BadgeAnnotation {
        RectF getBadgeRect();

        Drawable getBadgeDrawable();

        boolean isZoomIndependent();
    }

    public interface FlyerViewListener {
        void onFlyerLoading(FlyerView flyerView);

        void onFlyerLoadError(FlyerView flyerView, Exception e);

        void onFlyerLoaded(FlyerView flyerView);

        void onScroll(FlyerView flyerView);

        void onSingleTap(FlyerView flyerView, TapAnnotation tapAnnotation, int x, int y);

        void onDoubleTap(FlyerView flyerView, TapAnnotation tapAnnotation, int x, int y);

        void onLongPress(FlyerView flyerView, TapAnnotation tapAnnotation, int x, int y);
    }

    private FlyerViewListener listener;
    private List<TapAnnotation> tapAnnotations = new ArrayList<>();
    private List<BadgeAnnotation> badgeAnnotations = new ArrayList<>();
    private RectF visibleRect;

    public FlyerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlyerViewListener(FlyerViewListener listener) {
        this.listener = listener;
    }

    public void setFlyerId(int flyerId, String accessToken, String rootUrl, String apiVersion) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFlyerLoaded(FlyerView.this);
                }
            }
        });
    }

    public void setTapAnnotations(List<TapAnnotation> annotations) {
        tapAnnotations = annotations;
    }

    public void setBadgeAnnotations(List<BadgeAnnotation> annotations) {
        badgeAnnotations = annotations;
    }

    /** The size of the flyer content; with no flyer drawn, the view's own size. */
    public PointF getContentSize() {
        return new PointF(getWidth(), getHeight());
    }

    /** The part of the content on screen, in content coordinates. */
    public RectF getVisibleRect() {
        if (visibleRect == null) {
            return new RectF(0, 0, getWidth(), getHeight());
        }
        return new RectF(visibleRect);
    }

    public void zoomToRect(RectF rect, boolean animated) {
        visibleRect = new RectF(rect);
        if (listener != null) {
            listener.onScroll(this);
        }
    }
}
