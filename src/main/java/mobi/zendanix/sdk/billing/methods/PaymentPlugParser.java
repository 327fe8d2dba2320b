/*
 * Reads the plugin config with the Android pull parser and returns one PaymentPlugInfo per plug
 * element, in document order.
 */
package mobi.zendanix.sdk.billing.methods;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PaymentPlugParser {

	public static List<PaymentPlugInfo> parse(InputStream is) throws Exception {
		List<PaymentPlugInfo> plugs = null;
		PaymentPlugInfo plug = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int type = parser.getEventType();

		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				// The list is created on the start-document event, so well-formed input always
				// yields a list, possibly empty.
				plugs = new ArrayList<PaymentPlugInfo>();
				break;
			case XmlPullParser.START_TAG:
				// A plug start tag opens a new entry; alias, name and version tags must sit inside
				// a plug, because their text is written to the current entry.
				if (parser.getName().equals("plug")) {
					plug = new PaymentPlugInfo();
				} else if (parser.getName().equals("alias")) {
					// next() moves onto the element's text; for an empty element it lands on the
					// end tag, whose getText() is null.
					parser.next();
					plug.setAlias(parser.getText());
				} else if (parser.getName().equals("name")) {
					parser.next();
					plug.setName(parser.getText());
				} else if (parser.getName().equals("version")) {
					parser.next();
					plug.setVersion(parser.getText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("plug")) {
					plugs.add(plug);
					plug = null;
				}
				break;
			}
			type = parser.next();
		}
		return plugs;
	}
}
