/*
 * Builds a product's page URL by mapping a product-type code to a path prefix, then appending the
 * id and .html to ServerInfo.html_server_point. Example: getURL(P_rbTrustGet, "123") yields
 * html_server_point + "trust/xt_123.html".
 */
package com.qr.app.global;

public class ProductConfig {

    /**
     * Codes run consecutively from 10241 to 10252 and serve as the switch keys in getURL.
     */
    public static final int P_ResultBeanBankfinanceGet = 10241;
    public static final int P_ResultBeanInsuranceGet = 10242;
    public static final int P_rbnet_credit_get = 10243;
    public static final int P_rbPrivateGet = 10244;
    public static final int P_rbProductsGet = 10245;
    public static final int P_rbPublicGet = 10246;
    public static final int P_rbSavingsGet = 10247;
    public static final int P_rbTrustGet = 10248;
    public static final int P_rbCreditCardGet = 10249;
    public static final int P_rbFavourableGet = 10250;
    public static final int P_rbnet_qsZgGet = 10251;
    public static final int P_qdiiGet = 10252;

    public static String getURL(int proid,String id){
        String type = null;
        switch (proid) {
            case P_ResultBeanBankfinanceGet:
                type="bankfinance/lc_";
                break;
            case P_ResultBeanInsuranceGet:
                type="insurance/bx_";
                break;
            case P_rbnet_credit_get:
                type="net_credit/wd_";
                break;
            case P_rbPrivateGet:
                type="private_fund/sm_";
                break;
            case P_rbProductsGet:
                type="po_products/bl_";
                break;
            case P_rbPublicGet:
                type="public_fund/gm_";
                break;
            case P_rbTrustGet:
                type="trust/xt_";
                break;
            case P_rbCreditCardGet:
                type="credit_card/xyk_";
                break;
            case P_rbFavourableGet:
                type="credit_favourable/xykyh_";
                break;
            // Shares the public fund prefix, so a QDII id resolves to the same page pattern as
            // P_rbPublicGet.
            case P_qdiiGet:
                type="public_fund/gm_";
                break;
            // Codes with no case, including P_rbSavingsGet and P_rbnet_qsZgGet, leave type null,
            // which concatenation turns into the literal text null in the URL.
            default:
                break;
        }
       
        return  ServerInfo.html_server_point+type+id+".html";        
    }

}
