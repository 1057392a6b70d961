package com.dalrirel.cinetotal.ResideMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Menú lateral que queda detrás del contenido de la actividad. Al abrirse, el contenido se encoge
 * (y gira, en 3D) hacia un lado y deja ver los elementos del menú; tocar el contenido lo cierra.
 */
public class ResideMenu extends FrameLayout {

    /**
     * A swipe to the right (positive distance) opens DIRECTION_LEFT, and a swipe to the left opens
     * DIRECTION_RIGHT.
     */
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    // Recorrido horizontal mínimo, en píxeles, para que un deslizamiento abra el menú
    private static final int DISTANCIA_SWIPE = 100;

    private ImageView imageBackground;
    private LinearLayout layoutMenu;
    private ScrollView scrollMenu;
    private View viewActivity;
    private boolean opened;
    /**
     * Scale of the content while open: 0.5 halves both its width and its height.
     */
    private float scaleValue = 0.5f;
    private boolean use3D;
    private float xDown;
    private List<View> ignoredViews = new ArrayList<>();
    private List<Integer> disabledSwipeDirection = new ArrayList<>();
    private OnMenuListener menuListener;

    public ResideMenu(Context context) {
        super(context);

        imageBackground = new ImageView(context);
        imageBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageBackground, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        layoutMenu = new LinearLayout(context);
        layoutMenu.setOrientation(LinearLayout.VERTICAL);
        scrollMenu = new ScrollView(context);
        scrollMenu.addView(layoutMenu);
        // Stays invisible until openMenu, and closeMenu hides it again.
        scrollMenu.setVisibility(INVISIBLE);
        addView(scrollMenu, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Se coloca entre la ventana y el contenido de la actividad, con el menú detrás.
     */
    public void attachToActivity(Activity activity) {
        // Call this after setContentView, because child 0 of the decor view is taken as the
        // content.
        ViewGroup viewDecor = (ViewGroup) activity.getWindow().getDecorView();
        viewActivity = viewDecor.getChildAt(0);
        // The content is removed before it is re-added here, because a view can have only one
        // parent.
        viewDecor.removeView(viewActivity);
        addView(viewActivity);
        // Index 0 puts this layout first in the decor view, in place of the content it now wraps.
        viewDecor.addView(this, 0);
    }

    public void setBackground(int imageResource) {
        imageBackground.setImageResource(imageResource);
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void setUse3D(boolean use3D) {
        this.use3D = use3D;
    }

    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        layoutMenu.addView(menuItem);
    }

    /**
     * Takes a DIRECTION_ constant. Adding one twice does no harm, because only contains() is
     * checked.
     */
    public void setSwipeDirectionDisable(int direction) {
        disabledSwipeDirection.add(direction);
    }

    public void clearIgnoredViewList() {
        ignoredViews.clear();
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu(int direction) {
        opened = true;
        scrollMenu.setVisibility(VISIBLE);
        // El contenido se aparta hacia el lado contrario al del menú
        viewActivity.setPivotX(direction == DIRECTION_LEFT ? viewActivity.getWidth() * 1.5f : viewActivity.getWidth() * -0.5f);
        viewActivity.setPivotY(viewActivity.getHeight() * 0.5f);
        viewActivity.setScaleX(scaleValue);
        viewActivity.setScaleY(scaleValue);
        if (use3D) {
            // The tilt sign follows the side the content moves to.
            viewActivity.setRotationY(direction == DIRECTION_LEFT ? -10 : 10);
        }
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        // Solo avisa si estaba abierto: cerrar un menú ya cerrado no muestra nada
        if (opened && menuListener != null) {
            menuListener.closeMenu();
        }
        // The pivot is left as it is; at scale 1 with no rotation it has no visible effect.
        opened = false;
        scrollMenu.setVisibility(INVISIBLE);
        viewActivity.setScaleX(1);
        viewActivity.setScaleY(1);
        viewActivity.setRotationY(0);
    }

    /**
     * Abierto, los elementos reciben sus pulsaciones y tocar el contenido encogido cierra el menú;
     * cerrado, los toques llegan a la actividad y un deslizamiento permitido lo abre.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded on every down, so the distance measured at the up always starts at this
                // touch.
                xDown = ev.getX();
                if (opened && tocaContenido(ev)) {
                    closeMenu();
                    // The down is consumed, so the content never receives the tap that closes the
                    // menu.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                float distancia = ev.getX() - xDown;
                // A distance of 0 maps to RIGHT but then fails the threshold. Example: 120 px to
                // the right opens LEFT; 80 px does nothing.
                int direction = distancia > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT;
                if (!opened && Math.abs(distancia) > DISTANCIA_SWIPE
                        && !disabledSwipeDirection.contains(direction) && !tocaIgnorada(ev)) {
                    openMenu(direction);
                }
                break;
        }
        // Apart from the consumed closing tap, every event still reaches the children, including
        // the up that opened the menu.
        return super.dispatchTouchEvent(ev);
    }

    private boolean tocaContenido(MotionEvent ev) {
        // Undoes the content's scale and rotation so the touch can be tested against its unscaled
        // bounds. Example: open LEFT at 0.5 with width 1000, x=1000 maps to (1000-1500)/0.5+1500 =
        // 500, which is inside.
        float[] punto = {ev.getX(), ev.getY()};
        Matrix inversa = new Matrix();
        // If the matrix can't be inverted (scale 0), inversa stays the identity and the raw point
        // is tested.
        viewActivity.getMatrix().invert(inversa);
        inversa.mapPoints(punto);
        return punto[0] >= 0 && punto[0] < viewActivity.getWidth() && punto[1] >= 0 && punto[1] < viewActivity.getHeight();
    }

    private boolean tocaIgnorada(MotionEvent ev) {
        Rect rect = new Rect();
        for (View v : ignoredViews) {
            // Views with no visible area on screen never block a swipe.
            if (v.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }
}
