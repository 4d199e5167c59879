/*
 * Checks that the Product and FaqItem models build themselves from JSON objects. Each test parses
 * a fixed object and asserts the fields it fills, then removes one key from a fresh copy and
 * expects the constructor to throw JSONException. The product test also expects absent size keys
 * to leave zeros and a null used image. The FAQ test expects percent-encoded, HTML-marked text to
 * come out as plain text with line breaks.
 */
package com.milero.elea.saludFemenina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.milero.elea.saludFemenina.model.FaqItem;
import com.milero.elea.saludFemenina.model.Product;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelJsonTest {

    /**
     * Built anew on each call, so a test can remove keys without touching another test's copy; it
     * has no size keys and an empty blisterImg.
     */
    private static JSONObject product() throws Exception {
        return new JSONObject("{\"id\":7,\"name\":\"Anticonceptivo\",\"description\":\"Blister de 28\","
                + "\"blisterImg\":\"\",\"smallImg\":\"logo\",\"pillsPerBlister\":28,\"specialPillsCount\":7,"
                + "\"totalPills\":28,\"drugs\":\"Drospirenona 3 mg\",\"productOrder\":4}");
    }

    /**
     * The title and answer are percent-encoded and carry <br> and <p> markup, which the assertions
     * below expect to be decoded.
     */
    private static JSONObject faq() throws Exception {
        return new JSONObject("{\"code\":\"21\",\"parentCode\":\"2\",\"hasChilds\":true,\"color\":\"#880E4F\","
                + "\"title\":\"%C2%BFQu%C3%A9 es?<br>Dudas\","
                + "\"answer\":\"<p>Tomala apenas te acuerdes.</p>Consult%C3%A1<br>al m%C3%A9dico.\"}");
    }

    @Test
    public void productOptionalAndRequiredKeys() throws Exception {
        Product p = new Product(product());
        assertEquals(7, p.productId);
        assertEquals(28, p.pillsPerBlister);
        assertEquals(4, p.productOrder);
        assertEquals("Drospirenona 3 mg", p.drugs);
        // None of the four size keys appear in the JSON, so their sum is expected to be 0.
        assertEquals(0, p.blisterOriginalWidth + p.blisterOriginalHeight + p.pillOriginalWidth + p.pillOriginalHeight);
        assertNull(p.usedPillImage);

        JSONObject o = product();
        o.remove("drugs");
        try {
            new Product(o);
            fail("sin drugs debe fallar");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void faqDecodesItsTextAndRequiresItsKeys() throws Exception {
        FaqItem f = new FaqItem(faq());
        assertEquals("¿Qué es?\nDudas", f.title);
        // The expected answer shows </p> turning into two newlines, <p> dropped and <br> turning
        // into one newline.
        assertEquals("Tomala apenas te acuerdes.\n\nConsultá\nal médico.", f.answer);
        assertEquals("21", f.itemCode);
        assertEquals("2", f.parentCode);
        assertTrue(f.hasChilds);

        JSONObject o = faq();
        o.remove("color");
        try {
            new FaqItem(o);
            fail("sin color debe fallar");
        } catch (JSONException expected) {
        }
    }
}
