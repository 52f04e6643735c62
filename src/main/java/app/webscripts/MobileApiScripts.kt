/*
 * Builds javascript: URL scripts that replace a method on a page-side API object with a function
 * running the given body. If that object is not yet defined on window, the script only logs to the
 * console.
 */
package app.webscripts

internal object MobileApiScripts {
    fun build(apiName: String, methodName: String, body: String): String {
        return "javascript:(function() {" +
                "if (window.$apiName) {" +
                "$apiName.$methodName = function() { $body };" +
                "} else {console.log('MobileApi is not available yet');}" +
                "})();"
    }

    internal object NfcStatusScripts {
        /**
         * Placeholders are replaced literally, so (true, false) returns { hasDeviceNfcChip: true,
         * isNfcEnabled: false }. Because this is a var, changing it alters every later script.
         */
        var template: String = "return { hasDeviceNfcChip: {hasAdapter}, isNfcEnabled: {hasEnabled} };"
        fun buildNfcStatus(hasAdapter: Boolean, hasEnabled: Boolean): String = build(
            "MobileApi",
            "hasDeviceNfc",
            template.replace("{hasAdapter}", hasAdapter.toString()).replace("{hasEnabled}", hasEnabled.toString())
        )
    }
}
