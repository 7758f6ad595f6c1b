/*
 * Builds a BizList from a search-list response: top-level fields set paging, radius and keyword
 * details, and each bizs element adds one Biz whose children are read inline. Like the detail
 * parser, it walks the whole document, remembers status and info, and throws instead of returning
 * when the status is not 200 or 0.
 */
package com.draronia.android.apps.aiguang.http.parser.xml;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.error.CredentialException;
import com.draronia.android.apps.aiguang.error.ParseException;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.BizList;
import com.draronia.nightlife.types.Group;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BizSearchListParser extends AbstractParser<BizList>{

    @Override
    protected BizList parseInner(XmlPullParser parser) throws IOException,
            XmlPullParserException, AiguangException, ParseException,
            CredentialException {
        // parse has already moved to the root start tag, which this checks.
        parser.require(XmlPullParser.START_TAG, null, null);
        BizList result = new BizList();
        Group<Biz> bizs = new Group<Biz>();
        // The group is attached before it is filled, so every Biz added later is already part of
        // the result.
        result.setBizs(bizs);
        // Stays 0 when no status element is present, which still counts as success.
        int status = 0;
        String info = null;

        // No depth is tracked: a tag such as keyword or addr is taken wherever it sits, as long as
        // it is not inside a bizs element, whose children the inner loop consumes.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if ("status".equals(name)){
                    status = parseInt(parser.nextText(), 0);
                }else if ("info".equals(name)){
                    info = parser.nextText();
                }else if ("bizTotal".equals(name)){
                    result.setBizTotal(parseInt(parser.nextText(), 0));
                }else if ("totalPage".equals(name)){
                    result.setTotalPage(parseInt(parser.nextText(), 0));
                }else if ("curPage".equals(name)){
                    result.setCurPage(parseInt(parser.nextText(), 0));
                }else if ("perPage".equals(name)){
                    result.setPerPage(parseInt(parser.nextText(), 0));
                }else if ("radius".equals(name)){
                    result.setRadius(parseInt(parser.nextText(), 0));
                }else if ("realRadius".equals(name)){
                    result.setRealRadius(parseInt(parser.nextText(), 0));
                }else if ("isKeyCorrResult".equals(name)){
                    // Only the number 1 gives true; 0, 2 or unparseable text gives false.
                    result.setIsKeyCorrResult(parseInt(parser.nextText(), 0) == 1);
                }else if ("keyword".equals(name)){
                    result.setKeyword(parser.nextText());
                }else if ("queryKeyword".equals(name)){
                    result.setQueryKeyword(parser.nextText());
                }else if ("corrkey".equals(name)){
                    result.setCorrKeyword(parser.nextText());
                }else if ("addr".equals(name)){
                    result.setAddr(parser.nextText());
                }else if ("extCityNum".equals(name)) {
                    result.setExtCityNum(parseInt(parser.nextText(), 0));
                }else if ("rankTagTree".equals(name)){
                    result.setRankTagTree(parser.nextText());
                }else if ("bizs".equals(name)){
                    // Each bizs element is one business, not a list wrapper: it creates one Biz,
                    // and level counts from its start tag until its matching END_TAG brings level
                    // to 0.
                    int level = 1;
                    Biz biz = new Biz();
                    bizs.add(biz);
                    // A child read with nextText ends on its own END_TAG, so the check below
                    // lowers level in the same pass. For <bizs><bid>7</bid></bizs>, level goes 2→1
                    // and then to 0 at </bizs>, which ends the loop.
                    while (level > 0 && parser.next() != XmlPullParser.END_DOCUMENT){
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            level++;
                            name = parser.getName();
                            if ("bid".equals(name)) {
                                biz.setId(parser.nextText());
                            } else if ("bizName".equals(name)) {
                                biz.setName(parser.nextText());
                            }else if ("bizInfo".equals(name)) {
                                biz.setDescription(parser.nextText());
                            } else if ("bizTel".equals(name)) {
                                biz.setTel(parser.nextText());
                            }else if ("bizAddr".equals(name)) {
                                biz.setAddress(parser.nextText());
                            } else if ("mapx".equals(name)) {
                                biz.setMapX(parser.nextText());
                            } else if ("mapy".equals(name)) {
                                biz.setMapY(parser.nextText());
                            } else if ("bizPicId".equals(name)) {
                                biz.setLogo(parser.nextText());
                            } else if ("distance".equals(name)) {
                                // Distance and score default to 0 when the text is missing or not
                                // numeric.
                                biz.setDistance(parseDouble(parser.nextText(), 0));
                            } else if ("bizNetRemarkCount".equals(name)) {
                                biz.setNetRemarkCount(parser.nextText());
                            } else if ("bizGoodRemarkRatio".equals(name)) {
                                biz.setGoodRemarkRate(parser.nextText());
                            } else if ("rank_tag".equals(name)) {
                                biz.setRankTag(parser.nextText());
                            } else if ("paid_state".equals(name)) {
                                // Any positive number counts as true: 2 gives true, while 0 or
                                // unparseable text gives false. The same holds for has_tuan and
                                // has_youhui.
                                biz.setPaidBiz(parseInt(parser.nextText(), 0) > 0);
                            }  else if ("paid_level".equals(name)) {
                                biz.setPaidLevel(parseInt(parser.nextText(), 0));
                            }else if ("has_tuan".equals(name)) {
                                biz.setHasTuan(parseInt(parser.nextText(), 0) > 0);
                            }else if ("has_youhui".equals(name)) {
                                biz.setHasDiscount(parseInt(parser.nextText(), 0) > 0);
                            } else if ("bizStatus".equals(name)) {
                                biz.setStatus(parseInt(parser.nextText(), 0));
                            }  else if ("price".equals(name)) {
                                biz.setPrice(parser.nextText());
                            }  else if ("score".equals(name)) {
                                biz.setRating(parseDouble(parser.nextText(), 0));
                            }  else if ("elongTel".equals(name)) {
                                biz.setElongTel(parser.nextText());
                            }  else if ("bizDescriptor".equals(name)) {
                                biz.setSpecial(parser.nextText());
                            }  else if ("isPPC".equals(name)) {
                                // Unlike paid_state, only the exact text 1 counts as true here,
                                // and likewise for isTop and fengyue.
                                biz.setIsPPC("1".equals(parser.nextText()));
                            }  else if ("isTop".equals(name)) {
                                biz.setIsTop("1".equals(parser.nextText()));
                            }  else if ("girlScore".equals(name)) {
                                // girlScore and gscore both write the girl number, so the later
                                // one in the element wins.
                                biz.setGirlNum(parseInt(parser.nextText(), 0));
                            } else if ("gscore".equals(name)) {
                                biz.setGirlNum(parseInt(parser.nextText(), 0));
                            } else if ("atmosphere".equals(name)) {
                                biz.setAtmosphere(parser.nextText());
                            } else if ("fengyue".equals(name)) {
                                biz.setFengyu("1".equals(parser.nextText()));
                            }
                         }
                        // Runs even after a nextText read above, because the parser then sits on
                        // the child's END_TAG.
                        if (parser.getEventType() == XmlPullParser.END_TAG){
                            level--;
                        }
                    }
                }
            }
        }

        // The BizList is fully built before this check. A status such as 500 throws
        // AiguangException carrying the info text, which is null if no info element came.
        if (status == 200 || status == 0){
            return result;
        }else{
            throw new AiguangException(info);
        }
    }
}
