/*
 * A single stateless map meeting module, identified by the type tag "map".
 */
package de.cyverix.app.common.dom

object MapModule : MeetingModule() {
    const val TYPE = "map"
}
