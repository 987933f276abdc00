/*
 * Makes the map's layer button work as a press-and-release toggle and consumes every event. A down
 * records the touched view's bounds and sets negative padding as pressed feedback. Moves track
 * whether the finger is still inside those bounds. An up while pressed flips the map's earthLayer
 * flag and calls ScreenMap.toggleEarthLayer.
 */
package com.seldelix.weathernow.screens;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class MapTouchListener implements View.OnTouchListener {

    final ScreenMap map;
    private Rect touchBounds;
    boolean pressed;
    final int padding;

    MapTouchListener(ScreenMap scr) {
        map = scr;
        pressed = false;
        // The pressed look is padding of -8 pixels on every side, and setting the padding to zero
        // restores the normal look.
        padding = -8;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                map.layerButton.setPadding(padding, padding, padding, padding);
                pressed = true;
                break;
            case MotionEvent.ACTION_MOVE:

                // Event coordinates are relative to the view, so adding its left and top puts them
                // in the parent coordinates the bounds use. touchBounds is set only on a down, so
                // a move must follow one.
                if (!touchBounds.contains(view.getLeft() + (int) motionEvent.getX(),
                        view.getTop() + (int) motionEvent.getY())) {
                    pressed = false;
                    map.layerButton.setPadding(0, 0, 0, 0);
                } else {
                    pressed = true;
                    map.layerButton.setPadding(padding, padding, padding, padding);
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Padding is restored on both up and cancel. The toggle runs only on up, if the last
                // move stayed inside the bounds.
                map.layerButton.setPadding(0, 0, 0, 0);

                if (pressed && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    map.earthLayer = !map.earthLayer;
                    ScreenMap.toggleEarthLayer();
                    pressed = false;
                }


                break;
        }
        return true;
    }
}
