/*
 * Looks up a color by index, given a default value.
 */
package de.cyverix.app.common.dom

interface ColorGetter {
    fun getColor(colorIndex: Int, defaultValue: Int): Int
}
