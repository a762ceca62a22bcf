/*
 * Tests the news list and details against the local API. Expected data comes from a direct
 * Proxy().GetNews() call in the test, so list checks compare the screen's titles with the server's
 * order row by row. search types into searchView and clicks lyt_search. The details screen reads
 * its item from ApplicationActivity.selectedNews. The last test sets that field itself and uses
 * engineReady to act as the device's speech engine.
 */
package net.elnelix.phytotech;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.elnelix.phytotech.activities.NewsActivity;
import net.elnelix.phytotech.activities.NewsDetailsActivity;
import net.elnelix.phytotech.business.core.ApplicationActivity;
import net.elnelix.phytotech.business.core.Proxy;
import net.elnelix.phytotech.data.News;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Jobs 9 and 10: the news list (search, offline, errors) and the news details read aloud. */
public class NewsTest extends Screens {

    @Test
    public void newsFromApiAndATapOpensItsDetails() {
        // GetNews returns its result directly, so the expected news are known before the screen
        // loads.
        List<News> news = new Proxy().GetNews().getNews();
        Activity screen = openList();
        assertFalse(shown(screen, R.id.content_empty));
        assertEquals(titles(news), titles(screen));

        tapRow(screen, R.id.recycler_view, 1);
        assertEquals(NewsDetailsActivity.class, nextStarted());
        // Row 1 opens news.get(1), so the list keeps the API's order.
        assertEquals(news.get(1).getLibelle(), ApplicationActivity.selectedNews.getLibelle());
    }

    @Test
    public void searchLooksInTitleDescriptionAndDateClearRestoresAndTapOpensFilteredItem() {
        List<News> news = new Proxy().GetNews().getNews();
        // The controller is kept so the same activity can be paused and resumed later, as when the
        // user comes back from the details.
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        Activity screen = controller.get();
        waitUntil(() -> shown(screen, R.id.content_list));
        // Each search expects exactly one hit: the first found by title, the second by
        // description, the third by date.
        assertEquals(asList(news.get(1).getLibelle()), search(screen, "ALERTE"));
        assertEquals(asList(news.get(2).getLibelle()), search(screen, "humidité"));
        assertEquals(asList(news.get(1).getLibelle()), search(screen, "2024-05-15"));

        // A search with no hits hides the list and shows the search-specific empty message.
        search(screen, "introuvable");
        assertTrue(shown(screen, R.id.content_empty));
        assertFalse(shown(screen, R.id.content_list));
        assertEquals(screen.getString(R.string.message_empty_news_search), message(screen));

        // lyt_clear brings back every news item in API order.
        screen.findViewById(R.id.lyt_clear).performClick();
        settle();
        assertTrue(shown(screen, R.id.content_list));
        assertEquals(titles(news), titles(screen));

        search(screen, "humidité");
        // After filtering, row 0 holds news 2, and the tap must open that item rather than the
        // unfiltered first one.
        tapRow(screen, R.id.recycler_view, 0);
        assertEquals(NewsDetailsActivity.class, nextStarted());
        assertEquals(news.get(2).getLibelle(), ApplicationActivity.selectedNews.getLibelle());

        // Back from the details, the search in the field still applies, to the shown rows and the tap
        controller.pause().resume();
        assertEquals(asList(news.get(2).getLibelle()), titles(screen));
        tapRow(screen, R.id.recycler_view, 0);
        assertEquals(NewsDetailsActivity.class, nextStarted());
        assertEquals(news.get(2).getLibelle(), ApplicationActivity.selectedNews.getLibelle());
    }

    @Test
    public void aSearchWhileARefreshRunsFiltersTheShownNewsAndARefreshShowsAndTapsTheNewList() throws Exception {
        List<News> news = new Proxy().GetNews().getNews();
        Activity screen = openList();
        try (ServerSocket silent = silentApi()) {
            pullToRefresh(screen);
            // The search runs while the refresh waits on the silent socket, and it filters the
            // rows already shown.
            assertEquals(asList(news.get(2).getLibelle()), search(screen, "humidité"));
        }
        // Closing the socket makes the stalled refresh fail, ending in the empty state.
        waitUntil(() -> shown(screen, R.id.content_empty));

        // The url still points at the closed socket, so it is reset before the next refresh.
        System.setProperty("phytotech.api.url", api.baseUrl());
        pullToRefresh(screen);
        waitUntil(() -> shown(screen, R.id.content_list));
        // After this refresh the full list shows, and row 0 opens news 0.
        assertEquals(titles(news), titles(screen));
        tapRow(screen, R.id.recycler_view, 0);
        assertEquals(NewsDetailsActivity.class, nextStarted());
        assertEquals(news.get(0).getLibelle(), ApplicationActivity.selectedNews.getLibelle());
    }

    @Test
    public void offlineShowsConnectivityMessageAndRetryLoadsOrTellsOfNoNews() {
        setOnline(false);
        Activity screen = launch(NewsActivity.class);
        assertTrue(shown(screen, R.id.content_empty));
        // html renders the resource the way the TextView shows it, so the comparison ignores
        // markup.
        assertEquals(html(R.string.message_error_connectivity), message(screen));

        // Back online, but the API fails: the empty message with its own #retry link.
        setOnline(true);
        // The "/missing" path makes the fetch fail, which leads to the no-news message with its
        // own retry link.
        System.setProperty("phytotech.api.url", api.baseUrl() + "/missing");
        retry(screen);
        waitUntil(() -> message(screen).equals(html(R.string.message_empty_news)));
        assertTrue(shown(screen, R.id.content_empty));

        System.setProperty("phytotech.api.url", api.baseUrl());
        retry(screen);
        waitUntil(() -> shown(screen, R.id.content_list));
        assertEquals(titles(new Proxy().GetNews().getNews()), titles(screen));
    }

    @Test
    public void detailsShowTheNewsAndReadItAloudInFrenchUntilSecondTap() {
        News item = new Proxy().GetNews().getNews().get(1);
        ApplicationActivity.selectedNews = item;
        Activity details = Robolectric.buildActivity(NewsDetailsActivity.class).setup().get();
        // text, assertImage and assertIcon are helpers from ProductDetailsTest.
        assertEquals(item.getLibelle(), ProductDetailsTest.text(details, R.id.toolbar_title));
        assertEquals(item.getLibelle(), ProductDetailsTest.text(details, R.id.new_title));
        assertEquals(item.getPublished_at(), ProductDetailsTest.text(details, R.id.new_date));
        assertEquals(item.getDescription(), ProductDetailsTest.text(details, R.id.new_description));
        ProductDetailsTest.assertImage(details.findViewById(R.id.img_item), item.getImage_url());

        // Without a French voice nothing is read.
        View read = details.findViewById(R.id.Btn_read);
        // The click creates the speech engine, so engineReady is called afterwards to complete its
        // start before checking what was spoken.
        read.performClick();
        assertNull(shadowOf(engineReady()).getLastSpokenText());
        ProductDetailsTest.assertIcon(details, R.drawable.ic_action_read);

        // Once French is available, the next click speaks the title and description joined by ".
        // ", and the button switches to the stop icon.
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
        read.performClick();
        TextToSpeech tts = engineReady();
        assertEquals(Locale.FRENCH, shadowOf(tts).getCurrentLanguage());
        assertEquals(item.getLibelle() + ". " + item.getDescription(), shadowOf(tts).getLastSpokenText());
        ProductDetailsTest.assertIcon(details, R.drawable.ic_action_stop_read);

        // A second click stops and shuts down the engine and restores the read icon.
        read.performClick();
        assertTrue(shadowOf(tts).isStopped());
        assertTrue(shadowOf(tts).isShutdown());
        ProductDetailsTest.assertIcon(details, R.drawable.ic_action_read);
    }

    /** The device's part: the speech engine the screen just created reports that it is ready. */
    static TextToSpeech engineReady() {
        // The last created TextToSpeech is the one the click just made. Calling its OnInitListener
        // with SUCCESS stands for the engine finishing its start.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    static Activity openList() {
        Activity screen = launch(NewsActivity.class);
        waitUntil(() -> shown(screen, R.id.content_list));
        return screen;
    }

    static List<String> search(Activity screen, String text) {
        ((TextView) screen.findViewById(R.id.searchView)).setText(text);
        // Clicking lyt_search applies the typed text, and settle lets the list update before the
        // rows are read.
        screen.findViewById(R.id.lyt_search).performClick();
        settle();
        return titles(screen);
    }

    /** The titles of the rows the list shows. */
    static List<String> titles(Activity screen) {
        List<String> titles = new ArrayList<>();
        // rows and rowText come from Screens. A news row's text is compared with getLibelle, so it
        // is the title.
        for (int i = 0; i < rows(screen, R.id.recycler_view); i++) {
            titles.add(rowText(screen, R.id.recycler_view, i));
        }
        return titles;
    }

    static List<String> titles(List<News> news) {
        return news.stream().map(News::getLibelle).collect(Collectors.toList());
    }

    static String html(int message) {
        // Html.fromHtml drops tags and decodes entities, which matches the text the message
        // TextView shows.
        return Html.fromHtml(app().getString(message)).toString();
    }
}
