/*
 * Checks the status of a user-upload reply and returns a newly built RetUserUpload, none of whose
 * fields this method sets. status and info are read at any depth. After the scan, a status other
 * than 0 or 200 throws AiguangException with info, which is null if no info tag was seen.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.nightlife.types.RetUserUpload;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserUploadResultParser extends AbstractParser<RetUserUpload> {

    @Override
    protected RetUserUpload parseInner(XmlPullParser parser) throws IOException,
            XmlPullParserException, AiguangException, ParseException, CredentialException {
        RetUserUpload result = new RetUserUpload();
        // Defaults to 0, so a reply that lacks a status tag passes the final check.
        int status = 0;
        String info = null;
        int type;

        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();

                    if ("status".equals(name)) {
                        status = parseInt(parser.nextText(), 0);
                    } else if ("info".equals(name)) {
                        info = parser.nextText();
                    } else if ("inc_score".equals(name)) {

                    } else if ("inc_exp".equals(name)) {

                    }
            }
        }
        if (status != 200 && status != 0) {
            throw new AiguangException(info);
        }
        return result;
    }

}
