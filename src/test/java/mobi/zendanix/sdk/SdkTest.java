/*
 * Robolectric tests of the SDK's parsers and plugin registry. They check that the plugs XML is
 * read in document order and that PaymentMethodManager keeps the newest plugin of a type, ignoring
 * a name it cannot load. They also check that BillingParser fills annotated fields by key, leaves
 * absent keys at their defaults and gives null for text that is not JSON.
 */
package mobi.zendanix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.util.List;

import mobi.zendanix.sdk.billing.code.model.BillingIndex;
import mobi.zendanix.sdk.billing.methods.PaymentMethodInterface;
import mobi.zendanix.sdk.billing.methods.PaymentMethodManager;
import mobi.zendanix.sdk.billing.methods.PaymentPlugInfo;
import mobi.zendanix.sdk.billing.methods.PaymentPlugParser;
import mobi.zendanix.sdk.billing.methods.PaymentType;
import mobi.zendanix.sdk.billing.methods.chinamobile.ChinaMobilePaymentMethod;
import mobi.zendanix.sdk.billing.serviceinfo.ServiceInfo;
import mobi.zendanix.sdk.billing.util.BillingParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    /**
     * Only the name is set; these tests put a class name in it.
     */
    private static PaymentPlugInfo plug(String name) {
        PaymentPlugInfo info = new PaymentPlugInfo();
        info.setName(name);
        return info;
    }

    @Test
    public void plugParserReadsPlugsInDocumentOrder() throws Exception {
        String xml = "<plugs><plug><alias>a</alias><name>first</name><version>1</version></plug>"
                + "<plug><alias>b</alias><name>second</name><version>2</version></plug></plugs>";
        List<PaymentPlugInfo> plugs = PaymentPlugParser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("[PaymentPlugInfo [alias=a, name=first, version=1], "
                + "PaymentPlugInfo [alias=b, name=second, version=2]]", plugs.toString());
    }

    @Test
    public void managerSkipsMissingClassesAndKeepsTheLastPluginOfAType() {
        // Registration goes through static calls, so the checks compare against first rather than
        // assume an empty registry.
        PaymentMethodManager.registerPlugin(plug(ChinaMobilePaymentMethod.class.getName()));
        PaymentMethodInterface first = PaymentMethodManager.getPaymentMethod(PaymentType.CHINA_MOBILE);
        PaymentMethodManager.registerPlugin(plug("no.such.Plugin"));
        assertSame(first, PaymentMethodManager.getPaymentMethod(PaymentType.CHINA_MOBILE));
        PaymentMethodManager.registerPlugin(plug(ChinaMobilePaymentMethod.class.getName()));
        // Registering the same class again yields a new instance that replaces the earlier one for
        // that type.
        assertNotSame(first, PaymentMethodManager.getPaymentMethod(PaymentType.CHINA_MOBILE));
    }

    @Test
    public void parserFillsAnnotatedFieldsByTheirKeys() {
        BillingIndex index = BillingParser.parse(BillingIndex.class,
                "{\"codes\":[{\"index\":1,\"code\":\"BC1\"},{\"index\":2,\"code\":\"BC2\"}]}");
        assertEquals("BillingIndex [codes=[BillingCode [index=1, code=BC1], BillingCode [index=2, code=BC2]]]",
                index.toString());

        ServiceInfo info = BillingParser.parse(ServiceInfo.class, "{\"custome_service_info\":\"call us\","
                + "\"avaliable_methods\":\"china_mobile\",\"min_amount\":0.5,\"extra\":1}");
        assertEquals("call us", info.getCustomeServiceInfo());
        assertEquals("china_mobile", info.getAvailableMethods());
        assertEquals(0.5, info.getMinAmount(), 0);
        // The first text has no white_list key, so that field keeps its default 0; the extra key
        // matches no field and is ignored.
        assertEquals(0, info.getWhiteList());
        assertEquals(3, BillingParser.parse(ServiceInfo.class, "{\"white_list\":3}").getWhiteList());

        // parse catches the JSON error and logs it, so malformed text gives null instead of an
        // exception.
        assertNull(BillingParser.parse(ServiceInfo.class, "not json"));
    }
}
