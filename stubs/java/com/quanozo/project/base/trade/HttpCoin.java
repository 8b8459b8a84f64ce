// Stand-in for the host's billing bean HttpCoin (billing is not available here):
// one membership goods, filled by Gson.
package com.quanozo.project.base.trade;

public class HttpCoin {

    public String goodsCode;
    /** "discount-validTime", or digits only. */
    public String coinDesc;
    /** e.g. "198.00" */
    public String goodsPrice;
    public String priceContent;
    public boolean isMapMemberCoin;
}
