/*
 * Switches the map's data layer when a layer button is tapped. A tap on a button other than the
 * stored active one marks it active, and then each map layer that is present hides its overlays
 * and shows the selected one.
 */
package com.seldelix.weathernow.screens;

import android.view.View;

final class LayerButtonClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {

        ScreenMap screen = ScreenMap.get();

        if (screen != null) {

            if (view.getId() != screen.layerButtonId) {
                ScreenMap.setLayerButtonActive(view.getId());

                // Either layer may be null, so each is refreshed only when present.
                if (screen.googleLayer != null) {
                    screen.googleLayer.hideOverlays();
                    screen.googleLayer.showSelectedOverlay();
                }

                if (screen.amazonLayer != null) {
                    screen.amazonLayer.hideOverlays();
                    screen.amazonLayer.showSelectedOverlay();
                }
            }
        }
    }
}
