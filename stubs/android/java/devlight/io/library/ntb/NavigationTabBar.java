package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for devlight's NavigationTabBar (devlight.io.library.ntb is not served here), with the
 * members the app calls: a bar of tabs, each an icon on its colour with a title and a badge. The
 * active tab (the first, or the one tapped) is drawn on its colour; the others on the bar's colour.
 */
public class NavigationTabBar extends View {

    public enum TitleMode { ALL, ACTIVE }

    public enum BadgeGravity { TOP, BOTTOM }

    public enum BadgePosition { LEFT, CENTER, RIGHT }

    public static class Model {
        private final Drawable icon;
        private final int color;
        private String title = "";
        private String badgeTitle = "";

        Model(Drawable icon, int color) {
            this.icon = icon.mutate();
            this.color = color;
        }

        public String getTitle() {
            return title;
        }

        public static class Builder {
            private final Model model;

            public Builder(Drawable icon, int color) {
                model = new Model(icon, color);
            }

            public Builder title(String title) {
                model.title = title;
                return this;
            }

            public Builder badgeTitle(String badgeTitle) {
                model.badgeTitle = badgeTitle;
                return this;
            }

            public Model build() {
                return model;
            }
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Model> models = new ArrayList<>();
    private int index;
    private TitleMode titleMode = TitleMode.ALL;
    private BadgeGravity badgeGravity = BadgeGravity.TOP;
    private BadgePosition badgePosition = BadgePosition.RIGHT;
    private Typeface typeface = Typeface.DEFAULT;
    private boolean isBadged, isTitled, isTinted = true, isBadgeUseTypeface, isSwiped = true;
    private int badgeBgColor = Color.RED, badgeTitleColor = Color.WHITE, bgColor = Color.BLACK;
    private float badgeSize = 12, titleSize = 12, iconSizeFraction = 0.5f;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Model> getModels() {
        return models;
    }

    public void setModels(ArrayList<Model> models) {
        this.models = models;
        invalidate();
    }

    public void setTitleMode(TitleMode titleMode) { this.titleMode = titleMode; invalidate(); }

    public void setBadgeGravity(BadgeGravity badgeGravity) { this.badgeGravity = badgeGravity; invalidate(); }

    public void setBadgePosition(BadgePosition badgePosition) { this.badgePosition = badgePosition; invalidate(); }

    /** A font file under assets; the default typeface when it cannot be read. */
    public void setTypeface(String typeface) {
        try {
            this.typeface = Typeface.createFromAsset(getContext().getAssets(), typeface);
        } catch (RuntimeException e) {
            this.typeface = Typeface.DEFAULT;
        }
        invalidate();
    }

    public void setIsBadged(boolean isBadged) { this.isBadged = isBadged; invalidate(); }

    public void setIsTitled(boolean isTitled) { this.isTitled = isTitled; invalidate(); }

    public void setIsTinted(boolean isTinted) { this.isTinted = isTinted; invalidate(); }

    public void setIsBadgeUseTypeface(boolean use) { this.isBadgeUseTypeface = use; invalidate(); }

    public void setBadgeBgColor(int color) { this.badgeBgColor = color; invalidate(); }

    public void setBadgeTitleColor(int color) { this.badgeTitleColor = color; invalidate(); }

    /** Whether a finger sliding along the bar moves the active tab. */
    public void setIsSwiped(boolean isSwiped) { this.isSwiped = isSwiped; }

    public void setBgColor(int color) { this.bgColor = color; invalidate(); }

    public void setBadgeSize(float size) { this.badgeSize = size; invalidate(); }

    public void setTitleSize(float size) { this.titleSize = size; invalidate(); }

    public void setIconSizeFraction(float fraction) { this.iconSizeFraction = fraction; invalidate(); }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (!models.isEmpty() && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE && isSwiped)) {
            // The index for the tap or slide is the finger's x times the tab count divided by the
            // width, clamped to a valid tab. The new tab is drawn active at once, while the
            // library's bar animates its pointer to the new tab.
            index = Math.max(0, Math.min(models.size() - 1, (int) (event.getX() * models.size() / getWidth())));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        if (models.isEmpty()) {
            return;
        }
        float w = getWidth() / (float) models.size();
        float badgeH = isBadged ? badgeSize * 2 : 0;
        // The badges take a band at the top or the bottom; icon and title share the rest.
        float top = badgeGravity == BadgeGravity.TOP ? badgeH : 0;
        float bottom = getHeight() - (badgeGravity == BadgeGravity.BOTTOM ? badgeH : 0);
        float titleH = isTitled ? titleSize * 1.5f : 0;
        for (int i = 0; i < models.size(); i++) {
            Model m = models.get(i);
            boolean active = i == index;
            float left = i * w, cx = left + w / 2;
            // Active tab: its colour behind, icon and title in the bar's colour; others the reverse.
            int fg = active ? bgColor : m.color;
            if (active) {
                paint.setColor(m.color);
                canvas.drawRect(left, top, left + w, bottom, paint);
            }
            int size = (int) (Math.min(w, bottom - top - titleH) * iconSizeFraction);
            int cy = (int) ((top + bottom - titleH) / 2);
            m.icon.setBounds((int) cx - size / 2, cy - size / 2, (int) cx + size / 2, cy + size / 2);
            if (isTinted) {
                m.icon.setColorFilter(fg, PorterDuff.Mode.SRC_IN);
            } else {
                m.icon.clearColorFilter();
            }
            m.icon.draw(canvas);
            paint.setTextAlign(Paint.Align.CENTER);
            if (isTitled && (titleMode == TitleMode.ALL || active)) {
                paint.setColor(fg);
                paint.setTypeface(typeface);
                paint.setTextSize(titleSize);
                canvas.drawText(m.title, cx, bottom - titleSize * 0.4f, paint);
            }
            if (isBadged && !m.badgeTitle.isEmpty()) {
                paint.setTypeface(isBadgeUseTypeface ? typeface : Typeface.DEFAULT);
                paint.setTextSize(badgeSize);
                float bw = paint.measureText(m.badgeTitle) + badgeSize;
                float bx = left + w * (badgePosition.ordinal() + 1) / 4;
                float by = badgeGravity == BadgeGravity.TOP ? 0 : bottom;
                paint.setColor(badgeBgColor);
                canvas.drawRoundRect(new RectF(bx - bw / 2, by, bx + bw / 2, by + badgeH), badgeSize, badgeSize, paint);
                paint.setColor(badgeTitleColor);
                canvas.drawText(m.badgeTitle, bx, by + badgeSize * 1.35f, paint);
            }
        }
    }
}
