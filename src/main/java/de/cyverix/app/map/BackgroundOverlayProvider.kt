/*
 * Gives a map tile layer one solid color. The first getTile call draws the color into a tiny
 * bitmap and encodes it as PNG. Later calls return that same cached Tile for every x, y and zoom.
 */
package de.cyverix.app.map

import android.graphics.Bitmap
import android.graphics.Canvas
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.ByteArrayOutputStream

/**
 * Supplies one small tile filled with a single color for every tile request.
 */
class BackgroundOverlayProvider(val color: Int) : TileProvider {

    /**
     * Stays null until the first request, then holds the encoded tile for all later requests.
     */
    var tile: Tile? = null

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        if (tile == null) {
            // A 2 by 2 bitmap is enough because every pixel has the same color.
            val tileSize = 2 // in pixels
            val bitmap = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(color)
            val stream = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            val byteArray = stream.toByteArray()
            this.tile = Tile(tileSize, tileSize, byteArray)
        }
        return tile!!
    }

}
