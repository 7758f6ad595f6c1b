/*
 * Parses a business search or nearby-search response into a BizList. It reads paging and search
 * metadata from root, then builds one Biz per bizList element in server order. The Biz group is
 * attached before filling, so it is present even when no businesses arrive. A status other than
 * 200 or 0 throws with the server's info text. A result whose curPage is 0 throws an
 * AiguangException with a fixed message.
 */
package com.draronia.android.apps.aiguang.http.parser.json;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.BizList;
import com.draronia.nightlife.types.Group;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索周边商户，商户搜索
 *
 */
public class BizSearchListParser extends JsonParserBase<BizList> {
    public BizSearchListParser() {
    }

    @Override
    protected BizList parseLogic() throws Exception {
        BizList bizlist = new BizList();
        Group<Biz> bizs = new Group<Biz>();
        // Attaching the group before the loop means the returned list never carries a null group.
        bizlist.setBizs(bizs);

        // With these defaults, a response lacking root or status passes the status check and fails
        // only on curPage.
        int status=0;
        String info=null;

        if (mRoot.has("root")) {
            JSONObject root = mRoot.getJSONObject("root");

            if (root.has("status")) {
                status = parseInt(root.getString("status"),0);
            }

            if (root.has("info")) {
                info = root.getString("info");
            }

            // Paging numbers fall back to 0 on bad text. For curPage, that 0 triggers the
            // rejection at the end.
            if (root.has("bizTotal")) {
                bizlist.setBizTotal(parseInt(root.getString("bizTotal"),0));
            }

            if (root.has("totalPage")) {
                bizlist.setTotalPage(parseInt(root.getString("totalPage"),0));
            }

            if (root.has("curPage")) {
                bizlist.setCurPage(parseInt(root.getString("curPage"),0));
            }

            if (root.has("perPage")) {
                bizlist.setPerPage(parseInt(root.getString("perPage"),0));
            }

            if (root.has("radius")) {
                bizlist.setRadius(parseInt(root.getString("radius"),0));
            }

            if (root.has("realRadius")) {
                bizlist.setRealRadius(parseInt(root.getString("realRadius"),0));
            }

            if (root.has("keyword")) {
                bizlist.setKeyword(root.getString("keyword"));
            }

            if (root.has("addr")) {
                bizlist.setAddr(root.getString("addr"));
            }

            if (root.has("bizList")) {
                JSONArray bizList = root.getJSONArray("bizList");
                // Each Biz is added before its fields are read. A non-object element throws
                // mid-loop, which fails the whole parse.
                for(int i=0; bizList!= null && i<bizList.length(); i++){
                    Biz biz = new Biz();
                    bizs.add(biz);
                    JSONObject object = bizList.getJSONObject(i);

                    if (object.has("bid")) {
                        biz.setId(object.getString("bid"));
                    }

                    if (object.has("bizName")) {
                        biz.setName(object.getString("bizName"));
                    }
                    
                    // In list results the description comes from bizInfo, whereas the detail
                    // parser reads desc.
                    if (object.has("bizInfo")) {
                        biz.setDescription(object.getString("bizInfo"));
                    }

                    if (object.has("bizTel")) {
                        biz.setTel(object.getString("bizTel"));
                    }

                    if (object.has("bizAddr")) {
                        biz.setAddress(object.getString("bizAddr"));
                    }

                    if (object.has("mapx")) {
                        biz.setMapX(object.getString("mapx"));
                    }

                    if (object.has("mapy")) {
                        biz.setMapY(object.getString("mapy"));
                    }

                    if (object.has("bizPicId")) {
                        biz.setLogo(object.getString("bizPicId"));
                    }

                    // A distance of "120.5" gives 120.5, and unparseable text gives 0.0.
                    if (object.has("distance")) {
                        biz.setDistance(parseDouble(object.getString("distance"), 0));
                    }

                    if (object.has("bizNetRemarkCount")) {
                        biz.setNetRemarkCount(object.getString("bizNetRemarkCount"));
                    }

                    if (object.has("bizGoodRemarkRatio")) {
                        biz.setGoodRemarkRate(object.getString("bizGoodRemarkRatio"));
                    }

                    if (object.has("rank_tag")) {
                        biz.setRankTag(object.getString("rank_tag"));
                    }
                    
                    // These flags turn numeric strings into booleans. "1" or "2" gives true, while
                    // "0", a negative number or non-numeric text gives false.
                    if (object.has("paid_state")) {
                    	biz.setPaidBiz(parseInt(object.getString("paid_state"), 0)>0);
                    }
                    
                    if (object.has("paid_level")) {
                    	biz.setPaidLevel(parseInt(object.getString("paid_level"),0));
                    }
                    
                    if (object.has("has_tuan")) {
                    	biz.setHasTuan(parseInt(object.getString("has_tuan"), 0)>0);
                    }
                    
                    if (object.has("has_youhui")) {
                    	biz.setHasDiscount(parseInt(object.getString("has_youhui"), 0)>0);
                    }
                    
                    // The key here is bizStatus, whereas the detail parser reads bizState.
                    if (object.has("bizStatus")) {
                    	biz.setStatus(parseInt(object.getString("bizStatus"),0));
                    }
                    
                    if (object.has("price")) {
                    	biz.setPrice(object.getString("price"));
                    }
                    
            		if (object.has("score")) {
            			biz.setRating(parseDouble(object.getString("score"),0));
            		}
            		
            		if (object.has("elongTel")) {
            			biz.setElongTel(object.getString("elongTel"));
            		}
            		
            		if (object.has("bizDescriptor")) {
            			biz.setSpecial(object.getString("bizDescriptor"));
            		}
                }
            }
        }

        // Status is checked before curPage, so a server error reports its info text rather than
        // the fixed message. Either exception is rewrapped as ParseException by
        // JsonParserBase.parse.
        if (status!=200 && status!=0) {
            throw new AiguangException(info);
        }

        // curPage is 0 when the key is missing, unparseable or literally 0. Such a response fails
        // here even if bizList held entries.
        if (bizlist.getCurPage()==0) {
            throw new AiguangException("\u6ca1\u6709\u641c\u7d22\u7ed3\u679c");
        }

        return bizlist;
    }
}
