/*
 * Shows the app's release notes in a WebView as HTML built from a locale-specific XML resource.
 * loadChangeLog picks the resource and gets the app's Resources, and buildHtml walks the XML with
 * a pull parser. For each release element, appendRelease writes a heading, an optional date and a
 * list of its change entries. A parse error or no matching release yields an empty page.
 */
package com.fendalor.myclouds.activity;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.wltx.mycloudclient.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChangeLogActivity extends BaseActivity {

    private String buildHtml(int configResId, Resources res, int fromVersion) {
        StringBuilder result = new StringBuilder();
        result.append("<html><head>").append(styleTag()).append("</head><body>");
        boolean lastReleaseFound = false;

        XmlResourceParser parser = res.getXml(configResId);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if ((eventType == XmlResourceParser.START_TAG)
                        && parser.getName().equals("release")) {

                    int version = Integer
                            .parseInt(parser.getAttributeValue(null, "versioncode"));
                    // A fromVersion of 0 includes every release, and loadChangeLog always passes
                    // 0. Any other value keeps only the release whose versioncode equals it.
                    if (fromVersion == 0 || version == fromVersion) {
                        appendRelease(result, parser);
                        lastReleaseFound = true;
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            Log.e("ChangeLogActivity", e.getMessage(), e);
            return "";
        } catch (IOException e) {
            Log.e("ChangeLogActivity", e.getMessage(), e);
            return "";
        } finally {
            parser.close();
        }

        result.append("</body></html>");

        // An empty string is returned when no release matched, even though the HTML shell was
        // built.
        return lastReleaseFound ? result.toString() : "";
    }

    private void appendRelease(StringBuilder html, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        html.append("<h1>").append(getString(R.string.about_version))
                .append(parser.getAttributeValue(null, "version")).append("</h1>");
        if (parser.getAttributeValue(null, "date") != null) {
            html.append("<span class='date'>")
                    .append(formatDate(parser.getAttributeValue(null, "date"))).append("</span>");
        }
        html.append("<ul>");
        int eventType = parser.getEventType();
        // Reads events until an end tag other than </change>, normally </release>. next() moves
        // from each <change> start to its text. For example, <release><change>A</change></release>
        // yields <li>A</li>.
        while (true) {
            if ((eventType == XmlResourceParser.END_TAG)
                    && !parser.getName().equals("change")) {
                break;
            }
            if ((eventType == XmlResourceParser.START_TAG)
                    && parser.getName().equals("change")) {
                parser.next();
                html.append("<li>" + parser.getText() + "</li>");
            }
            eventType = parser.next();
        }
        html.append("</ul>");
    }

    private String formatDate(String date) {
        // Dates in the XML are MM/dd/yyyy and are shown in the device's date format. Unparseable
        // dates appear as written.
        SimpleDateFormat parseFormat = new SimpleDateFormat("MM/dd/yyyy");

        try {
            Date storeDate = parseFormat.parse(date);
            date = DateFormat.getDateFormat(this).format(storeDate);
        } catch (ParseException e) {
            // keep date unchanged on parse failure
        }
        return date;
    }

    private String styleSheet = "h1 { margin-left: 0px; font-size: 15pt; }"
            + "li { margin-left: 0px; font-size: 12pt; }"
            + "ul { padding-left: 30px; }"
            + ".summary { font-size: 12pt; color: #606060; display: block; clear: left; }"
            + ".date { font-size: 12pt; color: #606060;  display: block; }";

    private void loadChangeLog() {
        String packageName = this.getPackageName();
        Resources resources = null;
        try {
            resources = getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be resolved, the WebView is left without content.
            return;
        }
        String html = buildHtml(getChangeLogResId(), resources, 0);
        WebView changeLog = (WebView) findViewById(R.id.webview);
        changeLog.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private int getChangeLogResId() {
        Resources resources = getResources();
        Locale locale = resources.getConfiguration().locale;
        // Only the exact zh_CN and zh_TW locales get translated logs, so zh_HK or plain zh falls
        // back to the default log.
        if (locale.toString().equals("zh_CN")) {
            return R.xml.changelog_cn;
        } else if (locale.toString().equals("zh_TW")) {
            return R.xml.changelog_tw;
        } else {
            return R.xml.changelog;
        }

    }

    private String styleTag() {
        return String.format("<style type=\"text/css\">%s</style>", styleSheet);
    }

    public void onBack(View view) {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_log);
        loadChangeLog();
    }

}
