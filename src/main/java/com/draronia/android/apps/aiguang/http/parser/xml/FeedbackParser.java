/*
 * Reduces a feedback reply to an ABBoolean that is true only when the status tag reads exactly
 * 200. A missing status leaves 0, and any value other than 200 gives false rather than an
 * exception. The info text is read and discarded.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.nightlife.types.ABBoolean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedbackParser extends AbstractParser<ABBoolean> {

    @Override
    protected ABBoolean parseInner(XmlPullParser parser) throws IOException, XmlPullParserException,
            AiguangException, ParseException, CredentialException {

        final ABBoolean abBoolean = new ABBoolean(false);

        int status = 0;

        int type;

        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("status".equals(name)) {
                        status = parseInt(parser.nextText(), 0);
                    } else if ("info".equals(name)) {
                        // Read only to move the parser past its text; the message is not kept.
                        parser.nextText();
                    }
            }
        }

        // Unlike the other parsers here, a status of 0 counts as failure.
        if (status == 200) {
            abBoolean.setValue(true);
        }

        return abBoolean;

    }

}
