/*
 * Reads a category list response into a BizCategoryList: a top-level totalNum sets the total, and
 * each category element adds one BizCategory filled from its name and num children.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.nightlife.types.BizCategory;
import com.draronia.nightlife.types.BizCategoryList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BizCategoryListParser extends AbstractParser<BizCategoryList>{
    @Override
    protected BizCategoryList parseInner(XmlPullParser parser)
            throws IOException, XmlPullParserException, AiguangException {
        parser.require(XmlPullParser.START_TAG, null, null);
        BizCategoryList result = new BizCategoryList();

        // The outer loop keeps no depth, so totalNum is matched wherever it appears outside a
        // category element.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if ("totalNum".equals(name)){
                    result.setBizTotal(parseInt(parser.nextText(), 0));
                }else if ("category".equals(name)){
                    // level counts open elements from the category start tag. A child read with
                    // nextText leaves the parser on its END_TAG, so both checks in one pass cancel
                    // out. For <category><name>a</name><num>3</num></category>, name goes 2→1, num
                    // goes 2→1, then </category> makes 0 and the loop ends.
                    int level = 1;
                    BizCategory bizCategory = new BizCategory();
                    // Added before its children are read, so the list keeps the category even when
                    // name or num is absent.
                    result.addBizCategoty(bizCategory);

                    while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT){
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            level++;
                            name = parser.getName();

                            if ("name".equals(name)){
                                bizCategory.setName(parser.nextText());
                            }else if ("num".equals(name)){
                                bizCategory.setCount(parseInt(parser.nextText(), 0));
                            }
                        }
                        if (parser.getEventType() == XmlPullParser.END_TAG){
                            level--;
                        }
                    }
                }
            }
        }

        return result;
    }

}
