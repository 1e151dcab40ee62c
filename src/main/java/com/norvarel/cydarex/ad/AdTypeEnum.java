/*
 * Ad source types; parseByType maps "baidu" in any case to BaiDu and any other value to AdsAd.
 */
package com.norvarel.cydarex.ad;

public enum AdTypeEnum {

    AdsAd,
    BaiDu,
    CPC_SDK;

    public static AdTypeEnum parseByType(String type){
        if("baidu".equalsIgnoreCase(type)){
            return BaiDu;
        }
        return AdsAd;
    }
}
