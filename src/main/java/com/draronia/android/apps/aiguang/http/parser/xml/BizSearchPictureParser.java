/*
 * Turns a paged picture-search XML reply into a BizPictureList. One pull loop scans the start
 * tags. Status and info are held back, and the four paging counts go straight onto the list. Each
 * pic element is read by an inner depth-counting loop into a new BizPicture that is added to the
 * list's group. When the document ends, the status decides whether the filled list is returned or
 * an AiguangException carrying info is thrown.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.nightlife.types.BizPicture;
import com.draronia.nightlife.types.BizPictureList;
import com.draronia.nightlife.types.Group;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BizSearchPictureParser extends AbstractParser<BizPictureList> {

    @Override
    protected BizPictureList parseInner(XmlPullParser parser) throws IOException,
            XmlPullParserException, AiguangException, ParseException, CredentialException {
        BizPictureList bizPictureList = new BizPictureList();
        Group<BizPicture> bizPictures = new Group<BizPicture>();
        bizPictureList.setBizPictures(bizPictures);

        // Stays 0 when no status tag appears, and the final check accepts 0 just like 200, so a
        // reply without status counts as success; a repeated status tag overwrites the earlier
        // value.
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
                } else if ("totalnum".equals(name)) {
                    bizPictureList.setTotalNum(parseInt(parser.nextText(), 0));
                } else if ("totalpage".equals(name)) {
                    bizPictureList.setTotalPage(parseInt(parser.nextText(), 0));
                } else if ("curpage".equals(name)) {
                    bizPictureList.setCurPage(parseInt(parser.nextText(), 0));
                } else if ("perpage".equals(name)) {
                    bizPictureList.setPerPage(parseInt(parser.nextText(), 0));
                } else if ("pic".equals(name)) {
                    // level counts the open elements inside this pic, starting at 1 for pic
                    // itself. For <pic><title>a</title></pic> it goes to 2 on title, back to 1
                    // once nextText leaves the parser on </title>, then to 0 on </pic>, which ends
                    // the loop so the outer loop resumes after pic.
                    int level = 1;
                    final BizPicture bizPicture = new BizPicture();
                    bizPictures.add(bizPicture);
                    while (level > 0 && (parser.next() != XmlPullParser.END_DOCUMENT)) {
                        if (XmlPullParser.START_TAG == parser.getEventType()) {
                            level++;
                            name = parser.getName();
                            if ("title".equals(name)) {
                                bizPicture.setTitle(parser.nextText());
                            } else if ("picid".equals(name)) {
                                bizPicture.setPicid(parser.nextText());
                            } else if ("ctime".equals(name)) {
                                bizPicture.setCtime(parser.nextText());
                            }
                        }
                        // A separate if, not else-if, because nextText above leaves the parser on
                        // the child's end tag, and that tag must be counted in the same pass to
                        // keep level balanced.
                        if (XmlPullParser.END_TAG == parser.getEventType()) {
                            level--;
                        }
                    }
                }
            }
        }
        if (status != 200 && status != 0) {
            throw new AiguangException(info);
        }
        return bizPictureList;
    }

}
