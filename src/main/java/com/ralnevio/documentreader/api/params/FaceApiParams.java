/*
 * Holds the settings for a face-matching service and converts them to and from JSON. fromJson
 * starts from the field defaults and overrides each one with the matching JSON key when present,
 * and toJsonObject writes the same keys back. The nested SearchParams holds its own limit,
 * threshold and group ids and parses and serialises them in the same way. The JSON keys are a mix
 * of camelCase and snake_case, so reading and writing must keep identical key strings.
 */
package com.ralnevio.documentreader.api.params;

import androidx.annotation.Keep;

import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import org.json.JSONObject;

@Keep
public class FaceApiParams {

    private String url = "https://service.example";
    private String mode = "match";
    private SearchParams search;
    /**
     * Integer threshold for this configuration; it is separate from the float threshold inside
     * SearchParams.
     */
    private int threshold = 75;
    private int serviceTimeout = 3000;

    /**
     * The three proxy fields stay null unless the JSON supplies them.
     */
    private String proxy;
    private String proxyUserPwd;
    private Integer proxyType;

    public static class SearchParams {
        /**
         * Writes the same three keys that parseJson reads, so parsing its own output restores the
         * values.
         */
        public JSONObject toJsonObject2()
        {
            JSONObject result = new JSONObject();
            JsonUtils.putValue(result, "limit", limit);
            JsonUtils.putValue(result, "threshold", threshold);
            JsonUtils.putIntArray(result, "group_ids", groupIds);

            return result;
        }

        public void parseJson(JSONObject json)
        {
            if (json == null)
                return;

            // Missing or non-numeric keys keep the current values, so an empty object leaves limit
            // at 100 and threshold at 1.
            limit = json.optInt("limit", limit);
            threshold = (float)json.optDouble("threshold", threshold);
            // Unlike limit and threshold, groupIds is always reassigned from group_ids, with no
            // fallback to its previous value.
            groupIds = JsonUtils.optIntArray(json, "group_ids");
        }

        public int limit = 100;

        public float threshold = 1;
        public int[] groupIds;
    }

    public static FaceApiParams fromJson(JSONObject json)
    {
        // A null input gives a null result rather than an object holding the defaults.
        if (json == null)
            return null;

        FaceApiParams result = new FaceApiParams();
        // Each optX call falls back to the field default, so JSON without "mode" keeps "match".
        result.setUrl(json.optString("url", result.url));
        result.setMode(json.optString("mode", result.mode));
        JSONObject jsonSearch = json.optJSONObject("search");
        // search is set only when "search" is a JSON object; otherwise it stays null and
        // toJsonObject leaves that key out.
        if (jsonSearch != null) {
            SearchParams search = new SearchParams();
            search.parseJson(jsonSearch);
            result.setSearch(search);
        }

        result.setThreshold(json.optInt("threshold", result.getThreshold()));
        result.setServiceTimeout(json.optInt("serviceTimeout", result.getServiceTimeout()));

        // Proxy settings have no defaults, so absent keys set these fields to whatever the
        // JsonUtils helpers return for a missing key.
        result.setProxy(JsonUtils.optStringOrNull(json,"proxy"));
        result.setProxyUserPwd(JsonUtils.optStringOrNull(json,"proxy_userpwd"));
        result.setProxyType(JsonUtils.optInteger(json,"proxy_type"));

        return result;
    }

    /**
     * Writes the keys that fromJson reads, so a round trip keeps every field that fromJson sets.
     */
    public JSONObject toJsonObject()
    {
        JSONObject result = new JSONObject();
        JsonUtils.putValue(result, "url", this.url);
        JsonUtils.putValue(result, "mode", this.mode);
        if (this.search != null)
            JsonUtils.putValue(result, "search", this.search.toJsonObject2());
        JsonUtils.putValue(result, "threshold", this.threshold);
        JsonUtils.putValue(result, "serviceTimeout", this.serviceTimeout);
        JsonUtils.putValue(result, "proxy", this.proxy);
        JsonUtils.putValue(result, "proxy_userpwd", this.proxyUserPwd);
        JsonUtils.putValue(result, "proxy_type", this.proxyType);

        return result;
    }

    public String getUrl() {
        return this.url;
    }

    public String getMode() {
        return this.mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getThreshold() {
        return this.threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public String getProxy() {
        return this.proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getProxyUserPwd() {
        return this.proxyUserPwd;
    }

    public void setProxyUserPwd(String proxyUserPwd) {
        this.proxyUserPwd = proxyUserPwd;
    }

    public Integer getProxyType() {
        return this.proxyType;
    }

    public void setProxyType(Integer proxyType) {
        this.proxyType = proxyType;
    }

    public int getServiceTimeout() {
        return this.serviceTimeout;
    }

    public void setServiceTimeout(int serviceTimeout) {
        this.serviceTimeout = serviceTimeout;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SearchParams getSearch() {
        return search;
    }

    public void setSearch(SearchParams search) {
        this.search = search;
    }
}
