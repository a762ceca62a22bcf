/*
 * API reply for news: an error flag and the News list, null if unfilled.
 */
package net.elnelix.phytotech.data;

import java.util.List;

public class ResponseNews {

    private boolean error;
    private List<News> news;

    public boolean isError() {
        return error;
    }

    public List<News> getNews() {
        return news;
    }
}
