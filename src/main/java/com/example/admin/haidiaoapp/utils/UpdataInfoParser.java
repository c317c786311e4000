/*
 * Reads an XML stream with a pull parser and copies the text of version, url and description
 * elements into a new UpdataInfo, whatever their nesting.
 */
package com.example.admin.haidiaoapp.utils;

import android.util.Xml;

import com.example.admin.haidiaoapp.Dao.UpdataInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 解析服务器上的版本信息：
 * &lt;info&gt;&lt;version&gt;&lt;/version&gt;&lt;url&gt;&lt;/url&gt;&lt;description&gt;&lt;/description&gt;&lt;/info&gt;
 */
public class UpdataInfoParser {

    public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        UpdataInfo info = new UpdataInfo();
        // Walks events until the document ends. Unmatched tags are skipped, a missing tag leaves
        // its field unset, and a repeated tag overwrites the field with the later text. nextText
        // consumes the element's text and end tag, so the loop resumes after it. Parse and stream
        // errors propagate to the caller.
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG) {
                if ("version".equals(parser.getName())) {
                    info.setVersion(parser.nextText());
                } else if ("url".equals(parser.getName())) {
                    info.setUrl(parser.nextText());
                } else if ("description".equals(parser.getName())) {
                    info.setDescription(parser.nextText());
                }
            }
        }
        return info;
    }
}
