/*
 * Stateless singleton image module whose only member is its type name.
 */
package de.cyverix.app.common.dom

object ImageModule : MeetingModule() {

    const val TYPE: String = "image"
}
