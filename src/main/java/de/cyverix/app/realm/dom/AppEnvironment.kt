/*
 * Persists one named environment's API keys and base URLs, including separate movement-specific
 * ones, as a Realm object.
 */
package de.cyverix.app.realm.dom

import io.realm.RealmObject

open class AppEnvironment(
    var environmentName: String? = null,
    var apiKey: String? = null,
    var baseURL: String? = null,
    var apiKeyMovement: String? = null,
    var baseUrlMovement: String? = null
) : RealmObject()
