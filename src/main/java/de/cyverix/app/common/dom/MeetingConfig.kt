/*
 * Holds a meeting's module setup: raw JSON modules plus moduleMap, which is filled through
 * registerModule and queried by name or by type. Lookups by name never return null, because
 * unknown names fall back to one shared placeholder module.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MeetingConfig(
        @SerializedName("modules")
        @Expose
        val modules: Map<String, Any>? = null,
        val moduleMap : MutableMap<String, MeetingModule> = HashMap()
) : Config() {

    companion object {
        @JvmField
        @Transient
        val NULL_OBJECT: MeetingModule = object : MeetingModule() {
            init {
                type = "null"
                val assets = Assets()
                this.assets = assets
                this.captionTile = "null"
                this.inMenu = false
                this.colors = emptyList()
            }
        }
    }

    /**
     * Gives the first match in moduleMap's iteration order, which a HashMap does not fix, or ""
     * when no module has that type.
     */
    fun getFirstModuleNameByType(type: String): String {
        for ((moduleName, module) in moduleMap) {
            if (module.type == type) {
                return moduleName
            }
        }
        return ""
    }

    /**
     * A null or unregistered name yields NULL_OBJECT, so callers never get null.
     */
    fun getModuleByName(moduleName: String?): MeetingModule {
        return moduleMap[moduleName] ?: NULL_OBJECT
    }

    /**
     * Gives an empty list when nothing matches.
     */
    fun getModuleNamesByType(type: String): List<String> {
        val moduleNames = ArrayList<String>(3)
        for ((moduleName, module) in moduleMap) {
            if (module.type == type) {
                moduleNames.add(moduleName)
            }
        }
        return moduleNames
    }

    /**
     * Registering an existing name replaces the earlier module.
     */
    fun registerModule(moduleName: String, module: MeetingModule) {
        moduleMap[moduleName] = module
    }

}
