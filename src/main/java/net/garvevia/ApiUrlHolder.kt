/*
 * Holds an API URL template and a country code, and builds the resolved URL by substituting the
 * country into the template.
 */
package net.garvevia

public class ApiUrlHolder(template: String) {
    public var apiUrlTemplate: String = template
    public var countryCode: String = "li"
    public var resolvedApiUrl: String? = null
        private set

    public fun updateApiUrl(apiBaseUrl: String, countryCode: String) {
        apiUrlTemplate = apiBaseUrl
        this.countryCode = countryCode
        // The braces are escaped so only the literal placeholder matches; "a/{countryCode}/b" with
        // "li" becomes "a/li/b".
        resolvedApiUrl = apiBaseUrl.replace("\\{countryCode\\}".toRegex(), countryCode)
    }

    public fun reset() {
        // The template is kept, so a later updateApiUrl call rebuilds the URL from scratch.
        resolvedApiUrl = null
        countryCode = "li"
    }
}
