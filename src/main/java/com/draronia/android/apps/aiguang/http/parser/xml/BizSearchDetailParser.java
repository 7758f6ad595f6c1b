/*
 * Builds one Biz detail record from a search-detail response. parseInner walks the whole document
 * by tag name and hands the biz, yhdeals and remark elements to helpers that fill the shared Biz
 * or the remark group, each consuming tokens up to its element's end tag. status and info are
 * collected along the way and checked only after the walk, so a failing status throws instead of
 * returning the filled record. parseExtras, parseKeyValues and parserItem turn item elements into
 * KeyValue pairs.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.common.utils.StringUtils;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.BizRemark;
import com.draronia.nightlife.types.Group;
import com.draronia.nightlife.types.KeyValue;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BizSearchDetailParser extends AbstractParser<Biz> {

    @Override
    protected Biz parseInner(XmlPullParser parser) throws IOException,
            XmlPullParserException, AiguangException, ParseException,
            CredentialException {

        // Checks for the root start tag, which parse has already moved to.
        parser.require(XmlPullParser.START_TAG, null, null);

        // Remarks gather here and are attached to the result once, after the walk.
        Group<BizRemark> remarks = new Group<BizRemark>();
        Biz result = new Biz();
        // Stays 0 when no status element arrives, and 0 is accepted as success below.
        int status = 0;
        String info = null;

        // The loop keeps no depth, so any element with a matching name is handled, whatever its
        // parent. Each helper returns on the END_TAG of its element, and next then moves past it.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if ("status".equals(name)){
                    status = parseInt(parser.nextText(), 0);
                }else if ("info".equals(name)){
                    info = parser.nextText();
                }else if ("biz".equals(name)){
                    parseBiz(parser, result);
                }else if ("yhdeals".equals(name)){
                    parseYouhui(parser, result);
                }else if ("tjdeals".equals(name)){
                    // not parsed
                }else if ("remark".equals(name)){
                    // Each remark element adds one BizRemark, so remarks keep document order.
                    parseRemark(parser, remarks);
                }else if ("totalnumOfWeb".equals(name)){
                    // Uses StringUtils directly, which parseInt wraps; unparseable text gives 0.
                    result.setTotalRemarkOfWeb(StringUtils.parseInt(parser.nextText(), 0));
                }
            }
        }

        result.setRemarks(remarks);

        // Any other status, such as 500, throws AiguangException with the info text, or with a
        // null message when no info element was seen; the filled Biz is then dropped.
        if (status == 200 || status == 0){
            return result;
        }else{
            throw new AiguangException(info);
        }
    }

    /**
     * Called on a remark start tag; fills one BizRemark, already placed in the container, from its
     * child elements and stops on the remark end tag.
     */
    private void parseRemark(XmlPullParser parser, Group<BizRemark> container)
            throws XmlPullParserException, IOException {
        int level = 1;
        BizRemark remark =  new BizRemark();
        container.add(remark);
        // level starts at 1 for the remark tag. A child read by nextText raises and lowers level
        // in the same pass, because nextText ends on the child's END_TAG. An unknown child with
        // nested content raises level at each start tag and lowers it at each end tag. With
        // <remark><uname>a</uname><x><y/></x></remark>, level goes 2→1, then 2 at x, 3 at y, 2 at
        // y's end, 1 at </x>, and 0 at </remark>.
        while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                level++;
                String tag = parser.getName();
                if ("review".equals(tag)){
                    remark.setReview(parser.nextText());
                }else if ("ptype".equals(tag)){
                    remark.setPtype(parser.nextText());
                }else if ("uname".equals(tag)){
                    remark.setUname(parser.nextText());
                }else if ("ctime".equals(tag)){
                    remark.setCtime(parser.nextText());
                }else if ("trank".equals(tag)){
                    remark.setTrank(parser.nextText());
                }else if ("from".equals(tag)){
                    remark.setFrom(parser.nextText());
                }else if ("tscore".equals(tag)){
                    // tscore falls back to 0 when the text is missing or not numeric.
                    remark.setScore(StringUtils.parseDouble(parser.nextText(), 0));
                }else if ("average_pay".equals(tag)){
                    remark.setPrice(parser.nextText());
                }else if ("userimg".equals(tag)){
                    remark.setUserImg(parser.nextText());
                }
            }

            if (parser.getEventType() == XmlPullParser.END_TAG){
                level--;
            }
        }
    }

    /**
     * Reads the yhdeals element; its totalnum, id and title set discount fields directly on the
     * Biz, and when several id or title elements occur the last one wins.
     */
    private void parseYouhui(XmlPullParser parser, Biz biz)
            throws XmlPullParserException, IOException {
        // Starts at 1 for the yhdeals tag and counts the same way as in parseRemark.
        int level = 1;
        while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                level++;
                String tag = parser.getName();
                if ("totalnum".equals(tag)) {
                    biz.setDiscountCount(parseInt(parser.nextText(), 0));
                } else if ("id".equals(tag)) {
                    biz.setDiscountId(parser.nextText());
                } else if ("title".equals(tag)) {
                    biz.setDiscountTitle(parser.nextText());
                }
            }
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                level--;
            }
        }
    }

    /**
     * Copies the children of the biz element onto the Biz, using the same level counting as
     * parseRemark and ending on the biz END_TAG. Unmatched tags, including those marked not
     * parsed, are not read; their contents are walked through by the level counting.
     */
    private void parseBiz(XmlPullParser parser, Biz biz)
            throws XmlPullParserException, IOException
    {
        String tag;
        int level = 1;
        while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                level++;
                tag = parser.getName();
                if ("bid".equals(tag)) {
                    biz.setId(parser.nextText());
                } else if ("bizName".equals(tag)) {
                    biz.setName(parser.nextText());
                    // Writes the name to standard output on every parse.
                    System.out.println(biz.getName());
                } else if ("mapx".equals(tag)) {
                    biz.setMapX(parser.nextText());
                } else if ("mapy".equals(tag)) {
                    biz.setMapY(parser.nextText());
                } else if ("bizPicId".equals(tag)) {
                    biz.setLogo(parser.nextText());
                } else if ("bizTel".equals(tag)) {
                    biz.setTel(parser.nextText());
                } else if ("bizAddr".equals(tag)) {
                    biz.setAddress(parser.nextText());
                } else if ("bizCity".equals(tag)) {
                    biz.setCity(parser.nextText());
                } else if ("bizState".equals(tag)) {
                    biz.setStatus(parseInt(parser.nextText(), 0));
                } else if ("bizFollowed".equals(tag)){
                    // One number fills both fields: for example 3 sets followed to true and the
                    // count to 3, while 0 or unparseable text gives false and 0.
                    int value = parseInt(parser.nextText(), 0);
                    biz.setFollowed(value > 0);
                    biz.setFollowedCount(value);
                } else if ("neturalRemarkCount".equals(tag)) {
                    biz.setNeturalRemarkCount(parseInt(parser.nextText(), 0));
                } else if ("goodRemarkCount".equals(tag)) {
                    biz.setGoodRemarkCount(parseInt(parser.nextText(), 0));
                } else if ("badRemarkCount".equals(tag)) {
                    biz.setBadRemarkCount(parseInt(parser.nextText(), 0));
                } else if ("rank_tag".equals(tag)) {
                    biz.setRankTag(parser.nextText());
                } else if ("desc".equals(tag)) {
                    // desc and bizDesc both set the description, so whichever appears later in the
                    // biz element wins.
                    biz.setDescription(parser.nextText());
                } else if ("bizDesc".equals(tag)) {
                    biz.setDescription(parser.nextText());
                } else if ("price".equals(tag)) {
                    biz.setPrice(parser.nextText());
                } else if ("volumn".equals(tag)) {
                    biz.setVolumn(parser.nextText());
                } else if ("parking".equals(tag)) {
                    biz.setParking(parser.nextText());
                } else if ("worktime".equals(tag)) {
                    biz.setWorktime(parser.nextText());
                } else if ("hour24".equals(tag)) {
                    biz.setHour24(parseInt(parser.nextText(), 0));
                } else if ("packet".equals(tag)) {
                    biz.setPacket(parser.nextText());
                } else if ("degree".equals(tag)) {
                    biz.setDegree(parser.nextText());
                } else if ("star".equals(tag)) {
                    biz.setStar(parser.nextText());
                } else if ("charges".equals(tag)) {
                    biz.setCharges(parser.nextText());
                } else if ("star".equals(tag)) {
                    biz.setStar(parser.nextText());
                } else if ("taste".equals(tag)) {
                    biz.setTaste(parser.nextText());
                } else if ("takeaway".equals(tag)) {
                    biz.setTakeaway(parseInt(parser.nextText(), 0));
                } else if ("recommend_dish".equals(tag)) {
                    biz.setRecommendDish(parser.nextText());
                } else if ("surroundings".equals(tag)) {
                    biz.setSurroundings(parser.nextText());
                } else if ("atmosphere".equals(tag)) {
                    biz.setAtmosphere(parser.nextText());
                } else if ("networkstate".equals(tag)) {
                    biz.setNetworkstate(parser.nextText());
                } else if ("paid_state".equals(tag)){
                    // not parsed
                } else if ("partner_id".equals(tag)){
                    // not parsed
                } else if ("gdesc".equals(tag)) {
                    biz.setGirlDesc(parser.nextText());
                } else if ("discount_count".equals(tag)) {
                    // These are the same discount fields parseYouhui sets, so the value from
                    // whichever element comes later in the document remains.
                    biz.setDiscountCount(parseInt(parser.nextText(), 0));
                } else if ("discount_id".equals(tag)) {
                    biz.setDiscountId(parser.nextText());
                } else if ("discount_title".equals(tag)) {
                    biz.setDiscountTitle(parser.nextText());
                } else if ("elongTel".equals(tag)) {
                    biz.setElongTel(parser.nextText());
                } else if ("score".equals(tag)) {
                    biz.setRating(parseDouble(parser.nextText(), 0));
                } else if ("bizDescriptor".equals(tag)) {
                    biz.setSpecial(parser.nextText());
                } else if ("extra".equals(tag)) {
                    // not parsed
                } else if ("more".equals(tag)) {
                    // not parsed
                } else if ("lowestPrice".equals(tag)) {
                    biz.setLowestPrice(parser.nextText());
                } else if ("hotelId".equals(tag)) {
                    biz.setHoteId(parser.nextText());
                } else if ("rooms".equals(tag)) {
                    // not parsed
                } else if ("fantongTel".equals(tag)) {
                    biz.setFantongTel(parser.nextText());
                } else if ("parent_id".equals(tag)) {
                    biz.setParentId(parser.nextText());
                } else if ("parent_name".equals(tag)) {
                    biz.setParentName(parser.nextText());
                } else if ("isPPC".equals(tag)) {
                    // Only the exact text 1 gives true; values such as true or 2 give false.
                    biz.setIsPPC("1".equals(parser.nextText()));
                } else if ("ppc_worktime".equals(tag)) {
                    biz.setPPCWorktime(parser.nextText());
                } else if ("picids".equals(tag)) {
                    biz.setBizPicIds(parser.nextText());
                } else if ("picNum".equals(tag)) {
                    biz.setPicNum(parseInt(parser.nextText(), 0));
                } else if ("gscore".equals(tag)) {
                    biz.setGirlNum(parseInt(parser.nextText(), 0));
                } else if ("label".equals(tag)) {
                    biz.setTags(parser.nextText());
                } else if ("fengyue".equals(tag)) {
                    biz.setFengyu("1".equals(parser.nextText()));
                }
            }
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                level--;
            }
        }
    }

    /**
     * Returns a new group filled by parseKeyValues from the current element; the parser must be on
     * that element's start tag.
     */
    private Group<KeyValue> parseExtras(XmlPullParser parser) throws XmlPullParserException, IOException {
        final Group<KeyValue> result = new Group<KeyValue>();
        parseKeyValues(parser, result);
        return result;
    }

    /**
     * Adds one KeyValue for each item child, filled by parserItem, and one Review-typed KeyValue
     * for each dianping child, keeping document order.
     */
    private void parseKeyValues(XmlPullParser parser, Group<KeyValue> container) throws XmlPullParserException, IOException {
        int level = 1;
        while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                level++;
                String tag = parser.getName();
                if ("item".equals(tag)) {
                    KeyValue keyValue = new KeyValue();
                    // parserItem consumes the item up to and including its END_TAG, and the check
                    // below then sees that END_TAG, so the level increase for item is undone here.
                    parserItem(parser, keyValue);
                    container.add(keyValue);
                } else if ("dianping".equals(tag)) {
                    // The contents of dianping are not read here; its start and end tags are
                    // balanced by the level counting.
                    KeyValue keyValue = new KeyValue(KeyValue.Type.Review);
                    container.add(keyValue);
                }
            }
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                level--;
            }
        }
    }

    private void parserItem(XmlPullParser parser, KeyValue keyValue) throws XmlPullParserException, IOException {
        int level = 1;
        while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                level++;
                String tag = parser.getName();
                if ("key".equals(tag)) {
                    // Runs of whitespace, including newlines and tabs, collapse to one space, so
                    // "a\n  b" becomes "a b"; leading or trailing runs become a single space
                    // rather than being removed.
                    String key = parser.nextText().replaceAll("\\s+", " ");
                    keyValue.setKey(key);
                    // Both the key and the value are echoed to standard output.
                    System.out.println(key);
                } else if ("value".equals(tag)) {
                    String value = parser.nextText().replaceAll("\\s+", " ");
                    keyValue.setValue(value);
                    System.out.println(value);
                }
            }
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                level--;
            }
        }
    }
}
