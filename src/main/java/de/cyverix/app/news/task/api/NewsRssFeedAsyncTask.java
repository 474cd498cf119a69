/*
 * Loads each RSS feed URL of a news module on a background thread, parses it into news items, and
 * hands each feed's items to the news activity as they arrive. doInBackground walks the module's
 * categories in order and fetches each URL synchronously through the injected API client. It
 * passes the body to extractNewsItems, which yields a channel header entry followed by one entry
 * per item, each paired with its category. Every successful feed is published separately, so
 * onProgressUpdate runs on the UI thread once per feed, and only the first published batch carries
 * the flag true.
 */
package de.cyverix.app.news.task.api;

import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.util.Pair;

import com.amazonaws.util.StringUtils;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.dom.NewsCategory;
import de.cyverix.app.common.dom.NewsModule;
import de.cyverix.app.news.NewsActivity;
import de.cyverix.app.news.dom.NewsItem;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import okhttp3.ResponseBody;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Each progress value pairs the disclaimer flag with one feed's items; the task itself returns
 * nothing.
 */
public class NewsRssFeedAsyncTask extends AsyncTask<Void, Pair<Boolean, List<Pair<NewsItem, NewsCategory>>>, Void> {

  private final NewsModule newsModule;
  private final NewsActivity newsActivity;

  /**
   * Filled by dependency injection in the constructor; it must be non-null before the task
   * executes, because doInBackground calls it without a check.
   */
  public ApiClient apiClient;

  public NewsRssFeedAsyncTask(NewsActivity newsActivity, NewsModule newsModule) {
    this.newsActivity = newsActivity;
    this.newsModule = newsModule;
    ((MikaApplication) newsActivity.getApplication()).getComponent().inject(this);
  }

  /**
   * Parses with XPath and no namespace setup, reading only the first rss/channel element. The
   * result starts with a header item holding the channel title, then one item per item element.
   * Any parse failure is logged and yields an empty list instead of an exception.
   */
  private List<Pair<NewsItem, NewsCategory>> extractNewsItems(String rssFeed, NewsCategory newsCategory) {
    try {

      List<Pair<NewsItem, NewsCategory>> result = new ArrayList<>();

      XPathFactory xPathFactory = XPathFactory.newInstance();
      XPath xpath = xPathFactory.newXPath();

      InputSource is = new InputSource(new StringReader(rssFeed));

      NodeList channels = (NodeList) xpath.evaluate("rss/channel", is, XPathConstants.NODESET);

      if (channels.getLength() > 0) {

        Element channel = (Element) channels.item(0);

        String channelTitle = xpath.evaluate("title", channel);
        NewsItem channelNewsItem = new NewsItem(true, channelTitle);
        result.add(new Pair(channelNewsItem, newsCategory));


        NodeList items = (NodeList) xpath.evaluate("item", channel, XPathConstants.NODESET);
        for (int i = 0; i < items.getLength(); i++) {

          Element item = (Element) items.item(i);

          NewsItem newsItem = new NewsItem();
          newsItem.setCategoryName(channelTitle);
          newsItem.setTitle(xpath.evaluate("title", item));

          // Matching on name() finds the prefixed content:encoded element without a namespace
          // context; a blank value falls back to the plain description element.
          String description = xpath.evaluate("*[name()='content:encoded']", item);
          if (StringUtils.isBlank(description)) {
            description = xpath.evaluate("description", item);
          }
          newsItem.setDescription(description);
          newsItem.setShortDescription(toShortDescription(description));
          newsItem.setFullDescription(toFullDescription(description));

          newsItem.setLink(xpath.evaluate("link", item));
          newsItem.setImageUrl(xpath.evaluate("image", item));

          // Both the pubdate and pubDate spellings are tried, lowercase first; XPath string
          // evaluation returns an empty string when an element is absent.
          newsItem.setPubdate(xpath.evaluate("pubdate", item));
          if (StringUtils.isBlank(newsItem.getPubdate())) {
            newsItem.setPubdate(xpath.evaluate("pubDate", item));
          }

          result.add(new Pair(newsItem, newsCategory));
        }
      }

      return result;
    } catch (Exception e) {
      Log.e("APP-PRL-713", String.format("Could not extract NewsItems from xml: %s; ExceptionMsg: %s", rssFeed, e), e);
    }
    return Collections.emptyList();
  }

  /**
   * Converts the cleaned HTML to plain text, keeps at most the first 256 characters, then trims,
   * so the result can be shorter than 256. For example, 300 characters are cut to 256 before
   * trimming, while " abc" stays 4 long and trims to "abc". Null input gives null.
   */
  private String toShortDescription(String description) {
    final String fullDescription = toFullDescription(description);
    if (fullDescription != null) {
      String orgShortDesc = Html.fromHtml(fullDescription).toString();
      final int len = Math.min(256, orgShortDesc.length());
      return orgShortDesc.substring(0, len).trim();
    }
    return null;
  }

  /**
   * Line breaks are deleted rather than replaced by spaces, so "a\nb" becomes "ab"; null passes
   * through unchanged.
   */
  private String toFullDescription(String description) {
    if (description != null) {
      return description.replace("\n", "").replace("\r", "").trim();
    }
    return null;
  }

  @Override
  public Void doInBackground(Void... urls) {
    Log.d("APP-PRL-713", String.format("Load NewsModule with CaptionTile: %s", newsModule.getCaptionTile()));

    List<NewsCategory> newsCategories = newsModule.getNewsCategories();

    Log.d("APP-PRL-713", "LIST: " + newsCategories.toString());



    // True only until the first feed is published, so the disclaimer is requested once even if
    // earlier categories failed.
    boolean showDisclaimer = true;
    for (NewsCategory newsCategory : newsCategories) {
      Log.d("APP-PRL-713", String.format("Load RSS: %s", newsCategory));

      if (newsCategory != null) {

        Call<ResponseBody> responseCall = this.apiClient.getResponse(newsCategory.getUrl());

        try {
          // A synchronous call is acceptable here because doInBackground runs off the UI thread;
          // each category's failure is caught below so the remaining feeds still load.
          Response<ResponseBody> response = responseCall.execute();
          if (response != null && response.body() != null && response.raw().code() == HttpURLConnection.HTTP_OK) {
            // A feed that parses to an empty list is still published and still uses up the
            // disclaimer flag.
            List<Pair<NewsItem, NewsCategory>> result = extractNewsItems(response.body().string(), newsCategory);
            publishProgress(new Pair(showDisclaimer, result));
            showDisclaimer = false;

          } else {
            String responseInfo = "null";
            if (response != null) {
              responseInfo = "Response Code: " + response.raw().code();
            }


            Log.w("APP-PRL-713", String.format("Could not process Response '%s' from RSS Feed URL: %s", responseInfo, newsCategory));
          }
        } catch (Exception e) {
          Log.e("APP-PRL-713", String.format("Could not process RSS Feed URL: %s; ExceptionMsg: %s", newsCategory, e), e);
        }
      }
    }

    return null;
  }

  @Override
  public void onProgressUpdate(Pair<Boolean, List<Pair<NewsItem, NewsCategory>>>... values) {
    // publishProgress is always called with a single value, so only the first element is read.
    Pair<Boolean, List<Pair<NewsItem, NewsCategory>>> value = values[0];
    newsActivity.addNewsItems(value.first, value.second);
  }
}
