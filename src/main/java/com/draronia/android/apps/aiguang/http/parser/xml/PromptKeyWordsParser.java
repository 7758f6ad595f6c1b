/*
 * Collects the keyword elements of a suggestion reply into a SuggestedWordList in document order,
 * reading status and info along the way. After the whole document is scanned, a status other than
 * 0 or 200 throws AiguangException with the info text, so a failure never returns a list.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.nightlife.types.SuggestedWordList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PromptKeyWordsParser extends AbstractParser<SuggestedWordList> {

    @Override
    protected SuggestedWordList parseInner(XmlPullParser parser) throws IOException,
            XmlPullParserException, AiguangException, ParseException, CredentialException {
        // Precondition: the parser must already sit on a start tag when this is called; otherwise
        // require throws XmlPullParserException before any scanning.
        parser.require(XmlPullParser.START_TAG, null, null);

        final SuggestedWordList promptKeyWords = new SuggestedWordList();

        int type;
        int status = 0;
        String info = null;

        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            switch (type) {

                case XmlPullParser.START_TAG:
                    final String name = parser.getName();
                    if ("status".equals(name)) {
                        status = parseInt(parser.nextText(), 0);
                    } else if ("info".equals(name)) {
                        info = parser.nextText();
                    } else if ("keyword".equals(name)) {
                        promptKeyWords.addKeyWords(parser.nextText());
                    }

            }
        }
        if (status != 200 && status != 0) {
            throw new AiguangException(info);
        }

        return promptKeyWords;
    }

}
