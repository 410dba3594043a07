/*
 * Renders one feed entry as an HTML fragment for display. It starts with a style block that
 * colours the header paragraphs from the app theme, then adds the entry's escaped title and author
 * and its formatted publication date. Next comes a button link for each of audio, video and map
 * when the entry has the matching data, and finally the entry content with bare web and email
 * addresses turned into links. Each header part is left out when StringUtils.isNull reports its
 * value missing, or the date is null.
 */
package com.cyvotia.app762845.feed;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.cyvotia.app762845.R;
import com.cyvotia.app762845.SystemManager;
import com.cyvotia.app762845.feed.components.Entity;
import com.cyvotia.app762845.util.DateUtils;
import com.cyvotia.app762845.util.StringUtils;

/***
 * Feed formatter - formats Entry as HTML.
 * 
 * 
 */
public class FeedFormatter {

    public String format(Context context, Entity entry) {
        StringBuilder sb = new StringBuilder();
        // All three header rules take the same theme colour and differ only in font size, from
        // 16pt for the title down to 10pt for the date.
        sb.append("<style>");
        sb.append("#cyvotia-header-title {font-size:16pt;color:");
        sb.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        sb.append("}");
        sb.append("#cyvotia-header-author {font-size:12pt;color:");
        sb.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        sb.append("}");
        sb.append("#cyvotia-header-date {font-size:10pt;color:");
        sb.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        sb.append("}");
        sb.append("</style>");
        
        if (!StringUtils.isNull(entry.getTitle())) {
            sb.append("<p id='cyvotia-header-title'>");
            // Title and author are HTML-escaped, so characters such as < or & in them show as text
            // rather than being read as markup.
            sb.append(TextUtils.htmlEncode(entry.getTitle()));
            sb.append("</p>");
        }
        
        if (!StringUtils.isNull(entry.getAuthorName())) {
            sb.append("<p id='cyvotia-header-author'>");
            sb.append(TextUtils.htmlEncode(entry.getAuthorName()));
            sb.append("</p>");
        }
        
        if (entry.getPubdate() != null) {
            sb.append("<p id='cyvotia-header-date'>");
            sb.append(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
            sb.append("</p>");         
        }
        
        if (!StringUtils.isNull(entry.getPlayableAudioUrl())) {
            // The three buttons' hrefs differ only in scheme; the rest of each href is the same
            // fixed text.
            sb.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>");
            sb.append(context.getString(R.string.button_audio));
            sb.append("</span></a>");
        }
        
        if (!StringUtils.isNull(entry.getPlayableVideoUrl())) {
            sb.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>");
            sb.append(context.getString(R.string.button_video));
            sb.append("</span></a>");
        }

        // The map button depends on the latitude alone.
        if (!StringUtils.isNull(entry.getGeoPointLat())) {
            sb.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>");
            sb.append(context.getString(R.string.button_map));
            sb.append("</span></a>");
        }
         
        // Newlines become spaces before parsing, and Html.fromHtml then turns the content's markup
        // into styled spans.
        String content = entry.getContent().replaceAll("\n", " ");
        Spanned sp = Html.fromHtml(content);
        // Links are added over the formatted text, so the content keeps its markup.
        Spannable spans = new SpannableString(sp);
        // addLinks returns false when it finds no address to link. In that case the content string
        // is appended as it came, without the round trip through spans.
        if(Linkify.addLinks(spans, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES)){
            // Linkify drops the content's own links; they are put back where they were.
            for (URLSpan link : sp.getSpans(0, sp.length(), URLSpan.class)) {
                spans.setSpan(link, sp.getSpanStart(link), sp.getSpanEnd(link), sp.getSpanFlags(link));
            }
            // Html.toHtml writes fresh markup from the spans, so the result can differ in form
            // from the source HTML.
            content = Html.toHtml(spans);
        }
        sb.append(content);
        
        return sb.toString();
    }
}
