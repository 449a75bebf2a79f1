package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.function.UnaryOperator;

/**
 * Stand-in for Google Maps' CameraUpdate (the maps renderer cannot run here): a camera move,
 * which works out the new camera position from the current one.
 */
public final class CameraUpdate {
    final UnaryOperator<CameraPosition> move;

    CameraUpdate(UnaryOperator<CameraPosition> move) {
        this.move = move;
    }
}
