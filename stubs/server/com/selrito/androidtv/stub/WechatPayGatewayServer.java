// Stand-in for the WeChat pay order gateway: takes an order as XML (<xml>...<out_trade_no>...</xml>,
// the content the app's backend signs) at POST /pay/unifiedorder and answers in WeChat's XML with CDATA
// values: return_code SUCCESS and a code_url (the address of a new UNPAID order), or return_code FAIL
// with a return_msg when the order has no out_trade_no.
package com.selrito.androidtv.stub;

public class WechatPayGatewayServer extends GatewayServer {

	protected String orderPath() {
		return "/pay/unifiedorder";
	}

	protected String answerOrder(String body) {
		if (!body.trim().startsWith("<xml>") || body.indexOf("<out_trade_no>") < 0)
			return "<xml><return_code><![CDATA[FAIL]]></return_code>"
					+ "<return_msg><![CDATA[missing out_trade_no]]></return_msg></xml>";
		String id = newOrder("wx");
		return "<xml><return_code><![CDATA[SUCCESS]]></return_code><return_msg><![CDATA[OK]]></return_msg>"
				+ "<result_code><![CDATA[SUCCESS]]></result_code><trade_type><![CDATA[NATIVE]]></trade_type>"
				+ "<prepay_id><![CDATA[" + id + "]]></prepay_id>"
				+ "<code_url><![CDATA[" + orderAddress(id) + "]]></code_url></xml>";
	}
}
