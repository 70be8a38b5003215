package com.obvalia.web;

import com.obvalia.log.Param;

/**
 * What a page asks to share: title, text, link and picture, as its share call gives them
 * ("title", "content", "url", "icon").
 */
public class WebViewShareParams {
    private final String title;
    private final String content;
    private final String url;
    private final String iconUrl;

    public WebViewShareParams(String title, String content, String url, String iconUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.iconUrl = iconUrl;
    }

    public static WebViewShareParams parse(Param p) {
        return new WebViewShareParams(p.getString("title"), p.getString("content"), p.getString("url"),
                p.getString("icon"));
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
