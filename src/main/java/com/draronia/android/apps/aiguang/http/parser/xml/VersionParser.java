/*
 * Reads an update-check reply into a VersionData, copying the productid, versionid, upgradetype,
 * url, desc and addtime text straight into its fields. The result code comes from a state tag
 * rather than status. After the scan, a state other than 0 or 200 throws AiguangException with
 * info.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.nightlife.types.VersionData;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VersionParser extends AbstractParser<VersionData> {
    private static final String TAG = "VersionParser";

    @Override
    protected VersionData parseInner(XmlPullParser parser) throws IOException,
            XmlPullParserException, AiguangException {

        VersionData data = new VersionData();

        int state = 0;
        String info = null;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("state".equals(tag)) {
                    // Reset before parsing, so a malformed state tag falls back to 0 even if an
                    // earlier state tag had set a value. For example, " 200 " trims to 200, while
                    // "ok" throws inside the try and leaves 0, which the final check accepts.
                    state = 0;
                    try {
                        state = Integer.valueOf(parser.nextText().trim());
                    } catch (Exception e) {
                    }// 保证程序不被奔溃
                } else if ("info".equals(tag)) {
                    info = parser.nextText();
                } else if ("productid".equals(tag)) {
                    data.mProductId = parser.nextText();
                } else if ("versionid".equals(tag)) {
                    data.mVersionId = parser.nextText();
                } else if ("upgradetype".equals(tag)) {
                    data.mUpgradeType = parser.nextText();
                } else if ("url".equals(tag)) {
                    data.mUrl = parser.nextText();
                } else if ("desc".equals(tag)) {
                    data.mDesc = parser.nextText();
                } else if ("addtime".equals(tag)) {
                    data.mAddTime = parser.nextText();
                }
            }
        }
        if (state != 0 && state != 200) {
            throw new AiguangException(info);
        }
        return data;
    }

}
