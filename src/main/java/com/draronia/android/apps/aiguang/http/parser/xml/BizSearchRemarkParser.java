/*
 * Turns a paged remark-search XML reply into a BizRemarkList. The outer pull loop handles start
 * tags: status and info are held back, while the paging counts and ctype go straight onto the
 * list. Each remark element is consumed by an inner loop into a new BizRemark that is appended to
 * the list's group. Once the document ends, a status other than 0 or 200 throws AiguangException
 * with info; otherwise the list is returned.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.common.utils.StringUtils;
import com.draronia.nightlife.types.BizRemark;
import com.draronia.nightlife.types.BizRemarkList;
import com.draronia.nightlife.types.Group;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BizSearchRemarkParser extends AbstractParser<BizRemarkList> {

    @Override
    protected BizRemarkList parseInner(XmlPullParser parser) throws IOException,
            XmlPullParserException, AiguangException, ParseException, CredentialException {
        BizRemarkList bizRemarkList = new BizRemarkList();
        Group<BizRemark> bizRemarks = new Group<BizRemark>();
        bizRemarkList.setBizRemarks(bizRemarks);
        // Left at 0 when the reply has no status tag, which passes the final check just as 200
        // does.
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
                        bizRemarkList.setTotalNum(parseInt(parser.nextText(), 0));
                    } else if ("totalpage".equals(name)) {
                        bizRemarkList.setTotalPage(parseInt(parser.nextText(), 0));
                    } else if ("curpage".equals(name)) {
                        bizRemarkList.setCurPage(parseInt(parser.nextText(), 0));
                    } else if ("perpage".equals(name)) {
                        bizRemarkList.setPerPage(parseInt(parser.nextText(), 0));
                    } else if ("ctype".equals(name)) {
                        bizRemarkList.setCtype(parseInt(parser.nextText(), 0));
                    } else if ("remark".equals(name)) {
                        // Depth of open elements within this remark, 1 for remark itself. Each
                        // child start tag adds one and its end tag removes one, so the loop stops
                        // on the </remark> that brings it to 0, or at end of document if the
                        // element is never closed. Children with other names still count toward
                        // depth, but their text is skipped.
                        int level = 1;
                        final BizRemark bizRemark = new BizRemark();
                        bizRemarks.add(bizRemark);
                        while (level > 0 && (parser.next() != XmlPullParser.END_DOCUMENT)) {
                            if (XmlPullParser.START_TAG == parser.getEventType()) {
                                level++;
                                name = parser.getName();
                                if ("review".equals(name)) {
                                    bizRemark.setReview(parser.nextText());
                                } else if ("ptype".equals(name)) {
                                    bizRemark.setPtype(parser.nextText());
                                } else if ("uname".equals(name)) {
                                    bizRemark.setUname(parser.nextText());
                                } else if ("ctime".equals(name)) {
                                    bizRemark.setCtime(parser.nextText());
                                } else if ("trank".equals(name)) {
                                    bizRemark.setTrank(parser.nextText());
                                } else if ("from".equals(name)) {
                                    bizRemark.setFrom(parser.nextText());
                                } else if ("tscore".equals(name)) {
                                    // tscore is parsed to a double through StringUtils with 0 as
                                    // its second argument, while average_pay further down is
                                    // stored as raw text through setPrice.
                                    bizRemark.setScore(StringUtils.parseDouble(parser.nextText(), 0));
                                } else if ("average_pay".equals(name)) {
                                    bizRemark.setPrice(parser.nextText());
                                } else if ("gscore".equals(name)) {
                                    // gscore becomes an int through setGirlNum, unlike tscore,
                                    // which is kept as a double.
                                    bizRemark.setGirlNum(StringUtils.parseInt(parser.nextText(), 0));
                                }else if ("userimg".equals(name)) {
                                    bizRemark.setUserImg(parser.nextText());
                                }else if ("gdesc".equals(name)) {
                                    bizRemark.setGirlDesc(parser.nextText());
                                }
                            }
                            // Checked after the start-tag branch on purpose: nextText has already
                            // moved the parser to the child's end tag, and counting that tag here
                            // keeps a known child's net effect on level at zero.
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
        return bizRemarkList;
    }

}
